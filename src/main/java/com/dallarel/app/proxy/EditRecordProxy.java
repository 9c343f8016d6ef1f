/*
 * Builds the "editRec2" request that updates an existing record. The current execute reads every
 * field from a Record, adds optional keys only when they hold usable values, and normalizes the
 * rotation before passing a sorted key map to putRequestPostBody. The two deprecated overloads
 * take the fields as loose arguments. They pick one of four fixed key/value array pairs, depending
 * on whether a product id and an uploaded-file MD5 are present. The longer overload also carries
 * address and scenery fields.
 */
package com.dallarel.app.proxy;

import android.text.TextUtils;

import com.dallarel.config.AppConfig;
import com.dallarel.data.feed.Record;
import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

import java.util.TreeMap;

public class EditRecordProxy extends TornerexProxy {

	public EditRecordProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag, AbstractModel requestListener) {
		super(cmd, requestFlag, requestListener);
	}

    public void execute(Record record) {
        // A TreeMap keeps its keys in alphabetical order, so the key order of the body follows the
        // key names, not the order of the put calls below.
        TreeMap<String, Object> kvMap = new TreeMap<String, Object>();
        kvMap.put("submit", "editRec2");
        // The record's picid is what goes out as recid.
        kvMap.put("recid", record.picid);
        kvMap.put("picTitle", record.words);
        kvMap.put("setDate", record.getSetDateTimeForRequest());
        if (record.location!= null) {
        	// 1000.0 marks an invalid latitude
        	if (record.location.lat != AppConfig.NO_LOCATION) {
        		// Coordinates go out as strings through concatenation with an empty string, and
        		// lng is sent only together with lat.
        		kvMap.put("lat", "" + record.location.lat);
        		kvMap.put("lng", "" + record.location.lng);
        	}
        	// newpoiid and sceneryid (as sid) are put whenever a location exists, with no further
        	// checks; a TreeMap accepts null values.
        	kvMap.put("newpoiid", record.location.newpoiid);
        	kvMap.put("sid", record.location.sceneryid);
        	if (record.location.poi != null) {
        		kvMap.put("name", record.location.poi.name);
        	}
        	// City parts are copied as they are, so a null part stays null here, whereas the
        	// longer deprecated overload turns null address parts into empty strings.
        	if (record.location.city != null) {
        		kvMap.put("country", record.location.city.country);
        		kvMap.put("province", record.location.city.province);
        		kvMap.put("city", record.location.city.city);
        		kvMap.put("district", record.location.city.district);
        		kvMap.put("street", record.location.city.street);
        	}
        }
        
        // TextUtils.isEmpty treats both null and "" as empty, so in those cases the key is left
        // out rather than sent blank.
        if (!TextUtils.isEmpty(record.uploadFileMd5)) {
            kvMap.put("uploaded_md5", record.uploadFileMd5);
        }
        kvMap.put("stickerTags", record.stickerTags);
        kvMap.put("isPrivate", record.isPrivate);
        kvMap.put("manualState", record.manualState);
        kvMap.put("isSticker", record.isSticker);
        // Product ids of 0 and up are sent; an id of -1 or lower, or no product at all, leaves
        // product_id out.
        if (null != record.getProduct() && record.getProduct().getId() > -1) {
            kvMap.put("product_id", record.getProduct().getId());
        }
        // Java's % keeps the sign of the dividend, so adding 360 lifts negative angles into
        // 0..359. For example, -90 stays -90, becomes 270, then stays 270; 450 becomes 90, then
        // 450, then 90. The first % bounds the value to -359..359, so the addition cannot
        // overflow.
        int degree = record.rotateDegree % 360;
        degree += 360;
        degree = degree % 360;
        kvMap.put("rotateDegree", degree);
        putRequestPostBody(kvMap);
    }

	@Deprecated
	public void execute(long sid, String words, String time, String lat, String lng,
			String name, String tag, int isPrivate, int manualState, int isSticker, long product_id, String md5File, int rotateDegree) {
		// The same normalization as in execute(Record) folds any angle into 0..359.
		rotateDegree = rotateDegree % 360;
		rotateDegree += 360;
		rotateDegree = rotateDegree % 360;
		// The four branches differ only in dropping product_id when product_id is -1 or lower, and
		// uploaded_md5 when md5File is null or empty. In every branch the key and value arrays
		// must keep the same length and order.
		if (product_id > -1) {
			if (md5File != null && md5File.length() > 0) {
				// The sid parameter fills recid here.
				String[] k = {"submit", "recid", "picTitle", "setDate", "lat", "lng", "name", "stickerTags",
						"isPrivate", "manualState", "isSticker", "product_id", "uploaded_md5", "rotateDegree"};
				Object[] v = {"editRec2", sid, words, time, lat, lng, name, tag, isPrivate, manualState, isSticker, product_id, md5File, rotateDegree};
				putRequestPostBody(k, v);
			} else {
				String[] k = {"submit", "recid", "picTitle", "setDate", "lat", "lng", "name", "stickerTags",
						"isPrivate", "manualState", "isSticker", "product_id", "rotateDegree"};
				Object[] v = {"editRec2", sid, words, time, lat, lng, name, tag, isPrivate, manualState, isSticker, product_id, rotateDegree};
				putRequestPostBody(k, v);
			}
		} else {
			if (md5File != null && md5File.length() > 0) {
				String[] k = {"submit", "recid", "picTitle", "setDate", "lat", "lng", "name", "stickerTags",
						"isPrivate", "manualState", "isSticker", "uploaded_md5", "rotateDegree"};
				Object[] v = {"editRec2", sid, words, time, lat, lng, name, tag, isPrivate, manualState, isSticker, md5File, rotateDegree};;
				putRequestPostBody(k, v);
			} else {
				String[] k = {"submit", "recid", "picTitle", "setDate", "lat", "lng", "name", "stickerTags",
						"isPrivate", "manualState", "isSticker", "rotateDegree"};
				Object[] v = {"editRec2", sid, words, time, lat, lng, name, tag, isPrivate, manualState, isSticker, rotateDegree};;
				putRequestPostBody(k, v);
			}
		}
	}

	@Deprecated
	public void execute(long sid, String words, String time, String lat, String lng,
			String name, String tag, int isPrivate, int manualState, String country, String province,
			String city, String district, String street, String newpoiid, long sceneryid, int isSticker, long product_id, String md5File, int rotateDegree) {
		rotateDegree = rotateDegree % 360;
		rotateDegree += 360;
		rotateDegree = rotateDegree % 360;
		// The branching matches the shorter overload: product_id and uploaded_md5 appear only when
		// their values are present.
		if (product_id > -1) {
			if (md5File != null && md5File.length() > 0) {
				String[] k = {"submit", "recid", "picTitle", "setDate", "lat", "lng", "name", "stickerTags",
						"isPrivate", "manualState", "country", "province", "city", "district", "street",
						"newpoiid", "sid", "isSticker", "product_id", "uploaded_md5", "rotateDegree"};
				// Null address parts and a null newpoiid become empty strings. The sid parameter
				// fills recid, and sceneryid goes out under the sid key.
				Object[] v = {"editRec2", sid, words, time, lat, lng, name, tag, isPrivate, manualState, country == null ? "" : country, province == null ? "" : province,
						city == null ? "" : city, district == null ? "" : district, street == null ? "" : street, newpoiid == null ? "" : newpoiid, sceneryid,
						isSticker, product_id, md5File, rotateDegree};
				putRequestPostBody(k, v);
			} else {
				String[] k = {"submit", "recid", "picTitle", "setDate", "lat", "lng", "name", "stickerTags",
						"isPrivate", "manualState", "country", "province", "city", "district", "street",
						"newpoiid", "sid", "isSticker", "product_id", "rotateDegree"};
				Object[] v = {"editRec2", sid, words, time, lat, lng, name, tag, isPrivate, manualState, country == null ? "" : country, province == null ? "" : province,
						city == null ? "" : city, district == null ? "" : district, street == null ? "" : street, newpoiid == null ? "" : newpoiid, sceneryid,
						isSticker, product_id, rotateDegree};
				putRequestPostBody(k, v);
			}
		} else {
			if (md5File != null && md5File.length() > 0) {
				String[] k = {"submit", "recid", "picTitle", "setDate", "lat", "lng", "name", "stickerTags",
						"isPrivate", "manualState", "country", "province", "city", "district", "street",
						"newpoiid", "sid", "isSticker", "uploaded_md5", "rotateDegree"};
				Object[] v = {"editRec2", sid, words, time, lat, lng, name, tag, isPrivate, manualState, country == null ? "" : country, province == null ? "" : province,
						city == null ? "" : city, district == null ? "" : district, street == null ? "" : street, newpoiid == null ? "" : newpoiid, sceneryid,
						isSticker, md5File, rotateDegree};
				putRequestPostBody(k, v);
			} else {
				String[] k = {"submit", "recid", "picTitle", "setDate", "lat", "lng", "name", "stickerTags",
						"isPrivate", "manualState", "country", "province", "city", "district", "street",
						"newpoiid", "sid", "isSticker", "rotateDegree"};
				Object[] v = {"editRec2", sid, words, time, lat, lng, name, tag, isPrivate, manualState, country == null ? "" : country, province == null ? "" : province,
						city == null ? "" : city, district == null ? "" : district, street == null ? "" : street, newpoiid == null ? "" : newpoiid, sceneryid,
						isSticker, rotateDegree};
				putRequestPostBody(k, v);
			}
		}
	}

}
