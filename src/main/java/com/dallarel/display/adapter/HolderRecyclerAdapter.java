/*
 * RecyclerView adapter that owns its item list. Each edit (change, insert, remove, move) checks
 * its bounds, updates the list and sends the matching item-level notification, while loadData
 * replaces everything and asks for a full refresh. Holders are created by the subclass's generator
 * for each view type; binding is left to subclasses.
 */
package com.dallarel.display.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.dallarel.display.data.IDataArranger;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class HolderRecyclerAdapter<T, VH extends ViewHolder> extends RecyclerView.Adapter<VH> implements IDataArranger<T> {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * getData returns this live list, so edits made through it send no notifications.
	 */
	private List<T> data = new ArrayList<>();
	
	public HolderRecyclerAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}
	
	public Context getContext() {
		return context;
	}
	
	public LayoutInflater getInflater() {
		return inflater;
	}
	
	@Override
	public void loadData(List<? extends T> data) {
		// The input is copied; a null list leaves the adapter empty.
		this.data.clear();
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
	public void change(int position, T data) {
		// Null items are rejected, and position must point at an existing item.
		if (data == null || position < 0 || position >= this.data.size()) {
			return;
		}
		
		this.data.set(position, data);
		notifyItemChanged(position);
	}

	@Override
	public void insert(int position, T data) {
		// position may equal the size, which appends at the end.
		if (data == null || position < 0 || position > this.data.size()) {
			return;
		}
		
		this.data.add(position, data);
		notifyItemInserted(position);
	}

	@Override
	public void insert(int position, List<? extends T> data) {
		if (data == null || data.size() == 0 || position < 0 || position > this.data.size()) {
			return;
		}
		
		this.data.addAll(position, data);
		notifyItemRangeInserted(position, data.size());
	}

	@Override
	public void remove(int position) {
		if (position < 0 || position >= data.size()) return;
		
		data.remove(position);
		notifyItemRemoved(position);
	}

	@Override
	public void remove(int position, int count) {
		if (count <= 0 || position < 0 || position >= data.size()) return;
		
		// count is clamped to the items left: with size 5, position 3 and count 4 it becomes 2,
		// and since later items shift left, removing at position twice drops items 3 and 4.
		if (position + count > data.size()) count = data.size() - position;
		for (int i = position, c = position + count < data.size() ? position + count : data.size(); i < c; i++) {
			data.remove(position);
		}
		notifyItemRangeRemoved(position, count);
	}

	@Override
	public void remove(T data) {
		if (data == null) return;
		
		// Only the first item equal to the argument is removed.
		int position = this.data.indexOf(data);
		if (position >= 0) {
			this.data.remove(position);
			notifyItemRemoved(position);
		}
	}

	@Override
	public void remove(List<? extends T> data) {
		if (data == null || data.size() == 0) return;
		
		// Each item is removed and notified on its own.
		for (T d : data) {
			remove(d);
		}
	}

	@Override
	public void move(T data, int position) {
		// An item not in the list gives index -1, which the bounds check rejects.
		move(this.data.indexOf(data), position);
	}

	@Override
	public void move(int srcPos, int dstPos) {
		if (srcPos == dstPos 
				|| srcPos < 0 || srcPos >= data.size()
				|| dstPos < 0 || dstPos >= data.size()) return;
		
		// dstPos indexes the list after removal: with 4 items, move(0, 3) takes item 0 out and
		// reinserts it at index 3, the last slot, matching notifyItemMoved(0, 3).
		data.add(dstPos, data.remove(srcPos));
		notifyItemMoved(srcPos, dstPos);
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public int getItemCount() {
		return data.size();
	}

	@Override
	public VH onCreateViewHolder(ViewGroup vg, int viewType) {
		return getHolderGenerator(viewType).generate(getInflater(), vg);
	}

	public abstract IGenerator<? extends VH> getHolderGenerator(int viewType);

}
