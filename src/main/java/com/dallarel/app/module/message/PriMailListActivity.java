/*
 * Hosts a PriView inside the content container and adds a button that opens InputAtActivity to
 * compose mail. MsgReceiver is registered for the news action while the activity is resumed. On
 * each resume, PriView reloads if NotificationDao reports new private messages. Results from
 * started activities are routed to PriView by request code: a new chat message, a full reload
 * after sending mail, or a follow-status change. PriView is destroyed before the activity itself.
 */
package com.dallarel.app.module.message;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.dallarel.activity.R;
import com.dallarel.app.NotificationDao;
import com.dallarel.app.module.profile.InputAtActivity;
import com.dallarel.app.notification.MsgReceiver;
import com.dallarel.framework.activity.AndroidDallarelActivity;
import com.dallarel.widget.CommonButton;

public class PriMailListActivity extends AndroidDallarelActivity {
	
	private CommonButton btnEmail;
	private ViewGroup contentView;
	
	private PriView pri;
	private MsgReceiver recv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mail_list_main);
		init();
	}
	protected void init() {
		// Created once; registered in onResume and unregistered in onPause, so it is only
		// registered while the activity is in the foreground.
		recv = new MsgReceiver();
		contentView = (ViewGroup) findViewById(R.id.content);
		
		btnEmail = (CommonButton) findViewById(R.id.msgmain_mail);
		btnEmail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendMail();
			}
		});
		
		// The container is emptied before the view is added, so it holds only PriView's content.
		if (pri == null) {
			pri = new PriView(this);
		}
		
		contentView.removeAllViews();
		contentView.addView(pri.getContentContainer());
	}
	
	public void showMailNewsNumber(Intent mIntent) {
		// Reloads only when the count is above zero and pri exists; a count of 0 does nothing.
		int newNumber = NotificationDao.getInstance().getNewPM();
		if (newNumber > 0 && pri != null) {
			pri.update();
		}
	}
	
	private void sendMail() {
		Intent intent = new Intent(this, InputAtActivity.class);
		intent.putExtra("sendMail", true);
		// Request code 1418 is matched in onActivityResult, which then reloads PriView with
		// backToTop true.
		startActivityForResult(intent, 1418);
	}
	
	private void checkNewsNumberWhenBackFromChatMsg() {
		int newNumber = NotificationDao.getInstance().getNewPM();
		if (newNumber > 0 && pri != null) {
			pri.update();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(recv);
	}
	
	@Override
	protected void onDestroy() {
		// PriView is released before super.onDestroy runs.
		if (pri != null) {
			pri.destroy();
			pri = null;
		}
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter msgFilter = new IntentFilter();
		msgFilter.addAction("com.dallarel.action.news.msg");
		registerReceiver(recv, msgFilter);

		// Runs on every resume, including a return from another screen, and reloads only when
		// there are new messages.
		checkNewsNumberWhenBackFromChatMsg();
	}
	
	public void finish() {
		super.finish();
	}
	@Override
	protected int getRootIdForClean() { return R.id.root; }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (1419 == requestCode && 
				RESULT_OK == resultCode) {
			if (pri != null) {
				String content = data.getStringExtra("str");
				// -1 marks a missing userId, and then no chat update is made.
				long userId = data.getLongExtra("userId", -1);
				if (userId != -1) {
					pri.updateChatMsg(userId, content);
				}
			}
		} else if (1418 == requestCode && 
				RESULT_OK == resultCode) {
			if (pri != null) {
				pri.update(true);
			}
		} else if (requestCode == 1145 && resultCode == RESULT_OK) {
			// -1 marks a missing id; a missing follow_flag defaults to 0 before it is passed to
			// PriView.
			long follow_who = data.getLongExtra("id", -1);
			if (follow_who != -1 && pri != null) {
				int status = data.getIntExtra("follow_flag", 0);
				pri.chgFollowStatusByUserId(follow_who, status);
			}
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
}
