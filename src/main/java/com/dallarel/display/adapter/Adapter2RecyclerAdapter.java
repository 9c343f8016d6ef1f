/*
 * Lets a list-style BaseHolderAdapter back a RecyclerView. Data, items, view types, ids and counts
 * are forwarded to the wrapped adapter; holders come from its generator for the view type and are
 * bound through its adaptData. An observer registered in the constructor turns each change or
 * invalidation of the wrapped adapter into notifyDataSetChanged, so the RecyclerView only receives
 * full refreshes.
 */
package com.dallarel.display.adapter;

import android.database.DataSetObserver;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.dallarel.display.data.IDataConsumer;
import com.dallarel.display.viewholder.ViewHolder;

import java.util.List;

public class Adapter2RecyclerAdapter<T, VH extends ViewHolder> extends RecyclerView.Adapter<VH> implements IDataConsumer<T> {
	private BaseHolderAdapter<T, VH> adapter;
	private DataSetObserver internalDataSetObserver;
	
	public Adapter2RecyclerAdapter(BaseHolderAdapter<T, VH> adapter) {
		internalDataSetObserver = new DataSetObserver() {

			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetChanged();
			}
			
		};
		this.adapter = adapter;
		this.adapter.registerDataSetObserver(internalDataSetObserver);
	}

	@Override
	public void loadData(List<? extends T> data) {
		adapter.loadData(data);
	}

	@Override
	public List<T> getData() {
		return adapter.getData();
	}
	
	public T getItem(int position) {
		return adapter.getItem(position);
	}
	
	public int getItemViewType(int position) {
		return adapter.getItemViewType(position);
	}
	
	public long getItemId(int position) {
		return adapter.getItemId(position);
	}

	@SuppressWarnings("unchecked")
	@Override
	public VH onCreateViewHolder(ViewGroup vg, int viewType) {
		return adapter.getHolderGenerator(viewType).generate(adapter.getInflater(), vg);
	}

	@Override
	public void onBindViewHolder(VH vh, int position) {
		// The item comes from the wrapped adapter, which stays the single owner of the data.
		adapter.adaptData(vh, getItem(position), position);
	}

	@Override
	public int getItemCount() {
		return adapter.getCount();
	}

}
