/*
 * Holds one travel record (a picture, a video, words or a location inside a tour) and converts it
 * to each form the app needs: ContentValues rows for two database tables, a Parcel, and the image,
 * thumbnail, video or static-map URL to display. Several nested objects (owner, exif, product,
 * sticker tags) are kept both as fields and as JSON strings in the gson* fields, and the getters
 * parse the string into the field on first use. Kind checks such as isWordRecord and
 * isLocationRecord depend on hasPic, hasVideo and the location, and they choose which URL branch
 * is used. writeToParcel and CREATOR.createFromParcel must read and write fields in the same
 * order.
 */
package com.dallarel.data.feed;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

import com.dallarel.app.module.discoversticker.data.IImageCellData;
import com.dallarel.app.module.discoversticker.data.IRecord;
import com.dallarel.app.module.fulltour.TourSectionHeader;
import com.dallarel.app.module.sharing.IShareObj;
import com.dallarel.app.module.sharing.IShareProcessor;
import com.dallarel.app.service.SvnApi;
import com.dallarel.config.AccountConfig;
import com.dallarel.config.AppConfig;
import com.dallarel.config.ThumbSizeConfig;
import com.dallarel.data.Comment;
import com.dallarel.data.ExifPair;
import com.dallarel.data.POI_info;
import com.dallarel.data.SimpleUser;
import com.dallarel.data.WeatherInfo;
import com.dallarel.data.map.google.CheckinLoc;
import com.dallarel.data.sticker.StickerTag;
import com.dallarel.util.EmojiUtil;
import com.dallarel.util.MapHelper;
import com.dallarel.util.PicUrlUtil;
import com.dallarel.util.debug.Dbg;
import com.tornerex.lib.util.GsonUtil;
import com.tornerex.lib.util.device.DeviceConfig;
import com.tornerex.lib.util.text.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

public class Record extends BaseFeed implements Parcelable, IImageCellData, IRecord, IShareObj{
	/**
	 * Server id of the record. A value of 0 marks a record not yet uploaded, which is how
	 * isLocalRecord, isUserTimestamp and isTheSameRecord tell local records from online ones.
	 */
	public long picid;
	public int pcolor;
	public String picfile;
	public String picdomain;
	public int picw, pich;
	
	public String timestamp;
	public long mtime;
	public String tourtitle;
	public long tourid;
	public String tourOwnerId;
	/** 记录的标签, 多个以'|'分隔 */
	public String tag;

	private String tourUUID;//本地创建的tour在未发送到服务器之前使用
	/**
	 * ID_Tour built and refreshed by getTourId from tourid and tourUUID.
	 */
	private ID_Tour tourID;
	/**
	 * ID_Record built and refreshed by getID from picid and UUID2.
	 */
	private ID_Record ID;
	
	/**
	 * Client-side unique id. The no-arg constructor fills it with a random UUID, and it is written
	 * to the "UUID" column and to the Parcel.
	 */
	public String UUID2;
	
	@Deprecated
	public long localTourId;//local tour id，默认为0；LocalRecord.localTourId值为对应localTour的localId；OnlineRecord.localTourId为发送记录成功后为LocalTour.localId。
	
	// record 本地集合改造 ,在本地获取 localTour ，localRecord 时用到
	public long localRecordId ;//本地创建record的id，未上传成功时为0，上传成功后，为LocalRecord.id；OnlineRecord.localRecordId：默认值为0
	public int state;//LocalRecord使用
	public String localPath; //本机的地址
	
	public long localMTime;
	public int localState; //LocalRecord使用
	
	/**
	 * Written to the Parcel as 1 or 0. The isLocalRecord() method does not read this field; it
	 * tests picid instead.
	 */
	protected boolean isLocalRecord = false;
	public CheckinLoc location;
	public int cntcmt;
	public Comment[] comments;
	public String words;
	public boolean isMyFav;
	public boolean isLiked;
	public int likeCnt;
	public boolean shareSina;
	public boolean shareQq;
	public boolean shareWx;
	
	public static final int RECORD_TYPE_PIC = 0;
	public static final int RECORD_TYPE_WORD = 1;
	public static final int RECORD_TYPE_LOCATION = 2;
	public static final int RECORD_TYPE_GROUP = 3;
	public static final int RECORD_TYPE_CNT = 4;
	
	public static final int VIDEO_COMPRESS_ORIGINAL = 0;
	public static final int VIDEO_COMPRESS_HIGH = 1;
	public static final int VIDEO_COMPRESS_NORMAL = 2;
	
	public static final int RECORD_SHOW_AUTO = 0;
	public static final int RECORD_SHOW_SMALL = 1;
	public static final int RECORD_SHOW_NORMAL = 2;

	public static final int RECORD_MANUAL_AUTO = 0;
	public static final int RECORD_MANUAL_SMALL = 1;
	public static final int RECORD_MANUAL_NORMAL = 2;
	
	/**
	 * Cached result of setEditRole. -1 means not computed yet; the values 0 to 3 are set there.
	 */
	protected int helperEditRole = -1;

	public static final int TAG_OTHER = 1;
	public static final int TAG_SCENE = 2;
	public static final int TAG_FOOD = 4;
	public static final int TAG_HOTEL = 5;
	public static final int TAG_PHOTO = 6;
	public static final int TAG_WORD = 7;
	public static final int TAG_LOCATION = 8;
	public static final int TAG_SHOPPING = 9;
	public static final int TAG_ENTERTAINMENT = 10;

	public int isPrivate;


	public String lastedit, dispCity, dispDest;
	
	/**
	 * local flag
	 * 0 自动排版 default
	 * 1 小图
	 * 2 大图
	 */
	public int showState2;
	/**
	 * 0 自动排版，default
	 * 1 小图
	 * 2 大图
	 */
	public int manualState;
	public String pictime;
	
