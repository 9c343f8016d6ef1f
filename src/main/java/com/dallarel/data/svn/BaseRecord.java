/*
 * Extends Record with local-draft and sharing state, and moves a photo record between three forms:
 * an Android Parcel, two ContentValues rows and raw JSON strings. The gson* fields hold JSON that
 * the overridden getters parse once into the inherited objects and then cache. The parcel and row
 * writers read those objects straight from the fields, so a record backed only by JSON strings
 * carries its parsed values only after a getter has run. writeToParcel and CREATOR must write and
 * read the same fields in the same order. Helper fields hold editing state such as array indexes,
 * a cached edit role and an added-photo flag.
 */
package com.dallarel.data.svn;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dallarel.app.module.fulltour.TourSectionHeader;
import com.dallarel.app.module.sharing.IShareProcessor;
import com.dallarel.app.service.SvnApi;
import com.dallarel.config.AppConfig;
import com.dallarel.data.Comment;
import com.dallarel.data.ExifPair;
import com.dallarel.data.SimpleUser;
import com.dallarel.data.feed.Record;
import com.dallarel.data.feed.TaoProduct;
import com.dallarel.data.map.google.CheckinLoc;
import com.dallarel.data.sticker.StickerTag;
import com.tornerex.lib.util.GsonUtil;
import com.tornerex.lib.util.text.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

public class BaseRecord extends Record {
	/**
	 * Share targets, sent as 1/0 ints through the parcel and the local row but not through the
	 * shadow row.
	 */
	public boolean shareSina;
	public boolean shareQq;
	public boolean shareWx;
	public int dayDistance = 0;
	/**
	 * Local bookkeeping values, stored in the parcel and in getContentValuesLocal only.
	 */
	public long localTourId;
	public long localMTime;
	public int localState;
	public int indexInArray;
	/**
	 * Raw JSON backing owner, exif, product and stickerTagsArr. The lazy getters read it and the
	 * parcel carries it, but neither ContentValues row stores it.
	 */
	public String gsonExif;
	public String gsonOwner;
	public String gsonProduct;
	public String gsonStickerTag;
	
	public BaseRecord() {
		
	}

	/**
	 * Copies each field by reference. owner, exif, product and stickerTagsArr go through rec's
	 * getters, so a JSON-backed source is parsed first. The gson* strings, localRecordId,
	 * localPath, localMTime, localState, localTourId, the share flags and the helper fields are
	 * not copied and keep their defaults.
	 */
	public BaseRecord(Record rec) {
		this.picid = rec.picid;
		this.picfile = rec.picfile;
		this.timestamp = rec.timestamp;
		this.tourid = rec.tourid;
		this.owner = rec.getOwner();
		this.words = rec.words; 
		this.location = rec.location;
		this.cntcmt = rec.cntcmt;
		this.isMyFav = rec.isMyFav;
		this.poi = rec.poi;
		this.picw = rec.picw;
		this.pich = rec.pich;
		this.isLiked = rec.isLiked;
		this.likeCnt = rec.likeCnt;
		this.tourtitle = rec.tourtitle;
		this.tourOwnerId = rec.tourOwnerId;
		this.tag = rec.tag;
		this.mtime = rec.mtime;
		this.UUID2 = rec.UUID2;
		this.isPrivate = rec.isPrivate;
		this.showState2 = rec.showState2;
		this.manualState = rec.manualState;
		this.pictime = rec.pictime;
		this.picdomain = rec.picdomain;
		this.picTag = rec.picTag;
		this.isSticker  = rec.isSticker;
		this.sticker_id = rec.sticker_id;
		this.exif = rec.getExif();
		this.product = rec.getProduct();
		this.exifTitle = rec.exifTitle;
		this.stickerTags = rec.stickerTags;
		this.stickerTagsArr = rec.getStickerTagsArr();
		this.extraJson = rec.extraJson;
		this.rotateDegree = rec.rotateDegree;
		
		this.video_file_640 = rec.video_file_640;
		this.video_file_480 = rec.video_file_480;
		
		
		this.localVideoPath = rec.localVideoPath;
		this.localVideoThumbnailPath = rec.localVideoThumbnailPath;
		this.localVideoWidth = rec.localVideoWidth;
		this.localVideoHeight = rec.localVideoHeight;
		this.videoTokenId = rec.videoTokenId;
		this.localVideoDuration = rec.localVideoDuration;
		this.localVideoCompressLevel = rec.localVideoCompressLevel;
		this.localVideoSize = rec.localVideoSize;
		this.localVideoExtra = rec.localVideoExtra;
	}
	
