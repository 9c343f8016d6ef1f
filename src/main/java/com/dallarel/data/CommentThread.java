/*
 * Holds a comment thread behind getters and setters: the top comment's id, text, time, target item
 * and author, a tag, and an array of Reply objects with a separate reply count.
 */
package com.dallarel.data;

import android.text.Spanned;

public class CommentThread {
	/**
	 * These are the intended tagid values, but setTagid does not check its argument, so any int is
	 * stored.
	 */
	public static final int TAG_CHAT = 0;
	public static final int TAG_QUESTION = 1;
	public static final int TAG_INFO = 2;
	
	private long cmtid;
	private String words;
	private String timestamp;
	private long onitemid;
	/**
	 * Stored as a long here, unlike the int onitemtype in Comment.
	 */
	private long onitemtype;
	private SimpleUser user;
	private int cntcmt;
	/**
	 * replies and cntReplies are set separately and never compared, so replies.length need not
	 * equal cntReplies.
	 */
	private Reply[] replies;
	private int tagid;
	private int cntReplies;
	private Spanned spannedWords = null;
	
	public Reply[] getReplies() {
		return replies;
	}
	public void setReplies(Reply[] replies) {
		this.replies = replies;
	}
	public int getCntReplies() {
		return cntReplies;
	}
	public void setCntReplies(int cntReplies) {
		this.cntReplies = cntReplies;
	}

	public long getCmtid() {
		return cmtid;
	}
	public void setCmtid(long cmtid) {
		this.cmtid = cmtid;
	}
	public String getWords() {
		return words;
	}
	public void setWords(String words) {
		this.words = words;
	}
	public String getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
	public long getOnitemid() {
		return onitemid;
	}
	public void setOnitemid(long onitemid) {
		this.onitemid = onitemid;
	}
	public long getOnitemtype() {
		return onitemtype;
	}
	public void setOnitemtype(long onitemtype) {
		this.onitemtype = onitemtype;
	}
	public SimpleUser getUser() {
		return user;
	}
	public void setUser(SimpleUser user) {
		this.user = user;
	}
	public int getCntcmt() {
		return cntcmt;
	}
	public void setCntcmt(int cntcmt) {
		this.cntcmt = cntcmt;
	}
	public int getTagid() {
		return tagid;
	}
	public void setTagid(int tagid) {
		this.tagid = tagid;
	}
}
