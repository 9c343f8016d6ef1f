/*
 * Gson deserializer that turns a JSON object with optional "list", "hasMore" and "start" keys into
 * a new page object, parsing the list as FeedData entries.
 */
package com.dallarel.data.feed;

import com.dallarel.app.response.DateGsonAdapter;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.tornerex.lib.util.GsonUtil;

import java.lang.reflect.Type;
import java.util.Date;

public class FriendFeedData implements JsonDeserializer<FriendFeedData> {

    public FeedData[] list;

    public boolean hasMore;

    public String start;

    @Override
    public FriendFeedData deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
    	JsonObject jsonObject = (JsonObject)json;
        FriendFeedData data = new FriendFeedData();
        // Registered on the shared GsonUtil before the list is parsed, so Date fields inside
        // FeedData go through DateGsonAdapter; this happens on every call.
        GsonUtil.registerTypeAdapter(Date.class, new DateGsonAdapter());
        // Each key is optional: an absent key leaves list and start null and hasMore false.
        if (jsonObject.get("list") != null)
            data.list = GsonUtil.fromGson(jsonObject.get("list"), FeedData[].class);
        if (jsonObject.get("hasMore") != null)
            data.hasMore = jsonObject.get("hasMore").getAsBoolean();
        if (jsonObject.get("start") != null)
            data.start = jsonObject.get("start").getAsString();
        return data;
    }

}
