/*
 * Holds a summary record (id, tdname, cover picture names and nicknames, pos text, like and
 * comment counts, a liked flag) and carries it between Android components as a Parcelable.
 * writeToParcel and CREATOR.createFromParcel walk the same eight fields in the same order, because
 * a Parcel is read back by position. tourCnt and the DestinationHomePageCover array are set only
 * through their setters and are not part of the parcel. Cover domains come from that array, not
 * from coverpics.
 */
package com.dallarel.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.dallarel.data.svn.DestinationHomePageCover;

public class DestinationHomePage implements Parcelable{

    
    public static	final String	ACTION_URLIN = "URLin";
    public static	final String	ACTION_URLOUT = "URLout";
    public static	final String	ACTION_NONE = "none";
    public static	final String	ACTION_SEARCH_TD_LIST = "TdLs";
    public static	final String	ACTION_TDLIST = "TdList";
    public static	final String	ACTION_RECORD_LIST = "PicLs";
    public static	final String	ACTION_USER_LIST = "UsrLs";
    public static	final String	ACTION_TOUR_LIST = "TripLs";
    public static	final String	ACTION_PLAZA = "Plaza"; 
    public static	final String	ACTION_TD = "Td";
    public static	final String	ACTION_TOUR = "Tour";
    public static	final String	ACTION_REC = "Rec";

    
    /**
     * Rebuilds an instance through the no-arg constructor and reads fields in exactly the order
     * writeToParcel wrote them; reordering either side shifts every later field.
     */
    public static final Parcelable.Creator<DestinationHomePage> CREATOR = new Parcelable.Creator() { 
    	public DestinationHomePage createFromParcel(Parcel in) {
		    	DestinationHomePage d = new DestinationHomePage(); 
		    	d.id = in.readLong();
		    	d.tdname = in.readString();
		    	d.coverpics = in.createStringArray();
		    	d.covernicks = in.createStringArray();
		    	d.pos = in.readString();
		    	d.likeCnt = in.readInt();
		    	d.cmtCnt = in.readInt();
		    	// The boolean travels as an int: 1 means liked, any other value reads back as
		    	// false.
		    	d.isLiked = in.readInt()==1;
		    	// The returned copy has tourCnt 0 and covers null, since neither is in the parcel.
		    	return d; 
	    	}
	        public DestinationHomePage[] newArray(int size) { 
	        	return new DestinationHomePage[size]; 
        } 			
	};
	
	
    private long id;
    private String tdname;
    private String []coverpics;
    private String []covernicks;
    private String pos;
    private int likeCnt;
    private int cmtCnt;
    private int tourCnt;
    private DestinationHomePageCover [] covers;
    
	private boolean isLiked;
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
	public String[] getCoverpics() {
		return coverpics;
	}
	/**
	 * Indexes covers, not coverpics, so i must be a valid index into covers; a null covers array
	 * throws NullPointerException, as it does after a parcel round trip.
	 */
	public String getCoverpicsDomain(int i){
		return covers[i].picdomain;
	}
	public void setCoverpics(String[] coverpics) {
		this.coverpics = coverpics;
	}
	public String getPos() {
		return pos;
	}
	public void setPos(String pos) {
		this.pos = pos;
	}
	public String[] getCovernicks() {
		return covernicks;
	}
	public void setCovernicks(String[] covernicks) {
		this.covernicks = covernicks;
	}
	public boolean isLiked() {
		return isLiked;
	}
	public void setLiked(boolean isLiked) {
		this.isLiked = isLiked;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeString(tdname);
		dest.writeStringArray(coverpics);
		dest.writeStringArray(covernicks);
		dest.writeString(pos);
		dest.writeInt(likeCnt);
		dest.writeInt(cmtCnt);
		// Writes 1 or 0 so createFromParcel can compare against 1.
		dest.writeInt(isLiked ? 1: 0);
	}
	public DestinationHomePageCover[] getCovers() {
		return covers;
	}
	public void setCovers(DestinationHomePageCover[] covers) {
		this.covers = covers;
	}
	public int getTourCnt() {
		return tourCnt;
	}
	public void setTourCnt(int tourCnt) {
		this.tourCnt = tourCnt;
	}
    
    
}
