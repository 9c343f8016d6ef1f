/*
 * Checks whether a newer app version exists for the about screen. attachView wires a receiver and
 * a version model, so it must run before checkNewVersion, which only fires the request. When the
 * reply for command 38 arrives, the receiver passes the model's update flag to the view.
 */
package com.dallarel.app.module.setting.presenter;

import android.content.Context;

import com.dallarel.app.model.NewVersionModel;
import com.dallarel.app.module.SimpleDataReceiver;
import com.dallarel.app.module.setting.AboutRoadOnActivity;
import com.tornerex.lib.framework.mvp.presenter.MvpBasePresenter;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.RequestHandler;

public class AboutRoadOnPresenter extends MvpBasePresenter<AboutRoadOnActivity> {
	
	private DataReceiver dataReceiver;
	private NewVersionModel model;
	
	@Override
	public void attachView(AboutRoadOnActivity view) {
		super.attachView(view);
		
		dataReceiver = new DataReceiver(view);
		model = new NewVersionModel(new RequestHandler(dataReceiver));
	}
	
	public void checkNewVersion(){
		model.checkNewVersion();
	}
	
	private class DataReceiver extends SimpleDataReceiver {

		public DataReceiver(Context context) {
			super(context);
		}

		@Override
		public void onHandleData(AbstractProxyId id) {
			// A reply that comes back after the view has detached is dropped, so getView is never
			// reached without a view.
			if(!isViewAttached()){
				return;
			}
			switch (id.getCmd()) {
				case 38:
					getView().updateTag(model.isUpdate());
					break;
			}
		}

		@Override
		public void onHandleErr(AbstractProxyId id, int errCode, String errMsg) {
			// Errors get only the shared base handling; the view is not told about a failed check.
			super.onHandleErr(id, errCode, errMsg);
		}
		
	}
}
