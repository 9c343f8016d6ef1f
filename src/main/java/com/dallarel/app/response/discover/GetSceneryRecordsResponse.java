/*
 * Carries one page of Record entries, a more-pages flag and a start string, exposed read-only
 * through the IPageArrayResponse getters with no setters here.
 */
package com.dallarel.app.response.discover;

import com.dallarel.app.response.IPageArrayResponse;
import com.dallarel.data.feed.Record;

public class GetSceneryRecordsResponse implements IPageArrayResponse<Record> {
    private Record[]    list;
    private boolean     hasMore;
    private String      start;
    
    @Override
    public Record[] getItems() {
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
}
