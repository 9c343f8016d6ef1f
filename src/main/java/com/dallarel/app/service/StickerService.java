/*
 * Works through a queue of pending sticker posts kept by DBOperator: startSubmit starts the
 * service, onHandleIntent loops while records remain and the user is logged in, and execute
 * handles one record per pass. Each pass first uploads the record's local pictures through
 * SocketClient and joins their MD5 keys, then submits the post with
 * AddStickerModel.addStickerSync. The reply decides whether the record is deleted and whether the
 * loop goes on or stops. Along the way the service updates one notification slot and sends start,
 * finish or failed broadcasts that carry the LocalSticker with its state set.
 */
package com.dallarel.app.service;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;

import com.dallarel.activity.MainActivity;
import com.dallarel.activity.R;
import com.dallarel.app.DallarelApplication;
import com.dallarel.app.model.AddStickerModel;
import com.dallarel.app.module.discoversticker.presenter.MyStickerListPresenter;
import com.dallarel.config.AccountConfig;
import com.dallarel.data.LocalReply;
import com.dallarel.data.sticker.LocalSticker;
import com.dallarel.data.sticker.Sticker;
import com.dallarel.storage.datacache.DBOperator;
import com.dallarel.util.api.ClientErr;
import com.dallarel.util.api.ServerErrorConstant;
import com.dallarel.util.debug.Dbg;
import com.dallarel.util.socket.SocketClient;
import com.tornerex.lib.service.network.http.data.ReqReply;
import com.tornerex.lib.service.notification.TornerexNotification;
import com.tornerex.lib.service.notification.TornerexNotificationManager;
import com.tornerex.lib.util.encrypt.MD5Util;

/**
 * 发帖服务
 */
public class StickerService extends IntentService {
    /**
     * Extra key under which every broadcast carries the LocalSticker.
     */
    public static final String ARG_STICKER = "sticker";
    /**
     * Return value of execute that ends the loop in onHandleIntent; 0 means go on to the next
     * record, and the literal 1 returned on a picture failure equals this.
     */
    private static final int OK_INTERRUPT = 1;
    private static Dbg.SCOPE scope = Dbg.SCOPE.STICKER;
    /**
     * Progress builder reused by notifyProgress; it is created in onCreate, which IntentService
     * runs before any onHandleIntent.
     */
    private TornerexNotification notification;
    /**
     * One id for progress, completion and failure notices, so each replaces the previous one, and
     * clearNotify removes whichever is showing.
     */
    private int nId = 1212;

    /**
     * Gson target for the add-sticker reply; only sticker is read, to copy its server id back.
     */
    private class AddStickerResponse {
        public Sticker sticker;
    }

    public StickerService() {
        super("SubmitService");
    }

    public void onCreate() {
        logEvent("onCreate");
        super.onCreate();
        this.notification = new TornerexNotification(this);
    }

    public void onStart(Intent intent, int startId) {
        logEvent("onStart");
        super.onStart(intent, startId);
    }

    public void onDestroy() {
        logEvent("onDestroy");
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent it) {
        logEvent("onHandleIntent");
        // Login is checked before each record, so logging out stops the queue after the current
        // record and leaves the rest in the database for a later startSubmit.
        while (this.hasTaskToExecute() && AccountConfig.isLogin()) {
            int result = this.execute();
            if (result == OK_INTERRUPT) // 中断
                break;
        }
    }

    private boolean hasTaskToExecute() {
        return DBOperator.getInstance().hasLeftSticker();
    }

