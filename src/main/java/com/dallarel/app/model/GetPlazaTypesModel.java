/*
 * Loads the list of plaza tags. refresh builds a GetPlazaTypeProxy for REQ_GET_PLAZA_TAGS and
 * sends it. The parsed PlazaTag array comes back through handleSrcData, which replaces srcData,
 * and then handleUIData, which exposes that same list as uiData. getOfflineData reads the string
 * stored under the key that is also given to the base constructor, and parses it into tags.
 */
package com.dallarel.app.model;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.proxy.GetPlazaTypeProxy;
import com.dallarel.app.service.SvnApi;
import com.dallarel.data.PlazaTag;
import com.dallarel.framework.comm.ReqHandler;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.data.CallbackData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 
 * @notes 获取广场类型
 */
public class GetPlazaTypesModel extends
		AbstractListModel<PlazaTag, PlazaTag> {
	private static final String OFFLIINE_KEY = "plaza_types";

	public GetPlazaTypesModel(ReqHandler toUIHandler) {
		super(toUIHandler, PlazaTag[].class, OFFLIINE_KEY);
	}

	public void requestPlazaTypes() {
		refresh();
	}

	@Override
	public void refresh() {
		GetPlazaTypeProxy proxy = new GetPlazaTypeProxy(
				ReqCommand.REQ_GET_PLAZA_TAGS, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		proxy.requestPlazaTypeList();
		sendProxy(proxy);
	}

	@Override
	protected void handleSrcData(int cmd, PlazaTag[] datas,
			CallbackData callbackData) {
		switch (cmd) {
		case ReqCommand.REQ_GET_PLAZA_TAGS:
			// The list is cleared first, so each reply replaces the held tags instead of adding
			// duplicates to them.
			srcData.clear();
			srcData.addAll(Arrays.asList(datas));
			break;
		}
	}

	public List<PlazaTag> getOfflineData() {
		String dataStr = OfflineOperator.read(OFFLIINE_KEY);
		List<PlazaTag> offlineData = new ArrayList<PlazaTag>();
		// A null or empty stored string gives an empty list, and nothing is parsed.
		if (dataStr != null && dataStr.length() > 0) {
			PlazaTag[] tags = SvnApi.fromGson(dataStr, PlazaTag[].class);
			offlineData.addAll(Arrays.asList(tags));
		}
		return offlineData;
	}

	@Override
	protected void handleUIData(int cmd, PlazaTag[] datas,
			CallbackData callbackData) {
		// uiData becomes the same list object as srcData, so later changes to srcData show in
		// uiData too.
		uiData = srcData;
	}

	@Override
	public boolean isCanOperateOfflineData(int cmd) {
		// Only the tag request is allowed to use offline data.
		return cmd == ReqCommand.REQ_GET_PLAZA_TAGS;
	}
}
