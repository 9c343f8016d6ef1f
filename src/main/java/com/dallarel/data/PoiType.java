/*
 * Holds a point-of-interest category (a name plus three integer codes) and carries it between
 * Android components as a Parcelable. The CREATOR reads the fields back in the same order
 * writeToParcel writes them: name, idBig, idSmall, type.
 */
package com.dallarel.data;

import android.os.Parcel;
import android.os.Parcelable;

public class PoiType implements Parcelable {
	private String name;
	private int idBig;
	private int idSmall;
	private int type;
	
	public PoiType() {
		
	}
	
	public PoiType(String name, int idBig, int idSmall, int type) {
		setIdBig(idBig);
		setIdSmall(idSmall);
		setName(name);
		setType(type);
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getIdBig() {
		return idBig;
	}

	public void setIdBig(int idBig) {
		this.idBig = idBig;
	}

	public int getIdSmall() {
		return idSmall;
	}

	public void setIdSmall(int idSmall) {
		this.idSmall = idSmall;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int arg1) {
		dest.writeString(name);
		dest.writeInt(idBig);
		dest.writeInt(idSmall);
		dest.writeInt(type);
	}
	
	public static final Parcelable.Creator<PoiType> CREATOR = new Parcelable.Creator<PoiType>() {
		// Fields are assigned directly rather than through the setters, so any logic later added
		// to a setter is skipped when unparcelling.
		public PoiType createFromParcel(Parcel in) {
			PoiType t = new PoiType();
			t.name = in.readString();
			t.idBig = in.readInt();
			t.idSmall = in.readInt();
			t.type = in.readInt();
			return t;
		}

		public PoiType[] newArray(int size) {
			return new PoiType[size];
		}
	};
}