    private int execute() {
        logEvent("execute");

        LocalReply opReply = DBOperator.getInstance().getALocalSticker();
        // No record fetched; returning 0 lets the loop check hasLeftSticker again.
        if (opReply == null) {
            return 0;
        }
        LocalSticker stickerOp = (LocalSticker) opReply.getObj();

        this.notifyProgress(stickerOp);
        logEvent("execute has op");
        stickerOp.dump();

        // 先按顺序上传图片
        String[] pics = stickerOp.getLocalPics();
        // Example: two successful uploads with MD5 values a and b give "a,b"; if there are no
        // pictures or all are skipped it stays empty and the post is sent without images.
        String k2 = "";// 记住图片的key，格式是 key1[,key2,...]
        if (pics != null && pics.length != 0) {
            // 分批上传图片
            for (String pic : pics) {
                SocketClient socketClient = new SocketClient(pic, null);
                int ret = socketClient.upload();
                switch (ret) {
                    case 1: // 上传成功
                        String md5;
                        if (socketClient.getMd5File() == null) {
                            // 有时候服务器返回可能没有图片MD5
                            // 这种情况需要自己计算一下
                            md5 = MD5Util.md5File(pic);
                        } else {
                            md5 = socketClient.getMd5File();
                        }
                        // 图片上传后的KEY是以 FILEMD5 的形式返回的
                        if (k2.length() > 0) {
                            k2 = k2 + "," + md5;
                        } else {
                            k2 = md5;
                        }
                        continue;
                    // Leaving the switch moves on to the next picture like continue, but adds no
                    // key, so the post goes out without this picture.
                    case ClientErr.ERROR_FILENOTEXITS: // 跳过这张图片
                        break;
                    // Any other result stops the whole queue with the record unchanged, so on the
                    // next run every picture of this record is uploaded again.
                    default:
                        // 发送消息
                        this.showNotificationForUploadFailed(stickerOp);
                        return 1;
                }
            }
        }
        // 图片上传完成，则上传帖子
        ReqReply reply = AddStickerModel.addStickerSync(stickerOp.getTagsIdAsString(), stickerOp.getWords(), stickerOp.getUser_score(), k2,
                stickerOp.getTagsNoIdAsString(), stickerOp.shareSina, stickerOp.shareQq, stickerOp.getUUID(), stickerOp.getProduct());
        // response 为空，返回
        if (reply == null) {
            // A null reply stops the queue and keeps the record, with no failure notice.
            return OK_INTERRUPT;
        }

        // 上传成功~
        if (reply.isOK()) {
            // 删除本地op
            DBOperator.getInstance().deleteALocalSticker(stickerOp.localStickerId);
            // The record is deleted before the reply is parsed, so a reply that cannot be parsed
            // still does not cause a resend.
            AddStickerResponse res = SvnApi.fromGson(reply.getContent(), AddStickerResponse.class);
            if (res != null && res.sticker != null) {
                // Copying the server id into the LocalSticker lets the finish broadcast carry it.
                stickerOp.setSticker_id(res.sticker.getSticker_id());
            }
            OnCompleteUploadingOneTask(stickerOp);
        } // 上传失败
        else {
            // Codes that are not worth retrying drop the record and report it as finished, and
            // execute returns 0 so the next record proceeds.
            if (this.shouldDiscardRecordOp(reply.getCode())) {
                DBOperator.getInstance().deleteALocalSticker(stickerOp.localStickerId);
                showNotificationForFinishOneTaskButNotOk(stickerOp);
            } else {
                // 用于在通知中显示失败的任务
                this.showNotificationForUploadFailed(stickerOp);
                // A client error or code 403, 410 or 411 keeps the record and stops the queue.
                if (ClientErr.isClientError(reply.getCode()) || reply.getCode() == ServerErrorConstant.ERR_REC_UPLOAD || reply.getCode() == ServerErrorConstant.ERR_REC_FILEMD5 || reply.getCode() == ServerErrorConstant.ERR_REC_RETRY) {
                    return OK_INTERRUPT;
                }
            }
        }
        return 0;
    }

    private boolean shouldDiscardRecordOp(int errorCode) {
        // The exact negation of the condition before OK_INTERRUPT below, so a failed reply either
        // drops the record and continues or keeps it and stops.
        return !ClientErr.isClientError(errorCode) && errorCode != ServerErrorConstant.ERR_REC_UPLOAD && errorCode != ServerErrorConstant.ERR_REC_FILEMD5 && errorCode != ServerErrorConstant.ERR_REC_RETRY;
    }

    // ====== 通知操作 ====== //
    private void notifyProgress(LocalSticker sticker) {
        logEvent("notifyProgress");
        Intent i = MyStickerListPresenter.buildIntent();
        i.putExtra("from", "service");
        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT means all these notices share one PendingIntent
        // whose extras are refreshed each time.
        PendingIntent pt = PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        // Counted before the current record is deleted.
        int cnt = DBOperator.getInstance().getStickerOpCnt();
        this.notification.setSmallIcon(R.drawable.icon_small_zls).setColor(getResources().getColor(R.color.blue_icon)).setContentText(sticker.getWords())
                .setContentTitle("正在上传帖子， 剩余 " + cnt + " 个任务").setContentIntent(pt).setOngoing(true);
        TornerexNotificationManager.getInstance(this).show(nId, this.notification);
        Intent pIntent = new Intent();
        pIntent.setAction("com.dallarel.action.sticker.start");
        // The state is set on the object itself before it is put into the broadcast.
        sticker.state = LocalSticker.STATE_START;
        pIntent.putExtra(ARG_STICKER, sticker);
        this.sendBroadcast(pIntent);

    }

