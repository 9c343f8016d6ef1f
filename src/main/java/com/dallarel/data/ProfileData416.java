/*
 * Holds a later, wider profile layout, grouped as stats, system updates, travel map and countries,
 * stickers, articles and tours, and likes. It reuses ProfileData.UserMap for the map. Two nested
 * types describe a country entry and a single like.
 */
package com.dallarel.data;

import com.dallarel.data.feed.Tour;
import com.dallarel.data.passport.PassportData;
import com.dallarel.data.sticker.Sticker;

public class ProfileData416 {
	
	public SimpleUser user;
	public String picdomain;
	public String coverpic;
	public String emailverified;
	public String recpush;
	public String readme;
	public String mobile;
	public String loginmail;
	public String birthday;
	public String homecity;
	
	//统计数据
	public int tourCnt;
	public int visitedCnt;
	public int visitedCountryCnt;
	public int visitedCityCnt;
	public int wantgoCnt;
	public int wantgoCountryCnt;
	public int wantgoCityCnt;
	/**
	 * Stored as a long here, while ProfileData keeps points as an int.
	 */
	public long points;
	public int followCnt;
	public int fansCnt;
	public int medalCnt;
	public PassportData.Achievement medalList;                //最近的成就
	
	//系统号
	public UpdatesData myUpdates;

	//旅轨
	public ProfileData.UserMap userMap;
	public CountryItem visitedCountryList[];    //去过的国家和地区
	public CountryItem wantgoCountryList[];     //想去的国家和地区
	public int countryCnt;                      //去过的国家和地区总计
	public CountryItem[] countryList;
	
	//游记
	public int stickerCnt;                      //帖子总数
	public Sticker[] stickerList;
	public int stickerFavCnt;                   //喜欢的帖子总数
	public Sticker[] stickerFav;
	
	//行程
	public int articleCnt;
	/**
	 * Paired with articleCnt, which is a separate total rather than being derived from this
	 * array's length.
	 */
	public PGC[] articleList;                   
	public Tour[] tourList;                     //最近的线路
		
	//赞
	public int zanTourCnt;                //赞过的旅行数
	public int zanRecCnt;                 //赞过的点数
	public ZanItem zanList[];             //最近的赞
		
	/**
	 * 国家
	 */
	public static class CountryItem {
		/**
		 * Country display name and abbreviation, with separate country, locality and entry ids.
		 */
		public String name;
		public String abbr;
		public long countryid;
		public long localityid;
		public long id;
	}
	
	/**
	 * 赞
	 */
	public static class ZanItem {
		public boolean isVideo;
		public long tourid;
		public String tourtitle;
		public String picdomain;
		public String pic;
		public String text;                //赞的点点文字
		public int onitemtype;             //被赞事件类型
		public long onitemid;              //被赞的事件id，和type配合
		public String timestamp;
		
		/**
		 * The liker appears both as the zanuser object and as zanuserid; the liked content's owner
		 * appears both as user and as userid.
		 */
		public long zanid;
		public SimpleUser zanuser;
		public SimpleUser user;
		
		public long userid;
		public long zanuserid;
	}
	
}
