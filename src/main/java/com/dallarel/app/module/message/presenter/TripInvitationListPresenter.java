/*
 * Presents the trip invitation list through a MyTripInvitationMessageModel, built in onViewInit
 * with a RequestHandler aimed back at this presenter. The model loads pages, handles scheme
 * requests and deletes messages, and each response returns through onHandleData or onHandleErr
 * keyed by the command. Both handlers end the loading state first, then adjust the refresh,
 * load-more or error indicators per command and redraw from model.getUIData(). A successful first
 * load or update resets the stored team-message counter and its notification through the static
 * clearTeamNewsNumber. The back handler routes to MainActivity when the screen was opened with
 * "from" set to "service".
 */
package com.dallarel.app.module.message.presenter;

import android.content.Intent;

import com.dallarel.activity.MainActivity;
import com.dallarel.app.NotificationDao;
import com.dallarel.app.DallarelApplication;
import com.dallarel.app.broadcast.INotificationConstants;
import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.RequestForScheme;
import com.dallarel.app.model.me.MyTripInvitationMessageModel;
import com.dallarel.app.module.message.mvp.MessageUIListener;
import com.dallarel.app.module.message.view.TripInvitationListActivity;
import com.tornerex.lib.framework.mvp.presenter.MvpBasePresenter;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.IDataReceiver;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.service.notification.TornerexNotificationManager;

public class TripInvitationListPresenter extends MvpBasePresenter<TripInvitationListActivity> 
        implements IDataReceiver, TripInvitationListActivity.Callback, INotificationConstants, MessageUIListener {
    /**
     * Assigned in onViewInit, so every handler using it depends on that having run first.
     */
    protected MyTripInvitationMessageModel model;

    @Override
    public void onHandleData(AbstractProxyId proxy) {
        TripInvitationListActivity activity = getView();
        if(null != activity){
            activity.loadingOk();
            int cmd = proxy.getCmd();
            switch(cmd){
                case ReqCommand.REQ_GET_ACTION_USERMSG_GET_TRIPINVITATIONS:
                case ReqCommand.REQ_GET_ACTION_USERMSG_UPDATE_TRIPINVITATIONS:{
                    // Both the first load and an update reset the team counter before the list is
                    // drawn.
                    clearTeamNewsNumber();
                    activity.notifyRefreshComplete();
                    // An empty result shows only the empty view, and setDataPage is skipped in
                    // that case.
                    if(model.getUIData().size() == 0){
                        activity.showEmptyView();
                    }
                    else {
                        activity.setDataPage(model.getUIData());
                    }
                    break;
                }
                    
                case ReqCommand.REQ_GET_ACTION_USERMSG_MORE_TRIPINVITATIONS:{
                    activity.notifyRefreshComplete();
                    activity.setDataPage(model.getUIData());
                    break;
                }
                    
				// Invitation processing and message deletion only redraw the list from the model's
				// current data.
				case ReqCommand.REQ_PROCESS_INVITE_REQUEST:
				case ReqCommand.REQ_DELETE_MESSAGE: {
					activity.setDataPage(model.getUIData());
					break;
				}
				
            }
        }
    }

    @Override
    public void onHandleErr(AbstractProxyId proxy, int errCode, String errMsg) {
        TripInvitationListActivity activity = getView();
        if(null != activity){
        	// loadingOk runs for every failure; the first-load and update branch below then calls
        	// loadingError after it.
        	activity.loadingOk();
            int cmd = proxy.getCmd();
            switch(cmd){
                case ReqCommand.REQ_GET_ACTION_USERMSG_GET_TRIPINVITATIONS:
                case ReqCommand.REQ_GET_ACTION_USERMSG_UPDATE_TRIPINVITATIONS:{
                    activity.notifyRefreshFailed();
                    activity.loadingError();
                    break;
                }
                    
                case ReqCommand.REQ_GET_ACTION_USERMSG_MORE_TRIPINVITATIONS:{
                    activity.notifyMoreFailed();
                    activity.loadingOk();
                    break;
                }
            }
            
            // Passed to the common error handler for every command, including invitation and
            // delete failures that have no case above.
            activity.handleCommonError(proxy.getCmd(), errCode, errMsg);
        }
    }

    @Override
    public void onPreHandleData(AbstractProxyId proxy, int errCode, String errMsg) {
        
    }

    @Override
    public void onViewInit() {
        RequestHandler reqHandler = new RequestHandler(this);
        model = new MyTripInvitationMessageModel(reqHandler, 20);

        TripInvitationListActivity activity = getView();
        if(null != activity){
            activity.loading();
            model.refresh();
        }
    }
    
    @Override
    public void onViewResume() {
        TripInvitationListActivity activity = getView();
        if(null != activity){
            // Paired with the unregister in onViewPause, so the receiver is registered only
            // between resume and pause.
            activity.registerBroadacastReceiver();
        }
    }

    @Override
    public void onViewPause() {
        TripInvitationListActivity activity = getView();
        if(null != activity){
            activity.unregisterBroadacastReceiver();
        }
    }

    @Override
    public void onBackPressedClicked() {
        TripInvitationListActivity activity = getView();
        if(null != activity){

            String from = activity.getIntent().getStringExtra("from");
            // The literal is compared first, so a missing "from" extra (null) skips the
            // MainActivity launch and only finishes.
            if ("service".equals(from)) {
                if (!MainActivity.isAlive()) {
                    Intent i = new Intent(activity, MainActivity.class);
                    activity.startActivity(i);
                } else {
                    Intent i = new Intent(activity, MainActivity.class);
                    // With MainActivity alive, these flags bring its existing instance forward and
                    // clear the activities above it.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(i);
                }
            }

            activity.finish();
        }
        
    }

    @Override
    public void onRetryLoading() {
        TripInvitationListActivity activity = getView();
        if(null != activity){
            activity.loading();
            model.refresh();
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
	public void requestScheme(RequestForScheme requestForScheme) {
		model.request(requestForScheme);
	}

	@Override
	public void deleteMessage(long messageId) {
		model.deleteMessage(messageId);
	}

	@Override
	public void onShowTeamNewsNumber(Intent intent) {
		int msgNewCnt = NotificationDao.getInstance().getNewTeamMsg();
		// Reloads only when the stored team-message count is positive.
		if (msgNewCnt > 0) {
			model.refresh();
		}
		
	}
	
	public static void clearTeamNewsNumber() {
		int notifyNewCnt = NotificationDao.getInstance().getNewNotify();
		// Both counts are read before either is written, and the team count is subtracted from the
		// overall notify count. For example, 7 notifications of which 4 are team messages become 3
		// and 0.
		int msgPMCnt = NotificationDao.getInstance().getNewTeamMsg();
		NotificationDao.getInstance().putNewTeamMsg(0);
		NotificationDao.getInstance().putNewNotify(notifyNewCnt - msgPMCnt);

		Intent broadcast = new Intent("com.dallarel.action.ClearNotificationInbox");
		// Code 203 is used for both the broadcast and clearNotify, so receivers and the system
		// notification are cleared together.
		broadcast.putExtra("requestCode", 203);
		DallarelApplication.getInstance().sendBroadcast(broadcast);
		
		// clear the notification
		TornerexNotificationManager
		.getInstance(DallarelApplication.getInstance())
		.clearNotify(203);
	}
}
