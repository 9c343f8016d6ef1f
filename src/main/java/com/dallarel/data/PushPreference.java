/*
 * Holds per-user push notification switches as ints, with getters and setters only.
 */
package com.dallarel.data;

public class PushPreference {
	/**
	 * Stays null until setUserid is called.
	 */
	private String userid = null;
	
	/* 是否接收系统消息 */
	private int sysmsg = 1;  
	/* 是否接收私信 */
	private int mail;
	/* 是否接收评论 */
	private int cmt = 1;
	/* 是否接收粉丝通知 */
	private int fans = 1;
	/* 是否接收关注用户的新线路*/
	private int flwrec = 1;
	/* 是否接收推荐好友 */
	private int frdrec = 1;
	/* 是否接收赞 */
	private int zan;
	/* 是否允许推送 */
	private int enable = 1;
		
	/**
	 * Field initializers set sysmsg, cmt, fans, flwrec, frdrec and enable to 1, while mail and zan
	 * start at 0.
	 */
	public PushPreference() {
	}
	
	public int getMail() {
		return mail;
	}
	public void setMail(int mail) {
		this.mail = mail;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public int getCmt() {
		return cmt;
	}
	public void setCmt(int cmt) {
		this.cmt = cmt;
	}
	public int getFans() {
		return fans;
	}
	public void setFans(int fans) {
		this.fans = fans;
	}
	public int getSysmsg() {
		return sysmsg;
	}
	public void setSysmsg(int sysmsg) {
		this.sysmsg = sysmsg;
	}
	public int getEnable() {
		return enable;
	}
	public void setEnable(int enable) {
		this.enable = enable;
	}
	public int getFlwrec() {
		return flwrec;
	}
	public void setFlwrec(int flwrec) {
		this.flwrec = flwrec;
	}
	public int getFrdrec() {
		return frdrec;
	}
	public void setFrdrec(int frdrec) {
		this.frdrec = frdrec;
	}
	public int getZan() {
		return zan;
	}
	public void setZan(int zan) {
		this.zan = zan;
	}

}
