/*
 * Holds one check-in place: coordinates, a GeoCity with the administrative names, a PoiForRecord,
 * and ids. It turns these into display strings and comparisons. It is filled from a
 * TornerexLocation or from string coordinates and can be copied back into a TornerexLocation. It
 * travels between Android components as a Parcelable, so writeToParcel and CREATOR must keep the
 * same field order. Display methods take text from poi, city and poiName in fixed priority orders,
 * and hasLocation rejects sentinel coordinates.
 */
package com.dallarel.data.map.google;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dallarel.config.AppConfig;
import com.tornerex.androidloclib.bean.TornerexLocation;
import com.tornerex.lib.util.text.StringUtil;

public class CheckinLoc implements Parcelable {
	public String poiAddress;  //记录地图的详细地址
	public int helperPoiType = -1;
	public String poiName; // 记录地图POI名字
	/**
	 * Coordinates start at AppConfig.NO_LOCATION, which hasLocation treats as having no position.
	 */
	public double lat = AppConfig.NO_LOCATION;
	public double lng = AppConfig.NO_LOCATION;
	public double latE = AppConfig.NO_LOCATION;// 国测局坐标
	public double lngE = AppConfig.NO_LOCATION;// 国测局坐标
	public GeoCity city;
	public int sensor;
	public String cityid;
	long chkinid;

	public String newpoiid;


	public PoiForRecord poi;
	public long sceneryid;

	public long localityid;
	
	public CheckinLoc() {
		poiName = "";
	}
		
	/**
	 * Does not chain to the no-argument constructor, so poiName stays null. Each coordinate is
	 * parsed once and stored in both the plain and the E field; blank or unparsable text leaves
	 * NO_LOCATION.
	 */
	public CheckinLoc(String lat, String lng) {
		this.lat = this.latE = parseDouble(lat, AppConfig.NO_LOCATION);
		this.lng = this.lngE = parseDouble(lng, AppConfig.NO_LOCATION);
	}
	
	public CheckinLoc(TornerexLocation loc , String locName)
	{
		// Runs the default constructor first, so poiName is "" even when loc is null; in that case
		// every other field keeps its default.
		this();
		if(loc != null)
		{
			poiName = locName;
			poiAddress = loc.getAddress();
			sensor = loc.getSensor();
			
			// Longitude is copied only together with latitude. When the source latitude equals
			// TornerexLocation.NO_LOCATION, both stay at AppConfig.NO_LOCATION.
			if(loc.getLat() != TornerexLocation.NO_LOCATION)
			{
				this.lat = loc.getLat();
				this.lng = loc.getLng();
			}
			this.city = new GeoCity();
			this.city.country = loc.getCountry();
			this.city.province = loc.getProvince();
			this.city.city = loc.getCity();
			this.city.district = loc.getDistrict();
			this.city.street = loc.getStreet();
			newpoiid = loc.getPoiId();
			sceneryid = loc.getSid();
			
			this.poi = new PoiForRecord();
			this.poi.name = locName;
		}
	}
	
	/**
	 * Reverses the location constructor. The name falls back to poi.name when poiName is empty,
	 * and address parts are copied only when city is set.
	 */
	public TornerexLocation copyCheckInLocToTornerexLocation()
	{
		TornerexLocation loc = new TornerexLocation();
		
		loc.setLat(lat);
		loc.setLng(lng);
		
		loc.setName(poiName);
		if(StringUtil.isEmpty(loc.getName()) && poi != null)
		{
			loc.setName(poi.name);
		}
		
		if(city != null)
		{
			loc.setProvince(city.province);
			loc.setCity(city.city);
			loc.setCountry(city.country);
			loc.setDistrict(city.district);
			loc.setStreet(city.street);
		}
			
		loc.setSensor(sensor);
		loc.setSid(sceneryid);
		loc.setPoiId(newpoiid);
		
		return loc;
	}
	
	public boolean isTheSame(CheckinLoc loc) {
		if (loc == null) {
			return false;
		}

		// Compares coordinates by exact double equality and the strings field by field, then
		// delegates to GeoCity.isTheSame and PoiForRecord.isTheSame. This object's city and poi
		// are dereferenced, so both must be set.
		return loc.lat == lat && loc.lng == lng
				&& isSameString(newpoiid, loc.newpoiid)
				&& isSameString(cityid, loc.cityid)
				&& isSameString(poiName, loc.poiName)
				&& city.isTheSame(loc.city) && poi.isTheSame(loc.poi);
	}

