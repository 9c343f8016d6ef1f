/*
 * Returns the chosen gender to the caller: the type string is put into the launching intent under
 * "g", the result is set to RESULT_OK, and the activity finishes.
 */
package com.dallarel.app.module.setting.presenter;

import android.app.Activity;
import android.content.Intent;

import com.dallarel.app.module.setting.V4SettingGenderActivity;
import com.tornerex.lib.framework.mvp.presenter.MvpBasePresenter;

public class V4SettingGenderPresenter extends MvpBasePresenter<V4SettingGenderActivity> 
														implements V4SettingGenderActivity.UICallback {
	
	@Override
	public void onSexClicked(String type) {
		Intent intent = getView().getIntent();
		intent.putExtra("g", type);
		getView().setResult(Activity.RESULT_OK, intent);
		getView().finish();
	}
	
}
