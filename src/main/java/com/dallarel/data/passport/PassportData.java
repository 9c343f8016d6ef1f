/*
 * Holds a user's passport summary: visited countries and cities, points, badge, achievements and a
 * share URL, read through getters only. The nested Achievement and Achv types model medals, split
 * into earned and not-yet-earned arrays.
 */
package com.dallarel.data.passport;

import android.os.Parcel;
import android.os.Parcelable;

public class PassportData implements Parcelable {
	
	private Country[] countryList;
	private City[] cityList;
	/** 人品 */
	private int points;
	private String badge;
	private String badgename;
	private int cityCnt;
	private int countryCnt;
	private Achievement achv;
	private String shareURL;

	/**
	 * Groups one user's medals into earned (achvs) and unearned (notAchvs) arrays; its
	 * writeToParcel writes only userid.
	 */
	public static class Achievement implements Parcelable {
		/** 用户id */
		public int userid;
		/** 已获得勋章 */
		public Achv[] achvs;
		/** 未获得勋章 */
		public Achv[] notAchvs;
		
		public int describeContents() {
			return 0;
		}

		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(userid);
		}
	}
	public static class Achv implements Parcelable {
		/** 第几级 */
		public int lv;
		/** 获得时间 */
		public String awarddate;
		public int achv;
		public String pic;
		public String title;
		public String desc;
		
		public int describeContents() {
			return 0;
		}

		/**
		 * Writes lv, awarddate, achv, pic, title, desc in that order; any reader must read back in
		 * the same order.
		 */
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(lv);
			dest.writeString(awarddate);
			dest.writeInt(achv);
			dest.writeString(pic);
			dest.writeString(title);
			dest.writeString(desc);
		}
	}
	
	
	public Country[] getCountryList() {
		return countryList;
	}
	public City[] getCityList() {
		return cityList;
	}
	
	
	/**
	 * The count comes from countryList.length, not from the countryCnt field, so countryList must
	 * be non-null or this throws NullPointerException.
	 */
	public int getCountryCnt() {
		return countryList.length;
	}
	/**
	 * Same rule as getCountryCnt: the value is cityList.length, and cityList must be non-null.
	 */
	public int getCityCnt() {
		return cityList.length;
	}
	public int getPoints() {
		return points;
	}
	
	public String getBadge() {
		return badge;
	}
	
	public String getBadgeName() {
		return badgename;
	}
	
	public Achievement getAchievement() {
		return achv;
	}
	
	public String getShareUrl() {
		return shareURL;
	}
	

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
	}
}
