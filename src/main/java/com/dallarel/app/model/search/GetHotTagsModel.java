/*
 * Loads hot sticker tags as inland and abroad lists and caches the raw JSON under "hot_tags".
 * refresh sends the request. A successful reply is parsed, stored in the cache when allowed, and
 * split by handleSrcData; an error reply is answered from the cache if a cached copy parses. The
 * getters fall back to the cache themselves when their list is empty, and one read fills both
 * lists.
 */
package com.dallarel.app.model.search;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.AbstractReqModel;
import com.dallarel.app.model.OfflineOperator;
import com.dallarel.app.proxy.GetHotTagsProxy;
import com.dallarel.app.response.DateGsonAdapter;
import com.dallarel.app.response.GetHotTagsResponse;
import com.dallarel.app.service.SvnApi;
import com.dallarel.data.sticker.StickerTag;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.service.network.http.data.CallbackData;
import com.tornerex.lib.util.GsonUtil;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class GetHotTagsModel extends AbstractReqModel {

	private static final String OFFLINE_KEY = "hot_tags";
	private List<StickerTag> inlandList;
	private List<StickerTag> abroadList;
	
	public GetHotTagsModel(RequestHandler toUIHandler) {
		super(toUIHandler);
		// offlineKey is the inherited field that handleData and handleDataOnErr read and write.
		offlineKey = OFFLINE_KEY;
	}

	@Override
	protected void handleData(int cmd, String dataStr, CallbackData callbackData, AbstractProxyId proxyId) {
		GetHotTagsResponse src = null;
		// The body is parsed only when no callbackData comes with the reply; otherwise src stays
		// null.
		if(callbackData == null) {
			DateGsonAdapter dateGsonAdaper = new DateGsonAdapter();
			// DateGsonAdapter is registered on GsonUtil before each parse so Date fields are read
			// through it.
			GsonUtil.registerTypeAdapter(Date.class, dateGsonAdaper);
			src = GsonUtil.fromGson(dataStr, GetHotTagsResponse.class);
			if(src == null) {
				return;
			}
			//记录展示到缓存
			if(offlineKey != null && isCanOperateOfflineData(proxyId)) {
				OfflineOperator.write(offlineKey, dataStr);
			}
		}
		handleSrcData(cmd, src);
	}
	
	@Override
	protected int handleDataOnErr(int cmd, int errCode, String errMsg,
			CallbackData callbackData, AbstractProxyId proxyId) {
		// A cached copy that parses makes this return 0, so the error is handled with cached tags.
		// A parse that throws clears the entry by writing null, and then the base error handling
		// runs.
		if(isCanOperateOfflineData(proxyId)) { // 缓存判断
			String dataStr = OfflineOperator.read(offlineKey);
			if(dataStr != null) {
				try {
					DateGsonAdapter dateGsonAdaper = new DateGsonAdapter();
					GsonUtil.registerTypeAdapter(Date.class, dateGsonAdaper);
					GetHotTagsResponse src = GsonUtil.fromGson(dataStr, GetHotTagsResponse.class);
					if(src != null) {
						handleSrcData(cmd, src);
						return 0;
					}
				} catch (Exception e) {
					OfflineOperator.write(offlineKey, null);
				}
			}
		}
		return super.handleDataOnErr(cmd, errCode, errMsg, callbackData, proxyId);
	}
	
	protected void handleSrcData(int cmd, GetHotTagsResponse src) {
		switch (cmd) {
		case ReqCommand.REQ_GET_HOT_TAGS:
			// A missing array leaves the list from an earlier reply in place.
			if (src.inland != null)
				inlandList = Arrays.asList(src.inland);
			
			if (src.abroad != null)
				abroadList = Arrays.asList(src.abroad);
			break;
		}
	}
	
	//刷新热门标签网络数据
	public void refresh() {
		GetHotTagsProxy proxy = new GetHotTagsProxy(ReqCommand.REQ_GET_HOT_TAGS, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		proxy.requestHotTags();
		sendProxy(proxy);
	}
	
	@Override
	public boolean isCanOperateOfflineData(AbstractProxyId proxyId) {
		// Only a proxy whose command equals 2040 may read or write the cache.
		if (proxyId.getCmd() == 2040)
			return true;
		return false;
	}
	

	public List<StickerTag> getHotTagsInland() {
		// An empty or missing list triggers a cache read, which also refreshes the other list.
		if (inlandList == null || inlandList.size() == 0) {
			GetHotTagsResponse rsp = getHotTags();
			if (rsp != null) {
				if (rsp.inland != null) {
					inlandList = Arrays.asList(rsp.inland);
				}
				if (rsp.abroad != null) {
					abroadList = Arrays.asList(rsp.abroad);
				}
			}
		}
		
		return inlandList;
	}
	
	public List<StickerTag> getHotTagsAbroad() {
		if (abroadList == null || abroadList.size() == 0) {
			GetHotTagsResponse rsp = getHotTags();
			if (rsp != null) {
				if (rsp.inland != null) {
					inlandList = Arrays.asList(rsp.inland);
				}

				if (rsp.abroad != null) {
					abroadList = Arrays.asList(rsp.abroad);
				}
			}
		}
		
		return abroadList;
	}
	
	private GetHotTagsResponse getHotTags() {
		String data = OfflineOperator.read(OFFLINE_KEY);
		// An empty cached string is treated the same as no cached data.
		if (data != null && data.length() > 0) {
			return SvnApi.fromGson(data, GetHotTagsResponse.class);
		} else {
			return null;
		}
	}
}
