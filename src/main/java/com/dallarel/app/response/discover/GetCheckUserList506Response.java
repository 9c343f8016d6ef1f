/*
 * Carries one page of SimpleUser entries, a flag for further pages and a start string, exposed
 * read-only through the IPageArrayResponse getters; this class has no setters or constructor.
 */
package com.dallarel.app.response.discover;

import com.dallarel.app.response.IPageArrayResponse;
import com.dallarel.data.SimpleUser;

public class GetCheckUserList506Response implements IPageArrayResponse<SimpleUser> {
    private SimpleUser[] list;
    private boolean hasMore;
    private String  start;
    
    @Override
    public SimpleUser[] getItems() {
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