	/**
	 *定制时,有poi信息时根据poi信息设置相应tag 
	 */
	public void setPoiTagForBatchEdit(){
		// A null location or a helperPoiType of -1 is skipped, so picTag keeps its current value.
		if(location != null && location.helperPoiType != -1){
			this.picTag = getRecordTypeFromPoiType(location.helperPoiType);
		}
		
	}

	@Override
	public TaoProduct getProduct() {
		if(product != null)
			return product;
		if(!StringUtil.isEmpty(gsonProduct))
			product = SvnApi.fromGson(gsonProduct, TaoProduct.class);
		return product;
	}

	@Override
	public ExifPair[] getExif() {
		if(exif != null)
			return exif;
		if(!StringUtil.isEmpty(gsonExif))
			exif = SvnApi.fromGson(gsonExif, ExifPair[].class);
		return exif;
	}

	@Override
	public SimpleUser getOwner() {
		if(owner != null)
			return owner;
		if(!StringUtil.isEmpty(gsonOwner))
			owner = SvnApi.fromGson(gsonOwner, SimpleUser.class);
		return owner;
	}
	
	@Override
	public StickerTag[] getStickerTagsArr() {
		if(stickerTagsArr != null)
			return stickerTagsArr;
		if(!StringUtil.isEmpty(gsonStickerTag))
			stickerTagsArr = SvnApi.fromGson(gsonStickerTag, StickerTag[].class);
		return stickerTagsArr;
	}
	
	
	

	boolean isLocal;
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeLong(picid);
		out.writeLong(tourid);
		out.writeString(picfile);
		out.writeString(timestamp);
		out.writeString(words);
		out.writeInt(cntcmt);
		out.writeInt(likeCnt);
		out.writeInt(isLiked ? 1 : 0);
		out.writeInt(isMyFav ? 1 : 0);
		// Writes the inherited isLocalRecord field, not the picid-based isLocalRecord() result.
		if(isLocalRecord){
			out.writeInt(1);
		}else{
			out.writeInt(0);
		}
		
		out.writeString(localPath);
		
		out.writeParcelable(owner, flags);
		out.writeParcelable(location, flags);
		// A null tourtitle is sent as an empty string, so the receiver gets "" rather than null.
		if (tourtitle != null)			out.writeString(tourtitle);
		else out.writeString("");
		
		out.writeString(tourOwnerId);
		out.writeLong(localRecordId);
		out.writeLong(localMTime);
		out.writeInt(localState);
		out.writeLong(localTourId);
		out.writeInt(shareSina ? 1 :0);
		out.writeInt(shareQq ? 1 :0);
		out.writeInt(shareWx ? 1 :0);
		
		
		out.writeString(tag);
		out.writeInt(isPrivate);
		
		out.writeString(this.UUID2);
		out.writeInt(picw);
		out.writeInt(pich);
		out.writeInt(showState2);
		out.writeInt(manualState);
		
		out.writeString(this.pictime);
		out.writeString(this.picdomain);
		out.writeInt(this.picTag);
		out.writeInt(isSticker);
		out.writeLong(sticker_id);
		
		// exif goes as a typed array of ExifPair and is rebuilt with ExifPair.CREATOR on the other
		// side.
		out.writeTypedArray(exif, flags);
		
		out.writeInt(isEditAddPhoto ? 1 : 0);
		out.writeLong(helperPicId);
		
		out.writeParcelable(product, flags);
		
		out.writeString(exifTitle);
		
		out.writeString(stickerTags);
		// The sticker tag array crosses as a JSON string, not as Parcelables, and CREATOR parses
		// it back with SvnApi.fromGson.
		out.writeString(SvnApi.toGson(stickerTagsArr));
		
		out.writeString(extraJson);
		out.writeInt(rotateDegree);
		
