/*
 * Binds a list of Sticker objects to RecyclerView cells, each with a default click listener. The
 * list is held by reference: the reload and delete methods change it in place by matching sticker
 * ids, then trigger a full refresh. A null list is treated as empty.
 */
package com.dallarel.app.module.discoversticker;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.dallarel.app.module.discoversticker.viewholder.V6CellHolderSticker;
import com.dallarel.app.module.discoversticker.viewholder.V6CellHolderStickerSimple;
import com.dallarel.data.sticker.Sticker;

import java.util.List;

public class CommonStickerListAdapter extends RecyclerView.Adapter<V6CellHolderSticker>{

    /**
     * Same list object the caller passed in or set, so the in-place edits below also change the
     * caller's list.
     */
    List<Sticker> stickers;
    Context context;

    public CommonStickerListAdapter(List<Sticker> stickers, Context context) {
        this.stickers = stickers;
        this.context = context;
    }

    public void setStickers(List<Sticker> stickers){
        this.stickers = stickers;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return stickers == null ? 0 : stickers.size();
    }

    public Object getItem(int position) {
        return stickers == null ? 0 : stickers.get(position);
    }

    @Override
    public V6CellHolderSticker onCreateViewHolder(ViewGroup parent, int viewType) {
        return V6CellHolderSticker.GENERATOR.generate(LayoutInflater.from(parent.getContext()), parent);
    }

    @Override
    public void onBindViewHolder(V6CellHolderSticker holder, int position) {
        // Each bind installs a fresh default click listener built from the stored context.
        holder.setStickerCellListener(new V6CellHolderStickerSimple.StickerCellClickDefaultListener(context));
        holder.setData((Sticker) getItem(position));
    }

    @Override
    public long getItemId(int position) {
        return stickers == null ? 0 : stickers.get(position).getSticker_id();
    }

    /**
     * Replaces only the first element whose sticker id matches the given sticker. If nothing
     * matches, the list is unchanged but a full refresh still happens.
     */
    public void reloadStickerCell(Sticker sticker){
        if (sticker==null || stickers==null || stickers.size() == 0)
            return;
        int len = stickers.size();
        for (int i=0; i<len; ++i) {
            if (stickers.get(i).getSticker_id() == sticker.getSticker_id()) {
                stickers.set(i, sticker);
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Removes the first element with a matching id. The break right after remove matters:
     * continuing the loop with the old len would read past the shortened list.
     */
    public void deleteStickerCell(Sticker sticker){
        if (sticker==null || stickers==null || stickers.size() == 0)
            return;
        int len = stickers.size();
        for (int i=0; i<len; ++i) {
            if (stickers.get(i).getSticker_id() == sticker.getSticker_id()) {
                stickers.remove(i);
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * -1 is treated as "no id" and returns without touching the list or refreshing.
     */
    public void deleteStickerCell(long stickerId){
        if (stickerId== -1 || stickers==null || stickers.size() == 0)
            return;
        int len = stickers.size();
        for (int i=0; i<len; ++i) {
            if (stickers.get(i).getSticker_id() == stickerId) {
                stickers.remove(i);
                break;
            }
        }
        notifyDataSetChanged();
    }

}
