/*
 * Adapts a BaseHolderAdapter to RecyclerView by forwarding item count, view types, ids, data
 * loading, holder creation and binding to the wrapped adapter. An observer registered in the
 * constructor turns each change or invalidation the wrapped adapter reports into a full refresh.
 */
package com.dallarel.display.adapter;

import android.database.DataSetObserver;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.dallarel.display.data.IDataConsumer;
import com.dallarel.display.viewholder.ViewHolder;

import java.util.List;

/**
 * 基于BaseHolderAdapter的RecyclerView适配器
 */
public class RecyclerAdapter<T, VH extends ViewHolder> extends RecyclerView.Adapter<VH> implements IDataConsumer<T> {

    /**
     * DataSetObserver callbacks carry no position range, so both map to notifyDataSetChanged and
     * the whole list is rebound.
     */
    private DataSetObserver internalDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            notifyDataSetChanged();
        }
    };

    private BaseHolderAdapter<T, VH> adapter;

    public RecyclerAdapter(BaseHolderAdapter<T, VH> adapter) {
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

    @Override
    public int getItemViewType(int position) {
        return adapter.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return adapter.getItemId(position);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each view type the wrapped adapter reports needs a matching holder generator there; the
        // generated holder is cast to VH without a check.
        return (VH) adapter.getHolderGenerator(viewType).generate(adapter.getInflater(), parent);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // Binding goes through getItem, so the wrapped adapter receives both the item and its
        // position.
        adapter.adaptData(holder, getItem(position), position);
    }

    @Override
    public int getItemCount() {
        return adapter.getCount();
    }
}
