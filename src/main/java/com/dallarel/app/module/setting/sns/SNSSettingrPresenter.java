/*
 * Turns switch changes into bind or unbind actions and reacts to the network replies. Turning a
 * switch on starts a bind: WeChat through a WeChat SDK auth request, Sina and Tencent through the
 * inherited bindPlatform. Turning off a bound account is refused for the account type the user
 * logged in with. Otherwise the view asks for confirmation, and then MyUserProfileModel sends the
 * unbind request, whose result arrives in onHandleData or onHandleErr. Most outcomes end with the
 * view redrawing its switches from AccountConfig, so the switches follow the stored binding state
 * rather than the user's tap.
 */
package com.dallarel.app.module.setting.sns;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dallarel.activity.R;
import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.me.MyUserProfileModel;
import com.dallarel.app.module.PlatformPresenter;
import com.dallarel.app.module.record.RecordPlatformActivityMvp;
import com.dallarel.config.AccountConfig;
import com.dallarel.util.ToastUtil;
import com.dallarel.util.platform.BindingAccountManager.Account;
import com.dallarel.util.platform.ExternalAccountUserInfo;
import com.dallarel.util.platform.wechat.WXObject;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.IDataReceiver;
import com.dallarel.storage.preference.SharedPreferenceUtil;

public class SNSSettingrPresenter extends PlatformPresenter<SNSSettingActivityMvp> implements IDataReceiver, SNSSettingActivityMvp.UICallback {

	/**
	 * Set by wxLogin; the reply is processed later in onResume through WXObject.
	 */
	private IWXAPI api;
	/**
	 * Created in onCreate and released in onDestroy; onAlertDialogPositiveButton needs it non-null
	 * in between.
	 */
	MyUserProfileModel model;
	boolean isAlive = true;
	
	protected SNSSettingrPresenter(Context context) {
		super(context);
	}
	
	public static SNSSettingrPresenter createPresenter(Context context) {
		return new SNSSettingrPresenter(context);
	}
	
	@Override
	public void onHandleData(AbstractProxyId proxyId) {
		super.onHandleData(proxyId);
		
		SNSSettingActivityMvp view = getView();
 		if(view != null) {
 			// Both unbind commands get the same handling; other commands are left to the
 			// superclass.
 			switch (proxyId.getCmd()) {
				case ReqCommand.REQ_UNBIND_SNS:
				case ReqCommand.REQ_UNBIND_PLATFORM:
					view.updateSnsState();
					view.showToastBarOk(view.getResources().getString(R.string.bind_unbind_succeed));
					view.dismissDialog();
					break;

				default:
					break;
			}
 		}
	}
 	
 	@Override
	public void onHandleErr(AbstractProxyId proxyId, int errCode, String errMsg) {
		super.onHandleErr(proxyId, errCode, errMsg);
		
		SNSSettingActivityMvp view = getView();
 		if(view != null) {
 			// On failure the binding is unchanged, so the redraw turns the switch back on, and no
 			// success toast is shown.
 			switch (proxyId.getCmd()) {
				case ReqCommand.REQ_UNBIND_SNS:
				case ReqCommand.REQ_UNBIND_PLATFORM:
					view.updateSnsState();
					view.dismissDialog();
					break;

				default:
					break;
			}
 		}
	}
 	
 	@Override
	public void onPreHandleData(AbstractProxyId proxyId, int errCode, String errMsg) { }

	@Override
	public void onCreate() {
		model= new MyUserProfileModel(mRequestHandler);
		isAlive = true;
	}
	
	@Override
	public void onResume() {
		SNSSettingActivityMvp view = getView();
		if(view != null) {
			// A new WXObject is built on each resume to process any stored WeChat auth reply, such
			// as one that arrives after returning from wxLogin.
			WXObject wxObject = new WXObject(view);
	    	wxObject.handleLoginResp();
		}
	}
	
	

	@Override
	public void onResult(int requestCode, int resultCode, Intent data) {
		SNSSettingActivityMvp view = getView();
		if(view != null) {
			switch (requestCode) {
			// The request code invokeBindWebviewActivity uses when it launches
			// RecordPlatformActivityMvp.
			case 1135:
				if (resultCode == Activity.RESULT_OK) {
					view.showToastBarOk(view.getResources().getString(R.string.bind_succeed));
				} else if (resultCode == Activity.RESULT_CANCELED && data != null) {
					String msg = data.getStringExtra("msg");
					if (msg != null && msg.trim().length() > 0) {
						view.showToastBarError(msg);
					}
				}
				break;

			default:
				break;
			}
			// Runs for every request code and result.
			view.updateSnsState();
		}
	}
	
	@Override
	public void onStateChangedListener(View view, boolean isOpen) {
		Account account = (Account) view.getTag();
		if(isOpen) {
			bindSnsPlatform(account);
		} else {
			// Turning off an account that is not bound does nothing, because the switch already
			// matches the stored state.
			if(AccountConfig.isBind(account)) {
				unbindSnsPlatform(account);
			}
		}
	}

