/* Part of the API server stand-in (see ApiServer): php/tourAction.php. */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class TourAction extends Endpoint {

    TourAction(State state) {
        super("php/tourAction.php", state);
        // getTourTags (3015): data.TourTag[], the tags with their colours as ARGB ints
        on("getTourTags", req -> {
            JsonArray tags = new JsonArray();
            for (JsonObject tag : state.table("tags")) {
                JsonObject item = new JsonObject();
                item.addProperty("id", tag.get("id").getAsLong());
                item.addProperty("name", tag.get("name").getAsString());
                item.addProperty("color", 0xff000000 | Integer.parseInt(tag.get("color").getAsString().substring(1), 16));
                tags.add(item);
            }
            return tags;
        });
        // ---- trips made and edited ----
        // getUserTours (3008): the user's trips and team trips, newest first, from offset start;
        // another viewer sees only the public ones
        on("getUserTours", req -> {
            JsonObject viewer = req.userOrNull(state);
            long userid = req.longParam("userid", 0);
            boolean own = viewer != null && viewer.get("id").getAsLong() == userid;
            List<JsonObject> trips = new ArrayList<>();
            for (JsonObject trip : state.table("trips")) {
                int role = Shapes.role(trip, userid);
                if ((role == 1 || role == 2) && (own || !"1".equals(String.valueOf(trip.get("privacy"))))) {
                    trips.add(trip);
                }
            }
            trips.sort(Comparator.comparingLong((JsonObject t) -> t.get("created").getAsLong())
                    .thenComparingLong(t -> t.get("id").getAsLong()).reversed());
            JsonArray heads = new JsonArray();
            int start = req.intParam("start", 0);
            for (int i = start; i >= 0 && i < trips.size() && i < start + req.intParam("length", 20); i++) {
                heads.add(Shapes.tourHead(state, trips.get(i), viewer));
            }
            return heads;
        });
        // editTour (3012): the owner changes title, tags, privacy, team, cover, foreword, members
        on("editTour", req -> {
            JsonObject user = req.user(state);
            JsonObject trip = ownTrip(state, req, user);
            trip.addProperty("title", req.param("title"));
            trip.add("tags", tagIds(state, req.param("tags")));
            trip.addProperty("privacy", req.intParam("isPrivate", 0));
            trip.addProperty("isTeam", req.param("isTeam"));
            if (req.has("cover")) {
                trip.addProperty("cover", req.param("cover"));
            }
            trip.addProperty("foreword", req.param("foreword"));
            trip.addProperty("avgExpense", req.param("metadata_avgExpense"));
            setMembers(state, trip, req.param("members"));
            trip.addProperty("mtime", State.now());
            return addTourResult(state, trip, user);
        });
        // getMembers (3001): the team, owner first
        on("getMembers", req -> State.array(Shapes.teamMembers(state, trip(state, req), req.userOrNull(state))));
        // leaveTeamTour (3007): a member or invited user leaves the team; the owner can't
        on("leaveTeamTour", req -> {
            JsonObject user = req.user(state);
            JsonObject trip = trip(state, req);
            int role = Shapes.role(trip, user.get("id").getAsLong());
            if (role == 1 || role == 0) {
                throw new Reply.Fail(3007, role == 1 ? "the owner can't leave the team" : "not in this team");
            }
            JsonArray members = trip.getAsJsonArray("members");
            for (int i = members.size() - 1; i >= 0; i--) {
                if (members.get(i).getAsJsonObject().get("userid").getAsLong() == user.get("id").getAsLong()) {
                    members.remove(i);
                }
            }
            return null;
        });
        // getHintTeamMember (3002/3016): the users the viewer follows or is followed by, paged
        on("getHintTeamMember", req -> {
            JsonObject user = req.user(state);
            List<JsonObject> hints = new ArrayList<>();
            for (JsonObject other : state.table("users")) {
                if (other != user && Shapes.followStatus(state, user, other) != 0) {
                    hints.add(Shapes.simpleUser(state, other, user));
                }
            }
            int start = req.intParam("startIdx", 0);
            return State.array(hints.subList(Math.min(start, hints.size()), Math.min(start + req.intParam("length", 20), hints.size())));
        });
        // batchRecordOp (3022): the owner's record operations on the trip, in order: add, edit,
        // delete (recid), changeSort (sortSeq: record UUIDs, the trip's records in that order);
        // a failed op is listed in failOps, the others stay applied. Obj: {tour (with records), failOps}
        on("batchRecordOp", req -> {
            JsonObject user = req.user(state);
            JsonObject trip = ownTrip(state, req, user);
            long tripId = trip.get("id").getAsLong();
            JsonArray failOps = new JsonArray();
            for (com.google.gson.JsonElement element : com.google.gson.JsonParser.parseString(req.param("ops")).getAsJsonArray()) {
                JsonObject op = element.getAsJsonObject();
                JsonObject params = op.has("params") ? op.getAsJsonObject("params") : new JsonObject();
                String action = op.get("action").getAsString();
                JsonObject record = params.has("recid") ? state.find("records", "id", params.get("recid").getAsLong()) : null;
                String error = null;
                if ("add".equals(action)) {
                    JsonObject row = new JsonObject();
                    row.addProperty("tripid", tripId);
                    row.add("userid", user.get("id"));
                    row.addProperty("day", 1);
                    row.addProperty("time", State.now());
                    row.addProperty("text", params.has("picTitle") ? params.get("picTitle").getAsString() : "");
                    row.addProperty("lat", params.has("lat") ? params.get("lat").getAsDouble() : 0);
                    row.addProperty("lng", params.has("lng") ? params.get("lng").getAsDouble() : 0);
                    if (params.has("UUID2")) {
                        row.add("uuid", params.get("UUID2"));
                    }
                    state.insert("records", row);
                } else if (!"changeSort".equals(action) && (record == null || record.get("tripid").getAsLong() != tripId)) {
                    error = "no such record in this trip";
                } else if ("edit".equals(action)) {
                    if (params.has("picTitle")) {
                        record.add("text", params.get("picTitle"));
                    }
                } else if ("delete".equals(action)) {
                    state.table("records").remove(record);
                } else if ("changeSort".equals(action)) {
                    trip.add("sortSeq", params.has("sortSeq") ? params.getAsJsonArray("sortSeq") : new JsonArray());
                } else {
                    error = "unknown action " + action;
                }
                if (error != null) {
                    JsonObject fail = new JsonObject();
                    fail.add("op_id", op.get("op_id"));
                    fail.addProperty("error_code", 3022);
                    fail.addProperty("error_msg", error);
                    failOps.add(fail);
                }
            }
            trip.addProperty("mtime", State.now());
            JsonObject result = new JsonObject();
            result.add("tour", Shapes.tour(state, trip, user, Shapes.recordsOf(state, tripId)));
            result.add("failOps", failOps);
            return result;
        });
        // processInviteRequest (3013): the invited user (role 4 in the trip's members) joins the team (role 2) or leaves it
        on("processInviteRequest", req -> {
            JsonObject user = req.user(state);
            JsonObject trip = state.find("trips", "id", req.longParam("tourid", 0));
            JsonObject member = trip == null ? null : UserMsg.member(trip, user.get("id").getAsLong());
            if (member == null || member.get("role").getAsInt() != 4) {
                throw new Reply.Fail(3013, "no invitation to this trip");
            }
            if ("accept".equals(req.param("operation"))) {
                member.addProperty("role", 2);
                member.addProperty("accepted", true);
            } else {
                trip.getAsJsonArray("members").remove(member);
            }
            return null;
        });
    }

    // ---- helpers, also used by formAction's trip actions ----

    /** The trip named by tourid; code 404 when there is none. */
    static JsonObject trip(State state, Req req) {
        JsonObject trip = state.find("trips", "id", req.longParam("tourid", 0));
        if (trip == null) {
            throw new Reply.Fail(404, "no such trip");
        }
        return trip;
    }

    /** The trip named by tourid if the user owns it; code 403 otherwise. */
    static JsonObject ownTrip(State state, Req req, JsonObject user) {
        JsonObject trip = trip(state, req);
        if (trip.get("userid").getAsLong() != user.get("id").getAsLong()) {
            throw new Reply.Fail(403, "only the trip's owner can change it");
        }
        return trip;
    }

    /**
     * The team from the ids sent (owner included or not): members kept keep their role; a new one
     * is a member (2) if they and the owner follow each other, else invited (4).
     */
    static void setMembers(State state, JsonObject trip, String ids) {
        JsonArray members = new JsonArray();
        JsonObject owner = state.user(trip.get("userid").getAsLong());
        for (String id : ids.split(",")) {
            JsonObject user = id.trim().isEmpty() ? null : state.user(Long.parseLong(id.trim()));
            if (user == null || user == owner) {
                continue;
            }
            int role = Shapes.role(trip, user.get("id").getAsLong());
            JsonObject member = new JsonObject();
            member.add("userid", user.get("id"));
            member.addProperty("role", role != 0 ? role : Shapes.followStatus(state, owner, user) == 3 ? 2 : 4);
            members.add(member);
        }
        trip.add("members", members);
    }

    /**
     * The ids of the tags that the app's tag string names (names joined by spaces, a name may hold
     * spaces; the longest names first); each word left over is a new tag.
     */
    static JsonArray tagIds(State state, String names) {
        String rest = " " + names.trim() + " ";
        List<JsonObject> known = new ArrayList<>(state.table("tags"));
        known.sort(Comparator.comparingInt((JsonObject t) -> t.get("name").getAsString().length()).reversed());
        JsonArray ids = new JsonArray();
        for (JsonObject tag : known) {
            if (rest.contains(" " + tag.get("name").getAsString() + " ")) {
                ids.add(tag.get("id"));
                rest = rest.replace(" " + tag.get("name").getAsString() + " ", " ");
            }
        }
        ids.addAll(AddSticker.tags(state, "", rest.trim().replace(' ', ',')));
        return ids;
    }

    /** data.svn.AddTourResult: {tour}. */
    static JsonObject addTourResult(State state, JsonObject trip, JsonObject viewer) {
        JsonObject result = new JsonObject();
        result.add("tour", Shapes.tourHead(state, trip, viewer));
        return result;
    }
}
