/*
 * Runs the platform-binding screen. It inflates the layout and keeps the app bar, then hands
 * control to its presenter's onCreate, which titles the bar and starts binding.
 */
package com.dallarel.app.module.record;

import android.os.Bundle;

import com.dallarel.activity.R;
import com.dallarel.app.module.PlatformActivityMvp;
import com.dallarel.widget.appbar.TornerexAppBar;
import com.tornerex.lib.framework.mvp.presenter.MvpPresenter;

public class RecordPlatformActivityMvp extends PlatformActivityMvp {
	
	private TornerexAppBar appbar_normal;

	interface UICallback {
		public void onCreate();
	}

	/**
	 * True only for a RecordPlatformPresenter, which implements UICallback, so the cast in
	 * onCreate cannot fail.
	 */
	private boolean validate() {
		return presenter != null && presenter instanceof RecordPlatformPresenter;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.record_binding_main);

		// This lookup must come before the presenter callback, because that callback calls
		// setAppbarTitle, which uses this field.
		appbar_normal = (TornerexAppBar) findViewById(R.id.appbar_normal);

		if (validate())
			((UICallback)presenter).onCreate();
	}
	
	@Override
	protected MvpPresenter createPresenter() {
		return new RecordPlatformPresenter(this);
	}
	
	public void setAppbarTitle(int res, CharSequence accountName) {
		appbar_normal.setTitle(getString(res, accountName));
	}
}
