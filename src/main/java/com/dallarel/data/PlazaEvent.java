/*
 * Read-only plaza event entry with a name and a cover picture given as host and file. Whether url
 * or id matters depends on the action string.
 */
package com.dallarel.data;

/**
 * An entry of the plaza event list. action says what a click opens: "URLin" the page at url,
 * "EventLs" the nested event list of id.
 */
public class PlazaEvent {
	private int id;
	private String name;
	private String action;
	private String url;
	private String picdomain;
	private String coverpic;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getAction() {
		return action;
	}

	public String getUrl() {
		return url;
	}

	public String getPicdomain() {
		return picdomain;
	}

	public String getCoverpic() {
		return coverpic;
	}
}
