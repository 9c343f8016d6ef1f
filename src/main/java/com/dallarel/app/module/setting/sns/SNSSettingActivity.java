/*
 * Shows a settings screen with three switches that bind or unbind the user's Sina Weibo, QQ and
 * WeChat accounts. Each switch carries its account as a view tag, so one shared listener sends
 * turning on to bindSnsPlatform and turning off to unbindSnsPlatform. Unbinding asks for
 * confirmation, shows a progress dialog that cannot be cancelled, and sends a request through
 * MyUserProfileModel; onHandleData and onHandleErr close that dialog when the reply arrives. Most
 * paths end by re-reading AccountConfig through updateSnsState, so switch positions follow the
 * stored binding rather than the last tap.
 */
package com.dallarel.app.module.setting.sns;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.dallarel.activity.R;
import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.LoginModel;
import com.dallarel.app.model.me.MyUserProfileModel;
import com.dallarel.app.module.PlatformActivity;
import com.dallarel.app.module.record.RecordPlatformActivity;
import com.dallarel.config.AccountConfig;
import com.dallarel.util.ToastUtil;
import com.dallarel.util.platform.BindingAccountManager;
import com.dallarel.util.platform.ExternalAccountUserInfo;
import com.dallarel.util.platform.wechat.WXObject;
import com.dallarel.widget.SwitchButton;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.dallarel.storage.preference.SharedPreferenceUtil;
import com.tornerex.lib.util.resource.ColorUtil;

public class SNSSettingActivity extends PlatformActivity
{
	private SwitchButton
		mToggleSina,mToggleWX, mToggleQQ;
	
	private IWXAPI api;
	
	/**
	 * Sends the unbind request, and its replies come back through onHandleData or onHandleErr.
	 * onDestroy destroys it and sets it to null.
	 */
	MyUserProfileModel model;
	boolean isAlive = true;

