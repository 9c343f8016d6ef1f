/*
 * Serializable place record. Every field has a setter except sid, which nothing in this class
 * sets.
 */
package com.dallarel.data;

import java.io.Serializable;

/**
 * A place a record can be tagged with: the server's poi search results, and the places the user
 * adds, which are stored on the device as this class's JSON.
 * sid is the scenery the place belongs to, 0 when none.
 */
public class PoiData implements Serializable {
	/**
	 * A fixed serialVersionUID lets Java serialization read back instances written earlier, as
	 * long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private long sid;
	private String name;
	private String address;
	private int type;
	private double lat;
	private double lng;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public long getSid() {
		return sid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	/**
	 * This is the setter for lng despite its name; the class has no setLng.
	 */
	public void setLon(double lng) {
		this.lng = lng;
	}
}
