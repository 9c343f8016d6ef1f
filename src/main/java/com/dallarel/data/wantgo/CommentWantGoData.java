/*
 * Turns a JSON object into a record of comments and likes on one destination or scenery item, and
 * gives that item's display title. deserialize builds a new instance field by field and picks the
 * concrete item class from onitemtype. getTitle later uses the same type code to cast item back,
 * so the two switches must stay in step. The instance Gson calls deserialize on only acts as a
 * factory and is not changed.
 */
package com.dallarel.data.wantgo;

import com.dallarel.data.Comment;
import com.dallarel.data.SimpleUser;
import com.dallarel.data.feed.DestSceneryDest;
import com.dallarel.data.feed.DestSceneryItem;
import com.dallarel.data.feed.DestSceneryScenery;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.tornerex.lib.util.GsonUtil;

import java.lang.reflect.Type;

public class CommentWantGoData implements JsonDeserializer<CommentWantGoData>
{
    public long userid;
	public SimpleUser user;
    public String timestamp;
    public long onitemid;
    public int onitemtype;
	public DestSceneryItem item;
	public int likeCnt;
	public boolean isLiked;
	public Comment[] comments;
	public int cntcmt;

	@Override
	public CommentWantGoData deserialize(JsonElement json, Type type,
			JsonDeserializationContext context) throws JsonParseException {
		
		// userid, timestamp, onitemid and onitemtype must be present: Gson's get returns null for
		// a missing key, and the getAs call then throws.
		JsonObject jsonObject = (JsonObject) json;
		CommentWantGoData wg = new CommentWantGoData();
		wg.userid = jsonObject.get("userid").getAsLong();
		
		JsonElement tmpEle = jsonObject.get("user");
		wg.user = GsonUtil.fromGson(tmpEle, SimpleUser.class);
		
		tmpEle = jsonObject.get("timestamp");
		wg.timestamp = tmpEle.getAsString();
		
		tmpEle = jsonObject.get("onitemid");
		wg.onitemid  = tmpEle.getAsLong();
		
		tmpEle = jsonObject.get("onitemtype");
		wg.onitemtype = tmpEle.getAsInt();
		
		// likeCnt, cntcmt and isLiked are optional and stay 0 or false when absent.
		tmpEle = jsonObject.get("likeCnt");
		if (tmpEle != null) {
			wg.likeCnt = tmpEle.getAsInt();
		}
		tmpEle = jsonObject.get("cntcmt");
		if (tmpEle != null) {
			wg.cntcmt = tmpEle.getAsInt();
		}
		
		tmpEle = jsonObject.get("isLiked");
		if (tmpEle != null) {
			wg.isLiked = tmpEle.getAsBoolean();
		}
		
		// Any other onitemtype leaves item null, and getTitle then returns an empty string.
		switch (wg.onitemtype) {
		case DestSceneryDest.TYPE :
			tmpEle = jsonObject.get("item");
			wg.item = GsonUtil.fromGson(tmpEle, DestSceneryDest.class);
			break;
			
		case DestSceneryScenery.TYPE :
			tmpEle = jsonObject.get("item");
			wg.item = GsonUtil.fromGson(tmpEle, DestSceneryScenery.class);
			break;
			
		}
		tmpEle = jsonObject.get("comments");
		wg.comments = GsonUtil.fromGson(tmpEle, Comment[].class);
		
		return wg;
	}
	
	/**
	 * Casts item to the class that deserialize chose for the same type code, so item must match
	 * onitemtype.
	 */
	public String getTitle() {
		String title = "";
		switch (onitemtype) {
		case DestSceneryDest.TYPE :
			title = ((DestSceneryDest)item).dispname;
			break;
			
		case DestSceneryScenery.TYPE :
			title = ((DestSceneryScenery)item).name;
			break;
		}
		return title;
	}
}
