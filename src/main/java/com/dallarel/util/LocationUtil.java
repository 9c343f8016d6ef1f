/*
 * gps2Mars applies the widely used WGS-84 to GCJ-02 offset: two polynomial-and-sine transforms of
 * the point's distance from longitude 105, latitude 35 give raw shifts, which the Krasovsky
 * ellipsoid then scales to degrees. The distance method uses the haversine formula on a sphere,
 * and fillLocationData walks geocoding components by their type.
 */
package com.dallarel.util;

import com.dallarel.data.LocationPoint;
import com.dallarel.data.address.GoogleAddressComponent;
import com.dallarel.data.address.GoogleAddressResult;
import com.tornerex.androidloclib.bean.TornerexLocation;

/**
 * Location helpers: GPS (WGS-84) to the offset "Mars" coordinates the maps in China use, distance
 * between two points, and filling a location from a geocoding result.
 */
public class LocationUtil {

	/**
	 * Semi-major axis of WGS-84 in metres, used here as the radius of a sphere.
	 */
	private static final double EARTH_RADIUS = 6378137.0;
	/**
	 * Semi-major axis in metres and squared eccentricity of the Krasovsky ellipsoid on which the
	 * offset is computed.
	 */
	private static final double KRASOVSKY_A = 6378245.0;
	private static final double KRASOVSKY_EE = 0.00669342162296594323;

	/**
	 * Converts a GPS point to Mars coordinates. Points outside China are returned unchanged, in a
	 * new object.
	 */
	public static LocationPoint gps2Mars(LocationPoint in) {
		double lat = in.getLat();
		double lng = in.getLng();
		LocationPoint out = new LocationPoint();
		if (com.tornerex.androidloclib.utils.LocationUtil.outOfChina(lat, lng)) {
			out.setLatLng(lat, lng);
			return out;
		}
		double dLat = transformLat(lng - 105.0, lat - 35.0);
		double dLng = transformLng(lng - 105.0, lat - 35.0);
		double radLat = lat / 180.0 * Math.PI;
		double magic = Math.sin(radLat);
		// magic is 1 - e² sin²(lat); dLat is divided by the meridian radius of curvature
		// a(1-e²)/magic^1.5 and dLng by the parallel radius a cos(lat)/√magic, turning both raw
		// shifts into degrees.
		magic = 1 - KRASOVSKY_EE * magic * magic;
		double sqrtMagic = Math.sqrt(magic);
		dLat = (dLat * 180.0) / ((KRASOVSKY_A * (1 - KRASOVSKY_EE)) / (magic * sqrtMagic) * Math.PI);
		dLng = (dLng * 180.0) / (KRASOVSKY_A / sqrtMagic * Math.cos(radLat) * Math.PI);
		out.setLatLng(lat + dLat, lng + dLng);
		return out;
	}

	/**
	 * Great-circle distance between two points, in metres.
	 */
	public static double distanceBetweenTowPoints(double lat1, double lng1, double lat2, double lng2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double dLat = radLat1 - radLat2;
		double dLng = Math.toRadians(lng1) - Math.toRadians(lng2);
		// s is the central angle in radians; for two points one degree of latitude apart it is
		// about 0.017453, giving about 111319 m.
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(dLng / 2), 2)));
		return s * EARTH_RADIUS;
	}

	/**
	 * Copies position, address, name and the country / province / city / district / street parts
	 * of a geocoding result into the location. A null result leaves the location as it is.
	 */
	public static void fillLocationData(TornerexLocation location, GoogleAddressResult address) {
		if (location == null || address == null) {
			return;
		}
		if (address.geometry != null && address.geometry.location != null) {
			location.setLatLng(address.geometry.location.lat, address.geometry.location.lng);
		}
		location.setAddress(address.getDisplayAddress());
		location.setName(address.getTitle());
		if (address.address_components == null) {
			return;
		}
		// Each type of a component is tested, so one component can fill several fields; for
		// country, province, city and street a later component overwrites an earlier one.
		for (GoogleAddressComponent component : address.address_components) {
			if (component == null || component.types == null) {
				continue;
			}
			for (String type : component.types) {
				if ("country".equals(type)) {
					location.setCountry(component.long_name);
				} else if ("administrative_area_level_1".equals(type)) {
					location.setProvince(component.long_name);
				} else if ("locality".equals(type)) {
					location.setCity(component.long_name);
				} else if ("sublocality".equals(type) || "administrative_area_level_3".equals(type)) {
					// The first district found is kept and an existing district is never replaced,
					// so a sublocality listed before a level-3 area wins.
					if (location.getDistrict() == null) {
						location.setDistrict(component.long_name);
					}
				} else if ("route".equals(type)) {
					location.setStreet(component.long_name);
				}
			}
		}
	}

	/**
	 * Raw latitude shift for x = longitude - 105 and y = latitude - 35; gps2Mars turns it into
	 * degrees.
	 */
	private static double transformLat(double x, double y) {
		double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
		ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
		return ret;
	}

	/**
	 * Longitude counterpart of transformLat, with its own coefficients and its sines taken of x.
	 */
	private static double transformLng(double x, double y) {
		double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
		ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
		return ret;
	}
}
