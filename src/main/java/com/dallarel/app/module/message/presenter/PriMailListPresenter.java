/*
 * Presents the private mail thread list through a MyMailThreadsModel, created in onViewInit with a
 * RequestHandler that points back at this presenter. Responses return through onHandleData or
 * onHandleErr, keyed by the request command. Success handlers push model.getUIData() to the
 * activity, while failures reset the refresh or load-more indicators before passing the error to
 * the activity's common handler. Results returned from the contacts screen, the chat screen and
 * request code 1145 patch or reload the list. A successful full load also clears the stored
 * new-mail counter and its system notification through the static clearMailNewsNumber.
 */
package com.dallarel.app.module.message.presenter;

import android.app.Activity;
import android.content.Intent;

import com.dallarel.app.ModuleFactory;
import com.dallarel.app.NotificationDao;
import com.dallarel.app.DallarelApplication;
import com.dallarel.app.broadcast.INotificationConstants;
import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.me.MyMailThreadsModel;
import com.dallarel.app.module.message.view.ChatMsgActivity;
import com.dallarel.app.module.message.view.PriMailListActivity;
import com.dallarel.app.module.profile.ContactsActivity;
import com.dallarel.data.MailThread;
import com.dallarel.data.PrivateMail;
import com.dallarel.framework.ICommonConstants;
import com.tornerex.lib.framework.mvp.presenter.MvpBasePresenter;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.IDataReceiver;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.service.notification.TornerexNotificationManager;

import java.util.List;

