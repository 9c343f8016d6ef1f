/*
 * Asks the server for the latest version and compares its version number with the one in the app's
 * manifest. The result is kept in static fields, so every instance and isUpdate see the last
 * check.
 */
package com.dallarel.app.model;

import com.dallarel.app.DallarelApplication;
import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.staticapi.GetNewVersion;
import com.dallarel.app.proxy.NewVersionProxy;
import com.dallarel.util.UpdateApp;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.service.network.http.data.CallbackData;
import com.tornerex.lib.util.GsonUtil;

public class NewVersionModel extends AbstractReqModel {

	public static final int C_NO_CHECK = 0;
	public static final int C_NO_UPDATE = 1;
	public static final int C_YES_UPDATE = 2;
	
	/**
	 * Starts at C_NO_CHECK until a reply arrives; after that it is C_YES_UPDATE or C_NO_UPDATE.
	 */
	public static int isCheck = C_NO_CHECK;
	public static String appUrl = "";
	
	public NewVersionModel(RequestHandler toUIHandler) {
		super(toUIHandler);
	}
	
	public void checkNewVersion() {
		NewVersionProxy proxy = new NewVersionProxy(ReqCommand.REQ_CHK_NEW_VERSION, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		sendProxy(proxy);
	}

	
	@Override
	protected void handleData(int cmd, String dataStr, CallbackData callbackData,
			AbstractProxyId proxyId) {
		switch(cmd) {
		case ReqCommand.REQ_CHK_NEW_VERSION:
			GetNewVersion.UpdateAns updateInfo = GsonUtil.fromGson(dataStr, GetNewVersion.UpdateAns.class);
			
			// 服务器版本高于本地版本时记录下载地址
			if(updateInfo.intVer > UpdateApp.getManifestVersion(DallarelApplication.getInstance()) ) {
				appUrl = updateInfo.URL;
				isCheck = C_YES_UPDATE;
			} else {
				appUrl = "";
				isCheck = C_NO_UPDATE;
			}
			
			break;
		}
	}
	
	public boolean isUpdate() {
		return isCheck == C_YES_UPDATE;
	}
	
}
