/*
 * Drives the notification list fragment by fetching message pages from a MyMessageModel and
 * deleting single messages through a DeleteMessageModel. Each request goes through execute() with
 * one of three inner subscribers, and each subscriber updates the shared mData list before pushing
 * it to the NotificationFragment. A refresh empties mData and fetches from the top, while
 * load-more appends to it. Every callback re-reads getView() and skips UI work when the view is
 * gone.
 */
package com.dallarel.app.module.message.presenter;

import com.dallarel.app.model.RequestForScheme;
import com.dallarel.app.model.me.DeleteMessageModel;
import com.dallarel.app.model.me.MyMessageModel;
import com.dallarel.app.module.message.mvp.MessageUIListener;
import com.dallarel.app.module.message.view.MessageActivity;
import com.dallarel.app.module.message.view.MessageBaseFragment;
import com.dallarel.app.module.message.view.NotificationFragment;
import com.dallarel.data.message.Message;
import com.tornerex.app.framework.TornerexDefaultSubscriber;
import com.tornerex.lib.framework.exception.ErrorBundle;
import com.tornerex.lib.framework.mvp.presenter.TornerexBasePresenter;

import java.util.ArrayList;
import java.util.List;

public class NotificationFragmentPresenter extends TornerexBasePresenter<NotificationFragment> implements MessageBaseFragment.Callback, MessageUIListener {
    private MyMessageModel model;
    /**
     * Holds the messages handed to the view. refresh() clears it, and the subscribers' onRetrieve
     * fills it.
     */
    private List<Message> mData = new ArrayList<Message>();
    private DeleteMessageModel deleteModel;

    public NotificationFragmentPresenter(){
        // One model instance serves both refresh() and getMore(); they differ only in whether the
        // request is built through backToTop().
        model = new MyMessageModel("msg_notifi");
        deleteModel = new DeleteMessageModel();
    }

    /**
     * initialize
     */
    @Override
    public void onViewInit() {

    }

    /**
     *  when load failed, try again
     */
    @Override
    public void onRetryLoading() {
        NotificationFragment fragment = getView();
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
        // The id is stored on the shared deleteModel before the request.
        // NotificationDeleteSubscriber reads it back from there on success, so the entry removed
        // locally is whatever id deleteModel holds when the response arrives.
        deleteModel.setMsgid(msgId);
        execute(deleteModel.buildObservable(), new NotificationDeleteSubscriber());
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
            NotificationFragment fragment = getView();
            if (null != fragment) {
                fragment.showLoadingMore();
                getMore();
            }
        }
    }


    private void refresh() {
        // Clearing first makes the list rebuild from the first page; without it the refreshed
        // result would be appended after the old entries.
        mData.clear();
        execute(model.backToTop().buildObservable(), new NotificationSubscriber());
    }

    private void getMore() {
        execute(model.buildObservable(), new NotificationMoreSubscriber());
    }

    /**
     * Removes only the first entry whose id matches; if none matches, the list is left unchanged.
     */
    private void deleteLocalNotification(long msgId) {
        for (Message msg : mData) {
            if (msg.id == msgId) {
                mData.remove(msg);
                // Breaking right after the removal is required, because continuing the for-each
                // over a list just modified would make its iterator throw on the next step.
                break;
            }
        }
    }

    /**
     * refresh notification
     */
    private class NotificationSubscriber extends TornerexDefaultSubscriber<List<Message>> {

        @Override
        public void onOver() {

        }

        @Override
        public void onRetrieve(List<Message> messages) {
            mData.addAll(messages);

            NotificationFragment notificationFragment = getView();
            if (null != notificationFragment) {
                notificationFragment.notifyRefreshComplete();
                notificationFragment.setDataPage(mData);
            }
        }

        @Override
        public void onFail(ErrorBundle errorBundle) {
            NotificationFragment notificationFragment = getView();
            if (null != notificationFragment) {
                // A failed refresh both ends the pull-to-refresh state and puts the view into its
                // error state, from which onRetryLoading reloads.
                notificationFragment.notifyRefreshFailed();
                notificationFragment.loadingError();
            }
        }
    }

    /**
     * get more notification
     */
    private class NotificationMoreSubscriber extends TornerexDefaultSubscriber<List<Message>> {

        @Override
        public void onOver() {

        }

        @Override
        public void onRetrieve(List<Message> messages) {
            mData.addAll(messages);
            NotificationFragment notificationFragment = getView();
            if (null != notificationFragment) {
                notificationFragment.notifyRefreshComplete();
                notificationFragment.setDataPage(mData);
            }
        }

        @Override
        public void onFail(ErrorBundle errorBundle) {
            NotificationFragment notificationFragment = getView();
            if (null != notificationFragment) {
                // A failed load-more calls loadingOk rather than loadingError, so messages already
                // shown stay on screen.
                notificationFragment.notifyMoreFailed();
                notificationFragment.loadingOk();
            }
        }
    }

    /**
     * delete message
     */
    private class NotificationDeleteSubscriber extends TornerexDefaultSubscriber<String> {

        @Override
        public void onOver() {

        }

        @Override
        public void onRetrieve(String result) {
            // The local list changes only after the server confirms the delete, and then the whole
            // list is pushed to the view again.
            deleteLocalNotification(deleteModel.getMsgid());

            NotificationFragment notificationFragment = getView();
            if (null != notificationFragment) {
                notificationFragment.setDataPage(mData);
            }
        }

        @Override
        public void onFail(ErrorBundle errorBundle) {
            NotificationFragment notificationFragment = getView();
            // The error is surfaced only while the fragment is visible to the user, and the cast
            // requires the fragment's host to be a MessageActivity.
            if (null != notificationFragment && notificationFragment.getUserVisibleHint()) {
                ((MessageActivity)notificationFragment.getActivity()).handleCommonError(errorBundle.getErrorCode(), errorBundle.getErrorMessage());
            }
        }
    }
}
