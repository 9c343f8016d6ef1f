/*
 * Builds user list requests of four kinds chosen by the TYPE_ constants. Nearby users are
 * requested with the coordinates stored at construction; the other types are requested with a
 * paging start, a length and a type name. refresh picks the path, and getMore simply repeats it.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class GetUserProxy extends TornerexProxy {
	public static final int TYPE_NEARBY = 0; // 附近的人
	public static final int TYPE_COMRADE = 1;
	public static final int TYPE_RECOMMEND = 2; // 推荐用户
	public static final int TYPE_BIND = 3; // 绑定好友

	/**
	 * Set only by the second constructor; with the first constructor these stay 0.0, and a nearby
	 * request sends those zeros.
	 */
	private double lat;
	private double lon;

	public GetUserProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag,
			AbstractModel listener) {
		super(cmd, requestFlag, listener);
	}

	public GetUserProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag,
			AbstractModel listener, double lat, double lon) {
		super(cmd, requestFlag, listener);
		this.lat = lat;
		this.lon = lon;
	}

	public void refresh(int type, long startId, int reqLength) {
		// A nearby request ignores startId and reqLength and returns before the paged request is
		// built.
		if (type == TYPE_NEARBY) {
			requestNearByUser();
			return;
		}

		// A type outside the listed constants leaves this empty and still sends the request; for
		// example, refresh(TYPE_RECOMMEND, 0, 20) sends startIdx 0, length 20 and type recommend.
		String typeString = "";
		switch (type) {
		case TYPE_COMRADE:
			typeString = "comrade";
			break;
		case TYPE_RECOMMEND:
			typeString = "recommend";
			break;
		case TYPE_BIND:
			typeString = "bind";
			break;
		}

		String[] keys = new String[4];
		keys[0] = "submit";
		keys[1] = "startIdx";
		keys[2] = "length";
		keys[3] = "type";

		Object[] params = new Object[4];
		params[0] = "getUserList";
		params[1] = startId;
		params[2] = reqLength;
		params[3] = typeString;
		this.putRequestPostBody(keys, params);
	}

	public void getMore(int type, long startId, int reqLength) {
		refresh(type, startId, reqLength);
	}

	private void requestNearByUser() {
		String[] keys = new String[4];
		keys[0] = "submit";
		keys[1] = "type";
		keys[2] = "lat";
		// The lon field goes out under the key lng.
		keys[3] = "lng";

		Object[] params = new Object[4];
		params[0] = "getUserList";
		params[1] = "near";
		params[2] = lat;
		params[3] = lon;

		this.putRequestPostBody(keys, params);
	}
}
