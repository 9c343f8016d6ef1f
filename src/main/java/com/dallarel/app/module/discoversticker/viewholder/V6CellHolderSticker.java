/*
 * Binds a Sticker to a cell by handing the sticker view itself to an inner
 * V6CellHolderStickerSimple built on the same item view. This class adds an upload-state label for
 * LocalSticker items and a bottom divider. Clicks go through a StickerCellClickListener that is
 * given to the inner holder only for non-local stickers. Static fields keep the first position
 * passed to any instance, and setDataPosition uses it to give the default listener a position
 * relative to that first cell.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.view.View;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.data.display.DisplayData_Sticker_1_1;
import com.dallarel.data.sticker.LocalSticker;
import com.dallarel.data.sticker.Sticker;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.display.viewholder.ViewHolder_Data;
import com.tornerex.lib.util.resource.ColorUtil;

public class V6CellHolderSticker extends ViewHolder_Data<Sticker> implements IDisplayRow{

	public static final IGenerator<V6CellHolderSticker> GENERATOR = new LayoutGenerator<V6CellHolderSticker>(V6CellHolderSticker.class,
			R.layout.v6_cell_sticker);
	
	private V6CellHolderStickerSimple stickerHolder;
	
	protected View bottomLine;
	private TextView stateView;

	/**
	 * Static, so it is shared by every instance: only the first setDataPosition call on any holder
	 * sets firstPosition.
	 */
	private static boolean isFirstCell = true;
	private static int firstPosition = 0;

	/**
	 * The default listener is created at field initialisation with getContext(). setDataPosition
	 * casts whatever listener is stored to this default type.
	 */
	private V6CellHolderStickerSimple.StickerCellClickListener stickerlistener = new V6CellHolderStickerSimple.StickerCellClickDefaultListener(getContext());
	private static int lastPosition = 0;
	protected V6CellHolderSticker(View itemView) {
		super(itemView);
		stateView = (TextView) itemView.findViewById(R.id.tv_sticker_state);
		bottomLine = itemView.findViewById(R.id.bottom_line);
		stickerHolder = new V6CellHolderStickerSimple(itemView);
	}

	public V6CellHolderStickerSimple getHolder() {
		return stickerHolder;
	}

	public void setStickerCellListener(V6CellHolderStickerSimple.StickerCellClickListener stickerlistener) {
		this.stickerlistener = stickerlistener;
	}

	@Override
	protected void onDataChange(Sticker data, Sticker oldData) {
		stickerHolder.setData(getContext(), data);
		// Non-local stickers hide the state label and get the click listener.
		if (!(data instanceof LocalSticker)) {
			stateView.setVisibility(View.GONE);
			stickerHolder.setStickerCellListener(this.stickerlistener);
		} else {
			stateView.setVisibility(View.VISIBLE);
			// Local stickers lose click handling and show a label chosen by state: finished on
			// green, started on blue, and any other state on red.
			stickerHolder.setStickerCellListener(null);
			int state = ((LocalSticker)data).state;
			if (state == LocalSticker.STATE_FINISHED) {
				stateView.setText("上传完成");
				stateView.setBackgroundColor(ColorUtil.getColor(R.color.v416_nav_bg_green));
			} else if (state == LocalSticker.STATE_START) {
				stateView.setText("上传中...");
				stateView.setBackgroundColor(ColorUtil.getColor(R.color.v416_nav_bg_blue));
			} else {
				stateView.setText("等待上传");
				stateView.setBackgroundColor(ColorUtil.getColor(R.color.v416_button_red));
			}
		}
	}

	@Override
    public void setDataPosition(int position) {
        // The incoming position only seeds firstPosition. The listener's value comes from
        // getPosition(): with a first position of 3 and getPosition() of 7, the listener gets 4.
        if (isFirstCell) {
			isFirstCell = false;
			firstPosition = position;
		}
		((V6CellHolderStickerSimple.StickerCellClickDefaultListener)stickerlistener).setPosition(getPosition() - firstPosition);
    }


	@Override
	public void setDataConsistent(Object front, Object behind) {
		// The divider is shown only when the next item is a DisplayData_Sticker_1_1; the front
		// item is ignored.
		bottomLine.setVisibility(behind instanceof DisplayData_Sticker_1_1 ? View.VISIBLE : View.GONE);
	}

}
