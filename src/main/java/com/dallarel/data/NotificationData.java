/*
 * Holds counts of new messages, fans, tours, private messages, notifications, likes and team
 * messages as a Serializable bean. Each count has its own plain getter and setter, and all start
 * at 0.
 */
package com.dallarel.data;

import java.io.Serializable;

public class NotificationData implements Serializable{
	
	
	
	/**
	 * Fixed version id, so serialized copies still read back after compatible changes to the
	 * class.
	 */
	private static final long serialVersionUID = 3911952831163332176L;
	private int	 newMsg;
		private int	 fans;
		private int	 tour;
		private int  newPM;
		private int newNotify;
		
		private int newLike;	// 收到喜欢次数
		private int newTeamMsg;
		
		public int getNewMsg() {
			return newMsg;
		}
		public void setNewMsg(int newMsg) {
			this.newMsg = newMsg;
		}
		public int getFans() {
			return fans;
		}
		public void setFans(int fans) {
			this.fans = fans;
		}
		public int getTour() {
			return tour;
		}
		public void setTour(int tour) {
			this.tour = tour;
		}
		/**
		 * Static accessor for the serialization version id; it reads no instance state.
		 */
		public static long getSerialversionuid() {
			return serialVersionUID;
		}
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
