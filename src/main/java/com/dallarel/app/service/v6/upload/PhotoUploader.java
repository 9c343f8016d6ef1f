/*
 * Uploads the local file behind a photo Record over a SocketClient, entirely inside onPreUpload,
 * so the result of the file transfer decides whether execute continues. Progress lives in the
 * "transform" shared preferences: the record id is stored as "currentId", and the transfer resumes
 * from "currentPos", which is reset to 0 after a full upload. On success the record gets the
 * file's MD5 and an upload-finished broadcast is sent.
 */
package com.dallarel.app.service.v6.upload;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.dallarel.app.DallarelApplication;
import com.dallarel.app.service.v6.UploadService;
import com.dallarel.data.feed.Record;
import com.dallarel.storage.v6.UploadTransaction;
import com.dallarel.util.api.ClientErr;
import com.dallarel.util.socket.SocketClient;
import com.tornerex.lib.util.encrypt.MD5Util;

import java.io.File;
import java.security.InvalidParameterException;

public class PhotoUploader extends RecordUploader {

    private static final String TAG = RecordUploader.class.getSimpleName();

    /**
     * Static so stopUpload can cancel whichever transfer is running; it holds a client only while
     * uploadPhoto is transferring.
     */
    private static SocketClient socketClient;

    protected PhotoUploader(Context context, UploadTransaction transaction) {
        super(context, transaction);
    }

    @Override
    protected int onPreUpload() {
        // Only inserts are supported; any other operation throws instead of returning an error
        // code.
        if (mTransaction.getOperation() != UploadTransaction.Operation.INSERT) {
            throw new InvalidParameterException(
                    "Transaction's operation is" +
                            mTransaction.getOperation() +
                            ", which is undefined!");
        }
        Log.d(TAG, "Photo (" +
                mTransaction.getTourId().getId() + ":" + getRecordId().getUUID() + ") " +
                mTransaction.getOperation() + " upload start");
        return uploadPhoto();
    }

    protected int uploadPhoto() {
        // Keeps the missing-file code when the file is absent or empty, in which case no transfer
        // is attempted.
        int ans = ClientErr.ERROR_FILENOTEXITS;
        final Record record = getRecord();
        String localPath = record.localPath;
        boolean fileIsExsit = false;
        File file = new File(localPath);

        if (file.exists() && file.length() > 0) {
            fileIsExsit = true;
        }

        if (fileIsExsit) {
            final SharedPreferences sp = DallarelApplication.getInstance().getSharedPreferences("transform", Context.MODE_PRIVATE);
            sp.edit().putLong("currentId", record.localRecordId).commit();
            long length = file.length();
            try {
                // Progress is measured against the file length plus 10, so for a 990-byte file
                // with 495 bytes sent the percent is (495 / 1000) * 100, truncated to 49.
                final long totalSize = length + 10;
                final String str = record.localPath;
                SocketClient.UploadCallback callback = new SocketClient.UploadCallback() {
                    @Override
                    public void onTranserred(long current, int error) {
                        // Progress is logged only for callback calls whose error argument is 2.
                        if (error == 2) {
                            notifyUploadPercent(record.tourid, record.getUUID(), ((int) (((double) current / totalSize) * 100)));
                        }
                    }
                };
                socketClient = new SocketClient(str, callback);
                socketClient.setCurrent(sp.getLong("currentPos", 0));
                int socketUlpoadResult = socketClient.upload();
                switch (socketUlpoadResult) {
                    case 1:
                        sp.edit().putLong("currentPos", 0).commit();
                        // Prefers the MD5 computed by the socket client and falls back to hashing
                        // the local file.
                        record.uploadFileMd5 = socketClient.getMd5File() == null ? MD5Util.md5File(record.localPath) : socketClient.getMd5File();
                        ans = 0;
                        break;
                    // A result of -3 maps to the cancel error, a missing-file result keeps the
                    // missing-file code, and any other value becomes a network error.
                    case -3:
                        ans = ClientErr.ERR_CANCEL;
                        break;
                    case ClientErr.ERROR_FILENOTEXITS:
                        break;
                    default:
                        ans = ClientErr.ERR_NETWORK;
                        break;
                }
            } finally {
                // Runs even when upload throws: it cancels the client and clears the static field,
                // so stopUpload has nothing left to cancel.
                if (socketClient != null) {
                    socketClient.cancel();
                    socketClient = null;
                }
            }
            if (ans == 0) {
                notifyUploadPhotoDone(record);
            }
        }
        return ans;
    }



    @Override
    protected void onError(int res) {
        // Records the failure code with the analytics SDK before the base handling decides whether
        // to drop the operation.
        umengStat("NUpload", "ERR_"+res);
        super.onError(res);
    }


    private void notifyUploadPercent(long tourid, String recordUUID, int percent) {
        Log.d(TAG, "Photo (" + tourid + ":" + recordUUID + ") uploading: " + percent + "%");

    }

    private void notifyUploadPhotoDone(Record record) {
        UploadService.updateLeftTaskCountWhenOneTaskDone();
        Intent intent = new Intent();
        intent.setAction("com.dallarel.action.upload.finishone");
        getContext().sendBroadcast(intent);
    }
    public static void stopUpload() {
        if (socketClient != null)
            socketClient.cancel();
    }
}
