/*
 * Binds a horizontal row of two product cells that share the available width. The constructor
 * wraps the first two children of the root LinearLayout as ProductCellHolder instances.
 * setLayoutWidth and setNoEndMargin recompute the cell size only when their value changes. setData
 * fills cells in order and hides unused cells with INVISIBLE so the row keeps its shape.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dallarel.activity.R;
import com.dallarel.data.feed.TaoProduct;
import com.dallarel.display.viewholder.LayoutGenerator;

import java.util.List;

public class ProductRowSectionHolder extends BaseSectionHolder {
	private static final int LAYOUT_ID = R.layout.discover_section_product_row;
	private static final int ITEM_COUNT = 2;
	private static final TaoProduct[] EMPTY_DATA = new TaoProduct[0];
	
	private static final LayoutGenerator<ProductRowSectionHolder> GENERATOR = new LayoutGenerator<ProductRowSectionHolder>(ProductRowSectionHolder.class, LAYOUT_ID);
	
	public static ProductRowSectionHolder generate(View view) {
		return GENERATOR.generate(view);
	}
	
	public static ProductRowSectionHolder generate(LayoutInflater inflater, ViewGroup parent) {
		return GENERATOR.generate(inflater, parent);
	}
	
	private LinearLayout layout;
	private ProductCellHolder[] items;
	
	private int layoutWidth;
	private boolean noEndMargin;
	private int itemSize;
	

	/**
	 * The root view must be a LinearLayout with at least two children, since the cast and
	 * getChildAt depend on both.
	 */
	protected ProductRowSectionHolder(View view) {
		super(view);
		layout = (LinearLayout) view;
		items = new ProductCellHolder[ITEM_COUNT];
		for (int i = 0; i < ITEM_COUNT; i++) {
			items[i] = ProductCellHolder.GENERATOR.generate(layout.getChildAt(i));
		}
	}
	
	
	/**
	 * Width starts at 0, so until a different width is set itemSize stays 0.
	 */
	public void setLayoutWidth(int layoutWidth) {
		if (layoutWidth != this.layoutWidth) {
			this.layoutWidth = layoutWidth;
			this.updateItemSize();
		}
	}
	
	public void setNoEndMargin(boolean noEndMargin) {
		if (noEndMargin != this.noEndMargin) {
			this.noEndMargin = noEndMargin;
			this.updateItemSize();
		}
	}
	
	private void updateItemSize() {
		int itemMargin = getResources().getDimensionPixelSize(R.dimen.product_cell_margin);
		// Example: width 720, padding 16 on each side and margin 8 gives 720 - 32 - 16 = 672, so
		// each cell is 336.
		int itemWidth = layoutWidth - layout.getPaddingLeft() - layout.getPaddingRight() - itemMargin * 2;

		((LinearLayout.LayoutParams) items[0].getView().getLayoutParams()).leftMargin = noEndMargin ? 0 : itemMargin;
		((LinearLayout.LayoutParams) items[1].getView().getLayoutParams()).rightMargin = noEndMargin ? 0 : itemMargin;

		itemSize = itemWidth / ITEM_COUNT;
		for (int i = 0; i < items.length; i++) {
			items[i].setSize(itemSize);
		}
	}
	
	/**
	 * Items beyond the first two products are ignored; cells with no product get null data and
	 * stay invisible but keep their space.
	 */
	private void display(TaoProduct[] data) {
		if (data == null) {
			data = EMPTY_DATA;
		}

		int n = data == null ? 0 : data.length;
		for (int i = 0; i < items.length; i++) {
			// Size is reapplied on each bind so cells rebound after a width change pick up the new
			// size.
			items[i].setSize(itemSize);
			items[i].setData(i < n ? data[i] : null);
			items[i].setVisibility(i < n ? View.VISIBLE : View.INVISIBLE);
		}
	}
	
	
	public void setData(List<TaoProduct> data) {
		display(data == null ? EMPTY_DATA : data.toArray(new TaoProduct[data.size()]));
	}

	public void setData(TaoProduct[] data) {
		display(data);
	}

}
