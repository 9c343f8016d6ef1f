/*
 * Read-only glory entry: id, display name and click action, plus the cover picture split into its
 * picture host and file name.
 */
package com.dallarel.data;

/**
 * An entry of the glory lists (trips and pictures picked by the editors). action and id name
 * what a click on it opens.
 */
public class Glory {
	private String id;
	private String name;
	private String action;
	private String picdomain;
	private String coverpic;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getAction() {
		return action;
	}

	public String getPicdomain() {
		return picdomain;
	}

	public String getCoverpic() {
		return coverpic;
	}
}
