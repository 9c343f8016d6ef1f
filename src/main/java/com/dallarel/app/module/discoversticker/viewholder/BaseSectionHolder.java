/*
 * Base holder for section rows that report item clicks to one optional listener, passing itself,
 * the clicked item's data and its index within the section; clicks are dropped while no listener
 * is set.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.view.View;

import com.dallarel.display.viewholder.ViewHolder;

/**
 * 分组持有者.
 */
public class BaseSectionHolder extends ViewHolder {
	
	protected BaseSectionHolder(View view) {
		super(view);
	}
	
	/*
	 * -----------------------------
	 *  点击回调
	 * -----------------------------
	 */
	private OnItemClickListener itemClickListener;
	
	public void setOnItemClickListener(OnItemClickListener l) {
		itemClickListener = l;
	}
	
	protected void notifyItemClicked(Object data, int index) {
		if (itemClickListener != null) {
			itemClickListener.onItemClicked(this, data, index);
		}
	}
	
	public interface OnItemClickListener {
		/**
		 * 点击回调.
		 * @param holder 被点击的持有者
		 * @param data 点击的数据
		 * @param index 点击的子数据下标
		 */
		void onItemClicked(BaseSectionHolder holder, Object data, int index);
	}
	
}
