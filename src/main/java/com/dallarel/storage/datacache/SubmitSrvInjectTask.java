/*
 * Holds one pending SubmitSrvReq in a lazily created singleton. setRequest stores the request and
 * starts SubmitService, and getRequestTask hands the request out once and then clears it.
 */
package com.dallarel.storage.datacache;

import com.dallarel.app.service.SubmitService;

/**
 * 以全局单例的方式向SubmitService传递SubmitSrvReq.
 * @deprecated
 */
@Deprecated
public class SubmitSrvInjectTask {

	private static SubmitSrvInjectTask instance;
	
	private SubmitSrvReq request;

	private SubmitSrvInjectTask() {
	}

	public static SubmitSrvInjectTask getInstance() {
		if (instance == null) {
			instance = new SubmitSrvInjectTask();
		}
		return instance;
	}

	/**
	 * 1.消息的注入;  2.SubmitService的启动
	 */
	public synchronized void setRequest(SubmitSrvReq req) {
		// Calling this again before the pending request is taken overwrites that request.
		this.request = req;
		
		SubmitService.startSubmit();
	}

	/**
	 * 取出本次要处理的task, 并将其清空.
	 */
	public synchronized SubmitSrvReq getRequestTask() {
		SubmitSrvReq res = request;
		// Clearing the field makes any later call return null until setRequest runs again.
		this.request = null;
		return res;
	}
	
	public boolean isEmpy(){
		return request == null;
	}
}
