/*
 * Keeps a paged list of FavDest in srcData and regroups it into rows of three for display. refresh
 * asks for the first page and getMore uses the last loaded id as the cursor for the next one.
 * handleData replaces or extends srcData and tracks hasMore. A first-page reply is cached under
 * FAV_DEST_KEY when userId equals the account id. If the same request later fails, handleDataOnErr
 * reads the cache and replays it through handleData. A like reply removes the matching destination
 * from srcData.
 */
package com.dallarel.app.model;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.proxy.FavDestProxy;
import com.dallarel.app.proxy.LikeDestinationProxy;
import com.dallarel.app.response.DateGsonAdapter;
import com.dallarel.config.AccountConfig;
import com.dallarel.data.FavDest;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.service.network.http.data.CallbackData;
import com.tornerex.lib.util.GsonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

public class FavDestModel extends AbstractReqModel {

	/**
	 * One display row with three slots; on a partial last row the trailing slots are null.
	 */
	public class FavDestRow {
		public FavDestRow(FavDest dats0, FavDest dats1, FavDest dats2) {
			dats[0] = dats0;
			dats[1] = dats1;
			dats[2] = dats2;
		}
		public FavDest[] dats = new FavDest[3];
	}
	private ArrayList<FavDest> srcData;
	/**
	 * getDataRows starts each row at a literal i * 3, so this value and that literal must stay
	 * equal.
	 */
	private int column = 3;//这里写到常量里合适些, 或者gettter
	private int reqLength;
	
	//为了离线存储
	private String offlineStr;
	public static final String FAV_DEST_KEY = "myFavDests";
	/**
	 * 0 selects the proxy overloads that take no user id; any other value is passed to the proxy
	 * as the user. The cache is used only when this equals the account id.
	 */
	public long userId = 0;
	/**
	 * Set true on each list reply and false when a page comes back null or empty.
	 */
	public boolean hasMore;
	
	public FavDestModel(RequestHandler toUIHandler) {
		// Uses a page length of 20.
		this(toUIHandler, 20);
		userId = 0;
	}

	public FavDestModel(RequestHandler toUIHandler, int reqLength) {
		super(toUIHandler);
		this.reqLength = reqLength;
		offlineStr = FAV_DEST_KEY;
		userId = 0;
		srcData = new ArrayList<FavDest>();
	}

