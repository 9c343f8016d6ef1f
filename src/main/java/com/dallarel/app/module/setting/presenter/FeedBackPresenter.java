/*
 * Sends user feedback together with a device report. sendFeedback passes the contact and content,
 * plus a text dump of locale, device, carrier, Android and app versions, channel and memory
 * status, to the feedback model. The receiver closes the screen with a thank-you message on
 * success, or resets the view state with an empty message on error. onDestroy releases the model
 * and nulls it, so sendFeedback must not run afterwards.
 */
package com.dallarel.app.module.setting.presenter;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.dallarel.app.DallarelApplication;
import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.FeedbackModel;
import com.dallarel.app.module.SimpleDataReceiver;
import com.dallarel.app.module.setting.FeedbackActivity;
import com.dallarel.util.UpdateApp;
import com.tornerex.lib.framework.mvp.presenter.MvpBasePresenter;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.dallarel.util.debug.PhoneUtil.MemoryStatus;

import java.util.Locale;

public class FeedBackPresenter extends MvpBasePresenter<FeedbackActivity> {

	FeedbackModel model;
	private DataReceiver dataReceiver;

	@Override
	public void attachView(FeedbackActivity view) {
		super.attachView(view);

		dataReceiver = new DataReceiver(view);
		model = new FeedbackModel(new RequestHandler(dataReceiver));
	}

	public void sendFeedback(String contact, String content) {
		// The device report is rebuilt on every send, on the calling thread.
		model.sendFeedback(contact, content, getDump());
	}
	
	public void onDestroy() {
		if(model != null) {
			model.destroy();
			model = null;
		}
	}

	private String getDump() {
		TelephonyManager tm = (TelephonyManager)DallarelApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        
        // Without a telephony service the whole report is an empty string, not a partial one.
        if(tm == null) {
            return "";
        }
        
		// Each fact sits on its own line with a label; for example, a device with a "CN" locale
		// starts with "Locale: CN".
		StringBuffer dump = new StringBuffer();
		String country = Locale.getDefault().getCountry();
		dump.append("Locale: " + country);
		dump.append("\nBrand: " + Build.BRAND);
		dump.append("\nModel: " + Build.MODEL);
		// The numeric operator code and the operator name are joined with a comma on one line.
		dump.append("\nNetwork operator: " + tm.getNetworkOperator()
				+ "," + tm.getNetworkOperatorName());
		dump.append("\nAndroid version: " + Build.VERSION.RELEASE);
		dump.append("\nOnTheRoad version: " + UpdateApp.getAPIVersionName(DallarelApplication.getInstance()));
		dump.append("\nOnTheRoad revision: " + UpdateApp.getChannelName());
		dump.append("\n" + MemoryStatus.getDump());
		return dump.toString();
	}
	
	private class DataReceiver extends SimpleDataReceiver{
		public DataReceiver(Context context) {
			super(context);
		}

		@Override
		public void onHandleData(AbstractProxyId id) {
			if(!isViewAttached()){
				return ;
			}
			switch(id.getCmd()){
				case ReqCommand.REQ_ADD_FEEDBACK:
					// On success the screen is closed first and the state then restored with the
					// thank-you text.
					getView().closeFeedbackSafely(true);
					getView().restoreState("发送成功，谢谢您的宝贵意见");
					break;
			}
		}

		@Override
		public void onHandleErr(AbstractProxyId id, int errCode, String errMsg) {
			super.onHandleErr(id, errCode, errMsg);
			if(!isViewAttached()){
				return ;
			}
			// Any failed command leaves the form open and restores the state with an empty
			// message.
			getView().restoreState("");
		}
		
	}

}
