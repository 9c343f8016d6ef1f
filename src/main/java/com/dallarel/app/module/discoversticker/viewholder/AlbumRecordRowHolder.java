/*
 * Lays out one album row of exactly three cells, each a cell holder wrapping one child of the
 * row's LinearLayout. Cell size is recomputed from the row width, the padding and a margin
 * dimension whenever the width or the end-margin mode changes. setData binds up to three items and
 * hides the empty slots. A cell tap reports that cell's data together with its column index.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import com.dallarel.activity.R;
import com.dallarel.app.module.discoversticker.data.Selectable;
import com.dallarel.data.feed.Record;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.tornerex.lib.util.device.DeviceConfig;

import java.util.List;

/**
 * 每行三列的相簿内容
 *
 */
public class AlbumRecordRowHolder extends BaseSectionHolder {

	public static final LayoutGenerator<AlbumRecordRowHolder> GENERATOR = new LayoutGenerator<AlbumRecordRowHolder>(
			AlbumRecordRowHolder.class, R.layout.album_row_record);

	/**
	 * Cell size in pixels computed by updateItemSize and reapplied to every cell on each display.
	 */
	private int itemSize;

	private boolean noEndMargin;

	private LinearLayout layout;

	//此界面cell数固定
	private static final int ITEM_COUNT = 3;

	private AlbumRecordCellHolder[] items;

	/**
	 * Starts as the screen width; setLayoutWidth replaces it when the row has a different width.
	 */
	private int layoutWidth;

	protected AlbumRecordRowHolder(View view) {
		super(view);

		layout = (LinearLayout)view;
		items = new AlbumRecordCellHolder[ITEM_COUNT];
		for(int i = 0; i<ITEM_COUNT; ++i){
			items[i] = AlbumRecordCellHolder.GENERATOR.generate(layout.getChildAt(i));
			// clickL is assigned by its field initializer before the constructor body runs, so it
			// is not null here.
			items[i].setOnClickListener(clickL);
		}
		noEndMargin = false;
		layoutWidth = DeviceConfig.getScreenWidth();
		updateItemSize();
	}

	private View.OnClickListener clickL = new View.OnClickListener() {

		public void onClick(View v) {
			AlbumRecordCellHolder item = AlbumRecordCellHolder.GENERATOR
					.generate(v);
			// The tag read back is the column index, 0 to 2, stored by display.
			notifyItemClicked(item.getData(), (Integer) item.getTag());
		}
	};

	public void setLayoutWidth(int width){
		if(width != layoutWidth){
			layoutWidth = width;
			updateItemSize();
		}
	}

	/**
	 * 设置首尾两个cell是否没有margin
	 * @param en
	 */
	public void setNoEndMargin(boolean en) {
		if(en != noEndMargin){
			noEndMargin = en;
			updateItemSize();
		}
	}

	private void updateItemSize(){
		int itemMargin = getResources().getDimensionPixelSize(
				R.dimen.image_cell_margin);

		// Worked example: width 1080, no padding and margin 10 give (1080 - 60) / 3 = 340 per cell
		// with end margins, and 1040 / 3 = 346 without them, because integer division drops the
		// remainder.
		int itemWidth = layoutWidth - layout.getPaddingLeft() - layout.getPaddingRight();

		((LinearLayout.LayoutParams)items[0].getView().getLayoutParams()).leftMargin = noEndMargin ? 0 : itemMargin;
		((LinearLayout.LayoutParams)items[2].getView().getLayoutParams()).rightMargin = noEndMargin ? 0 : itemMargin;
		//首尾无margin时共4个间距，否则6个
		itemSize = (itemWidth - itemMargin * (noEndMargin ? 5 - 1 : 6)) / ITEM_COUNT;

		for(int i = 0; i<items.length; ++i){
			items[i].setSize(itemSize);
		}
	}

	private void display(Selectable<Record>[] data) {
		// Missing or short data leaves the trailing cells INVISIBLE rather than GONE, so they keep
		// their space and the columns stay aligned; items past the third are ignored.
		int dataLen = data == null ? 0 : data.length;

		for (int i = 0; i < ITEM_COUNT; i++) {
			Selectable<Record> item = i < dataLen ? data[i] : null;
			items[i].setSize(itemSize);
			items[i].setVisibility(item == null ? View.INVISIBLE : View.VISIBLE);
			items[i].setData(item);
			items[i].setTag(i);
		}
	}

	public void setData(List<Selectable<Record>> data) {
		// The list is copied into an array for display; a null list hides all three cells.
		@SuppressWarnings("unchecked")
		Selectable<Record>[] array = data == null ? null : (Selectable<Record>[]) data
				.toArray(new Selectable[data.size()]);
		display(array);
	}


}
