/*
 * A SimpleUser that also carries a PlaceCheck; placecheck is not written to a Parcel.
 */
package com.dallarel.data;

public class StickerSimpleUser extends SimpleUser {
	private PlaceCheck placecheck;

	public PlaceCheck getPlacecheck() {
		return placecheck;
	}

	public void setPlacecheck(PlaceCheck placecheck) {
		this.placecheck = placecheck;
	}

}