	public boolean isTheSamePoi(CheckinLoc loc) {
		if (loc == null){
			return false;
		}
		return isSameString(poiName, loc.poiName)&& city.isTheSame(loc.city) && poi.isTheSame(loc.poi);
	}

	public boolean isScenery() {
		// Checks the scenery id on poi, not this object's sceneryid field.
		return poi != null ? poi.sceneryid > 0 : false;
	}

	public String getPoiName() {
		return poi == null ? poiName : poi.name;
	}

	/**
	 * Joins the city label and the POI name with one space, dropping the POI name when it equals
	 * the city label. For example, "Paris Île-de-France France" and "Louvre" give "Paris
	 * Île-de-France France Louvre". When both are null, defaultname is returned.
	 */
	public String getName(String defaultname) {
		String cc = getCityName();
		String pn = getPoiName();
		StringBuilder sb = new StringBuilder();
		if(cc != null)
		{
			sb.append(cc);
		}
		
		if(pn!= null && !pn.equals(cc))
		{
			if(sb.length()>0)
			{
				sb.append(' ');
			}
			sb.append(pn);
		}
		return sb.length() > 0 ? sb.toString() : defaultname;
	}

	public String getName_en() {
		return poiName == null ? poi.name_en : null;
	}

	/**
	 * 场所名
	 * 
	 * @return
	 */
	public String getCityName() {
		// Uses only the levels present: country alone, then province alone. When province equals
		// city, a Chinese address with a district gives "district city" and any other gives
		// "country province". The four listed municipalities with a district also give "district
		// city". Other Chinese places give "city province", and the rest give "city province
		// country".
		if (city != null && !TextUtils.isEmpty(city.country)) {
			if (TextUtils.isEmpty(city.province))
				return city.country;

			if (TextUtils.isEmpty(city.city))
				return city.province;
			if (city.province.equals(city.city)) {
				if(city.country.equals("")) return city.province;
				if(city.country.equals("中国") && city.district != null)
					return city.district + " " + city.city;
				else
					return city.country + " " + city.province;
			} else if (city.country != null && city.country.trim().equals("中国")) {
				if((city.province.equals("北京市") || city.province.equals("上海市") || city.province.equals("天津市") || city.province.equals("重庆市")) && city.district != null){
					return city.district + " " + city.city;
				}else{
					return city.city + " " + city.province;
				}
				
			} else {
				return city.city + " " + city.province + " " + city.country;
			}
		}
		return null;
	}

	/**
	 * 场所名
	 * 
	 * @return
	 */
	public String getCityWithoutCountry() {
		// Follows getCityName's rules without the country, and returns null unless both country
		// and province are non-empty. Lyon, Rhône, France gives "Lyon Rhône".
		if (city != null && !TextUtils.isEmpty(city.country) && !TextUtils.isEmpty(city.province)) {
			if (TextUtils.isEmpty(city.city))
				return city.province;
			else if (city.province.equals(city.city)) {
				if(city.country.equals("")) return city.province;
				if(city.country.equals("中国") && city.district != null)
					return city.district + " " + city.city;
				else 
					return city.province;
			}
			else if (city.country != null && city.country.trim().equals("中国")) {
				if((city.province.equals("北京市") || city.province.equals("上海市") || city.province.equals("天津市") || city.province.equals("重庆市")) && city.district != null){
					return city.district + " " + city.city;
				}else{
					return city.city + " " + city.province;
				}
			}else
				return city.city + " " + city.province;
		} else {
			return null;
		}
	}

	/**
	 * sensor名
	 * 
	 * @return
	 */
	public String getSensorString() {
		String sensorString = "";
		// Maps sensor codes 1 to 4 to two-letter tags; 0 and any unlisted code give an empty
		// string.
		switch (sensor) {
		case 4:
			sensorString = "PH";
			break;

		case 1:
			sensorString = "CE";
			break;

		case 3:
			sensorString = "MA";
			break;

		case 2:
			sensorString = "GP";
			break;

		case 0:
		default:
			sensorString = "";
			break;
		}
		return sensorString;
	}

	/**
	 * checkin id
	 * 
	 */
	public long getCheckinId(){
		return chkinid;
	}
	
	public String getDisplayString(String defaultString) {
		String cn = getCityName();
		return !StringUtil.isEmpty(cn) ? cn.trim() : defaultString;
	}
	
	public String getDisplayStringForTD(String defaultString) {
		String cn = getCityForTD();
		return !StringUtil.isEmpty(cn) ? cn : defaultString;
	}
	
	public boolean helperHasCity() {
		String cn = getCityName();
		return !StringUtil.isEmpty(cn);
	}

