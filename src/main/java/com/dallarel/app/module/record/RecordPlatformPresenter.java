/*
 * Drives the binding screen. On create it reads the integer "type" extra, looks up the matching
 * account, titles the app bar with the account name and asks the view to bind it. Each bind
 * outcome closes the screen. Success returns RESULT_OK with the account, and cancel returns
 * RESULT_CANCELED with the message. Failure shows the message in an error bar first. Each step
 * does nothing once the view is gone.
 */
package com.dallarel.app.module.record;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dallarel.activity.R;
import com.dallarel.app.module.PlatformPresenter;
import com.dallarel.util.platform.BindingAccountManager;

public class RecordPlatformPresenter extends PlatformPresenter<RecordPlatformActivityMvp> implements RecordPlatformActivityMvp.UICallback {

	/**
	 * Holds the account type read from the intent in onCreate, or -1 when the extra is absent.
	 */
	protected int type;

	protected RecordPlatformPresenter(Context context) {
		super(context);
	}
	
	public static RecordPlatformPresenter createPresenter(Context context) {
		return new RecordPlatformPresenter(context);
	}

	@Override
	public void onCreate() {
		RecordPlatformActivityMvp view = getView();
		if (view != null) {
			type = view.getIntent().getIntExtra("type", -1);
			BindingAccountManager.Account account = BindingAccountManager.getAccount(type);
			// When getAccount returns null for the type, nothing is titled or bound and the screen
			// stays open.
			if (account != null) {
				view.setAppbarTitle(R.string.bind, account.getAccountName(view));
				view.bindPlatform(account);
			}
		}
	}

	@Override
	public void onBindPlatformOK(BindingAccountManager.Account type) {
		super.onBindPlatformOK(type);
		RecordPlatformActivityMvp view = getView();
		if (view != null) {
			Intent data = new Intent();
			// The "type" extra carries the Account value itself, not the integer read in onCreate.
			data.putExtra("type", type);
			view.setResult(Activity.RESULT_OK, data);
			view.finish();
		}
	}

	@Override
	public void onBindPlatformCancel(BindingAccountManager.Account type, String msg) {
		super.onBindPlatformCancel(type, msg);
		RecordPlatformActivityMvp view = getView();
		if (view != null) {
			Intent data = new Intent();
			data.putExtra("msg", msg);
			view.setResult(Activity.RESULT_CANCELED, data);
			view.finish();
		}
	}

	/**
	 * This outcome sets no result, so the caller gets the default RESULT_CANCELED with no data.
	 */
	@Override
	public void onBindPlatformFailed(BindingAccountManager.Account type, int errCode, String msg) {
		RecordPlatformActivityMvp view = getView();
		if (view != null) {
			view.showToastBarError(msg);
			view.finish();
		}
	}
	
}
