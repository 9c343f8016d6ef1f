/*
 * Abstract base for list-cell holders: a subclass inflates its cell in gettView and keeps the
 * shared context and rootView fields.
 */
package com.dallarel.app.widget.viewholder;

import android.content.Context;
import android.view.View;

import com.dallarel.util.image.ImageLoader;

public abstract class BaseViewHolder {
	protected Context context;
	protected View rootView;
	
	/**
	 * 【重要】
	 * getView 对应的是 inflate，应该尽量轻量！！！！！！！！
	 */
	public abstract View gettView(Context context);
	
	/**
	 * 对应的是setData，已废弃，不建议再使用了
	 */
	@Deprecated
	public abstract void setData(Object obj, ImageLoader imageLoader);
}
