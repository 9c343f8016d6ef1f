/*
 * Builds a message about a user wanting to go to a place, parsing it from JSON by hand. Once
 * MessageData registers an instance as a Gson adapter, this deserialize runs for MessageWantgo
 * values parsed through GsonUtil, such as the item of a MessageBeenWantgoItem. It reads the user,
 * the item reference and the timestamp, then picks SceneryItem or DestItem from onitemtype.
 */
package com.dallarel.data.message;

import com.dallarel.data.SimpleUser;
import com.dallarel.data.wantgo.DestItem;
import com.dallarel.data.wantgo.SceneryItem;
import com.dallarel.data.wantgo.WantgoItem;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.dallarel.util.debug.Dbg;
import com.tornerex.lib.util.GsonUtil;

import java.lang.reflect.Type;

public class MessageWantgo extends MessageItem implements JsonDeserializer<MessageWantgo> {

    public static final int TYPE = 15;

    public static final int VIEW_TYPE = 8;
    public long userid;
    public long onitemid;
    public int onitemtype;
    public WantgoItem item;
    public String timestamp;
    public SimpleUser user;

    public int getViewType() {
        return VIEW_TYPE;
    }

    @Override
    public MessageWantgo deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        Dbg.log(Dbg.SCOPE.TEST, "Gson MessageWantgo");
        JsonObject jobj = (JsonObject)json;
        // A fresh object is returned; the registered adapter instance stays empty.
        MessageWantgo bt = new MessageWantgo();
        // The key here is userid in lower case, unlike the userId key read by MessageBeenTo; a
        // missing key makes the getAs call throw.
        bt.userid = jobj.get("userid").getAsLong();
        bt.onitemid = jobj.get("onitemid").getAsLong();
        bt.onitemtype = jobj.get("onitemtype").getAsInt();
        bt.timestamp = jobj.get("timestamp").getAsString();
        bt.user = GsonUtil.fromGson(jobj.get("user"), SimpleUser.class);
        // Any other onitemtype leaves item null.
        switch (bt.onitemtype) {
        case SceneryItem.TYPE:
            bt.item = GsonUtil.fromGson(jobj.get("item"), SceneryItem.class);
            break;
        case DestItem.TYPE:
            bt.item = GsonUtil.fromGson(jobj.get("item"), DestItem.class);
            break;
        }     
        
        return bt;
    }
}