public class PriMailListPresenter extends MvpBasePresenter<PriMailListActivity> 
        implements IDataReceiver, PriMailListActivity.Callback, ICommonConstants, INotificationConstants {
    /**
     * Assigned in onViewInit, so every handler that touches it depends on onViewInit having run
     * first.
     */
    private MyMailThreadsModel model;
    

    @Override
    public void onHandleData(AbstractProxyId proxy) {
        PriMailListActivity activity = getView();
        if(null != activity){
            int cmd = proxy.getCmd();
            switch(cmd){
            
                case ReqCommand.REQ_GET_MY_MAIL_THREADS:{
                    // Each successful full reload resets the new-mail counter and its notification
                    // before the list is drawn.
                    clearMailNewsNumber();
                    activity.notifyRefreshComplete();
                    activity.setDataPage(model.getUIData());
                    activity.loadingOk();
                    // An empty result still goes through setDataPage and loadingOk before the
                    // empty view is shown.
                    if(model.getUIData().size() == 0){
                        activity.showEmptyView();
                    }
                    break;
                }
                
                case ReqCommand.REQ_MORE_MY_MAIL_THREADS:{
                    activity.notifyRefreshComplete();
                    activity.setDataPage(model.getUIData());
                    break;
                }
                    
                // Delete and follow-status responses only redraw the list from the model's current
                // data.
                case ReqCommand.REQ_DEL_MY_MAIL_THREADS:
                case ReqCommand.REQ_SET_USER_FOLLOW:{
                    activity.setDataPage(model.getUIData());
                    break;
                }
                    
            } 
        }
    }

    @Override
    public void onHandleErr(AbstractProxyId proxy, int errCode, String errMsg) {
        PriMailListActivity activity = getView();
        if(null != activity){
            int cmd = proxy.getCmd();
            switch(cmd){
                case ReqCommand.REQ_GET_MY_MAIL_THREADS:{
                    activity.notifyRefreshFailed();
                    activity.loadingError();
                    break;
                }
                    
                case ReqCommand.REQ_MORE_MY_MAIL_THREADS:{
                    activity.notifyMoreFailed();
                    activity.loadingOk();
                    break;
                }
            }
            
            // Runs for every failed command, including ones with no case above, after the
            // command-specific indicator resets.
            activity.handleCommonError(cmd, errCode, errMsg);
        }
    }

    @Override
    public void onPreHandleData(AbstractProxyId proxy, int errCode, String errMsg) {
        
    }

    
    @Override
    public void onViewInit() {
        RequestHandler reqHandler = new RequestHandler(this);
        model = new MyMailThreadsModel(reqHandler, 20);
        
        PriMailListActivity activity = getView();
        if(null != activity){
            activity.loading();
            // The loading state is shown before the first request; the response ends it through
            // loadingOk or loadingError in the handlers above.
            model.refresh();
        }
        
    }

    @Override
    public void onViewResume() {
        PriMailListActivity activity = getView();
        if(null != activity){
            // Paired with the unregister call in onViewPause, so the receiver is registered only
            // between resume and pause.
            activity.registerBroadacastReceiver();
        }
    }

    @Override
    public void onViewPause() {
        PriMailListActivity activity = getView();
        if(null != activity){
            activity.unregisterBroadacastReceiver();
        }
    }

    @Override
    public void onRetryLoading() {
        PriMailListActivity activity = getView();
        if(null != activity){
            activity.loading();
            model.refresh();
        }
    }

    @Override
    public void onMsgButtonClicked() {
        PriMailListActivity activity = getView();
        if(null != activity){
            Intent it = new Intent(activity, ContactsActivity.class);
            // Request code 1418 is matched in onActivityResult, where a RESULT_OK return triggers
            // a full refresh.
            activity.startActivityForResult(it, 1418);
        }
        
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        PriMailListActivity activity = getView();
        if(null != activity){
            // Code 1419 comes from onViewTheThreads, and the returned text is written into the
            // matching thread so the list updates without a reload. For example, userId 42 with
            // str "hi" sets txt on the first thread whose other user has id 42 and redraws; if no
            // thread matches, nothing changes.
            if (1419 == requestCode && resultCode == Activity.RESULT_OK) {
                String mailstr = data.getStringExtra("str");
                long userId = data.getLongExtra("userId", -1);
                if (-1 == userId) {
                    return;
                }

                List<MailThread> mails = model.getUIData();
                if (null == mails) {
                    return;
                }
                int size = mails.size();
                // With no threads loaded there is nothing to patch, so the list is fetched again
                // instead.
                if (0 == size) {
                    model.refresh();
                    return;
                }
                for (int index = 0; index < size; index++) {
                    if (mails.get(index).getWithUser().userid == userId) {
                        mails.get(index).txt = mailstr;
                        activity.setDataPage(mails);
                        return;
                    }
                }

            }
            else if (1418 == requestCode && resultCode == Activity.RESULT_OK) {
                model.refresh();
            }
            else if (requestCode == 1145) {
                if (resultCode == Activity.RESULT_OK) {
                    long userId = data.getLongExtra("id", -1);
                    if (userId != -1) {
                        int followFlag = data.getIntExtra("follow_flag", 0);
                        if(model.chgFollowStatusByUserId(userId, followFlag)){
                            activity.setDataPage(model.getUIData());
                        }

                    }
                }
            }
        }
    }

    @Override
    public void onLoadMore() {
        if(model.hasMoreData()){
            model.getMore();
            getView().showLoadingMore();
        }
    }

    @Override
    public void onRefresh() {
        model.refresh();
    }

    @Override
    public void onDelMails(long id) {
    	// The list is redrawn when the delete response reaches onHandleData.
    	model.delete(id);
    }

    @Override
    public void onViewTheThreads(long id, String name) {
        PriMailListActivity activity = getView();
        if(null != activity){
            Intent intent = new Intent(activity, ChatMsgActivity.class);
            intent.putExtra("userid", id);
            intent.putExtra("username", name);
            // Started for result with code 1419, so the last message text can be written back into
            // this thread in onActivityResult.
            activity.startActivityForResult(intent, 1419);
        }
    }

    @Override
    public void onHeadClicked(PrivateMail pm) {
        PriMailListActivity activity = getView();
        if(null != activity && null != pm){
            ModuleFactory.getInstance().startProfileActivity(activity,pm.getWithUser().userid);
        }
    }

	@Override
	public void onShowMailNewsNumber(Intent intent) {
		// Reloads only when the stored new private-mail count is positive.
		int msgNewCnt = NotificationDao.getInstance().getNewPM();
		if (msgNewCnt > 0) {
			model.refresh();
		}
	}

	/** 
	清空信件消息数
	*/
	public static void clearMailNewsNumber() {
		// Both counts are read before either is written, and the private-mail count is subtracted
		// from the overall count so other kinds keep theirs. For example, 5 new messages of which
		// 3 are private mails become 2 and 0.
		int msgNewCnt = NotificationDao.getInstance().getNewMsg();
		int msgPMCnt = NotificationDao.getInstance().getNewPM();
		NotificationDao.getInstance().putNewPM(0);
		NotificationDao.getInstance().putNewMsg(msgNewCnt - msgPMCnt);

		// Code 201 is used for both the broadcast and clearNotify, so receivers and the system
		// notification are cleared together.
		Intent broadcast = new Intent("com.dallarel.action.ClearNotificationInbox");
		broadcast.putExtra("requestCode", 201);
		DallarelApplication.getInstance().sendBroadcast(broadcast);
		
		//clear the notification
		TornerexNotificationManager
				.getInstance(DallarelApplication.getInstance())
				.clearNotify(201);
	}

}
