/*
 * Keeps a paged list of places a user wants to go or has visited, chosen by the type passed at
 * construction. refresh, update and getMore pick the wantgo proxy or the visited proxy by that
 * type and pass the current filter. The reply comes back into handleSrcData, which clears and
 * refills srcData or appends to it; handleUIData then points uiData at srcData. The add and remove
 * calls store their arguments as callback data, and when a reply confirms a removal, the matching
 * entry is dropped from the cached list. setFilterKey should be called before a refresh so the
 * next request uses the new filter.
 */
package com.dallarel.app.model;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.proxy.AddVisitedProxy;
import com.dallarel.app.proxy.AddWantgoProxy;
import com.dallarel.app.proxy.VisitedDiscoverLocalityProxy;
import com.dallarel.app.proxy.VisitedDiscoverSceneryProxy;
import com.dallarel.app.proxy.VisitedListProxy;
import com.dallarel.app.proxy.WantgoDiscoverLocalityProxy;
import com.dallarel.app.proxy.WantgoDiscoverSceneryProxy;
import com.dallarel.app.proxy.WantgoListProxy;
import com.dallarel.app.response.GetWantgoDataResponse;
import com.dallarel.data.ClickReferData;
import com.dallarel.data.wantgo.WantgoData;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.service.network.http.data.CallbackData;

import java.util.Arrays;
import java.util.Iterator;

public class WantgoListModel extends AbstractCommonListModel<WantgoData, WantgoData, GetWantgoDataResponse> {

	/**
	 * Holds TYPE_WANTGO or TYPE_VISITED. For any other value, refresh, update, getMore and
	 * removeItem send nothing.
	 */
	private int type;
	public static final int TYPE_WANTGO = 0;
	public static final int TYPE_VISITED = 1;

	private long userId;

	/**
	 * setFilterKey indexes into this array, so the valid keys are 0 to 3.
	 */
	private static final String[] FILTER = {"", "country", "city", "scenery"};

	/**
	 * Stays null until setFilterKey is first called.
	 */
	private String filterType;

	public WantgoListModel(long userId, int type, RequestHandler toUIHandler,
			int reqLength) {
		super(toUIHandler, reqLength, GetWantgoDataResponse.class);
		this.userId = userId;
		this.type = type;
	}

	public WantgoListModel(long userId, int type, RequestHandler toUIHandler,
			int reqLength, ClickReferData refer) {
	    this(userId, type, toUIHandler, reqLength);
        // referData is set only after the delegated constructor runs, and only refresh passes it
        // to its proxy.
        this.referData = refer;
    }

	public WantgoListModel(RequestHandler toUiHandler) {
		// Builds a wantgo list for user id 0 with pages of 20.
		this(0, 0, toUiHandler, 20);
	}

	@Override
	public void refresh() {

		if (type == TYPE_WANTGO) {
			WantgoListProxy p = new WantgoListProxy(ReqCommand.REQ_GET_WANTGOLIST,
					AbstractProxy.REQUEST_METHOD.APACHE_GET, this, referData);

			// A start of "0" asks for the first page, which handleSrcData uses to replace the
			// list.
			p.refresh("0", userId, reqLength, filterType);

			sendProxy(p);
		} else if (type == TYPE_VISITED) {
			VisitedListProxy p = new VisitedListProxy(ReqCommand.REQ_GET_VISITEDLIST,
					AbstractProxy.REQUEST_METHOD.APACHE_GET, this, referData);

			p.refresh("0", userId, reqLength, filterType);

			sendProxy(p);
		}
	}

	public void wantgoDiscoverScenery(long sceneryid, boolean isWantgo) {

		WantgoDiscoverSceneryProxy proxy = new WantgoDiscoverSceneryProxy(ReqCommand.REQ_WANTGO_DISCOVER_SCENERY,
				AbstractProxy.REQUEST_METHOD.APACHE_GET, this);

		// No case in handleSrcData handles this command, so the reply leaves srcData as it is;
		// handleUIData still runs and points uiData at srcData.
		proxy.setCallbackData(new String[]{"id"}, new Object[]{sceneryid});

		proxy.execute(sceneryid, isWantgo);

		sendProxy(proxy);

	}

	public void wantgoDiscoverLocality(long localityid, boolean isWantgo) {
		WantgoDiscoverLocalityProxy proxy = new WantgoDiscoverLocalityProxy(ReqCommand.REQ_WANTGO_DISCOVER_LOCALITY,
				AbstractProxy.REQUEST_METHOD.APACHE_GET, this);

		proxy.setCallbackData(new String[]{"id"}, new Object[]{localityid});

		proxy.execute(localityid, isWantgo);

		sendProxy(proxy);
	}

	public void visitedDiscoverScenery(long sceneryid, boolean isVisited) {

		VisitedDiscoverSceneryProxy proxy = new VisitedDiscoverSceneryProxy(ReqCommand.REQ_VISITED_DISCOVER_SCENERY,
				AbstractProxy.REQUEST_METHOD.APACHE_GET, this);

		proxy.setCallbackData(new String[]{"id"}, new Object[]{sceneryid});

		proxy.execute(sceneryid, isVisited);

		sendProxy(proxy);

	}

