/*
 * Observer base that ignores results and completion but turns a failure into user feedback.
 * Depending on the error code it shows a session-expiry dialog, a network or offline warning bar,
 * or an error bar with the server message. Subclasses can override onRetrieve and onOver for data,
 * and onModelErrorToastClicked to react when a bar is tapped. The context is used for strings, the
 * dialog and the login launch, so it must be one that can show a dialog.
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
import com.tornerex.app.framework.TornerexDefaultObserver;
import com.tornerex.lib.framework.exception.ErrorBundle;

public class SimpleObserver<T> extends TornerexDefaultObserver<T> {

	protected Context context;
	
	public SimpleObserver(Context context) {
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
		// The failure carries no command id, so cmd is always 0 on this path.
		handleModelError(0, error.getErrorCode(), error.getErrorMessage());
	}

	public void handleModelError(int cmd, int code, String msg) {
		View.OnClickListener l = new ModelErrorToastClickL(cmd, code, msg);
		// Code 4, marked in its case as login expired, goes to sessionExpireAction with no bar.
		// Any code not matched below shows msg as an error bar.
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

		// Offline mode reuses the network-error body text; only the title differs.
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
	 * Holds the error details so that a tap on the bar passes the same cmd, code and msg to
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
		// Account state is cleared before the dialog is built, so it is gone whether or not the
		// user ever answers the dialog.
		AccountConfig.clearWhenLogoutOrTokenInvalid();

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setMessage("登录已经过期，请登录后重试");

		// Login opens on dismissal, which follows both the OK button and a back-press cancel, so
		// either path leads to the login screen.
		builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				ModuleFactory.invokeLoginActivity(context);
			}
		});

		builder.create().show();
	}
}
