/*
 * Part of the API server stand-in (see ApiServer): the state's rows in the JSON forms that the app's
 * classes read, named after those classes. Shared by the endpoints.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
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
        o.addProperty("readme", user.get("selfintro").getAsString());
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

    /** data.feed.Tour (head) of a trip: owner, cover, photo count, likes (itemtype "trip"). */
    public static JsonObject tour(State state, JsonObject trip, JsonObject viewer) {
        JsonObject o = new JsonObject();
        long id = trip.get("id").getAsLong();
        o.addProperty("id", id);
        o.addProperty("title", trip.get("title").getAsString());
        o.addProperty("tourname", trip.get("title").getAsString());
        o.addProperty("foreword", trip.has("foreword") ? trip.get("foreword").getAsString() : "");
        o.addProperty("startdate", trip.has("startdate") ? trip.get("startdate").getAsString() : "");
        o.addProperty("picdomain", state.imageBase);
        o.addProperty("coverpic", trip.has("cover") ? trip.get("cover").getAsString() : "");
        o.addProperty("mtime", trip.get("created").getAsLong());
        o.addProperty("days", String.valueOf(recordsOf(state, id).stream().map(r -> r.get("day").getAsString()).distinct().count()));
        o.add("owner", simpleUser(state, state.user(trip.get("userid").getAsLong()), viewer));
        o.addProperty("cntP", String.valueOf(state.where("records", "tripid", id).size()));
        o.addProperty("likeCnt", likes(state, "trip", id).size());
        o.addProperty("isLiked", liked(state, "trip", id, viewer));
        o.addProperty("isPrivate", trip.has("privacy") && trip.get("privacy").getAsInt() == 1 ? "1" : "0");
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
        return on(state, "likes", itemtype, itemid);
    }

    /** Whether the viewer likes the item (false: nobody logged in). */
    public static boolean liked(State state, String itemtype, long itemid, JsonObject viewer) {
        return byViewer(likes(state, itemtype, itemid), viewer);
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

    // ---- discover places and topics; the home feed's own sticker/tour cells may overlap these ----

    /** data.v6.SectionTitle. */
    public static JsonObject sectionTitle(String title) {
        JsonObject o = new JsonObject();
        o.addProperty("title", title);
        return o;
    }

    /** data.PicShow for a picture under the image address. */
    public static JsonObject picShow(String path) {
        JsonObject o = new JsonObject();
        o.addProperty("picdomain", "");
        o.addProperty("picfile", path);
        return o;
    }

    /** data.feed.LocalityItem for a place of type locality (item type 40), marks as the viewer set them. */
    public static JsonObject localityItem(State state, JsonObject place, JsonObject viewer) {
        long id = place.get("id").getAsLong();
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("dispname", place.get("name").getAsString());
        o.addProperty("dispname_en", place.get("name").getAsString());
        o.addProperty("fullname", place.get("name").getAsString() + ", " + place.get("country").getAsString());
        o.addProperty("lat", place.get("lat").getAsDouble());
        o.addProperty("lng", place.get("lng").getAsDouble());
        o.add("picShow", picShow(place.get("cover").getAsString()));
        o.addProperty("sceneryCnt", state.where("places", "parent", id).size());
        o.addProperty("tourCnt", toursAt(state, place).size());
        o.addProperty("stickerCnt", postsAt(state, id).size());
        o.addProperty("picCnt", state.where("records", "place", id).size());
        addMarks(state, o, 40, id, viewer, "visitedCnt", "wantCnt");
        o.add("Tag", placeTag(place));
        return o;
    }

    /** data.wantgo.SceneryItem for a place of type scenery (item type 50). */
    public static JsonObject sceneryItem(State state, JsonObject place, JsonObject viewer) {
        long id = place.get("id").getAsLong();
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", place.get("name").getAsString());
        o.addProperty("name_en", place.get("name").getAsString());
        JsonObject loc = new JsonObject();
        loc.addProperty("type", "Point");
        JsonArray coordinates = new JsonArray();
        coordinates.add(place.get("lng").getAsDouble());
        coordinates.add(place.get("lat").getAsDouble());
        loc.add("coordinates", coordinates);
        o.add("loc", loc);
        JsonObject parent = place.has("parent") ? state.find("places", "id", place.get("parent").getAsLong()) : null;
        JsonArray path = new JsonArray();
        if (parent != null) {
            JsonObject step = new JsonObject();
            step.addProperty("id", parent.get("id").getAsLong());
            step.addProperty("dispname", parent.get("name").getAsString());
            path.add(step);
        }
        o.add("path", path);
        o.add("picShow", picShow(place.get("cover").getAsString()));
        o.addProperty("picCnt", state.where("records", "place", id).size());
        o.addProperty("stickerCnt", postsAt(state, id).size());
        o.addProperty("tourCnt", toursAt(state, place).size());
        addMarks(state, o, 50, id, viewer, "goneCnt", "wantCnt");
        o.add("Tag", placeTag(place));
        return o;
    }

    /** data.sticker.StickerTag of a place: type 2 (city) or 3 (scenery), its home the place. */
    public static JsonObject placeTag(JsonObject place) {
        JsonObject o = new JsonObject();
        o.addProperty("tag_id", place.get("id").getAsLong());
        o.addProperty("name", place.get("name").getAsString());
        o.addProperty("type", "scenery".equals(place.get("type").getAsString()) ? 3 : 2);
        o.addProperty("itemid", place.get("id").getAsLong());
        return o;
    }

    private static void addMarks(State state, JsonObject o, int itemtype, long id, JsonObject viewer, String visitedCnt, String wantCnt) {
        int visited = 0;
        int wanted = 0;
        for (JsonObject mark : state.where("placeMarks", "itemid", id)) {
            if (mark.get("itemtype").getAsInt() != itemtype) {
                continue;
            }
            boolean mine = viewer != null && mark.get("userid").getAsLong() == viewer.get("id").getAsLong();
            if ("visited".equals(mark.get("kind").getAsString())) {
                visited++;
                o.addProperty("isVisited", mine || o.has("isVisited") && o.get("isVisited").getAsBoolean());
            } else {
                wanted++;
                o.addProperty("isWanted", mine || o.has("isWanted") && o.get("isWanted").getAsBoolean());
            }
        }
        o.addProperty(visitedCnt, visited);
        o.addProperty(wantCnt, wanted);
    }

    /** Whether the row (a trip, record or post) is at the place or at one of its sights. */
    public static boolean at(State state, JsonObject row, JsonObject place) {
        JsonObject where = row.has("place") ? state.find("places", "id", row.get("place").getAsLong()) : null;
        return where != null && (where == place || where.has("parent") && where.get("parent").getAsLong() == place.get("id").getAsLong());
    }

    /** The place's trip list: the public trips at the place or at one of its sights, or with a record there. */
    public static List<JsonObject> toursAt(State state, JsonObject place) {
        List<JsonObject> trips = new ArrayList<>();
        for (JsonObject trip : state.where("trips", "privacy", 0)) {
            boolean here = at(state, trip, place);
            for (JsonObject record : state.where("records", "tripid", trip.get("id").getAsLong())) {
                here |= at(state, record, place);
            }
            if (here) {
                trips.add(trip);
            }
        }
        return trips;
    }

    /** The posts at a place or at one of its sights, newest first. */
    public static List<JsonObject> postsAt(State state, long placeId) {
        List<JsonObject> posts = new ArrayList<>();
        for (JsonObject post : state.table("posts")) {
            long at = post.has("place") ? post.get("place").getAsLong() : -1;
            JsonObject place = state.find("places", "id", at);
            if (at == placeId || place != null && place.has("parent") && place.get("parent").getAsLong() == placeId) {
                posts.add(post);
            }
        }
        posts.sort((a, b) -> Long.compare(b.get("created").getAsLong(), a.get("created").getAsLong()));
        return posts;
    }

    /** data.sticker.StickerTag for a tag (type 0, or 6 for a subject). */
    public static JsonObject stickerTag(State state, JsonObject tag) {
        long id = tag.get("id").getAsLong();
        JsonObject o = new JsonObject();
        o.addProperty("tag_id", id);
        o.addProperty("name", tag.get("name").getAsString());
        o.addProperty("type", tag.has("subject") && tag.get("subject").getAsInt() == 1 ? 6 : 0);
        o.addProperty("itemid", id);
        o.addProperty("main_id", id);
        int count = 0;
        for (JsonObject post : state.table("posts")) {
            count += post.getAsJsonArray("tags").contains(tag.get("id")) ? 1 : 0;
        }
        o.addProperty("stickercnt", count);
        return o;
    }

    /** data.v6.Subject for a subject tag (a tag with subject 1; its id is the subject id). */
    public static JsonObject subject(State state, JsonObject tag) {
        long id = tag.get("id").getAsLong();
        JsonObject o = new JsonObject();
        o.addProperty("subjectid", id);
        o.addProperty("name", tag.get("name").getAsString());
        o.addProperty("intro", tag.get("name").getAsString());
        o.addProperty("tagIds", String.valueOf(id));
        o.add("mainTag", stickerTag(state, tag));
        JsonArray tags = new JsonArray();
        tags.add(stickerTag(state, tag));
        o.add("tags", tags);
        o.addProperty("picdomain", "");
        o.addProperty("coverpic", tag.has("cover") ? tag.get("cover").getAsString() : "");
        o.addProperty("toursCnt", taggedRows(state, "trips", id).size());
        o.addProperty("photosCnt", taggedRows(state, "records", id).size());
        o.addProperty("stickersCnt", taggedRows(state, "posts", id).size());
        JsonArray interests = new JsonArray();
        for (JsonObject interest : state.table("interests")) {
            if (interest.getAsJsonArray("tags").contains(tag.get("id"))) {
                interests.add(interest(state, interest, null));
            }
        }
        o.add("interests", interests);
        return o;
    }

    /** The rows of a table whose "tags" array holds the tag. */
    public static List<JsonObject> taggedRows(State state, String table, long tagId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : state.table(table)) {
            if (row.has("tags") && row.getAsJsonArray("tags").contains(new com.google.gson.JsonPrimitive(tagId))) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** data.v6.InterestTag for an interest, isSubscribe as the viewer set it. */
    public static JsonObject interest(State state, JsonObject interest, JsonObject viewer) {
        JsonObject o = new JsonObject();
        long id = interest.get("id").getAsLong();
        o.addProperty("interestid", id);
        o.addProperty("name", interest.get("name").getAsString());
        o.addProperty("picdomain", "");
        o.addProperty("coverpic", interest.get("cover").getAsString());
        boolean subscribed = false;
        for (JsonObject sub : viewer == null ? new ArrayList<JsonObject>() : state.where("interestSubs", "userid", viewer.get("id").getAsLong())) {
            subscribed |= sub.get("interestid").getAsLong() == id;
        }
        o.addProperty("isSubscribe", subscribed ? 1 : 0);
        return o;
    }

    /** A page {list, hasMore, start} (PageArrayResponse): items from start (an index, as text), length at most. */
    public static JsonObject listPage(List<? extends JsonElement> items, String start, int length) {
        int from = 0;
        try {
            from = Math.max(0, Integer.parseInt(start.trim()));
        } catch (NumberFormatException e) {
            from = 0;
        }
        int to = Math.min(items.size(), from + (length <= 0 ? 20 : length));
        JsonObject o = new JsonObject();
        o.add("list", State.array(items.subList(Math.min(from, to), to)));
        o.addProperty("hasMore", to < items.size());
        o.addProperty("start", String.valueOf(to));
        return o;
    }
    // ---- end of discover ----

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
        return time(row.get("created").getAsLong());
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
        String domain = state.imageBase;
        o.addProperty("sticker_id", id);
        o.addProperty("userid", post.get("userid").getAsLong());
        o.add("user", simpleUser(state, state.user(post.get("userid").getAsLong()), viewer));
        o.addProperty("words", post.get("text").getAsString());
        o.addProperty("title", post.get("text").getAsString());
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
            tags.add(stickerTag(state, state.find("tags", "id", tagid.getAsLong())));
        }
        o.add("tags", tags);
        List<JsonObject> likes = on(state, "likes", "post", id);
        o.addProperty("cntzan", likes.size());
        o.addProperty("isLiked", byViewer(likes, viewer));
        o.addProperty("cntcmt", comments(state, "post", id).size());
        o.addProperty("isFav", byViewer(on(state, "favourites", "post", id), viewer));
        if (post.has("product")) { // the product that the post tells of
            o.add("product", taoProduct(state, state.find("products", "id", post.get("product").getAsLong())));
        }
        return o;
    }

    // ---- trips made and edited: trip heads and team members ----

    /** data.feed.Tour as a head (no records) for lists and edit replies: team, viewer's role, counts. */
    public static JsonObject tourHead(State state, JsonObject trip, JsonObject viewer) {
        JsonObject o = new JsonObject();
        long id = trip.get("id").getAsLong();
        o.addProperty("id", id);
        if (trip.has("UUID")) {
            o.addProperty("UUID", trip.get("UUID").getAsString());
        }
        o.addProperty("title", text(trip, "title"));
        o.addProperty("tags", tagNames(state, trip));
        o.addProperty("foreword", text(trip, "foreword"));
        o.addProperty("isPrivate", text(trip, "privacy").equals("1") ? "1" : "0");
        o.addProperty("isTeam", text(trip, "isTeam").equals("1") ? "1" : "0");
        o.addProperty("startdate", text(trip, "startdate"));
        o.addProperty("coverpic", text(trip, "cover"));
        o.addProperty("picdomain", "");
        o.addProperty("metadata_avgExpense", text(trip, "avgExpense"));
        List<JsonObject> records = state.where("records", "tripid", id);
        int days = 0, photos = 0;
        long recmtime = trip.get("created").getAsLong();
        for (JsonObject record : records) {
            days = Math.max(days, record.has("day") ? record.get("day").getAsInt() : 0);
            photos += record.has("photo") ? 1 : 0;
            recmtime = Math.max(recmtime, record.get("created").getAsLong());
        }
        o.addProperty("days", String.valueOf(days));
        o.addProperty("cntP", String.valueOf(photos));
        o.addProperty("mtime", trip.has("mtime") ? trip.get("mtime").getAsLong() : trip.get("created").getAsLong());
        o.addProperty("recmtime", recmtime);
        o.addProperty("likeCnt", state.where("likes", "itemid", id).stream().filter(l -> "trip".equals(text(l, "itemtype"))).count());
        o.addProperty("cntcmt", state.where("comments", "itemid", id).stream().filter(c -> "trip".equals(text(c, "itemtype"))).count());
        o.add("owner", simpleUser(state, state.user(trip.get("userid").getAsLong()), viewer));
        JsonArray members = team(state, trip, viewer);
        o.add("members", members);
        o.addProperty("cntMember", members.size());
        o.addProperty("myRole", String.valueOf(role(trip, viewer == null ? 0 : viewer.get("id").getAsLong())));
        return o;
    }

    /** The trip's team as data.TeamMember rows (role 1 owner, 2 member, 4 invited), owner first. */
    public static JsonArray team(State state, JsonObject trip, JsonObject viewer) {
        JsonArray members = new JsonArray();
        for (JsonObject member : teamMembers(state, trip, viewer)) {
            JsonObject m = new JsonObject();
            for (String key : new String[] {"userid", "nickname", "avatar", "picdomain"}) {
                m.add(key, member.get(key));
            }
            m.addProperty("role", member.get("role").getAsInt());
            members.add(m);
        }
        return members;
    }

    /** The trip's team as data.SimpleUser with role ("1" owner, "2" member, "4" invited), owner first. */
    public static List<JsonObject> teamMembers(State state, JsonObject trip, JsonObject viewer) {
        List<JsonObject> team = new ArrayList<>();
        JsonObject owner = simpleUser(state, state.user(trip.get("userid").getAsLong()), viewer);
        owner.addProperty("role", "1");
        team.add(owner);
        if (trip.has("members")) {
            for (JsonElement member : trip.getAsJsonArray("members")) {
                JsonObject user = simpleUser(state, state.user(member.getAsJsonObject().get("userid").getAsLong()), viewer);
                user.addProperty("role", member.getAsJsonObject().get("role").getAsString());
                team.add(user);
            }
        }
        return team;
    }

    /** The user's role in the trip: 1 owner, 2 member, 4 invited, 0 none. */
    public static int role(JsonObject trip, long userid) {
        if (trip.get("userid").getAsLong() == userid) {
            return 1;
        }
        if (trip.has("members")) {
            for (JsonElement member : trip.getAsJsonArray("members")) {
                if (member.getAsJsonObject().get("userid").getAsLong() == userid) {
                    return member.getAsJsonObject().get("role").getAsInt();
                }
            }
        }
        return 0;
    }

    /** The trip's tags (ids) as the app's tag string: their names joined by spaces. */
    public static String tagNames(State state, JsonObject trip) {
        List<String> names = new ArrayList<>();
        for (JsonElement tag : trip.has("tags") ? trip.getAsJsonArray("tags") : new JsonArray()) {
            names.add(state.find("tags", "id", tag.getAsLong()).get("name").getAsString());
        }
        return String.join(" ", names);
    }

    private static String text(JsonObject row, String field) {
        return row.has(field) && !row.get(field).isJsonNull() ? row.get(field).getAsString() : "";
    }

    // Search: the result forms of the search lists.

    /** response.PageArrayResponse: the list, the next offset as start, hasMore while rows remain. */
    public static JsonObject searchPage(JsonArray list, int next, int total) {
        JsonObject o = new JsonObject();
        o.addProperty("hasMore", next < total);
        o.addProperty("start", String.valueOf(next));
        o.add("list", list);
        return o;
    }

    /** data.feed.LocalityItem (a locality, with its tag) or data.wantgo.SceneryItem (a sight) for a place. */
    public static JsonObject searchPlace(State state, JsonObject place) {
        long id = place.get("id").getAsLong();
        boolean sight = "scenery".equals(place.get("type").getAsString());
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty(sight ? "name" : "dispname", place.get("name").getAsString());
        JsonObject pic = new JsonObject();
        pic.addProperty("picdomain", state.imageBase);
        pic.addProperty("picfile", place.get("cover").getAsString());
        o.add("picShow", pic);
        o.addProperty("tourCnt", toursAt(state, place).size());
        o.addProperty("stickerCnt", state.where("posts", "place", id).size());
        if (!sight) {
            JsonObject tag = new JsonObject();
            tag.addProperty("tag_id", id);
            tag.addProperty("name", place.get("name").getAsString());
            tag.addProperty("type", 2);
            tag.addProperty("itemid", id);
            o.add("Tag", tag);
        }
        return o;
    }

    // --- trips, records, photos ---

    /**
     * data.feed.Tour for the trip as the viewer sees it: head, owner, team, counts, the cities and path of
     * its records, the owner's other trips, and the given records (null: a head without records).
     * recMore is 1 when the trip holds more records than given.
     */
    public static JsonObject tour(State state, JsonObject trip, JsonObject viewer, List<JsonObject> records) {
        long id = trip.get("id").getAsLong();
        JsonObject owner = state.user(trip.get("userid").getAsLong());
        List<JsonObject> all = recordsOf(state, id);
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("title", trip.get("title").getAsString());
        o.addProperty("tourname", trip.get("title").getAsString());
        o.addProperty("coverpic", trip.get("cover").getAsString());
        // the image host, as the owner's avatar (PicUrlUtil.getAvatarBig) takes it from the trip
        o.addProperty("picdomain", state.imageBase);
        o.addProperty("foreword", trip.get("foreword").getAsString());
        o.addProperty("tags", tagNames(state, trip));
        o.addProperty("startdate", trip.get("startdate").getAsString());
        o.addProperty("isTeam", text(trip, "isTeam").equals("1") ? "1" : "0");
        o.addProperty("isPrivate", trip.get("privacy").getAsString());
        o.addProperty("mtime", trip.get("created").getAsLong());
        o.addProperty("likeCnt", likes(state, "trip", id).size());
        o.addProperty("isLiked", liked(state, "trip", id, viewer));
        o.addProperty("cntcmt", state.where("comments", "itemid", id).stream()
                .filter(c -> "trip".equals(c.get("itemtype").getAsString())).count());
        JsonObject user = simpleUser(state, owner, viewer);
        if (viewer != null && viewer.get("id").getAsLong() == owner.get("id").getAsLong()) {
            user.addProperty("followStatus", 4);
        }
        o.add("owner", user);
        o.add("members", team(state, trip, viewer));
        int myRole = role(trip, viewer == null ? 0 : viewer.get("id").getAsLong());
        o.addProperty("myRole", String.valueOf(myRole));
        List<String> cities = new ArrayList<>();
        JsonArray path = new JsonArray();
        long days = 0;
        int photos = 0;
        for (JsonObject record : all) {
            JsonObject city = cityOf(state, state.find("places", "id", record.get("place")));
            if (city != null && !cities.contains(city.get("name").getAsString())) {
                cities.add(city.get("name").getAsString());
            }
            JsonObject point = new JsonObject();
            point.addProperty("x", record.get("lat").getAsDouble());
            point.addProperty("y", record.get("lng").getAsDouble());
            path.add(point);
            days = Math.max(days, record.get("day").getAsLong());
            photos += record.has("photo") ? 1 : 0;
        }
        o.addProperty("days", String.valueOf(days));
        o.addProperty("cntP", String.valueOf(photos));
        JsonArray dispCities = new JsonArray();
        cities.forEach(dispCities::add);
        o.add("dispCities", dispCities);
        o.add("PathMap", path);
        JsonArray others = new JsonArray();
        for (JsonObject other : state.where("trips", "userid", owner.get("id").getAsLong())) {
            if (other.get("id").getAsLong() != id && (other.get("privacy").getAsInt() != 1 || myRole == 1)) {
                JsonObject head = new JsonObject();
                head.addProperty("id", other.get("id").getAsLong());
                head.addProperty("tourid", other.get("id").getAsLong());
                head.addProperty("title", other.get("title").getAsString());
                head.addProperty("picdomain", "");
                head.addProperty("coverpic", other.get("cover").getAsString());
                others.add(head);
            }
        }
        o.add("otherTours", others);
        if (records != null) {
            JsonArray array = new JsonArray();
            for (JsonObject record : records) {
                array.add(record(state, record, viewer));
            }
            o.add("records", array);
        }
        o.addProperty("recMore", records != null && records.size() < all.size() ? 1 : 0);
        return o;
    }

    /** The trip's records in the order of the trip: by day, then by time. */
    public static List<JsonObject> recordsOf(State state, long tripId) {
        List<JsonObject> records = state.where("records", "tripid", tripId);
        records.sort((a, b) -> a.get("day").getAsInt() != b.get("day").getAsInt()
                ? Integer.compare(a.get("day").getAsInt(), b.get("day").getAsInt())
                : Long.compare(a.get("time").getAsLong(), b.get("time").getAsLong()));
        return records;
    }

    /**
     * data.feed.Record: its text, photo, place (CheckinLoc), counts, and its time, which falls on
     * its day of the trip (day 1 is the trip's start date) unless the row holds a pictime.
     */
    public static JsonObject record(State state, JsonObject record, JsonObject viewer) {
        long id = record.get("id").getAsLong();
        JsonObject trip = state.find("trips", "id", record.get("tripid"));
        JsonObject o = record.has("photo") ? picString(state, record) : new JsonObject();
        o.addProperty("picid", id);
        o.addProperty("tourid", trip.get("id").getAsLong());
        o.addProperty("tourOwnerId", trip.get("userid").getAsString());
        o.addProperty("tourtitle", trip.get("title").getAsString());
        o.addProperty("words", record.get("text").getAsString());
        String time = record.has("pictime") ? record.get("pictime").getAsString()
                : LocalDate.parse(trip.get("startdate").getAsString()).plusDays(record.get("day").getAsLong() - 1) + " "
                + Instant.ofEpochSecond(record.get("time").getAsLong()).atOffset(ZoneOffset.ofHours(8)).format(DateTimeFormatter.ofPattern("HH:mm:ss")) + " +0800";
        o.addProperty("pictime", time);
        o.addProperty("timestamp", time);
        o.addProperty("mtime", record.get("created").getAsLong());
        o.addProperty("isPrivate", trip.get("privacy").getAsInt());
        o.addProperty("likeCnt", likes(state, "record", id).size());
        o.addProperty("isLiked", liked(state, "record", id, viewer));
        o.addProperty("cntcmt", state.where("comments", "itemid", id).stream()
                .filter(c -> "record".equals(c.get("itemtype").getAsString())).count());
        o.add("owner", simpleUser(state, state.user(record.get("userid").getAsLong()), viewer));
        JsonObject place = record.has("place") ? state.find("places", "id", record.get("place")) : null;
        JsonObject location = new JsonObject();
        location.addProperty("lat", record.get("lat").getAsDouble());
        location.addProperty("lng", record.get("lng").getAsDouble());
        if (place != null) {
            boolean scenery = "scenery".equals(place.get("type").getAsString());
            JsonObject city = cityOf(state, place);
            JsonObject poi = new JsonObject();
            poi.addProperty("poiid", place.get("id").getAsLong());
            poi.addProperty("name", place.get("name").getAsString());
            poi.addProperty("address", place.get("country").getAsString());
            poi.addProperty("sceneryid", scenery ? place.get("id").getAsLong() : 0);
            JsonObject rating = null;
            for (JsonObject row : state.where("ratings", "placeid", place.get("id").getAsLong())) {
                rating = row.get("userid").getAsLong() == trip.get("userid").getAsLong() ? row : rating;
            }
            JsonObject owner = state.user(trip.get("userid").getAsLong());
            JsonObject rateInfo = new JsonObject();
            rateInfo.addProperty("userId", owner.get("id").getAsLong());
            rateInfo.addProperty("nickname", owner.get("nickname").getAsString());
            rateInfo.addProperty("score", rating == null ? 0 : rating.get("score").getAsFloat());
            poi.add("rateInfo", rateInfo);
            location.add("poi", poi);
            location.addProperty("poiName", place.get("name").getAsString());
            location.addProperty("sceneryid", scenery ? place.get("id").getAsLong() : 0);
            location.addProperty("localityid", city == null ? 0 : city.get("id").getAsLong());
            if (city != null) {
                JsonObject geo = new JsonObject();
                geo.addProperty("city", city.get("name").getAsString());
                geo.addProperty("country", city.get("country").getAsString());
                geo.addProperty("localityid", city.get("id").getAsLong());
                location.add("city", geo);
            }
        }
        o.add("location", location);
        return o;
    }

    /** data.PicString (also the photo fields of a Record): the record's photo under the image address. */
    public static JsonObject picString(State state, JsonObject record) {
        JsonObject o = new JsonObject();
        o.addProperty("picid", record.get("id").getAsLong());
        o.addProperty("picdomain", state.imageBase);
        o.addProperty("picfile", record.get("photo").getAsString());
        o.addProperty("picw", record.has("picw") ? record.get("picw").getAsInt() : 64);
        o.addProperty("pich", record.has("pich") ? record.get("pich").getAsInt() : 48);
        return o;
    }

    /** The locality of a place: itself, or the locality that a scenery lies in; null for none. */
    public static JsonObject cityOf(State state, JsonObject place) {
        if (place == null || "locality".equals(place.get("type").getAsString())) {
            return place;
        }
        return place.has("parent") ? state.find("places", "id", place.get("parent")) : null;
    }

    // ---- profiles, follows, want-go, favourites ----

    /**
     * data.ProfileData416 (the head of data.MyProfileData): the user as the viewer sees them, with
     * follow and black status, intro, their counts, the marks on places (want-go, visited) and what they favoured.
     */
    public static JsonObject profile(State state, JsonObject user, JsonObject viewer) {
        long id = user.get("id").getAsLong();
        JsonObject o = myProfile(state, user);
        JsonObject simple = simpleUser(state, user, viewer);
        simple.addProperty("blackStatus", viewer == null ? 0 : (blocks(state, viewer, user) ? 1 : 0) + (blocks(state, user, viewer) ? 2 : 0));
        o.add("user", simple);
        o.addProperty("picdomain", "");
        o.addProperty("readme", user.get("selfintro").getAsString());
        JsonObject follow = null;
        for (JsonObject row : viewer == null ? new ArrayList<JsonObject>() : state.where("follows", "userid", viewer.get("id").getAsLong())) {
            follow = row.get("flwUserid").getAsLong() == id ? row : follow;
        }
        o.addProperty("recpush", follow != null && follow.has("recpush") ? follow.get("recpush").getAsString() : "1");
        for (String kind : new String[] {"wantgo", "visited"}) {
            List<JsonObject> marks = marks(state, id, kind, "");
            java.util.Set<String> countries = new java.util.HashSet<>();
            for (JsonObject mark : marks) {
                countries.add(state.find("places", "id", mark.get("itemid")).get("country").getAsString());
            }
            o.addProperty(kind + "Cnt", marks.size());
            o.addProperty(kind + "CountryCnt", countries.size());
            o.addProperty(kind + "CityCnt", marks(state, id, kind, "city").size());
        }
        o.addProperty("zanTourCnt", count(state.where("likes", "userid", id), "itemtype", "trip"));
        o.addProperty("zanRecCnt", count(state.where("likes", "userid", id), "itemtype", "record"));
        o.addProperty("stickerFavCnt", count(state.where("favourites", "userid", id), "itemtype", "post"));
        o.addProperty("articleCnt", count(state.where("favourites", "userid", id), "itemtype", "article"));
        o.addProperty("points", user.has("points") ? user.get("points").getAsLong() : 0);
        o.addProperty("medalCnt", 0);
        return o;
    }

    /** Whether the user has the other on their black list (table "blacklist": userid, blUserid). */
    public static boolean blocks(State state, JsonObject user, JsonObject other) {
        for (JsonObject row : state.where("blacklist", "userid", user.get("id").getAsLong())) {
            if (row.get("blUserid").getAsLong() == other.get("id").getAsLong()) {
                return true;
            }
        }
        return false;
    }

    /** The user's marks of a kind ("wantgo", "visited") on places, newest first; type "city" or "scenery" keeps those, "country" none. */
    public static List<JsonObject> marks(State state, long userid, String kind, String type) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject mark : state.where("placeMarks", "userid", userid)) {
            int itemtype = mark.get("itemtype").getAsInt();
            if (kind.equals(mark.get("kind").getAsString()) && (type.isEmpty() || "city".equals(type) && itemtype == 40
                    || "scenery".equals(type) && itemtype == 50)) {
                rows.add(0, mark);
            }
        }
        return rows;
    }

    /** data.wantgo.WantgoData of a mark: its place as LocalityItem (40) or SceneryItem (50). */
    public static JsonObject wantgoData(State state, JsonObject mark, JsonObject viewer) {
        JsonObject place = state.find("places", "id", mark.get("itemid"));
        JsonObject o = new JsonObject();
        o.add("id", mark.get("id"));
        o.add("onitemtype", mark.get("itemtype"));
        o.add("onitemid", mark.get("itemid"));
        o.add("userid", mark.get("userid"));
        o.addProperty("timestamp", time(mark));
        o.add("item", mark.get("itemtype").getAsInt() == 50 ? sceneryItem(state, place, viewer) : localityItem(state, place, viewer));
        return o;
    }

    /** data.SimpleUser of the user as a data.UserFollow row {followid, timestamp, user}. */
    public static JsonObject userFollow(State state, JsonObject follow, JsonObject user, JsonObject viewer) {
        JsonObject o = new JsonObject();
        o.add("followid", follow.get("id"));
        o.addProperty("timestamp", time(follow));
        o.add("user", simpleUser(state, user, viewer));
        return o;
    }


    // --- posts written with tags and a product ---

    /** data.feed.TaoProduct for a products row (its picture under the image address). */
    public static JsonObject taoProduct(State state, JsonObject product) {
        JsonObject o = new JsonObject();
        o.addProperty("id", product.get("id").getAsLong());
        for (String field : new String[] {"name", "subName", "picurl", "priceOri", "priceNow", "link"}) {
            o.addProperty(field, product.get(field).getAsString());
        }
        o.addProperty("picdomain", state.imageBase);
        o.addProperty("productid", product.get("productid").getAsLong());
        return o;
    }

    /** data.feed.Tour for a trip, as the search lists show it (owner, cover, counts). */
    public static JsonObject searchTour(State state, JsonObject trip, JsonObject viewer) {
        long id = trip.get("id").getAsLong();
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("title", trip.get("title").getAsString());
        o.addProperty("foreword", trip.get("foreword").getAsString());
        o.addProperty("startdate", trip.get("startdate").getAsString());
        o.addProperty("picdomain", state.imageBase);
        o.addProperty("coverpic", trip.get("cover").getAsString());
        o.addProperty("isPrivate", String.valueOf(trip.get("privacy").getAsInt()));
        o.addProperty("cntP", String.valueOf(state.where("records", "tripid", id).size()));
        java.util.Set<String> days = new java.util.HashSet<>();
        for (JsonObject record : state.where("records", "tripid", id)) {
            days.add(record.get("day").getAsString());
        }
        o.addProperty("days", String.valueOf(days.size()));
        o.add("owner", simpleUser(state, state.user(trip.get("userid").getAsLong()), viewer));
        return o;
    }

    /** data.sticker.Sticker for a post, as the search lists show it (author, words, pictures). */
    public static JsonObject searchSticker(State state, JsonObject post, JsonObject viewer) {
        long id = post.get("id").getAsLong();
        JsonObject o = new JsonObject();
        o.addProperty("sticker_id", id);
        o.addProperty("userid", post.get("userid").getAsLong());
        o.add("user", simpleUser(state, state.user(post.get("userid").getAsLong()), viewer));
        o.addProperty("words", post.get("text").getAsString());
        o.addProperty("ctime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new java.util.Date(post.get("created").getAsLong() * 1000)));
        o.addProperty("picdomain", state.imageBase);
        JsonArray pics = new JsonArray();
        for (com.google.gson.JsonElement path : post.getAsJsonArray("photos")) {
            JsonObject pic = new JsonObject();
            pic.addProperty("picdomain", state.imageBase);
            pic.addProperty("picfile", path.getAsString());
            pics.add(pic);
        }
        o.add("pics", pics);
        o.addProperty("cntcmt", state.where("comments", "itemid", id).size());
        o.addProperty("cntzan", state.where("likes", "itemid", id).size());
        return o;
    }
}
