/*
 * Builds paged requests for the users who have visited, or want to visit, one locality or scenery
 * item. The superclass calls onBuildProxy with a start cursor and length, and the proxy is chosen
 * from values stored earlier by setCheckType and setItem, so those must be called before paging.
 */
package com.dallarel.app.model;

import com.dallarel.app.proxy.TornerexProxy;
import com.dallarel.app.proxy.discover.GetCheckUserList506Proxy;
import com.dallarel.app.response.discover.GetCheckUserList506Response;
import com.dallarel.data.SimpleUser;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.service.network.http.data.CallbackData;

/**
 * 负责跟旅游过某个地点的人
 */
public class GetCheckUserList506Model
extends AbstractPageArrayModel<SimpleUser, GetCheckUserList506Response>{

	public final static int CMD_VISIT = 20041;
	public final static int CMD_WANT = 20042;
	
	public final static int CHECK_TYPE_VISITED = 0;
	public final static int CHECK_TYPE_WANTGO = 1;
	/**
	 * Indexed by checkType, in step with CHECK_TAGS: 0 selects CMD_VISIT with "visited", 1 selects
	 * CMD_WANT with "wantgo"; any other value throws ArrayIndexOutOfBoundsException.
	 */
	private final static int[] CMDS = {CMD_VISIT, CMD_WANT};
	private final static String[] CHECK_TAGS = {"visited", "wantgo"};
	
	public final static int ITEM_TYPE_LOCALITY = 0;
	public final static int ITEM_TYPE_SCENERY = 1;
	/**
	 * Indexed by itemType: ITEM_TYPE_LOCALITY sends "40", ITEM_TYPE_SCENERY sends "50".
	 */
	private final static String[] ITEM_TAGS = {"40","50"};
	
	/**
	 * Left unset, all three fields are zero, so requests go out as visited, locality, item id 0.
	 */
	private int checkType;
	private int itemType;
	private long itemId;
	
	public void setCheckType(int tag){
		this.checkType = tag;
	}
	
	public void setItem(int itemType, long itemId){
		this.itemType = itemType;
		this.itemId = itemId;
	}
	
	@Override
	protected TornerexProxy onBuildProxy(String start, int length) {
		GetCheckUserList506Proxy prx = new GetCheckUserList506Proxy(
				CMDS[checkType], AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		prx.request(CHECK_TAGS[checkType], ITEM_TAGS[itemType], 
				itemId, start, length);
		return prx;
	}
	
	public GetCheckUserList506Model(RequestHandler toUIHandler) {
		super(toUIHandler, GetCheckUserList506Response.class);
	}

	@Override
	protected void handleData(int cmd, GetCheckUserList506Response response,
			CallbackData callbackData) {
	}
}
