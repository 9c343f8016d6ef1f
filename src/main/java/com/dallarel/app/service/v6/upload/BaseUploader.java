/*
 * Template for uploading one UploadTransaction. execute runs onPreUpload and calls the subclass's
 * upload only when that returns 0. A reply code accepted by isReplyOK goes to onPostUpload. Any
 * other code, including a nonzero pre-upload result, goes to onError. By default a success deletes
 * the operation from the repository. Errors that are neither client errors nor exceptions flagged
 * by SvnApi delete it too.
 */
package com.dallarel.app.service.v6.upload;

import android.content.Context;

import com.dallarel.app.service.SvnApi;
import com.dallarel.app.service.v6.IUploadErrorCode;
import com.dallarel.storage.TourDBOperatorManager;
import com.dallarel.storage.v6.ITourRepository;
import com.dallarel.storage.v6.UploadTransaction;
import com.dallarel.storage.v6.UploadTransactionQueue;
import com.dallarel.util.api.ClientErr;
import com.tornerex.lib.service.network.http.data.ReqReply;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseUploader implements IUploadErrorCode {

    protected Context mContext;
    protected UploadTransaction mTransaction;
    protected ITourRepository mRepository;

    public BaseUploader(Context context, UploadTransaction transaction) {
        mContext = context;
        mTransaction = transaction;
        // The repository is always the TourDBOperatorManager singleton.
        mRepository = TourDBOperatorManager.INSTANCE;
    }

    public void setTransaction(UploadTransaction transaction) {
        mTransaction = transaction;
    }

    public int execute() {
        int res = onPreUpload();
        if (res == 0) {
            final ReqReply reply = upload();
            res = reply.getCode();
            if (isReplyOK(res)) {
                onPostUpload(res, reply.getContent());
                return res;
            }
        }
        onError(res);
        return res;
    }

    protected int onPreUpload() {
        return 0;
    }

    protected boolean isReplyOK(int res) {
        return res == 0;
    }

    protected void onPostUpload(int resCode, String replyStr) {
        mRepository.deleteOperation(mTransaction);
    }

    protected void onError(int res) {
        // Client errors and request exceptions leave the operation in the repository so a later
        // pass can send it again; any other failure code drops it.
        if (! ClientErr.isClientError(res) && !SvnApi.isExceptionOccurred(res)) {
            mRepository.deleteOperation(mTransaction);
        }
    }

    protected abstract ReqReply upload();

    public void visit(UploadTransactionQueue queue) {
    }

    protected Context getContext() {
        return mContext;
    }

    protected void umengStat(String key, String value) {
        MobclickAgent.onEvent(getContext(), key, value);
    }
}