	/**
	 * Always asks for the first page, so the reply is handled as REQ_GET_FAV_DESTS, which clears
	 * srcData.
	 */
	public void refresh() {
		FavDestProxy p = new FavDestProxy(ReqCommand.REQ_GET_FAV_DESTS, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		if (userId == 0) {
			p.refresh(0, 1, reqLength);
		} else {
			p.refresh(userId, 0, 1, reqLength);
		}
		sendProxy(p);
	}

	/**
	 * Sends nothing while srcData is empty; otherwise the id of the last item is the paging
	 * cursor.
	 */
	public void getMore() {
		if (srcData.size() != 0) {
			FavDestProxy p = new FavDestProxy(ReqCommand.REQ_MORE_FAV_DESTS, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
			if (userId == 0) {
				p.getMore(srcData.get(srcData.size() - 1).id, reqLength);
			} else {
				p.getMore(userId, srcData.get(srcData.size() - 1).id, reqLength);
			}
			sendProxy(p);
		}
	}

	public void like(long destinationId, boolean likes){
		LikeDestinationProxy proxy = new LikeDestinationProxy(ReqCommand.REQ_LIKE_DESTINATION, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		proxy.likeDestination(destinationId, likes);
		// Puts destinationId into the callback data so handleData can find the entry to remove.
		proxy.setCallbackData(new String[]{"id"}, new Object[]{destinationId});
		sendProxy(proxy);
	}
	public ArrayList<FavDestRow> getDataRows() {
		ArrayList<FavDestRow> result = new ArrayList<FavDestRow>();
		FavDestRow row;

		// Example: 7 items give ceil(7/3) = 3 rows. Rows 0 and 1 take items 0–5, and the last row
		// starts at index 6; since 7 % 3 == 1 it gets one item and two nulls. With 0 items no rows
		// are built.
		int line = (int) Math.ceil(((double) (srcData.size()) / column));
		for (int i = 0; i < line; i++) {
			int beginIndex = i * 3;
			if (i == line - 1) {
				//最后一行
				if (srcData.size() % column == 1) {
					//第一格有数据, 其他为空
					row = new FavDestRow(srcData.get(beginIndex), null, null);
				} else if (srcData.size() % column == 2) {
					//前两格有数据
					row = new FavDestRow(srcData.get(beginIndex), srcData.get(beginIndex + 1), null);
				} else {
					// Reached when the size is a multiple of 3, so the last row is full.
					row = new FavDestRow(srcData.get(beginIndex), srcData.get(beginIndex + 1), srcData.get(beginIndex + 2));
				}
			} else {
				row = new FavDestRow(srcData.get(beginIndex), srcData.get(beginIndex + 1), srcData.get(beginIndex + 2));				}
			result.add(row);
		}
		return result;
	}
	@Override
	protected void handleData(int cmd, String dataStr, CallbackData callbackData, AbstractProxyId proxyId) {
		// The like reply body is not parsed. The first entry whose td.id matches is removed, and
		// the loop breaks at once so the iteration does not go on over a changed list.
		if(ReqCommand.REQ_LIKE_DESTINATION==cmd){
			long id = callbackData.get("id",(long)0);
			for(FavDest dm:srcData){
				if(dm.td.id == id){
					srcData.remove(dm);
					break;
				}
			}
			return;
		}
		hasMore = true;
		FavDest[] datas;
		// Registers the date adapter before decoding the FavDest array.
		Class c = Date.class;
		DateGsonAdapter dateGsonAdaper = new DateGsonAdapter();
		GsonUtil.registerTypeAdapter(c, dateGsonAdaper);
		datas = GsonUtil.fromGson(dataStr, FavDest[].class);
		switch (cmd) {
		// Falls through on purpose: a first-page reply writes the raw JSON to the cache, clears
		// srcData, then appends the page like a getMore reply.
		case ReqCommand.REQ_GET_FAV_DESTS:
			if (offlineStr != null && isCanOperateOfflineData(cmd)) {
				OfflineOperator.write(offlineStr, dataStr);
			}
			srcData.clear();
		case ReqCommand.REQ_MORE_FAV_DESTS:
			// A null or empty page sets hasMore false; after a refresh this leaves srcData empty.
			if (datas != null && datas.length > 0) {
				srcData.addAll(Arrays.asList(datas));
			} else {
				hasMore = false;
			}		
		}
	}

	/**
	 * For a failed first-page request, a cached reply is replayed through handleData with a null
	 * proxyId and 0 is returned. With no cache, or for any other command, control goes to the base
	 * handler.
	 */
	@Override
	protected int handleDataOnErr(int cmd, int state, String err,
			CallbackData callbackData, AbstractProxyId proxyId) {
		String dataStr = null;
		switch (cmd) {
			case ReqCommand.REQ_GET_FAV_DESTS:
				if (isCanOperateOfflineData(cmd)) {
					dataStr = OfflineOperator.read(offlineStr);
					if (dataStr != null) {
						handleData(cmd, dataStr, callbackData, null);
						return 0;
					}
				}
			default:
				return super.handleDataOnErr(cmd, state, err, callbackData, proxyId);
		}
	}

	/**
	 * True only for the first-page command when userId equals the current account id. For example,
	 * userId 0 qualifies only if the account id is also 0.
	 */
	public boolean isCanOperateOfflineData(int cmd) {
		return cmd == ReqCommand.REQ_GET_FAV_DESTS && userId == AccountConfig.getUserIdForLong();
	}
}
