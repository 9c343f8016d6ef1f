/*
 * Holds one destination's record: its id, several name fields, cover picture and picture domain,
 * coordinates, counters, a category, an array of Path entries and a PicShow. Every field is public
 * and also has a plain getter and setter, so both routes read and write the same storage.
 */
package com.dallarel.data;

public class DestCat {
	public long id;
	public String tdname;
	public String coverpic;
	/**
	 * lat and lng default to 0.0, so by value alone an unset location cannot be told apart from
	 * the point 0,0.
	 */
	public double lat;
	public double lng;
	public int likeCnt;
	public int cmtCnt;
	public String cat;
	public String picdomain;
	public int visitedCnt;
	public int wantCnt;
	public int pv;
	/**
	 * The display and full names each have a separate _en field. Nothing here falls back from one
	 * to the other, so either may be null on its own.
	 */
	public String dispname;
	public String dispname_en;
	public String fullname;
	public String fullname_en;
	public Path[] path;
	public PicShow picShow;
	
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getTdname() {
		return tdname;
	}
	public void setTdname(String tdname) {
		this.tdname = tdname;
	}
	public String getCoverpic() {
		return coverpic;
	}
	public void setCoverpic(String coverpic) {
		this.coverpic = coverpic;
	}
	public double getLat() {
		return lat;
	}
	public void setLat(double lat) {
		this.lat = lat;
	}
	public double getLng() {
		return lng;
	}
	public void setLng(double lng) {
		this.lng = lng;
	}
	public int getLikeCnt() {
		return likeCnt;
	}
	public void setLikeCnt(int likeCnt) {
		this.likeCnt = likeCnt;
	}
	public int getCmtCnt() {
		return cmtCnt;
	}
	public void setCmtCnt(int cmtCnt) {
		this.cmtCnt = cmtCnt;
	}
	public String getCat() {
		return cat;
	}
	public void setCat(String cat) {
		this.cat = cat;
	}
	public String getPicdomain() {
		return picdomain;
	}
	public void setPicdomain(String picdomain) {
		this.picdomain = picdomain;
	}
	public int getVisitedCnt() {
		return visitedCnt;
	}
	public void setVisitedCnt(int visitedCnt) {
		this.visitedCnt = visitedCnt;
	}
	public int getWantCnt() {
		return wantCnt;
	}
	public void setWantCnt(int wantCnt) {
		this.wantCnt = wantCnt;
	}
	public int getPv() {
		return pv;
	}
	public void setPv(int pv) {
		this.pv = pv;
	}
	
	/**
	 * Returns the stored array itself, so changing its elements changes this object. setPath
	 * likewise keeps the caller's array rather than a copy.
	 */
	public Path[] getPath() {
		return path;
	}
	public void setPath(Path[] path) {
		this.path = path;
	}
	public String getDispname() {
		return dispname;
	}
	public void setDispname(String dispname) {
		this.dispname = dispname;
	}
	public String getDispname_en() {
		return dispname_en;
	}
	public void setDispname_en(String dispname_en) {
		this.dispname_en = dispname_en;
	}
	public String getFullname() {
		return fullname;
	}
	public void setFullname(String fullname) {
		this.fullname = fullname;
	}
	public String getFullname_en() {
		return fullname_en;
	}
	public void setFullname_en(String fullname_en) {
		this.fullname_en = fullname_en;
	}
	public PicShow getPicShow() {
		return picShow;
	}
	public void setPicShow(PicShow picShow) {
		this.picShow = picShow;
	}
}
