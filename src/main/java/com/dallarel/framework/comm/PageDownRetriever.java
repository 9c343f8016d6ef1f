/*
 * Paging contract pairing a hasMore query with a pageDown action.
 */
package com.dallarel.framework.comm;

public interface PageDownRetriever {
    boolean hasMore();

    void pageDown();
}
