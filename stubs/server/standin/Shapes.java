/*
 * Part of the API server stand-in (see ApiServer): the state's rows in the JSON forms that the app's
 * classes read, named after those classes. Shared by the endpoints.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public final class Shapes {

    private Shapes() {
    }

    /** data.SimpleUser for the user, with followStatus as seen by the viewer (null: nobody logged in). */
    public static JsonObject simpleUser(State state, JsonObject user, JsonObject viewer) {
        JsonObject o = new JsonObject();
        long id = user.get("id").getAsLong();
        o.addProperty("userid", id);
        o.addProperty("username", user.get("mobile").getAsString());
        o.addProperty("nickname", user.get("nickname").getAsString());
        o.addProperty("avatar", user.get("avatar").getAsString());
        o.addProperty("coverpic", user.get("coverpic").getAsString());
        o.addProperty("picdomain", "");
        o.addProperty("selfintro", user.get("selfintro").getAsString());
        o.addProperty("gender", user.get("gender").getAsString());
        o.addProperty("mobile", user.get("mobile").getAsString());
        o.addProperty("phonecode", user.get("phonecode").getAsInt());
        o.addProperty("cntTour", state.where("trips", "userid", id).size());
        o.addProperty("followStatus", followStatus(state, viewer, user));
        return o;
    }

    /** 0 none, 1 the viewer follows the user, 2 the user follows the viewer, 3 both. */
    public static int followStatus(State state, JsonObject viewer, JsonObject user) {
        if (viewer == null) {
            return 0;
        }
        return (follows(state, viewer, user.get("id").getAsLong()) ? 1 : 0)
                + (follows(state, user, viewer.get("id").getAsLong()) ? 2 : 0);
    }

    /** Whether the user follows the other user. */
    public static boolean follows(State state, JsonObject user, long other) {
        for (JsonObject follow : state.where("follows", "userid", user.get("id").getAsLong())) {
            if (follow.get("flwUserid").getAsLong() == other) {
                return true;
            }
        }
        return false;
    }

    /** The state's name for the item type that the app sends (19 post, 1 record, 4 trip, 2 comment; others as sent). */
    public static String itemKind(int itemtype) {
        switch (itemtype) {
            case 19:
                return "post";
            case 1:
                return "record";
            case 4:
                return "trip";
            case 2:
                return "comment";
            default:
                return String.valueOf(itemtype);
        }
    }

    /** A row's "created" seconds as the app's time text (yyyy-MM-dd HH:mm:ss). */
    public static String time(JsonObject row) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(row.get("created").getAsLong() * 1000));
    }

    /** The rows of a table (likes, comments, favourites, reports) on the item, kind as in itemKind, oldest first. */
    public static List<JsonObject> on(State state, String table, String kind, long itemid) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : state.where(table, "itemid", itemid)) {
            if (kind.equals(row.get("itemtype").getAsString())) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** The comments on the item, newest first. */
    public static List<JsonObject> comments(State state, String kind, long itemid) {
        List<JsonObject> rows = on(state, "comments", kind, itemid);
        Collections.reverse(rows);
        return rows;
    }

    /** Whether the viewer is one of the rows' users (likes, favourites). */
    public static boolean byViewer(List<JsonObject> rows, JsonObject viewer) {
        for (JsonObject row : rows) {
            if (viewer != null && row.get("userid").getAsLong() == viewer.get("id").getAsLong()) {
                return true;
            }
        }
        return false;
    }

    /** data.Comment for a comments row. */
    public static JsonObject comment(State state, JsonObject cmt, JsonObject viewer) {
        JsonObject o = new JsonObject();
        long id = cmt.get("id").getAsLong();
        List<JsonObject> likes = on(state, "likes", "comment", id);
        o.addProperty("cmtid", id);
        o.addProperty("words", cmt.get("text").getAsString());
        o.addProperty("timestamp", time(cmt));
        o.addProperty("onitemid", cmt.get("itemid").getAsLong());
        o.add("user", simpleUser(state, state.user(cmt.get("userid").getAsLong()), viewer));
        o.addProperty("likeCnt", likes.size());
        o.addProperty("isLiked", byViewer(likes, viewer));
        return o;
    }

    /** data.sticker.Sticker for a posts row: text, photos (under the image address), tags, author, counts. */
    public static JsonObject sticker(State state, JsonObject post, JsonObject viewer) {
        JsonObject o = new JsonObject();
        long id = post.get("id").getAsLong();
        String domain = ApiServer.shared().imageBase();
        o.addProperty("sticker_id", id);
        o.addProperty("userid", post.get("userid").getAsLong());
        o.add("user", simpleUser(state, state.user(post.get("userid").getAsLong()), viewer));
        o.addProperty("words", post.get("text").getAsString());
        o.addProperty("ctime", time(post));
        o.addProperty("lastupdate", time(post));
        o.addProperty("picdomain", domain);
        JsonArray pics = new JsonArray();
        for (JsonElement photo : post.getAsJsonArray("photos")) {
            JsonObject pic = new JsonObject();
            pic.addProperty("picfile", photo.getAsString());
            pic.addProperty("picdomain", domain);
            pic.addProperty("picw", 64);
            pic.addProperty("pich", 48);
            pics.add(pic);
        }
        o.add("pics", pics);
        o.addProperty("pic", pics.size() == 0 ? "" : pics.get(0).getAsJsonObject().get("picfile").getAsString());
        JsonArray tags = new JsonArray();
        for (JsonElement tagid : post.getAsJsonArray("tags")) {
            JsonObject tag = state.find("tags", "id", tagid.getAsLong());
            JsonObject t = new JsonObject();
            t.addProperty("tag_id", tag.get("id").getAsLong());
            t.addProperty("name", tag.get("name").getAsString());
            tags.add(t);
        }
        o.add("tags", tags);
        List<JsonObject> likes = on(state, "likes", "post", id);
        o.addProperty("cntzan", likes.size());
        o.addProperty("isLiked", byViewer(likes, viewer));
        o.addProperty("cntcmt", comments(state, "post", id).size());
        o.addProperty("isFav", byViewer(on(state, "favourites", "post", id), viewer));
        return o;
    }
}
