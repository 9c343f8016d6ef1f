/*
 * Builds the addRec request that creates a record, by one of three routes. The Record overload
 * reads fields straight off the object into a key-sorted map and adds location, coordinate and
 * product keys only when they hold data. The two deprecated overloads take every field as a
 * parameter and pick one of four fixed key lists, depending on whether a member id and a product
 * id are given. The second of them also sends address and region fields. Every route folds the
 * rotation into 0 to 359 before sending.
 */
package com.dallarel.app.proxy;

import com.dallarel.config.AppConfig;
import com.dallarel.data.feed.Record;
import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

import java.util.TreeMap;

public class AddRecordProxy extends TornerexProxy {

	public AddRecordProxy(int what, AbstractProxy.REQUEST_METHOD requestFlag,
                          AbstractModel requestListener) {
		super(what, requestFlag, requestListener);
	}

	/**
	 * Reads every value from the record. A null record throws at the first field read;
	 * record.location is checked before any of its members are used.
	 */
	public void execute(Record record) {
		// A TreeMap orders entries by key name, not by insertion order, and a second put of the
		// same key replaces the first value.
		TreeMap<String, Object> requestBody = new TreeMap<String, Object>();
		
		requestBody.put("submit", "addRec");
		requestBody.put("picTitle", record.words);
		requestBody.put("setDate", record.getSetDateTimeForRequest());
		
		// With no location, the body carries none of the coordinate, poi, scenery or region keys.
		if (record.location != null) {
			// Each coordinate pair is gated on its latitude only: when lat equals
			// AppConfig.NO_LOCATION, both lat and lng are left out. The numbers are turned into
			// strings by concatenation.
			if(record.location.lat != AppConfig.NO_LOCATION) {
				requestBody.put("lat","" + record.location.lat);
				requestBody.put("lng", "" + record.location.lng);
			}
			// The second pair, latE and lngE, is checked independently, so a body can carry either
			// pair, both or neither.
			if(record.location.latE != AppConfig.NO_LOCATION) {
				requestBody.put("latE", "" + record.location.latE);
				requestBody.put("lngE", "" + record.location.lngE);
			}
			// newpoiid and sid are put whenever a location exists, even when null. No empty-string
			// substitution is done here, unlike the deprecated overloads.
			requestBody.put("newpoiid", record.location.newpoiid);
			requestBody.put("sid", record.location.sceneryid);
			if (record.location.poi != null) {
				requestBody.put("name", record.location.poi.name);
			}
			// The five region keys are added together or not at all, depending on whether the city
			// object is present.
			if (record.location.city !=null) {		
				requestBody.put("country", record.location.city.country);
				requestBody.put("province", record.location.city.province);
				requestBody.put("city", record.location.city.city);
				requestBody.put("district", record.location.city.district);
				requestBody.put("street", record.location.city.street);
			} 
		}
		
		requestBody.put("shareSina", record.shareSina);
		requestBody.put("tourid", record.tourid);
		requestBody.put("uploaded_md5", record.uploadFileMd5);
		requestBody.put("UUID2", record.getUUID());
		requestBody.put("stickerTags", record.stickerTags);
		requestBody.put("isPrivate", record.isPrivate);
		requestBody.put("isSticker", record.isSticker);
		// product_id appears only for an attached product whose id is 0 or greater. A null
		// product, or an id of -1 or below, leaves the key out.
		if(record.getProduct() != null && record.getProduct().getId() > -1)
			requestBody.put("product_id", record.getProduct().getId());
		
		//normalize rotateDegree
		int rotateDegree = record.rotateDegree;
        // Java's % keeps the sign of the dividend, so -90 % 360 is -90. Adding 360 and taking %
        // 360 again gives 270. Likewise 450 becomes 90 and 720 becomes 0, so the result always
        // lies in 0 to 359.
        rotateDegree = (rotateDegree % 360  + 360) % 360;
		requestBody.put("rotateDegree", rotateDegree);
		requestBody.put("videoTokenId", record.videoTokenId);
		
		// Posts the whole sorted map in one call, through the putRequestPostBody overload that
		// takes a map instead of two arrays.
		putRequestPostBody(requestBody);
	}

