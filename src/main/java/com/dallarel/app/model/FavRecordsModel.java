/*
 * Keeps a paged list of RecordItem in srcData and a parallel list of FlowTag in uiData. refresh
 * and getMore fetch pages. For a first page or a later page, handleSrcData adds the items and
 * handleUIData builds a tag and picture URL from each item's pic. cancelFavourRecord sends a like
 * request with false and sets the record id as callback data. On the reply, both lists drop the
 * entry whose pic.picid matches.
 */
package com.dallarel.app.model;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.proxy.FavRecordProxy;
import com.dallarel.app.proxy.LikeRecordProxy;
import com.dallarel.config.AccountConfig;
import com.dallarel.data.RecordItem;
import com.dallarel.util.PicUrlUtil;
import com.dallarel.widget.FlowTag;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.service.network.http.data.CallbackData;

import java.util.Arrays;

/**
 * 我的收藏列表的model
 */

public class FavRecordsModel extends AbstractListModel<RecordItem, FlowTag> {
	public static final String FAV_RECORDS_KEY = "myFavRecords";
	public long userId = 0;

	public FavRecordsModel(RequestHandler toUIHandler) {
		// Defaults to userId 0 and a page size of 20.
		this(toUIHandler, 0, 20);
	}

	public FavRecordsModel(RequestHandler toUIHandler, long userId, int reqLength) {
		super(toUIHandler, reqLength, RecordItem[].class, FAV_RECORDS_KEY);
		this.userId = userId;
	}

	@Override
	public void refresh() {
		FavRecordProxy p = new FavRecordProxy(ReqCommand.REQ_GET_MY_FAV_RECORDS, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		// userId 0 selects the proxy overloads that take no user id.
		if (userId == 0) {
			p.refresh(0, 1, reqLength);
		} else {
			p.refresh(userId, 0, 1, reqLength);
		}
		sendProxy(p);
	}

	@Override
	public void getMore() {
		// Needs at least one loaded item; with an empty srcData the first page is requested instead.
		if (srcData.isEmpty()) {
			refresh();
			return;
		}
		FavRecordProxy p = new FavRecordProxy(ReqCommand.REQ_MORE_MY_FAV_RECORDS, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		if (userId == 0) {
			p.getMore(srcData.get(srcData.size() - 1).id, reqLength);
		} else {
			p.getMore(userId, srcData.get(srcData.size() - 1).id, reqLength);
		}
		sendProxy(p);
	}

	/**
	 * 取消收藏
	 * 
	 * @param recordId
	 */
	public void cancelFavourRecord(long recordId) {
		LikeRecordProxy p = new LikeRecordProxy(ReqCommand.REQ_LIKE_RECORD, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		// The last argument is passed as the literal 1; the id is placed in the callback data so
		// the reply can find the entry.
		p.execute(recordId, false, 1); /* 取消收藏 */
		p.setCallbackData(new String[] { "id" }, new Object[] { recordId });
		sendProxy(p);
	}

	@Override
	protected void handleSrcData(int cmd, RecordItem[] datas, CallbackData callbackData) {

		// Falls through on purpose: a first-page reply clears srcData before the page is appended.
		switch (cmd) {
		case ReqCommand.REQ_GET_MY_FAV_RECORDS:
			srcData.clear();
		case ReqCommand.REQ_MORE_MY_FAV_RECORDS:
			srcData.addAll(Arrays.asList(datas));
			break;
		case ReqCommand.REQ_LIKE_RECORD:
			// Matches on pic.picid, not on the RecordItem id that paging uses, and returns right
			// after removing the first match.
			long id = callbackData.get("id", 0L);
			for (RecordItem r : srcData) {
				if (r.pic.picid == id) {
					srcData.remove(r);
					return;
				}
			}
			break;
		}
	}

	@Override
	protected void handleUIData(int cmd, RecordItem[] datas, CallbackData callbackData) {
		// Example: a first-page reply with 3 items clears uiData and adds 3 FlowTags, each built
		// from its item's pic, with a URL from picdomain and picfile.
		switch (cmd) {
		case ReqCommand.REQ_GET_MY_FAV_RECORDS:
			uiData.clear();
		case ReqCommand.REQ_MORE_MY_FAV_RECORDS:
			for (int i = 0; i < datas.length; i++) {
				FlowTag flowTag = new FlowTag();
				flowTag.setRecord(datas[i].pic);
				flowTag.setUrl(PicUrlUtil.getLiveRecordUrl(datas[i].pic.picdomain, datas[i].pic.picfile));
				uiData.add(flowTag);
			}
			break;
		case ReqCommand.REQ_LIKE_RECORD:
			long id = callbackData.get("id", 0L);
			for (FlowTag f : uiData) {
				// Removes by the same pic.picid as handleSrcData, so the two lists stay aligned.
				if (f.getRecord().picid == id) {
					uiData.remove(f);
					return;
				}
			}
			break;
		}
	}

	/**
	 * True only for the first-page command when userId equals the current account id.
	 */
	@Override
	public boolean isCanOperateOfflineData(int cmd) {
		return cmd == ReqCommand.REQ_GET_MY_FAV_RECORDS && userId == AccountConfig.getUserIdForLong();
	}

}
