/*
 * Base activity that owns a request handler for its whole lifetime and turns request errors into
 * feedback for the user. Request callbacks arrive through the IDataReceiver methods, which pass
 * the command from the proxy id on to the int-based hooks. Errors end in handleModelError, which
 * picks a toast bar or the session-expired flow by error code. Subclasses supply the root view id
 * and may override onModelErrorToastClicked to react when an error toast is tapped.
 */
package com.dallarel.framework.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.dallarel.activity.R;
import com.dallarel.app.ModuleFactory;
import com.dallarel.config.AccountConfig;
import com.dallarel.framework.ICommonConstants;
import com.dallarel.util.ToastUtil;
import com.dallarel.util.api.ClientErr;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.IDataReceiver;
import com.tornerex.lib.service.network.http.RequestHandler;

/**
 * 如果本类派生出来的对象想要在ToastBar中点击某一项并获得处理
 * 需要重写onModelErrorToastClicked方法
 *
 */
public abstract class AndroidDallarelActivity extends TornerexBaseActivity 
					implements ICommonConstants, IDataReceiver
{

	/**
	 * Created in onCreate and destroyed and nulled in onDestroy, so it is null before onCreate and
	 * after onDestroy.
	 */
	protected RequestHandler reqHandler;

	
	/**
	 * Layout id of the view that getView returns, replacing the base class's android.R.id.content
	 * lookup.
	 */
	protected abstract int getRootIdForClean();
	
	@Override	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		reqHandler = new RequestHandler(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if(reqHandler != null){
			reqHandler.destroy();
			reqHandler = null;
		}
	}
	
	@Override
	public View getView(){
		return findViewById(getRootIdForClean());
	}

	/**
	 * Every branch except the session-expired one shows a toast bar whose tap reaches
	 * onModelErrorToastClicked with the same cmd, code and msg. The default branch shows msg
	 * itself as the title.
	 */
	public void handleModelError(int cmd, int code, String msg) {
		View.OnClickListener l = new ModelErrorToastClickL(cmd, code, msg); 
		switch (code) {
			// session expired
			case 4:
				sessionExpireAction();
				break;
			// network error
			case ClientErr.ERR_NETWORK:
				ToastUtil.toastBarWarning(getString(R.string.title_network_error), getString(R.string.info_network_error), l);
				break;
			// offline mode
			case ClientErr.ERROR_CAUSE_OF_OFFLINE_MODE:
				ToastUtil.toastBarWarning(getString(R.string.title_offline_mode), getString(R.string.info_network_error), l);
				break;
			default:
				ToastUtil.toastBarError(msg, null, l);
				break;
		}
	}
	/**
	 * Keeps the error's cmd, code and msg, so a later tap on the toast reports the error that
	 * produced that toast.
	 */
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
	 * Empty by default, so tapping an error toast does nothing unless a subclass overrides this.
	 */
	protected void onModelErrorToastClicked(int cmd, int code, String msg) {

	}
	
	/**
	 * Account data is cleared before the dialog shows. The login screen is opened by the dismiss
	 * listener, not by the button, so any way of closing the dialog, including the back key, leads
	 * to login.
	 */
	protected void sessionExpireAction(){

		AccountConfig.clearWhenLogoutOrTokenInvalid();
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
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
				ModuleFactory.invokeLoginActivity(AndroidDallarelActivity.this);
				
			}
		});
		builder.create().show();
	}

	/**
	 * Feedback for a like (record, type 0) or a useful mark (sticker, type 1): the heart icon
	 * toast the current screens show for both kinds.
	 */
	public void showSureAnimation(int type) {
		ToastUtil.toastIcon(R.drawable.icon_like_red_140, true);
	}

	/**
	 * Feedback for taking a like (type 0) or useful mark (type 1) back.
	 */
	public void showCancelAnimation(int type) {
		ToastUtil.toastIcon(R.drawable.icon_like_red_140, false);
	}

	/**
	 * clean model data and draw UI here.
	 */
	@Deprecated
	protected void onHandleData(int reqId) {
	}

	/**
	 * Overridable step between onHandleErr and handleModelError, where a subclass can intercept
	 * errors.
	 */
	protected void onHandleErrMsg(int reqId, int errCode, String errMsg) {
		handleModelError(reqId, errCode, errMsg);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
	}
	@Override
	public void onHandleData(AbstractProxyId reqId) {
		// Only the command number is passed on to the deprecated int-based hook.
		onHandleData(reqId.getCmd());
	}
	
	
	@Override
	public void onHandleErr(AbstractProxyId reqId, int errCode, String errMsg) {
		onHandleErrMsg(reqId.getCmd(), errCode, errMsg);
	}

	@Override
	public void onPreHandleData(AbstractProxyId reqId, int errCode, String errMsg) {
		// Unlike onHandleErr, this calls handleModelError directly, so an override of
		// onHandleErrMsg never sees these errors.
		handleModelError(reqId.getCmd(), errCode, errMsg);
	}

}
