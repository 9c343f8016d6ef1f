/*
 * Subclasses pick the child views out of a view in initView, then bindData fills them from a
 * BaseObject, optionally with an activity, an image loader and an int tag.
 */
package com.dallarel.data;

import android.app.Activity;
import android.view.View;

import com.dallarel.util.image.ImageLoader;

public abstract class ViewHolder {

	/**
	 * 初始化一个view 并抽取其中的组件
	 * @param view
	 */
	public abstract void initView(View view);
	
	/**
	 * 插入数据
	 */
	public abstract void bindData(BaseObject data);
	
	public abstract void bindData(BaseObject data, Activity activity, ImageLoader imageLoader, int tag);
}
