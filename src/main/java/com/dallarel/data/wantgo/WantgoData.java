/*
 * Parses a want-to-go record from JSON and picks the concrete destination class for its item from
 * onitemtype. getViewType maps the same code to a layout: 0 for scenery, matching
 * SceneryItem.getViewType, and 1 for everything else.
 */
package com.dallarel.data.wantgo;

import com.dallarel.app.module.discoversticker.data.IDestinationData;
import com.dallarel.data.feed.LocalityItem;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.tornerex.lib.util.GsonUtil;

import java.lang.reflect.Type;

public class WantgoData implements JsonDeserializer<WantgoData> {
    public long id;
    public int onitemtype;
    public long onitemid;
    public long userid;
    public String timestamp;
	public IDestinationData item;

	@Override
	public WantgoData deserialize(JsonElement json, Type type,
			JsonDeserializationContext context) throws JsonParseException {
		
		// id, onitemtype, onitemid, userid and timestamp must all be present, since a missing key
		// yields null and the getAs call then throws.
		JsonObject jsonObject = (JsonObject) json;
		WantgoData wg = new WantgoData();
		JsonElement tmpEle = jsonObject.get("id");
		wg.id = tmpEle.getAsLong();
		
		tmpEle = jsonObject.get("onitemtype");
		wg.onitemtype = tmpEle.getAsInt();
		
		tmpEle = jsonObject.get("onitemid");
		wg.onitemid  = tmpEle.getAsLong();
		
		tmpEle = jsonObject.get("userid");
		wg.userid = tmpEle.getAsLong();
		
		tmpEle = jsonObject.get("timestamp");
		wg.timestamp = tmpEle.getAsString();
		
		// An onitemtype other than these two cases leaves item null.
		switch (wg.onitemtype) {
		case LocalityItem.TYPE:
			tmpEle = jsonObject.get("item");
			wg.item = GsonUtil.fromGson(tmpEle, LocalityItem.class);
			break;
		
		case SceneryItem.TYPE :// 50
			tmpEle = jsonObject.get("item");
			wg.item = GsonUtil.fromGson(tmpEle, SceneryItem.class);
			break;
			
		}
		
		return wg;
	}
	
	public int getViewType() {
		switch (onitemtype) {

		case SceneryItem.TYPE:
			return 0;

		default:
			return 1;
		}
	}
}
