/*
 * Loads the list of tour tags, all or hot ones depending on type, through the list-model base
 * class, and offers getTagData to read them, falling back to the offline JSON cache when uiData is
 * empty. Each refresh replaces the whole list, and there is no paging.
 */
package com.dallarel.app.model;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.proxy.TourTagProxy;
import com.dallarel.app.service.SvnApi;
import com.dallarel.data.TourTag;
import com.dallarel.util.debug.Dbg;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.service.network.http.data.CallbackData;

import java.util.Arrays;
import java.util.List;

public class TourTagModel
extends AbstractListModel<TourTag,TourTag> {	
	private static final String myOfflineKey = "v4_tourtag";
	
	public static final int TYPE_ALL = 0;
	public static final int TYPE_HOT = 1;
	
	private int type = TYPE_ALL;
	
	/**
	 * Only this constructor passes the offline key to the base class; the one taking a type does
	 * not.
	 */
	public TourTagModel(RequestHandler toUIHandler,int reqLength) {
		super(toUIHandler, reqLength, TourTag[].class, myOfflineKey);
		type = TYPE_ALL;
	}
	
	public TourTagModel(RequestHandler toUIHandler,int reqLength,int type)
	{
		super(toUIHandler, reqLength, TourTag[].class);
		this.type = type;
	}

	public TourTagModel(RequestHandler toUIHandler) {
		// Defaults to 20 tags per request and TYPE_ALL.
		this(toUIHandler,20);
	}
	
	@Override
	public void refresh() {
		TourTagProxy p = new TourTagProxy(ReqCommand.REQ_GET_TOUR_TAG_V4, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		p.execute(type);
		sendProxy(p);
	}
	
	/**
	 * 设置updata type
	 * @param type 全部0,热门1
	 */
	public void setType(int type){
		this.type = type;
	}
	@Override
	public void getMore() {
		
	}

	@Override
	protected void handleSrcData(int cmd, TourTag[] datas, CallbackData callbackData)
	{
		switch (cmd)
		{
			case ReqCommand.REQ_GET_TOUR_TAG_V4:
			// Cleared and refilled, so each refresh replaces the earlier tags.
			srcData.clear();
			srcData.addAll(Arrays.asList(datas));
			
			Dbg.log(Dbg.SCOPE.TEST,"V4 API TourTagModel handleSrcData" + srcData.size());
			break;
			default:
			break;
		}
	}
	
	@Override
	protected void handleUIData(int cmd, TourTag[] datas,CallbackData callbackData) {
		// uiData points at the same list as srcData, not at a copy.
		uiData = srcData;
		Dbg.log(Dbg.SCOPE.TEST,"V4 API TourTagModel " + uiData.size());
	}
	
	@Override
	public boolean isCanOperateOfflineData(int cmd)
	{
		return cmd == ReqCommand.REQ_GET_TOUR_TAG_V4;
	}
	
	
	/**
	 * 获得标签数据,Model未请求数据时返回offline缓存里的
	 */
	public List<TourTag> getTagData(){
		
		List<TourTag> uiData;
		// Reads the key directly, so the cache is used even for a model built without an offline
		// key; Arrays.asList gives a fixed-size list, and null means no tags at all.
		if (this.uiData != null && this.uiData.size()!=0) {
			uiData = this.uiData;
		} else {
			String json = OfflineOperator.read(myOfflineKey);
			if (json != null && json.length() > 0) {
				TourTag[] datas = SvnApi.fromGson(json, TourTag[].class);
				uiData = Arrays.asList(datas);
			} else {
				uiData = null;
			}
		}
		return uiData;
	}
}