	/**
	 * 新的封面分类
	 * TAG_OTHER = 1;
	 * TAG_SCENE = 2;
	 * TAG_FOOD = 4;
	 * TAG_HOTEL = 5;
	 * TAG_PHOTO = 6;
	 * TAG_WORD = 7;
	 * 地理位置: 8 
	 */
	public int picTag;

	public long sticker_id;
	public int isSticker;
	protected ExifPair[] exif;
	protected TaoProduct product;

	public String exifTitle;

	public String stickerTags;
	protected StickerTag[] stickerTagsArr;

	public String extraJson;

	/**
	 * Separator between names in stickerTags. stickerTagsToArr splits on a regex-escaped copy of
	 * this text, so the two must stay in step.
	 */
	static final String TAG_SPLITER = "117go!#*";

	public String uploadFileMd5;//用以记录文件md5值

	public int rotateDegree;

	public String video_file_640;
	public String video_file_480;
	public String localVideoPath;//本地添加者使用
	public String localVideoThumbnailPath;//本地生成缩略图的地方
	public String videoTokenId;//该条Record绑定的视频TokenID
	public int localVideoWidth;//视频宽
	public int localVideoHeight;//视频高
	public long localVideoDuration;//视频时长 单位毫秒
	public int localVideoCompressLevel;//本地视频压缩状态 原图 高清 普通
	public long localVideoSize;//本地视频的大小
	public String localVideoExtra;

	/**
	 * -1 until an upload id is assigned.
	 */
	public int uploadId = -1;
	public int uplodaState = 0;

	protected SimpleUser owner;
	
	/**
	 * Each record made this way gets a new random UUID2. createFromParcel also uses this
	 * constructor and then overwrites UUID2 with the value it reads.
	 */
	public Record() {
		super();
		UUID2 = UUID.randomUUID().toString();
	}
	
	/**
	 * Uses the given string as UUID2 without generating one.
	 */
	public Record(String uid) {
		super();
		UUID2 = uid;
	}

	/**
	 * Sets picTag from the location's helperPoiType. When there is no location, or the type is -1,
	 * picTag is left unchanged; for example, type 4 gives TAG_FOOD.
	 */
	public void setPoiTagForBatchEdit() {
		if(location != null && location.helperPoiType != -1) {
			picTag = getRecordTypeFromPoiType(location.helperPoiType);
		}
	}
	
	/**
	 * Lazily parses gsonProduct into product on the first call. If gsonProduct is empty the result
	 * is null and the next call tries again.
	 */
	public TaoProduct getProduct(){
		if(product != null){
			return product;
		}else{
			if(!StringUtil.isEmpty(gsonProduct)){
				product = SvnApi.fromGson(gsonProduct, TaoProduct.class);
			}
		}
		return product;
	}
	
	/**
	 * Same lazy pattern as getProduct: exif wins if already set, else gsonExif is parsed once into
	 * an ExifPair array.
	 */
	public ExifPair[] getExif(){
		if(exif != null){
			return exif;
		}else{
			if(!StringUtil.isEmpty(gsonExif)){
				exif = SvnApi.fromGson(gsonExif, ExifPair[].class);
			}			
		}
		return exif;
	}
	
	/**
	 * Returns owner, parsing gsonOwner into a SimpleUser the first time it is needed. setEditRole
	 * calls this before comparing user ids.
	 */
	public SimpleUser getOwner(){
		if(owner != null){
			return owner;
		}else{
			if(!StringUtil.isEmpty(gsonOwner)){
				owner = SvnApi.fromGson(gsonOwner, SimpleUser.class);
			}
		}
		return owner;
		
	}
	
	/**
	 * Parses gsonStickerTag into stickerTagsArr on first use. setStickerTagsArr replaces the array
	 * without changing gsonStickerTag.
	 */
	public StickerTag[] getStickerTagsArr(){
		if(stickerTagsArr != null){
			return stickerTagsArr;
		}else{
			if(!StringUtil.isEmpty(gsonStickerTag)){
				stickerTagsArr = SvnApi.fromGson(gsonStickerTag, StickerTag[].class);
			}			
		}
		return stickerTagsArr;
	}

	public POI_info poi;

	public WeatherInfo weather;


	/**
	 * Per-instance view state. It is not written to the Parcel, so a record read from a Parcel
	 * starts with a fresh Helper.
	 */
	public Helper helper = new Helper();

	public SpannableString helperForRecordWords;//word 转表情


	/**
	 * Display-time values kept next to the record; indexInEditArray and exifRotate start at -1,
	 * meaning not set.
	 */
	public class Helper {
		public int	dayDistance = 0; // 时差
		public int	indexInArray;
		public int indexInEditArray = -1;
		public boolean isTeamTour = false;
		public int exifRotate = -1;
		public TourSectionHeader tourSectionHeader = null;

	}

	/**
	 * Returns localState, the field LocalRecord uses.
	 */
	public int getRecordState() {
		return localState;
	}

