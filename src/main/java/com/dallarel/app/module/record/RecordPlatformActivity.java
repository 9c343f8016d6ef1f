/*
 * Binds a third-party account for the platform type given in the intent, then closes with a
 * result. onCreate shows the binding layout and starts binding through the inherited bindPlatform,
 * and each of the three callbacks finishes the activity. Success returns RESULT_OK with the
 * Account under the "type" extra. Cancel returns RESULT_CANCELED with the message, and failure
 * finishes without setting a result.
 */
package com.dallarel.app.module.record;

import android.content.Intent;
import android.os.Bundle;

import com.dallarel.activity.R;
import com.dallarel.app.module.PlatformActivity;
import com.dallarel.util.platform.BindingAccountManager;
import com.dallarel.widget.appbar.TornerexAppBar;

/**
 * 只绑定账号，不发布记录
 *
 */
public class RecordPlatformActivity extends PlatformActivity {
	
	protected int type;
	
	private TornerexAppBar appbar_normal;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.record_binding_main);
		
		appbar_normal = (TornerexAppBar) findViewById(R.id.appbar_normal);
		
		handleBindPlatform();
	}
	
	private void handleBindPlatform() {
		type = getIntent().getIntExtra("type", -1);
		
		BindingAccountManager.Account account = BindingAccountManager.getAccount(type);
		// When no account is found for the type, the screen stays open and no binding starts.
		if (account != null) {
			appbar_normal.setTitle(this.getString(R.string.bind, account.getAccountName(this)));
			bindPlatform(account);
		}
	}
	
	@Override
	public void onBindPlatformOK(BindingAccountManager.Account account) {
		super.onBindPlatformOK(account);
		
		Intent data = new Intent();
		data.putExtra("type", account);
		setResult(RESULT_OK, data);
		finish();
	}
	
	@Override
	public void onBindPlatformCancel(BindingAccountManager.Account account, String msg) {
		super.onBindPlatformCancel(account, msg);
		
		Intent data = new Intent();
		data.putExtra("msg", msg);
		setResult(RESULT_CANCELED, data);
		finish();
	}
	
	@Override
	public void onBindPlatformFailed(BindingAccountManager.Account account, int code, String msg) {
		super.onBindPlatformFailed(account, code, msg);
		finish();
	}

	@Override
	protected int getRootIdForClean() {
		return R.id.view_root;
	}
}
