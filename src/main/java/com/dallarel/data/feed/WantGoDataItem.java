/*
 * Gson deserializer that builds a want-to-go entry, reading onitemtype first and using it to pick
 * the concrete class stored in the item field. getTitle later applies the same type switch to read
 * that item's display name.
 */
package com.dallarel.data.feed;

import com.dallarel.data.Comment;
import com.dallarel.data.SimpleUser;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.tornerex.lib.util.GsonUtil;

import java.lang.reflect.Type;

public class WantGoDataItem implements JsonDeserializer<WantGoDataItem> {

	public long userid;
	public SimpleUser user;
	public String timestamp;  
	public long onitemid;    //想去的地点的id&moduleid
	public int onitemtype;     //想去的地点的type，40-地点，50-景点
	public int likeCnt;      //赞的总数
	public boolean isLiked;   //是否被赞
	public int cntcmt;       //评论的数量
	public Comment[] comments;     //评论列表
	public DestSceneryItem item;    //想去的地点的称呼
    
	/**
	 * 返回收藏栏标题中 要显示的数据
	 * @return 例如 北京、故宫、尖沙咀
	 */
	public String getTitle () {
		String title = "";
		// Example: a destination type returns dispname and a scenery type returns name. Any other
		// type returns an empty string, and the cast relies on deserialize having chosen the
		// matching class for that type.
		switch (onitemtype) {
		case DestSceneryDest.TYPE:
			DestSceneryDest dest = (DestSceneryDest) item;
			title  = dest.dispname;
			break;
		case DestSceneryScenery.TYPE:
			DestSceneryScenery scenery = (DestSceneryScenery) item;
			title = scenery.name;
		break;
		default: break;
		}
		return title;
	}
	
	public WantGoDataItem() {

	}
	
	@Override
	public WantGoDataItem deserialize(JsonElement json, Type typeOfT,
			JsonDeserializationContext context) throws JsonParseException {
		JsonObject jsonObject = (JsonObject) json;
		// The result is a fresh instance; the deserializer object registered with Gson is never
		// filled.
		WantGoDataItem wg = new WantGoDataItem();
		// userid, timestamp, onitemid and onitemtype have no null check, so these keys must be
		// present in every JSON object.
		wg.userid = jsonObject.get("userid").getAsLong();
		wg.user = GsonUtil.fromGson(jsonObject.get("user"), SimpleUser.class);
		wg.timestamp = jsonObject.get("timestamp").getAsString();
		wg.onitemid = jsonObject.get("onitemid").getAsLong();
		wg.onitemtype = jsonObject.get("onitemtype").getAsInt();
		// likeCnt, cntcmt and isLiked are optional; a missing key leaves 0 or false.
		JsonElement tmpEle = jsonObject.get("likeCnt");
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
		// The concrete class is chosen from onitemtype so getTitle's cast later matches; an
		// unknown type leaves item null.
		switch (wg.onitemtype) {
		case DestSceneryDest.TYPE:
			wg.item = GsonUtil.fromGson(jsonObject.get("item"), DestSceneryDest.class);
			break;
		case DestSceneryScenery.TYPE:
			wg.item = GsonUtil.fromGson(jsonObject.get("item"), DestSceneryScenery.class);
			break;
		default:
			break;
		}
		wg.comments =  GsonUtil.fromGson(jsonObject.get("comments"), Comment[].class);
		return wg;
	}

}
