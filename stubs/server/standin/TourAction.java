/* Part of the API server stand-in (see ApiServer): php/tourAction.php. */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

class TourAction extends Endpoint {

    TourAction(State state) {
        super("php/tourAction.php", state);
        // --- job 7 ---
        // getUserTours (3008): the user's trip heads, newest first, from start for length; private ones only for the user
        on("getUserTours", req -> {
            JsonObject viewer = req.userOrNull(state);
            long userid = req.longParam("userid", 0);
            List<JsonObject> trips = state.where("trips", "userid", userid);
            trips.removeIf(t -> t.get("privacy").getAsInt() == 1 && (viewer == null || viewer.get("id").getAsLong() != userid));
            trips.sort((a, b) -> Long.compare(b.get("created").getAsLong(), a.get("created").getAsLong()));
            int start = Math.max(0, req.intParam("start", 0));
            int end = Math.min(trips.size(), start + Math.max(0, req.intParam("length", 20)));
            JsonArray heads = new JsonArray();
            for (int i = start; i < end; i++) {
                heads.add(Shapes.tour(state, trips.get(i), viewer, null));
            }
            return heads;
        });
        // --- end job 7 ---
    }
}
