/*
 * Wraps one content view of an activity together with a ReqHandler built on this wrapper, so
 * network replies for that view come back to it as an IDataReceiver. Each reply is reduced to its
 * command number and routed to onHandleData(int) or onHandleErrMsg, whose default passes the error
 * on to the owning activity. release frees the view through the subclass and sets a flag. The next
 * getContentContainer call then refills the view through fillContent before returning it.
 */
package com.dallarel.app;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.dallarel.activity.R;
import com.dallarel.framework.ICommonConstants;
import com.dallarel.framework.activity.AndroidDallarelActivity;
import com.dallarel.framework.comm.ReqHandler;
import com.dallarel.util.api.ClientErr;
import com.dallarel.util.debug.Dbg;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.IDataReceiver;
import com.tornerex.lib.util.text.StringUtil;

/**
 *  Android视角里的一个activity的包裹类（activity子类化的精简版）
 * 一个包裹类对应一个contentView
 * 包裹类封装两部分：
 * 一、ui数据，包含contentView
 * 二、数据源：快速调用网络请求的reqHandler，用来处理网络请求回来的数据 
 */
public abstract class AbstractHomeViewWrapper implements ICommonConstants, IDataReceiver {
	
	protected ViewGroup contentContainer;

	/** 快速网络请求的辅助 */
	protected ReqHandler reqHandler;

	protected AndroidDallarelActivity context;

	/**
	 * Set by release() and cleared by the next getContentContainer() once fillContent has run.
	 */
	protected boolean isReleased;
	
	/**
	 * 获得此包裹对应的允许被添加的ContentView，子类根据返回值判断是否可以添加到更高一层
	 * @return
	 */
	public ViewGroup getContentContainer() 
	{
		Dbg.log(Dbg.SCOPE.TEST, "Message AbstractHomeViewWrapper");
		// 如果已经特殊释放，则需要重新填充内容
		if(isReleased) 
		{
			// The refill must come before the flag is cleared and the container returned. The
			// default fillContent does nothing, so a subclass that frees views in releaseDelegate
			// must override it to rebuild them.
			fillContent();
			isReleased = false;
		}
		return contentContainer;
	}
	public void fillContent() {}
	/**
	 * 传递当前activity以获取相关信息，如网络请求等
	 * @param context
	 */
	public AbstractHomeViewWrapper(AndroidDallarelActivity context) {
		// 以此activity实例化一个mReqHandler，用于快速设置请求的代理cmd
		this.context = context;
		// The ReqHandler is given this wrapper, so the replies it handles reach the IDataReceiver
		// callbacks below.
		reqHandler = new ReqHandler(this);
	}
	
	protected abstract void releaseDelegate();

	/**
	 * 释放掉当前较为庞大且又不需要进行网络请求的ContentView的空间
	 */
	public void release() {
		releaseDelegate();
		isReleased = true;
	}
	/**
	 * 刷新，显示的数据源需要重新构建或执行一次网络请求
	 */
	public void refresh() {
		// 子类负责具体实现
	}
	/**
	 * 返回是否被特殊释放
	 * @return
	 */
	public boolean isReleased() {
		return isReleased;
	}
	
	public void destroy() {
		if (reqHandler != null) {
			// Nulled after being destroyed, so a second destroy() call is stopped by the null
			// check.
			reqHandler.destroy();
			reqHandler = null;
		}
	}
	
	public AndroidDallarelActivity getContext() {
		return context;
	}
	
	public void onHandleErrMsg(int cmd, int errCode, String errMsg) {
		//默认的错误处理就是Toast, 子类如果有需要可以进行专门处理
		showToast(cmd, errCode, errMsg);
	}
	
	protected String getErrorTitle(int cmd, int errCode) {
		// Only the offline-mode error code gets a title from resources; every other code yields no
		// title text.
		if (errCode == ClientErr.ERROR_CAUSE_OF_OFFLINE_MODE) {
			return StringUtil.getStringRes(R.string.title_offline_mode);
		} else {
			return "";
		}
	}
	
	public void onHandleData(int cmd) {
		// 子类暂时暂时不实现
	}
	
	protected View findViewById(int id) {
		// Before a container is set, every id lookup returns null instead of failing.
		return (contentContainer==null) ? null : contentContainer.findViewById(id);
	}
	
	@Override
	public void onHandleData(AbstractProxyId proxyId) {
		onHandleData(proxyId.getCmd());
	}
	
	@Override
	public void onHandleErr(AbstractProxyId proxyId, int errCode, String errMsg) {
		onHandleErrMsg(proxyId.getCmd(), errCode, errMsg);
	}
	
	protected void onStop() {}
	
	protected void onRestart() {}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {}
	
	@Override
	public void onPreHandleData(AbstractProxyId proxyId, int errorCode, String errorMsg) {
		// Calls showToast directly rather than going through onHandleErrMsg, so a subclass that
		// overrides onHandleErrMsg still gets the default route for pre-handle errors.
		showToast(proxyId.getCmd(), errorCode, errorMsg);
	}
	
	public void showToast(int cmd, int errCode, String errMsg) {
		// Without an activity the error is dropped silently.
		if (context != null) {
			context.handleModelError(cmd, errCode, errMsg);
		}
	}

}