	/**
	 * 添加一条新的游记
	 * 
	 * @param picTitle
	 *            游记描述
	 * @param setDate
	 *            拍摄时间
	 * @param lat
	 *            纬度
	 * @param lng
	 *            经度
	 * @param name
	 *            地标名称
	 * @param shareSina
	 *            上传后是否分享到新浪微博
	 * @param tourid
	 *            需要添加到的游记本id
	 * @param md5
	 *            已上传文件的md5
	 * @param uuid
	 *            游记的UUID
	 * @param tag
	 *            标签字符串
	 * @param isPrivate
	 *            记录权限
	 */
	@Deprecated
	public void execute(final String picTitle,
						final String setDate,
						final String lat, 
						final String lng,
						final String latE,
						final String lngE,
						final String name,//地标
						final boolean shareSina,
						final long tourid, final String md5, final String uuid, final String tag,
						final int isPrivate, 
						final long memId,
						final String newpoiid, 
						final String sceneryId,
						final int isSticker,
						final long productId,
						final int rotateDegree,
						final String videoTokenId,
						final long VideoDuration
						) {
		// Exactly one of the four branches below fills these arrays. They must stay the same
		// length and in the same order, since each value sits at its key's index.
		String[] keys;
		Object[] values;
		//normalize rotateDegree
        int rd = rotateDegree;
        // Same folding as in the Record overload: a rotation of -90 is sent as 270.
        rd = (rd % 360  + 360) % 360;
		// A memId above 0 adds the memid key right after isPrivate; 0 or below leaves it out.
		if(memId > 0){
			// A productId of 0 or more adds product_id after isSticker; -1 or below leaves it out.
			// The four branches differ only by these two optional keys.
			if(productId > -1){
				keys = new String[]{
						"submit", 
						"picTitle", 
						"setDate", 
						"lat", 
						"lng", 
						"latE", 
						"lngE", 
						"name", 
						"shareSina", 
						"tourid", 
						"uploaded_md5", 
						"UUID2",
						"stickerTags", 
						"isPrivate",
						"memid",
						"newpoiid", "sid",
						"isSticker",
						"product_id",
						"rotateDegree",
						"videoTokenId"
						};
				// shareSina is sent as on or an empty string, and isPrivate as its decimal string.
				// A null newpoiid or sceneryId becomes an empty string; the other values go out as
				// passed.
				values = new Object[] {
						"addRec",
						picTitle, 
						setDate,
						lat, 
						lng,
						latE,
						lngE,
						name, 
						shareSina ? "on" :"",
						tourid, 
						md5,
						uuid,
						tag,
						String.valueOf(isPrivate),
						memId,
						newpoiid == null ? "" : newpoiid,
						sceneryId == null ? "" : sceneryId,
						isSticker,
						productId,
						rd,
						videoTokenId
				};
			}
			else{			
				keys = new String[]{
						"submit", 
						"picTitle", 
						"setDate",
						"lat", 
						"lng",
						"latE",
						"lngE", 
						"name", 
						"shareSina", 
						"tourid", 
						"uploaded_md5", 
						"UUID2",
						"stickerTags", 
						"isPrivate",
						"memid",
						"newpoiid", "sid",
						"isSticker",
						"rotateDegree",
						"videoTokenId"
						};
				values = new Object[] {
						"addRec",
						picTitle, 
						setDate,
						lat, 
						lng,
						latE,
						lngE,
						name, 
						shareSina ? "on" :"",
						tourid, 
						md5,
						uuid,
						tag,
						String.valueOf(isPrivate),
						memId,
						newpoiid == null ? "" : newpoiid,
						sceneryId == null ? "" : sceneryId,
						isSticker,
						rd,
						videoTokenId
				};
			}
		}
		else{
			if(productId > -1){
				keys = new String[]{
						"submit", 
						"picTitle", 
						"setDate", 
						"lat", 
						"lng", 
						"latE", 
						"lngE", 
						"name", 
						"shareSina", 
						"tourid", 
						"uploaded_md5", 
						"UUID2",
						"stickerTags", 
						"isPrivate",
						"newpoiid", "sid",
						"isSticker",
						"product_id",
						"rotateDegree",
						"videoTokenId"
						};
				values = new Object[] {
						"addRec",
						picTitle, 
						setDate,
						lat, 
						lng,
						latE,
						lngE,
						name, 
						shareSina ? "on" :"",
						tourid, 
						md5,
						uuid,
						tag,
						String.valueOf(isPrivate),
						newpoiid == null ? "" : newpoiid,
						sceneryId == null ? "" : sceneryId,
						isSticker,
						productId,
						rd,
						videoTokenId
				};
			}
			else{
				// With neither a member id nor a product id, the list has 19 keys. The other
				// branches add memid, product_id or both, for up to 21.
				keys = new String[]{
						"submit", 
						"picTitle", 
						"setDate", 
						"lat", 
						"lng", 
						"latE", 
						"lngE", 
						"name", 
						"shareSina", 
						"tourid", 
						"uploaded_md5", 
						"UUID2",
						"stickerTags", 
						"isPrivate",
						"newpoiid", "sid",
						"isSticker",
						"rotateDegree",
						"videoTokenId"
						};
				values = new Object[] {
						"addRec",
						picTitle, 
						setDate,
						lat, 
						lng,
						latE,
						lngE,
						name, 
						shareSina ? "on" :"",
						tourid, 
						md5,
						uuid,
						tag,
						String.valueOf(isPrivate),
						newpoiid == null ? "" : newpoiid,
						sceneryId == null ? "" : sceneryId,
						isSticker,
						rd,
						videoTokenId
				};
			}
		}
		putRequestPostBody(keys, values);
	}

