/*
 * Pages through one user's city list, REQ_LEN items per request. refresh and update both restart
 * from offset zero under different commands, while getMore asks for the page after mStartIndex.
 * handleSrcData merges each arriving page into srcData, which handleUIData then exposes as uiData
 * for getData.
 */
package com.dallarel.app.model;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.proxy.UserCityListProxy;
import com.dallarel.data.passport.City;
import com.dallarel.framework.comm.ReqHandler;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.data.CallbackData;

import java.util.ArrayList;
import java.util.Arrays;

public class UserCityListModel extends AbstractListModel<City, City> {
	/**
	 * Read only when a model is constructed, so changing it affects only instances created
	 * afterwards.
	 */
	public static int REQ_LEN = 20;
	long userId;
	/**
	 * Offset of the last page received, reset by refresh and update and advanced only in
	 * handleSrcData.
	 */
	private int mStartIndex = 0;

	public UserCityListModel(ReqHandler toUIHandler, long userId) {
		super(toUIHandler, REQ_LEN, City[].class);
		this.userId = userId;
	}

	@Override
	public void refresh() {
		UserCityListProxy p = new UserCityListProxy(ReqCommand.REQ_GET_USER_CITY_LIST,
				AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		mStartIndex = 0;
		p.refresh(userId, 0L, reqLength);
		sendProxy(p);
	}

	@Override
	public void getMore() {
		UserCityListProxy p = new UserCityListProxy(
				ReqCommand.REQ_MORE_USER_CITY_LIST, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		// The next page starts one length past the offset, so pages start at 20, 40, and so on.
		// The offset advances only when a page arrives.
		p.getMore(userId, mStartIndex + reqLength, reqLength);
		sendProxy(p);
	}

	@Override
	public void update() {
		UserCityListProxy p = new UserCityListProxy(
				ReqCommand.REQ_UPDATE_USER_CITY_LIST, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		mStartIndex = 0;
		p.refresh(userId, 0L, reqLength);
		sendProxy(p);
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void handleSrcData(int cmd, City[] datas, CallbackData callbackData) {
		switch (cmd) {
		case ReqCommand.REQ_GET_USER_CITY_LIST:
		case ReqCommand.REQ_UPDATE_USER_CITY_LIST:
			// GET and UPDATE empty the list and then fall through into the MORE case, so their
			// page is appended to an emptied list.
			srcData.clear();
		case ReqCommand.REQ_MORE_USER_CITY_LIST:
			// The guard keeps a first page from moving the offset: after refresh it stays 0, and
			// each MORE page adds reqLength, for example 0, then 20, then 40 with the default
			// length.
			if (cmd == ReqCommand.REQ_MORE_USER_CITY_LIST) {
				mStartIndex += reqLength;
			}
			srcData.addAll(Arrays.asList(datas));
			break;
		}
	}

	@Override
	protected void handleUIData(int cmd, City[] datas, CallbackData callbackData) {
		uiData = srcData;
	}
	
	public ArrayList<City> getData() {
		return (ArrayList<City>) uiData;
	}

}
