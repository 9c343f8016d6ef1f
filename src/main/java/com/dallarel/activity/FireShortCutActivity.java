/*
 * Answers a launcher's create-shortcut request. When started with ACTION_CREATE_SHORTCUT, it
 * returns RESULT_OK with the app name, the logo icon and an intent that opens SplashActivityMvp;
 * any other action gets RESULT_CANCELED.
 */
package com.dallarel.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.dallarel.activity.R;
import com.dallarel.app.module.SplashActivityMvp;

public class FireShortCutActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (Intent.ACTION_CREATE_SHORTCUT.equals(getIntent().getAction())) {
			Intent shortCutIntent = new Intent();

			// 快捷方式的名称
			shortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getResources().getString(R.string.app_name));
			
			// 快捷方式的图标
			Parcelable icon = Intent.ShortcutIconResource.fromContext(this, R.drawable.logo);
			shortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
			
			// 快捷方式的动作
			Intent mainIntent = new Intent(this, SplashActivityMvp.class);
			shortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, mainIntent);
			
			setResult(RESULT_OK, shortCutIntent);
		} else {
			setResult(RESULT_CANCELED);
		}
		
		// finish runs in both branches, so the result goes back to the caller at once and no UI is
		// shown.
		finish();
	}
}
