/*
 * Fetches lists of points of interest and adds new ones through GetPoiProxy, with each reply
 * parsed in handleData. Refresh calls send REQ_GET_POI_LIST, whose reply clears srcList before the
 * parsed page is appended. getMore calls send REQ_MORE_POI_LIST, whose reply only appends, and
 * they pass the lastId kept from the previous reply as a paging cursor. handleData and getPoiList
 * are synchronized on the model, and callers get a copy of the list, not srcList itself. Overloads
 * without a type argument use the stored type, which stays 0 until setType is called.
 */
package com.dallarel.app.model;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.proxy.GetPoiProxy;
import com.dallarel.app.response.DateGsonAdapter;
import com.dallarel.app.service.SvnApi;
import com.dallarel.data.PoiData;
import com.dallarel.data.PoiResult;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.service.network.http.data.CallbackData;
import com.tornerex.lib.util.GsonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class GetPoiModel extends AbstractReqModel {
	/**
	 * Replaced with a fresh copy on each getPoiList call, so a list handed out earlier does not
	 * change afterwards.
	 */
	protected List<PoiData> poiList = new ArrayList<PoiData>();// 对外公开的数据
	/**
	 * Holds every page received since the last REQ_GET_POI_LIST reply and is changed only inside
	 * handleData.
	 */
	protected List<PoiData> srcList = new ArrayList<PoiData>();
	protected PoiResult poiResult;
	/**
	 * Cursor from the latest list reply, passed by every getMore variant and by
	 * requestMoreAllTypes; hasMore treats null as the end of the list.
	 */
	protected String lastId;
	protected String addedPoiId;
	/**
	 * Default type for the overloads that take none; set it with setType before calling them.
	 */
	protected int type;

	public GetPoiModel(RequestHandler toUIHandler) {
		super(toUIHandler);
	}

	public void refresh(double lat, double lng) {
		refresh(lat, lng, type);
	}

	public void refresh(double lat, double lng, int type) {
		GetPoiProxy p = new GetPoiProxy(ReqCommand.REQ_GET_POI_LIST, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		p.refresh(lat, lng, type);
		sendProxy(p);
	}

	/**
	 * Only the city reaches the proxy here, so the reply is handled like any other
	 * REQ_GET_POI_LIST reply.
	 */
	public void refresh(String city, int type) {
		GetPoiProxy p = new GetPoiProxy(ReqCommand.REQ_GET_POI_LIST, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		p.refresh(city);
		sendProxy(p);
	}

	public void refresh(String cityname) {
		refresh(cityname, type);
	}

	public void refresh(double lat, double lng, String keyword) {
		refresh(lat, lng, type, keyword);
	}

	public void requestAllTypes(double lat, double lng, String keyword) {
		GetPoiProxy p = new GetPoiProxy(ReqCommand.REQ_GET_POI_LIST, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		p.requestAllTypes(lat, lng, keyword);
		sendProxy(p);
	}

	/**
	 * Call this only after a list reply has set lastId; otherwise the current lastId is sent as it
	 * stands, which may be null.
	 */
	public void requestMoreAllTypes(double lat, double lng, String keyword) {
		GetPoiProxy p = new GetPoiProxy(ReqCommand.REQ_MORE_POI_LIST, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		p.requestMoreAllTypes(lat, lng, keyword, lastId);
		sendProxy(p);
	}

	public void refresh(double lat, double lng, int type, String keyword) {
		GetPoiProxy p = new GetPoiProxy(ReqCommand.REQ_GET_POI_LIST, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		p.refresh(lat, lng, type, keyword);
		sendProxy(p);
	}

	public void getMore(double lat, double lng) {
		GetPoiProxy p = new GetPoiProxy(ReqCommand.REQ_MORE_POI_LIST, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		p.getMore(type, lat, lng, lastId);
		sendProxy(p);
	}

	public void getMore(String keyword) {
		getMore(type, keyword);
	}

	public void getMore(int type, String keyword) {
		GetPoiProxy p = new GetPoiProxy(ReqCommand.REQ_MORE_POI_LIST, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		p.getMore(type, keyword, lastId);
		sendProxy(p);
	}

	public void getMore(int type) {
		GetPoiProxy p = new GetPoiProxy(ReqCommand.REQ_MORE_POI_LIST, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		p.getMore(type, lastId);
		sendProxy(p);
	}

	public void getMore() {
		getMore(type);
	}

	@Override
	protected synchronized void handleData(int cmd, String dataStr,
			CallbackData callbackData, AbstractProxyId proxyId) {
		// REQ_GET_POI_LIST has no break, so it clears srcList and then falls into the append
		// branch below; a first page replaces the list, while a "more" page is only appended.
		switch (cmd) {
		case ReqCommand.REQ_GET_POI_LIST:
			srcList.clear();
		case ReqCommand.REQ_MORE_POI_LIST:
			{
				Class<Date> dateClass = Date.class;

				DateGsonAdapter dateGsonAdaper = new DateGsonAdapter();
				// The Date adapter is registered again on each reply, before parsing, so Date
				// fields in PoiResult go through DateGsonAdapter.
				GsonUtil.registerTypeAdapter(dateClass, dateGsonAdaper);
				poiResult = GsonUtil.fromGson(dataStr, PoiResult.class);
				PoiData[] dataarr = poiResult.getPois();
				srcList.addAll(Arrays.asList(dataarr));
				// Overwritten by every list reply, so getMore always continues from the newest
				// page; a reply without a lastId makes hasMore return false.
				lastId = poiResult.getLastId();
			}
			break;
		case ReqCommand.REQ_ADD_NEW_POI:
			// The add reply is parsed as a bare String id and kept for getAddedPoiId; it does not
			// touch srcList.
			String id = SvnApi.fromGson(dataStr, String.class);
			this.setAddedPoiId(id);

			break;
		}
	}

	/**
	 * Builds a new ArrayList from srcList under the same lock as handleData, so the caller never
	 * sees a page half appended.
	 */
	public synchronized List<PoiData> getPoiList() {
		poiList = new ArrayList<PoiData>();
		poiList.addAll(srcList);
		return poiList;
	}

	public synchronized boolean hasMore() {
		return lastId != null;
	}

	public void addNewPoi(double lat, double lng, String name, String addr,
			int type) {
		GetPoiProxy p = new GetPoiProxy(ReqCommand.REQ_ADD_NEW_POI, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		// A null or empty address selects the proxy overload that sends no address.
		if (addr == null || "".equals(addr)) {
			p.addNewPoi(lat, lng, name, type);
		} else {
			p.addNewPoi(lat, lng, name, addr, type);
		}
		sendProxy(p);
	}

	public void addNewPoi(double lat, double lng, String name, int type) {
		// Passes "" so the no-address branch of the overload above is taken.
		addNewPoi(lat, lng, name, "", type);
	}

	public String getAddedPoiId() {
		return addedPoiId;
	}

	public void setAddedPoiId(String addedPoiId) {
		this.addedPoiId = addedPoiId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}
