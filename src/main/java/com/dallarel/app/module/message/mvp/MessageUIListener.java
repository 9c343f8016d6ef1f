/*
 * Two required calls serve row actions, and the two paging calls have empty default bodies, so
 * implementers that page by other means need not write them.
 */
package com.dallarel.app.module.message.mvp;

import com.dallarel.app.model.RequestForScheme;

/**
 * What a message row asks of the screen that lists it: the action buttons send a scheme request,
 * a long press deletes the message. The paging calls come only from the old list-view adapter
 * (MessageViewAdapter); the presenters page through their own Callback instead.
 */
public interface MessageUIListener {

    void requestScheme(RequestForScheme requestForScheme);

    void deleteMessage(long messageId);

    default void requestMoreData(int page) {
    }

    default void requestRefreshData() {
    }
}
