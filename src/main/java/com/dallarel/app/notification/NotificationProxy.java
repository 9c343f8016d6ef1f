/*
 * Read-only model of a push notification's payload. It is filled by Gson from JSON and has no
 * setters or constructor, so its values come only from deserialization.
 */
package com.dallarel.app.notification;

/**
 * A push notification as the push channel delivers it (the JSON of the message's custom payload,
 * read with Gson). type selects what the notification opens; obj carries its arguments as
 * "key=value" pairs (split by "&", or by "," for openTour); the new* counters are the unread
 * counts the server reports with it.
 */
public class NotificationProxy {

	/**
	 * Gson matches these field names against the JSON keys, so renaming a field stops its key from
	 * being read; a string absent from the JSON stays null.
	 */
	private String type;
	private String title;
	private String message;
	private String alert;
	private String obj;
	private String action;
	private String msgType;

	/**
	 * A counter missing from the JSON stays 0, the same as none unread.
	 */
	private int newMsg;
	private int newPM;
	private int newNotify;
	private int newLike;
	private int newTeamMsg;

	public String getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}

	public String getAlert() {
		return alert;
	}

	public String getObj() {
		return obj;
	}

	public String getAction() {
		return action;
	}

	public String getMsgType() {
		return msgType;
	}

	public int getNewMsg() {
		return newMsg;
	}

	public int getNewPM() {
		return newPM;
	}

	public int getNewNotify() {
		return newNotify;
	}

	public int getNewLike() {
		return newLike;
	}

	public int getNewTeamMsg() {
		return newTeamMsg;
	}
}
