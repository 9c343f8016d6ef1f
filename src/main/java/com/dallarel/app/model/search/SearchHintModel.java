/*
 * Fetches two kinds of search hints, user hints and hot content hints, and holds each as a list of
 * strings. Replies arrive in synchronized handleData, which shares a lock with the getters.
 * Content hints are also cached under "key_content" so getContentHint and the error handler can
 * fall back to them; user hints exist only in memory.
 */
package com.dallarel.app.model.search;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.AbstractReqModel;
import com.dallarel.app.model.OfflineOperator;
import com.dallarel.app.proxy.SearchHintProxy;
import com.dallarel.util.debug.Dbg;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.service.network.http.data.CallbackData;
import com.tornerex.lib.util.GsonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchHintModel extends AbstractReqModel {

	private static final String OFFLINE_KEY_CONTENT = "key_content";
	private List<String> contentData;
	private List<String> userData;

	public SearchHintModel(RequestHandler toUIHandler) {
		super(toUIHandler);
	}

	public void getUserHints() {
		SearchHintProxy proxy = new SearchHintProxy(ReqCommand.REQ_GET_USER_HINT,
				AbstractProxy.REQUEST_METHOD.APACHE_GET, this, 1);
		// Asks for 20 user hints.
		proxy.getDefaultHint(20);
		sendProxy(proxy);
	}

	public void getContentHints() {
		SearchHintProxy proxy = new SearchHintProxy(ReqCommand.REQ_GET_SEARCH_HOT,
				AbstractProxy.REQUEST_METHOD.APACHE_GET, this, 0);
		proxy.getHotSearch();
		sendProxy(proxy);
	}

	@Override
	protected synchronized void handleData(int cmd, String dataStr,
			CallbackData callbackData, AbstractProxyId proxyId) {
		switch (cmd) {
		case ReqCommand.REQ_GET_USER_HINT:
			userData = convertData(dataStr);
			Dbg.log(Dbg.SCOPE.TEST, "user hint json:" + dataStr);
			break;
		case ReqCommand.REQ_GET_SEARCH_HOT:
			contentData = convertData(dataStr);
			// Only content hints are written to the cache.
			OfflineOperator.write(OFFLINE_KEY_CONTENT, dataStr);
			Dbg.log(Dbg.SCOPE.TEST, "contentData hint json:" + dataStr);
			Dbg.log(Dbg.SCOPE.TEST, "contentData size = " + contentData.size());
			break;
		default:
			break;
		}
	}

	public List<String> convertData(String dataStr) {
		String[] tmp = GsonUtil.fromGson(dataStr, String[].class);
		// Wrapped in an ArrayList so callers get a resizable list rather than the fixed-size
		// Arrays.asList view.
		return new ArrayList<String>(Arrays.asList(tmp));
	}

	public synchronized List<String> getUserHint() {
		if (userData == null) {
			// Returns an empty list rather than null before any reply arrives.
			userData = new ArrayList<String>();
		}
		return userData;
	}

	public synchronized List<String> getContentHint() {
		if (contentData == null) {
			// Falls back to the cached content hints. With no cache an empty list is created, so
			// later calls do not read the cache again.
			String dataStr = OfflineOperator.read(OFFLINE_KEY_CONTENT);
			if (dataStr != null) {
				contentData = convertData(dataStr);
			} else {
				contentData = new ArrayList<String>();
			}
			Dbg.log(Dbg.SCOPE.TEST, "contentData is null in fun getContentHint");
		}
		return contentData;
	}

	@Override
	protected int handleDataOnErr(int cmd, int errCode, String errMsg,
			CallbackData callbackData, AbstractProxyId proxyId) {
		switch (cmd) {
		case ReqCommand.REQ_GET_SEARCH_HOT:
			String dataStr = OfflineOperator.read(OFFLINE_KEY_CONTENT);
			// With cached content, returning 0 reports the error as handled. With no cache, the
			// case falls through to the base handler.
			if (dataStr != null) {
				contentData = convertData(dataStr);
				return 0;
			}
		default:
			return super.handleDataOnErr(cmd, errCode, errMsg, callbackData, proxyId);
		}

	}

}
