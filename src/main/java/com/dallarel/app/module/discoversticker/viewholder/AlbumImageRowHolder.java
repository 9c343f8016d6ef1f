/*
 * Lays out one row of three album cells and binds them from a list, hiding any cell past the
 * list's end. The cell size comes from the layout width, the row's padding and a margin resource,
 * and is recomputed whenever the width or the end-margin setting changes. A tap on a cell is
 * reported through the section listener with that cell's data and its position in the row.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import com.dallarel.activity.R;
import com.dallarel.app.module.album.AlbumHelper;
import com.dallarel.app.module.discoversticker.data.Selectable;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.tornerex.lib.util.device.DeviceConfig;

import java.util.List;

/**
 * 图片流一行持有者.
 */
public class AlbumImageRowHolder extends BaseSectionHolder {
	
	public static final LayoutGenerator<AlbumImageRowHolder> GENERATOR 
			= new LayoutGenerator<AlbumImageRowHolder>(AlbumImageRowHolder.class, R.layout.album_row_image);
	
	private static final int ITEM_COUNT = 3;

	private LinearLayout layout;
	private AlbumImageCellHolder[] items;
	
	/** 是否去掉两端外边距 */
	private boolean noEndMargin;
	/** 布局宽度, 默认为满屏幕宽度 */
	private int layoutWidth;
	/** 每个小方块大小 */
	private int itemSize;
	
	protected AlbumImageRowHolder(View view) {
		super(view);
		layout = (LinearLayout) view;
		items = new AlbumImageCellHolder[ITEM_COUNT];
		for (int i = 0; i < items.length; i++) {
			items[i] = AlbumImageCellHolder.GENERATOR.generate(layout.getChildAt(i));
			items[i].setOnClickListener(clickL);
		}
		
		noEndMargin = false;
		// Full screen width is the default until setLayoutWidth gives another value.
		layoutWidth = DeviceConfig.getScreenWidth();
		updateItemSize();
	}
	
	/**
	 * 设置布局宽度，影响每个元素的宽度.
	 * @param layoutWidth 布局宽度
	 */
	public void setLayoutWidth(int layoutWidth) {
		// Recomputes sizes only on a real change, so repeated binds with the same width cost
		// nothing.
		if (layoutWidth != this.layoutWidth) {
			this.layoutWidth = layoutWidth;
			updateItemSize();
		}
	}
	
	/**
	 * 设置是否去掉两端外边距.
	 * @param noEndMargin
	 */
	public void setNoEndMargin(boolean noEndMargin) {
		if (noEndMargin != this.noEndMargin) {
			this.noEndMargin = noEndMargin;
			updateItemSize();
		}
	}
	
	private void updateItemSize() {
		int itemMargin = getResources().getDimensionPixelSize(R.dimen.image_cell_margin);
		int itemWidth = layoutWidth - layout.getPaddingLeft() - layout.getPaddingRight();
		
		((LinearLayout.LayoutParams) items[0].getView().getLayoutParams()).leftMargin = noEndMargin ? 0 : itemMargin;
		((LinearLayout.LayoutParams) items[2].getView().getLayoutParams()).rightMargin = noEndMargin ? 0 : itemMargin;
		// Six margins are taken off with end margins and four without. Example with a 1080 px
		// width, no padding and a 6 px margin: (1080 - 36) / 3 = 348, or (1080 - 24) / 3 = 352;
		// integer division drops any remainder.
		itemSize = (itemWidth - itemMargin * (noEndMargin ? 4 : 6)) / 3;
		for (int i = 0; i < items.length; i++) {
			items[i].setSize(itemSize);
		}
	}

	/*
	 * -----------------------------
	 *  点击数据
	 * -----------------------------
	 */
	private View.OnClickListener clickL = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The position comes from the tag that display sets, so display must have run before
			// any click arrives.
			AlbumImageCellHolder item = AlbumImageCellHolder.GENERATOR.generate(v);
			notifyItemClicked(item.getData(), (Integer) item.getTag());
		}
	};
	
	/*
	 * -----------------------------
	 *  显示数据
	 * -----------------------------
	 */
	private void display(Selectable<AlbumHelper.AlbumFile>[] data) {
		int count = data == null ? 0 : data.length;
		for (int i = 0; i < ITEM_COUNT; i++) {
			// Entries past the third are ignored; missing ones bind null and hide the cell.
			Selectable<AlbumHelper.AlbumFile> item = i < count ? data[i] : null;
			items[i].setSize(itemSize);
			items[i].setVisibility(item == null ? View.INVISIBLE : View.VISIBLE);
			items[i].setData(item);
			items[i].setTag(i);
		}
	}

	@SuppressWarnings("unchecked")
	public void setData(List<Selectable<AlbumHelper.AlbumFile>> list) {
		// An empty list binds nothing and hides all three cells, the same as a null list.
		Selectable<AlbumHelper.AlbumFile>[] data = list == null ? null : list.toArray(new Selectable[list.size()]);
		display(data);
	}
	
}
