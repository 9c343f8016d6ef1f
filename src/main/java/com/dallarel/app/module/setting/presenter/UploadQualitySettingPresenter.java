/*
 * Stores the upload quality picked on the settings screen: when the view reports OK with an option
 * index, that index is written straight to AppConfig.setUploadQ.
 */
package com.dallarel.app.module.setting.presenter;

import com.dallarel.app.module.setting.UploadQualitySettingActivity;
import com.dallarel.config.AppConfig;
import com.tornerex.lib.framework.mvp.presenter.MvpBasePresenter;

public class UploadQualitySettingPresenter extends MvpBasePresenter<UploadQualitySettingActivity> 
														implements UploadQualitySettingActivity.UICallback {
	/**
	 * OK键的回调函数
	 */
	@Override
	public void onOkClicked(int index) {
		AppConfig.setUploadQ(index);
	}
	
}
