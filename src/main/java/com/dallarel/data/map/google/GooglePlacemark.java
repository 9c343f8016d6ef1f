/*
 * Reads address parts from a nested geocoder placemark by walking AddressDetails, Country,
 * AdministrativeArea, Locality, DependentLocality and Thoroughfare. Each getter returns "" when a
 * link on its path is null. It also catches any exception the walk throws and returns "" in that
 * case. A node that is present but has a null name field still yields null.
 */
package com.dallarel.data.map.google;

public class GooglePlacemark {
	
	public String address;
	public GoogleGeoAddressDetails AddressDetails;
	public String id;
	
	public String getCountry()
	{
		String c = "";
		try
		{
			// If AddressDetails is present but Country is null, the result is ""; if Country is
			// present with a null CountryName, the result is null.
			c = (this.AddressDetails != null && this.AddressDetails.Country != null ? this.AddressDetails.Country.CountryName : "");
		}
		catch(Exception e)
		{
			c = "";
		}
		return c;
	}
	
	public String getProvince()
	{
		String c = "";
		try
		{
			c = (this.AddressDetails != null && this.AddressDetails.Country != null && this.AddressDetails.Country.AdministrativeArea != null ? this.AddressDetails.Country.AdministrativeArea.AdministrativeAreaName : "");
		}
		catch(Exception e)
		{
			c = "";
		}
		return c;
	}
	
	public String getCity()
	{
		String c = "";
		try
		{
			c = (this.AddressDetails != null && this.AddressDetails.Country != null && this.AddressDetails.Country.AdministrativeArea != null&& this.AddressDetails.Country.AdministrativeArea.Locality != null ? this.AddressDetails.Country.AdministrativeArea.Locality.LocalityName : "");
		}
		catch(Exception e)
		{
			c = "";
		}
		return c;
	}
	
	public String getDistrict()
	{
		String c = "";
		try
		{
			// Reads the dependent locality's name, one level below the city.
			c = (this.AddressDetails != null && this.AddressDetails.Country != null && this.AddressDetails.Country.AdministrativeArea != null&& this.AddressDetails.Country.AdministrativeArea.Locality != null  && this.AddressDetails.Country.AdministrativeArea.Locality.DependentLocality != null ? this.AddressDetails.Country.AdministrativeArea.Locality.DependentLocality.DependentLocalityName : "");
		}
		catch(Exception e)
		{
			c = "";
		}
		return c;
	}
	
	public String getStreet()
	{
		String c = "";
		try
		{
			c = (this.AddressDetails != null && this.AddressDetails.Country != null && this.AddressDetails.Country.AdministrativeArea != null&& this.AddressDetails.Country.AdministrativeArea.Locality != null  && this.AddressDetails.Country.AdministrativeArea.Locality.DependentLocality.Thoroughfare != null ? this.AddressDetails.Country.AdministrativeArea.Locality.DependentLocality.Thoroughfare.ThoroughfareName : "");
		}
		catch(Exception e)
		{
			c = "";
		}
		return c;
	}
}
