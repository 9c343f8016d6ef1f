/*
 * Wraps the coordinate point of an address match for nesting.
 */
package com.tornerex.androidloclib.bean;

public class GoogleGeometry {
	public GoogleLocation location;

}
