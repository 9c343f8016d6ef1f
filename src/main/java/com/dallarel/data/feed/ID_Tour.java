/*
 * Carries a tour's two keys between components as a Parcelable. sameAs is the loose match that
 * tolerates a missing server id, whereas equals and hashCode require both id and UUID to be equal,
 * so two objects can be sameAs without being equal.
 */
package com.dallarel.data.feed;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * Identifies a tour by its server id and by the UUID given to it on the device. id 0 marks a
 * tour the server has not yet numbered, so the UUID is then the only key.
 */
public class ID_Tour implements Parcelable {
	private long id;
	private String UUID;

	public ID_Tour(long id, String UUID) {
		this.id = id;
		this.UUID = UUID;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getUUID() {
		return UUID;
	}

	public void setUUID(String UUID) {
		this.UUID = UUID;
	}

	/**
	 * Same tour when both carry the same server id, or else when both carry the same UUID.
	 */
	public boolean sameAs(ID_Tour other) {
		if (other == null) {
			return false;
		}
		// Example: (5,"x") and (5,"y") are the same tour by server id, while (0,"x") and (5,"x")
		// fall back to comparing UUIDs.
		if (id > 0 && other.id > 0) {
			return id == other.id;
		}
		// A null or empty UUID on this side never matches anything.
		return !TextUtils.isEmpty(UUID) && UUID.equals(other.UUID);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof ID_Tour)) {
			return false;
		}
		ID_Tour other = (ID_Tour) o;
		return id == other.id && TextUtils.equals(UUID, other.UUID);
	}

	@Override
	public int hashCode() {
		return 31 * (int) (id ^ (id >>> 32)) + (UUID == null ? 0 : UUID.hashCode());
	}

	@Override
	public String toString() {
		return "ID_Tour:" + id + ":" + UUID;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// createFromParcel reads id then UUID, so this order must stay in step with it.
		dest.writeLong(id);
		dest.writeString(UUID);
	}

	public static final Parcelable.Creator<ID_Tour> CREATOR = new Parcelable.Creator<ID_Tour>() {
		@Override
		public ID_Tour createFromParcel(Parcel in) {
			return new ID_Tour(in.readLong(), in.readString());
		}

		@Override
		public ID_Tour[] newArray(int size) {
			return new ID_Tour[size];
		}
	};
}
