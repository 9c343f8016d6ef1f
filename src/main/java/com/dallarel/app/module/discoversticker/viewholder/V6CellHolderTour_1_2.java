/*
 * Binds one tour to a list row: its title with an optional tag icon, a formatted info line and a
 * cover image; with no tour the row is hidden. A click logs a statistics event numbered relative
 * to the first position this class recorded, then opens the tour by its ID. The divider shows only
 * when the next row holds the same tour display type.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.module.fulltour.impl.InvokeUtil;
import com.dallarel.data.display.DisplayData_Tour_1_2;
import com.dallarel.data.feed.Tour;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.display.viewholder.ViewHolder;
import com.dallarel.util.UmengUtil;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;
import com.tornerex.lib.util.text.StringUtil;

public class V6CellHolderTour_1_2 extends ViewHolder implements IDisplayRow, View.OnClickListener {
	
	public static final IGenerator<V6CellHolderTour_1_2> GENERATOR = new LayoutGenerator<V6CellHolderTour_1_2>(V6CellHolderTour_1_2.class, R.layout.v6_cell_tour_1_2);
	
	protected ImageView imageView;
	protected TextView nameView;
	protected TextView infoView;
	protected View divider;
	private Tour mData;
	
    /**
     * Static, so every instance shares it. The first call to setDataPosition on any holder of this
     * class stores that position in firstPosition, and nothing here sets the flag back to true.
     */
    private static boolean isFirstCell = true;
    private static int firstPosition = 0;

	protected V6CellHolderTour_1_2(View view) {
		super(view);
		imageView = (ImageView)view.findViewById(R.id.image);
		nameView = (TextView)view.findViewById(R.id.tour_name);
		infoView = (TextView)view.findViewById(R.id.info);
		divider = view.findViewById(R.id.divider);
		view.setOnClickListener(this);
	}
	public void setData(Tour data) {
		mData = data;
		if (data == null) {
			// GONE takes the row out of layout, so a missing tour leaves no blank space.
			getView().setVisibility(View.GONE);
		} else {
			getView().setVisibility(View.VISIBLE);
			
			nameView.setText(data.title);
			if (data.subtype == 1) {
				nameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_tag_good, 0, 0, 0);
			} else if (data.subtype == 2) {
				nameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_tag_hot, 0, 0, 0);
			} else {
				// The drawable is cleared because the same holder can be bound again. Without
				// this, an icon from earlier data would stay.
				nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}
			
			infoView.setText(getContext().getString(R.string.info_cell_tour_1_2,
					StringUtil.getNumberFormat(data.viewCnt),
					StringUtil.getNumberFormat(data.likeCnt),
					data.cntP,
					data.days));
			TornerexImageLoader.getInstance().display(data.getImageUrl(), imageView);
		}
	}
	@Override
	public void onClick(View v) {
        // The suffix is getPosition() minus the stored first position plus one. For example,
        // getPosition() 5 with firstPosition 3 logs suffix 3.
        UmengUtil.stat(getContext(), "SearchResultTripClick_" + (getPosition() - firstPosition + 1));
		InvokeUtil.viewTour(getContext(), mData.getID());
	}
	
	@Override
	public void setDataPosition(int position) {
        if(isFirstCell) {
            isFirstCell = false;
            firstPosition = position;
        }

	}
	@Override
	public void setDataConsistent(Object front, Object behind) {
		// INVISIBLE, not GONE, keeps the divider's space, so the row height does not change with
		// its neighbour.
		divider.setVisibility(behind instanceof DisplayData_Tour_1_2 ? View.VISIBLE : View.INVISIBLE);
	}
}
