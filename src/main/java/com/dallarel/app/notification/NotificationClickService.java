package com.dallarel.app.notification;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dallarel.activity.R;
import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.me.MyTripInvitationMessageModel;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.IDataReceiver;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.service.notification.TornerexNotification;
import com.tornerex.lib.service.notification.TornerexNotificationManager;

public class NotificationClickService extends Service implements IDataReceiver {
	public static final String ARG_MESSAGE = "message";
	public static final String ARG_TITLE = "title";
	public static final String ARG_ACTION = "userAction";
	public static final String ARG_TARGET_INTENT = "targetIntent";
	public static final String ARG_MESSAGE_ID = "messageId";
	public static final String ARG_MESSAGE_TYPE = "messageType";
	public static final String ARG_REQUEST_CODE = "requestCode";
	public static final String ARG_TOUR_ID = "tourId";
	public static final String ARG_RECORD_ID = "recordId";
	public static final String ARG_STICKER_ID = "stickerId";
	
	//通用
	public static final String ACTION_CLEAR_INBOX = "clearInbox";
	
	//组队
	public static final String ACTION_ACCEPT_INVITATION = "acceptInvitation";
	public static final String ACTION_IGNORE_INVITATION = "ignoreInvitation";
	
	//评论
	public static final String ACTION_LIKE_RECORD = "likeRecord";
	public static final String ACTION_COMMENT_RECORD = "commentRecord";
	
	//贴纸
	public static final String ACTION_COMMENT_STICKER = "commentSticker";
	public static final String ACTION_GOOD_STICKER = "goodSticker";

	private int notifyId;
	private String title;
	private String message;
	private Intent targetIntent;
	
	private RequestHandler handler;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onCreate() {}
	
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		
		if (intent == null) return;
		notifyId = intent.getIntExtra(ARG_REQUEST_CODE, -1);
		handler = new RequestHandler(this);
		
		title = intent.getStringExtra(ARG_TITLE);
		message = intent.getStringExtra(ARG_MESSAGE);
		targetIntent = intent.getParcelableExtra(ARG_TARGET_INTENT);
		
		String action = intent.getStringExtra(ARG_ACTION);
		if (action.equals(ACTION_ACCEPT_INVITATION)) {
			Long messageId = Long.valueOf(intent.getStringExtra(ARG_MESSAGE_ID));
			Long tourId = Long.valueOf(intent.getStringExtra(ARG_TOUR_ID));
			Integer messageType = Integer.valueOf(intent.getStringExtra(ARG_MESSAGE_TYPE));
			
			joinTeam(messageId, messageType, tourId);
			NotificationInbox.clearInbox(notifyId);
			
		} else if (action.equals(ACTION_IGNORE_INVITATION)) {
			Long messageId = Long.valueOf(intent.getStringExtra(ARG_MESSAGE_ID));
			Long tourId = Long.valueOf(intent.getStringExtra(ARG_TOUR_ID));
			Integer messageType = Integer.valueOf(intent.getStringExtra(ARG_MESSAGE_TYPE));
			
			rejectInvitation(messageId, messageType, tourId);
			NotificationInbox.clearInbox(notifyId);
			
		} else if (action.equals(ACTION_CLEAR_INBOX)) {
			NotificationInbox.clearInbox(notifyId);
			startActivity(targetIntent);
			
		}
	}
	
	private void joinTeam(long messageId, int messageType, long tourId) {
		MyTripInvitationMessageModel model = new MyTripInvitationMessageModel(handler, 20);
		model.processJoinRequest(messageId, messageType, tourId, true);
	}
	
	private void rejectInvitation(long messageId, int messageType, long tourId) {
		MyTripInvitationMessageModel model = new MyTripInvitationMessageModel(handler, 20);
		model.processJoinRequest(messageId, messageType, tourId, false);
	}
	
	@Override
	public void onHandleData(AbstractProxyId id) {
		switch(id.getCmd()) {
		case ReqCommand.REQ_PROCESS_INVITE_REQUEST:
			
			TornerexNotification notice = new TornerexNotification(this);
			notice.setSmallIcon(R.drawable.icon_small_zls);
			notice.setColor(getResources().getColor(R.color.blue_icon));
			notice.setContentText(message);
			notice.setContentTitle(title);
			notice.setContentIntent(PendingIntent.getActivity(this, notifyId, targetIntent, PendingIntent.FLAG_UPDATE_CURRENT));
	 		
			if (notifyId != 0) TornerexNotificationManager.getInstance(this).show(notifyId, notice);
			
			break;
		}
	}

	@Override
	public void onHandleErr(AbstractProxyId id, int err, String errmsg) {
		switch(id.getCmd()) {
		case ReqCommand.REQ_PROCESS_INVITE_REQUEST:
			
			break;
		}
	}
	@Override
	public void onPreHandleData(AbstractProxyId id, int err, String errmsg) {
		onHandleErr(id, err, errmsg);
	}
}
