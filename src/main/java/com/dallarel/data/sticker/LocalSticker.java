/*
 * Extends Sticker with local draft data: a UUID, picture paths on the device, a local id, a
 * progress state and share flags for each network. The sticker can be turned into ContentValues
 * for a database row or into a Parcel. Each path encodes things its own way: the ContentValues
 * side uses JSON strings and 1/0 ints, while the Parcel side uses typed arrays and a parcelable
 * user. shareBy hands the object to an IShareProcessor.
 */
package com.dallarel.data.sticker;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import com.dallarel.app.module.sharing.IShareProcessor;
import com.dallarel.app.service.SvnApi;
import com.dallarel.data.SimpleUser;
import com.dallarel.util.debug.Dbg;
import com.tornerex.lib.util.GsonUtil;

import java.util.UUID;

/**
 * 本地手帐
 *
 */
public class LocalSticker extends Sticker implements Parcelable{

	/**
	 * Progress values for the state field: WAITING (0) is the default, START is 1, FINISHED is 2.
	 */
	public static int STATE_START = 1;
	public static int STATE_WAITING = 0;
	public static int STATE_FINISHED = 2;
	
	public String uuid;
	
	/**
	 * Assigns a fresh random UUID string. Calling it again replaces the old one, and uuid stays
	 * null until this is called.
	 */
	public void createUUID() {
		uuid = UUID.randomUUID().toString();
	}
	
	public String getUUID() {
		return uuid;
	}
	
	//本地图
	protected String[] localPics;
	
	
	public int localState;
	
	/** 本地id */
	public long localStickerId;
	
	public boolean shareSina;
	public boolean shareQq;
	public boolean shareWeixin;
	
	public int state = STATE_WAITING;
	
	public String[] getLocalPics() {
		return localPics;
	}
	
	public void setLocalPics(String[] pics) {
		this.localPics = pics;
	}
	
	/**
	 * Logs localStickerId, words and the picture count under the STICKER debug scope, or "no pic"
	 * when localPics is null; the paths themselves are not logged.
	 */
	public void dump() {
		Dbg.log(Dbg.SCOPE.STICKER, "dump()");
		Dbg.log(Dbg.SCOPE.STICKER, "localStickerId = " + this.localStickerId);
		Dbg.log(Dbg.SCOPE.STICKER, "words = " + this.words);
		
		String log = "no pic";
		if (this.localPics != null) {
			log = this.localPics.length + " pics";
		}
		Dbg.log(Dbg.SCOPE.STICKER, "localPics = " + log);
	   
	}
	
	/**
	 * Builds a row keyed by column name. Each nullable object or array field (user, localPics,
	 * pics, tags, product) becomes an empty string when null and a JSON string otherwise. Booleans
	 * become 1 or 0. Most column names match the fields, but cntzan and cntcmt go to cntZan and
	 * cntCmt, and shareWeixin goes to shareWx.
	 */
	public ContentValues getContentValuesLocal() {
		ContentValues cv = new ContentValues();
		cv.put("sticker_id", sticker_id);
		cv.put("userid", userid);
		cv.put("user_score", user_score);
		cv.put("sys_score", sys_score);
		if (user == null) {
			cv.put("user", "");
		} else {
			String ownerJson = GsonUtil.toGson(user);
			cv.put("user", ownerJson);
		}
		cv.put("cntZan", cntzan);
		cv.put("cntCmt", cntcmt);
		cv.put("lastupdate", lastupdate);
		cv.put("ctime", ctime);
		cv.put("picdomain", picdomain);
		cv.put("pic", pic);
		if (localPics == null) {
			cv.put("localPics", "");
		} else {
			String json = GsonUtil.toGson(localPics);
			cv.put("localPics", json);
		}
		if (pics == null) {
			cv.put("pics", "");
		} else {
			String json = GsonUtil.toGson(pics);
			cv.put("pics", json);
		}
		
		if (tags == null) {
			cv.put("tags", "");
		} else {
			String json = GsonUtil.toGson(tags);
			cv.put("tags", json);
		}
		cv.put("words", words);
		cv.put("localState", localState);
		cv.put("localStickerId", localStickerId);
		cv.put("uuid", uuid);
		cv.put("shareSina", shareSina==true? 1: 0);
		cv.put("shareQq", shareQq==true? 1: 0);
		cv.put("shareWx", shareWeixin==true? 1: 0);
		if (product == null) {
			cv.put("product", "");
		} else {
			// product is serialized with SvnApi.toGson, whereas the other JSON columns use
			// GsonUtil.toGson.
			String json = SvnApi.toGson(product);
			cv.put("product", json);
		}
		return cv;
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * This field order is the wire format: createFromParcel reads the same sequence, ending with
	 * state and then the three share flags as 1/0 ints. writeParcelable records the user object's
	 * class so the reader can rebuild it using SimpleUser's class loader.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(sticker_id);
		dest.writeLong(userid);
		dest.writeFloat(user_score);
		dest.writeFloat(sys_score);
		dest.writeParcelable(user, 0);
		dest.writeInt(cntzan);
		dest.writeInt(cntcmt);
		dest.writeString(lastupdate);
		dest.writeString(ctime);
		dest.writeString(picdomain);
		dest.writeString(pic);
		dest.writeStringArray(localPics);
		dest.writeTypedArray(pics, 0);
		dest.writeTypedArray(tags, 0);
		dest.writeString(words);
		dest.writeInt(localState);
		dest.writeLong(localStickerId);
		dest.writeString(uuid);
		dest.writeInt(state);
		dest.writeInt(shareSina?1:0);
		dest.writeInt(shareQq?1:0);
		dest.writeInt(shareWeixin?1:0);
	}
	
	 public static final Parcelable.Creator<LocalSticker> CREATOR = new Parcelable.Creator<LocalSticker>()
	 {
	     public LocalSticker createFromParcel(Parcel parcel)
	     {
	    	 LocalSticker data = new LocalSticker();
	         data.sticker_id = parcel.readLong();
	         data.userid = parcel.readLong();
	         data.user_score = parcel.readFloat();
	         data.sys_score = parcel.readFloat();
	         // Needs SimpleUser's class loader to turn the recorded class name back into an
	         // object.
	         data.user = parcel.readParcelable(SimpleUser.class.getClassLoader());
	         data.cntzan = parcel.readInt();
	         data.cntcmt = parcel.readInt();
	         data.lastupdate = parcel.readString();
			 data.ctime = parcel.readString();
			 data.picdomain = parcel.readString();
			 data.pic = parcel.readString();
			 data.localPics = parcel.createStringArray();
			 data.pics = parcel.createTypedArray(StickerPic.CREATOR);
			 data.tags = parcel.createTypedArray(StickerTag.CREATOR);
	         data.words = parcel.readString();
	         data.localState = parcel.readInt();
	         data.localStickerId = parcel.readLong();
	         data.uuid = parcel.readString();
	         data.state = parcel.readInt();
	         
	         // A flag decodes to true only for exactly 1; any other int, such as 2, becomes false.
	         int t = parcel.readInt();
	         data.shareSina = (t==1? true: false);
	         t = parcel.readInt();
	         data.shareQq = (t==1? true: false);
	         t = parcel.readInt();
	         data.shareWeixin = (t==1? true: false);
	         return data;
	     }

	     public LocalSticker[] newArray(int size)
	     {
	         return new LocalSticker[size];
	     }
	 };
	
	 
	 /**
	  * Hands this sticker to the given processor, which carries out the share.
	  */
	 @Override
	 public void shareBy(IShareProcessor processor) {
		 processor.share(this);
	 }
}
