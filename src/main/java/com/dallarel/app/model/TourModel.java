/*
 * Loads one tour's detail from the server and keeps it, wrapped in FulltourData, for the UI
 * handler to read through getData. A tour comes either in one request or in two, where a first
 * part must be followed by a call to getTourLeftPart. handleData parses each reply, caches the raw
 * JSON under OFFLINE_KEY for a whole tour or OFFLINE_KEY plus "_0" for a first part, and sets
 * recMore to 1 while a second part is still expected. On client errors handleDataOnErr rebuilds
 * data from those caches. The same model also sends like, join-team and follow requests tied to
 * the tour.
 */
package com.dallarel.app.model;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.module.fulltour.FulltourData;
import com.dallarel.app.proxy.LikeRecordProxy;
import com.dallarel.app.proxy.LikeTourProxy;
import com.dallarel.app.proxy.TeamProxy;
import com.dallarel.app.proxy.TourProxy;
import com.dallarel.app.proxy.TornerexProxyId;
import com.dallarel.app.proxy.UserProfileProxy;
import com.dallarel.app.response.DateGsonAdapter;
import com.dallarel.app.service.SvnApi;
import com.dallarel.config.AccountConfig;
import com.dallarel.data.ClickReferData;
import com.dallarel.data.SimpleUser;
import com.dallarel.data.feed.Tour;
import com.dallarel.storage.TourDBOperatorManager;
import com.dallarel.storage.v6.ITourRepository;
import com.dallarel.util.api.ClientErr;
import com.dallarel.util.io.TourDownloadHelper;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.service.network.http.data.CallbackData;
import com.tornerex.lib.service.network.http.data.ReqReply;
import com.tornerex.lib.util.GsonUtil;

import java.util.Date;

/*****************************************************************************************
*
* @Description : Model层
*/
public class TourModel extends AbstractReqModel {
	protected long id;
	protected int type;
	/**
	 * Set per tour in the constructors, e.g. id 42 gives "getATour_42"; the first-part cache
	 * appends "_0" to it.
	 */
	private String OFFLINE_KEY = "";
	/**
	 * True after a full or second-part reply has been handled and false after a first-part reply;
	 * callers may also set it.
	 */
	private boolean isLoadingAll = false;
	protected FulltourData data;
	private SimpleUser joinUser;
	private boolean isPartLoading;
	private TourDownloadHelper helper;
	private Tour baseTour;
	private final int MAXCNT = 2;
	/**
	 * Counts handled full and second-part replies and goes back to 0 on any error; once it exceeds
	 * MAXCNT, after three such replies, getTour does nothing and getTourLeftPart answers itself.
	 */
	private int requestCnt = 0;

	/**
	 * Starts with isPartLoading false, so getTour asks for the whole tour in one request unless
	 * setPartLoading changes that.
	 */
	public TourModel(long tourId, int type, RequestHandler toUIHandler, ClickReferData referData) {
		super(toUIHandler);
		this.id = tourId;
		this.type = type;
		this.data = null;
		OFFLINE_KEY = "getATour_" + tourId;
		isPartLoading = false;
		helper = TourDownloadHelper.getInstance();
		this.referData = referData;
	}

	// 部分数据
	public TourModel(long tourId, int type, RequestHandler toUIHandler, boolean isPartLoading) {
		super(toUIHandler);
		this.id = tourId;
		this.type = type;
		this.data = null;
		OFFLINE_KEY = "getATour_" + tourId;
		// When true, getTour fetches only the first part and the caller must follow with
		// getTourLeftPart.
		this.isPartLoading = isPartLoading;
		helper = TourDownloadHelper.getInstance();
	}

	public TourModel(long tourId, int type, RequestHandler toUIHandler, boolean isPartLoading, ClickReferData referData) {
		this(tourId, type, toUIHandler, isPartLoading);
		this.referData = referData;
	}

