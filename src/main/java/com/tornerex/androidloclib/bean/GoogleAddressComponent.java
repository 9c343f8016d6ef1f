/*
 * Holds one address part's long name, short name and type tags.
 */
package com.tornerex.androidloclib.bean;

public class GoogleAddressComponent {
	public String long_name;

	public String short_name;

	public String[] types;
}
