/*
 * Records where a click came from, as an integer code and two ID strings, and attaches that origin
 * to outgoing requests for statistics. setRefer turns the integer code into a text label.
 * buildReferMap, the two array-extending methods and appendReferToUrl send that label, not the
 * code. An instance can be rebuilt from an Intent's extras or from a Bundle that holds the code
 * under "refer" and the IDs under "id1" and "id2". type keeps the raw code while refer holds its
 * label.
 */
package com.dallarel.data;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClickReferData {
	/**
	 * These are the Bundle keys that createInstance(Bundle) reads. They are lowercase, unlike the
	 * "ID1"/"ID2" keys written to maps, request arrays and URLs.
	 */
	private static final String PARAM_REFER_TYPE = "refer";
	private static final String PARAM_REFER_ID1 = "id1";
	private static final String PARAM_REFER_ID2 = "id2";
	/**导览Tab*/
	public static final int CLICK_TOUR_BASE = 0;
	/**
	 * Codes are grouped by hundreds: tour from 0, destination from 200, user 300, search 400,
	 * sticker 500, tag 600, product 700. Most codes are their group base plus an offset, so
	 * CLICK_TOUR_PLAZA_RANKING is 0 + 5 = 5.
	 */
	public static final int CLICK_TOUR_SPLASH_PAGE = CLICK_TOUR_BASE + 1;
	public static final int CLICK_TOUR_PLAZA_HOME = CLICK_TOUR_BASE + 2;
	public static final int CLICK_TOUR_PLAZA_BANNER_LEFT = CLICK_TOUR_BASE + 3;
	public static final int CLICK_TOUR_PLAZA_BANNER_RIGHT = CLICK_TOUR_BASE + 4;
	public static final int CLICK_TOUR_PLAZA_RANKING = CLICK_TOUR_BASE + 5;
	public static final int CLICK_TOUR_DEST_COUNTRY_PAGE = CLICK_TOUR_BASE + 6;
	public static final int CLICK_TOUR_DEST_COUNTRY_TRIP = CLICK_TOUR_BASE + 7;
	public static final int CLICK_TOUR_DEST_CITY_PAGE = CLICK_TOUR_BASE + 8;
	public static final int CLICK_TOUR_DEST_CITY_TRIP = CLICK_TOUR_BASE + 9;
	public static final int CLICK_TOUR_DEST_SPOT_PAGE = CLICK_TOUR_BASE + 10;
	public static final int CLICK_TOUR_DEST_SPOT_PHOTO = CLICK_TOUR_BASE + 11;
	public static final int CLICK_TOUR_TOUR_SEARCH = CLICK_TOUR_BASE + 12;
	public static final int CLICK_TOUR_DISCOVER_HOME = CLICK_TOUR_BASE + 13;
	public static final int CLICK_TOUR_PROFILE_HOME = CLICK_TOUR_BASE + 14;
	public static final int CLICK_TOUR_PROFILE_FEED = CLICK_TOUR_BASE + 15;
	public static final int CLICK_TOUR_FAV_TRIP = CLICK_TOUR_BASE + 16;
	public static final int CLICK_TOUR_FEED_HOME = CLICK_TOUR_BASE + 17;
	public static final int CLICK_TOUR_TIP_VIEW = CLICK_TOUR_BASE + 18;
	/**
	 * setRefer has no case for 19, so this code gets an empty label.
	 */
	public static final int CLICK_TOUR_TIP_VIEW_SINGLE = CLICK_TOUR_BASE + 19;
	public static final int CLICK_TOUR_PLAZA_HOME_DETAIL = CLICK_TOUR_BASE + 20;
	public static final int CLICK_TOUR_PLAZA_THEME = CLICK_TOUR_BASE + 21;
	public static final int CLICK_TOUR_PLAZA_HOT = CLICK_TOUR_BASE + 22;
	public static final int CLICK_TOUR_PLAZA_BANNER = CLICK_TOUR_BASE + 23;
	/**
	 * setRefer has no case for 100, so this code also gets an empty label.
	 */
	public static final int CLICK_TOUR_PHOTO_BASE = 100;
	
	public static final int CLICK_DEST_BASE = 200;
	public static final int CLICK_DEST_DISCOVER_HOME = CLICK_DEST_BASE + 1;
	public static final int CLICK_DEST_DEST_SEARCH = CLICK_DEST_BASE + 2;
	public static final int CLICK_DEST_DEST_SEARCH_RESULT_TABLE = CLICK_DEST_BASE + 3;
	public static final int CLICK_DEST_TOUR_PAGE = CLICK_DEST_BASE + 4;
	public static final int CLICK_DEST_TOUR_NAVI = CLICK_DEST_BASE + 5;
	public static final int CLICK_DEST_TOUR_PHOTO = CLICK_DEST_BASE + 6;
	public static final int CLICK_DEST_PROFILE_WISH = CLICK_DEST_BASE + 7;
	public static final int CLICK_DEST_PROFILE_BEEN = CLICK_DEST_BASE + 8;
	public static final int CLICK_DEST_PROFILE_FAV_DEST = CLICK_DEST_BASE + 9;
	public static final int CLICK_DEST_PROFILE_FEED = CLICK_DEST_BASE + 10;
	public static final int CLICK_DEST_FEED_HOME_RECORD_LOCATION = CLICK_DEST_BASE + 11;
	public static final int CLICK_DEST_FEED_HOME = CLICK_DEST_BASE + 12;
	public static final int CLICK_DEST_PROFILE_FEED_RECORD_LOCATION = CLICK_DEST_BASE + 13;
	public static final int CLICK_DEST_TIP_VIEW = CLICK_DEST_BASE + 14; // 目的地列表中的攻略
	
	public static final int CLICK_USER_BASE = 300;
	
	public static final int CLICK_SEARCH_BASE = 400;
	public static final int CLICK_SEARCH_SEARCH_ENTER = CLICK_SEARCH_BASE + 1;
	public static final int CLICK_SEARCH_RECOMMAND_ENTER = CLICK_SEARCH_BASE + 2;
	
	public static final int CLICK_STICKER_BASE = 500;
	public static final int CLICK_STICKER_DISCOVER_HOME = CLICK_STICKER_BASE + 1;
	public static final int CLICK_STICKER_DEST_SEARCH = CLICK_STICKER_BASE + 2;
	public static final int CLICK_STICKER_TAG_LINK = CLICK_STICKER_BASE + 3;
	public static final int CLICK_STICKER_DEST_COUNTRY_PAGE = CLICK_STICKER_BASE + 4;
	public static final int CLICK_STICKER_DEST_COUNTRY_TRIP = CLICK_STICKER_BASE + 5;
	public static final int CLICK_STICKER_DEST_CITY_PAGE = CLICK_STICKER_BASE + 6;
	public static final int CLICK_STICKER_DEST_CITY_TRIP = CLICK_STICKER_BASE + 7;
	public static final int CLICK_STICKER_DEST_SPOT_PAGE = CLICK_STICKER_BASE + 8;
	public static final int CLICK_STICKER_DEST_SPOT_PHOTO = CLICK_STICKER_BASE + 9;
	public static final int CLICK_STICKER_FEED_HOME = CLICK_STICKER_BASE + 10;
	public static final int CLICK_STICKER_PROFILE_TIPS = CLICK_STICKER_BASE + 11;
	public static final int CLICK_STICKER_PROFILE_FEED = CLICK_STICKER_BASE + 12;
	public static final int CLICK_STICKER_PROFILE_FAV = CLICK_STICKER_BASE + 13;
	
	public static final int CLICK_TAGS_BASE = 600;
	public static final int CLICK_TAG_SEARCH_HINT = CLICK_TAGS_BASE + 1;
	public static final int CLICK_TAG_TIP_TAG_HINT = CLICK_TAGS_BASE + 2;
	public static final int CLICK_TAG_DISCOVER_HOME = CLICK_TAGS_BASE + 3;
	public static final int CLICK_TAG_TIP_VIEW = CLICK_TAGS_BASE + 4;
	public static final int CLICK_TAG_DEST_COUNTRY_PAGE = CLICK_TAGS_BASE + 5;
	public static final int CLICK_TAG_DEST_COUNTRY_TRIP = CLICK_TAGS_BASE + 6;
	public static final int CLICK_TAG_DEST_CITY_PAGE = CLICK_TAGS_BASE + 7;
	public static final int CLICK_TAG_DEST_CITY_TRIP = CLICK_TAGS_BASE + 8;
	public static final int CLICK_TAG_DEST_SPOT_PAGE = CLICK_TAGS_BASE + 9;
	public static final int CLICK_TAG_DEST_SPOT_PHOTO = CLICK_TAGS_BASE + 10;

	public static final int CLICK_TAO_ROAD_BASE = 700;
	public static final int CLICK_TZLS_PRODUCT_SEARCH_RESULT = CLICK_TAO_ROAD_BASE + 1;
	public static final int CLICK_TZLS_PRODUCT_TOUR = CLICK_TAO_ROAD_BASE + 2;
	
    /**
     * Holds the raw code given to the constructor or setType. setRefer does not update it, so
     * calling setRefer alone leaves type and refer out of step.
     */
    private int type;
	/**
	 * The "" defaults mean a no-arg instance sends empty strings rather than nulls.
	 * appendReferToUrl skips such an instance because its refer is empty.
	 */
	private String refer = "";
	private String ID1 = "";
	private String ID2 = "";
	/**
	 * Decides whether buildReferMap, getAllReqeustKeys and getAllRequestParam add the three refer
	 * entries. It starts true.
	 */
	private boolean isStatisticsOn = true;
	
	public ClickReferData() {
	}
	public ClickReferData(int r, String id1, String id2) {
		// setRefer derives the label first, and type then keeps the untranslated code. For
		// example, new ClickReferData(202, "a", "b") has type 202 and refer "DestSearch".
		setRefer(r);
		ID1 = id1;
		ID2 = id2;
		type = r;
	}
	
	@Deprecated
	public ClickReferData(int r, String id1, long id2) {
		// Converts the long to decimal text (42L becomes "42") and delegates to the String
		// constructor.
		this(r, id1, String.valueOf(id2));
	}

	public static ClickReferData createInstance(Bundle bundle) {
		if (bundle == null)
			return null;
		// A missing "refer" entry yields 0, which maps to an empty label. Missing ID entries come
		// back null from Bundle.getString, not "", so getID1 and getID2 may return null.
		int type = bundle.getInt(PARAM_REFER_TYPE, 0);
		String ID1 = bundle.getString(PARAM_REFER_ID1);
		String ID2 = bundle.getString(PARAM_REFER_ID2);
		return new ClickReferData(type, ID1, ID2);
	}
	
	public static ClickReferData createInstance(Intent intent) {
		// A null Intent returns null. An Intent without extras passes null on, which also returns
		// null.
		return intent == null ? null : createInstance(intent.getExtras());
	}
	
	public void setType(int type){this.type = type;}
	public int getType(){return type;}
	
	public String getRefer() { return refer; }
	public void setRefer(int r) { 
		// A label can belong to several codes: 13, 201, 501 and 603 all give "DiscoverHome", so
		// the code cannot be recovered from the label. Any code without a case, including every
		// group base value, yields "".
		switch(r)
		{
		case CLICK_TOUR_SPLASH_PAGE: refer = "SplashPage"; break;
		case CLICK_TOUR_PLAZA_HOME: refer = "PlazaHome"; break;
		// The three banner codes 3, 4 and 23 share the single "PlazaBanner" label.
		case CLICK_TOUR_PLAZA_BANNER_LEFT:
		case CLICK_TOUR_PLAZA_BANNER_RIGHT:
		case CLICK_TOUR_PLAZA_BANNER: refer = "PlazaBanner"; break;
		case CLICK_TOUR_PLAZA_RANKING: refer = "PlazaRanking"; break;
		case CLICK_TOUR_DEST_COUNTRY_PAGE: refer = "DestCountryPage"; break;
		case CLICK_TOUR_DEST_COUNTRY_TRIP: refer = "DestCountryTrip"; break;
		case CLICK_TOUR_DEST_CITY_PAGE: refer = "DestCityPage"; break;
		case CLICK_TOUR_DEST_CITY_TRIP: refer = "DestCityTrip"; break;
		case CLICK_TOUR_DEST_SPOT_PAGE: refer = "DestSpotPage"; break;
		case CLICK_TOUR_DEST_SPOT_PHOTO: refer = "DestSpotPhoto"; break;
		case CLICK_TOUR_TOUR_SEARCH: refer = "TourSearch"; break;
		case CLICK_TOUR_DISCOVER_HOME: refer = "DiscoverHome"; break;
		case CLICK_TOUR_PROFILE_HOME: refer = "ProfileHome"; break;
		case CLICK_TOUR_PROFILE_FEED: refer = "ProfileFeed"; break;
		case CLICK_TOUR_FAV_TRIP: refer = "ProfileFavTrip"; break;
		case CLICK_TOUR_FEED_HOME: refer = "FeedHome"; break;
		case CLICK_TOUR_TIP_VIEW: refer = "TipView"; break;
		case CLICK_TOUR_PLAZA_HOME_DETAIL: refer = "PlazaHomeDetail"; break;
		case CLICK_TOUR_PLAZA_THEME: refer = "PlazaTheme"; break;
		case CLICK_TOUR_PLAZA_HOT: refer = "PlazaHot"; break;
		
		case CLICK_DEST_DISCOVER_HOME: refer = "DiscoverHome"; break;
		case CLICK_DEST_DEST_SEARCH: refer = "DestSearch"; break;
		case CLICK_DEST_DEST_SEARCH_RESULT_TABLE: refer = "DestSearchResultTable"; break;
		case CLICK_DEST_TOUR_PAGE: refer = "TourPage"; break;
		case CLICK_DEST_TOUR_NAVI: refer = "TourNavi"; break;
		case CLICK_DEST_TOUR_PHOTO: refer = "TourPhoto"; break;
		case CLICK_DEST_PROFILE_WISH: refer = "ProfileWish"; break;
		case CLICK_DEST_PROFILE_BEEN: refer = "ProfileBeen"; break;
		case CLICK_DEST_PROFILE_FAV_DEST: refer = "ProfileFavDest"; break;
		case CLICK_DEST_PROFILE_FEED: refer = "ProfileFeed"; break;
		case CLICK_DEST_FEED_HOME_RECORD_LOCATION: refer = "FeedHomeRecordLocation"; break;
		case CLICK_DEST_FEED_HOME: refer = "FeedHome"; break;
		case CLICK_DEST_PROFILE_FEED_RECORD_LOCATION: refer = "ProfileFeedRecordLocation"; break;
		case CLICK_DEST_TIP_VIEW: refer = "TipView"; break;
		
		case CLICK_SEARCH_SEARCH_ENTER: refer = "SearchEnter"; break;
		case CLICK_SEARCH_RECOMMAND_ENTER: refer = "SearchHint"; break;
		
		case CLICK_STICKER_DISCOVER_HOME: refer = "DiscoverHome"; break;
		case CLICK_STICKER_DEST_SEARCH: refer = "DestSearch"; break;
		case CLICK_STICKER_TAG_LINK: refer = "TagLink"; break;
		case CLICK_STICKER_DEST_COUNTRY_PAGE: refer = "DestCountryPage"; break;
		case CLICK_STICKER_DEST_COUNTRY_TRIP: refer = "DestCountryTrip"; break;
		case CLICK_STICKER_DEST_CITY_PAGE: refer = "DestCityPage"; break;
		case CLICK_STICKER_DEST_CITY_TRIP: refer = "DestCityTrip"; break;
		case CLICK_STICKER_DEST_SPOT_PAGE: refer = "DestSpotPage"; break;
		case CLICK_STICKER_DEST_SPOT_PHOTO: refer = "DestSpotPhoto"; break;
		case CLICK_STICKER_FEED_HOME: refer = "FeedHome"; break;
		case CLICK_STICKER_PROFILE_FEED: refer = "ProfileFeed"; break;
		case CLICK_STICKER_PROFILE_TIPS: refer = "ProfileTips"; break;
		case CLICK_STICKER_PROFILE_FAV: refer = "ProfileFav"; break;
		
		case CLICK_TAG_SEARCH_HINT: refer = "SearchHint"; break;
		case CLICK_TAG_TIP_TAG_HINT: refer = "TipTagHint"; break;
		case CLICK_TAG_DISCOVER_HOME: refer = "DiscoverHome"; break;
		case CLICK_TAG_TIP_VIEW: refer = "TipView"; break;
		case CLICK_TAG_DEST_COUNTRY_PAGE: refer = "DestCountryPage"; break;
		case CLICK_TAG_DEST_COUNTRY_TRIP: refer = "DestCountryTrip"; break;
		case CLICK_TAG_DEST_CITY_PAGE: refer = "DestCityPage"; break;
		case CLICK_TAG_DEST_CITY_TRIP: refer = "DestCityTrip"; break;
		case CLICK_TAG_DEST_SPOT_PAGE: refer = "DestSpotPage"; break;
		case CLICK_TAG_DEST_SPOT_PHOTO: refer = "DestSpotPhoto"; break;
		
		case CLICK_TZLS_PRODUCT_SEARCH_RESULT: refer = "zlsSearch"; break;
		case CLICK_TZLS_PRODUCT_TOUR: refer = "zlsTourPage"; break;
		
		default: refer = ""; break;
		}
	}
	
	public String getID1() { return ID1; }
	public void setID1(String iD1) { ID1 = iD1; }

	public String getID2() { return ID2; }
	public void setID2(String iD2) { ID2 = iD2; }

	/**
	 * Returns a new map on every call. While isStatisticsOn is true the map holds "refer", "ID1"
	 * and "ID2" with their current values, and the IDs may be null. Otherwise the map is empty.
	 */
	public Map<String, Object> buildReferMap(){
		Map<String, Object> map;
		if(!isStatisticsOn){
			map = new HashMap<String, Object>();
		} else {
			map = new HashMap<String, Object>();
			map.put("refer", refer);
			map.put("ID1", ID1);
			map.put("ID2", ID2);
		}
		return map;
	}
	
	/**
	 * Appends "refer", "ID1" and "ID2" after the caller's keys, in the order getAllRequestParam
	 * appends values, so the two arrays stay aligned. For example, ["uid","page"] becomes a
	 * five-element array ending in those three keys. The input array is not modified. A null array
	 * makes Arrays.asList throw.
	 */
	public String[] getAllReqeustKeys(String[] key) {
		String[] keys = key;
		if(isStatisticsOn){
			List<String> tempKeyList = new ArrayList<String>(Arrays.asList(key));
			tempKeyList.add("refer");
			tempKeyList.add("ID1");
			tempKeyList.add("ID2");
			// The array is sized to exactly key.length + 3 so that toArray fills it instead of
			// allocating another.
			keys = new String[key.length + 3];
			tempKeyList.toArray(keys);
		}
		return keys;
	}
	
	/**
	 * Values land in the same slots as the keys from getAllReqeustKeys: [5, 2] becomes [5, 2,
	 * refer, ID1, ID2].
	 */
	public Object[] getAllRequestParam(Object[] para) {
		Object[] o = para;
		if(isStatisticsOn){
			List<Object> tempParaList = new ArrayList<Object>(Arrays.asList(para));
			tempParaList.add(refer);
			tempParaList.add(ID1);
			tempParaList.add(ID2);
			o = new Object[para.length + 3];
			tempParaList.toArray(o);
		}
		return o;
	}
	
	/**
	 * Clears the label and IDs but not type, so getType still reports the earlier code while
	 * requests carry empty values.
	 */
	public void resetParams(){
		refer = "";
		ID1 = "";
		ID2 = "";
	}
	
	/**
	 * Null ID1 or ID2, which createInstance(Bundle) can leave, are appended as empty values.
	 */
	public static String appendReferToUrl(String url, ClickReferData data) {
		// Returns the URL unchanged when data is null, the label is empty (including codes without
		// a case), or the URL is empty.
		if (data == null || TextUtils.isEmpty(data.getRefer()) || TextUtils.isEmpty(url))
			return url;
		String connector = url.indexOf("?") > 0 ? "&" : "?";
		StringBuilder sb = new StringBuilder(url);
		// Every value is URL-encoded, so an ID such as "a&b" is sent as "a%26b".
		sb.append(connector).append("refer=").append(URLEncoder.encode(data.getRefer())).append("&ID1=")
			.append(URLEncoder.encode(data.getID1() == null ? "" : data.getID1())).append("&ID2=")
			.append(URLEncoder.encode(data.getID2() == null ? "" : data.getID2()));
		return sb.toString();
	}
}