	/**
	 * 获取用户秀
	 */
	public void getTour() {
		// Past the limit the call is dropped and the UI handler gets no reply at all.
		if(requestCnt > MAXCNT) {
			return;
		}
		if (isPartLoading) {
			getTourFirstPart();
		} else {
			TourProxy p = new TourProxy(ReqCommand.REQ_GET_TOUR_DETAIL, AbstractProxy.REQUEST_METHOD.APACHE_GET, this, referData);
			p.getTour(id, type);
			sendProxy(p);
		}
	}

	// 第一部分数据
	private void getTourFirstPart() {
		TourProxy p = new TourProxy(ReqCommand.REQ_GET_TOUR_DETAIL_FIRST, AbstractProxy.REQUEST_METHOD.APACHE_GET, this, referData);
		p.getFirstPart(id);
		sendProxy(p);
	}

	// 剩余
	public void getTourLeftPart() {
		// Past the limit no request is sent; a reply with code 0 for the second-part command goes
		// straight to onResult, so the caller still gets a result for this step.
		if(requestCnt > MAXCNT) {
			ReqReply r = new ReqReply();
			r.setCode(0);
			r.setProxyId(new TornerexProxyId(ReqCommand.REQ_GET_TOUR_DETAIL_SECOND));
			onResult(r, null);
			return;
		}
		TourProxy p = new TourProxy(ReqCommand.REQ_GET_TOUR_DETAIL_SECOND, AbstractProxy.REQUEST_METHOD.APACHE_GET, this, referData);
		p.getLeftPart(id);
		sendProxy(p);
	}

	@Override
	protected void handleData(int cmd, String dataStr, CallbackData callbackData, AbstractProxyId proxyId) {
		DateGsonAdapter dateGsonAdaper = new DateGsonAdapter();
		switch (cmd) {
		case ReqCommand.REQ_GET_TOUR_DETAIL:
			requestCnt++;
			isLoadingAll = true;
			// The Date adapter is registered on the shared GsonUtil before each parse so Date
			// fields in the tour JSON are read with it.
			GsonUtil.registerTypeAdapter(Date.class, dateGsonAdaper);
			this.baseTour = GsonUtil.fromGson(dataStr, Tour.class);
			// Overwrites the whole-tour cache, which getOfflineTourData and the error handler read
			// first.
			OfflineOperator.write(OFFLINE_KEY, dataStr);
			this.data = new FulltourData(baseTour, -1) ;
			// recMore 0 marks the tour as complete; only this whole-tour path also refreshes the
			// local shadow copy.
			this.data.tour.recMore = 0;
			updateFulltourShadow();
			break;

		case ReqCommand.REQ_GET_TOUR_DETAIL_FIRST: // getTourLeftFirstPart
			isLoadingAll = false;
			GsonUtil.registerTypeAdapter(Date.class, dateGsonAdaper);
			this.baseTour = GsonUtil.fromGson(dataStr, Tour.class);
			// First-part JSON is kept apart from the whole-tour cache, under the "_0" key.
			OfflineOperator.write(OFFLINE_KEY + "_0", dataStr);
			this.data = new FulltourData(baseTour, -1) ;
			// recMore 1 marks that a second part is still to be loaded.
			this.data.tour.recMore = 1; 
			break;

		case ReqCommand.REQ_GET_TOUR_DETAIL_SECOND: // getTourLeftLeftPart
			requestCnt++;
			isLoadingAll = true;
			GsonUtil.registerTypeAdapter(Date.class, dateGsonAdaper);
			// The second-part reply is parsed as a whole Tour, replaces data and is cached under
			// the whole-tour key.
			this.baseTour = GsonUtil.fromGson(dataStr, Tour.class);
			OfflineOperator.write(OFFLINE_KEY, dataStr);
			this.data = new FulltourData(baseTour, -1) ;
			this.data.tour.recMore = 0;
			break;

		case ReqCommand.REQ_SET_USER_FOLLOW:
			// Flips only my side of the follow state: 1 becomes 0 and 3 becomes 2, 0 becomes 1 and
			// 2 becomes 3; it relies on data already holding a loaded tour with an owner.
			if((data.tour.getOwner().followStatus == 1) ||
					(data.tour.getOwner().followStatus == 3)) {
				data.tour.getOwner().followStatus --;
			} else if((data.tour.getOwner().followStatus == 0) ||
					(data.tour.getOwner().followStatus == 2)) {
				data.tour.getOwner().followStatus ++;
			}
			break;
	
	case ReqCommand.REQ_JOIN_TEAM:
		// Kept for getJoinUser; joinTeam clears it before sending.
		joinUser = SvnApi.fromGson(dataStr, SimpleUser.class);
		break;

		default:
			break;
		}
	}
	
