/*
 * Holds a system notification with read state and action fields, and picks the text to show by
 * message type.
 */
package com.dallarel.data;

import com.dallarel.util.debug.Dbg;

public class SystemNotification {
	private String timestamp = null;
	private String words = null;
	private String touserid = null;
	private int isread = 0;
	private long id = 0;
	private boolean isRead = false;
	private int msgtype = 0;
	private int action = 0;		//官方action等于0
	private long tourid = 0;
	private String teamwords = "";
	public String actionwords;
	private int actionType;    //是哪种动作

	public int fromuserid = 0;    //发消息的人
	
	/**
	 * Always adds parentheses; a null actionwords gives the literal text "(null)".
	 */
	public String getActionWords() {
		return "(" + actionwords + ")";
	}
	
	public long getTourId() {
		return tourid;
	}
	
	public int getType() {
		return msgtype;
	}
	
	/**
	 * For msgtype 0 this returns words; for any other type it returns teamwords, which defaults to
	 * "".
	 */
	public String getWords() {
		if(msgtype == 0) { //官方消息
			return words;
		} else {
			return teamwords;
		}
	}
	
	public void setAction(int n) {
		this.action = n;
	}
	
	/**
	 * True when action is 0, which is also its initial value.
	 */
	public boolean isAction() {
		return action == 0;
	}
	
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getTouserid() {
		return touserid;
	}
	public void setTouserid(String touserid) {
		this.touserid = touserid;
	}
	public String getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
	
	public void dump() {
		Dbg.log(Dbg.SCOPE.TEST, "id = " + id + ", words = " + words);
	}

	public int getIsread() {
		return isread;
	}

	public void setIsread(int isread) {
		this.isread = isread;
	}
	
	/**
	 * Reads the int field; the boolean isRead field is only written by setRead.
	 */
	public boolean isRead() {
		return isread == 1;
	}
	/**
	 * Keeps both representations in step; setIsread changes only the int.
	 */
	public void setRead(boolean isRead) {
		this.isRead = isRead;
		isread = isRead ? 1 : 0;
	}

	public int getActionType() {
		return actionType;
	}

	public void setActionType(int actionType) {
		this.actionType = actionType;
	}

}
