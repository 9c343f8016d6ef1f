/*
 * Holds a user's profile: counts, country list, medals, picture strips and recent tours, plus a
 * travel map. The nested UserMap holds map points and builds its URL through MapHelper.
 */
package com.dallarel.data;

import android.content.Context;

import com.dallarel.data.feed.Tour;
import com.dallarel.data.passport.Country;
import com.dallarel.data.passport.PassportData;
import com.dallarel.util.MapHelper;

public class ProfileData {

	public SimpleUser user;
	public String picdomain;
	public String coverpic;
	public int favLocCnt;
	public int favCnt;
	public int favRecCnt;
	public int followCnt;
	public int countryCnt;
	public Country[] countryList;
	public String readme;
	public String mobile;
	public String loginmail;
	public String emailverified;
	public String recpush;
	public int medalCnt;
	public PassportData.Achievement medalList;
	public UserMap userMap;

	public PicString[] fansPics;
	public int fansCnt;
	public PicString[] favPics;
	public PicString[] followPics;
	public Tour[] recentTour;
	
	public int tourCnt;
	public int visitedCnt;
	public int cityCnt;
	public int wantgoCnt;
	public int points;
	public String email;
	public String homecity;
	
	public int newFansCnt;
	public int newSysmsgCnt;
	public int newMailCnt;
	public int newCmtCnt;
	public int badge;
	
	/**
	 * Two corner coordinate pairs plus the list of map points; only list is passed to MapHelper.
	 */
	public static class UserMap {
		public double lat1;
		public double lng1;
		public double lat2;
		public double lng2;
		public UserMapLatLng[] list;
		
		public String getMapUrl() {
			return MapHelper.getUserMap(list);
		}
	}
	
	public static class UserMapLatLng {
		public double lat;
		public double lng;
		public LatLngTitle title;
		public LatLngInfo[] items;
		
		public int flag;
		
		/**
		 * Always returns null; this type does not supply its own link.
		 */
		public String getUrl() {
			return null;
		}

		/**
		 * Throws NullPointerException when items is null, so items must be set before the item
		 * accessors are used.
		 */
		public int getItemCount() {
			return items.length;
		}

		public String getItemTitle(int idx) {
			return items[idx].title;
		}
		
		public String getItemSub(int idx){
			return items[idx].subtitle;
		}

		/**
		 * Has an empty body, so calling it has no effect.
		 */
		public void invokeActivity(Context con) {			
		}
		
	}
	
	public static class LatLngTitle {
		public String title;
		public String link;
	}
	public static class LatLngInfo {
		public String title;
		public String subtitle;
		public String pic;
		public String picdomain;
		public String link;
	}
}