	public void visitedDiscoverLocality(long localityid, boolean isVisited) {
		VisitedDiscoverLocalityProxy proxy = new VisitedDiscoverLocalityProxy(ReqCommand.REQ_VISITED_DISCOVER_LOCALITY,
				AbstractProxy.REQUEST_METHOD.APACHE_GET, this);

		proxy.setCallbackData(new String[]{"id"}, new Object[]{localityid});

		proxy.execute(localityid, isVisited);

		sendProxy(proxy);
	}

	public void setFilterKey(int index) {
		// An index outside 0 to 3 throws ArrayIndexOutOfBoundsException.
		this.filterType = FILTER[index];
	}

	@Override
	public void update() {

		if (type == TYPE_WANTGO) {
			WantgoListProxy p = new WantgoListProxy(ReqCommand.REQ_UPDATE_WANTGOLIST,
					AbstractProxy.REQUEST_METHOD.APACHE_GET, this);

			p.refresh("0", userId, reqLength, filterType);

			sendProxy(p);
		} else if (type == TYPE_VISITED) {
			VisitedListProxy p = new VisitedListProxy(ReqCommand.REQ_UPDATE_VISITEDLIST,
					AbstractProxy.REQUEST_METHOD.APACHE_GET, this);

			p.refresh("0", userId, reqLength, filterType);

			sendProxy(p);
		}
	}

	@Override
	public void getMore() {
		// With nothing loaded there is nothing to page from, so a full refresh is done instead.
		if (srcData == null || srcData.size() == 0) {
			refresh();
		} else {
			if (type == TYPE_WANTGO) {
				WantgoListProxy p = new WantgoListProxy(ReqCommand.REQ_MORE_WANTGOLIST,
						AbstractProxy.REQUEST_METHOD.APACHE_GET, this);

				// start is an inherited cursor that this class never sets.
				p.refresh(start, userId, reqLength, filterType);

				sendProxy(p);
			} else if (type == TYPE_VISITED) {
				VisitedListProxy p = new VisitedListProxy(ReqCommand.REQ_MORE_VISITEDLIST,
						AbstractProxy.REQUEST_METHOD.APACHE_GET, this);

				p.refresh(start, userId, reqLength, filterType);

				sendProxy(p);
			}
		}
	}

	public void addWantgo(int type, long id, boolean isAdd) {
		AddWantgoProxy p = new AddWantgoProxy(ReqCommand.REQ_ADD_WANTGO,
				AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		p.execute(type, id, isAdd);

		// These values come back in handleSrcData, where isAdd and id decide whether a cached
		// entry is dropped.
		p.setCallbackData(new String[] { "type", "id", "isAdd" }, new Object[] {
				type, id, isAdd });

		sendProxy(p);
	}

	public void addVisited(int type, long id, boolean isAdd) {
		AddVisitedProxy p = new AddVisitedProxy(ReqCommand.REQ_ADD_VISITED,
				AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		p.execute(type, id, isAdd);

		p.setCallbackData(new String[] { "type", "id", "isAdd" }, new Object[] {
				type, id, isAdd });

		sendProxy(p);
	}

	/**
	 * itemType is the kind of item and is separate from the list type field; passing isAdd false
	 * makes the reply remove the item from srcData.
	 */
	public void removeItem(int itemType, long id, boolean isAdd) {
		if (type == TYPE_WANTGO) {
			addWantgo(itemType, id, isAdd);
		} else if (type == TYPE_VISITED) {
			addVisited(itemType, id, isAdd);

		}
	}

	@Override
	protected void handleSrcData(int cmd, WantgoData[] data,
			CallbackData callbackData) {
		switch (cmd) {
		case ReqCommand.REQ_GET_WANTGOLIST:
		case ReqCommand.REQ_UPDATE_WANTGOLIST:
			// Falls through to the append below, so a get or update reply replaces the list and a
			// more reply extends it.
			srcData.clear();

		case ReqCommand.REQ_MORE_WANTGOLIST:

			srcData.addAll(Arrays.asList(data));
			break;
		case ReqCommand.REQ_GET_VISITEDLIST:
		case ReqCommand.REQ_UPDATE_VISITEDLIST:
			srcData.clear();

		case ReqCommand.REQ_MORE_VISITEDLIST:

			srcData.addAll(Arrays.asList(data));
			break;
		case ReqCommand.REQ_ADD_WANTGO:
		case ReqCommand.REQ_ADD_VISITED:
			if (callbackData != null) {
				// If the keys are missing, isAdd defaults to true, so nothing is removed.
				boolean isAdd = callbackData.get("isAdd", true);
				long id = callbackData.get("id", 0);

				if (!isAdd) {
					for (Iterator<WantgoData> iterator = srcData.iterator(); iterator
							.hasNext();) {
						WantgoData d = iterator.next();
						if (d.onitemid == id) {
							// The entry is removed through the list rather than the iterator, so
							// the break is needed: calling next again would throw
							// ConcurrentModificationException.
							srcData.remove(d);
							break;
						}
					}

				}

			}

			break;

		}

	}

	@Override
	protected void handleUIData(int cmd, WantgoData[] data,
			CallbackData callbackData) {
		uiData = srcData;

	}

}