	/**
	 * Reads the tour from the download helper instead of the offline JSON cache; on success it
	 * replaces data but sets neither baseTour nor recMore.
	 */
	public boolean getSavedTourData() {
		Tour tmp = helper.getOfflineTour(id);
		if (tmp == null) {
			return false;
		} else {
			this.data = new FulltourData(tmp, -1) ;
			return true;
		}
	}
	
	/**
	 * Prefers the whole-tour cache and falls back to the first-part cache only when the first is
	 * null or blank, returning false when both are.
	 */
	public boolean getOfflineTourData() {
		String tourJson = OfflineOperator.read(OFFLINE_KEY);
		if (tourJson != null && !tourJson.trim().equals("") ) {
			baseTour = SvnApi.fromGson(
					tourJson, Tour.class);
			this.data = new FulltourData(baseTour, -1) ;
			this.data.tour.recMore = 0;
			return true;
		} else {
			tourJson = OfflineOperator.read(OFFLINE_KEY + "_0");
			if (tourJson != null && !tourJson.trim().equals("")) {
				baseTour = SvnApi.fromGson(
						tourJson, Tour.class);
				this.data = new FulltourData(baseTour, -1) ;
				this.data.tour.recMore = 1;
				return true;
			} else {
				return false;
			}

		}
	}

	@Override
	protected int handleDataOnErr(int cmd, int errCode, String errMsg, CallbackData callbackData,
			AbstractProxyId proxyId) {
		String dataStr;
		// Any error resets the counter, so getTour and getTourLeftPart may send requests again.
		requestCnt = 0;
		DateGsonAdapter dateGsonAdaper = new DateGsonAdapter();
		switch (cmd) {
		case ReqCommand.REQ_GET_TOUR_DETAIL:
			// On a client-side error a cached whole tour stands in for the reply and 0 is returned
			// in place of the base class's result; other errors and an empty cache go to super.
			if(ClientErr.isClientError(errCode)) {
				dataStr = OfflineOperator.read(OFFLINE_KEY);
				if(dataStr != null && !dataStr.equals("")) {
					this.baseTour = SvnApi.fromGson(dataStr, Tour.class);
					this.data = new FulltourData(baseTour, -1) ;
					return 0;
				}
			}
			break;
		case ReqCommand.REQ_GET_TOUR_DETAIL_FIRST:
			if(ClientErr.isClientError(errCode)) {
				// A failed first-part request tries the whole-tour cache first with recMore 0,
				// then the first-part cache with recMore 1.
				dataStr = OfflineOperator.read(OFFLINE_KEY);
				if(dataStr != null && !dataStr.equals("")) {
					GsonUtil.registerTypeAdapter(Date.class, dateGsonAdaper);
					this.baseTour = SvnApi.fromGson(dataStr, Tour.class);
					this.data = new FulltourData(baseTour, -1) ;
					this.data.tour.recMore = 0;
					return 0;
				}
				
				//读不到 试试第一部分缓存
				dataStr = OfflineOperator.read(OFFLINE_KEY + "_0");
				if(dataStr != null && !dataStr.equals("")) {
					GsonUtil.registerTypeAdapter(Date.class, dateGsonAdaper);
					this.baseTour = SvnApi.fromGson(dataStr, Tour.class);
					this.data = new FulltourData(baseTour, -1) ;
					this.data.tour.recMore = 1;
					return 0;
				}
			}
			break;
		case ReqCommand.REQ_GET_TOUR_DETAIL_SECOND:
			if(ClientErr.isClientError(errCode)) {
				dataStr = OfflineOperator.read(OFFLINE_KEY);
				if(dataStr != null && !dataStr.equals("")) {
					GsonUtil.registerTypeAdapter(Date.class, dateGsonAdaper);
					this.baseTour = SvnApi.fromGson(dataStr, Tour.class);
					this.data = new FulltourData(baseTour, -1) ;
					this.data.tour.recMore = 0;
					return 0;
				}
			}
			break;
		default:
			break;
		}
		return super.handleDataOnErr(cmd, errCode, errMsg, callbackData, proxyId);
	}