	@Override
	public void onAlertDialogPositiveButton(Account type) {
		SNSSettingActivityMvp view = getView();
		if(view != null) {
	        // The progress dialog cannot be cancelled, so it stays up until onHandleData or
	        // onHandleErr closes it.
	        String msg = view.getString(R.string.dialog_unbinding, type.getAccountName(view));
	        view.setProgressDialogContent(msg);
	        view.setProgressDialogCancelable(false);
	        model.unbindSnsPlatform(type.getId());
		}
	}

	@Override
	public void onBackPressed() {
		SNSSettingActivityMvp view = getView();
		if(view != null) {
			// Reuses the launching intent and adds type=ok, so leaving by back always returns
			// RESULT_OK.
			Intent i = view.getIntent();
			i.putExtra("type", "ok");
			view.setResult(Activity.RESULT_OK, i);
			view.finish();
			isAlive = false;
		}
	}

	@Override
	public void onDestroy() {
		if (model != null) {
			model.destroy();
			model = null;
		}
		
	}
	
	
	private void bindSnsPlatform(Account review) {
		SNSSettingActivityMvp view = getView();
		if(view != null) {
			// A null tag or an already bound account needs no work.
			if (review == null || AccountConfig.isBind(review)) {
		        return;
		    }

		    switch (review) {
		        case WeChat:
		            invokeBindWx(view);
		            break;
		        case Sina:
		        case Tencent:
		            bindPlatform(review);
		            break;
		    }
		}
	}
	
	private void unbindSnsPlatform(Account type) {
		SNSSettingActivityMvp view = getView();
		if(view != null) {
			String userType = AccountConfig.getUserType();

		    // 不能解除相关登录方式的绑定
		    if (userType.equals("sina_weibo") && type == Account.Sina) {
		        view.updateSnsState();
		        ToastUtil.toastBarError("您是使用\"新浪微博帐号\"登录的，不能解除新浪微博绑定", null);
		    } else if (userType.equals("qq") && type == Account.Tencent) {
		        view.updateSnsState();
		        ToastUtil.toastBarError("您是使用\"QQ帐号\"登录的，不能解除QQ绑定", null);
		    } else if (userType.equals("wx") && type == Account.WeChat) {
		        view.updateSnsState();
		        ToastUtil.toastBarError("您是使用\"微信帐号\"登录的，不能解除微信绑定", null);
		    } else {
		        view.showAlertDialog(type);
		    }
		}
	}
	
	private void invokeBindWx(SNSSettingActivityMvp view) {
        WXObject wx = new WXObject(view);

        // When WXObject reports it is not ready, the switch is reset and an error toast is shown
        // instead of starting auth.
        if (!wx.isReadyForShare()) {
            view.showToastBarError(view.getResources().getString(R.string.bind_not_found_wechat));
            view.updateSnsState();
        } else {
            showLoading();
            wxLogin(view);
        }
    }
	private void wxLogin(SNSSettingActivityMvp view) {
		api = WXAPIFactory.createWXAPI(view, "YOUR_WECHAT_APP_ID");
		// Stores "authcancel" under "wxLoginAuth" before the request is sent, so the key holds
		// that value until other code replaces it.
		SharedPreferenceUtil.saveKeyValue(view.getApplicationContext(), "wxLoginAuth",
				"authcancel");
		SendAuth.Req req = new SendAuth.Req();
		// The scope requests user info, and WeChat returns the state value in its auth response.
		req.scope = "snsapi_userinfo";
		req.state = "dallarel_roadon";
		api.sendReq(req);
	}

	private void showLoading(){}
	private void hideLoading(){}
	/**
	 * WeChat goes through invokeBindWx; other accounts open RecordPlatformActivityMvp with request
	 * code 1135, whose result returns through onResult.
	 */
	private void invokeBindWebviewActivity(Account type) {
		SNSSettingActivityMvp view = getView();
		if(view != null) {
	        if (type == null || AccountConfig.isBind(type)) {
	            return;
	        }
	
	        if(type == Account.WeChat) {
	            invokeBindWx(view);
	        } else {
		        Intent intent = new Intent(view, RecordPlatformActivityMvp.class);
		        intent.putExtra("type", type.getId());
		        view.startActivityForResult(intent, 1135);
	        }
		}
    }

	@Override
	public void setExternalAccountUserInfo(ExternalAccountUserInfo userInfo) {
		// Keeps the external user info and passes it to the inherited mModel to bind the platform.
		platformUserInfo = userInfo;
		mModel.bindPlatform(userInfo);
	}

	@Override
	public void onAuthCancel() {
		SNSSettingActivityMvp view = getView();
		if(view != null) {
			// Auth was cancelled, so the account is still unbound and the redraw turns its switch
			// back off.
			super.onAuthCancel();
			view.updateSnsState();
			hideLoading();
		}
	}

	@Override
	public void onBindPlatformOK(Account type) {
		SNSSettingActivityMvp view = getView();
		if(view != null) {
			// The redraw reads AccountConfig after the superclass has handled the bind.
			super.onBindPlatformOK(type);
			view.updateSnsState();
		}
	}

}
