/*
 * Part of the API server stand-in (see ApiServer): the state's rows in the JSON forms that the app's
 * classes read, named after those classes. Shared by the endpoints.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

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

    // Job 11 (search): the result forms of the search lists.

    /** data.display.DisplayData: one item of a display list, decoded by its showType. */
    public static JsonObject searchDisplay(String showType, JsonObject item) {
        JsonObject o = new JsonObject();
        o.addProperty("type", 0);
        o.addProperty("showType", showType);
        JsonArray list = new JsonArray();
        list.add(item);
        o.add("list", list);
        return o;
    }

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
        o.addProperty("tourCnt", state.where("trips", "place", id).size());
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
