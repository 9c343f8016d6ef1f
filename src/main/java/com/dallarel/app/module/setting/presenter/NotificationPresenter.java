/*
 * Reads and writes the user's push notification preferences and triggers a test push. Each public
 * method forwards to one of the two models built in attachView, and one shared receiver maps each
 * command's reply or error to view updates. onDestroy releases both models and nulls them, so the
 * request methods must not run afterwards.
 */
package com.dallarel.app.module.setting.presenter;

import android.content.Context;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.PushTestModel;
import com.dallarel.app.model.me.MyUserProfileModel;
import com.dallarel.app.module.SimpleDataReceiver;
import com.dallarel.app.module.setting.NotificationSettingActivity;
import com.tornerex.lib.framework.mvp.presenter.MvpBasePresenter;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.RequestHandler;

public class NotificationPresenter extends MvpBasePresenter<NotificationSettingActivity>{
    
	MyUserProfileModel userProfileModel;
    DataReceiver dataReceiver;
    PushTestModel pushTestModel;
    
    
    @Override
    public void attachView(NotificationSettingActivity view){
    	super.attachView(view);
    	dataReceiver = new DataReceiver(view);
    	userProfileModel = new MyUserProfileModel(new RequestHandler(dataReceiver));
    	pushTestModel = new PushTestModel(new RequestHandler(dataReceiver));
    }
    
    public void getSettingFromServer(){
    	userProfileModel.getPushPreferenceData();
    }
    
    /**
     * The six flags are passed to the model in this same order.
     */
    public void setPushPreference(boolean comment, boolean mail, boolean fans, boolean friend,
    		boolean system, boolean zan
    		) {
    	userProfileModel.setPushPreference(comment, mail, fans, friend, system, zan);
    }
    
    public void testPush(){
    	pushTestModel.testPush();
    }
	
	public void onDestroy(){
    	if(userProfileModel != null){
    		userProfileModel.destroy();
    		userProfileModel = null;
    	}		
		if(pushTestModel != null){
			pushTestModel.destroy();
			pushTestModel = null;
		}
	}
    
	private class DataReceiver extends SimpleDataReceiver {
		public DataReceiver(Context context) {
			super(context);
		}

		@Override
		public void onHandleData(AbstractProxyId id) {
			if(!isViewAttached()){
				return ;
			}
			switch (id.getCmd()) {
				case ReqCommand.REQ_GET_PUSH_PREFERENCE:
					// The view reads the fetched settings before its loading state is restored.
					getView().readSetting();
					getView().restoreState();
					break;
				case ReqCommand.REQ_SET_PUSH_PREFERENCE:
					// A saved preference is written to local data before the view confirms it and
					// restores its state.
					getView().updateLocalData();
					getView().setOk();
					getView().restoreState();
					break;
				case ReqCommand.REQ_PUSH_TEST:
					// The test state is set to 2 when the test push succeeds and to 0 when it
					// fails.
					getView().setTestState(2);
					break;
			}
		}

		@Override
		public void onHandleErr(AbstractProxyId id, int errCode, String errMsg) {
			super.onHandleErr(id, errCode, errMsg);
			if(!isViewAttached()){
				return ;
			}
			switch (id.getCmd()) {
				case ReqCommand.REQ_GET_PUSH_PREFERENCE:
					// A failed fetch only restores the view state; the settings shown are left
					// unchanged.
					getView().restoreState();
					break;
				case ReqCommand.REQ_SET_PUSH_PREFERENCE:
					// A failed save first rolls the view's switches back to their previous values,
					// then restores the loading state.
					getView().rollbackState();
					getView().restoreState();
					break;
				case ReqCommand.REQ_PUSH_TEST:
					getView().setTestState(0);
					break;
			}
		}
		
	}
}
