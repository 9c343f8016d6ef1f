/*
 * Base RecyclerView adapter for lists of items of any type T. Every row uses the same cell layout
 * and ViewHolderTourHead_1, which subclasses fill in through bindData. The list is held by
 * reference and may be null, in which case it reports zero items.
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

public abstract class CommonTourListAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

	protected Context context;

	protected List<T> tours;

	public CommonTourListAdapter(List<T> tourList, Context context) {
		this.tours = tourList;
		this.context = context;
	}

	public CommonTourListAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Replaces the list reference without notifying the RecyclerView; setTours does the same.
	 */
	public void setData(List<T> tourList) {
		tours = tourList;
	}

	public int getCount() {
		return tours == null ? 0 : tours.size();
	}

	public T getItem(int position) {
		return tours == null ? null : tours.get(position);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View root = LayoutInflater.from(context).inflate(R.layout.v416_cell_tour,parent,false);
		return new ViewHolderTourHead_1(root);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		// The cast matches onCreateViewHolder, which only creates ViewHolderTourHead_1.
		ViewHolderTourHead_1 h = (ViewHolderTourHead_1)holder;
		bindData(tours.get(position), h, position);
	}

	protected abstract void bindData(T data, ViewHolderTourHead_1 holder, int position);

	@Override
	public long getItemId(int position) {
		// The id is the position, so a row's id changes when items are inserted or removed.
		return position;
	}

    @Override
    public int getItemCount() {
        return getCount();
    }

    public void setTours(List<T> tours) {
		this.tours = tours;
	}

}
