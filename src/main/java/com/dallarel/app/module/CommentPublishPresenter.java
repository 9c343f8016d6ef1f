/*
 * Links the comment screen to AddCommentModel. attachView creates the receiver and model for the
 * given activity, so addComment only works after attachView. DataReceiver reports a publish
 * response through addSuccess and re-enables the screen through restoreState after every response
 * or error.
 */
package com.dallarel.app.module;

import android.content.Context;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.AddCommentModel;
import com.tornerex.lib.framework.mvp.presenter.MvpBasePresenter;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.RequestHandler;

public class CommentPublishPresenter extends MvpBasePresenter<CommentPublishActivity> {
    private DataReceiver dataReceiver;
    private AddCommentModel model;

    @Override
    public void attachView(CommentPublishActivity view) {
        super.attachView(view);
        dataReceiver = new DataReceiver(view);
        model = new AddCommentModel(new RequestHandler(dataReceiver));
    }

    public void addComment(int itemType, long itemId, String words, long replyId) {
        model.addComment(itemType, itemId, words, replyId);
    }

    private class DataReceiver extends SimpleDataReceiver {

        public DataReceiver(Context context) {
            super(context);
        }

        @Override
        public void onHandleData(AbstractProxyId id) {
            // Any other command id skips addSuccess but still reaches restoreState below.
            switch (id.getCmd()) {
                // command ids of the comment publishing requests
                case ReqCommand.REQ_COMMENT_TOUR:
                case ReqCommand.REQ_COMMENT_RECORD:
                case ReqCommand.REQ_COMMENT_DESTINATION:
                case ReqCommand.REQ_COMMENT_PGC:
                case ReqCommand.REQ_COMMENT_STICKER:
                    getView().addSuccess(model.getCmtIdForResult());
                    break;
            }
            getView().restoreState();
        }

        @Override
        public void onHandleErr(AbstractProxyId id, int errCode, String errMsg) {
            // Base error handling runs first, then editing is re-enabled so the user can try
            // again.
            super.onHandleErr(id, errCode, errMsg);
            getView().restoreState();
        }
    }
}
