/*
 * Type-16 feed item for places a user has visited. It reuses FeedWantGoData, so its parsing and
 * view-type rules match FeedWantGo, down to the same view type values 2 and 9. FeedData registers
 * an instance as the Gson adapter, and deserialize reads the "visited" key.
 */
package com.dallarel.data.feed;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.tornerex.lib.util.GsonUtil;

import java.lang.reflect.Type;

/**
 * type = 16
 * 去过
 *
 */
public class FeedVisited implements JsonDeserializer<FeedVisited>,FeedItem{
	@Override
	public int getFeedType() {
		// One entry gives VIEW_TYPE 2, two or more give VIEW_GROUP_TYPE 9, and a null or empty
		// list gives TYPE_UNKNOWN (-1).
		return visited.itemList!=null && visited.itemList.length==1?VIEW_TYPE:(visited.itemList!=null && visited.itemList.length > 1? VIEW_GROUP_TYPE : TYPE_UNKNOWN);
	}
	public static final int TYPE = 16;
	public static final int VIEW_TYPE = 2;
	public static final int VIEW_GROUP_TYPE = 9;
	/**
	 * 跟want去的一样的
	 */
	public FeedWantGoData visited;

	@Override
	public FeedVisited deserialize(JsonElement jsonRoot, Type type, JsonDeserializationContext context)
			throws JsonParseException {
		JsonObject json = (JsonObject) jsonRoot;
		// Registered before parsing so that "visited" goes through FeedWantGoData's deserialize; a
		// fresh object is returned, not this adapter instance.
		GsonUtil.registerTypeAdapter(FeedWantGoData.class, new FeedWantGoData());
		FeedVisited feedGo = new FeedVisited();
		feedGo.visited = GsonUtil.fromGson(json.get("visited"), FeedWantGoData.class);
		return feedGo;
	}

}
