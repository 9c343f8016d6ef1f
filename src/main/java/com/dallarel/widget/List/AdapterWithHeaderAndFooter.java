/*
 * Wraps another RecyclerView adapter so header views come before its items and footer views after
 * them, in one position space. getItemViewType encodes headers as 10000 plus the header index and
 * footers as 20000 plus the footer index. onCreateViewHolder turns those numbers back into list
 * indices, and any other type goes to the wrapped adapter. The observer registered in the
 * constructor forwards the wrapped adapter's change events, with positions shifted by the header
 * count.
 */
package com.dallarel.widget.List;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据适配器
 *
 */
public class AdapterWithHeaderAndFooter extends RecyclerView.Adapter {

    private static final int VIEWTYPE_HEADER = 10000;
    private static final int VIEWTYPE_FOOTER = 20000;

    private RecyclerView.Adapter mRealAdapter;
    /**
     * The lists are kept by reference, not copied, so views the caller adds or removes later
     * change what this adapter reports; a null list becomes an empty one.
     */
    private List<View> mHeaderList;
    private List<View> mFooterList;

    public AdapterWithHeaderAndFooter(RecyclerView.Adapter adapter, List<View> headerList, List<View> footerList) {
        mRealAdapter = adapter;
        mRealAdapter.registerAdapterDataObserver(internalAdapterDataObserver);
        mHeaderList = headerList;
        mFooterList = footerList;
        if(mHeaderList == null) {
            mHeaderList = new ArrayList<>();
        }
        if(mFooterList == null) {
            mFooterList = new ArrayList<>();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Footer is tested first because a footer type such as 20000 is also at least 10000 and
        // would otherwise be read as a header.
        if(viewType >= VIEWTYPE_FOOTER) {
            // footer
            View view = mFooterList.get(viewType - VIEWTYPE_FOOTER);
            holder = new DefaultHolder(view);
        } else if(viewType >= VIEWTYPE_HEADER) {
            // header
            View view = mHeaderList.get(viewType - VIEWTYPE_HEADER);
            holder = new DefaultHolder(view);
        } else {
            holder = mRealAdapter.onCreateViewHolder(parent, viewType);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer rows are fixed views, so only positions inside the wrapped range are
        // bound. With 2 headers and 5 items, positions 2 to 6 bind items 0 to 4, and every other
        // position returns here.
        int realAdapterPosition = position - mHeaderList.size();
        if(realAdapterPosition < 0 || realAdapterPosition >= mRealAdapter.getItemCount()) {
            return;
        }
        mRealAdapter.onBindViewHolder(holder, realAdapterPosition);
    }

    @Override
    public int getItemCount() {
        return mRealAdapter == null ? 0 : mRealAdapter.getItemCount() + mHeaderList.size() + mFooterList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With 2 headers, 5 items and 1 footer: position 1 gives 10001, position 3 gives the
        // wrapped type of item 1, and position 7 gives 20000 + 7 - 2 - 5 = 20000, which is footer
        // index 0.
        return position < mHeaderList.size() ? VIEWTYPE_HEADER + position
                : (position < mHeaderList.size() + mRealAdapter.getItemCount() ?
                mRealAdapter.getItemViewType(position - mHeaderList.size())
                : VIEWTYPE_FOOTER + position - mHeaderList.size() - mRealAdapter.getItemCount());
    }

    private class DefaultHolder extends RecyclerView.ViewHolder {

        public DefaultHolder(View itemView) {
            super(itemView);
        }

    }

    // Positions reported by the real adapter are shifted past the header views
    private RecyclerView.AdapterDataObserver internalAdapterDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            // Wrapped position 0 becomes position mHeaderList.size() here, so the rows after the
            // headers are the ones updated.
            notifyItemRangeChanged(positionStart + mHeaderList.size(), itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart + mHeaderList.size(), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart + mHeaderList.size(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // A single moved item is reported as a shifted move; for a larger block the whole list
            // is refreshed instead.
            if (itemCount == 1) {
                notifyItemMoved(fromPosition + mHeaderList.size(), toPosition + mHeaderList.size());
            } else {
                notifyDataSetChanged();
            }
        }
    };
}
