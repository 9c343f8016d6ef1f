/*
 * Country node: the name, the name code and the administrative area below it.
 */
package com.dallarel.data.map.google;

public class GoogleGeoCountry {
	public String CountryNameCode;
	public String CountryName;
	public GoogleGeoAdministrativeArea AdministrativeArea;
}
