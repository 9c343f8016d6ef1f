/*
 * Models a list-level user and serves as a search hint, an IUser and a Parcelable. Only a subset
 * of its fields crosses a Parcel: the protected constructor reads exactly what writeToParcel
 * writes, in the same order. Fields outside that subset, such as gender, role, mobile and the
 * helper fields, come back at their defaults after unparcelling. getContentValuesForAt packs the
 * fields used for @-mentions into ContentValues. isAllowTourSticker falls back to badge until the
 * flag is set explicitly. The thumbnail and image URLs are built from picdomain and avatar through
 * PicUrlUtil.
 */
package com.dallarel.data;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import com.dallarel.data.v6.SearchHint;
import com.dallarel.util.PicUrlUtil;
import com.dallarel.util.debug.Dbg;

/**
 * 简单的用户信息，也叫列表达人信息模型
 *
 */
public class SimpleUser implements Parcelable, SearchHint, IUser{
	
	public long userid;
	public String username;
	public String nickname;
	public String avatar;
	public int followStatus;
	public String picdomain;
	public String selfintro;
	public int badge;
	public int phonecode;
	public String countryCode;
	public String why;
	public int cntTour;
	public int blackStatus;
	public String lastword;
	public String loginmail;   //用户登陆的时候的邮箱地址
	public String mobile;
	public String emailverified;
	public int cntWantGo;
	
	/**
	 * M : male
	 * F : famale
	 * U : secret
	 */
	public String gender;
	
	/**
	 * 只用于at用户时，不用于接口原始返回结果
	 */
	public String helperIndex;
	public String helperSection;
	
	static Dbg.SCOPE scope = Dbg.SCOPE.API;
	
	public String coverpic;
	
	public String role;
	private boolean allowTourSticker;
	private int helperSetAllowTourSticker = 0;

	public SimpleUser() {
	}
	
	/**
	 * The read order is userid, username, nickname, avatar, followStatus, picdomain, selfintro,
	 * badge, phonecode, countryCode, blackStatus; any new field must be added at the same position
	 * here and in writeToParcel.
	 */
	protected SimpleUser(Parcel in) {
		userid = in.readLong();
		username = in.readString();
		nickname = in.readString();
		avatar = in.readString();
		followStatus = in.readInt();
		picdomain = in.readString();
		selfintro = in.readString();
		badge = in.readInt();
		phonecode = in.readInt();
		countryCode = in.readString();
		blackStatus = in.readInt();
		
	}
	
	public void dump() {
		Dbg.log(scope, "username = " + this.username);
		Dbg.log(scope, "nickname = " + this.nickname);
		Dbg.log(scope, "userid = " + this.userid);
		Dbg.log(scope, "avatar = " + this.avatar);
	}
	
	public String logInfo() {
		return "uid=" + this.userid;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * SimpleExpert appends its own fields after this block, so changing this layout changes where
	 * the subclass data starts.
	 */
	@Override
	public void writeToParcel(Parcel dest, int arg1) {
		dest.writeLong(userid);
		dest.writeString(username);
		dest.writeString(nickname);
		dest.writeString(avatar);
		dest.writeInt(followStatus);
		dest.writeString(picdomain);
		dest.writeString(selfintro);
		dest.writeInt(badge);
		dest.writeInt(phonecode);
		dest.writeString(countryCode);
		dest.writeInt(blackStatus);
	}
	
	/**
	 * The keys are userid, nickname, section, index, avatar and badge, with section and index
	 * taken from the helper fields.
	 */
	public ContentValues getContentValuesForAt() {
		ContentValues cv = new ContentValues();
		cv.put("userid", userid);
		cv.put("nickname", nickname);
		cv.put("section", helperSection);
		cv.put("index", helperIndex);
		cv.put("avatar", avatar);
		cv.put("badge", badge);
		return cv;
	}
	
	/**
	 * Until setAllowTourSticker is called, the result comes from badge: badge 2 gives true and
	 * badge 0 gives false; afterwards the stored value wins whatever the badge.
	 */
	public boolean isAllowTourSticker() {
		if(0 == helperSetAllowTourSticker) {
			return badge != 0;
		} else {
			return allowTourSticker;
		}
	}
	
	/**
	 * Marks the flag as set; nothing here clears that mark, so the badge fallback stays off for
	 * this instance.
	 */
	public void setAllowTourSticker(boolean allowTourSticker) {
		helperSetAllowTourSticker = 1;
		this.allowTourSticker = allowTourSticker;
	}
	
	@Override
	public String getName() {
		return nickname;
	}

	/**
	 * A user search hint has no description, so this returns null.
	 */
	@Override
	public String getSearchDesc() {
		return null;
	}

	@Override
	public long getUserId() {
		return this.userid;
	}

	@Override
	public int getUserBadge() {
		return badge;
	}

	/**
	 * Both URLs come from the same picdomain and avatar pair, through different PicUrlUtil
	 * builders.
	 */
	@Override
	public String getThumbUrl() {
		return PicUrlUtil.getAvatarBig(picdomain, avatar);
	}

	@Override
	public String getImageUrl() {
		return PicUrlUtil.getAvatarUpload(picdomain, avatar);
	}
	

	public static final Parcelable.Creator<SimpleUser> CREATOR = new Parcelable.Creator<SimpleUser>() {
		public SimpleUser createFromParcel(Parcel in) {
			return new SimpleUser(in);
		}

		public SimpleUser[] newArray(int size) {
			return new SimpleUser[size];
		}
	};

}