	public FulltourData getData() {
		return this.data;
	}

	/**
	 * Pushes the tour head into the local repository only when the current user is involved: for a
	 * team tour, isTeam "1", when myRole parses to 1 or 2, otherwise when the owner's userid
	 * equals the logged-in user's id.
	 */
	private void updateFulltourShadow() {
		if (baseTour != null) {
			boolean isUpdateShadow = false;
			if (baseTour.isTeam.equals("1")) {
				int r = -100;
				try {
					// A missing or non-numeric myRole leaves r at -100, so no update happens.
					r = Integer.parseInt(baseTour.myRole);
				} catch (Exception e) {
				}
				if (r == 1 || r == 2) {
					isUpdateShadow = true;
				}
			} else {
				long currentUserId = AccountConfig.getUserIdForLong();
				if (baseTour.getOwner() != null
						&& baseTour.getOwner().userid == currentUserId) {
					isUpdateShadow = true;
				}
			}

			if (isUpdateShadow) {
				ITourRepository repository = TourDBOperatorManager.INSTANCE;
				repository.updateSyncTourHeads(baseTour);
			}

		}
	}

	public void likeTour(long id, boolean isLike) {
		LikeTourProxy p = new LikeTourProxy(ReqCommand.REQ_LIKE_TOUR, AbstractProxy.REQUEST_METHOD.APACHE_POST, this);
		p.execute(id, isLike);
		// The like flag rides along as callback data under "isLiked" so the reply handler can tell
		// which action it answers.
		p.setCallbackData(new String[] { "isLiked" }, new Object[] { isLike });
		sendProxy(p);
	}

	/**
	 * Same as the overload above but uses this model's tour id.
	 */
	public void likeTour(boolean isLike) {
		LikeTourProxy p = new LikeTourProxy(ReqCommand.REQ_LIKE_TOUR, AbstractProxy.REQUEST_METHOD.APACHE_POST, this);
		p.execute(this.id, isLike);
		p.setCallbackData(new String[] { "isLiked" }, new Object[] { isLike });
		sendProxy(p);
	}

	public void likeRecord(long recordId, boolean isLike) {
		LikeRecordProxy p = new LikeRecordProxy(ReqCommand.REQ_LIKE_RECORD, AbstractProxy.REQUEST_METHOD.APACHE_POST, this);
		p.execute(recordId, isLike, 1);
		p.setCallbackData(new String[] { "hack" },
				new Object[] { "" });
		sendProxy(p);
	}

	public void joinTeam() {
		// Cleared first so getJoinUser returns null until a new join reply is parsed.
		joinUser = null;
		TeamProxy p = new TeamProxy(ReqCommand.REQ_JOIN_TEAM,
				AbstractProxy.REQUEST_METHOD.APACHE_POST, this);
		p.joinTeam(id);
		p.setCallbackData(new String[] { "hack" }, new Object[] { "" });
		sendProxy(p);
	}

	public SimpleUser getJoinUser() {
		return this.joinUser;
	}

	public boolean isLoadingAll() {
		return isLoadingAll;
	}

	public void setLoadingAll(boolean isLoadingAll) {
		this.isLoadingAll = isLoadingAll;
	}

	public void setPartLoading(boolean isPartLoading) {
		this.isPartLoading = isPartLoading;
	}
	
	// 关注谁
	public void setFollowSomebody(long userId, boolean isFollow) {
		// When the reply succeeds, handleData flips the follow state held on data's tour owner.
		UserProfileProxy p = new UserProfileProxy(ReqCommand.REQ_SET_USER_FOLLOW, AbstractProxy.REQUEST_METHOD.APACHE_GET,this);
		p.setFollowSomebody(userId, isFollow ? "true" : "");
		sendProxy(p);
	}
}
