/*
 * Gallery adapter that hands each item's Record to its view holder and, when the data mode is 0,
 * warms the image cache for nearby items. The preload window depends on the network: 5 items on
 * each side on Wi-Fi, 1 on 3G and none otherwise.
 */
package com.dallarel.app.module.discoversticker;

import android.content.Context;

import com.dallarel.app.module.discoversticker.data.IRecord;
import com.dallarel.app.module.discoversticker.viewholder.BaseViewHolder;
import com.dallarel.config.AccountConfig;
import com.dallarel.data.feed.Record;
import com.dallarel.display.adapter.HolderAdapter;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.ViewHolder_Data;
import com.tornerex.lib.util.net.NetUtil;

public class RecordGalleryAdapter<U extends ViewHolder_Data<? super Record>>
        extends HolderAdapter<IRecord, U> {

    protected static final int PRELOAD_SIZE_3G = 1;
    protected static final int PRELOAD_SIZE_WIFI = 5;
    
    public RecordGalleryAdapter(Context context, IGenerator<U> generator) {
        super(context, generator);
    }

    @Override
    protected void adaptData(U holder, IRecord data, int position) {
        // Preloading runs on every bind, so swiping keeps a moving window of images loaded around
        // the visible page.
        holder.setData(data.getRecord());
        if(AccountConfig.getDataMode() == 0) {
            preloadImage(position - getPreloadSize(), position + getPreloadSize());
        }
    }
    
    private int getPreloadSize() {
        if(NetUtil.isWifiConnected(getContext())) {
            return PRELOAD_SIZE_WIFI;
        } else if(NetUtil.is3GConnected()) {
            return PRELOAD_SIZE_3G;
        } else {
            return 0;
        }
    }
    
    /**
     * Clamps the range to the list and loads items start..end-1. For example, at position 2 on
     * Wi-Fi the range -3..7 becomes 0..6; with only 4 items it becomes 0..3. When the preload size
     * is 0, the range is empty.
     */
    private void preloadImage(int start, int end) {
        if(start < 0)
            start = 0;
        if(end > getCount())
            end = getCount();
        
        for(int i = start; i < end; i++) {
            final IRecord data = getItem(i);
            
            BaseViewHolder.loadImage(data.getRecord().getGalleryImageUrl(), null);
        }
    }
}
