/*
 * Answers the list view's count, item and id queries straight from the sticker list. Every change
 * made through the edit methods is followed by notifyDataSetChanged so the rows are rebuilt. Row
 * building and paging are left abstract.
 */
package com.dallarel.app.module.discoversticker.adapter;

import com.dallarel.data.sticker.Sticker;
import com.dallarel.framework.activity.AndroidDallarelActivity;
import com.dallarel.widget.AdapterRefreshAndMore;

import java.util.List;

/**
 * ListView form of the sticker list adapter, for RefreshListView_Gesture. Subclasses build the
 * rows in getRefreshAndMoreView and do the paging in requestMoreData/requestRefreshData.
 * Holds the caller's list by reference. reloadStickerCell and deleteStickerCell change that same
 * list.
 */
public abstract class CommonStickerListAdapter extends AdapterRefreshAndMore {

    protected List<Sticker> stickers;
    /**
     * Protected, so subclasses can use the activity when building rows.
     */
    protected AndroidDallarelActivity context;

    public CommonStickerListAdapter(List<Sticker> stickers, AndroidDallarelActivity context) {
        this.stickers = stickers;
        this.context = context;
    }

    /**
     * A null list is accepted and shows zero rows.
     */
    public void setStickers(List<Sticker> stickers) {
        this.stickers = stickers;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return stickers == null ? 0 : stickers.size();
    }

    @Override
    public Object getItem(int position) {
        // Unreachable through the list view while the list is null, since getCount is then 0.
        return stickers == null ? null : stickers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the sticker id. A null list gives 0.
        return stickers == null ? 0 : stickers.get(position).getSticker_id();
    }

    /**
     * Only the first entry with the same sticker id is replaced.
     */
    public void reloadStickerCell(Sticker sticker) {
        // Returns before notifying when there is nothing to search.
        if (sticker == null || stickers == null || stickers.size() == 0)
            return;
        int len = stickers.size();
        for (int i = 0; i < len; ++i) {
            // Ids are compared by value. A sticker whose id is not in the list changes nothing,
            // but the view is still notified.
            if (stickers.get(i).getSticker_id() == sticker.getSticker_id()) {
                stickers.set(i, sticker);
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Removes only the first match.
     */
    public void deleteStickerCell(Sticker sticker) {
        if (sticker == null)
            return;
        // Looks the sticker up by its id, so a sticker whose id is -1 removes nothing.
        deleteStickerCell(sticker.getSticker_id());
    }

    public void deleteStickerCell(long stickerId) {
        // -1 means no id. In that case nothing is removed and no refresh happens.
        if (stickerId == -1 || stickers == null || stickers.size() == 0)
            return;
        int len = stickers.size();
        for (int i = 0; i < len; ++i) {
            // i is an int, so remove(int) drops the element at that position.
            if (stickers.get(i).getSticker_id() == stickerId) {
                stickers.remove(i);
                break;
            }
        }
        notifyDataSetChanged();
    }
}
