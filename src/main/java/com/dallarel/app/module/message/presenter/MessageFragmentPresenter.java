package com.dallarel.app.module.message.presenter;

import com.dallarel.app.model.RequestForScheme;
import com.dallarel.app.model.me.DeleteMessageModel;
import com.dallarel.app.model.me.MyMessageModel;
import com.dallarel.app.module.message.mvp.MessageUIListener;
import com.dallarel.app.module.message.view.MessageActivity;
import com.dallarel.app.module.message.view.MessageBaseFragment;
import com.dallarel.app.module.message.view.MessageFragment;
import com.dallarel.data.message.Message;
import com.tornerex.app.framework.TornerexDefaultSubscriber;
import com.tornerex.lib.framework.exception.ErrorBundle;
import com.tornerex.lib.framework.mvp.presenter.TornerexBasePresenter;

import java.util.ArrayList;
import java.util.List;


public class MessageFragmentPresenter extends TornerexBasePresenter<MessageFragment> implements MessageBaseFragment.Callback, MessageUIListener {

    private List<Message> mData = new ArrayList<>();
    
    private MyMessageModel model = new MyMessageModel("msg");
    private DeleteMessageModel deleteModel = new DeleteMessageModel();


    @Override
    public void onViewInit() {

    }

    @Override
    public void onRetryLoading() {
        MessageFragment v = this.getView();
        if (v != null) {
            v.loading();
            refresh();
        }
    }

    @Override
    public void requestScheme(RequestForScheme requestForScheme) {

    }

    @Override
    public void deleteMessage(long messageId) {
        deleteModel.setMsgid(messageId);
        execute(deleteModel.buildObservable(), new MessageDeleteSubscriber());
    }

    @Override
    public void onLoadMore() {
        if (model.hasMore()) {
            MessageFragment v = this.getView();
            if (v != null) {
                v.showLoadingMore();
                getMore();
            }
        }
    }

    @Override
    public void onRefresh() {
        refresh();
    }

    private void refresh() {
        mData.clear();
        execute(model.backToTop().buildObservable(), new MessageSubscriber());
    }

    private void getMore() {
        execute(model.buildObservable(), new MessageMoreSubscriber());
    }

    private void deleteLocalMessage(long messageId) {
        for (Message item : mData) {
            if (item.id == messageId) {
                mData.remove(item);
                break;
            }
        }
    }

    private class MessageDeleteSubscriber extends TornerexDefaultSubscriber<String> {

        @Override
        public void onOver() {

        }

        @Override
        public void onRetrieve(String data) {
            deleteLocalMessage(deleteModel.getMsgid());
            MessageFragment v = getView();
            if (v != null) {
                v.setDataPage(mData);
            }
        }

        @Override
        public void onFail(ErrorBundle error) {
            MessageFragment v = getView();
            if (v != null && v.getUserVisibleHint()) {
                MessageActivity ba = (MessageActivity) v.getActivity();
                ba.handleCommonError(error.getErrorCode(), error.getErrorMessage());

            }
        }
    }

    private class MessageSubscriber extends TornerexDefaultSubscriber<List<Message>> {

        @Override
        public void onOver() {

        }

        @Override
        public void onRetrieve(List<Message> data) {
            mData.addAll(data);
            MessageFragment v = getView();
            if (v != null) {
                v.notifyRefreshComplete();
                v.setDataPage(mData);
            }
        }

        @Override
        public void onFail(ErrorBundle error) {
            MessageFragment v = getView();
            if (v != null) {
                v.notifyRefreshFailed();
                v.loadingError();
            }
        }
    }

    private class MessageMoreSubscriber extends TornerexDefaultSubscriber<List<Message>> {

        @Override
        public void onOver() {

        }

        @Override
        public void onRetrieve(List<Message> data) {
            mData.addAll(data);
            MessageFragment v = getView();
            if (v != null) {
                v.notifyRefreshComplete();
                v.setDataPage(mData);
            }
        }

        @Override
        public void onFail(ErrorBundle error) {
            MessageFragment v = getView();
            if (v != null) {
                v.notifyMoreFailed();
                v.loadingOk(); //取消掉error view
            }
        }
    }
}
