/*
 * Base class of every proxy here: it ties a command number to a TornerexProxyId and to a gateway
 * URL looked up from ReqCommand, and it intercepts the sorted parameter map before posting. On
 * each post it merges in the click-referral parameters, rebuilds the auth and user-agent headers,
 * and adds an MD5 "verify" signature over the parameters. When a reply is not OK and its code is
 * 4, the stored account state is cleared before the reply is passed on to the superclass.
 */
package com.dallarel.app.proxy;

import com.dallarel.app.DallarelApplication;
import com.dallarel.app.command.ReqCommand;
import com.dallarel.config.AccountConfig;
import com.dallarel.data.ClickReferData;
import com.dallarel.util.UpdateApp;
import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.data.ReqReply;
import com.tornerex.lib.service.network.http.volley.VolleyProxy;
import com.tornerex.lib.util.debug.Logger;
import com.tornerex.lib.util.device.DeviceConfig;
import com.tornerex.lib.util.encrypt.MD5Util;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 自己网络相关的一些功能类似封装
 *
 */
public class TornerexProxy extends VolleyProxy {
	/**
	 * Optional click-referral data. When set, its map is merged into every posted parameter map.
	 * Subclasses may assign it directly as well as through setRefer.
	 */
	protected ClickReferData refer;
	
	public TornerexProxy( AbstractProxy.REQUEST_METHOD requestFlag, String url, AbstractModel listener, TornerexProxyId proxyId) {
		super( requestFlag, url, listener, proxyId);
	}
	
	/**
	 * A null id is passed up, then proxyId is set from cmd.
	 */
	public TornerexProxy(AbstractProxy.REQUEST_METHOD requestFlag, String url, AbstractModel listener, int cmd) {
		super( requestFlag, url, listener, null);	
		this.proxyId = new TornerexProxyId(cmd);	
	}
	
	public TornerexProxy(AbstractProxy.REQUEST_METHOD requestFlag, AbstractModel listener, int cmd) {
		this( cmd, requestFlag, listener);	
	}
	
	/**
	 * Starts with an empty URL and then replaces baseUrl with the gateway for cmd, so cmd alone
	 * decides where requests go.
	 */
	public TornerexProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag, AbstractModel listener) {
		this( requestFlag, "", listener, cmd);	
		baseUrl = ReqCommand.getGatewayById(cmd);
	}
	public TornerexProxy(AbstractProxy.REQUEST_METHOD requestFlag, AbstractModel listener, TornerexProxyId id) {
		this(requestFlag, "", listener, id);	
		baseUrl = ReqCommand.getGatewayById(id.getCmd());
	}

	@Override
	public void destroy() {
	}
	
	public void setRefer(ClickReferData refer) {
		this.refer = refer;
	}	

	/**
	 * The order matters. Referral keys go in first so they are signed. Headers are rebuilt on
	 * every request so a changed token is picked up. The signature is computed last, over the
	 * final map.
	 */
	@Override
	public void putRequestPostBody(TreeMap<String, Object> requestMap,
			boolean allowEmpty) {
		if(refer != null) requestMap.putAll(refer.buildReferMap());
		extraHeaders = buildExtraHeaders();
		super.putRequestPostBody(verify(requestMap, allowEmpty), allowEmpty);
	}
	
	/**
	 * A missing token is sent as an empty header rather than being left out. The user-agent header
	 * packs the API version name, channel name and device id into a query-style string:
	 * v=...&vc=...&vd=....
	 */
	private Map<String,String> buildExtraHeaders() {
		Map<String,String> extraHeaders = new HashMap<String, String>();
		String token = AccountConfig.getUserToken();
		if(token == null) {
			token = "";
		}
		String v = UpdateApp.getAPIVersionName(DallarelApplication.getInstance());
		String c = UpdateApp.getChannelName();
		String d = DeviceConfig.getDeviceUniqueId();
		
		String ua = String.format("v=%s&vc=%s&vd=%s", v,c,d);
		extraHeaders.put("X-ROAD-AUTH", token);
		extraHeaders.put("X-ROAD-UA", ua);
		return extraHeaders;
	}
	//auth校验公式里的key
	private static final String AUTHKEY = "AUTH_KEY_PLACEHOLDER";
	/** 对请求参数进行auth校验 */
	public static TreeMap<String, Object> verify(TreeMap<String, Object> requestMap, boolean allowEmpty) {
		// A TreeMap yields its keys in sorted order, so the signed string is the same for the same
		// parameters. For example, {a=1, b=" ", c=3} with allowEmpty false gives "a=1&c=3"
		// followed by AUTHKEY. Null values are always skipped; blank values are skipped only when
		// allowEmpty is false.
		StringBuilder head = new StringBuilder();
		boolean first = true;
		for(String key : requestMap.keySet()) {
			if( requestMap.get( key) == null) {
				continue;
			}
			String value = String.valueOf(requestMap.get(key));
			if(!allowEmpty) {
				if( value == null ||  value.trim().length() == 0) {
					continue;
				}
			}
			// The '&' goes before every pair except the first, so the string has no leading or
			// trailing separator.
			if(first) {
				first = false;
			} else {
				head.append('&');
			}
			head.append(key).append('=').append(value);
		}		
		head.append(AUTHKEY);
		String verify = MD5Util.md5Text(head.toString());
		// The map passed in is changed in place and is also the one returned.
		requestMap.put("verify", verify);
		Logger.log(Logger.SCOPE.NETWORK, verify);
		return requestMap;
	}
	
	@Override
	protected void onResult(ReqReply reply) {
		// Only code 4 on a non-OK reply clears the account state. Every reply, OK or not, still
		// reaches super.onResult.
		if(!reply.isOK()) {
			if(reply.getCode() == 4 ) { 
				// token校验失败,踢出
				AccountConfig.clearWhenLogoutOrTokenInvalid();
			}
		}
		super.onResult(reply);
	}
	

}
