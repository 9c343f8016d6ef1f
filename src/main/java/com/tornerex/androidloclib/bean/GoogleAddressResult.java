/*
 * Holds one address match: its parts, formatted text and coordinates.
 */
package com.tornerex.androidloclib.bean;

public class GoogleAddressResult {
	public GoogleAddressComponent[] address_components;

	public String formatted_address;

	public GoogleGeometry geometry;
}
