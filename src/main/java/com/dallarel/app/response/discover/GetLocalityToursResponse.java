/*
 * Carries one page of Tour items, a more-pages flag and a start string through IPageArrayResponse,
 * plus StickerTag filters handed out through IFilterTagHolder.
 */
package com.dallarel.app.response.discover;

import com.dallarel.app.module.discoversticker.data.IFilterTagHolder;
import com.dallarel.app.response.IPageArrayResponse;
import com.dallarel.data.feed.Tour;
import com.dallarel.data.sticker.StickerTag;

public class GetLocalityToursResponse implements IPageArrayResponse<Tour>, IFilterTagHolder {
    private Tour[]          list;
    private boolean         hasMore;
    private String          start;
    private StickerTag[]    tags;
    
    @Override
    public Tour[] getItems() {
        return list;
    }

    @Override
    public boolean hasMore() {
        return hasMore;
    }

    @Override
    public String getStart() {
        return start;
    }

    /**
     * Returns the stored array itself, so callers share it with this response.
     */
    @Override
    public StickerTag[] getFilterTags() {
        return tags;
    }
}
