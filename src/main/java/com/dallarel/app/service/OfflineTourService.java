/*
 * Downloads offline tour files in the background, one task at a time, and reports progress in a
 * status notification. onHandleIntent asks TourDownloadHelper for batches of DownloadTask objects
 * and stores each task's URL through OfflineToursCache, telling the helper before and after each
 * file. The static state flag lets isWorking report a running loop. The static needReschedule flag
 * lets other code make the loop drop its current batch and fetch a new one. Progress comes from
 * the helper's per-tour counts; at 100% a completion notice is posted, and a handler clears it
 * about one second later.
 */
package com.dallarel.app.service;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.dallarel.activity.R;
import com.dallarel.app.DallarelApplication;
import com.dallarel.app.module.profile.OfflineContentActivity;
import com.dallarel.util.debug.Dbg;
import com.dallarel.util.io.DownloadTask;
import com.dallarel.util.io.OfflineToursCache;
import com.dallarel.util.io.TourDownloadHelper;
import com.tornerex.lib.service.notification.TornerexNotification;
import com.tornerex.lib.service.notification.TornerexNotificationManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class OfflineTourService extends IntentService {

    public static final String  TAG                  = OfflineTourService.class.getSimpleName();

    static final Dbg.SCOPE      scope                = Dbg.SCOPE.NETWORK;

    /**
     * NOTIFICATION_ID is shared by the progress and completion notifications, so each post
     * replaces the previous one; MyHandler clears both ids together.
     */
    public static final int NOTIFICATION_ID         = 20140327;
    public static final int NOTIFICATION_MSG_ID     = 20140328;

    public static final int STATE_IDLE              = 0;
    public static final int STATE_WORKING           = 1;
    /**
     * Static so isWorking can be read without a service instance; set to STATE_WORKING when
     * onHandleIntent starts and back to STATE_IDLE after its loop exits.
     */
    private static int state = STATE_IDLE;

    /**
     * Checked once per loop pass and cleared as soon as it is seen, so each setting forces one
     * refetch of the batch.
     */
    private static boolean needReschedule = false;

    public static void setNeedReschedule(boolean needReschedule) {
        OfflineTourService.needReschedule = needReschedule;
    }

    public TourDownloadHelper   helper               = null;

    /**
     * Created only by the first onCreate in the process, on the main thread, and reused by later
     * service instances; its messages only clear notifications.
     */
    private static MyHandler    handler;

    /**
     * Current batch; downloadedCnt in onHandleIntent indexes into it, and reaching its size
     * triggers the next fetch.
     */
    private ArrayList<DownloadTask> curTasks;

    /**
     * Progress notification built lazily on the first notifyProgress call and updated in place
     * afterwards.
     */
    private TornerexNotification notification;

    OfflineToursCache           cache;

    /**
     * Last percentage shown; -1 means none yet, so the first computed value of 0 or more is shown.
     */
    private int                 oldPercent           = -1;

    @Override
    public void onCreate()
    {
        super.onCreate();

        if (handler == null)
            handler = new MyHandler(this);

        Dbg.log(scope, "OfflineTourService.onCreate()");
    }

    @Override
    public void onStart(Intent intent, int startId)
    {
        Dbg.log(scope, "OfflineTourService.onStart()");
        super.onStart(intent, startId);
    }

    @Override
    public void onDestroy()
    {
        Dbg.err(scope, "OfflineTourService.onDestroy()");
        super.onDestroy();
    }

    public OfflineTourService()
    {
        super("OfflineTourService");
    }

    @Override
    protected void onHandleIntent(Intent it)
    {
        // Set before any work so isWorking reports true for the whole run.
        state = STATE_WORKING;

        // An IntentService instance can handle several queued intents before it is destroyed, so
        // these collaborators are created once and kept between calls.
        if (curTasks == null)
            curTasks = new ArrayList<DownloadTask>();

        boolean goon = false;

        if (cache == null)
            cache = new OfflineToursCache();

        int downloadedCnt = 0;

        if (helper == null)
            helper = TourDownloadHelper.getInstance();

        Dbg.log(Dbg.SCOPE.OFFLINETOUR, "start in service");
        // Each pass handles at most one task: check whether to continue, refill or replace the
        // batch if needed, then take the task at downloadedCnt.
        while (true) {
            if (helper != null) {
                goon = helper.shouldContinueDownloadTask();
                if (!goon) {
                    helper.willStopDownloader();
                    showError();
                    Dbg.log(Dbg.SCOPE.OFFLINETOUR, "start in thread 1");
                    break;
                }
            }

            // On the first pass the empty list and a count of 0 also match, so the first batch is
            // fetched here. E.g. with a batch of 3, after 3 successes the count equals 3 and the
            // next batch is requested; an empty batch ends the run.
            if (curTasks.size() == downloadedCnt) {
                curTasks = helper.getNextDownloadTasksArray();
                downloadedCnt = 0;
                if (curTasks.isEmpty()) {
                    helper.willStopDownloader();
                    Dbg.log(Dbg.SCOPE.OFFLINETOUR, "start in thread 2");
                    showError();
                    break;
                }
            }

            //如果用户变更了下载计划
            if (needReschedule){
                needReschedule = false;
                curTasks = helper.getNextDownloadTasksArray();
                downloadedCnt = 0;
                if (curTasks.isEmpty()) {
                    helper.willStopDownloader();
                    Dbg.log(Dbg.SCOPE.OFFLINETOUR, "start in thread 3");
                    showError();
                    break;
                }
            }

            DownloadTask task = curTasks.get(downloadedCnt);
            helper.willDownloadTask(task);
            int result = cache.addFile(task.url);
            // A result of 0 from addFile means success. Only then does the count advance, so after
            // a failure the tour is paused and the same index is tried again on the next pass,
            // unless the helper then says to stop.
            if (result == 0) {
                Dbg.log(Dbg.SCOPE.OFFLINETOUR, "download a task " + downloadedCnt + "/" + curTasks.size() + " " + task.url);
                helper.didDownloadTask(task);
                downloadedCnt++;
                showOngoingOnStatus(task, downloadedCnt, curTasks.size());
            } else {
                helper.pausedownloadtour(task.tourId, true);
                showError();
                Dbg.log(Dbg.SCOPE.OFFLINETOUR, "start in thread 4");
            }

            // Runs after every attempt, successful or not.
            cache.copyFile(task.url);
        }

        // Runs on every loop exit, in addition to the call made just before each break.
        if (helper != null)
            helper.willStopDownloader();

        state = STATE_IDLE;
    }

    /**
     * The percentage comes from the helper's remaining and total task counts for the task's tour.
     * E.g. total 40 and remain 10 give (40 - 10) / 40 * 100 = 75.
     */
    private void showOngoingOnStatus(DownloadTask task, int left, int t)
    {
        double remain = helper.helperGetOfflineTourRemainTasks(task.tourId);
        double total = helper.helperGetOfflineTourTotalTasks(task.tourId);
        helper.helperGetOfflineTourStatus(task.tourId);

        int percentage = (int) ((total - remain) / total * 100);

        Dbg.system(TAG + " " + remain + "," + total + "," + percentage + "," + oldPercent);

        // Reaching 100 swaps the progress notice for the completion one and resets oldPercent, so
        // the next tour's progress is shown from 0. Below 100 the notice is only updated when the
        // value rises.
        if (percentage >= 100) {
            oldPercent = -1;
            showOk();
        } else if (percentage > oldPercent) {
            oldPercent = percentage;
            notifyProgress(task.tourName, percentage);
        }
    }

    private void notifyProgress(String tourName, int percentage)
    {
        // Request code 1505 with FLAG_UPDATE_CURRENT matches the PendingIntent built in showOk, so
        // both refer to the same pending intent and its extras are refreshed.
        if (notification == null) {
            notification = new TornerexNotification(this);

            Intent i = OfflineContentActivity.buildIntent(this, 0);
            i.putExtra("from", "service");
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pt = PendingIntent.getActivity(this, 1505, i, PendingIntent.FLAG_UPDATE_CURRENT);

            notification.setContentIntent(pt);
        }

        // Marked ongoing so it stays while downloading; the bar runs from 0 to 100.
        notification.setSmallIcon(R.drawable.icon_small_zls).setColor(getResources().getColor(R.color.blue_icon))
                .setContentTitle(percentage > 99 ? "即将完成..." : "下载游记: " + tourName).setContentText(percentage + "%").setOngoing(true)
                .setProgress(100, percentage, false);

        TornerexNotificationManager.getInstance(this).show(NOTIFICATION_ID, notification);
    }

    /**
     * Only removes the progress notification; no error notice is posted.
     */
    private void showError()
    {
        Dbg.system("OfflineTourService showError");
        TornerexNotificationManager.getInstance(this).clearNotify(NOTIFICATION_ID);
    }

    /**
     * Static variant using the application context, for callers that have no service instance.
     */
    public static void clearNotification()
    {
        Dbg.system("OfflineTourService showError");
        TornerexNotificationManager.getInstance(DallarelApplication.getInstance()).clearNotify(NOTIFICATION_ID);
    }

    private void showOk()
    {
        Intent intent = OfflineContentActivity.buildIntent(this, 0);

        intent.putExtra("from", "service");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        PendingIntent pt = PendingIntent.getActivity(this, 1505, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // A new notification rather than the progress one, posted under the same id so it replaces
        // it; auto-cancel removes it when tapped.
        TornerexNotification notification = new TornerexNotification(this);
        notification.setSmallIcon(R.drawable.icon_small_zls);
        notification.setColor(getResources().getColor(R.color.blue_icon));
        notification.setContentTitle("游记下载完成");
        notification.setContentText("触摸开始离线浏览");
        notification.setContentIntent(pt);
        notification.setAutoCancel(true);

        TornerexNotificationManager.getInstance(this).show(NOTIFICATION_ID, notification);

        // Message 1 makes MyHandler clear both notification ids after about a second, so the
        // completion notice is removed shortly after it appears.
        handler.sendEmptyMessageDelayed(1, 1000);
    }

    /**
     * Static with a weak reference, so a pending delayed message does not keep the service
     * instance reachable.
     */
    private static class MyHandler extends Handler
    {
        protected WeakReference<OfflineTourService> serviceReference;

        public MyHandler(OfflineTourService d)
        {
            serviceReference = new WeakReference<OfflineTourService>(d);
        }

        @Override
        public void handleMessage(Message msg)
        {
            synchronized (this) {
                Dbg.system("OfflineTourService handleMessage");
                if (serviceReference == null) {
                    Dbg.system("OfflineTourService handleMessage 1");
                    return;
                }

                // Only message 1 is acted on. It uses the application context, so it still works
                // after the service has been destroyed.
                if (msg.what == 1) {
                    Dbg.system("OfflineTourService handleMessage what = 1");
                    TornerexNotificationManager mNotifyManager = TornerexNotificationManager.getInstance(DallarelApplication.getInstance());
                    mNotifyManager.clearNotify(NOTIFICATION_ID);
                    mNotifyManager.clearNotify(NOTIFICATION_MSG_ID);
                }
            }
        }
    }

    /**
     * True only while an onHandleIntent run is between its start and its exit.
     */
    public static boolean isWorking()
    {
        return state == STATE_WORKING;
    }

    /**
     * Does nothing when no application instance is available; otherwise the intent is queued for
     * onHandleIntent.
     */
    public static void startDownload()
    {
        DallarelApplication app = DallarelApplication.getInstance();
        if (app != null) {
            Intent s = new Intent(app, OfflineTourService.class);
            app.startService(s);
        }

    }

}
