/*
 * RecyclerView adapter that binds each PGC item into a V6SectionHolderPGC_1_1 holder inflated from
 * one layout. Tapping a row builds a web view intent for the item's link and title. A long press
 * is passed to the registered listener with the item's ID and position. The list given to setData
 * is held by reference and edited by removeItemById, so notifying the adapter is left to the
 * caller, using the returned index.
 */
package com.dallarel.app.module.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dallarel.activity.R;
import com.dallarel.app.ModuleFactory;
import com.dallarel.app.module.discoversticker.viewholder.V6SectionHolderPGC_1_1;
import com.dallarel.data.PGC;

import java.util.List;

class ArticleAdapter extends RecyclerView.Adapter<V6SectionHolderPGC_1_1> {

    private List<PGC> data;
    private Context context;

    public ArticleAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<PGC> data) {
        this.data = data;
    }

    private OnArticleLongClickListener listener;

    public void setOnArticleLongCLidkListener(OnArticleLongClickListener listener) {
        this.listener = listener;
    }

    /**
     * Removes the first item whose ID equals the given ID and returns its former index. Returns -1
     * for a null ID or when nothing matches.
     */
    public int removeItemById(String id) {
        if (id != null) {
            for (int i = 0; i < data.size(); i++) {
                if (id.equals(data.get(i).id)) {
                    data.remove(i);

                    return i;
                }
            }
        }

        return -1;
    }

    @Override
    public V6SectionHolderPGC_1_1 onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.v6_section_pgc_1_1, parent, false);
        return V6SectionHolderPGC_1_1.GENERATOR.generate(itemView);
    }

    @Override
    public void onBindViewHolder(V6SectionHolderPGC_1_1 holder, int position) {

        final PGC item = data.get(position);
        holder.setData(item);
        holder.ripple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = ModuleFactory.buildWebViewIntent(context, item.link, item.title);

                // With an Activity context the page is opened for result with request code 1504;
                // any other context starts it plainly, without a result.
                if(context instanceof Activity) {
                    ((Activity) context).startActivityForResult(i, 1504);
                } else {
                    context.startActivity(i);
                }
            }
        });
        holder.ripple.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The long press is consumed only when a listener is set and returns true. The
                // position passed is the one given at bind time.
                return listener != null && listener.onArticleLongClick(item.id, position);
            }
        });
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        // A list that was never set counts as empty.
        return data != null ? data.size() : 0;
    }

    public interface OnArticleLongClickListener {

        /**
         * Returns whether the long press was handled.
         */
        boolean onArticleLongClick(String id, int position);
    }
}
