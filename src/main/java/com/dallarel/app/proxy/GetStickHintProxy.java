/*
 * Builds hint requests for one key: each public request method fills two arrays, with field names
 * and values matched by index, and passes them to putRequestPostBody. The methods differ only in
 * the operation name sent under "submit". The nested GetStickHintProxyId tells requests apart by
 * cmd together with subTaskId, and it can be written to and rebuilt from a Parcel.
 */
package com.dallarel.app.proxy;

import android.os.Parcel;
import android.os.Parcelable;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.AbstractProxyId;

public class GetStickHintProxy extends TornerexProxy{
	public GetStickHintProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag,
			AbstractModel listener) {
		super(cmd, requestFlag, listener);
	}
	
	/**
	 * Hands the superclass a GetStickHintProxyId, which carries both cmd and subTaskId, in place
	 * of a bare cmd.
	 */
	public GetStickHintProxy(AbstractProxy.REQUEST_METHOD requestFlag,
			AbstractModel listener, GetStickHintProxyId strategy) {
		super(requestFlag, listener, strategy);
	}
	
	 /**
	  * 获取贴纸时摘要信息
	 * @param key 申请id
	  */
	public void requestStickHint(String key){ 
		 // keys[i] is sent with params[i], so both arrays must keep the same length and order; the
		 // four methods below repeat this layout and change only params[0].
		 String[] keys = new String[2];
		 keys[0] = "submit";
		 keys[1] = "key";
		 Object[] params = new Object[2]; 
		 params[0] = "getHintTag"; 
		 params[1] = key; 
		 
		 this.putRequestPostBody(keys, params);
	 }
	
	 /**
	 * @param key 申请id
	 */
	public void requestTourHint(String key){ 
		 String[] keys = new String[2];
		 keys[0] = "submit";
		 keys[1] = "key";
		 Object[] params = new Object[2]; 
		 params[0] = "getHintTour"; 
		 params[1] = key; 
		 
		 this.putRequestPostBody(keys, params);
	 }
	
	 /**
	 * @param key 申请id
	 */
	public void requestUserHint(String key){ 
		 String[] keys = new String[2];
		 keys[0] = "submit";
		 keys[1] = "key";
		 Object[] params = new Object[2]; 
		 params[0] = "getHintUser"; 
		 params[1] = key; 
		 
		 this.putRequestPostBody(keys, params);
	 }
	
	 /**
	 * @param key 申请id
	 */
	public void requestHintsAll(String key){ 
		 String[] keys = new String[2];
		 keys[0] = "submit";
		 keys[1] = "key";
		 Object[] params = new Object[2]; 
		 params[0] = "getHintAll"; 
		 params[1] = key; 
		 
		 this.putRequestPostBody(keys, params);
	 }
	
	 /**
	 * @param key 申请id
	 */
	 public void requestHintDestAndUser(String key){ 
		 String[] keys = new String[2];
		 keys[0] = "submit";
		 keys[1] = "key";
		 Object[] params = new Object[2]; 
		 params[0] = "getHintDestAndUser"; 
		 params[1] = key; 
		 
		 this.putRequestPostBody(keys, params);
	 }	
	
	
	public static class GetStickHintProxyId extends TornerexProxyId {
		
		
		/**
		 * Second half of the identity checked by isTheSame; it is set only by the constructor or
		 * by the Parcel creator.
		 */
		int subTaskId;
		
		public GetStickHintProxyId (int cmd, int subTaskId) {
			super(cmd);
			this.subTaskId = subTaskId;
		}
		
		public int getSubTaskId() {
			return this.subTaskId;
		}
		
		/**
		 * Two ids match only if the other is also a GetStickHintProxyId with equal cmd and equal
		 * subTaskId; for example, (5, 1) and (5, 2) do not match.
		 */
		@Override
		public boolean isTheSame(AbstractProxyId oid) {
			if (oid instanceof GetStickHintProxyId) {
				return ((GetStickHintProxyId) oid).cmd == this.cmd && ((GetStickHintProxyId) oid).subTaskId == this.subTaskId ;
			}else{
				return false;
			}
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Writes cmd and then subTaskId; createFromParcel reads them back in the same order, so
		 * the two methods must change together.
		 */
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(this.cmd);
			dest.writeInt(this.subTaskId);
		}
		
		public static final Parcelable.Creator<GetStickHintProxyId> CREATOR = new Parcelable.Creator<GetStickHintProxyId>()
		{

			public GetStickHintProxyId createFromParcel(Parcel source)
			{
				// The placeholder zeros are overwritten right away by the values read from the
				// Parcel.
				GetStickHintProxyId data = new GetStickHintProxyId(0,0);
				data.cmd = source.readInt();
				data.subTaskId = source.readInt();
				return data;
			}

			public GetStickHintProxyId[] newArray(int size)
			{
				return new GetStickHintProxyId[size];
			}

		};
		
	}	

}