    /* 某个帖子上传完成后 显示通知信息
     */
    private void OnCompleteUploadingOneTask(LocalSticker sticker) {
        logEvent("OnCompleteUploadingOneTask");
        //  帖子数量为0时才显示通知
        //  否则一直显示进度信息
        int cnt = DBOperator.getInstance().getStickerOpCnt();
        // While records remain, the progress notice stays and the next notifyProgress refreshes
        // its count; only an empty queue replaces it with a tappable done notice.
        if (cnt == 0) {
            Intent intent = MyStickerListPresenter.buildIntent();
            intent.putExtra("from", "service");
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pt = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            TornerexNotification notification = new TornerexNotification(this);
            notification.setSmallIcon(R.drawable.icon_small_zls);
            notification.setColor(getResources().getColor(R.color.blue_icon));
            notification.setContentTitle("帖子上传完成");
            notification.setContentText("触摸即可查看详情");
            notification.setContentIntent(pt);
            notification.setAutoCancel(true);
            TornerexNotificationManager.getInstance(this).show(nId, notification);
        }

        Intent pIntent = new Intent();
        pIntent.setAction("com.dallarel.action.sticker.finish");
        sticker.state = LocalSticker.STATE_FINISHED;
        pIntent.putExtra(ARG_STICKER, sticker);
        this.sendBroadcast(pIntent);
    }

    /* 某个帖子上传完成后 但由于服务器原因 帖子发布失败  删除本地缓存任务
     */
    private void showNotificationForFinishOneTaskButNotOk(LocalSticker sticker) {
        logEvent("OnCompleteUploadingOneTask");
        // Removes the progress notice; apart from the finish broadcast, the user gets no notice
        // for a dropped post.
        TornerexNotificationManager.getInstance(this).clearNotify(nId);
        Intent pIntent = new Intent();
        pIntent.setAction("com.dallarel.action.sticker.finish");
        sticker.state = LocalSticker.STATE_FINISHED;
        pIntent.putExtra(ARG_STICKER, sticker);
        this.sendBroadcast(pIntent);
    }

    private void showNotificationForUploadFailed(LocalSticker sticker) {
        logEvent("showNotificationForUploadFailed");
        // When MainActivity is not alive or the user is logged out, neither the notice nor the
        // failed broadcast is sent and the sticker state is left as it was.
        if (!MainActivity.isAlive() || !AccountConfig.isLogin()) {
            return;
        }
        Intent i = MyStickerListPresenter.buildIntent();
        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        i.putExtra("from", "service");
        PendingIntent pt = PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        TornerexNotification notification = new TornerexNotification(this);
        notification.setSmallIcon(R.drawable.icon_small_zls);
        notification.setColor(getResources().getColor(R.color.blue_icon));
        notification.setContentTitle("帖子上传中断");
        notification.setContentText("剩余" + DBOperator.getInstance().getStickerOpCnt() + "个任务");
        notification.setContentIntent(pt);
        notification.setAutoCancel(true);
        TornerexNotificationManager.getInstance(this).show(nId, notification);
        // WAITING because the record stays in the database for a later run.
        sticker.state = LocalSticker.STATE_WAITING;
        Intent pIntent = new Intent();
        pIntent.setAction("com.dallarel.action.sticker.failed");
        pIntent.putExtra(ARG_STICKER, sticker);
        this.sendBroadcast(pIntent);
    }

    /**
     * Does nothing if the application instance is null; calling it while the service runs queues
     * another intent, which runs the loop again once the current one ends.
     */
    public static void startSubmit() {
        logEvent("startSubmit");
        final DallarelApplication app = DallarelApplication.getInstance();
        if (app != null) {
            Intent s = new Intent(app, StickerService.class);
            app.startService(s);
        }
    }

    /**
     * Static so startSubmit can log before any instance exists; it always logs under the STICKER
     * scope.
     */
    private static void logEvent(String msg) {
        Dbg.log(Dbg.SCOPE.STICKER, "sticker service " + msg);
    }

}
