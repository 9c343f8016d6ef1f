/*
 * Part of the API server stand-in (see ApiServer): the state's rows in the JSON forms that the app's
 * classes read, named after those classes. Shared by the endpoints.
 */
package standin;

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
}