	/**
	 * Progress dialog for an unbind in flight. While it shows, back presses are ignored, and
	 * either reply dismisses it.
	 */
	private ProgressDialog dialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sns_setting);
		View rootView = findViewById(R.id.sns_setting_root);
		rootView.setBackgroundColor(ColorUtil.getColor(R.color.common_setting_bg));

		model = new MyUserProfileModel(reqHandler);
		mLoginModel = new LoginModel(this, reqHandler);
		
		mToggleSina = (SwitchButton)this.findViewById(R.id.sina_toggle);
		mToggleQQ = (SwitchButton)this.findViewById(R.id.qq_toggle);
		mToggleWX = (SwitchButton)this.findViewById(R.id.wx_toggle);
		
		// The shared listener reads the account back from this tag, so every switch needs its own
		// account set here.
		mToggleSina.setTag(BindingAccountManager.Account.Sina);
		mToggleQQ.setTag(BindingAccountManager.Account.Tencent);
		mToggleWX.setTag(BindingAccountManager.Account.WeChat);
		
		// Sets the first switch positions from stored bindings before any listener is attached, so
		// the listener cannot receive these initial changes.
		updateSnsState();
		
		SwitchButton.StateChangedListener listener = new SwitchButton.StateChangedListener()
		{
			@Override
			public void stateChangedListener(View v, boolean isOn)
			{
				BindingAccountManager.Account account = (BindingAccountManager.Account) v.getTag();
				if(isOn)
				{
					bindSnsPlatform(account);
				} else 
				{
					// Off-events for an account that is not bound are ignored, so no dialog or
					// unbind request follows.
					if(AccountConfig.isBind(account))
					{
						unbindSnsPlatform(account);
					}
				}
			}
		};
		mToggleSina.setOnStateChangedListener(listener);
		mToggleQQ.setOnStateChangedListener(listener);
		mToggleWX.setOnStateChangedListener(listener);
		isAlive = true;
	}

	/**
	 * Copies the stored binding of each account onto its switch. It is called after a refused
	 * unbind, a dismissed dialog, a finished request, a returned activity and a failed or
	 * cancelled WeChat login.
	 */
	private void updateSnsState()
	{
		mToggleSina.switchByProgram(AccountConfig.isBind(BindingAccountManager.Account.Sina));
		mToggleQQ.switchByProgram(AccountConfig.isBind(BindingAccountManager.Account.Tencent));
		mToggleWX.switchByProgram(AccountConfig.isBind(BindingAccountManager.Account.WeChat));
	}
	
	@Override
 	public void setExternalAccountUserInfo(ExternalAccountUserInfo info)
	{
		// Keeps the external account info, then asks the login model to bind it to the current
		// user.
		platformUserInfo = info;

		mLoginModel.bindPlatform(info);
	}

	@Override
	public void onBackPressed()
	{
		// While the unbind progress dialog shows, back is swallowed, so the screen cannot close
		// before the reply arrives.
		if(dialog != null && dialog.isShowing())
		{
			return;
		}
		ok();
	}
	
	private void ok()
	{
		// Hands the launching intent back with type set to ok and RESULT_OK.
		Intent data = getIntent();
		data.putExtra("type", "ok");
		setResult(Activity.RESULT_OK, data);
		finish();
		isAlive = false;
	}
	
	private void invokeBindWebviewActivity(BindingAccountManager.Account account)
	{
		if(account == null || AccountConfig.isBind(account))
			return;
		
		if(account == BindingAccountManager.Account.WeChat)
		{
			invokeBindWx();
			return;
		}
		
		Intent intent = new Intent(this, RecordPlatformActivity.class);
		intent.putExtra("type", account.getId());
		startActivityForResult(intent, 1135);
	}
	
	/**
	 * Null or already-bound accounts are skipped. WeChat goes through the WeChat SDK login, while
	 * Sina and Tencent go to the inherited bindPlatform.
	 */
	private void bindSnsPlatform(BindingAccountManager.Account account)
	{
		if(account == null || AccountConfig.isBind(account))
			return;
		
		switch (account)
		{
		case WeChat:
			invokeBindWx();
			break;
		case Sina:
		case Tencent:
			bindPlatform(account);
			break;
		default:
			break;
		}
	}
	
	private void unbindSnsPlatform(final BindingAccountManager.Account account)
	{
		// A user who logged in with one of these accounts may not unbind it, so the switch is put
		// back and an error toast explains why. For example, userType "qq" with Tencent takes the
		// second branch. userType must be non-null here.
		String userType = AccountConfig.getUserType();
		
		if(userType.equals("sina_weibo") && account == BindingAccountManager.Account.Sina)
		{
			updateSnsState();
			ToastUtil.toastBarError("您是使用\"新浪微博帐号\"登录的，不能解除新浪微博绑定", null);
		}
		else if (userType.equals("qq") && account == BindingAccountManager.Account.Tencent)
		{
			updateSnsState();
			ToastUtil.toastBarError("您是使用\"QQ帐号\"登录的，不能解除QQ绑定", null);
		}
		else if (userType.equals("wx") && account == BindingAccountManager.Account.WeChat)
		{
			updateSnsState();
			ToastUtil.toastBarError("您是使用\"微信帐号\"登录的，不能解除微信绑定", null);
		}
		else 
			{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("解除绑定");
			String msg = getString(R.string.dialog_unbind, account.getAccountName(this));
			builder.setMessage(msg);
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
			{
				
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					unBindTask(account);
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					updateSnsState();
				}
			});
			AlertDialog alertDialog = builder.create();
			
			// Any dismissal, including the one after confirming, re-reads the bindings, so the
			// switch snaps back if the unbind does not happen.
			alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
			{
				@Override
				public void onDismiss(DialogInterface dialog)
				{
					updateSnsState();
				}
			});
			alertDialog.show();
		}
	}
	
	void unBindTask(BindingAccountManager.Account account)
	{
		String msg = getString(R.string.dialog_unbinding, account.getAccountName(this));
        // Indeterminate and not cancelable, so the user waits for onHandleData or onHandleErr to
        // dismiss it.
        dialog = ProgressDialog.show(this, "", msg, true);
        dialog.setCancelable(false);
		model.unbindSnsPlatform(account.getId());
	}
	
	void updateUnbindUI()
	{
		updateSnsState();
	}
	
	private void clearMyself()
	{
		if(model != null)
		{
			model.destroy();  model = null;
		}
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		clearMyself();
	}
	
	@Override
	protected int getRootIdForClean()
	{
		return R.id.sns_setting_root;
	}

	@Override
	public void onHandleData(AbstractProxyId id)
	{
		super.onHandleData(id);
		switch(id.getCmd())
		{
			// Both unbind commands are handled the same way: refresh the switches, report success
			// and close the progress dialog.
			case ReqCommand.REQ_UNBIND_SNS:
			case ReqCommand.REQ_UNBIND_PLATFORM:
				updateUnbindUI();
				ToastUtil.toastBarOK("成功解除绑定", null);
				if(dialog != null && dialog.isShowing())
				{
					dialog.dismiss();
				}
				break;
				
		}
	}
	
	@Override
	public void onHandleErr(AbstractProxyId id, int errCode, String errMsg)
	{
		super.onHandleErr(id, errCode, errMsg);
		switch(id.getCmd())
		{
			// On failure, the switches are refreshed from stored state and the dialog is closed.
			// The superclass handler runs first.
			case ReqCommand.REQ_UNBIND_SNS:
			case ReqCommand.REQ_UNBIND_PLATFORM:
				updateUnbindUI();
				if(dialog != null && dialog.isShowing())
				{
					dialog.dismiss();
				}
				break;
		}
	}
	
	
	@Override
	protected void onActivityResult(int request, int result, Intent data)
	{
		super.onActivityResult(request, result, data);
		switch(request)
		{
			// 1135 is the request code that invokeBindWebviewActivity uses for
			// RecordPlatformActivity. On cancel, a non-blank msg extra is shown as an error, and a
			// blank or missing one shows nothing.
			case 1135:
				if(result == Activity.RESULT_OK)
				{
					ToastUtil.toastBarOK("绑定成功", null);
				} else if (result == Activity.RESULT_CANCELED)
				{
					if(data != null)
					{
						String msg = data.getStringExtra("msg");
						if(msg != null && msg.trim().length()>0)
						{
							ToastUtil.toastBarError(msg, null);
						}
					}
				}
				break;
		}
		// Runs for every request code, so the switches match stored state after any returned
		// activity.
		updateSnsState();
	}
	

	private void invokeBindWx()
	{
		WXObject wx = new WXObject(this);
		// If WeChat is not ready, the switch is reset from stored state and no login is attempted.
		if(!wx.isReadyForShare())
		{
			ToastUtil.toastBarError("没有安装微信，请先下载微信", null);
			updateSnsState();
		} else
		{
			showLoading();
			wxLogin();
		}
	}
	
	// No loading indicator is shown on this screen.
	private void showLoading()
	{
	}
	
	private void hideLoading()
	{
	}
    private void wxLogin()
    {
    	api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
    	SharedPreferenceUtil.saveKeyValue(this.getApplicationContext(), "wxLoginAuth", "authcancel");
        SendAuth.Req req = new SendAuth.Req();
        // Asks for the user-info scope. state is a fixed string sent along with the request.
        req.scope = "snsapi_userinfo";
        req.state = "dallarel_roadon";
        api.sendReq(req);
    }

    @Override
    protected void onResume()
    {
    	super.onResume();
		
		// Calls handleLoginResp on every resume, and this includes coming back from the WeChat app
		// after wxLogin.
		WXObject wxObject = new WXObject(this);
		wxObject.handleLoginResp();
    }
    
    @Override
    public void onAuthCancel()
    {
    	super.onAuthCancel();
    	// A cancelled WeChat authorisation leaves the account unbound, so the switch the user
    	// turned on is put back.
    	updateSnsState();
    	hideLoading();
    }
	
	@Override
	public void onBindPlatformOK(BindingAccountManager.Account type)
	{
		super.onBindPlatformOK(type);
		// Refreshes the switches once the superclass reports a successful bind.
		updateSnsState();
	}
	
}
