/*
 * Shows a list of WantgoData entries, each rendered by a holder chosen from its onitemtype: type
 * 50 uses the scenery section holder and every other type the locality holder. Binding hands the
 * entry's item to the holder and attaches a long-press dialog whose first option asks the hosting
 * WantgoActivity to remove that entry through cancelWantgoOrVisited. setData swaps the list and
 * redraws, while the constructor only stores it.
 */
package com.dallarel.app.module.profile.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dallarel.app.module.discoversticker.viewholder.V6SectionHolderLocality_1_1;
import com.dallarel.app.module.discoversticker.viewholder.V6SectionHolderScenery_1_1;
import com.dallarel.app.module.profile.wantgo.WantgoActivity;
import com.dallarel.data.wantgo.WantgoData;
import com.dallarel.display.viewholder.ViewHolder_Data;

import java.util.List;

public class WantgoAdapter extends RecyclerView.Adapter<ViewHolder_Data> {

    public void setData(List<WantgoData> datalist) {
        this.data = datalist;
        notifyDataSetChanged();
    }

    private List<WantgoData> data;

    /**
     * Returns the adapter's own list, not a copy, so edits through it change what later binds
     * show.
     */
    public List<WantgoData> getData() {
        return data;
    }

    public WantgoAdapter(List<WantgoData> datalist) {
        this.data = datalist;
    }

    @Override
    public ViewHolder_Data onCreateViewHolder(final ViewGroup parent, int viewType) {
        ViewHolder_Data holder_data;
        switch (viewType) {
            // scenery items; everything else is shown as a locality
            case 50:
                holder_data = V6SectionHolderScenery_1_1.GENERATOR.generate(LayoutInflater.from(parent.getContext()), parent);
                break;
            default:
                holder_data = V6SectionHolderLocality_1_1.GENERATOR.generate(LayoutInflater.from(parent.getContext()), parent);

        }
        return holder_data;
    }

    @Override
    public int getItemViewType(int position) {
        return data.get(position).onitemtype;
    }

    @Override
    public void onBindViewHolder(ViewHolder_Data holder, final int position) {
        // A fresh long-click listener is attached on every bind, replacing the one from the
        // holder's previous position; a holder without a root view gets no dialog.
        final View root = holder.getView();
        if (root != null)
            root.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    final Context context = v.getContext();
                    new AlertDialog.Builder(context)
                            .setItems(new String[]{"删除", "取消"}, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    switch (which) {
                                        case 0://删除
                                            // Removal happens only when the dialog's context is a
                                            // WantgoActivity; in any other host, and for the
                                            // second option, the dialog just closes. The entry is
                                            // looked up with the position captured at bind time.
                                            if (context instanceof WantgoActivity)
                                                ((WantgoActivity) context).cancelWantgoOrVisited(data.get(position));
                                            break;
                                        case 1://取消
                                            break;
                                    }

                                }
                            }).setTitle("选择操作").create().show();
                    return true;
                }
            });
        holder.setData(data.get(position).item);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

}
