/*
 * Identifies a proxy by its command number alone and carries that number across Android Parcel
 * boundaries. writeToParcel writes only cmd and CREATOR reads it back into a new instance, so both
 * must change together if fields are added.
 */
package com.dallarel.app.proxy;

import android.os.Parcel;
import android.os.Parcelable;

import com.tornerex.lib.service.network.http.AbstractProxyId;

public class TornerexProxyId extends AbstractProxyId {
	public static final Parcelable.Creator<TornerexProxyId> CREATOR = new Parcelable.Creator<TornerexProxyId>() {	
		@Override
		public TornerexProxyId createFromParcel(Parcel source) {
			TornerexProxyId id = new TornerexProxyId();
			id.cmd = source.readInt();
			return id;
		}	
		@Override
		public TornerexProxyId[] newArray(int size) {
			return new TornerexProxyId[size];
		}	
	};

	public TornerexProxyId() {

	}

	public TornerexProxyId(int cmd) {
		super();
		this.cmd = cmd;
	}

	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(cmd);
	}
	@Override
	public boolean isTheSame(AbstractProxyId id) {
		// Two ids match only when both are TornerexProxyId and their cmd values are equal.
		return (id instanceof TornerexProxyId ) 
				&& ((TornerexProxyId )id).cmd == cmd;
	}
}