		out.writeString(video_file_640);
		out.writeString(video_file_480);
		
		
		out.writeString(localVideoPath);
		out.writeString(localVideoThumbnailPath);
		out.writeString(videoTokenId);
		out.writeInt(localVideoWidth);
		out.writeInt(localVideoHeight);
		out.writeLong(localVideoDuration);
		out.writeInt(localVideoCompressLevel);
		out.writeLong(localVideoSize);
		out.writeString(localVideoExtra);
		
		// The raw JSON strings also travel, so the receiver can still parse lazily through the
		// getters.
		out.writeString(gsonExif);
		out.writeString(gsonOwner);
		out.writeString(gsonProduct);
		out.writeString(gsonStickerTag);
		
	}
	// De-Code
	public static final Parcelable.Creator<BaseRecord> CREATOR = 
		new Parcelable.Creator<BaseRecord>() {
			@Override
			public BaseRecord createFromParcel(Parcel in) {				
				// Mirrors writeToParcel read for read. Each read must match the type and position
				// of its write.
				BaseRecord rec =  new BaseRecord();
				rec.picid = in.readLong();
				rec.tourid = in.readLong();
				rec.picfile = in.readString();
				rec.timestamp = in.readString();
				rec.words = in.readString();	
				rec.cntcmt = in.readInt();
				rec.likeCnt = in.readInt();
				rec.isLiked = (1 == in.readInt()) ? true : false;
				rec.isMyFav = (1 ==  in.readInt()) ? true : false;
				// Matches the 1/0 int written from the isLocalRecord field.
				rec.isLocalRecord = (1 == in.readInt());
				rec.localPath = in.readString();
				// Passing the class loaders lets the nested Parcelables be found and rebuilt.
				rec.owner = (SimpleUser) in.readParcelable(SimpleUser.class.getClassLoader());		
				rec.location = (CheckinLoc)in.readParcelable(CheckinLoc.class.getClassLoader());	
				rec.tourtitle = in.readString();	
				rec.tourOwnerId = in.readString();
				rec.localRecordId = in.readLong();
				rec.localMTime = in.readLong();
				rec.localState = in.readInt();
				rec.localTourId = in.readLong();
				rec.shareSina = (1 == in.readInt()) ? true : false;
				rec.shareQq = (1 == in.readInt()) ? true : false;
				rec.shareWx = (1 == in.readInt()) ? true : false;
					
				rec.tag = in.readString();	
				rec.isPrivate = in.readInt();	
				
				rec.UUID2 = in.readString();
				rec.picw = in.readInt();	
				rec.pich = in.readInt();	
				rec.showState2 = in.readInt();	
				rec.manualState = in.readInt();	
				
				rec.pictime = in.readString();
				rec.picdomain = in.readString();
				rec.picTag = in.readInt();
				rec.isSticker = in.readInt();
				rec.sticker_id = in.readLong();
				
				rec.exif = in.createTypedArray(ExifPair.CREATOR);
				
				rec.isEditAddPhoto = 1 == in.readInt();
				rec.helperPicId = in.readLong();
				
				rec.product = (TaoProduct) in.readParcelable(TaoProduct.class.getClassLoader());
				
				rec.exifTitle = in.readString();
				
				rec.stickerTags = in.readString();
				// Rebuilds the array from the JSON string that writeToParcel produced with
				// SvnApi.toGson.
				rec.stickerTagsArr = SvnApi.fromGson(in.readString(), StickerTag[].class );
				rec.extraJson = in.readString();
				
				rec.rotateDegree = in.readInt();
				
				rec.video_file_640 = in.readString();
				rec.video_file_480 = in.readString();
				
				rec.localVideoPath = in.readString();
				rec.localVideoThumbnailPath = in.readString();
				rec.videoTokenId = in.readString();
				rec.localVideoWidth = in.readInt();
				rec.localVideoHeight = in.readInt();
				rec.localVideoDuration = in.readLong();
				rec.localVideoCompressLevel = in.readInt();
				rec.localVideoSize = in.readLong();
				rec.localVideoExtra = in.readString();
				rec.gsonExif = in.readString();
				rec.gsonOwner = in.readString();
				rec.gsonProduct = in.readString();
				rec.gsonStickerTag = in.readString();
				
				return rec;
			}

			@Override
			public BaseRecord[] newArray(int size) {
				return new BaseRecord[size];
			}
	};    
	
	public void copyRecord(BaseRecord rec) {
		
	}
	public Comment[] comments;
	
	/**
	 * Builds a ContentValues row from the server-side fields, flattening location, owner and JSON
	 * data into columns. Unlike getContentValuesLocal it carries no local ids, share flags,
	 * localPath or edit helpers. exif, product, owner and stickerTagsArr are read from the fields,
	 * not the getters.
	 */
	public ContentValues getContentValuesShadow() {
		ContentValues initialValues = new ContentValues();
		initialValues.put("picid", picid);
		initialValues.put("mTime", mtime);
		initialValues.put("picfile", picfile);
		initialValues.put("words", words);
		initialValues.put("tourId", tourid);
		initialValues.put("time", timestamp);
		initialValues.put("likeCnt", likeCnt);
		initialValues.put("isLiked", isLiked ? 1 : 0);
		initialValues.put("tag", tag == null ? "" : tag);
		initialValues.put("isPrivate", isPrivate);

		// Here the "poi" column comes from location.poi.name and the city ids come from
		// location.city. getContentValuesLocal uses location.poiName, location.cityid and
		// location.localityid instead.
		if (location != null) {
			initialValues.put("lat", location.lat);
			initialValues.put("lng", location.lng);
			initialValues.put("latE", location.latE);
			initialValues.put("lngE", location.lngE);
			initialValues.put("sensor", location.sensor);
			initialValues.put("poi", location.poi == null || location.poi.name == null ? "" : location.poi.name);
			initialValues.put("newpoiid", location.newpoiid == null ? ""			: location.newpoiid);
			initialValues.put("sid", location.sceneryid);
			// A null city stores -1 ids and empty names. A present city stores its fields
			// unchanged, which may include null names.
			if (location.city == null) {
				initialValues.put("cityid", -1);
				initialValues.put("localityid", -1);
				
				initialValues.put("country", "");
				initialValues.put("province", "");
				initialValues.put("city", "");
				initialValues.put("district", "");
			} else {
				initialValues.put("cityid", location.city.cityid);
				initialValues.put("localityid", location.city.localityid);
				
				initialValues.put("country", location.city.country);
				initialValues.put("province",location.city.province);
				initialValues.put("city", location.city.city);
				initialValues.put("district",location.city.district);
			}
			
			if(location.poi != null){	
				initialValues.put("poi_name", location.poi.name);
				initialValues.put("poi_address", location.poi.address);
			}
			else{
				initialValues.put("poi_name", "");
				initialValues.put("poi_address", "");
			}
		} else {
			initialValues.put("lat", AppConfig.NO_LOCATION);
			initialValues.put("lng", AppConfig.NO_LOCATION);
			initialValues.put("latE", AppConfig.NO_LOCATION);
			initialValues.put("lngE", AppConfig.NO_LOCATION);
			initialValues.put("sensor", 0);
			initialValues.put("poi", "");
			initialValues.put("cityid", -1);
			initialValues.put("localityid", -1);
			
			initialValues.put("country", "");
			initialValues.put("province","");
			initialValues.put("city", "");
			initialValues.put("district","");
			
			initialValues.put("newpoiid", "");
			initialValues.put("sid", "");
			initialValues.put("poi_name", "");
			initialValues.put("poi_address", "");
		}

		// The owner is stored as JSON text, or as an empty string when there is none.
		if (owner == null) {
			initialValues.put("owner", "");
		} else {
			String str = GsonUtil.toGson(owner);
			initialValues.put("owner", str);
		}

		initialValues.put("UUID", UUID2);
		initialValues.put("picw", picw);
		initialValues.put("pich", pich);
		initialValues.put("showState2", showState2);
		initialValues.put("manualState", manualState);
		initialValues.put("pictime", pictime);
		initialValues.put("picdomain", picdomain);
		initialValues.put("picTag", picTag);
		initialValues.put("isSticker", isSticker);
		initialValues.put("sticker_id", sticker_id);
		
		// Only exif falls back to an empty string. taoProduct and stickerTagsArr store toGson's
		// result as is.
		String gson = SvnApi.toGson(exif);
		if(null == gson) {
			gson = "";
		}
		initialValues.put("exif", gson);
		
		gson = SvnApi.toGson(product);
		initialValues.put("taoProduct", gson);
		
		initialValues.put("exifTitle", exifTitle);
		
		initialValues.put("stickerTags", stickerTags);
		gson = SvnApi.toGson(stickerTagsArr);
		initialValues.put("stickerTagsArr", gson);
		initialValues.put("extra_json", extraJson);
		
		initialValues.put("rotateDegree", rotateDegree);
		
		initialValues.put("video_file_640", video_file_640);
		initialValues.put("video_file_480", video_file_480);
		
		initialValues.put("localVideoPath", localVideoPath);
		initialValues.put("localVideoThumbnailPath", localVideoThumbnailPath);
		initialValues.put("videoTokenId", videoTokenId);
		initialValues.put("localVideoWidth", localVideoWidth);
		initialValues.put("localVideoHeight", localVideoHeight);
		initialValues.put("localVideoDuration", localVideoDuration);
		initialValues.put("localVideoCompressLevel", localVideoCompressLevel);
		initialValues.put("localVideoSize", localVideoSize);
		initialValues.put("localVideoExtra", localVideoExtra);

		return initialValues;
	}
	public long localRecordId;
	/**
	 * Builds the same core columns as getContentValuesShadow, plus localRecordId, localMTime,
	 * localState, localTourId, localPath, the three share flags, isEditAddPhoto and helperPicId.
	 */
	public ContentValues getContentValuesLocal() {
		ContentValues initialValues = new ContentValues();
		initialValues.put("picid", picid);
		initialValues.put("localRecordId", localRecordId);
		initialValues.put("mTime", mtime);
		initialValues.put("localMTime", localMTime);
		initialValues.put("localState", localState);
		initialValues.put("picfile", picfile);
		initialValues.put("words", words);
		initialValues.put("tourId", tourid);
		initialValues.put("localTourId", localTourId);
		initialValues.put("time", timestamp);
		initialValues.put("likeCnt", likeCnt);
		initialValues.put("isLiked", isLiked ? 1 : 0);
		initialValues.put("tag", tag == null ? "" : tag);
		initialValues.put("isPrivate", isPrivate);

			if (location != null) {
			initialValues.put("lat", location.lat);
			initialValues.put("lng", location.lng);
			initialValues.put("latE", location.latE);
			initialValues.put("lngE", location.lngE);
			initialValues.put("sensor", location.sensor);
			initialValues.put("poi", location.poiName);
			// cityid is stored as text, with "" for null. The no-location branch below also uses
			// "" here, where the shadow row uses -1.
			initialValues.put("cityid", location.cityid == null ? ""			: location.cityid);
			initialValues.put("localityid", location.localityid);
			// Each city name is guarded separately, so a null city or a null name stores an empty
			// string.
			initialValues.put("country", location.city != null && location.city.country != null ? location.city.country : "");
			initialValues.put("province", location.city != null && location.city.province != null ? location.city.province : "");
			initialValues.put("city", location.city != null && location.city.city != null ? location.city.city : "");
			initialValues.put("district", location.city != null && location.city.district != null ? location.city.district : "");
			
			initialValues.put("newpoiid", location.newpoiid == null ? ""			: location.newpoiid);
			initialValues.put("sid", location.sceneryid);
			
			if(location.poi != null){
				initialValues.put("poi_name", location.poi.name);
				initialValues.put("poi_address", location.poi.address);
			}
			else{
				initialValues.put("poi_name", "");
				initialValues.put("poi_address", "");
			}
		} else {
			initialValues.put("lat", AppConfig.NO_LOCATION);
			initialValues.put("lng", AppConfig.NO_LOCATION);
			initialValues.put("latE", AppConfig.NO_LOCATION);
			initialValues.put("lngE", AppConfig.NO_LOCATION);
			initialValues.put("sensor", 0);
			initialValues.put("poi", "");
			initialValues.put("cityid", "");
			initialValues.put("localityid", -1);
			
			initialValues.put("country", "");
			initialValues.put("province","");
			initialValues.put("city", "");
			initialValues.put("district","");
			
			initialValues.put("newpoiid", "");
			initialValues.put("sid", "");
			
			initialValues.put("poi_name", "");
			initialValues.put("poi_address", "");
		}

		if (owner == null) {
			initialValues.put("owner", "");
		} else {
			String str = GsonUtil.toGson(owner);
			initialValues.put("owner", str);
		}
		
		initialValues.put("localPath", localPath);
		initialValues.put("UUID", UUID2);
		initialValues.put("picw", picw);
		initialValues.put("pich", pich);
		initialValues.put("shareSina", shareSina ? 1 : 0);
		initialValues.put("shareQq", shareQq ? 1 : 0);
		initialValues.put("shareWx", shareWx ? 1 : 0);
		initialValues.put("showState2", showState2);
		initialValues.put("manualState", manualState);
		
		initialValues.put("pictime", pictime);
		initialValues.put("picdomain", picdomain);
		initialValues.put("picTag", picTag);
		initialValues.put("isSticker", isSticker);
		initialValues.put("sticker_id", sticker_id);
		
		String gson = SvnApi.toGson(exif);
		if(null == gson) {
			gson = "";
		}
		initialValues.put("exif", gson);
		
		initialValues.put("isEditAddPhoto", isEditAddPhoto ? 1 : 0);
		initialValues.put("helperPicId", helperPicId);
		gson = SvnApi.toGson(product);
		initialValues.put("taoProduct", gson);
		
		initialValues.put("exifTitle", exifTitle);
		
		initialValues.put("stickerTags", stickerTags);
		gson = SvnApi.toGson(stickerTagsArr);
		initialValues.put("stickerTagsArr", gson);
		initialValues.put("extra_json", extraJson);
		
		initialValues.put("rotateDegree", rotateDegree);
		
		initialValues.put("video_file_640", video_file_640);
		initialValues.put("video_file_480", video_file_480);
		
		
		initialValues.put("localVideoPath", localVideoPath);
		initialValues.put("localVideoThumbnailPath", localVideoThumbnailPath);
		initialValues.put("videoTokenId", videoTokenId);
		initialValues.put("localVideoWidth", localVideoWidth);
		initialValues.put("localVideoHeight", localVideoHeight);
		initialValues.put("localVideoDuration", localVideoDuration);
		initialValues.put("localVideoCompressLevel", localVideoCompressLevel);
		initialValues.put("localVideoSize", localVideoSize);
		initialValues.put("localVideoExtra", localVideoExtra);

		return initialValues;
	}
   
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public boolean isLocalRecord() {
		// A picid of 0 marks a local record; any other value, including a negative one, does not.
		return picid == 0;
	}
	@Override
	public boolean isShaodwLocalFile() {
		// True only for a positive picid that still has a non-empty localPath.
		return picid > 0 && localPath != null && localPath.length() > 0;
	}
	/**
	 * Case by case: picid 0 gives true. A nonzero picid with localRecordId 0 gives false. A null
	 * or empty pictime gives true. An empty timestamp gives false. Otherwise the result is true
	 * only when the first 19 characters differ. Both strings must then be at least 19 characters
	 * long, or subSequence throws StringIndexOutOfBoundsException.
	 */
	public boolean isUserTimestamp(){
		boolean b = true;
		if(picid != 0){
			if(localRecordId == 0)
				b = false;
			else if(pictime != null && !pictime.equals("")){
				if(timestamp != null && !timestamp.equals("")){
					CharSequence pictimePrefix = pictime.subSequence(0, 19);
					CharSequence timestampPrefix = timestamp.subSequence(0, 19);
					b = !pictimePrefix.equals(timestampPrefix);
				} else
					b = false;
			}
		}
		return b;
	}
	/**
	 * Stores destTime as pictime and derives timestamp from it with StringUtil.getTime in a fixed
	 * GMT+08:00 zone. Any other field that depends on timestamp is not refreshed.
	 */
	public void setRecordTime(String destTime){
		this.pictime = destTime;
		this.timestamp = StringUtil.getTime(TimeZone.getTimeZone("GMT+0800"), pictime);
	}
	/**
	 * Prefers pictime, falls back to timestamp and replaces every dot with a dash, so a value
	 * shaped yyyy.MM.dd HH:mm:ss becomes yyyy-MM-dd HH:mm:ss. Returns "" when both are null or
	 * empty.
	 */
	public String getSetDateTimeForRequest(){
		String ret = "";
		if(pictime != null && pictime.length() > 0)
			ret= pictime.replace(".", "-");
		else if(timestamp != null && timestamp.length() > 0)
			ret= timestamp.replace(".", "-");
		return ret;
	}

	public TourSectionHeader helperTourSectionHeader = null;	
	public boolean helperIsTeamTour = false;
	
	/**
	 * 编辑角色 1:ownerId与userId相同, 2:记录无作者, 3:记录作者为userId, 0:其他
	 */
	protected int helperEditRole = -1;
	/**
	 * Computes the role once and caches it in helperEditRole, where -1 means not yet computed.
	 * Later calls return the first result even when given different ids. Example: ownerId 5 and
	 * userId 5 give 1. With ownerId 5 and userId 7, owner.userid 7 gives 3, another owner gives 0
	 * and no owner gives 2.
	 */
	public int getHelperEditRole(long ownerId, long userId) {
		if(helperEditRole == -1)
			setEditRole(ownerId, userId);
		return helperEditRole;
	}
	private void setEditRole(long ownerId, long userId) {
		// Parses gsonOwner when needed, so a JSON-only owner is seen before the role is chosen.
		if(owner == null)
			getOwner();
		if(ownerId == userId)
			helperEditRole = 1;
		else {
			if(owner == null)
				helperEditRole = 2;
			else if(owner.userid == userId)
				helperEditRole = 3;
			else 
				helperEditRole = 0;
		}
	}
	
	public int helperExifRotate = -1;
	
	/**
	 * 编辑时的临时使用的图片在数组中的索引位置
	 */
	public int indexInEditArray = -1; 
	
	public boolean isEditAddPhoto = false;
	
	public long helperPicId = 0;
	
	@Override
	public List<StickerTag> getStickerTags(){
		List<StickerTag> ret = null;
		if(localRecordId > 0){//本地文件
			ret = stickerTagsToArr();
		}else{
			if(stickerTagsArr == null)
				getStickerTagsArr();
			if(stickerTagsArr == null)
				ret = new ArrayList<StickerTag>();
			else
				ret = Arrays.asList(stickerTagsArr);
		}
		return ret;
	}
	
	private List<StickerTag> stickerTagsToArr(){
		List<StickerTag> ret = null;
		if (stickerTags != null && stickerTags.length() != 0) {
            // The separator is a regular expression with the asterisk escaped to match literally.
            // A string "a<sep>b" yields two tags named a and b.
            String[] ts = stickerTags.split("117go!#\\*");
            if (ts != null && ts.length != 0){
            	ret = new ArrayList<StickerTag>();
				for(String tag : ts){
					StickerTag stickerTag = new StickerTag();
					stickerTag.setName(tag);
					ret.add(stickerTag);
				}
            }
		}
		// Returns null, not an empty list, when stickerTags is null or empty.
		return ret;
	}

	@Override
	public boolean hasVideo(){
		return  video_file_640 != null && !video_file_640.trim().equals("")  
				|| video_file_480 != null && !video_file_480.trim().equals("") 
				|| localVideoPath != null && !localVideoPath.equals("");
	}

	public String logInfo(){
		return  "id="+picid+",lid="+localRecordId;
	}

	@Override
	public void shareBy(IShareProcessor processor) {
		// Hands this record to the processor, so overload selection sees BaseRecord as the static
		// type.
		processor.share(this);
	}

	public String getRecordId() {
		return String.valueOf(picid);
	}

	public String getRecordTourId() {
		// Returns tourid as decimal text.
		return !TextUtils.isEmpty(String.valueOf(tourid)) ? String.valueOf(tourid) : "";
	}

	public String getLocalRecordId() {
		// Returns UUID2, not localRecordId. A null UUID2 yields the text "null".
		return String.valueOf(UUID2);
	}

	public String getLocalTourId() {
		// Returns localTourId only when picid is 0, and an empty string otherwise.
		return isLocalRecord() ? String.valueOf(localTourId) : "";
	}

}
