/*
 * Parcelable carrier of a push message's custom payload string. Its only state is custom, written
 * and read as one string. The constructor is protected, so outside this package and its
 * subclasses, instances come from a Parcel through CREATOR.
 */
package com.dallarel.app.notification;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A push message as it travels in the "dallarel_message" extra of a notification click. custom
 * is the message's custom payload: the JSON of a NotificationProxy.
 */
public class DallarelMessage implements Parcelable {

	private String custom;

	protected DallarelMessage(Parcel in) {
		// Must read exactly what writeToParcel writes, in the same order, so a field added to one
		// must be added to the other.
		custom = in.readString();
	}

	public String getCustom() {
		return custom;
	}

	@Override
	public int describeContents() {
		// Zero, because the parcel carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(custom);
	}

	public static final Creator<DallarelMessage> CREATOR = new Creator<DallarelMessage>() {
		@Override
		public DallarelMessage createFromParcel(Parcel in) {
			return new DallarelMessage(in);
		}

		@Override
		public DallarelMessage[] newArray(int size) {
			return new DallarelMessage[size];
		}
	};
}
