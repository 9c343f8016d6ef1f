/*
 * Abstract RecyclerView adapter that inflates the same tour cell for every row, wraps it in a
 * ViewHolderTourHead_1, and leaves filling it to the subclass's bindData, which receives the row's
 * element and its position. The list is kept by reference, and a null list gives zero rows.
 */
package com.dallarel.app.module;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dallarel.activity.R;
import com.dallarel.app.widget.viewholder.ViewHolderTourHead_1;
import com.dallarel.display.viewholder.ViewHolder;

import java.util.List;

//供RecyclerView使用
public abstract class CommonTourListAdapter_1<T> extends RecyclerView.Adapter<ViewHolder>{
	
	public CommonTourListAdapter_1(List<T> tours, Context context) {
		super();
		this.tours = tours;
		this.context = context;
	}
	public CommonTourListAdapter_1(Context context) {
		super();
		this.context = context;
	}
	public void setData(List<T> tours){
		this.tours = tours;
	}
	public int getCount() {
		return tours == null?0:tours.size();
	}
	public T getItem(int position) {
		return tours == null?null:tours.get(position);
	}
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.v416_cell_tour, parent, false);
		return new ViewHolderTourHead_1(view);
	}
	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		ViewHolderTourHead_1 vh = (ViewHolderTourHead_1) holder;
		// The cast holds because onCreateViewHolder only ever creates ViewHolderTourHead_1.
		bindData(tours.get(position), vh, position);
	}
	
	@Override
	public long getItemId(int i) {
		// Ids are plain positions, so a row's id changes when items are inserted or removed before
		// it.
		return i;
	}
	@Override
	public int getItemCount() {
		return getCount();
	}

	protected abstract void bindData(T t, ViewHolderTourHead_1 holder, int position);
	
	public void setTours(List<T> tours) {
		this.tours = tours;
	}
	
	protected List<T> tours;
	protected Context context;
}
