/*
 * Holds update data as int and String fields and moves it between Android components as a
 * Parcelable. writeToParcel and CREATOR.createFromParcel must handle the same thirteen fields in
 * the same order, because a Parcel is read back sequentially. The friends field is not among them,
 * so it comes back null after unparcelling. isAppUpdated is the boolean test over appUpdate.
 */
package com.dallarel.data;

import android.os.Parcel;
import android.os.Parcelable;

public	class	UpdatesData implements Parcelable{
	public static final Parcelable.Creator<UpdatesData> CREATOR = new Creator<UpdatesData>() {
		@Override
		public UpdatesData createFromParcel(Parcel source) {
			UpdatesData data = new UpdatesData();
			data.plaza = source.readString();
			data.feedall = source.readInt();
			data.event = source.readString();
			data.appUpdate = source.readString();
			data.eventid = source.readInt();
			data.newfans = source.readInt();
			data.newMsg = source.readInt();
			data.newPM = source.readInt();
			data.newNotify = source.readInt();
			data.newLike = source.readInt();
			data.newTeamMsg = source.readInt();
			data.dynamic = source.readString();
			data.gloryEventid = source.readInt();
			return data;
		}

		@Override
		public UpdatesData[] newArray(int size) {
			return new UpdatesData[size];
		}
	};
	private	int	gloryEventid;
	public int getGloryEventid() {
		return gloryEventid;
	}
	public void setGloryEventid(int gloryEventid) {
		this.gloryEventid = gloryEventid;
	}

	private	String	plaza;
	
	public String getPlaza() {
		return plaza;
	}

	public void setPlaza(String plaza) {
		this.plaza = plaza;
	}

	public String getEvent() {
		return event;
	}

	public void setEvent(String event) {
		this.event = event;
	}
	
	@Deprecated
	public String getAppUpdate() {
		return appUpdate;
	}
	
	/**
	 * True only for the exact string "new"; null or any other value, including "NEW", gives false.
	 */
	public boolean isAppUpdated(){
		return "new".equals(appUpdate);
	}

	public void setAppUpdate(String appUpdate) {
		this.appUpdate = appUpdate;
	}

	/**
	 * feedall is public, but it is still parcelled second, right after plaza.
	 */
	public	int	feedall;
	private	String	event;
	private	String	appUpdate;
	private	int		eventid;
	
	
	public int getEventid() {
		return eventid;
	}

	public void setEventid(int eventid) {
		this.eventid = eventid;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(plaza);
		dest.writeInt(feedall);
		dest.writeString(event);
		dest.writeString(appUpdate);
		dest.writeInt(eventid);
		dest.writeInt(newfans);
		dest.writeInt(newMsg);
		dest.writeInt(newPM);
		dest.writeInt(newNotify);
		dest.writeInt(newLike);
		dest.writeInt(newTeamMsg);
		dest.writeString(dynamic);
		dest.writeInt(gloryEventid);
	}
	private	int	newfans;
	public int getNewfans() {
		return newfans;
	}

	public void setNewfans(int newfans) {
		this.newfans = newfans;
	}

	private	String	dynamic;

	public String getDynamic() {
		return dynamic;
	}

	public void setDynamic(String dynamic) {
		this.dynamic = dynamic;
	}

	/**
	 * Not written to the parcel, so only the original object keeps this value.
	 */
	private	String	friends;

	public String getFriends() {
		return friends;
	}

	public void setFriends(String friends) {
		this.friends = friends;
	}

	private	int	newMsg;
	
	public int getNewMsg() {
		return newMsg;
	}

	public void setNewMsg(int newMsg) {
		this.newMsg = newMsg;
	}

	private int		newPM;
	private int		newNotify;
	private int		newLike;
	private int		newTeamMsg;
	
	public int getNewPM() {
		return newPM;
	}

	public void setNewPM(int newPM) {
		this.newPM = newPM;
	}

	public int getNewNotify() {
		return newNotify;
	}

	public void setNewNotify(int newNotify) {
		this.newNotify = newNotify;
	}

	public int getNewLike() {
		return newLike;
	}

	public void setNewLike(int newLike) {
		this.newLike = newLike;
	}
	

	public int getNewTeamMsg() {
		return newTeamMsg;
	}

	public void setNewTeamMsg(int newTeamMsg) {
		this.newTeamMsg = newTeamMsg;
	}
	
}