	/**
	 * Two online records match by picid alone. Two records with picid 0 match by localRecordId,
	 * which must be positive. For example, picids 5 and 5 match, while picid 5 against picid 0
	 * does not match even if localRecordId is equal.
	 */
	public boolean isTheSameRecord(Record record) {
		if(record != null) {
			if(record.picid > 0 && record.picid == this.picid){
				return true;
			} else if(record.picid == 0 && this.picid == 0
					&& record.localRecordId > 0 && record.localRecordId == this.localRecordId) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Builds the row for the shadow table of online records. Unlike getContentValuesLocal it has
	 * no local id, local state, path or share flags, and it takes cityid from location.city with
	 * -1 as the fallback.
	 */
	@Deprecated
	public ContentValues getContentValuesShadow() {
		ContentValues cv=new ContentValues();
		
		cv.put("picid", this.picid);

		cv.put("mTime", this.mtime);
		
		cv.put("picfile", this.picfile);
		
		cv.put("words", this.words);
		
		cv.put("tourId", this.tourid);
		
		cv.put("time", this.timestamp);
		
		cv.put("likeCnt", this.likeCnt);
		cv.put("isLiked", this.isLiked?1:0);
		cv.put("tag", this.tag==null?"":this.tag);
		cv.put("isPrivate", this.isPrivate);
		
		// Without a location, coordinates become AppConfig.NO_LOCATION and the text columns become
		// "", so every column is still present in the row.
		if (this.location!=null){
			cv.put("lat", this.location.lat);
			cv.put("lng", this.location.lng);
			cv.put("latE", this.location.latE);
			cv.put("lngE", this.location.lngE);
			cv.put("sensor", this.location.sensor);
			cv.put("poi", this.location.poi == null ? "" : (this.location.poi.name == null ? "" : this.location.poi.name));
			cv.put("newpoiid", this.location.newpoiid==null?"":this.location.newpoiid);
			cv.put("sid", this.location.sceneryid);
			// A location without city data stores -1 ids and empty names rather than leaving those
			// columns out.
			if(this.location.city == null) {
				cv.put("cityid", -1);
				cv.put("localityid", -1);
				cv.put("country", "");
				cv.put("province", "");
				cv.put("city", "");
				cv.put("district", "");
			} else {
				cv.put("cityid", this.location.city.cityid);
				cv.put("localityid", this.location.city.localityid);
				cv.put("country", this.location.city.country);
				cv.put("province", this.location.city.province);
				cv.put("city", this.location.city.city);
				cv.put("district", this.location.city.district);
			}
			if(this.location.poi != null) {
				cv.put("poi_name", this.location.poi.name);
				cv.put("poi_address", this.location.poi.address);
			} else {
				cv.put("poi_name", "");
				cv.put("poi_address", "");
			}
		}else{
			cv.put("lat", AppConfig.NO_LOCATION);
			cv.put("lng", AppConfig.NO_LOCATION);
			cv.put("latE", AppConfig.NO_LOCATION);
			cv.put("lngE", AppConfig.NO_LOCATION);
			cv.put("sensor", 0);
			cv.put("poi", "");
			cv.put("cityid", -1);
			cv.put("localityid", -1);
			cv.put("country", "");
			cv.put("province", "");
			cv.put("city", "");
			cv.put("district", "");
			cv.put("newpoiid", "");
			cv.put("sid", "");
			cv.put("poi_name", "");
			cv.put("poi_address", "");
		}
		
		// owner is read from the field here, not through getOwner, so an owner held only in
		// gsonOwner is stored as "".
		if(this.owner == null) {
			cv.put("owner", "");
		} else {
			String ownerJson = GsonUtil.toGson(this.owner);
			cv.put("owner", ownerJson);
		}
		cv.put("UUID", this.UUID2);
		cv.put("picw", this.picw);
		cv.put("pich", this.pich);
		
		cv.put("showState2", this.showState2);
		cv.put("manualState", this.manualState);
		cv.put("pictime", pictime);
		cv.put("picdomain", this.picdomain);
		cv.put("picTag", this.picTag);
		
		cv.put("isSticker", this.isSticker);
		cv.put("sticker_id", this.sticker_id);
		// The exif column is set to "" when serialization returns null, while taoProduct and
		// stickerTagsArr are stored as returned.
		String exif = SvnApi.toGson(this.exif);
		if(exif == null)
			exif = "";
		cv.put("exif", exif);	
		String product = SvnApi.toGson(this.product);
		cv.put("taoProduct", product);
		cv.put("exifTitle",  this.exifTitle);
		
		cv.put("stickerTags", this.stickerTags);
		cv.put("stickerTagsArr", SvnApi.toGson(this.stickerTagsArr));
		cv.put("extra_json", this.extraJson);
		
		cv.put("rotateDegree", this.rotateDegree);
		cv.put("video_file_640", this.video_file_640);
		cv.put("video_file_480", this.video_file_480);
		cv.put("localVideoPath", this.localVideoPath);
		cv.put("localVideoThumbnailPath", this.localVideoThumbnailPath);
		cv.put("videoTokenId", this.videoTokenId);
		cv.put("localVideoWidth", this.localVideoWidth);
		cv.put("localVideoHeight", this.localVideoHeight);
		cv.put("localVideoDuration", this.localVideoDuration);
		cv.put("localVideoCompressLevel", this.localVideoCompressLevel);
		cv.put("localVideoSize", this.localVideoSize);
		cv.put("localVideoExtra",  this.localVideoExtra);
		
		return cv;
	}
	
	/**
	 * Builds the row for the local-record table. It adds localRecordId, localMTime, localState,
	 * localTourId, localPath and the three share flags as 0 or 1 to the columns written by the
	 * shadow row.
	 */
	@Deprecated
	public ContentValues getContentValuesLocal() {
		ContentValues cv=new ContentValues();

		cv.put("picid", this.picid);
		cv.put("localRecordId", this.localRecordId);
		cv.put("mTime", this.mtime);
		cv.put("localMTime", this.localMTime);
		cv.put("localState", this.localState);
		cv.put("picfile", this.picfile);
		cv.put("words", this.words);
		cv.put("tourId", this.tourid);
		cv.put("localTourId", this.localTourId);
		cv.put("time", this.timestamp);
		cv.put("likeCnt", this.likeCnt);
		cv.put("isLiked", this.isLiked?1:0);
		cv.put("tag", this.tag==null?"":this.tag);
		cv.put("isPrivate", this.isPrivate);

		// Here cityid is location.cityid as a string ("" if null), poi is location.poiName, and
		// each city name falls back to "" when location.city or that name is null.
		if (this.location!=null){
			cv.put("lat", this.location.lat);
			cv.put("lng", this.location.lng);
			cv.put("latE", this.location.latE);
			cv.put("lngE", this.location.lngE);
			cv.put("sensor", this.location.sensor);
			cv.put("poi", this.location.poiName);
			cv.put("cityid",  this.location.cityid==null?"":this.location.cityid);
			cv.put("localityid",  this.location.localityid);
			cv.put("country", this.location.city==null||this.location.city.country==null?"":this.location.city.country);
			cv.put("province", this.location.city==null||this.location.city.province==null?"":this.location.city.province);
			cv.put("city", this.location.city==null||this.location.city.city==null?"":this.location.city.city);
			cv.put("district", this.location.city==null||this.location.city.district==null?"":this.location.city.district);
			cv.put("newpoiid", this.location.newpoiid==null?"":this.location.newpoiid);
			cv.put("sid", this.location.sceneryid);
			if(this.location.poi != null) {
				cv.put("poi_name", this.location.poi.name);
				cv.put("poi_address", this.location.poi.address);
			} else {
				cv.put("poi_name", "");
				cv.put("poi_address", "");
			}
		}else{
			cv.put("lat", AppConfig.NO_LOCATION);
			cv.put("lng", AppConfig.NO_LOCATION);
			cv.put("latE", AppConfig.NO_LOCATION);
			cv.put("lngE", AppConfig.NO_LOCATION);
			cv.put("sensor", 0);
			cv.put("poi", "");
			cv.put("cityid", "");
			cv.put("localityid", -1);
			cv.put("country", "");
			cv.put("province", "");
			cv.put("city", "");
			cv.put("district", "");
			cv.put("newpoiid", "");
			cv.put("sid", "");
			cv.put("poi_name", "");
			cv.put("poi_address", "");
		}

		// Uses the owner field directly; a null owner becomes "" in the column.
		if (this.owner==null){
			cv.put("owner", "");
		}else{
			String owner = GsonUtil.toGson(this.owner);
			cv.put("owner", owner);
		}

		cv.put("localPath", this.localPath);
		cv.put("UUID", this.UUID2);
		cv.put("picw", this.picw);
		cv.put("pich", this.pich);
		cv.put("shareSina",  this.shareSina?1:0);
		cv.put("shareQq",  this.shareQq?1:0);
		cv.put("shareWx",  this.shareWx?1:0);

		cv.put("showState2", this.showState2);
		cv.put("manualState", this.manualState);
		cv.put("pictime", this.pictime);
		cv.put("picdomain", this.picdomain);
		cv.put("picTag", this.picTag);

		cv.put("isSticker", this.isSticker);
		cv.put("sticker_id", this.sticker_id);
		String exif = SvnApi.toGson(this.exif);
		if(exif == null)
			exif = "";
		cv.put("exif", exif);	
		String product = SvnApi.toGson(this.product);
		cv.put("taoProduct", product);
		cv.put("exifTitle",  this.exifTitle);
		
		cv.put("stickerTags", this.stickerTags);
		cv.put("stickerTagsArr", SvnApi.toGson(this.stickerTagsArr));
		cv.put("extra_json", this.extraJson);
		cv.put("rotateDegree", this.rotateDegree);
		
		cv.put("video_file_640", this.video_file_640);
		cv.put("video_file_480", this.video_file_480);
		cv.put("localVideoPath", this.localVideoPath);
		cv.put("localVideoThumbnailPath", this.localVideoThumbnailPath);
		cv.put("videoTokenId", this.videoTokenId);
		cv.put("localVideoWidth", this.localVideoWidth);
		cv.put("localVideoHeight", this.localVideoHeight);
		cv.put("localVideoDuration", this.localVideoDuration);
		cv.put("localVideoCompressLevel", this.localVideoCompressLevel);
		cv.put("localVideoSize", this.localVideoSize);
		cv.put("localVideoExtra",  this.localVideoExtra);
		
		return cv;
	}

	/**
	 * No file descriptors are written, so no content flags are reported.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the fields in a fixed order that createFromParcel reads back one for one. Adding or
	 * moving a field here needs the same change there, or every later value is read into the wrong
	 * field. This method writes no superclass state, and fields such as mtime, localTourId, poi
	 * and weather are not written.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(picid);
		dest.writeLong(tourid);
		dest.writeString(picfile);
		dest.writeInt(this.pcolor);
		dest.writeString(timestamp);
		dest.writeString(words);
		dest.writeInt(cntcmt);
		dest.writeInt(likeCnt);
		dest.writeInt(isLiked?1:0);
		dest.writeInt(isMyFav?1:0);
		// Booleans travel as ints, 1 for true and 0 for false.
		if(isLocalRecord) {
			dest.writeInt(1);
		} else {
			dest.writeInt(0);
		}
		dest.writeString(localPath);
		dest.writeParcelable(owner, flags); 
		dest.writeParcelable(location, flags); 
		// A null tourtitle becomes "", so the receiving side never sees it as null.
		dest.writeString(tourtitle == null ? "" : tourtitle);
		dest.writeString(this.tourOwnerId);
		
		dest.writeLong(localRecordId);
		dest.writeLong(localMTime);
		dest.writeInt(localState);
		dest.writeString(tourUUID);
		
		dest.writeInt(shareSina? 1 : 0);
		dest.writeInt(shareQq? 1 : 0);
		dest.writeInt(shareWx? 1 : 0);
		dest.writeString(tag);
		dest.writeInt(isPrivate);
		dest.writeString(UUID2);
		dest.writeInt(picw);
		dest.writeInt(pich);
		dest.writeInt(showState2);
		dest.writeInt(manualState);
		dest.writeString(pictime);
		dest.writeString(picdomain);
		dest.writeInt(picTag);
		dest.writeInt(isSticker);
		dest.writeLong(sticker_id);
		dest.writeTypedArray(exif, flags);
		dest.writeParcelable(product, flags);
		dest.writeString(exifTitle);
		dest.writeString(stickerTags);
		// stickerTagsArr goes through the Parcel as a JSON string and is parsed back with
		// SvnApi.fromGson on read.
		dest.writeString(SvnApi.toGson(stickerTagsArr));
		dest.writeString(extraJson);
		dest.writeInt(rotateDegree);
		
		dest.writeString(video_file_640);
		dest.writeString(video_file_480);
		dest.writeString(localVideoPath);
		dest.writeString(localVideoThumbnailPath);
		dest.writeString(videoTokenId);
		dest.writeInt(localVideoWidth);
		dest.writeInt(localVideoHeight);
		dest.writeLong(localVideoDuration);
		dest.writeInt(localVideoCompressLevel);
		dest.writeLong(localVideoSize);
		dest.writeString(localVideoExtra);
		// The four backing JSON strings are written last and read last, so the lazy getters work
		// on the receiving side too.
		dest.writeString(gsonExif);
		dest.writeString(gsonOwner);
		dest.writeString(gsonProduct);
		dest.writeString(gsonStickerTag);
	}

	/**
	 * A record counts as local while it has no server picid.
	 */
	public boolean isLocalRecord(){
		return picid == 0;
	}
	/**
	 * True for an uploaded record (picid > 0) that still has a non-empty local file path; the URL
	 * getters then use the local path.
	 */
	public boolean isShaodwLocalFile(){
		return picid > 0 && localPath != null && localPath.length() > 0;
	}
								 
	/**
	 * Decides whether the record time was set by the user rather than taken from the picture.
	 * Local records answer true, and online records without localRecordId answer false. An empty
	 * pictime gives true and an empty timestamp gives false; otherwise only the first 19
	 * characters of pictime and timestamp are compared, and the answer is false when they are
	 * equal.
	 */
	public boolean isUserTimestamp(){
		if(picid == 0){
			return true;
		}

		if(localRecordId == 0){
			return false;
		}

		if(null == pictime || pictime.equals("")){
			return true;
		}
		
		if(null == timestamp || timestamp.equals("")){
			return false;
		}
		
		if(pictime
				.subSequence(0, 19)
				.equals(timestamp.subSequence(0, 19))){
			return false;
		}
		
		return true;
	}
	
	/**
	 * Stores the given time in pictime and derives timestamp from it with StringUtil.getTime in
	 * the fixed GMT+08:00 zone.
	 */
	public void setRecordTime(String timeWithTimeZone) {
		pictime = timeWithTimeZone;
		timestamp = StringUtil.getTime(TimeZone.getTimeZone("GMT+0800"), pictime);
	}
	
	/**
	 * Prefers pictime, then timestamp, turning every '.' into '-'; it returns "" when both are
	 * empty or null.
	 */
	public String getSetDateTimeForRequest() {
		if(pictime != null && pictime.length() > 0) {
			return pictime.replace(".", "-");
		} else if(timestamp != null && timestamp.length() > 0) {
			return timestamp.replace(".", "-");
		} else {
			return "";
		}
	}
	
	/**
	 * Computes the role once and returns the cached value afterwards, so later calls with other
	 * user ids get the first answer.
	 */
	public int getHelperEditRole(long createUserId, long  editUserId) {
		if(helperEditRole == -1) {
			setEditRole(createUserId, editUserId);
		}
		return helperEditRole; 
		
	}
	
	/** set editRole */
	private void setEditRole(long createUserId, long editUserId) {
		if(owner == null) {
			getOwner();
		}
		
		// The order of checks matters: creator equals editor gives 1 even when the owner is
		// unknown, a missing owner gives 2, owner equal to editor gives 3, and anything else gives
		// 0.
		if(createUserId == editUserId) {
			helperEditRole = 1;
		} else if(owner == null) {
			helperEditRole = 2;
		} else if(owner.userid == editUserId) {
			helperEditRole  = 3;
		} else {
			helperEditRole = 0;
		}
	}
	
	
	/**
	 * Local records (localRecordId > 0) rebuild tags from the stickerTags string and can return
	 * null when it is empty. Other records use the parsed stickerTagsArr and return an empty list
	 * when there is none.
	 */
	public List<StickerTag> getStickerTags() {
		if (localRecordId > 0) {
			return stickerTagsToArr();
		} else {
			if (stickerTagsArr == null) {
				getStickerTagsArr();
			}
			return stickerTagsArr == null ? new ArrayList<StickerTag>() : Arrays.asList(stickerTagsArr);
		}
		
	}
	
	/**
	 * Each piece between separators becomes a StickerTag with only its name set. For example, two
	 * names joined by TAG_SPLITER give a list of two tags.
	 */
	private List<StickerTag> stickerTagsToArr() {
		if (stickerTags == null || stickerTags.length() == 0) {
			return null;
		}
		// TAG_SPLITER 按正则转义后的形式
		String[] ts = stickerTags.split("117go!#\\*");
		// An empty stickerTags string returns null here instead of an empty list.
		if (ts == null || ts.length == 0) {
			return null;
		}
		List<StickerTag> tagList = new ArrayList<StickerTag>();
    	for (String tag : ts) {
    		StickerTag stickerTag = new StickerTag();
    		stickerTag.setName(tag);
    		tagList.add(stickerTag);
    	}	
		return tagList;
	}

	/**
	 * Server video fields are trimmed before the emptiness check, but localVideoPath is not, so a
	 * path made only of spaces still counts as a video.
	 */
	public boolean hasVideo() {
		if (video_file_640 != null && ! video_file_640.trim().equals("") ) {
			return true;
		}
		
		if (video_file_480 != null && ! video_file_480.trim().equals("") ) {
			return true;
		}

		if (localVideoPath != null && ! localVideoPath.equals("") ) {
			return true;
		}

		return false;
	}
	
	/**
	 * Picks the first usable source in the order 640 file, 480 file, then local path, and returns
	 * null when none is set.
	 */
	public String getGalleryVideoUrl() {
		String videoUrl = null;
		if(video_file_640 != null && ! video_file_640.trim().equals("")) {
			videoUrl =  video_file_640;
		} else {
			if(video_file_480 != null && ! video_file_480.trim().equals("")) {
				videoUrl = video_file_480;
			} else {
				if (localVideoPath != null && !localVideoPath.equals("")) {
					videoUrl = localVideoPath;
				}
			}
		}
		return videoUrl;
	}

	/**
	 * Short id string for logs; for example, picid 12 with localRecordId 0 gives "id=12,lid=0".
	 */
	public String logInfo() {
		return "id=" + picid + ",lid=" + localRecordId;
	}

	@Override
	public void shareBy(IShareProcessor processor) {
		processor.share(this);
	}

	//gson相关，序列化到数据库时使用的备用json字段
	public String gsonExif;
	public String gsonOwner;
	public String gsonProduct;
	public String gsonStickerTag;
	/**
	 * Database id columns use "" instead of 0 for an unset id. getTourId refreshes the ID object
	 * first, so the value follows the current tourid.
	 */
	public String getDbRecordTourId(){
		return getTourId().getId()==0?"":String.valueOf(getTourId().getId());
	}
	public String getDbLocalTourId(){
		return TextUtils.isEmpty(getTourId().getUUID())?"":getTourId().getUUID();
	}
	/**
	 * Same rule for the record: a picid of 0 becomes "", and the UUID column comes from UUID2.
	 */
	public String getDbRecordId(){
		return getID().getId()==0?"":String.valueOf(getID().getId());
	}
	public String getDbLocalRecordId(){
		return TextUtils.isEmpty(getID().getUUID())?"":getID().getUUID();
	}
	/**
	 * Returns only the first of the '|'-separated tags: "a|b" gives "a", and a null tag gives
	 * null.
	 */
	public String getTagForV4(){
		return tag == null ? null : tag.split("\\|")[0];
	}

	/**
	 * A record with neither picture nor video counts as a location record if it has a location;
	 * otherwise isWordRecord is true. The two checks never both hold.
	 */
	public boolean isLocationRecord() {
		//点滴记录有地点但无图片或视频时，算地图记录
		return !this.hasVideo() && !this.hasPic() && this.helperHasLocation();
	}
	
	public boolean isWordRecord() {

		return !this.hasVideo() && !this.hasPic() && !this.helperHasLocation();
	}
	
	/**
	 * The gallery map is 1.5 times the screen size, so a 1080 by 1920 screen asks for 1620 by
	 * 2880. The URL is built once and kept in mapUrlGallery, so later location changes are not
	 * reflected.
	 */
	public String getLocationMapUrlGallery() {
		if(mapUrlGallery == null) {
			int gWidth = (int) (DeviceConfig.getScreenWidth() * 1.5);
			int gHeight = (int) (DeviceConfig.getScreenHeight() * 1.5);
			mapUrlGallery = MapHelper.getStaticMapFromGoogle2ForSinglePoint(
					location.lat, location.lng, gWidth, gHeight, 
					1874);
		}
		return mapUrlGallery;
	}

	/**
	 * Builds the inline map URL once, at full screen width and 90 dp high, and keeps it in mapUrl.
	 */
	public String getLocationMapUrl() {
		if(mapUrl == null) {
			int mWidth = DeviceConfig.getScreenWidth();
			// 90 dp converted to pixels: a density of 3 gives 270.
			int mHeight = (int) (90 * DeviceConfig.getDensity()) ;
			mapUrl = MapHelper.getStaticMapFromGoogle2ForSinglePoint(
					location.lat, location.lng, mWidth, mHeight, 
					1874);
		}
		Dbg.log(Dbg.SCOPE.TEST, "getLocationMapUrl " + mapUrl);
		return mapUrl;
	}

	/**
	 * URL caches filled on first call by the map getters; a null value means not built yet.
	 */
	private String mapUrl = null;
	private String mapUrlSmall = null;
	private String mapUrlGallery = null;
	public int helperWidthForUrl = 0; // 0使用SCREENWIDTH ，其他使用该宽


	/**
	 * A manualState of RECORD_MANUAL_AUTO (0) counts as a grouped record.
	 */
	public boolean isGroup() {
		return manualState == RECORD_MANUAL_AUTO;
	}

	public void setRecordGroup() {
		manualState = RECORD_MANUAL_AUTO;
	}

	/**
	 * Sets both the manual and the display state to normal, keeping the two fields consistent.
	 */
	public void setRecordNormal() {
		manualState = RECORD_MANUAL_NORMAL;
		showState2 = RECORD_SHOW_NORMAL;
	}

	/**
	 * Empty string unless there is a location that hasLocation accepts and that has a POI.
	 */
	public String helperGetPoiName() {
		return location == null || ! location.hasLocation() || location.poi == null ? "" : location.poi.name;
	}

	public String helperGetDisplayCity() {
		return location == null || ! location.hasLocation() ? "" : location.getDisplayString("位置");
	}

	public String helperGetDisplayCity(String defalutStr) {
		return location == null || ! location.hasLocation() ? defalutStr : location.getDisplayString(defalutStr);
	}

	public String helperGetDisplayCityForTD() {
		return location == null || ! location.hasLocation() ? "" : location.getDisplayStringForTD("查看位置");
	}

	/**
	 * The checks below use this test or the same null checks so that a record without a location
	 * reads as empty rather than failing.
	 */
	public boolean helperHasLocation() {
		return location != null && location.hasLocation();
	}

	public String helperGetDisplayCityUnderCountry() {
		return location == null || ! location.hasLocation() ? "" : location.getDisplayStringUnderCountry();
	}

	public boolean helperHasCity() {
		return location == null ? false : location.helperHasCity();
	}

	public boolean helperHasScenery() {
		return location != null && location.sceneryid > 0;
	}

	/**
	 * A destination is a positive localityid or a positive sceneryid.
	 */
	public boolean helperHasDestination() {
		return location != null && (location.localityid > 0 || location.sceneryid > 0);
	}
	
	/**
	 * A remote picfile or a local path counts as a picture; both are trimmed before the test.
	 */
	public boolean hasPic() {
		if (picfile != null && ! picfile.trim().equals("")) {
			return true;
		}
		if (localPath != null && ! localPath.trim().equals("")) {
			return true;
		}
		return false;
	}
	
	@Override
	public void dump() {

		Dbg.log(Dbg.SCOPE.TEST, "====pic_id = " + picid);
		Dbg.log(Dbg.SCOPE.TEST, "====picw = " + picw);
		Dbg.log(Dbg.SCOPE.TEST, "====pich = " + pich);
		
	}

	/**
	 * Maps a POI type to a picTag. Type 13 and every unknown type map to TAG_LOCATION, so an
	 * unknown type 7 becomes TAG_LOCATION, and getPoiTypeFromRecordType turns that back into 13,
	 * not 7.
	 */
	public static final int getRecordTypeFromPoiType(int poiType) {
		switch (poiType) {
			case 2:
				return Record.TAG_SCENE;
			case 4:
				return Record.TAG_FOOD;
			case 5:
				return Record.TAG_HOTEL;
			case 8:
				return Record.TAG_ENTERTAINMENT;
			case 9:
				return Record.TAG_SHOPPING;
			case 13:
				return Record.TAG_LOCATION;
			default:
				return Record.TAG_LOCATION; // 默认地点其他
		}
	}

	/**
	 * Reverse of getRecordTypeFromPoiType. Tags with no POI type, such as TAG_OTHER, TAG_PHOTO and
	 * TAG_WORD, give -1.
	 */
	public static final int getPoiTypeFromRecordType(int recordType) {
		switch (recordType) {
			case Record.TAG_SCENE:
				return 2;
			case Record.TAG_FOOD:
				return 4;
			case Record.TAG_HOTEL:
				return 5;
			case Record.TAG_ENTERTAINMENT:
				return 8;
			case Record.TAG_SHOPPING:
				return 9;
			case Record.TAG_LOCATION:
				return 13;
			default:
				return -1;
		}
	}

	public static final Parcelable.Creator<Record> CREATOR
	= new Parcelable.Creator<Record>
	() {
		@Override
		public Record createFromParcel(Parcel in) {
			// Reads fields in exactly the order writeToParcel wrote them. UUID2 is first set
			// randomly by the constructor and then overwritten below.
			Record record = new Record();
			record.picid = in.readLong();
			record.tourid = in.readLong();
			record.picfile = in.readString();
			record.pcolor = in.readInt();
			record.timestamp = in.readString();
			record.words = in.readString();
			record.cntcmt = in.readInt();
			record.likeCnt = in.readInt();
			record.isLiked = in.readInt()==1?true:false;
			record.isMyFav = in.readInt()==1?true:false;
			// Only the value 1 maps to true; any other int reads as false.
			record.isLocalRecord = in.readInt()==1?true:false;
			record.localPath = in.readString();
			record.owner = in.readParcelable(SimpleUser.class.getClassLoader());
			record.location = in.readParcelable(CheckinLoc.class.getClassLoader());
			record.tourtitle = in.readString();
			record.tourOwnerId = in.readString();
			
			record.localRecordId = in.readLong();
			record.localMTime = in.readLong();
			record.localState = in.readInt();
			record.tourUUID = in.readString();
			record.shareSina = in.readInt()==1?true:false;
			record.shareQq = in.readInt()==1?true:false;
			record.shareWx = in.readInt()==1?true:false;
			record.tag = in.readString();
			record.isPrivate = in.readInt();
			record.UUID2 = in.readString();
			record.picw = in.readInt();
			record.pich = in.readInt();
			
			record.showState2 = in.readInt();
			record.manualState = in.readInt();
			record.pictime = in.readString();
			record.picdomain = in.readString();
			record.picTag = in.readInt();
			
			record.isSticker = in.readInt();
			record.sticker_id = in.readLong();
			record.exif = in.createTypedArray(ExifPair.CREATOR);
			record.product = in.readParcelable(TaoProduct.class.getClassLoader());
			record.exifTitle = in.readString();
			record.stickerTags = in.readString();
			// stickerTagsArr is rebuilt from the JSON string written for it.
			record.stickerTagsArr = SvnApi.fromGson(in.readString(), StickerTag[].class);
			
			record.extraJson = in.readString();
			record.rotateDegree = in.readInt();
			
			record.video_file_640 = in.readString();
			record.video_file_480 = in.readString();
			record.localVideoPath = in.readString();
			record.localVideoThumbnailPath = in.readString();
			record.videoTokenId = in.readString();
			record.localVideoWidth = in.readInt();
			record.localVideoHeight = in.readInt();
			record.localVideoDuration = in.readLong();
			record.localVideoCompressLevel = in.readInt();
			record.localVideoSize = in.readLong();
			record.localVideoExtra = in.readString();
			
			record.gsonExif = in.readString();
			record.gsonOwner = in.readString();
			record.gsonProduct = in.readString();
			record.gsonStickerTag = in.readString();
			return record;
		}

		@Override
		public Record[] newArray(int size) {
			return new Record[size];
		}
	};

	/**
	 * words must not be null here; getSpannableRecordWord checks that before calling.
	 */
	private Spanned  getChars(float size) {

		String sToDisplay = words.trim();

		return EmojiUtil.getEmojiString(sToDisplay, size);
	}

	/**
	 * Transient cache of the emoji-converted words.
	 */
	private transient Spanned spannableRecordWord = null;
	/**
	 * The span is built at the first text size requested and reused later, even if a different
	 * size is passed. Null words return an empty span that is not cached.
	 */
	public Spanned getSpannableRecordWord(float textSizePixel) {
		if (spannableRecordWord == null) {
			if (words == null)
				return SpannableString.valueOf("");
			spannableRecordWord = getChars(textSizePixel);
		}
		return spannableRecordWord;
	}

	/**
	 * Replaces the product object directly; gsonProduct is left as it was.
	 */
	public void setProduct(TaoProduct p) {
		this.product  = p;
	}

	public String getRecordTime() {
		return pictime;
	}

	public String getGalleryImageUrl() {
		return getGalleryImageUrl(false);
	}

	/**
	 * Checks run in a fixed order: word records have no image, location records get the gallery
	 * map, local or shadow records use localPath, and others get a thumbnail or a copy scaled to
	 * screen width.
	 */
	public String getGalleryImageUrl(boolean needsThumbnail) {

		if (isWordRecord())
			return null;



		// Must come after the word check, since both kinds have no picture or video.
		if(isLocationRecord()) {
			return getLocationMapUrlGallery();
		}
		// Here a local record with a video still returns localPath, while getThumbUrl returns
		// localVideoPath in that case.
		if (isLocalRecord() || isShaodwLocalFile()) {
			return localPath;
		} else if(needsThumbnail) {

			return getThumbUrl();
		}else{

			int size = DeviceConfig.getScreenWidth();


			return ThumbSizeConfig.getFullScaledUrl(picdomain, picfile, size);
		}


	}


	/**
	 * Word and location records have no thumbnail. Local records prefer the local video path, and
	 * remote ones are scaled to helperWidthForUrl or to the screen width.
	 */
	@Override
	public String getThumbUrl() {


		if (isWordRecord() || isLocationRecord())
			return null;

		if (isLocalRecord() || isShaodwLocalFile()) {
			if (hasVideo()) {
				return localVideoPath;
			}
			return localPath;
		} else {
			// A helperWidthForUrl of 0 means the screen width is used; for example, 480 asks for a
			// 480-wide image.
			int size = helperWidthForUrl == 0 ? DeviceConfig.getScreenWidth() : helperWidthForUrl;

			return ThumbSizeConfig.getFullScaledUrl(picdomain, picfile, size);
		}
	}

	/**
	 * Same local and remote split as getThumbUrl, but remote records get the original image
	 * instead of a scaled one.
	 */
	@Override
	public String getImageUrl() {

		if (isWordRecord() || isLocationRecord())
			return null;

		if (isLocalRecord() || isShaodwLocalFile()) {
			if (hasVideo())
				return localVideoPath;
			return localPath;
		}

		// The URL is the base returned for picdomain with picfile appended directly.
		return PicUrlUtil.getPicOUrl(picdomain) + picfile;
	}

	@Override
	public CharSequence getName() {
		return null;
	}

	@Override
	public CharSequence getHint() {
		return null;
	}

	/**
	 * Only the value 1 counts as private.
	 */
	public boolean isPrivateRecord() {
		return isPrivate == 1;
	}

	/**
	 * The setters here replace the cached objects; the matching gson* strings are not updated.
	 */
	public void setExif(ExifPair[] exif) {
		this.exif = exif;
	}

	public void setOwner(SimpleUser owner){
		this.owner = owner;
	}

	public void setStickerTagsArr(StickerTag[] stickerTagsArr) {
		this.stickerTagsArr = stickerTagsArr;
	}


	@Override
	public Record getRecord() {
		return this;
	}

	/**
	 * Reads the owner field directly, so an owner held only in gsonOwner counts as missing until
	 * getOwner has run.
	 */
	public boolean isEditable() {
		return owner != null && owner.userid == AccountConfig.getUserIdForLong();
	}
	/**
	 * Returns one ID_Record per instance and refreshes it from picid and UUID2 on each call, so
	 * holders of the object see the latest values.
	 */
	public ID_Record getID() {
		if(ID!=null){
			ID.setId(picid);
			ID.setUUID(UUID2);
			return ID;
		}
		ID = new ID_Record(picid,UUID2);
		return ID;
	}
	/**
	 * Same pattern for the tour id, built from tourid and tourUUID.
	 */
	public ID_Tour getTourId() {
		if(tourID!=null){
			tourID.setId(tourid);
			tourID.setUUID(tourUUID);
			return tourID;
		}
		tourID = new ID_Tour(tourid,tourUUID);
		return tourID;
	}
	public String getUUID() {
		return UUID2;
	}
	/**
	 * Copies the id and UUID into tourid and tourUUID; the cached tourID object is refreshed on
	 * the next getTourId call.
	 */
	public void setTourId(ID_Tour tourId){
		tourid=tourId.getId();
		tourUUID=tourId.getUUID();
	}
	public CheckinLoc getLocation() {
		return location;
	}

	/**
	 * Serialized form of this record. An empty string means it has not been built yet.
	 */
	private String gsonStr="";

	public void setGsonStr(String gsonStr) {
		this.gsonStr = gsonStr;
	}

	public String getGsonStr() {
		return gsonStr;
	}

	/**
	 * Serializes the record only when gsonStr is empty and then keeps the result. After any field
	 * changes, setGsonStr("") is needed, or the stale JSON is returned.
	 */
	public String getDbGsonStr() {
		if(!TextUtils.isEmpty(gsonStr)){
			return gsonStr;
		}
		gsonStr=GsonUtil.toGson(this);
		return gsonStr;
	}


}
