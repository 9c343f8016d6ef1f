/*
 * Default network data receiver that turns request errors into user feedback. Both onHandleErr and
 * onPreHandleData pass the request's command id and error to handleModelError. That method picks a
 * warning toast for network or offline errors, the session-expired dialog for code 4, and an error
 * toast with the server message otherwise. Every toast carries a click listener that forwards cmd,
 * code and message to onModelErrorToastClicked, an empty hook that subclasses can override.
 */
package com.dallarel.app.module;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.dallarel.activity.R;
import com.dallarel.app.ModuleFactory;
import com.dallarel.app.DallarelApplication;
import com.dallarel.config.AccountConfig;
import com.dallarel.util.ToastUtil;
import com.dallarel.util.api.ClientErr;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.IDataReceiver;

public class SimpleDataReceiver implements IDataReceiver {

	private Context mContext;

	public SimpleDataReceiver(Context ctx) {
		mContext = ctx;
	}

	/**
	 * Clears account data first, then shows a dialog; the login screen opens from the dismiss
	 * listener, so it runs whether the user taps the button or the dialog is dismissed some other
	 * way.
	 */
	public static void sessionExpireAction(final Context ctx) {
		AccountConfig.clearWhenLogoutOrTokenInvalid();
		
		final AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(ctx);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}

		});
		
		builder.setMessage("登录已经过期，请登录后重试");
		
		builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Starts login with the application instance rather than ctx.
				ModuleFactory.invokeLoginActivity(DallarelApplication.getInstance());
			}
		});
		
		android.support.v7.app.AlertDialog dlg = builder.create();
		dlg.show();
	}

	@Override
	public void onHandleData(AbstractProxyId id) {
		
	}

	@Override
	public void onHandleErr(AbstractProxyId proxyId, int errCode, String errMsg) {
		handleModelError(proxyId.getCmd(), errCode, errMsg);
	}

	@Override
	public void onPreHandleData(AbstractProxyId id, int errCode, String errMsg) {
		handleModelError(id.getCmd(), errCode, errMsg);
	}

	public void handleModelError(int cmd, int code, String msg) {
		View.OnClickListener l = new ModelErrorToastClickL(cmd, code, msg);
		switch (code) {
		case ClientErr.ERR_NETWORK:
			ToastUtil.toastBarWarning(DallarelApplication.getInstance().getString(R.string.title_network_error), DallarelApplication.getInstance().getString(R.string.info_network_error), l);
			break;
		// Reuses the network-error body text under an offline title; returning here ends the
		// method just as break would.
		case ClientErr.ERROR_CAUSE_OF_OFFLINE_MODE:
			ToastUtil.toastBarWarning(DallarelApplication.getInstance().getString(R.string.title_offline_mode), DallarelApplication.getInstance().getString(R.string.info_network_error), l);
			return;
		case 4:
			// token invalid
			sessionExpireAction(mContext);
			break;
		default:
			// Shows the error's own message, with no second text.
			ToastUtil.toastBarError(msg, null, l);
			break;
		}
	}

	private class ModelErrorToastClickL implements View.OnClickListener {
		private int cmd;
		private int code;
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

	/**
	 * Empty by default, so tapping a toast does nothing unless a subclass overrides this.
	 */
	protected void onModelErrorToastClicked(int cmd, int code, String msg) {

	}

}
