/*
 * Part of the API server stand-in (see ApiServer): the state's rows in the JSON forms that the app's
 * classes read, named after those classes. Shared by the endpoints.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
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

    // --- trips, records, photos (job 7) ---

    /**
     * data.feed.Tour for the trip as the viewer sees it: head, owner, counts, the cities and path of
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
        o.addProperty("picdomain", "");
        o.addProperty("foreword", trip.get("foreword").getAsString());
        o.addProperty("startdate", trip.get("startdate").getAsString());
        o.addProperty("isTeam", "0");
        o.addProperty("isPrivate", trip.get("privacy").getAsString());
        o.addProperty("mtime", trip.get("created").getAsLong());
        o.addProperty("likeCnt", likes(state, "tour", id).size());
        o.addProperty("isLiked", liked(state, "tour", id, viewer));
        o.addProperty("cntcmt", state.where("comments", "itemid", id).stream()
                .filter(c -> "tour".equals(c.get("itemtype").getAsString())).count());
        JsonObject user = simpleUser(state, owner, viewer);
        if (viewer != null && viewer.get("id").getAsLong() == owner.get("id").getAsLong()) {
            user.addProperty("followStatus", 4);
        }
        o.add("owner", user);
        JsonObject member = new JsonObject();
        member.addProperty("userid", owner.get("id").getAsLong());
        member.addProperty("nickname", owner.get("nickname").getAsString());
        member.addProperty("avatar", owner.get("avatar").getAsString());
        member.addProperty("picdomain", "");
        member.addProperty("role", 1);
        JsonArray members = new JsonArray();
        members.add(member);
        o.add("members", members);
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
            if (other.get("id").getAsLong() != id) {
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
        JsonObject o = record.has("photo") ? picString(record) : new JsonObject();
        o.addProperty("picid", id);
        o.addProperty("tourid", trip.get("id").getAsLong());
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
    public static JsonObject picString(JsonObject record) {
        JsonObject o = new JsonObject();
        o.addProperty("picid", record.get("id").getAsLong());
        o.addProperty("picdomain", "");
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

    /** The rows of the likes table for the item ("tour", "record", "post", ...). */
    public static List<JsonObject> likes(State state, String itemtype, long itemid) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject like : state.where("likes", "itemid", itemid)) {
            if (itemtype.equals(like.get("itemtype").getAsString())) {
                rows.add(like);
            }
        }
        return rows;
    }

    public static boolean liked(State state, String itemtype, long itemid, JsonObject viewer) {
        for (JsonObject like : likes(state, itemtype, itemid)) {
            if (viewer != null && like.get("userid").getAsLong() == viewer.get("id").getAsLong()) {
                return true;
            }
        }
        return false;
    }
    // --- end job 7 ---
}