	/**
	 * Like the overload above, but also sends address and the five region fields country,
	 * province, city, district and street, each replaced by an empty string when null. sceneryId
	 * is a long here and is sent as is.
	 */
	@Deprecated
	public void execute(final String picTitle,
						final String setDate,
						final String lat, 
						final String lng,
						final String latE,
						final String lngE,
						final String name,
						final String address,
						final boolean shareSina,
						final long tourid,
						final String md5,
						final String uuid, final String tag,
						final int isPrivate,
						final String country, final String province, final String city, final String district, final String street,
						final long memId,
						final String newpoiid, final long sceneryId, 
						final int isSticker,
						final long productId, 
						final int rotateDegree,
						final String videoTokenId,
						final long VideoDuration
						) {
		
		// As above, one of four branches fills these parallel arrays. The region keys sit between
		// isPrivate and memid, and each value array must follow the same order.
		String[] keys;
		Object[] values;
		//normalize rotateDegree
        int rd = rotateDegree;
        // Folds the rotation into 0 to 359; for example, 370 becomes 10.
        rd = (rd % 360  + 360) % 360;
		// memid is included only for a memId above 0, and product_id only for a productId of 0 or
		// more, giving 25 to 27 keys.
		if(memId > 0) {
			if(productId > -1){
				keys = new String[]{
						"submit", 
						"picTitle", 
						"setDate", 
						"lat", 
						"lng", 
						"latE", 
						"lngE", 
						"name", 
						"address",
						"shareSina", 
						"tourid", 
						"uploaded_md5", 
						"UUID2",
						"stickerTags", 
						"isPrivate",
						"country", "province", "city", "district", "street",
						"memid",
						"newpoiid", "sid",
						"isSticker",
						"product_id",
						"rotateDegree",
						"videoTokenId"
						};
				values = new Object[] {
						"addRec",
						picTitle, 
						setDate,
						lat, 
						lng,
						latE,
						lngE,
						name, 
						address == null ? "" : address,
						shareSina ? "on" :"",
						tourid, 
						md5,
						uuid,
						tag,
						String.valueOf(isPrivate),
						country == null ? "" : country, province == null ? "" : province, city == null ? "" : city, district == null ? "" : district, street == null ? "" : street,
						memId,
						newpoiid == null ? "" : newpoiid,
						sceneryId,
						isSticker,
						productId,
						rd,
						videoTokenId
				};
			}
			else{
				keys = new String[]{
						"submit", 
						"picTitle", 
						"setDate", 
						"lat", 
						"lng", 
						"latE", 
						"lngE", 
						"name", 
						"address",
						"shareSina", 
						"tourid", 
						"uploaded_md5", 
						"UUID2",
						"stickerTags", 
						"isPrivate",
						"country", "province", "city", "district", "street",
						"memid",
						"newpoiid", "sid",
						"isSticker",
						"rotateDegree",
						"videoTokenId"
						};
				values = new Object[] {
						"addRec",
						picTitle, 
						setDate,
						lat, 
						lng,
						latE,
						lngE,
						name, 
						address == null ? "" : address,
						shareSina ? "on" :"",
						tourid, 
						md5,
						uuid,
						tag,
						String.valueOf(isPrivate),
						country == null ? "" : country, province == null ? "" : province, city == null ? "" : city, district == null ? "" : district, street == null ? "" : street,
						memId,
						newpoiid == null ? "" : newpoiid,
						sceneryId,
						isSticker,
						rd,
						videoTokenId
				};
			}
		}
		else{
			if(productId > -1){
				keys = new String[]{
						"submit", 
						"picTitle", 
						"setDate", 
						"lat", 
						"lng", 
						"latE", 
						"lngE", 
						"name", 
						"address",
						"shareSina", 
						"tourid", 
						"uploaded_md5", 
						"UUID2",
						"stickerTags", 
						"isPrivate",
						"country", "province", "city", "district", "street",
						"newpoiid", "sid",
						"isSticker",
						"product_id",
						"rotateDegree",
						"videoTokenId"
						};
				values = new Object[] {
						"addRec",
						picTitle, 
						setDate,
						lat, 
						lng,
						latE,
						lngE,
						name, 
						address == null ? "" : address,
						shareSina ? "on" :"",
						tourid, 
						md5,
						uuid,
						tag,
						String.valueOf(isPrivate),
						country == null ? "" : country, province == null ? "" : province, city == null ? "" : city, district == null ? "" : district, street == null ? "" : street,
						newpoiid == null ? "" : newpoiid,
						sceneryId,
						isSticker,
						productId,
						rd,
						videoTokenId
				};
			}
			else{
				keys = new String[]{
						"submit", 
						"picTitle", 
						"setDate",
						"lat", 
						"lng", 
						"latE", 
						"lngE", 
						"name", 
						"address",
						"shareSina", 
						"tourid", 
						"uploaded_md5", 
						"UUID2",
						"stickerTags", 
						"isPrivate",
						"country", "province", "city", "district", "street",
						"newpoiid", "sid",
						"isSticker",
						"rotateDegree",
						"videoTokenId"
						};
				values = new Object[] {
						"addRec",
						picTitle, 
						setDate,
						lat, 
						lng,
						latE,
						lngE,
						name, 
						address == null ? "" : address,
						shareSina ? "on" :"",
						tourid, 
						md5,
						uuid,
						tag,
						String.valueOf(isPrivate),
						country == null ? "" : country, province == null ? "" : province, city == null ? "" : city, district == null ? "" : district, street == null ? "" : street,
						newpoiid == null ? "" : newpoiid,
						sceneryId,
						isSticker,
						rd,
						videoTokenId
				};
			}
		}

		putRequestPostBody(keys, values);		
	}

}
