/*
 * Plain bean for a cover entry. It holds an id, a linked Record, an action string, a URL, a
 * picture file with its domain, and a tdid and tdname pair; the accessors only store and return
 * values.
 */
package com.dallarel.data.svn;

import com.dallarel.data.feed.Record;

public class DestinationHomePageCover {
	private long id;
	private Record record;
	private String action;
	private String URL;
	private String picfile;
	/**
	 * Public with no accessor, unlike the other private fields.
	 */
	public String picdomain;
	
	private long tdid;
	private String tdname;
	
	public String getPicfile() {
		return picfile;
	}
	public void setPicfile(String picfile) {
		this.picfile = picfile;
	}
	public String getAction() {
		return action;
	}
	public void setAction(String action) {
		this.action = action;
	}
	public String getURL() {
		return URL;
	}
	public void setURL(String uRL) {
		URL = uRL;
	}
	public Record getRecord() {
		return record;
	}
	public void setRecord(Record record) {
		this.record = record;
	}
	public long getTdid() {
		return tdid;
	}
	public void setTdid(long tdid) {
		this.tdid = tdid;
	}
	public String getTdname() {
		return tdname;
	}
	public void setTdname(String tdname) {
		this.tdname = tdname;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
}
