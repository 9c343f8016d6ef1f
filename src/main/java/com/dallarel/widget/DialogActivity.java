/*
 * A dialog-styled screen with two buttons. OK opens MainActivity with the extra "from" set to
 * "localPush" and closes itself. Cancel runs the normal back handling, which then schedules a
 * one-shot wake-up alarm that broadcasts to LocalPushReceiver, but only when SvnSubmitController
 * reports a nonzero add-record count.
 */
package com.dallarel.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dallarel.activity.MainActivity;
import com.dallarel.activity.R;
import com.dallarel.app.broadcast.LocalPushReceiver;
import com.dallarel.framework.activity.AndroidDallarelActivity;
import com.dallarel.storage.datacache.SvnSubmitController;
import com.dallarel.util.debug.Dbg;

import java.util.Calendar;

public class DialogActivity extends AndroidDallarelActivity {

	Button btnCancel;
	Button btnOk;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_activity);
		btnCancel = (Button) findViewById(R.id.dialog_activity_btn_cancel);
		btnOk = (Button) findViewById(R.id.dialog_activity_btn_ok);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This path does not go through onBackPressed, so choosing OK never schedules the
				// alarm.
				goToPlaza();
			}
		});
	}

	private void goToPlaza() {
		Intent i = new Intent(this, MainActivity.class);
		i.putExtra("from", "localPush");
		startActivity(i);
		finish();
	}

	@Override
	protected int getRootIdForClean() {
		return -1;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Both the cancel button and the hardware back key reach this point, after the activity
		// has started finishing.
		setAlarmToLoalPushAtASpecificTime();
	}

	private void setAlarmToLoalPushAtASpecificTime() {
		try {
			// A zero count, or any exception while reading it, skips scheduling entirely.
			if (SvnSubmitController.getInstance().getAddRecordOpCnt() == 0) {
				return;
			}
		} catch (Exception e) {
			return;
		}
		Dbg.system("setAlarmToLoalPushAtASpecificTime");
		AlarmManager am;
		// Integer division, so the delay is 20 seconds.
		int sleep = 1200 / 60;
		am = (AlarmManager) getSystemService(ALARM_SERVICE);
		Calendar c = Calendar.getInstance();
		// 设置需要唤醒的时间
		c.setTimeInMillis(System.currentTimeMillis());
		// Calendar is lenient here, so overflow carries into the minute; at 12:00:50 the field
		// becomes 70, which rolls to 12:01:10.
		c.set(Calendar.SECOND, c.get(Calendar.SECOND) + sleep);
		Intent i = new Intent(this, LocalPushReceiver.class);
		// PendingIntent代表将要执行的intent
		PendingIntent pi = PendingIntent.getBroadcast(this, LocalPushReceiver.ALARM_ID, // requestCode
				i, PendingIntent.FLAG_UPDATE_CURRENT);
		// 设置一个闹钟，参数一为闹钟类型，闹钟在睡眠状态下会唤醒系统并执行提供的
		// PendingIntent，参数二为设置开始时间
		am.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pi);
	}

}
