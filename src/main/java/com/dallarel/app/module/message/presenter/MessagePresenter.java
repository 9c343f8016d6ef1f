package com.dallarel.app.module.message.presenter;

import android.content.Intent;

import com.dallarel.app.NotificationDao;
import com.dallarel.app.DallarelApplication;
import com.dallarel.app.broadcast.INotificationConstants;
import com.dallarel.app.module.message.view.MessageActivity;
import com.dallarel.util.UmengUtil;
import com.tornerex.lib.framework.mvp.presenter.MvpBasePresenter;
import com.tornerex.lib.service.notification.TornerexNotificationManager;

public class MessagePresenter extends MvpBasePresenter<MessageActivity> implements MessageActivity.Callback, INotificationConstants {

    private int pos_current_tab = 0;


    @Override
    public void onViewInit() {
        MessageActivity v = this.getView();
        if (v != null) {
            pos_current_tab = v.getIntent().getIntExtra("page", 0);
            v.setCurrentItem(pos_current_tab);
            onPageSelected(pos_current_tab);
        }
    }

    @Override
    public void onViewResume() {
        MessageActivity v = this.getView();
        if (v != null) {
            v.registerBroadacastReceiver();
            onShowNewsNumberWhenReceive();
        }
    }

    @Override
    public void onViewPause() {
        MessageActivity v = this.getView();
        if (v != null) {
            v.unregisterBroadacastReceiver();
        }
    }

    @Override
    public void onShowNewsNumberWhenReceive() {
        MessageActivity v = this.getView();

        if (v != null) {
            int nMsg = NotificationDao.getInstance().getNewMsg();
            int nMail = NotificationDao.getInstance().getNewPM();
            int nNotification = NotificationDao.getInstance().getNewNotify();
            int nTeam = NotificationDao.getInstance().getNewTeamMsg();
            int nZan = NotificationDao.getInstance().getNewLike();
            v.showMessageNewsNumber(nMsg);
            v.showMailNewsNumber(nMail);
            v.showNotificationNewsNumber(nNotification);
            v.showTeamNotificationNewsNumber(nTeam);
            v.showZanNewsNumber(nZan);

            if (pos_current_tab == 0)
                TornerexNotificationManager.getInstance(DallarelApplication.getInstance()).clearNotify(204);
            else if (pos_current_tab == 1)
                TornerexNotificationManager.getInstance(DallarelApplication.getInstance()).clearNotify(207);
            else if (pos_current_tab == 2)
                TornerexNotificationManager.getInstance(DallarelApplication.getInstance()).clearNotify(205);
        }
    }

    public void updateMessageNewsNumberInSubviewWhenOk() {
        MessageActivity v = this.getView();
        if (v != null) {
            int msgPMCnt = NotificationDao.getInstance().getNewPM();
            NotificationDao.getInstance().putNewMsg(msgPMCnt);
            onShowNewsNumberWhenReceive();

            Intent intent = new Intent("com.dallarel.action.ClearNotificationInbox");
            intent.putExtra("requestCode", 202);
            v.sendBroadcast(intent);
            intent.putExtra("requestCode", 204);
            v.sendBroadcast(intent);
        }
    }

    public void updateZanNewsNumberInSubviewWhenOk() {
        MessageActivity v = this.getView();
        if (v != null) {
            NotificationDao.getInstance().putNewLike(0);
            onShowNewsNumberWhenReceive();

            Intent intent = new Intent("com.dallarel.action.ClearNotificationInbox");
            intent.putExtra("requestCode", 205);
            v.sendBroadcast(intent);
        }
    }

    public void updateNotificationNewsNumberInSubviewWhenOk() {
        MessageActivity v = this.getView();
        if (v != null) {
            int teamPMCnt = NotificationDao.getInstance().getNewTeamMsg();
            NotificationDao.getInstance().putNewNotify(teamPMCnt);
            onShowNewsNumberWhenReceive();

            Intent intent = new Intent("com.dallarel.action.ClearNotificationInbox");
            intent.putExtra("requestCode", 207);
            v.sendBroadcast(intent);
        }
    }


    @Override
    public void onPageSelected(int position) {
        MessageActivity v = this.getView();

        if (v != null) {
            pos_current_tab = position;

            switch (position) {
                case 0:
                    UmengUtil.stat(v, "MsgCenterMsgTabClicked");
                    //cancel message new bubble
                    updateMessageNewsNumberInSubviewWhenOk();
                    break;

                case 1:
                    UmengUtil.stat(v, "MsgCenterNotificationTabClicked");
                    //cancel notify messageCnt bubble
                    updateNotificationNewsNumberInSubviewWhenOk();
                    break;

                case 2:
                    UmengUtil.stat(v, "MsgCenterLikeTabClicked");
                    //cancel liked messageCnt bubble
                    updateZanNewsNumberInSubviewWhenOk();
                    break;
            }
        }
    }

    @Override
    public void onHomeButtonClicked() {
        MessageActivity v = this.getView();
        if (v != null) {
            v.finish();
        }
    }
}
