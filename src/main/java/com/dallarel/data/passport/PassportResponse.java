/*
 * Response holder for the passport service, carrying photo, like and comment counts, country and
 * city counts and lists, and a start date. Most fields come with getter/setter pairs. The inner
 * Achv and AchvData classes are package-private shapes for medal data.
 */
package com.dallarel.data.passport;

/**
 * 护照服务response
 *
 */
public class PassportResponse {

	/**
	 * A non-static inner class, so creating one needs an enclosing PassportResponse instance; the
	 * same holds for AchvData.
	 */
	class Achv {
		/** 第几级 */
		int iv;
		/** 获得时间 */
		String awarddate;
		int achv;
		String pic;
		String title;
		String desc;
	}
	
	class AchvData {
		/** 用户id */
		int userid;
		/** 已获得勋章 */
		Achv[] achvs;
	}
	
	/** 照片数量 */
	private int picCnt;
	/** 赞数量 */
	private int zanCnt;
	/** 评论数量 */
	private int cmtCnt;
	
	public int getPicCnt() {
		return picCnt;
	}
	public void setPicCnt(int picCnt) {
		this.picCnt = picCnt;
	}
	public int getZanCnt() {
		return zanCnt;
	}
	public void setZanCnt(int zanCnt) {
		this.zanCnt = zanCnt;
	}
	public int getCmtCnt() {
		return cmtCnt;
	}
	/**
	 * Stores the cmcCnt parameter into cmtCnt.
	 */
	public void setCmtCnt(int cmcCnt) {
		this.cmtCnt = cmcCnt;
	}
	/**
	 * countryCnt and cityCnt are plain stored values, set separately from the lengths of
	 * countryList and cityList.
	 */
	private int countryCnt;
	private int cityCnt;
	private CountryData[] countryList;
	private CityData[] cityList;
	
	public int getCountryCnt() {
		return countryCnt;
	}
	public void setCountryCnt(int countryCnt) {
		this.countryCnt = countryCnt;
	}
	public int getCityCnt() {
		return cityCnt;
	}
	public void setCityCnt(int cityCnt) {
		this.cityCnt = cityCnt;
	}
	public CountryData[] getCountryList() {
		return countryList;
	}
	public void setCountryList(CountryData[] countryList) {
		this.countryList = countryList;
	}
	
	private String startdate;
	public String getStartdate() {
		return startdate;
	}
	public void setStartdate(String startdate) {
		this.startdate = startdate;
	}
	
}
