/*
 * Subclasses build their cell in getView from position and base. Only the two-argument constructor
 * sets those; the no-argument one leaves base null and position 0.
 */
package com.dallarel.data;

import android.content.Context;
import android.view.View;

import com.dallarel.data.feed.BaseFeed;

/**
 * A cell of the old feed lists: the feed item it shows, its position in the list, its TYPE of
 * cell and the names of its class and of the holder that binds it. getView makes the cell's view.
 */
public abstract class BaseObject {

	public String mClassName;
	public String mHolderName;
	public int TYPE;
	protected int position;
	protected BaseFeed base;

	public BaseObject() {
	}

	public BaseObject(int position, BaseFeed base) {
		this.position = position;
		this.base = base;
	}

	public abstract View getView(Context context);
}
