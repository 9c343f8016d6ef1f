/*
 * Loads plaza items for one plazaType and builds banner rows from the same response. refresh and
 * update request the first reqLength items under separate commands, while getMore continues from
 * the id of the last item held. handleSrcData clears the list for the first two commands and
 * appends for more, and uiData shares srcData. getBanners reads the base class response as a
 * PlazaResponse. It keeps each banner whose date range holds, whose MathUtil.isHit check passes
 * and whose plaza type matches, then groups runs of equal position into rows.
 */
package com.dallarel.app.model;

import com.dallarel.app.bannercontrol.BannerWrapper;
import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.proxy.PlazaBoutiqueProxy;
import com.dallarel.app.response.PlazaResponse;
import com.dallarel.data.PlazaItem;
import com.dallarel.data.banner.AbstractServerControlData;
import com.dallarel.data.banner.PlazaContentBanner;
import com.dallarel.framework.comm.ReqHandler;
import com.dallarel.util.MathUtil;
import com.dallarel.util.device.DeviceConfig;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.data.CallbackData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class PlazaBoutiqueModel 
	extends AbstractListWrapperModel<PlazaItem, PlazaItem, PlazaResponse> {
	
	private static final String OFFLINE_KEY = "plazaGood";
	
	
	
	public static final int PLAZA_ALL = 0;
	
	/**
	 * Sent with every item request and used to filter banners. Setting it alone sends no request;
	 * refresh(int) and update(int) set it and then request.
	 */
	private int plazaType = PLAZA_ALL;
	

	public PlazaBoutiqueModel(ReqHandler toUIHandler) {
		super(toUIHandler, PlazaResponse.class, OFFLINE_KEY);
	}
	
	
	@Override
	public void destroy() {
		// After a reply, uiData is the same list as srcData, so both clears empty one list. The
		// null checks cover destroy before anything has loaded.
		if (srcData != null) {
			srcData.clear();
		}
		
		if (uiData != null) {
			uiData.clear();
		}
		
		super.destroy();
	}
	
	@Override
	public void refresh() {
		PlazaBoutiqueProxy p = new PlazaBoutiqueProxy(
								ReqCommand.REQ_GET_PLAZA_ITEMS,
								AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		p.reqPlazaDatas(0, reqLength, 1, plazaType);
		
		sendProxy(p);
	}
	
	/**
	 * 刷新指定类型广场Model数据
	 * @param type
	 */
	public void refresh(int type) {
		// The type is set before requesting, so this request and later getMore calls use it.
		setPlazaType(type);
		refresh();
	}
	
	@Override
	public void update() {
		PlazaBoutiqueProxy p = new PlazaBoutiqueProxy(
						ReqCommand.REQ_UPDATE_PLAZA_ITEMS,
									AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		p.reqPlazaDatas(0, reqLength, 1, plazaType);
		
		sendProxy(p);
	}
	
	/**
	 * 更新指定类型广场Model数据
	 * @param type
	 */
	public void update(int type) {
		setPlazaType(type);
		update();
	}

	@Override
	public void getMore() {
		// An empty list has no last id to page from, so this loads the first page instead.
		if (srcData == null || srcData.size() == 0) {
			refresh();
			return;
		}
		
		PlazaBoutiqueProxy p = new PlazaBoutiqueProxy(ReqCommand.REQ_MORE_PLAZA_ITEMS,
										AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		// Paging continues from the id of the last item held rather than from a count offset.
		p.getMorePlazaDatas(srcData.get(srcData.size() - 1).id, reqLength, plazaType);
		sendProxy(p);
	}

	@Override
	protected void handleSrcData(int cmd, PlazaItem[] datas, CallbackData n) {
		
		switch(cmd) {
			case ReqCommand.REQ_GET_PLAZA_ITEMS:
			case ReqCommand.REQ_UPDATE_PLAZA_ITEMS:
				// Falls through, so the first page is appended after clearing.
				srcData.clear();
			case ReqCommand.REQ_MORE_PLAZA_ITEMS:
				srcData.addAll(Arrays.asList(datas));
				break;
		}
	}

	@Override
	protected void handleUIData(int cmd, PlazaItem[] datas, CallbackData n) {
		uiData = srcData;
	}
	
	@Override
	public boolean isCanOperateOfflineData(int cmd){
		// Only the first-page commands may use offline data; getMore never does.
		return cmd == ReqCommand.REQ_GET_PLAZA_ITEMS || cmd == ReqCommand.REQ_UPDATE_PLAZA_ITEMS;
	}


	public int getPlazaType() {
		return plazaType;
	}
	
	public void setPlazaType(int plazaType) {
		this.plazaType = plazaType;
	}


	public List<List<BannerWrapper>> getBanners() {
		List<BannerWrapper> banners = new ArrayList<BannerWrapper>();
		// Cast from the base class field; it is null before any response, and then an empty row
		// list is returned.
		PlazaResponse resultResponse = (PlazaResponse) response;
		if (resultResponse == null 
				|| resultResponse.getBanners() == null 
				|| resultResponse.getBanners().length == 0) {
			return new ArrayList<List<BannerWrapper>>();
		}
		for (PlazaContentBanner banner : resultResponse.getBanners()) {
			
			// A banner passes only if its dates are valid, MathUtil.isHit accepts its prob, and
			// its type equals the current plazaType. The isHit check runs again on every call.
			if (isDateValid(banner.d0, banner.d1) 
					&& MathUtil.isHit(banner.prob) 
					&& banner.getPlazaType() == plazaType) {
				BannerWrapper wrapper = new BannerWrapper();
				wrapper.setType(0);
				wrapper.setAction(banner.onclick, banner.onclick2);
				wrapper.setAction(banner.onclick);
				wrapper.setFileUrl(getDownloadUrl(banner));
				wrapper.setPlazaType(banner.getPlazaType());
				wrapper.setPosition(banner.getPosition());
				wrapper.setPGC(banner.pgc);
				banners.add(wrapper);
			}
		}
		
		
		return getMergedBannerList(banners);
	}
	
	/**
	 * 根据屏幕大小获取下载的Url
	 * @param banner
	 * @return
	 */
	private String getDownloadUrl(AbstractServerControlData banner) {
		// Uses the shorter screen side, so both orientations pick the same image. For example,
		// 720x1280 gives 720, which is at least 640 and below 800, so img_xlarge is chosen.
		int minDeviceLength = Math.min(DeviceConfig.getScreenHeight(), 
				DeviceConfig.getScreenWidth());
		if (minDeviceLength < 480) {
			return banner.img_normal;
		} else if (minDeviceLength < 640) {
			return banner.img_large;
		} else if (minDeviceLength < 800) {
			return banner.img_xlarge;
		} else {
			return banner.img_xxlarge;
		}
	}
	
	private boolean isDateValid(Date d0, Date d1) {
		if (d0 == null || d1 == null)
			return false;
		
		boolean ret = false;
		long dateBegin = d0.getTime();
		long dateEnd = d1.getTime();
		long currentTime = System.currentTimeMillis();
		// Both bounds are exclusive: the current time must be strictly after d0 and strictly
		// before d1. A missing date fails the check.
		if (currentTime > dateBegin 
				&& dateEnd > currentTime) {
			ret = true;
		}
		return ret;
	}
	
	/**
	 * Groups neighbouring banners that share a position into one inner list. For example,
	 * positions 1,1,2,1 give [[1,1],[2],[1]], because equal positions are merged only when they
	 * are adjacent.
	 */
	private List<List<BannerWrapper>> getMergedBannerList(List<BannerWrapper> banners) {
		List<List<BannerWrapper>> result = new ArrayList<List<BannerWrapper>>();
		if (banners == null || banners.size() == 0)
			return result;
		int lastPosition;
		// The first cell is created and added before the loop starts from the first banner's
		// position, so the first banner always lands in it.
		lastPosition = banners.get(0).getPosition();
		List<BannerWrapper> cell = new ArrayList<BannerWrapper>();
		result.add(cell);
		for (BannerWrapper banner : banners) {
			int position = banner.getPosition();
			if (position == lastPosition) {
				cell.add(banner);
			} else {
				lastPosition = position;
				cell = new ArrayList<BannerWrapper>();
				result.add(cell);
				cell.add(banner);
			}
		}
		return result;
	}
	
	
	
}
