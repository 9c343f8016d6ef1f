/*
 * Holds a point's name, address and poiid.
 */
package com.dallarel.data;

public class POI_info {
	public String name;
	public String address;
	public long poiid;
}
