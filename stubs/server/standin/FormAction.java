/* Part of the API server stand-in (see ApiServer): php/formAction.php. */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.List;

class FormAction extends Endpoint {

    FormAction(State state) {
        super("php/formAction.php", state);
        // ---- job 8 (trips made and edited) ----
        // addTour (71): a new trip of the user, dated today; AddTourResult with the new id
        on("addTour", req -> {
            JsonObject user = req.user(state);
            JsonObject trip = new JsonObject();
            trip.add("userid", user.get("id"));
            trip.addProperty("title", req.param("name"));
            trip.addProperty("tags", req.param("tags"));
            trip.addProperty("isTeam", req.param("isTeam"));
            trip.addProperty("privacy", req.intParam("isPrivate", 0));
            trip.addProperty("foreword", req.param("foreword"));
            trip.addProperty("UUID", req.param("UUID"));
            trip.addProperty("avgExpense", req.param("metadata_avgExpense"));
            trip.addProperty("startdate", LocalDate.now().toString());
            trip.addProperty("cover", "");
            state.insert("trips", trip);
            TourAction.setMembers(state, trip, req.param("members"));
            return TourAction.addTourResult(state, trip, user);
        });
        // delTour (56): the owner deletes the trip and its records
        on("delTour", req -> {
            JsonObject trip = TourAction.ownTrip(state, req, req.user(state));
            state.table("records").removeAll(state.where("records", "tripid", trip.get("id")));
            state.table("trips").remove(trip);
            return null;
        });
        // getTourPics4 (42/43): the trip's photos as data.PicString (picid = record id), from offset startId
        on("getTourPics4", req -> {
            JsonArray pics = new JsonArray();
            List<JsonObject> records = state.where("records", "tripid", TourAction.trip(state, req).get("id"));
            records.removeIf(r -> !r.has("photo"));
            int start = req.intParam("startId", 0);
            for (int i = start; i >= 0 && i < records.size() && i < start + req.intParam("length", 21); i++) {
                JsonObject pic = new JsonObject();
                pic.add("picid", records.get(i).get("id"));
                pic.addProperty("picdomain", "");
                pic.add("picfile", records.get(i).get("photo"));
                pic.addProperty("picw", 64);
                pic.addProperty("pich", 48);
                pics.add(pic);
            }
            return pics;
        });
        // resizeTourCover (304): the owner makes a record's photo the cover (the crop is kept with it)
        on("resizeTourCover", req -> {
            JsonObject trip = TourAction.ownTrip(state, req, req.user(state));
            JsonObject record = state.find("records", "id", req.longParam("recid", 0));
            if (record == null || !record.get("tripid").equals(trip.get("id")) || !record.has("photo")) {
                throw new Reply.Fail(404, "no such photo in this trip");
            }
            trip.add("cover", record.get("photo"));
            trip.addProperty("coverCrop", req.param("left") + "," + req.param("top") + "," + req.param("right") + "," + req.param("bottom"));
            JsonObject cover = new JsonObject();
            cover.addProperty("picdomain", "");
            cover.add("picfile", record.get("photo"));
            return cover;
        });
        // ---- end job 8 ----
    }
}
