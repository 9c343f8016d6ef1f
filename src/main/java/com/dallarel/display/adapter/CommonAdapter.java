/*
 * Subclasses supply getView and read rows by position through getItem.
 */
package com.dallarel.display.adapter;

import android.widget.BaseAdapter;

import com.dallarel.display.data.IDataConsumer;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a list of T. loadData replaces the whole list (null empties it) and redraws.
 */
public abstract class CommonAdapter<T> extends BaseAdapter implements IDataConsumer<T> {

	private List<T> data = new ArrayList<T>();

	@Override
	public void loadData(List<? extends T> data) {
		// A fresh copy each call, so later changes to the caller's list do not reach the adapter.
		this.data = new ArrayList<T>();
		if (data != null) {
			this.data.addAll(data);
		}
		notifyDataSetChanged();
	}

	@Override
	public List<T> getData() {
		return data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids shift when loadData replaces the rows.
		return position;
	}
}
