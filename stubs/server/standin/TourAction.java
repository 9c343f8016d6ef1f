/* Part of the API server stand-in (see ApiServer): php/tourAction.php. */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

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
        // ---- job 12 ----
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
        // ---- end job 12 ----
    }
}
