/*
 * Subscriber base with the same error handling as SimpleObserver. It ignores results and
 * completion but maps a failure code to a session-expiry dialog, a network or offline warning bar,
 * or an error bar with the server message. Subclasses can override onRetrieve, onOver and
 * onModelErrorToastClicked. The given context supplies strings, shows the dialog and launches
 * login, so it must be able to host a dialog.
 */
package com.dallarel.app;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.dallarel.activity.R;
import com.dallarel.config.AccountConfig;
import com.dallarel.util.ToastUtil;
import com.dallarel.util.api.ClientErr;
import com.tornerex.app.framework.TornerexDefaultSubscriber;
import com.tornerex.lib.framework.exception.ErrorBundle;

public class SimpleSubscriber<T> extends TornerexDefaultSubscriber<T> {

	protected Context context;
	
	public SimpleSubscriber(Context context) {
		this.context = context;
	}
	
	@Override
	public void onOver() {
		
	}

	@Override
	public void onRetrieve(T t) {

	}

	@Override
	public void onFail(ErrorBundle error) {
		// No command id comes with the failure, so cmd is always 0 here.
		handleModelError(0, error.getErrorCode(), error.getErrorMessage());
	}

	public void handleModelError(int cmd, int code, String msg) {
		View.OnClickListener l = new ModelErrorToastClickL(cmd, code, msg);
		// Code 4, which its case marks as login expired, skips the bar and goes to
		// sessionExpireAction. Unmatched codes fall to the error bar showing msg.
		switch (code) {
		case 4: {
			//登录过期
			sessionExpireAction();
			break;
		}
		case ClientErr.ERR_NETWORK: {
			//网络不给力
			ToastUtil.toastBarWarning(context.getString(R.string.title_network_error),
					context.getString(R.string.info_network_error), l);
			break;
		}

		// Offline mode shares the network-error body text; only its title changes.
		case ClientErr.ERROR_CAUSE_OF_OFFLINE_MODE: {
			//离线模式
			ToastUtil.toastBarWarning(context.getString(R.string.title_offline_mode),
					context.getString(R.string.info_network_error), l);
			break;
		}

		default: {
			ToastUtil.toastBarError(msg, null, l);
		}
		}
	}

	/**
	 * Keeps the error details so that tapping the bar reports the same cmd, code and msg to
	 * onModelErrorToastClicked.
	 */
	private class ModelErrorToastClickL implements View.OnClickListener {
		private  int cmd;
		private  int code;
		private String msg;

		public ModelErrorToastClickL(int cmd, int code, String msg) {
			this.cmd = cmd;
			this.code = code;
			this.msg = msg;
		}

		@Override
		public void onClick(View v) {
			onModelErrorToastClicked(cmd, code, msg);
		}
	}

	protected void onModelErrorToastClicked(int cmd, int code, String msg) {
	}

	protected void sessionExpireAction() {
		// Clears account state first, so the logout takes effect even if the dialog is never
		// answered.
		AccountConfig.clearWhenLogoutOrTokenInvalid();

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setMessage("登录已经过期，请登录后重试");

		// Dismissal follows both the OK button and a back-press cancel, so each path ends at the
		// login screen.
		builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				ModuleFactory.invokeLoginActivity(context);
			}
		});

		builder.create().show();
	}
}
