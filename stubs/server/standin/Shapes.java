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

    // ---- job 8 (trips made and edited): trip heads and team members ----

    /** data.feed.Tour as a head (no records) for lists and edit replies: team, viewer's role, counts. */
    public static JsonObject tourHead(State state, JsonObject trip, JsonObject viewer) {
        JsonObject o = new JsonObject();
        long id = trip.get("id").getAsLong();
        o.addProperty("id", id);
        if (trip.has("UUID")) {
            o.addProperty("UUID", trip.get("UUID").getAsString());
        }
        o.addProperty("title", text(trip, "title"));
        o.addProperty("tags", text(trip, "tags"));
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
        o.addProperty("likeCnt", state.where("likes", "itemid", id).stream().filter(l -> "tour".equals(text(l, "itemtype"))).count());
        o.addProperty("cntcmt", state.where("comments", "itemid", id).stream().filter(c -> "tour".equals(text(c, "itemtype"))).count());
        o.add("owner", simpleUser(state, state.user(trip.get("userid").getAsLong()), viewer));
        JsonArray members = new JsonArray();
        for (JsonObject member : teamMembers(state, trip, viewer)) {
            JsonObject m = new JsonObject();
            for (String key : new String[] {"userid", "nickname", "avatar", "picdomain"}) {
                m.add(key, member.get(key));
            }
            m.addProperty("role", member.get("role").getAsInt());
            members.add(m);
        }
        o.add("members", members);
        o.addProperty("cntMember", members.size());
        o.addProperty("myRole", String.valueOf(role(trip, viewer == null ? 0 : viewer.get("id").getAsLong())));
        return o;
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

    private static String text(JsonObject row, String field) {
        return row.has(field) && !row.get(field).isJsonNull() ? row.get(field).getAsString() : "";
    }
    // ---- end job 8 ----
}
