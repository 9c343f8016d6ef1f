/*
 * Carries one resolved position: coordinates, accuracy, address parts, source type and fix time,
 * plus optional place details such as name and phone. Coordinates start at the -1000 sentinel so
 * hasLocation can tell an unset object from a real fix, while text fields start empty. Each
 * location client fills one shared instance on each fix. storeLocationData and
 * getStoredLocationData round-trip a subset of the fields through a private preferences file, so
 * the last fix survives restarts. The formatting helpers render the age of the fix as a Chinese
 * elapsed-time string.
 */
package com.tornerex.androidloclib.bean;

import android.content.Context;
import android.content.SharedPreferences;

import com.tornerex.androidloclib.utils.LocationUtil;

import java.io.Serializable;
import java.util.Date;

public class TornerexLocation implements Serializable {
	private static final long serialVersionUID = -9101232733606404463L;

    /**
     * Thirty minutes in milliseconds: 30 × 60 × 1000 = 1,800,000.
     */
    public static final int HALF_AN_HOUR = 1800000;

    /**
     * Sentinel for an unset coordinate; -1000 lies outside every valid latitude and longitude
     * range, so it cannot collide with a real fix.
     */
    public static final double NO_LOCATION = -1000;

    /**
     * Name of the private preferences file; each key below names the entry for one stored field.
     */
    private static final String STORE_LAST_KNOWN_LOCATION_PREFERENCE = "lastKnownReferenceName";

    private static final String STORE_LAST_KNOWN_LOCATION_LAT = "lastKnownLat";

    private static final String STORE_LAST_KNOWN_LOCATION_LNG = "lastKnownLng";

    private static final String STORE_LAST_KNOWN_LOCATION_CITY = "lastKnownCity";

    private static final String STORE_LAST_KNOWN_LOCATION_COUNTRY = "lastKnownCountry";

    private static final String STORE_LAST_KNOWN_LOCATION_PROVINCE = "lastKnownProvince";

    private static final String STORE_LAST_KNOWN_LOCATION_ADDRESS = "lastKnownAddress";

    private static final String STORE_LAST_KNOWN_LOCATION_TYPE = "lastKnownLocType";

    private static final String STORE_LAST_KNOWN_LOCATION_LAST_UPDATE_TIME = "lastKnownLastUpdateTime";

    private static final String STORE_LAST_KNOWN_LOCATION_ACCURACY = "lastKnownAccuracy";

	private long sid;
	private String name;
	private double lat;
	private double lng;
	private float accuracy;
	private String country;
	private String province;
	private String city;
	private String address;
	private String datasource;
	private String phone;
	private String zipcode;
	private String poiId;

	private int sensor;
	
	private String district;
	private String street;
	/** 定位类型 **/
	private String type;
	/**
	 * Epoch milliseconds of the fix, as the clients set it from System.currentTimeMillis; 0 means
	 * it was never set.
	 */
	private long lastUpdateTime;

