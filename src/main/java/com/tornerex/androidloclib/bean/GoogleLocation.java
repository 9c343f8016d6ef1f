/*
 * Holds one latitude and longitude pair as plain public doubles.
 */
package com.tornerex.androidloclib.bean;

public class GoogleLocation {
	public double lat;

	public double lng;
}
