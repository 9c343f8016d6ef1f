/*
 * Part of the API server stand-in (see ApiServer): php/userMsg.php, the message center's lists.
 * They are computed from what other users did to this user's things (comments, @-mentions, likes,
 * follows in their tables; trip invitations in the trips' members), minus the messages this user
 * deleted (table "msgDeleted"). A list read from its top marks its group read (table "msgRead"),
 * which the unread counts of upNum.php follow. Private mails are rows of table "messages" (kind "pm").
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

class UserMsg extends Endpoint {

    static final String ROAD = "http://www.journey.example/";
    /** Message ids: the source row's id plus the offset of its kind, so that ids of different kinds differ. */
    static final long COMMENT = 10_000_000L, MENTION = 20_000_000L, LIKE = 30_000_000L, FOLLOW = 40_000_000L, INVITE = 50_000_000L;

    UserMsg(State state) {
        super("php/userMsg.php", state);
        // getList (MyMessageDataSource, 40004-40006): GetUserMessageResponse of the group, from offset start
        on("getList", req -> {
            JsonObject user = req.user(state);
            String group = req.param("group");
            if ("0".equals(req.param("start")) || !req.has("start")) {
                markRead(state, user, group);
            }
            return page(messages(state, user, group), req.intParam("start", 0), req.intParam("length", 20));
        });
        // getSentList (40011-40013): the comments this user sent, newest first; a message's id is the comment's
        on("getSentList", req -> {
            JsonObject user = req.user(state);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject cmt : state.where("comments", "userid", user.get("id").getAsLong())) {
                JsonObject item = item(state, cmt);
                JsonObject owner = item == null ? null : state.user(item.get("userid").getAsLong());
                list.add(message(state, cmt.get("id").getAsLong(), cmt, user, "你评论了"
                        + (owner == null ? "" : " <b>" + owner.get("nickname").getAsString() + "</b> ") + "的" + kindName(cmt),
                        cmt.get("text").getAsString(), item == null ? null : preview(state, cmt.get("itemtype").getAsString(), item)));
            }
            return page(newestFirst(list), req.intParam("start", 0), req.intParam("length", 20));
        });
        // delMsg (40010 and DeleteMessageDataSource): the message leaves this user's lists
        on("delMsg", req -> {
            JsonObject user = req.user(state);
            JsonObject row = new JsonObject();
            row.addProperty("userid", user.get("id").getAsLong());
            row.addProperty("msgid", req.longParam("msgid", 0));
            state.insert("msgDeleted", row);
            return null;
        });
    }

    /** The messages of a group for the user, newest first, each with its "created" time. */
    static List<JsonObject> messages(State state, JsonObject user, String group) {
        long me = user.get("id").getAsLong();
        List<JsonObject> list = new ArrayList<>();
        if ("msg".equals(group)) {
            String at = "@" + user.get("nickname").getAsString();
            for (JsonObject cmt : state.table("comments")) {
                JsonObject from = state.user(cmt.get("userid").getAsLong());
                JsonObject item = item(state, cmt);
                if (from == null || from == user || item == null) {
                    continue;
                }
                String text = cmt.get("text").getAsString();
                JsonObject preview = preview(state, cmt.get("itemtype").getAsString(), item);
                if (item.get("userid").getAsLong() == me) {
                    list.add(message(state, COMMENT + cmt.get("id").getAsLong(), cmt, from,
                            "<b>" + from.get("nickname").getAsString() + "</b> 评论了你的" + kindName(cmt), text, preview));
                } else if (text.contains(at)) {
                    list.add(message(state, MENTION + cmt.get("id").getAsLong(), cmt, from,
                            "<b>" + from.get("nickname").getAsString() + "</b> 提到了你", text, preview));
                }
            }
        } else if ("msg_like".equals(group)) {
            for (JsonObject like : state.table("likes")) {
                JsonObject from = state.user(like.get("userid").getAsLong());
                JsonObject item = item(state, like);
                if (from != null && from != user && item != null && item.get("userid").getAsLong() == me) {
                    list.add(message(state, LIKE + like.get("id").getAsLong(), like, from,
                            "<b>" + from.get("nickname").getAsString() + "</b> 赞了你的" + kindName(like), "",
                            preview(state, like.get("itemtype").getAsString(), item)));
                }
            }
        } else if ("msg_notifi".equals(group)) {
            for (JsonObject follow : state.where("follows", "flwUserid", me)) {
                JsonObject from = state.user(follow.get("userid").getAsLong());
                if (from != null) {
                    list.add(message(state, FOLLOW + follow.get("id").getAsLong(), follow, from,
                            "<b>" + from.get("nickname").getAsString() + "</b> 关注了你", "", null));
                }
            }
        } else if ("msg_tripinv".equals(group)) {
            for (JsonObject trip : state.table("trips")) {
                JsonObject member = member(trip, me);
                int role = member == null ? 0 : member.get("role").getAsInt();
                if (role != 4 && !(member != null && member.has("accepted"))) {
                    continue;
                }
                JsonObject owner = state.user(trip.get("userid").getAsLong());
                JsonObject m = message(state, INVITE + trip.get("id").getAsLong(), trip, owner,
                        "<b>" + owner.get("nickname").getAsString() + "</b> 邀请你加入旅程「" + trip.get("title").getAsString() + "」", "",
                        preview(state, "trip", trip));
                JsonArray buttons = new JsonArray();
                if (role == 4) {
                    buttons.add(button("invite_accept", ROAD + "tour-invite-respond?operation=accept&tourid=" + trip.get("id").getAsLong()));
                    buttons.add(button("invite_reject", ROAD + "tour-invite-respond?operation=reject&tourid=" + trip.get("id").getAsLong()));
                } else {
                    buttons.add(button("invite_joined", ""));
                }
                m.add("buttons", buttons);
                list.add(m);
            }
        }
        List<JsonObject> kept = new ArrayList<>();
        for (JsonObject m : list) {
            boolean deleted = false;
            for (JsonObject d : state.where("msgDeleted", "msgid", m.get("id").getAsLong())) {
                deleted |= d.get("userid").getAsLong() == me;
            }
            if (!deleted) {
                kept.add(m);
            }
        }
        return newestFirst(kept);
    }

    /** How many messages of the group came after the user last read it from the top. */
    static int unread(State state, JsonObject user, String group) {
        return unread(state, user, group, messages(state, user, group));
    }

    /** How many of the rows (each with its "created" time) came after the user last read the group's list from the top. */
    static int unread(State state, JsonObject user, String group, List<JsonObject> rows) {
        long readAt = 0;
        for (JsonObject row : state.where("msgRead", "userid", user.get("id").getAsLong())) {
            if (group.equals(row.get("group").getAsString())) {
                readAt = row.get("at").getAsLong();
            }
        }
        int count = 0;
        for (JsonObject m : rows) {
            count += m.get("created").getAsLong() > readAt ? 1 : 0;
        }
        return count;
    }

    /** The user has read the group's list (a message group, "fans", "feed") from its top now. */
    static void markRead(State state, JsonObject user, String group) {
        for (JsonObject row : state.where("msgRead", "userid", user.get("id").getAsLong())) {
            if (group.equals(row.get("group").getAsString())) {
                row.addProperty("at", State.now());
                return;
            }
        }
        JsonObject row = new JsonObject();
        row.addProperty("userid", user.get("id").getAsLong());
        row.addProperty("group", group);
        row.addProperty("at", State.now());
        state.insert("msgRead", row);
    }

    /** The trip's team entry of the user ({userid, role}), or null. */
    static JsonObject member(JsonObject trip, long userid) {
        if (trip.has("members")) {
            for (JsonElement member : trip.getAsJsonArray("members")) {
                if (member.getAsJsonObject().get("userid").getAsLong() == userid) {
                    return member.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** The item a comment or like row is on (a post, record, trip or comment row), or null. */
    private static JsonObject item(State state, JsonObject row) {
        String table = table(row.get("itemtype").getAsString());
        return table == null ? null : state.find(table, "id", row.get("itemid").getAsLong());
    }

    private static String table(String kind) {
        switch (kind) {
            case "post":
                return "posts";
            case "record":
                return "records";
            case "trip":
                return "trips";
            case "comment":
                return "comments";
            default:
                return null;
        }
    }

    private static String kindName(JsonObject row) {
        switch (row.get("itemtype").getAsString()) {
            case "post":
                return "贴纸";
            case "record":
                return "记录";
            case "trip":
                return "旅程";
            default:
                return "评论";
        }
    }

    /** data.message.MsgPicShow of the item: its picture, or its text for a comment; it opens the item. */
    private static JsonObject preview(State state, String kind, JsonObject item) {
        JsonObject o = new JsonObject();
        long id = item.get("id").getAsLong();
        String picture = "";
        switch (kind) {
            case "post":
                picture = item.getAsJsonArray("photos").size() > 0 ? item.getAsJsonArray("photos").get(0).getAsString() : "";
                o.addProperty("native_url", ROAD + "tip/" + id);
                break;
            case "record":
                picture = item.has("photo") && !item.get("photo").isJsonNull() ? item.get("photo").getAsString() : "";
                o.addProperty("native_url", ROAD + "tour/" + item.get("tripid").getAsLong() + "?rec=" + id);
                break;
            case "trip":
                picture = item.has("cover") ? item.get("cover").getAsString() : "";
                o.addProperty("native_url", ROAD + "tour/" + id);
                break;
            default:
                o.addProperty("desc", item.get("text").getAsString());
        }
        o.addProperty("picdomain", state.imageBase);
        o.addProperty("picfile", picture);
        return o;
    }

    /** data.message.Message: from's avatar as its icon (opening from's profile), words, subwords, the item's preview. */
    private static JsonObject message(State state, long id, JsonObject row, JsonObject from, String words, String subwords, JsonObject preview) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("created", row.get("created").getAsLong());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");
        format.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        o.addProperty("time", format.format(new Date(row.get("created").getAsLong() * 1000)));
        o.addProperty("words", words);
        o.addProperty("subwords", subwords);
        JsonObject icon = new JsonObject();
        icon.addProperty("picdomain", state.imageBase);
        icon.addProperty("picfile", from.get("avatar").getAsString());
        icon.addProperty("native_url", ROAD + "user/" + from.get("id").getAsLong());
        o.add("icon", icon);
        if (preview != null) {
            o.add("picShow", preview);
            JsonArray menus = new JsonArray();
            JsonObject open = new JsonObject();
            open.addProperty("title", "查看");
            open.add("native_url", preview.get("native_url") == null ? icon.get("native_url") : preview.get("native_url"));
            menus.add(open);
            o.add("menus", menus);
        }
        return o;
    }

    private static JsonObject button(String type, String url) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("native_url", url);
        return o;
    }

    private static List<JsonObject> newestFirst(List<JsonObject> list) {
        list.sort((a, b) -> Long.compare(b.get("created").getAsLong(), a.get("created").getAsLong()));
        return list;
    }

    /** response.GetUserMessageResponse: the messages from offset start, whether more follow, the next offset. */
    private static JsonObject page(List<JsonObject> all, int start, int length) {
        int from = Math.min(Math.max(start, 0), all.size());
        int end = Math.min(all.size(), from + length);
        JsonObject o = new JsonObject();
        o.addProperty("hasMore", end < all.size());
        o.addProperty("start", String.valueOf(end));
        o.add("list", State.array(all.subList(from, end)));
        return o;
    }

    // ---- private mails (formAction.php's mail actions): rows of "messages", kind "pm", fromid to touserid ----

    /** The mails between the user and the other user that the user has not deleted, newest first. */
    static List<JsonObject> mails(State state, long me, long other) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject row : state.where("messages", "kind", "pm")) {
            long from = row.get("fromid").getAsLong();
            long to = row.get("touserid").getAsLong();
            if ((from == me && to == other && !row.has("fromDeleted")) || (from == other && to == me && !row.has("toDeleted"))) {
                list.add(row);
            }
        }
        list.sort((a, b) -> Long.compare(b.get("id").getAsLong(), a.get("id").getAsLong()));
        return list;
    }

    /** data.PrivateMail (data.MailThread with the thread's length) of a mail row, as the viewer sees it. */
    static JsonObject privateMail(State state, JsonObject row, JsonObject viewer, int threadLength) {
        JsonObject o = new JsonObject();
        o.addProperty("id", row.get("id").getAsLong());
        o.addProperty("txt", row.get("text").getAsString());
        o.addProperty("isread", row.get("read").getAsBoolean() ? 1 : 0);
        o.addProperty("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(row.get("created").getAsLong() * 1000)));
        o.add("fromUser", withPicdomain(state, Shapes.simpleUser(state, state.user(row.get("fromid").getAsLong()), viewer)));
        o.add("toUser", withPicdomain(state, Shapes.simpleUser(state, state.user(row.get("touserid").getAsLong()), viewer)));
        if (threadLength > 0) {
            o.addProperty("threadLength", threadLength);
        }
        return o;
    }

    private static JsonObject withPicdomain(State state, JsonObject user) {
        user.addProperty("picdomain", state.imageBase);
        return user;
    }
}
