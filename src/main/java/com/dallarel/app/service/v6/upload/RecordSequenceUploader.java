/*
 * BaseUploader subclass whose upload step sends no request and returns null, leaving the base
 * pre-upload and error handling as they are.
 */
package com.dallarel.app.service.v6.upload;

import android.content.Context;

import com.dallarel.storage.v6.UploadTransaction;
import com.tornerex.lib.service.network.http.data.ReqReply;

public class RecordSequenceUploader extends BaseUploader {

    public RecordSequenceUploader(Context context, UploadTransaction transaction) {
        super(context, transaction);
    }

    @Override
    protected ReqReply upload() {
        return null;
    }
}
