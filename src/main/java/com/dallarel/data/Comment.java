/*
 * Holds one comment with its author, counters and like state, and passes it between Android
 * components as a Parcelable. writeToParcel and CREATOR.createFromParcel must handle the same
 * fields in the same order, because a Parcel carries no field names. A new field must be added at
 * matching positions in both.
 */
package com.dallarel.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.dallarel.util.debug.Dbg;

public class Comment implements Parcelable{
	public long cmtid;
	public String words;
	public String timestamp;
	public long onitemid;
	public int onitemtype;
	public SimpleUser user;
	public int cntcmt;
	public String star;
	public int likeCnt;
	public boolean isLiked;
	public String ontext;
	
	Dbg.SCOPE s = Dbg.SCOPE.API;

	public void dump() {
		Dbg.log(s, "id = " + cmtid);
		Dbg.log(s, "words = " + words);
		Dbg.log(s, "time = " + timestamp);
		Dbg.log(s, "onitemid = " + onitemid);
		
		// Throws NullPointerException when user is null.
		user.dump();
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(cmtid);
		dest.writeString(words);
		dest.writeString(timestamp);
		dest.writeLong(onitemid);
		dest.writeInt(onitemtype);
		dest.writeParcelable(user, flags);
		dest.writeInt(cntcmt);
		dest.writeString(star);
		dest.writeInt(likeCnt);
		// The boolean is written as 1 or 0, and createFromParcel treats only 1 as true.
		dest.writeInt(isLiked ? 1 : 0);
		dest.writeString(ontext);
	}
	
	public static final Parcelable.Creator<Comment> CREATOR = new Parcelable.Creator<Comment>() {
		@Override
		public Comment createFromParcel(Parcel in) {
			Comment data = new Comment();
			data.cmtid = in.readLong();
			data.words = in.readString();
			data.timestamp = in.readString();
			data.onitemid = in.readLong();
			data.onitemtype = in.readInt();
			// SimpleUser's class loader lets the nested user be rebuilt. A user written as null
			// reads back as null.
			data.user = in.readParcelable(SimpleUser.class.getClassLoader());
			data.cntcmt = in.readInt();
			data.star = in.readString();
			data.likeCnt = in.readInt();
			data.isLiked = in.readInt() == 1;
			data.ontext = in.readString();
			return data;
		}
		
		@Override
		public Comment[] newArray(int size) {
			return new Comment[size];
		}
	};

}
