/*
 * Parses one message envelope from JSON. The ids and actiontype come from the outer object, and
 * the nested item becomes the MessageItem subclass chosen by actiontype. Before parsing,
 * deserialize registers the custom adapters for MessageWantgo, MessageBeenTo and Date with
 * GsonUtil, so nested fields of those types, such as the MessageWantgo inside
 * MessageBeenWantgoItem, go through them. Some items then receive values copied from the envelope
 * that later handling needs. Unknown action types become MessageEmptyItem, whose view type is -1.
 */
package com.dallarel.data.message;

import com.dallarel.app.response.DateGsonAdapter;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.tornerex.lib.util.GsonUtil;

import java.lang.reflect.Type;
import java.util.Date;

public class MessageData  implements JsonDeserializer<MessageData> {
    
    /**
     * Each of these values equals the TYPE of the matching item class; the switch below uses the
     * item classes' own constants.
     */
    public static final int TYPE_HONOUR = 17;
    public static final int TYPE_CMT = 2;
    public static final int TYPE_LIKE = 13;
    public static final int TYPE_FOLLOW = 14;
    public static final int TYPE_SYS = 30;
    
    public long msgid;
    public long touserid;
    public long fromuserid;
    public int actiontype;
    public long itemid;
    public MessageItem item;

    @Override
    public MessageData deserialize(JsonElement jsonElem, Type type, JsonDeserializationContext context) throws JsonParseException {
        JsonObject jobj = (JsonObject) jsonElem;
        
        // The adapters are registered on every call, before any nested item is parsed, because the
        // nested parses go through GsonUtil rather than the given context.
        DateGsonAdapter dateGsonAdapter = new DateGsonAdapter();
        GsonUtil.registerTypeAdapter(MessageWantgo.class, new MessageWantgo());
        GsonUtil.registerTypeAdapter(MessageBeenTo.class, new MessageBeenTo());
        GsonUtil.registerTypeAdapter(Date.class, dateGsonAdapter);
        
        MessageData mes = new MessageData();
        // JsonObject.get returns null for an absent key, so each of these five reads throws if its
        // key is missing.
        mes.msgid = jobj.get("msgid").getAsLong();
        mes.touserid = jobj.get("touserid").getAsLong();
        mes.fromuserid = jobj.get("fromuserid").getAsLong();
        mes.actiontype = jobj.get("actiontype").getAsInt();
        mes.itemid = jobj.get("itemid").getAsLong();
        
        switch (mes.actiontype) {
        case MessageCmt.TYPE:
            mes.item = GsonUtil.fromGson(jobj.get("item"), MessageCmt.class);
            break;
        case MessageLike.TYPE:
            mes.item = GsonUtil.fromGson(jobj.get("item"), MessageLike.class);
            break;
        case MessageFollow.TYPE:
            mes.item = GsonUtil.fromGson(jobj.get("item"), MessageFollow.class);
            break;
        case MessageHonour.TYPE: //达成
            mes.item = GsonUtil.fromGson(jobj.get("item"), MessageHonour.class);
            break;
        case MessageSys.TYPE:
            mes.item = GsonUtil.fromGson(jobj.get("item"), MessageSys.class);
            // The copy runs only when fromGson produced a MessageSys, so a null result is left as
            // it is.
            if (mes.item instanceof MessageSys) {
                //作为附加信息供后续操作需要
                ((MessageSys) mes.item).parentMsgId = mes.msgid;
                ((MessageSys) mes.item).parentActionType = mes.actiontype;
            }
            break;
        case MessageTourAt.TYPE:
            mes.item = GsonUtil.fromGson(jobj.get("item"), MessageTourAt.class);
            break;
        case MessageCmtAt.TYPE:
            mes.item = GsonUtil.fromGson(jobj.get("item"), MessageCmtAt.class);
            break;
        case MessageStickerAt.TYPE:
            mes.item = GsonUtil.fromGson(jobj.get("item"), MessageStickerAt.class);
            break;
        case MessageNotificationFriendCmt.TYPE:
            mes.item = GsonUtil.fromGson(jobj.get("item"), MessageNotificationFriendCmt.class);
            break;
            
        //wantgoandbeento
        case MessageBeenWantgoItem.TYPE:
        case MessageBeenWantgoItem.TYPE_1:
            mes.item = GsonUtil.fromGson(jobj.get("item"), MessageBeenWantgoItem.class);
            if (mes.item instanceof MessageBeenWantgoItem) {
                ((MessageBeenWantgoItem)mes.item).type = mes.actiontype;
            }
            break;
        
        // Both 3140 and 3150 map here; the envelope's actiontype and itemid are copied in so the
        // item knows which action and item it belongs to.
        case MessageCoverChoose.TYPE:
        case MessageCoverChoose.TYPE_1:
            mes.item = GsonUtil.fromGson(jobj.get("item"), MessageCoverChoose.class);
            if (mes.item instanceof MessageCoverChoose) {
                ((MessageCoverChoose) mes.item).parentActionType = mes.actiontype;
                ((MessageCoverChoose) mes.item).parentActionItemId = mes.itemid;
            }
            break;
        // Any other actiontype, for example 99, yields a MessageEmptyItem instead of leaving item
        // null.
        default:
            mes.item = new MessageEmptyItem();
            break;
        }
         
        return mes;
    }    

}
