/*
 * Keeps a paged list of FavTour through AbstractListModel, under the offline key FAV_TOURS_KEY.
 * refresh and getMore fetch pages, choosing the proxy overloads with or without userId, and
 * getMore uses the last loaded id as the cursor. likeTour sends a POST carrying tourId as callback
 * data. On the reply, changeTourStatus removes the tour whose nested tour.id matches. uiData is
 * the same list object as srcData.
 */
package com.dallarel.app.model;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.proxy.FavToursProxy;
import com.dallarel.app.proxy.LikeTourProxy;
import com.dallarel.config.AccountConfig;
import com.dallarel.data.ClickReferData;
import com.dallarel.data.FavTour;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.service.network.http.data.CallbackData;

import java.util.Arrays;
import java.util.Iterator;

/**
 * 旅程收藏model
 */
public class FavToursModel extends AbstractListModel<FavTour, FavTour> {
	public static final String FAV_TOURS_KEY = "myFavTours";

	public long userId = 0;

	public FavToursModel(RequestHandler toUIHandler) {
		this(toUIHandler, 20);
	}

	public FavToursModel(RequestHandler toUIHandler, int reqLength) {
		super(toUIHandler, reqLength, FavTour[].class, FAV_TOURS_KEY);
		
	}
	
	/**
	 * 附带点击来源数据的构造方法
	 * @param toUIHandler
	 * @param refer
	 */
	public FavToursModel(RequestHandler toUIHandler, ClickReferData refer) {
		// Delegates to the basic constructor, then sets the inherited referData.
		this(toUIHandler);
		referData = refer;
	}

	@Override
	public void refresh() {
		FavToursProxy p = new FavToursProxy(ReqCommand.REQ_GET_MY_FAV_TOURS,
				AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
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
		// Sends nothing while srcData is empty; otherwise the id of the last item is the cursor.
		if (srcData.size() != 0) {
			FavToursProxy p = new FavToursProxy(
					ReqCommand.REQ_MORE_MY_FAV_TOURS,
					AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
			if (userId == 0) {
				p.getMore(srcData.get(srcData.size() - 1).id, reqLength);
			} else {
				p.getMore(userId, srcData.get(srcData.size() - 1).id, reqLength);
			}
			sendProxy(p);
		}
	}
	/**
	 * 喜欢一个tour
	 * 
	 * @param tourId
	 * @param isLike
	 */
	public void likeTour(long tourId, boolean isLike) {
		// Sent as a POST, unlike the list requests, which are GETs.
		LikeTourProxy p = new LikeTourProxy(ReqCommand.REQ_LIKE_TOUR,
				AbstractProxy.REQUEST_METHOD.APACHE_POST, this);
		p.setCallbackData(new String[] { "tourId" },
				new Object[] { tourId });
		p.execute(tourId, isLike);
		sendProxy(p);
	}

	@Override
	protected void handleSrcData(int cmd, FavTour[] datas,
			CallbackData callbackData) {
		// A first-page reply clears srcData, then falls through to append the page.
		switch (cmd) {
		case ReqCommand.REQ_GET_MY_FAV_TOURS:
			srcData.clear();
		case ReqCommand.REQ_MORE_MY_FAV_TOURS:
			srcData.addAll(Arrays.asList(datas));
			break;
		case ReqCommand.REQ_LIKE_TOUR:
			changeTourStatus(callbackData);
			break;
		}
	}
	
	private void changeTourStatus(CallbackData callbackData) {
		long tourId;
		try {
			// A missing or non-numeric tourId throws, and the catch leaves srcData unchanged.
			tourId = Long.parseLong(callbackData.get("tourId"));
			if (srcData != null) {
				Iterator<FavTour> iterator = srcData.iterator();
				FavTour tour;
				while (iterator.hasNext()) {
					tour = iterator.next();
					// Compares the nested tour's id, not the FavTour id used for paging.
					if (tour.tour.id == tourId) {
						srcData.remove(tour);
						break;
					}
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * uiData is set to the same list object as srcData.
	 */
	@Override
	protected void handleUIData(int cmd, FavTour[] datas,
			CallbackData callbackData) {
		uiData = srcData;
	}

	/**
	 * True only for the first-page command when userId equals the current account id.
	 */
	@Override
	public boolean isCanOperateOfflineData(int cmd) {
		return cmd == ReqCommand.REQ_GET_MY_FAV_TOURS
				&& userId == AccountConfig.getUserIdForLong();
	}

}