	public String getDisplayStringUnderCountry() {
		String cn = getCityWithoutCountry();
		return StringUtil.isEmpty(cn) ? "" : cn.trim();
	}

	public boolean hasLocation() {
		return isValidLatLng(lat, lng);
	}

	public boolean helperHasPoiInfo()
	{
		// Requires both a non-empty newpoiid and some name from helperGetPoiDisplayName.
		return !StringUtil.isEmpty(newpoiid) && helperHasPoiDisplayInfo();
	}
	
	public boolean helperHasPoiDisplayInfo()
	{
		return helperGetPoiDisplayName() != null;
	}
	
	public String helperGetPoiDisplayName()
	{
		// Tries poi.name, then city.city, then poiName; empty strings are skipped like nulls.
		if(poi != null && !StringUtil.isEmpty(poi.name))
		{
			return poi.name;
		}
		else if(city != null && !StringUtil.isEmpty(city.city))
		{
			return city.city;
		}
		else if(!StringUtil.isEmpty(poiName))
		{
			return poiName;
		}
		else
		{
			return null;
		}
	}
	
	public String helperGetPoiDisplayAddress()
	{
		if(poi != null && !StringUtil.isEmpty(poi.address))
		{
			return poi.address;
		}
		else if(city != null && !StringUtil.isEmpty(city.getAddress(null)))
		{
			return city.getAddress(null);
		}
		else if(!StringUtil.isEmpty(poiAddress))
		{
			return poiAddress;
		}
		else
		{
			return null;
		}
	}
	
	
	private boolean isSameString(String s0, String s1) {
		// Two nulls match, but null and "" do not, unlike in PoiForRecord.
		return s0 == null && s1 == null || s0 != null && s1 != null
				&& s0.equals(s1);
	}

	private boolean isValidLatLng(double _lat, double _lng) {
		// Rejects the origin, both ±180 corners, and any coordinate still at NO_LOCATION.
		if (_lat == 0 && _lng == 0)
			return false;

		if (_lat == 180 && _lng == 180)
			return false;
		
		if (_lat == -180 && _lng == -180)
			return false;
		
		if (_lat == AppConfig.NO_LOCATION || _lng == AppConfig.NO_LOCATION)
			return false;
		
		return true;
	}

	private double parseDouble(String str, double defaultVal) {
		double v = defaultVal;
		// Null, empty or unparsable text yields defaultVal; "31.2" yields 31.2.
		if (str != null && !str.equals("")) {
			try {
				v = Double.parseDouble(str);
			} catch (Exception e) {
			}
		}
		return v;
	}

	private String getCityForTD() {
		// Returns the most specific non-empty level: country when province is empty, province when
		// city is empty, city when district is empty, otherwise district.
		if (city != null && !TextUtils.isEmpty(city.country)) {
			if (TextUtils.isEmpty(city.province))
				return city.country;
			else if (TextUtils.isEmpty(city.city))
				return city.province;
			else if (TextUtils.isEmpty(city.district))
				return city.city;
			else
				return city.district;
		}
		return null;
	}

	/**
	 * Drops the POI link and its ids while keeping the coordinates, city and names.
	 */
	public void clearSpot() {
		poi = null;
		sceneryid = 0;
		newpoiid = null;
	}
	
	
	public static final Parcelable.Creator<CheckinLoc> CREATOR = new Parcelable.Creator<CheckinLoc>() {

		public CheckinLoc createFromParcel(Parcel in) {

			// Reads fields in exactly the order writeToParcel writes them. latE, lngE, poiAddress,
			// sensor and cityid are not carried, so they come back at their defaults.
			CheckinLoc loc = new CheckinLoc();

			loc.chkinid = in.readLong();
			loc.lat = in.readDouble();
			loc.lng = in.readDouble();
			loc.city = in.readParcelable(GeoCity.class.getClassLoader());
			loc.poi = in.readParcelable(PoiForRecord.class.getClassLoader());
			loc.poiName = in.readString();
			loc.newpoiid = in.readString();
			loc.sceneryid = in.readLong();
			loc.localityid = in.readLong();

			return loc;
		}

		public CheckinLoc[] newArray(int arg0) {
			return new CheckinLoc[arg0];
		}
	};

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(chkinid);
		dest.writeDouble(lat);
		dest.writeDouble(lng);
		dest.writeParcelable(city, flags);
		dest.writeParcelable(poi, flags);
		dest.writeString(poiName);
		dest.writeString(newpoiid);
		dest.writeLong(sceneryid);
		dest.writeLong(localityid);
	}
}
