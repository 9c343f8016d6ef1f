/*
 * Routes in-app links to native screens and falls back to a browser view. open checks the ROAD_APP
 * prefix first. It then cuts the text after the ROAD prefix and hands it to schemeForRoadOn, which
 * splits it with getRes (first path segment) and getResId (decoded second segment), maps the
 * segment to a RoadScheme, and builds and starts an Intent for each case, passing sticker and
 * interest links on to their own helpers. The caller's Bundle is carried into most started
 * Intents, and an exception during routing ends in ModuleFactory.viewInBrowser. isValidScheme and
 * getRequest reuse the same splitting to test a URL or turn an invite link into a
 * RequestForScheme.
 */
package com.dallarel.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.jalvaren.sdk.VideoSdk;
import com.jalvaren.sdk.view.VideoOfferWallActivity;
import com.dallarel.activity.MainActivity;
import com.dallarel.activity.R;
import com.dallarel.app.ModuleFactory;
import com.dallarel.app.DallarelApplication;
import com.dallarel.app.broadcast.AppcoachVideoCallback;
import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.RequestForScheme;
import com.dallarel.app.module.CommentPublishActivity;
import com.dallarel.app.module.comment.CommentActivity;
import com.dallarel.app.module.discoversticker.ArticleListActivity;
import com.dallarel.app.module.discoversticker.SceneryCategoryActivity;
import com.dallarel.app.module.discoversticker.StickerMainActivity;
import com.dallarel.app.module.discoversticker.presenter.DisplayListPresenter_Dir;
import com.dallarel.app.module.discoversticker.presenter.DisplayListPresenter_History;
import com.dallarel.app.module.discoversticker.presenter.DisplayListPresenter_PlazaTour;
import com.dallarel.app.module.discoversticker.presenter.DisplayListPresenter_Scenery;
import com.dallarel.app.module.discoversticker.presenter.DisplayListPresenter_Subject;
import com.dallarel.app.module.discoversticker.presenter.DisplayListPresenter_Under;
import com.dallarel.app.module.discoversticker.presenter.InterestHomePresenter;
import com.dallarel.app.module.discoversticker.presenter.RecordGridPresenter_Plaza;
import com.dallarel.app.module.discoversticker.presenter.RecordGridPresenter_Subject;
import com.dallarel.app.module.discoversticker.presenter.TourListPresenter;
import com.dallarel.app.module.discoversticker.view.TagHomeActivity;
import com.dallarel.app.module.fulltour.impl.TourMainActivity;
import com.dallarel.app.module.plaza.SubscribeInterestActivity;
import com.dallarel.app.module.profile.OfflineContentActivity;
import com.dallarel.app.module.search.SearchActivity;
import com.dallarel.app.module.search.SearchMoreActivity;
import com.dallarel.app.module.search.SearchUserListActivity;
import com.dallarel.app.module.webview.CommonWebViewActivity;
import com.dallarel.config.AccountConfig;
import com.dallarel.data.feed.ID_Record;
import com.dallarel.data.feed.ID_Tour;
import com.tornerex.lib.util.debug.Logger;
import com.tornerex.lib.util.device.DeviceConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class SchemeUtil {
	public static final String TAG = "SchemeUtil";
	
	/**
	 *	Main site scheme
	 */
	static final String ROAD = "http://www.journey.example/";

	/**
	 * Maps the first path segment after ROAD to a route. Each constant holds the exact,
	 * case-sensitive text it matches, and UNKNOWN holds the empty string.
	 */
	public static enum RoadScheme {
		TOUR ( "tour" ),
		USER ( "user" ),
		TIP ( "tip" ),
		TIPLIST ( "tiplist" ),
		LOCALITY ( "locality" ),
		SCENERY ( "scenery" ),
		TAG ( "tag" ),
		PLAZA ( "plaza" ),
		SEARCH( "search" ),
		CMT_LIST( "cmt-list" ),
		CMT_ADD( "cmt-add" ),
		/**
		 * Only getRequest acts on this route; schemeForRoadOn has no case for it, so opening such
		 * a link lands in its default browser branch.
		 */
		TOUR_INVITE_RESPOND("tour-invite-respond"),
		DISCOVER( "discover" ),
		@SuppressWarnings("unused")
		UNKNOWN( "" ),
		/**
		 * Matches the segment getPlazaTours; schemeForRoadOn has no case for it either, so it also
		 * reaches the default branch.
		 */
		GLORY_TOUR( "getPlazaTours" ),
		INTEREST( "interest" ),
		STICKER( "sticker" ),
		ARTICLE( "article" ),
		LOGIN( "login" ),
		AD_APPCOACH( "appcoach" ),
		OFFLINE( "offline" );
		
		private String scheme;
		
		RoadScheme(String scheme) {
			this.scheme = scheme;
		}
		
		/**
		 * Scans values() in declaration order and returns the first exact match; null or unmatched
		 * text, e.g. "Tour" with a capital, gives UNKNOWN.
		 */
		public static RoadScheme getScheme(String scheme) {
			if(scheme != null) {
				for(RoadScheme s : RoadScheme.values()) {
					if(s.belongsTo(scheme)) {
						return s;
					}
				}
			}
			return UNKNOWN;
		}

		private boolean belongsTo(String scheme2) {
			if(scheme2 != null) {
				return this.scheme.equals(scheme2);
			}
			return false;
		}
		
	}
	
	/**
	 * 	专门跳转的
	 */
	static final String ROAD_APP = "http://app.journey.example/native.php?";
	/**
	 * Value of the type query parameter on ROAD_APP links that both isValidScheme and open
	 * recognise.
	 */
	public static final String ACTION_ADD_RECORD = "addrecord";
	
	/**
	 * Tao scheme
	 */
	static final String TAO = "http://shop.journey.example/";
	
	public static final String TAO_ROADON_HOST = "open?";
	public static final String TAO_ROADON_SCHEME = "journeyapp://";
	/**
	 * Product-link template in the TAO_ROADON_SCHEME scheme; its single %s takes the product id,
	 * as used by schemeForTao and getTaoSchemeUrl.
	 */
	static final String TAO_PRODUCT = TAO_ROADON_SCHEME + TAO_ROADON_HOST +"type=7&&targetId=%s";

	/**
	 * Same exact-match lookup as RoadScheme, applied to the first segment after the TAO prefix.
	 */
	public static enum TaoScheme {
		PRODUCT( "product" ),
		DEST( "dest" ),
		@SuppressWarnings("unused")
		UNKNOWN( "" );
		
		private String scheme;
		
		TaoScheme(String scheme) {
			this.scheme = scheme;
		}
		
		public static TaoScheme getScheme(String scheme) {
			if(scheme != null) {
				for(TaoScheme s : TaoScheme.values()) {
					if(s.belongsTo(scheme)) {
						return s;
					}
				}
			}
			return UNKNOWN;
		}
		
		private boolean belongsTo(String scheme) {
			if(scheme != null) {
				return this.scheme.equals(scheme);
			}
			return false;
		}
	}

	/**
	 * Tests three prefixes in turn. After TAO the first segment must name a TaoScheme, after ROAD
	 * it must name a RoadScheme, and a ROAD_APP URL must carry type=addrecord. For example ROAD +
	 * "tour/5" passes, while ROAD + "foo/5" fails, and ROAD alone fails because its empty segment
	 * maps to UNKNOWN; null gives false.
	 */
	public static boolean isValidScheme(String url) {
		boolean ok = false;
		if(url != null) {
			if(url.startsWith(TAO)) {
				// startsWith already held, so s is 0 and the substring drops exactly the prefix.
				int s = url.indexOf(TAO);
				if(s >= 0) {
					String schemeUrl = url.substring( s + TAO.length() );
					String res = getRes(schemeUrl);
					TaoScheme scheme = TaoScheme.getScheme(res);
					if(scheme != TaoScheme.UNKNOWN) { 
						ok = true;
					}
				}
			} else if(url.startsWith(ROAD)) {
				int s = url.indexOf(ROAD);
				if(s >= 0) {
					String schemeUrl = url.substring( s + ROAD.length() );
					String res = getRes(schemeUrl);
					RoadScheme scheme = RoadScheme.getScheme(res);
					if(scheme != RoadScheme.UNKNOWN) { 
						ok = true;
					}
				}
			}else if(url.startsWith(ROAD_APP)){
				// Only the type query parameter matters here; other parameters are ignored.
				Uri u = Uri.parse(url);
				String type  = u.getQueryParameter("type");
				if(ACTION_ADD_RECORD.equals(type)){
					ok = true;
				}
			}
		}
		return ok;
	}

	/**
	 * url must be non-null, since contains is called on it directly. An add-record link on
	 * ROAD_APP opens the record-type chooser and returns; anything else containing ROAD is routed
	 * natively, and the rest goes to the browser with extra.
	 */
	public static void open(Context context,String url,Bundle extra){
		if(url.contains(ROAD_APP)){
			//发日志页面
			Uri u = Uri.parse(url);
			if(u != null){
				String type  = u.getQueryParameter("type");
				if(ACTION_ADD_RECORD.equals(type)){
					ModuleFactory.getInstance().invokeAddRecordSelectingType(context);
					return;
				}
			}
		}
		// indexOf rather than startsWith, so a ROAD prefix anywhere in the string is accepted and
		// only the text after it is routed.
		int s = url.indexOf(ROAD);
		if(s >= 0) {
			String schemeUrl = url.substring( s + ROAD.length() );
			schemeForRoadOn(context, url, schemeUrl, extra);
		} else {
			ModuleFactory.getInstance().viewInBrowser(context, url,extra);
		}
	}
	
	/**
	 * The empty Bundle carries no "from" value, so PLAZA links other than getPlazaPics start
	 * nothing when opened this way.
	 */
	public static void open(Context context, String url) {
		open(context, url, new Bundle());
	}
	
	/**
	 * Setting "from" to "service" lets the PLAZA case restart MainActivity in a fresh task instead
	 * of returning early, and TOUR copies it into its intent.
	 */
	public static void openFromSplash(Context context, String url) {
		Bundle extra = new Bundle();
		extra.putString("from", "service");
		open(context, url, extra);
	}
	
	/**
	 * Turns a tour-invite response link into a RequestForScheme carrying
	 * REQ_PROCESS_INVITE_REQUEST, with the operation and tourid query parameters kept as parallel
	 * key and value entries, each added only when present. Every other scheme returns null, as
	 * does a URL without ROAD, whose thrown Exception is caught and logged. oUrl must be non-null
	 * because indexOf runs before the try.
	 */
	public static RequestForScheme getRequest(String oUrl) {
		RequestForScheme requestForScheme = null;
		int s = oUrl.indexOf(ROAD);
		try {
			if(s >= 0) {
				String schemeUrl = oUrl.substring( s + ROAD.length() );
				String res = getRes(schemeUrl);
				String resId = getResId(schemeUrl);
				RoadScheme scheme = RoadScheme.getScheme(res);
				switch(scheme) {
				case TOUR_INVITE_RESPOND:
					requestForScheme = new RequestForScheme();
					requestForScheme.reqCommand = ReqCommand.REQ_PROCESS_INVITE_REQUEST;
					Uri u = Uri.parse(oUrl);
					String operation = u.getQueryParameter("operation");
					String tourid = u.getQueryParameter("tourid");
					if(operation != null) {
						requestForScheme.keyList.add("operation");
						requestForScheme.valueList.add(operation);
					}
					if(tourid != null) {
						requestForScheme.keyList.add("tourid");
						requestForScheme.valueList.add(tourid);
					}
					break;
				}
			} else {
				throw new Exception("Given param is not a valid journey-url");
			}
		} catch(Exception e) {
			Logger.log(Logger.SCOPE.EXCEPTION, "SchemeUtil " + e.getMessage());
			requestForScheme = null;
		}
		return requestForScheme;
	}
	
	/**
	 * Dispatches on the first segment of schemeUrl, with resId as the decoded second segment and
	 * oUrl supplying query parameters. An exception thrown inside, such as from a missing numeric
	 * parameter, a null resId reaching a helper's switch, or the Activity cast in TIP, is logged
	 * and the link opens in the browser, so a new case can rely on that fallback.
	 */
	private static void schemeForRoadOn(Context context, String oUrl, String schemeUrl, Bundle extra) {
		try {
			String res = getRes(schemeUrl);
			String resId = getResId(schemeUrl);
			RoadScheme scheme = RoadScheme.getScheme(res);
			Intent intent = null;
			switch(scheme) {
			case TOUR:
				Uri u = Uri.parse(oUrl);
				String recid = u.getQueryParameter("rec");
				// Without rec the tour opens normally; with rec it opens at that record and sets
				// flag_auto_play_video. Ids that fail to parse become 0 through
				// getLongValueForString.
				if ( recid == null ) {
					intent = TourMainActivity.buildIntent(new ID_Tour( getLongValueForString(resId), null ));
				} else {
					intent = TourMainActivity.buildIntent(
							new ID_Tour( getLongValueForString(resId), null ),
							new ID_Record( getLongValueForString(recid), null )
						).putExtra("flag_auto_play_video", true);
				}
				intent.putExtra("from", extra.getString("from"));//来自service
				intent.putExtras(extra);
				context.startActivity(intent);
				break;
			case USER:
				ModuleFactory.getInstance().startProfileActivity(context, getLongValueForString(resId), extra);
				break;
			case TIP:
				// Casts context to Activity; a non-Activity context throws ClassCastException,
				// which the outer catch turns into a browser view.
				ModuleFactory.getInstance().startStickerMainActivity((Activity)context, getLongValueForString(resId), extra);
				break;
			case TIPLIST:
				u = Uri.parse(oUrl);
				String tagids = u.getQueryParameter("tagids");
				intent = TagHomeActivity.buildStickerListIntent(tagids);
				intent.putExtras(extra);
				context.startActivity(intent);
				break;
			case LOCALITY:
				// LOCALITY and SCENERY differ only in the int passed third, 2 here and 3 below,
				// with resId parsed as the id.
				intent = ModuleFactory.buildTagHomeIntent(context, null, 2, getLongValueForString(resId));
				intent.putExtras(extra);
				context.startActivity(intent);
				break;
			case SCENERY:
				intent = ModuleFactory.buildTagHomeIntent(context, null, 3, getLongValueForString(resId));
				intent.putExtras(extra);
				context.startActivity(intent);
				break;
			
			case TAG:
				// Records a statistics event only when the link was tapped inside
				// CommonWebViewActivity; routing is the same either way.
				if(context instanceof CommonWebViewActivity) {
					UmengUtil.stat(context,"BBSSectionClick_"+resId);
				}
				u = Uri.parse(oUrl);
				// The type query parameter, not resId, becomes the int kind; resId is passed for
				// both long arguments and tagids as the keyword. Missing or non-numeric numbers
				// become 0.
				String tagid = u.getQueryParameter("type");
				String sort = u.getQueryParameter("sort");
				String keyword = u.getQueryParameter("tagids");
				intent = ModuleFactory.buildTagHomeIntent(context, null,
						getIntValueForString(tagid), getLongValueForString(resId),
						getLongValueForString(resId), getIntValueForString(sort), keyword);
				intent.putExtras(extra);
				context.startActivity(intent);
				break;
			case PLAZA:
				// getPlazaPics opens the plaza picture grid; any other resId needs a "from" value
				// in extra, as openFromSplash supplies, and then restarts MainActivity as the only
				// task.
				if("getPlazaPics".equals(resId)) {
					intent = RecordGridPresenter_Plaza.buildIntent();
				} else {
					String from = extra.getString("from");
					if (from == null) {
						return; //跳到首页还是什么首页形式
					}
					intent = new Intent(context, MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("from", "SchemeUtil");
				}
				// type 0 is added to whichever of the two intents was built.
				intent.putExtra("type", 0);
				context.startActivity(intent);
				break;
			case DISCOVER:
				// Bare discover opens MainActivity on its discover tab in a cleared task.
				// Otherwise resId picks a list screen, using locid or sceneryid parsed by getId.
				if(TextUtils.isEmpty(resId)) {
					intent = new Intent(context, MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("from", "SchemeUtil");
					intent.putExtra("tab", "tab discover");// 跳转的时候直接跳转一级页面
					context.startActivity(intent);
				} else {
					u = Uri.parse(oUrl);
					long locId = getId(u.getQueryParameter("locid"));
					long sceneryId = getId(u.getQueryParameter("sceneryid"));
					// intent is still null here, so an unlisted resId starts nothing and gets no
					// browser fallback.
					switch(resId) {
						case "getLocalityUndering6_2":
							intent = DisplayListPresenter_Under.buildIntent(locId, null);
							break;
						case "getLocalityScenery6_2":
							intent = DisplayListPresenter_Scenery.buildIntent(locId, null);
							break;
						case "getLocalityTours":
							intent = TourListPresenter.buildIntent(null, 2, locId);
							break;
						case "sceneryCategory":
							Log.d(TAG, "sceneryCategory");
							String category = u.getQueryParameter("cate");
							intent = SceneryCategoryActivity.buildIntent(context, locId, category, extra);
							break;
						case "getSceneryTours":
							intent = TourListPresenter.buildIntent(null, 3, sceneryId);
							break;
					}
					if(intent !=null){
						intent.putExtras(extra);
						context.startActivity(intent);
					}
				}
				break;
			case SEARCH:
				u = Uri.parse(oUrl);
				String key = u.getQueryParameter("key");
				// Worked cases: search/user?key=bob opens the user list with searchType user and
				// searchKey bob; search/abc with no key opens the general search with searchKey
				// abc; search/dest?key=x opens the more-results screen. An empty key always leads
				// to the general search.
				if(resId != null&& !TextUtils.isEmpty(key)) {
				    switch(resId) {
				    case "dest":
				    case "tour":
				    case "sticker":
				        intent = new Intent(context, SearchMoreActivity.class);
				        break;
				    case "user":
				    	intent = new Intent(context, SearchUserListActivity.class);
				    	break;
				    default:
				        intent = new Intent(context, SearchActivity.class);
				        break;
				    }
				} else {
					intent = new Intent(context, SearchActivity.class);
				}
				// extra goes in first, so the from, resType and search values written after it
				// override any same-named values the caller passed.
				intent.putExtras(extra);
				intent.putExtra("from", "SchemeUtil");
				intent.putExtra("resType", res);
				if(TextUtils.isEmpty(key)) {
				   intent.putExtra("searchKey", resId);
				} else {
				   intent.putExtra("searchType", resId);
				   intent.putExtra("searchKey", key);
				}
				context.startActivity(intent);
				break;
			case CMT_LIST:
				u = Uri.parse(oUrl);
				// Both parameters are required: a missing or non-numeric value throws
				// NumberFormatException and the link falls back to the browser. Item type 19 goes
				// to the sticker screen with the id; any other type opens the comment list.
				int itemType = Integer.parseInt(u.getQueryParameter("onitemtype"));
				long itemid = Long.parseLong(u.getQueryParameter("onitemid"));
				if(itemType == 19) {
					intent = new Intent(context, StickerMainActivity.class);
					intent.putExtra("stickerId", itemid);
				} else {
					intent = CommentActivity.createIntent(context, "cmt", itemType, itemid);
				}
				intent.putExtras(extra);
				context.startActivity(intent);
				break;
			case CMT_ADD:
				u = Uri.parse(oUrl);
				String onItemType = u.getQueryParameter("onitemtype");
				String onItemId = u.getQueryParameter("onitemid");
				String replyid = u.getQueryParameter("replyid");
				String prefix = u.getQueryParameter("prefix");
				intent = new Intent(context, CommentPublishActivity.class);
				intent.putExtras(extra);
				// onitemtype and onitemid are required; Integer.valueOf and Long.valueOf throw on
				// null or bad text, ending in the browser fallback.
				intent.putExtra("itemtype", Integer.valueOf(onItemType));
				intent.putExtra("itemid", Long.valueOf(onItemId));
				// A reply needs a replyid other than "0" and a prefix. If prefix is set but
				// replyid is absent, Long.valueOf(null) throws and the browser fallback runs.
				if(!"0".equals(replyid) && prefix != null) {
					intent.putExtra("type","reply");
					intent.putExtra("replyId", Long.valueOf(replyid));
					intent.putExtra("to", prefix);
				}
				context.startActivity(intent);
				break;
			case STICKER://贴士
				if(context instanceof CommonWebViewActivity) {
					UmengUtil.stat(context,"BBSoldSection");
				}
				processStickerScheme(oUrl, resId, context, extra);
				break;
			case INTEREST:
				processInterestScheme(oUrl, resId, context, extra);
				break;
			case ARTICLE:
				// Only getList opens natively, with its title taken from extra and localityids
				// passed on as it stands.
				if("getList".equals(resId)){
					u = Uri.parse(oUrl);
					String title = extra != null ? extra.getString("title") : null;//标题要看是否是后台给的
					String ids = u.getQueryParameter("localityids");
					intent = ArticleListActivity.buildIntent(title, ids);
					intent.putExtra("from", "SchemeUtil");
					context.startActivity(intent);
				}
				else
					ModuleFactory.getInstance().viewInBrowser(context, oUrl, extra);
				break;
			case LOGIN:
				// Starts login only when no account is signed in; otherwise the link does nothing.
				if(!AccountConfig.isLogin()) {
					ModuleFactory.getInstance().startLoginActivityForResult(context);
				}
				break;
			case AD_APPCOACH://APPCOACH广告小工具
				
				// Only videolist is handled. The listener is registered on the SDK singleton
				// before the wall starts, so ad callbacks reach AppcoachVideoCallback.INSTANCE;
				// slotId, title and background colour are fixed values.
				if("videolist".equals(resId)){
					VideoSdk.getInstance(DallarelApplication.getInstance()).addOnAppcoachVideoAdListener(AppcoachVideoCallback.INSTANCE);
					intent = new Intent(context,VideoOfferWallActivity.class);
					intent.putExtra("slotId", 3);	
					intent.putExtra("title_txt", "看视频赢积分");
					intent.putExtra("background_color", DallarelApplication.getInstance().getResources().getColor(R.color.blue));
					context.startActivity(intent);
				}
					
				break;
			case OFFLINE:
			    // A null or non-numeric resId leaves type at 0 because NumberFormatException is
			    // swallowed here; extra is not added to this intent.
			    int type = 0;
			    try {
			        type = Integer.valueOf(resId);
			    } catch(NumberFormatException e) {
			    }
			    intent = OfflineContentActivity.buildIntent(context, type);
			    context.startActivity(intent);
			    break;
			// UNKNOWN, GLORY_TOUR and TOUR_INVITE_RESPOND have no case and land here.
			default: 
				ModuleFactory.getInstance().viewInBrowser(context, oUrl, extra);
				break;
			}
		} catch(Exception e) {
			Logger.log(Logger.SCOPE.EXCEPTION, "SchemeUtil " + e.getMessage());
			ModuleFactory.getInstance().viewInBrowser(context, oUrl, extra);
		}
	}
	
	/**
	 * Picks an interest or subject screen from resId, taking ids from query parameters through
	 * getId and an optional title from extra. resId must be non-null: a switch on null throws
	 * NullPointerException, which schemeForRoadOn catches. getInterests starts its screen directly
	 * and returns; each other branch builds an intent that is started below, and a message is
	 * shown when none was built.
	 */
	private static void processInterestScheme(String url, String resId, Context context, Bundle extra) {
		if(url != null) {
			Intent intent = null;
			Uri u = Uri.parse(url);
			String title = extra != null ? extra.getString("title") : null;
			switch(resId) {
	        case "getInterests":
	            SubscribeInterestActivity.startActivity(context, null);
	            return;
	        case "subject":
	        	intent = DisplayListPresenter_History.buildIntent(title);
	            break;
			case "getPlazaTours":
				intent = DisplayListPresenter_PlazaTour.buildIntent(title);
				break;
			// Reads add and del but builds no intent, so this case ends in the message below.
			case "subscribe":
				//配置了小话题，连小话题首页都没有
				u.getQueryParameter("add");
				u.getQueryParameter("del");
				break;
			case "interestHome":
				String interestid = u.getQueryParameter("interestid");
				intent = InterestHomePresenter.buildIntent(getId(interestid), title);
				break;
			// subjectHome and subjectTours build the same tag-home intent for the subjectid.
			case "subjectHome":
				String subjectid = u.getQueryParameter("subjectid");
				intent = TagHomeActivity.buildTagHomeIntent(6, getId(subjectid));
				
				break;
			case "subjectTours":
				subjectid = u.getQueryParameter("subjectid");
				intent = TagHomeActivity.buildTagHomeIntent(6, getId(subjectid));
				
				break;
			case "subjectPhotos":
				subjectid = u.getQueryParameter("subjectid");
				intent = RecordGridPresenter_Subject.buildIntent(getId(subjectid), null, null);
				break;
			case "getLocalitySubjects":
				String locid = u.getQueryParameter("locid");
				intent = DisplayListPresenter_Subject.buildIntent(getId(locid), title);
				break;

			}
			if(intent != null) {
				// Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK;
				// setFlags also replaces any flags the builder set.
				if(!(context instanceof Activity)) {
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				}
				if(extra != null) {
					intent.putExtras(extra);
				}
				context.startActivity(intent);
			} else {
				ToastUtil.toastMsg("????????????");
			}
		}
    }

	/**
	 * Maps a missing parameter to 0; otherwise parses with Integer.valueOf, so non-numeric text or
	 * text outside int range throws NumberFormatException to the caller, where schemeForRoadOn's
	 * catch applies.
	 */
	private static long getId(String combineLong) {
		if(combineLong == null) {
			return 0L; 
		} else {
			return Integer.valueOf(combineLong);
		}
	}
	
	//处理贴士相关模块信息
	private static void processStickerScheme(String url, String resId,Context context,Bundle extra) {
		// getStickerDir reads the pid parameter and getStickersByTagids needs a numeric orderType;
		// missing numbers throw to the caller's catch. Any other resId shows the message, and a
		// null resId throws as in processInterestScheme.
		if(url!=null){
	        Intent intent = null;
			Uri u = Uri.parse(url);
			String title = extra !=null ? extra.getString("title") : null;
			switch(resId){
			case "getStickerDir":
				String pid = u.getQueryParameter("pid");
				String ititle = u.getQueryParameter("title");
				// Example: title=abc in the URL wins; an empty or missing title parameter falls
				// back to extra's title.
				String stitle = TextUtils.isEmpty(ititle) ? title : ititle;
				intent = DisplayListPresenter_Dir.buildIntent(Integer.valueOf(pid), stitle);
				break;
			case "getStickersByTagids":
			    String tagids = u.getQueryParameter("tagids");
			    int orderType = Integer.valueOf(u.getQueryParameter("orderType"));
			    intent = TagHomeActivity.buildStickerListIntent(tagids, orderType, extra);
			    break;
			}
			if(intent != null) {
				if(!(context instanceof Activity)) {
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				}
				if(extra!=null)
					intent.putExtras(extra);
				context.startActivity(intent);
			}else{
				ToastUtil.toastMsg("????????????");
			}
		}
    }

	/**
	 * When DeviceConfig reports the package installed, a PRODUCT link becomes an ACTION_VIEW
	 * intent built from TAO_PRODUCT with resId as the target id. Other Tao schemes, a missing
	 * package, or no activity to handle the intent go to the browser, without extra.
	 */
	private static void schemeForTao(Context context, String oUrl, String schemeUrl, Bundle extra) {
		String res = getRes(schemeUrl);
		String resId = getResId(schemeUrl);
		TaoScheme scheme = TaoScheme.getScheme(res);
		if ( DeviceConfig.isPackageExisted("com.dallarel.app.troadon") ) {
			try {
				switch(scheme) {
				case PRODUCT:
					String url = String.format(TAO_PRODUCT,resId);
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					context.startActivity(intent);
					break;
				default:
					ModuleFactory.getInstance().viewInBrowser(context, oUrl);
					break;
				}
			} catch (ActivityNotFoundException e) {
				ModuleFactory.getInstance().viewInBrowser(context, oUrl);
			}
		} else {
			ModuleFactory.getInstance().viewInBrowser(context, oUrl);
		}
	}
	
	/**
	 * Returns the text before the first "/", or else before the first "?", or else the whole text.
	 * Examples: "tour/12?rec=3" gives "tour", "login?x=1" gives "login", "offline" gives
	 * "offline".
	 */
	private static String getRes(String url) {
		int s1 = url.indexOf("/"); 
		if(s1 >= 0) {
			return url.substring(0, s1);
		} else {
			s1 = url.indexOf("?"); 
			if(s1 >= 0) {
				return url.substring(0, s1);
			} else {
				return url;
			}
		}
	}
	
	/**
	 * Returns the URL-decoded text between the first "/" and the first "?", or everything after
	 * the "/" when there is no "?". Without a "/" it returns null even if a query follows:
	 * "tour/12?rec=3" gives "12", "search/a%20b" gives "a b", "login?x=1" gives null.
	 */
	private static String getResId(String url) {
		int s1 = url.indexOf("/"); 
		String resId = null;
		if(s1 >= 0) {
			int s2 = url.indexOf("?"); 
			if(s2 >= 0) {
				resId = url.substring(s1 + 1, s2);
			} else {
				resId = url.substring(s1 + 1);
			}
		} 
		if(resId == null) {
			return null;
		} else {
			try {
				// If decoding reports an unsupported encoding, the raw, still-encoded text is
				// returned.
				resId = URLDecoder.decode(resId,"UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return resId;
		}
	}
	
	/**
	 * Parses with Long.parseLong, so null or non-numeric text yields 0.
	 */
	private static long getLongValueForString(String info) {
		long value = 0;
		try {
			value = Long.parseLong(info);
		} catch(Exception e) {
			e.printStackTrace();
		}
		return value;
	}
	
	/**
	 * Int counterpart of getLongValueForString: null or non-numeric text yields 0 after the stack
	 * trace is printed.
	 */
	private static int getIntValueForString(String info) {
		int value = 0;
		try {
			value = Integer.parseInt(info);
		} catch(Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * %s formats the long in decimal, so cmid 42 fills targetId=42 in TAO_PRODUCT.
	 */
	public static String getTaoSchemeUrl(long cmid) {
		return String.format(TAO_PRODUCT,cmid);
	}

	
	
}
