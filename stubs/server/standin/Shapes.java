/*
 * Part of the API server stand-in (see ApiServer): the state's rows in the JSON forms that the app's
 * classes read, named after those classes. Shared by the endpoints.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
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

    // ---- discover places and topics (job 4); the home feed's own sticker/tour cells may overlap these ----

    /** data.display.DisplayData: one cell of a display list, its items under list. */
    public static JsonObject displayCell(String showType, JsonElement... items) {
        JsonObject o = new JsonObject();
        o.addProperty("type", 0);
        o.addProperty("showType", showType);
        JsonArray list = new JsonArray();
        for (JsonElement item : items) {
            list.add(item);
        }
        o.add("list", list);
        return o;
    }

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
        o.addProperty("tourCnt", state.where("trips", "place", id).size());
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
        o.addProperty("tourCnt", state.where("trips", "place", id).size());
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

    /** data.sticker.Sticker for a post (the discover lists' form). */
    public static JsonObject postSticker(State state, JsonObject post, JsonObject viewer) {
        long id = post.get("id").getAsLong();
        JsonObject o = new JsonObject();
        o.addProperty("sticker_id", id);
        o.addProperty("userid", post.get("userid").getAsLong());
        o.add("user", simpleUser(state, state.user(post.get("userid").getAsLong()), viewer));
        o.addProperty("words", post.get("text").getAsString());
        o.addProperty("picdomain", "");
        JsonArray pics = new JsonArray();
        for (JsonElement photo : post.getAsJsonArray("photos")) {
            JsonObject pic = new JsonObject();
            pic.addProperty("picdomain", "");
            pic.addProperty("picfile", photo.getAsString());
            pic.addProperty("picw", 64);
            pic.addProperty("pich", 48);
            pics.add(pic);
            if (!o.has("pic")) {
                o.addProperty("pic", photo.getAsString());
            }
        }
        o.add("pics", pics);
        JsonArray tags = new JsonArray();
        for (JsonElement tagId : post.getAsJsonArray("tags")) {
            JsonObject tag = state.find("tags", "id", tagId.getAsLong());
            if (tag != null) {
                tags.add(stickerTag(state, tag));
            }
        }
        o.add("tags", tags);
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(java.util.TimeZone.getTimeZone("GMT+08:00"));
        o.addProperty("ctime", format.format(new java.util.Date(post.get("created").getAsLong() * 1000)));
        o.addProperty("lastupdate", o.get("ctime").getAsString());
        int likes = 0;
        boolean liked = false;
        for (JsonObject like : state.where("likes", "itemid", id)) {
            if ("post".equals(like.get("itemtype").getAsString())) {
                likes++;
                liked |= viewer != null && like.get("userid").getAsLong() == viewer.get("id").getAsLong();
            }
        }
        o.addProperty("cntzan", likes);
        o.addProperty("isLiked", liked);
        int comments = 0;
        for (JsonObject comment : state.where("comments", "itemid", id)) {
            comments += "post".equals(comment.get("itemtype").getAsString()) ? 1 : 0;
        }
        o.addProperty("cntcmt", comments);
        return o;
    }

    /** data.feed.Tour for a trip, in the form the discover lists read (cover, title, owner, counts). */
    public static JsonObject listTour(State state, JsonObject trip, JsonObject viewer) {
        long id = trip.get("id").getAsLong();
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("title", trip.get("title").getAsString());
        o.addProperty("tourname", trip.get("title").getAsString());
        o.addProperty("foreword", trip.get("foreword").getAsString());
        o.addProperty("startdate", trip.get("startdate").getAsString());
        o.addProperty("picdomain", "");
        o.addProperty("coverpic", trip.get("cover").getAsString());
        o.add("owner", simpleUser(state, state.user(trip.get("userid").getAsLong()), viewer));
        o.addProperty("cntP", String.valueOf(state.where("records", "tripid", id).size()));
        o.addProperty("isPrivate", trip.get("privacy").getAsString());
        o.addProperty("mtime", trip.get("created").getAsLong());
        return o;
    }

    /** data.feed.Record for a trip record (its id is picid). */
    public static JsonObject listRecord(State state, JsonObject record) {
        JsonObject o = new JsonObject();
        o.addProperty("picid", record.get("id").getAsLong());
        o.addProperty("picdomain", "");
        o.addProperty("picfile", record.get("photo").getAsString());
        o.addProperty("picw", 64);
        o.addProperty("pich", 48);
        o.addProperty("words", record.get("text").getAsString());
        o.addProperty("tourid", record.get("tripid").getAsLong());
        JsonObject trip = state.find("trips", "id", record.get("tripid").getAsLong());
        o.addProperty("tourtitle", trip == null ? "" : trip.get("title").getAsString());
        o.addProperty("tourOwnerId", record.get("userid").getAsString());
        o.addProperty("mtime", record.get("created").getAsLong());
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
    // ---- end of discover (job 4) ----
}