	/**
	 * Runs init so that a new object reads as having no location.
	 */
	public TornerexLocation() {
		init();
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public long getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(long lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public float getAccuracy() {
		return accuracy;
	}

	public void setAccuracy(float accuracy) {
		this.accuracy = accuracy;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	/**
	 * Resets the coordinates to the sentinel, the text fields to empty, and accuracy and time to
	 * 0; name, district, street, phone and the other detail fields keep their values.
	 */
	public void init() {
		this.address = "";
		this.lat = NO_LOCATION;
		this.lng = NO_LOCATION;
		this.type = "";
		this.city = "";
		this.province = "";
		this.country = "";
		this.accuracy = 0;
		this.lastUpdateTime = 0;
	}
    /** 当前是否有详细的位置信息 */
    public boolean isHaveFullAddressInfo() {
        // Null and empty both count as missing; district and street are not checked.
        return !isPropertyEmpty(this.city) && !isPropertyEmpty(this.country)
                && !isPropertyEmpty(this.province);
    }

    /** 当前是否有位置信息 */
    public boolean hasLocation() {
        // Compares each coordinate exactly with the sentinel, so 0,0 or any value other than -1000
        // counts as a location.
        return isLatLngValid(this.lat) && isLatLngValid(this.lng);
    }

    private boolean isPropertyEmpty(String o) {
        return ((o == null) || ("".equals(o)));
    }

    private boolean isLatLngValid(double d) {
        return d != NO_LOCATION;
    }

	public void setLatLng(double mgLat, double mgLng) {
		lat = mgLat;
		lng = mgLng;
	}

	@Override
    public String toString() {
        return "\n由 " + getType() + " 定位到的结果为：" + "\n" + "经度: " + lat + "\n" + "纬度: " + lng
                + "\n" + "CityName: " + city + "\n" + "ProvinceName: " + province + "\n" + "Country: "
                + country + "\n" + "精度: " + accuracy + "\n" + "区: " + district + "\n" + "地址: " + address + "\n"
                + "上次获取时间: " + getLastFormatUpdateTime(lastUpdateTime);
    }

    public String getStoredLog() {
        return lat + "," + lng + "  " + getType() + " country: " + country + "  province: " + province + "  city: "
                + city + "  district: " + district + "  address: " + address + "  lastUpdateTime: "
                + getLastFormatUpdateTime(lastUpdateTime);
    }

    public int getSensor() {
        return sensor;
    }

    public void setSensor(int sensor) {
        this.sensor = sensor;
    }

	public String getDistrict() {
		return district;
	}
	public void setDistrict(String district) {
		this.district = district;
	}
	public String getStreet() {
		return street;
	}
	public void setStreet(String street) {
		this.street = street;
	}
	public String getPoiId() {
		return poiId;
	}
	public void setPoiId(String poiId) {
		this.poiId = poiId;
	}
	 private String getLastFormatUpdateTime(long lastUpdateTime ) {
	        // Splits the age into day, hour, minute, second and millisecond parts and drops the
	        // zero parts. An age of 90,061,001 ms gives 1天1小时1分1秒1毫秒前. A lastUpdateTime of 0
	        // measures the age from the epoch.
	        long l1 = new Date().getTime() - lastUpdateTime;
	        long day = l1 / (24 * 60 * 60 * 1000);
	        long hour = (l1 / (60 * 60 * 1000) - day * 24);
	        long min = ((l1 / (60 * 1000)) - day * 24 * 60 - hour * 60);
	        long s = (l1 / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
	        long ms = (l1 % 1000);// 毫秒
	        String updateStr = "";
	        if (day > 0) {
	            updateStr += day + "天";
	        }
	        if (hour > 0) {
	            updateStr += hour + "小时";
	        }
	        if (min > 0) {
	            updateStr += min + "分";
	        }
	        if (s > 0) {
	            updateStr += s + "秒";
	        }
	        if (ms > 0) {
	            updateStr += ms + "毫秒";
	        }
	        updateStr += "前";
	        return updateStr;
	    }

	public void storeLocationData(Context context) {
		// Writes the coordinates as floats, which keep only about seven significant digits; name,
		// district, street and the other detail fields are not saved. commit writes synchronously
		// on the calling thread.
		SharedPreferences sharedData = context.getSharedPreferences(
				STORE_LAST_KNOWN_LOCATION_PREFERENCE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedData.edit();
		editor.putFloat(STORE_LAST_KNOWN_LOCATION_LAT, (float) lat);
		editor.putFloat(STORE_LAST_KNOWN_LOCATION_LNG, (float) lng);
		editor.putString(STORE_LAST_KNOWN_LOCATION_CITY, city);
		editor.putString(STORE_LAST_KNOWN_LOCATION_COUNTRY, country);
		editor.putString(STORE_LAST_KNOWN_LOCATION_PROVINCE, province);
		editor.putString(STORE_LAST_KNOWN_LOCATION_ADDRESS, address);
		editor.putString(STORE_LAST_KNOWN_LOCATION_TYPE, type);
		editor.putLong(STORE_LAST_KNOWN_LOCATION_LAST_UPDATE_TIME,
				lastUpdateTime);
		editor.putFloat(STORE_LAST_KNOWN_LOCATION_ACCURACY, accuracy);
		editor.commit();
	}

	public static TornerexLocation getStoredLocationData(Context context) {
		SharedPreferences sharedData = context.getSharedPreferences(
				STORE_LAST_KNOWN_LOCATION_PREFERENCE, Context.MODE_PRIVATE);
		TornerexLocation loc = new TornerexLocation();
		loc.setAccuracy(sharedData.getFloat(STORE_LAST_KNOWN_LOCATION_ACCURACY,
				0));
		loc.setLat(sharedData.getFloat(STORE_LAST_KNOWN_LOCATION_LAT, 0));
		loc.setLng(sharedData.getFloat(STORE_LAST_KNOWN_LOCATION_LNG, 0));
		loc.setCity(sharedData.getString(STORE_LAST_KNOWN_LOCATION_CITY, ""));
		loc.setProvince(sharedData.getString(STORE_LAST_KNOWN_LOCATION_PROVINCE, ""));
		loc.setCountry(sharedData.getString(STORE_LAST_KNOWN_LOCATION_COUNTRY,
				""));
		loc.setAddress(sharedData.getString(STORE_LAST_KNOWN_LOCATION_ADDRESS,
				""));
		loc.setType(sharedData.getString(STORE_LAST_KNOWN_LOCATION_TYPE, ""));
		loc.setLastUpdateTime(sharedData.getLong(
				STORE_LAST_KNOWN_LOCATION_LAST_UPDATE_TIME, 0));
		// A file with no stored coordinates reads back as 0,0 through the defaults above, and that
		// returns null. Sentinel coordinates saved from an unset object come back as -1000 and are
		// returned.
		if (loc.getLat() == 0.0 && loc.getLng() == 0.0) {
			loc = null;
		}
		return loc;
	}

	public long getSid() {
		return sid;
	}

	public void setSid(long sid) {
		this.sid = sid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getZipcode() {
		return zipcode;
	}

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}

	public String getDatasource() {
		return datasource;
	}

	public void setDatasource(String datasource) {
		this.datasource = datasource;
	}

    /** 把坐标以外的其他数据copy到本地 */
    public void copy(TornerexLocation data) {
    		// Copies the address and contact fields but not the coordinates, type, accuracy,
    		// update time, sid, poiId or sensor. The name is replaced only when the source has a
    		// non-empty one. data must not be null.
    		if (data.name != null && data.name.length() > 0) {
    			this.name = data.name;
    		}
    	
    	this.address = data.address;
    	this.phone = data.phone;
    	this.zipcode = data.zipcode;
    	this.datasource = data.datasource;
    	
    	this.country = data.country;
    	this.province = data.province;
    	this.city = data.city;
    	this.district = data.district;
    	this.address = data.address;
    	this.street = data.street;
    	this.address = data.address;
    }
    
    
    /**
     * Builds the label from the most specific parts present: a null country returns the default, a
     * null province returns the country, and a null city returns the province. Country 中国,
     * province 广东省 and city 广州市 give 中国 广东省 广州市. When province equals city the result is 中国 北京市.
     * For the four listed municipalities the province is skipped and only country and city are
     * shown.
     */
    public String getDisplayCity(String default_city) {
        String city_text = default_city;
        if (country == null) {
            return city_text;

        }
        if (this.province == null) {
            return country;
        } else if (this.city == null) {
            return this.province;
        } else if (province.equals(this.city)) {
            if (country.equals("")) {
                return this.province;
            }
            return country + " " + this.province;
        } else {
            if (country != null && country.trim().equals("中国")
                    && (province.equals("北京市") || province.equals("上海市")
                    || province.equals("天津市") || province.equals("重庆市"))) {
                return country + " " + this.city;
            }
            return country + " " + this.province + " " + this.city;
        }
    }
    
    public boolean isInChina() {
		// Negates LocationUtil.outOfChina for the current coordinates; BDLocationClient uses the
		// result to decide whether to set the country.
		return !LocationUtil.outOfChina(lat, lng);
	}
}
