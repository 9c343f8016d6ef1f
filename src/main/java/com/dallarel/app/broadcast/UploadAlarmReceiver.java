/*
 * Resumes pending tour uploads, starts offline tour downloads, or both, depending on the int type
 * extra of the received intent.
 */
package com.dallarel.app.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dallarel.app.service.OfflineTourService;
import com.dallarel.storage.v6.TourSyncController;

public class UploadAlarmReceiver extends BroadcastReceiver {
    public static final int TYPE_ALL = 0;
    public static final int TYPE_SUBMIT = 1;
    public static final int TYPE_OFFLINETOUR = 2;
    public static final int ID_BROADCAST = 192837;
    public static final String ARG_TYPE = "type";
    public static final String ARG_FROM = "msg";
    public static final String TAG = "UploadAlarmReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent == null)
            return;

        // A missing type extra counts as TYPE_ALL, which does both jobs; TYPE_SUBMIT only resumes
        // the upload, TYPE_OFFLINETOUR only starts the download, and any other value does nothing.
        int type = intent.getIntExtra(ARG_TYPE, TYPE_ALL);
        switch(type)
        {
            case TYPE_ALL:
                TourSyncController.INSTANCE.resumeUpload(context);
                OfflineTourService.startDownload();
                break;
            case TYPE_SUBMIT:
                TourSyncController.INSTANCE.resumeUpload(context);

                break;
            case TYPE_OFFLINETOUR:
                OfflineTourService.startDownload();

                break;
        }
    }
}
