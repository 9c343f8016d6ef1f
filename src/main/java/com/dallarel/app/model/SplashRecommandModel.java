/*
 * Fetches the splash-screen banner data with a GET request, parses the JSON reply into a
 * SplashBanner kept in `data`, and stores the raw reply string offline under one key. When the
 * request fails, handleDataOnErr rebuilds `data` from that stored string, or from an empty list
 * when nothing is stored, so getListData still has a value. getOfflineData parses the same stored
 * string directly without sending anything. getListData returns null until a reply or an error for
 * getSplashRecommand has been handled.
 */
package com.dallarel.app.model;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.proxy.SplashRecommandProxy;
import com.dallarel.app.response.DateGsonAdapter;
import com.dallarel.data.banner.SplashBanner;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.service.network.http.data.CallbackData;
import com.tornerex.lib.util.GsonUtil;

import java.util.Date;

/**
 * 启动图推荐接口
 *
 */
public class SplashRecommandModel extends AbstractReqModel {
	
	/**
	 * 缓存键值
	 */
	String offlineKey ;
	
	public SplashRecommandModel(RequestHandler toUIHandler) {
		super(toUIHandler);
		
		// The same key is used for writing in handleData and for reading in handleDataOnErr and
		// getOfflineData, so changing it loses access to earlier cached data.
		offlineKey = "splashdata";
	}

	
	@Override
	public void destroy() {
		super.destroy();
	}
	
	/**
	 * 需要填充的数据
	 */
	SplashBanner data;
	
	@Override
	protected void handleData(int cmd, String data,
			CallbackData callbackData, AbstractProxyId proxyId) {
		// Only REQ_SPLASH_RECOMMAND replies are handled. The raw JSON string, not the parsed
		// object, is what gets cached, so every later read parses it again.
		switch (cmd) {
		case ReqCommand.REQ_SPLASH_RECOMMAND:
			Class<Date> c = Date.class; 
			DateGsonAdapter dateGsonAdaper = new DateGsonAdapter();
			
			// The Date adapter is registered with GsonUtil before parsing, so date fields in the
			// reply are read through DateGsonAdapter.
			GsonUtil.registerTypeAdapter(c, dateGsonAdaper);
			/* 将服务器的JSON字符串信息转化为 SplashBanner 对象 */
			this.data = GsonUtil.fromGson(data, SplashBanner.class);
			
			/* 缓存数据 */
			OfflineOperator.write(offlineKey, data);
			break;
		}
		
	}	
	
	// Get data for UI by any way possible (including read cache in this point).
	@Override
	public synchronized int handleDataOnErr(int cmd, int errCode, String errorMsg, CallbackData callbackData, AbstractProxyId proxyId) {
		switch(cmd) {
		case ReqCommand.REQ_SPLASH_RECOMMAND:
			String s = OfflineOperator.read(offlineKey);
			
			// With nothing cached, the JSON of an empty list is parsed, so the UI gets an empty
			// SplashBanner instead of an error.
			if (s == null) {
				s = "{\"list\":[]}";
			}
			
			data = GsonUtil.fromGson(s, SplashBanner.class);
			// Returning 0 reports the error as handled; the parent handler sees it only when
			// parsing yields null.
			if (data != null) {
				return 0;
			}
			return super.handleDataOnErr(cmd, errCode, errorMsg, callbackData, proxyId);
		default:
			return super.handleDataOnErr(cmd, errCode, errorMsg, callbackData, proxyId);
		}
	}
	/**
	 * 发送接口调用
	 */
	public void getSplashRecommand() {
		// The reply comes back through handleData, or through handleDataOnErr on failure.
		SplashRecommandProxy p = new SplashRecommandProxy(ReqCommand.REQ_SPLASH_RECOMMAND, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		p.setSplashDatas();
		sendProxy(p);
	}
	
	public SplashBanner getOfflineData() {
		// Parses whatever is stored under offlineKey, or an empty list, and returns it without
		// changing `data`.
		Class<Date> c = Date.class; 
		DateGsonAdapter dateGsonAdaper = new DateGsonAdapter();
		
		GsonUtil.registerTypeAdapter(c, dateGsonAdaper);
		String s = OfflineOperator.read(offlineKey);
		
		if (s == null) {
			s = "{\"list\":[]}";
		}
		
		GsonUtil.registerTypeAdapter(Date.class, dateGsonAdaper);
		return GsonUtil.fromGson(s, SplashBanner.class);
	}
	
	/**
	 * 获取数据
	 */
	public SplashBanner getListData() {
		return data;
	}
	

}
