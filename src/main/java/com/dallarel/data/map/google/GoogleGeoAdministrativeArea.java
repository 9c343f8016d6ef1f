/*
 * Level below the country: an area name plus its locality node.
 */
package com.dallarel.data.map.google;

public class GoogleGeoAdministrativeArea {
	public String AdministrativeAreaName;
	public GoogleGeoLocality Locality;
}
