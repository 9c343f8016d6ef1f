/*
 * All row state lives in the wrapped PoiTextAdapter; this class turns the list's view requests
 * into that adapter's create and bind calls, leaves pull-to-refresh empty and forwards only
 * load-more.
 */
package com.dallarel.storage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dallarel.data.PoiData;
import com.dallarel.widget.AdapterRefreshAndMore;

import java.util.List;

/**
 * The place rows of PoiTextAdapter for a RefreshListView: rows are created and bound by a
 * PoiTextAdapter, and the list's load-more goes to the OnPoiRequestMoreListener.
 */
public class PoiTextListAdapter extends AdapterRefreshAndMore {

    private PoiTextAdapter rows;
    private PoiTextAdapter.OnPoiRequestMoreListener mRequestMoreListener;

    /**
     * A context that implements PoiTextAdapter.OnPoiItemClickListener or OnPoiRequestMoreListener
     * receives the clicks and the load-more requests.
     */
    public PoiTextListAdapter(Context context) {
        rows = new PoiTextAdapter(context);
        // Checked once here; a context without the interface leaves the listener null, and
        // requestMoreData then does nothing.
        if (context instanceof PoiTextAdapter.OnPoiRequestMoreListener) {
            mRequestMoreListener = (PoiTextAdapter.OnPoiRequestMoreListener) context;
        }
    }

    public void setSelectedIndex(int pos) {
        rows.setSelectedIndex(pos);
    }

    /**
     * As in PoiTextAdapter, callers notify the adapter after setting the list.
     */
    public void setData(List<PoiData> data) {
        rows.setData(data);
    }

    @Override
    public int getCount() {
        return rows.getItemCount();
    }

    @Override
    public Object getItem(int position) {
        // Reads the wrapped list directly, so position must be below getCount.
        return rows.getData().get(position);
    }

    @Override
    public long getItemId(int position) {
        return rows.getItemId(position);
    }

    @Override
    public View getRefreshAndMoreView(int position, View convertView, ViewGroup parent) {
        PoiTextAdapter.ViewHolder holder;
        if (convertView == null) {
            holder = rows.onCreateViewHolder(parent, 0);
            // The holder tags itself; the else branch relies on that tag being returned by the
            // recycled view's getTag.
            holder.setTag(holder);
        } else {
            holder = (PoiTextAdapter.ViewHolder) convertView.getTag();
        }
        // Binding runs for new and recycled holders alike, so a reused row always shows the data
        // at this position.
        rows.onBindViewHolder(holder, position);
        return holder.getView();
    }

    @Override
    protected void requestMoreData(int page) {
        if (mRequestMoreListener != null) {
            mRequestMoreListener.requestMore();
        }
    }

    @Override
    protected void requestRefreshData() {
    }
}
