/*
 * Drives the thumb-up message fragment by fetching pages from a MyMessageModel through execute()
 * and two inner subscribers. Both subscribers append to the shared mData list and hand it to the
 * ThumbUpFragment. The first page is requested as soon as the view initializes, and again on retry
 * or pull-to-refresh. A refresh empties mData and fetches from the top, while load-more appends
 * the next result to what is already held.
 */
package com.dallarel.app.module.message.presenter;

import com.dallarel.app.model.RequestForScheme;
import com.dallarel.app.model.me.MyMessageModel;
import com.dallarel.app.module.message.mvp.MessageUIListener;
import com.dallarel.app.module.message.view.MessageBaseFragment;
import com.dallarel.app.module.message.view.ThumbUpFragment;
import com.dallarel.data.message.Message;
import com.tornerex.app.framework.TornerexDefaultSubscriber;
import com.tornerex.lib.framework.exception.ErrorBundle;
import com.tornerex.lib.framework.mvp.presenter.TornerexBasePresenter;

import java.util.ArrayList;
import java.util.List;

public class ThumbUpFragmentPresenter extends TornerexBasePresenter<ThumbUpFragment> implements MessageBaseFragment.Callback, MessageUIListener {
    private MyMessageModel model;
    /**
     * Holds the messages fetched since the last refresh; the same list is passed to setDataPage on
     * each update.
     */
    private List<Message> mData = new ArrayList<Message>();

    public ThumbUpFragmentPresenter(){
        // One model serves both refresh() and getMore(); only refresh builds its request through
        // backToTop().
        model = new MyMessageModel("msg_like");
    }

    /**
     * initialize
     */
    @Override
    public void onViewInit() {
        refresh();
    }

    /**
     *  when load failed, try again
     */
    @Override
    public void onRetryLoading() {
        ThumbUpFragment fragment = getView();
        if (null != fragment) {
            fragment.loading();
            refresh();
        }
    }

    /**
     * message click Callback
     */
    @Override
    public void requestScheme(RequestForScheme request) {

    }

    /**
     * delete message
     */
    @Override
    public void deleteMessage(long msgId) {

    }

    /**
     *  refresh
     */
    @Override
    public void onRefresh() {
        refresh();
    }

    /**
     * load more
     */
    @Override
    public void onLoadMore() {
        // When the model reports no more pages this is a no-op, so no loading-more indicator
        // appears.
        if (model.hasMore()) {
            ThumbUpFragment fragment = getView();
            if (null != fragment) {
                fragment.showLoadingMore();
                getMore();
            }
        }
    }

    /**
     * refresh thumb-up messages
     */
    private class ThumbUpSubscriber extends TornerexDefaultSubscriber<List<Message>> {

        @Override
        public void onOver() {

        }

        @Override
        public void onRetrieve(List<Message> messages) {
            mData.addAll(messages);

            ThumbUpFragment thumbUpFragment = getView();
            if (null != thumbUpFragment) {
                thumbUpFragment.notifyRefreshComplete();
                // The accumulated list is checked after appending, so an empty first page shows
                // the empty view and setDataPage is skipped.
                if (mData.size() == 0) {
                    thumbUpFragment.showEmptyView();
                }
                else {
                    thumbUpFragment.setDataPage(mData);
                }
            }
        }

        @Override
        public void onFail(ErrorBundle errorBundle) {
            ThumbUpFragment thumbUpFragment = getView();
            if (null != thumbUpFragment) {
                thumbUpFragment.notifyRefreshFailed();
                thumbUpFragment.loadingError();
            }
        }
    }

    /**
     * get more thumb-up messages
     */
    private class ThumbUpMoreSubscriber extends TornerexDefaultSubscriber<List<Message>> {

        @Override
        public void onOver() {

        }

        @Override
        public void onRetrieve(List<Message> messages) {
            mData.addAll(messages);
            ThumbUpFragment notificationFragment = getView();
            if (null != notificationFragment) {
                notificationFragment.notifyRefreshComplete();
                notificationFragment.setDataPage(mData);
            }
        }

        @Override
        public void onFail(ErrorBundle errorBundle) {
            ThumbUpFragment notificationFragment = getView();
            if (null != notificationFragment) {
                // A failed load-more calls loadingOk rather than loadingError, keeping messages
                // already shown on screen.
                notificationFragment.notifyMoreFailed();
                notificationFragment.loadingOk();
            }
        }
    }

    private void refresh() {
        // Clearing before the request makes ThumbUpSubscriber's addAll rebuild the list from the
        // first page instead of appending to old entries.
        mData.clear();
        execute(model.backToTop().buildObservable(), new ThumbUpSubscriber());
    }


    private void getMore() {
        execute(model.buildObservable(), new ThumbUpMoreSubscriber());
    }


}
