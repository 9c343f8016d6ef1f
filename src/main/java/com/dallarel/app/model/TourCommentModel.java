/*
 * Pages through the comments of one tour, set at construction. refresh and update both request the
 * first page, and getMore continues from the id of the last loaded comment. handleData parses each
 * reply into RecordCommentsResponse, sets the has-more flag, and passes the items to
 * handleSrcData. handleSrcData clears srcData for first-page commands and appends for more-pages,
 * and handleUIData then points uiData at srcData.
 */
package com.dallarel.app.model;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.proxy.TourCommentProxy;
import com.dallarel.data.MyCmtList;
import com.dallarel.data.RecordCommentsResponse;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.service.network.http.data.CallbackData;
import com.tornerex.lib.util.GsonUtil;

import java.util.Arrays;

public class TourCommentModel extends AbstractListModel<MyCmtList, MyCmtList> {
	private long tourId;
	
	public TourCommentModel(RequestHandler toUIHandler, int reqLength,
			Class<MyCmtList[]> srcClass, long tourId) {
		super(toUIHandler, reqLength, srcClass);
		this.tourId = tourId;
	}

	@Override
	protected void handleSrcData(int cmd, MyCmtList[] data, CallbackData callbackData) {
		switch(cmd) {
		case ReqCommand.REQ_GET_TOUR_COMMENTS: 
		case ReqCommand.REQ_UPDATE_TOUR_COMMENTS:
			// First-page commands clear the list and fall through to the append step.
			srcData.clear();
		case ReqCommand.REQ_MORE_TOUR_COMMENTS:
			srcData.addAll(Arrays.asList(data));
			break;
		default:
			break;
		}
		
	}

	@Override
	protected void handleUIData(int cmd, MyCmtList[] data, CallbackData callbackData) {
		// uiData is the same list object as srcData, not a copy.
		uiData = srcData;
	}

	@Override
	public void refresh() {
		TourCommentProxy proxy = new TourCommentProxy(ReqCommand.REQ_GET_TOUR_COMMENTS, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		proxy.refresh(0, reqLength, 1, tourId);
		sendProxy(proxy);
	}

	@Override
	public void update() {
		TourCommentProxy proxy = new TourCommentProxy(ReqCommand.REQ_UPDATE_TOUR_COMMENTS, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		proxy.refresh(0, reqLength, 1, tourId);
		sendProxy(proxy);
	}

	@Override
	public void getMore() {
		// With nothing loaded yet, the request starts at offset 0 like refresh, but under
		// REQ_MORE_TOUR_COMMENTS, so the results are appended rather than replacing the list.
		if(srcData == null || srcData.size() == 0) {
			TourCommentProxy proxy = new TourCommentProxy(ReqCommand.REQ_MORE_TOUR_COMMENTS, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
			proxy.refresh(0, reqLength, 1, tourId);
			sendProxy(proxy);			
		} else {
			TourCommentProxy proxy = new TourCommentProxy(ReqCommand.REQ_MORE_TOUR_COMMENTS, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
			// The cursor is the cmtid of the last held comment, not a count of loaded items.
			proxy.getMore(srcData.get(srcData.size() - 1).cmt.cmtid, reqLength, 0, tourId, 0);
			sendProxy(proxy);					
		}
	}
	
    @Override
	protected void handleData(int cmd, String data, CallbackData callbackData, AbstractProxyId proxyId) {
		
		RecordCommentsResponse response = GsonUtil.fromGson(data, RecordCommentsResponse.class);

		// Without callback data, an empty or missing item list sets hasMore to false and ends
		// paging. Items are cached and stored only when they are non-null.
		if(callbackData == null) {
			MyCmtList[] result = null;
			if(response != null) result = response.getItems();
			if(result == null || result.length == 0) {
				setHasMore(false);
			} else {
				setHasMore(true);
			}
			
			if(result != null) {
				if(offlineKey != null && isCanOperateOfflineData(cmd)) {
					OfflineOperator.write(offlineKey, data);
				}
				handleSrcData(cmd, result, callbackData);
				handleUIData(cmd, result, callbackData);
			}
		} else {
			MyCmtList[] result = null;
			if(response != null) result = response.getItems();
			// With callback data, the raw JSON is put under "data" and the items are passed on as
			// they are, without touching hasMore or the cache.
			callbackData.put("data", data);
			handleSrcData(cmd, result, callbackData);
			handleUIData(cmd, result, callbackData);			
		}
	}
}
