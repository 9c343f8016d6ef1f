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
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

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

    /** data.MyProfileData: the user as seen by themself, with their counts. */
    public static JsonObject myProfile(State state, JsonObject user) {
        long id = user.get("id").getAsLong();
        JsonObject o = new JsonObject();
        o.add("user", simpleUser(state, user, user));
        o.addProperty("coverpic", user.get("coverpic").getAsString());
        o.addProperty("mobile", user.get("mobile").getAsString());
        o.addProperty("homecity", user.get("city").getAsString());
        o.addProperty("tourCnt", state.where("trips", "userid", id).size());
        o.addProperty("stickerCnt", state.where("posts", "userid", id).size());
        o.addProperty("followCnt", state.where("follows", "userid", id).size());
        o.addProperty("fansCnt", state.where("follows", "flwUserid", id).size());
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

    /** data.feed.Record for a records row as the upload replies carry it (addRec's AddRecordResult.record, editRec2). */
    public static JsonObject uploadedRecord(State state, JsonObject row, JsonObject viewer) {
        JsonObject o = new JsonObject();
        long id = row.get("id").getAsLong();
        JsonObject trip = state.find("trips", "id", row.get("tripid").getAsLong());
        o.addProperty("picid", id);
        o.addProperty("tourid", row.get("tripid").getAsLong());
        o.addProperty("tourtitle", trip == null ? "" : trip.get("title").getAsString());
        o.addProperty("UUID2", row.has("uuid") ? row.get("uuid").getAsString() : String.valueOf(id));
        o.addProperty("words", row.get("text").getAsString());
        o.addProperty("picdomain", state.imageBase);
        o.addProperty("picfile", row.has("photo") && !row.get("photo").isJsonNull() ? row.get("photo").getAsString() : "");
        o.addProperty("picw", row.has("picw") ? row.get("picw").getAsInt() : 0);
        o.addProperty("pich", row.has("pich") ? row.get("pich").getAsInt() : 0);
        String time = row.has("pictime") ? row.get("pictime").getAsString()
                : new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z").format(new java.util.Date(row.get("time").getAsLong() * 1000));
        o.addProperty("timestamp", time);
        o.addProperty("pictime", time);
        o.addProperty("mtime", row.has("mtime") ? row.get("mtime").getAsLong() : row.get("created").getAsLong());
        o.addProperty("isPrivate", row.has("private") ? row.get("private").getAsInt() : 0);
        if (row.has("lat") && row.get("lat").getAsDouble() != 1000) {
            JsonObject location = new JsonObject();
            location.addProperty("lat", row.get("lat").getAsDouble());
            location.addProperty("lng", row.get("lng").getAsDouble());
            location.addProperty("sceneryid", row.has("place") ? row.get("place").getAsLong() : 0);
            if (row.has("poiName")) {
                JsonObject poi = new JsonObject();
                poi.addProperty("name", row.get("poiName").getAsString());
                location.add("poi", poi);
            }
            o.add("location", location);
        }
        JsonObject owner = state.user(row.get("userid").getAsLong());
        o.add("owner", simpleUser(state, owner, viewer));
        int likes = 0;
        boolean liked = false;
        for (JsonObject like : state.where("likes", "itemid", id)) {
            if ("record".equals(like.get("itemtype").getAsString())) {
                likes++;
                liked |= viewer != null && like.get("userid").getAsLong() == viewer.get("id").getAsLong();
            }
        }
        int comments = 0;
        for (JsonObject comment : state.where("comments", "itemid", id)) {
            comments += "record".equals(comment.get("itemtype").getAsString()) ? 1 : 0;
        }
        o.addProperty("likeCnt", likes);
        o.addProperty("isLiked", liked);
        o.addProperty("cntcmt", comments);
        return o;
    }

    /** A DisplayData section {type, showType, list} as DisplayDataDeserializer reads it. */
    public static JsonObject displayData(int type, String showType, JsonElement... items) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("showType", showType);
        JsonArray list = new JsonArray();
        for (JsonElement item : items) {
            list.add(item);
        }
        o.add("list", list);
        return o;
    }

    /** A sticker_1_1 cell (DisplayData_Sticker_1_1) of one post. */
    public static JsonObject stickerCell(State state, JsonObject post, JsonObject viewer) {
        return displayData(7, "sticker_1_1", sticker(state, post, viewer));
    }

    /** A tour_1_1 cell (DisplayData_Tour_1_1) of one trip. */
    public static JsonObject tourCell(State state, JsonObject trip, JsonObject viewer) {
        return displayData(5, "tour_1_1", tour(state, trip, viewer));
    }

    /** A record_2_1 row (DisplayData_Record_2_1) of up to two records. */
    public static JsonObject recordRow(State state, List<JsonObject> records, JsonObject viewer) {
        JsonElement[] items = new JsonElement[Math.min(2, records.size())];
        for (int i = 0; i < items.length; i++) {
            items[i] = record(state, records.get(i), viewer);
        }
        return displayData(4, "record_2_1", items);
    }

    /** A banner_1_1 section (DisplayData_Banner_1_1) of the banners. */
    public static JsonObject bannerCell(List<JsonObject> banners) {
        JsonElement[] items = new JsonElement[banners.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = discoverBanner(banners.get(i));
        }
        return displayData(3, "banner_1_1", items);
    }

    /** data.sticker.Sticker of a post; cntzan, cntcmt and isLiked from the likes and comments (itemtype "post"). */
    public static JsonObject sticker(State state, JsonObject post, JsonObject viewer) {
        JsonObject o = new JsonObject();
        long id = post.get("id").getAsLong();
        JsonObject author = state.user(post.get("userid").getAsLong());
        o.addProperty("sticker_id", id);
        o.addProperty("userid", author.get("id").getAsLong());
        o.add("user", simpleUser(state, author, viewer));
        o.addProperty("words", post.get("text").getAsString());
        o.addProperty("title", post.get("text").getAsString());
        o.addProperty("ctime", time(post.get("created").getAsLong()));
        o.addProperty("picdomain", "");
        JsonArray pics = new JsonArray();
        for (JsonElement path : post.getAsJsonArray("photos")) {
            JsonObject pic = new JsonObject();
            pic.addProperty("picfile", path.getAsString());
            pic.addProperty("picdomain", "");
            pic.addProperty("picw", 64);
            pic.addProperty("pich", 48);
            pics.add(pic);
        }
        o.add("pics", pics);
        JsonArray tags = new JsonArray();
        for (JsonElement tagid : post.getAsJsonArray("tags")) {
            JsonObject row = state.find("tags", "id", tagid.getAsLong());
            if (row != null) {
                JsonObject tag = new JsonObject();
                tag.addProperty("tag_id", row.get("id").getAsLong());
                tag.addProperty("name", row.get("name").getAsString());
                tags.add(tag);
            }
        }
        o.add("tags", tags);
        o.addProperty("cntzan", likes(state, "post", id).size());
        o.addProperty("cntcmt", count(state.where("comments", "itemid", id), "itemtype", "post"));
        o.addProperty("isLiked", liked(state, "post", id, viewer));
        return o;
    }

    /** data.feed.Tour (head) of a trip: owner, cover, photo count, likes (itemtype "trip"). */
    public static JsonObject tour(State state, JsonObject trip, JsonObject viewer) {
        JsonObject o = new JsonObject();
        long id = trip.get("id").getAsLong();
        o.addProperty("id", id);
        o.addProperty("title", trip.get("title").getAsString());
        o.addProperty("foreword", trip.has("foreword") ? trip.get("foreword").getAsString() : "");
        o.addProperty("startdate", trip.has("startdate") ? trip.get("startdate").getAsString() : "");
        o.addProperty("picdomain", "");
        o.addProperty("coverpic", trip.has("cover") ? trip.get("cover").getAsString() : "");
        o.add("owner", simpleUser(state, state.user(trip.get("userid").getAsLong()), viewer));
        o.addProperty("cntP", String.valueOf(state.where("records", "tripid", id).size()));
        o.addProperty("likeCnt", likes(state, "trip", id).size());
        o.addProperty("isLiked", liked(state, "trip", id, viewer));
        o.addProperty("isPrivate", trip.has("privacy") && trip.get("privacy").getAsInt() == 1 ? "1" : "0");
        return o;
    }

    /** data.feed.Record of a trip's record; picid is the record's id, likes under itemtype "record". */
    public static JsonObject record(State state, JsonObject record, JsonObject viewer) {
        JsonObject o = new JsonObject();
        long id = record.get("id").getAsLong();
        JsonObject trip = state.find("trips", "id", record.get("tripid").getAsLong());
        o.addProperty("picid", id);
        o.addProperty("tourid", record.get("tripid").getAsLong());
        o.addProperty("tourtitle", trip == null ? "" : trip.get("title").getAsString());
        o.addProperty("words", record.has("text") ? record.get("text").getAsString() : "");
        o.addProperty("picdomain", "");
        o.addProperty("picfile", record.has("photo") ? record.get("photo").getAsString() : "");
        o.addProperty("picw", 64);
        o.addProperty("pich", 48);
        o.addProperty("timestamp", time(record.get("created").getAsLong()));
        o.add("owner", simpleUser(state, state.user(record.get("userid").getAsLong()), viewer));
        o.addProperty("likeCnt", likes(state, "record", id).size());
        o.addProperty("isLiked", liked(state, "record", id, viewer));
        o.addProperty("cntcmt", count(state.where("comments", "itemid", id), "itemtype", "record"));
        return o;
    }

    /**
     * data.banner.DiscoverBanner of a banner row: its picture as a full address under the image
     * base, shown from starttime to endtime (always when the row names none), its click action
     * (onclick1 and onclick2, the banner's left and right halves) from the row's event: "tour"
     * opens the trip named by url, "web" the page.
     */
    public static JsonObject discoverBanner(JsonObject banner) {
        JsonObject o = new JsonObject();
        String img = ApiServer.shared().imageBase() + banner.get("img").getAsString();
        for (String size : new String[] {"img_normal", "img_large", "img_xlarge", "img_xxlarge"}) {
            o.addProperty(size, img);
        }
        o.addProperty("starttime", banner.has("starttime") ? banner.get("starttime").getAsString() : "2000-01-01 00:00:00");
        o.addProperty("endtime", banner.has("endtime") ? banner.get("endtime").getAsString() : "2099-12-31 23:59:59");
        o.addProperty("title", banner.has("title") ? banner.get("title").getAsString() : "");
        o.addProperty("position", 0);
        JsonObject action = new JsonObject();
        boolean tour = "tour".equals(banner.get("event").getAsString());
        action.addProperty("event", tour ? 3 : 1);
        action.addProperty("url", tour ? "http://www.journey.example/tour/" + banner.get("url").getAsString() : banner.get("url").getAsString());
        o.add("onclick1", action);
        o.add("onclick2", action);
        return o;
    }

    /** The likes of an item, itemtype being "post", "trip", "record", ... */
    public static List<JsonObject> likes(State state, String itemtype, long itemid) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject like : state.where("likes", "itemid", itemid)) {
            if (itemtype.equals(like.get("itemtype").getAsString())) {
                rows.add(like);
            }
        }
        return rows;
    }

    /** Whether the viewer likes the item (false: nobody logged in). */
    public static boolean liked(State state, String itemtype, long itemid, JsonObject viewer) {
        if (viewer == null) {
            return false;
        }
        for (JsonObject like : likes(state, itemtype, itemid)) {
            if (like.get("userid").getAsLong() == viewer.get("id").getAsLong()) {
                return true;
            }
        }
        return false;
    }

    private static int count(List<JsonObject> rows, String field, String value) {
        int n = 0;
        for (JsonObject row : rows) {
            if (row.has(field) && value.equals(row.get(field).getAsString())) {
                n++;
            }
        }
        return n;
    }

    /** Seconds as the app's server writes times: "yyyy-MM-dd HH:mm:ss" in +0800. */
    public static String time(long seconds) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        return format.format(new Date(seconds * 1000));
    }
}
