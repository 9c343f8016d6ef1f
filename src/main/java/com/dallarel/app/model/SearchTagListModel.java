/*
 * Pages through sticker tags by search key and type and keeps the raw results as the list data.
 * refresh and update both restart at offset 0 and replace the list; getMore advances the offset by
 * reqLength and appends. The UI list is the same object as the source list.
 */
package com.dallarel.app.model;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.proxy.SearchTagProxy;
import com.dallarel.data.sticker.StickerTag;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.service.network.http.data.CallbackData;

import java.util.Arrays;

/**
 * 数据为原始数据
 * */
public class SearchTagListModel extends AbstractListModel<StickerTag, StickerTag> {

	public static final String TYPE_DEST = "dest";
	public static final String TYPE_OTHER = "other";
	
	/**
	 * Starts with the TYPE_OTHER value; type stays null until setType is called.
	 */
	private String key = TYPE_OTHER;
	private int start;
	private String type;

	public SearchTagListModel(RequestHandler toUIHandler) {
		super(toUIHandler, StickerTag[].class);
	}

	@Override
	protected void handleSrcData(int cmd, StickerTag[] datas, CallbackData callbackData) {
		switch(cmd) {
		case ReqCommand.REQ_GET_TAG_LIST:
		case ReqCommand.REQ_UPDATE_TAG_LIST:
			// Get and update responses fall through to the same code and replace the whole list.
			srcData.clear();
			srcData.addAll(Arrays.asList(datas));
			break;

		case ReqCommand.REQ_MORE_TAG_LIST:
			srcData.addAll(Arrays.asList(datas));
			break;
		}

	}

	@Override
	protected void handleUIData(int cmd, StickerTag[] datas, CallbackData callbackData) {
		// Assigns the same list, not a copy, so uiData and srcData stay in step.
		uiData = srcData;
	}

	@Override
	public void refresh() {
		start = 0;
		SearchTagProxy pro= new SearchTagProxy(ReqCommand.REQ_GET_TAG_LIST,AbstractProxy.REQUEST_METHOD.APACHE_GET,this);
		pro.refresh(start, reqLength, key, type);
		sendProxy(pro);
	}

	public void setKey(String key) {
		this.key = key;
	}
	
	public void setStart(int start) {
		this.start = start;
	}

	@Override
	public void update() {
		start = 0;
		SearchTagProxy pro= new SearchTagProxy(ReqCommand.REQ_UPDATE_TAG_LIST,AbstractProxy.REQUEST_METHOD.APACHE_GET,this);
		pro.refresh(start, reqLength, key, type);
		sendProxy(pro);
	}

	@Override
	public void getMore() {
		// With nothing loaded yet, a first page is fetched instead, so the offset starts from 0.
		if (srcData == null || srcData.size() == 0) {
			refresh();
			return;
		}
		// With reqLength 20, start goes 0, 20, 40 on successive calls; it moves before the
		// response arrives, so a request that fails still advances it.
		start += reqLength;

		SearchTagProxy pro= new SearchTagProxy(ReqCommand.REQ_MORE_TAG_LIST,AbstractProxy.REQUEST_METHOD.APACHE_GET,this);
		pro.refresh(start, reqLength, key, type);
		sendProxy(pro);
	}

	public void setType(String type) {
		this.type = type;
	}

}
