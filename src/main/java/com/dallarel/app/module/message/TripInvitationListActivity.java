/*
 * Hosts a MessageTripInvitationView, placing its content container as the only child of the
 * content layout. A MsgReceiver is registered for the news-message action while the activity is
 * resumed and unregistered on pause, and the view is destroyed along with the activity.
 * showTeamNewsNumber asks the view to update only when the notification store reports new team
 * messages.
 */
package com.dallarel.app.module.message;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.ViewGroup;

import com.dallarel.activity.R;
import com.dallarel.app.ModuleFactory;
import com.dallarel.app.NotificationDao;
import com.dallarel.app.notification.MsgReceiver;
import com.dallarel.framework.activity.AndroidDallarelActivity;

public class TripInvitationListActivity extends AndroidDallarelActivity {
	private ViewGroup contentView;
	private MessageTripInvitationView tripInvitation;
	private MsgReceiver recv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tripinvitation_list_main);
		init();
	}
	
	protected void init() {
		recv = new MsgReceiver();
		contentView = (ViewGroup) findViewById(R.id.content);
		// The null check keeps an existing view if init runs again, and removeAllViews then leaves
		// just this one container in the content layout.
		if(tripInvitation == null ) {
			tripInvitation = new MessageTripInvitationView(this);
		}
		contentView.removeAllViews();
        contentView.addView( tripInvitation.getContentContainer());
	}
	
	public void showTeamNewsNumber(Intent intent) {
		int newTeamMsgs = NotificationDao.getInstance().getNewTeamMsg();

		// A count of zero or less leaves the list as it is.
		if (newTeamMsgs > 0) {	
			if(tripInvitation != null) {
				tripInvitation.update();
			}
		}
	}

	
	@Override
	protected void onPause() {
		super.onPause();
		
		super.onPause();
		unregisterReceiver(recv);
	}

	@Override
	protected void onDestroy() {
		if(tripInvitation != null) {
			tripInvitation.destroy();
			tripInvitation = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dallarel.action.news.msg");
		registerReceiver(recv, filter);
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
	}
	
	@Override
	public void onBackPressed() {

		// When opened from a service, the main activity is started if needed before this screen
		// closes.
		if("service".equals(from)) {
			ModuleFactory.startMainActivityIfNecessary(this);
		} 

		super.onBackPressed();
	}

	@Override
	protected int getRootIdForClean() {
		return R.id.root;
	}
}
