/* Part of the API server stand-in (see ApiServer): php/discoverAction.php. */
package standin;

import com.google.gson.JsonObject;

class DiscoverAction extends Endpoint {

    DiscoverAction(State state) {
        super("php/discoverAction.php", state);
        // --- job 7 ---
        // ratePlace (20050): the user's score (0..5) of a place, one a user and place
        on("ratePlace", req -> {
            JsonObject user = req.user(state);
            JsonObject place = state.find("places", "id", req.longParam("sceneryid", 0));
            if (place == null) {
                throw new Reply.Fail(2, "no such place");
            }
            float score = Float.parseFloat(req.param("score").isEmpty() ? "0" : req.param("score"));
            state.table("ratings").removeIf(r -> r.get("userid").getAsLong() == user.get("id").getAsLong()
                    && r.get("placeid").getAsLong() == place.get("id").getAsLong());
            JsonObject rating = new JsonObject();
            rating.addProperty("userid", user.get("id").getAsLong());
            rating.addProperty("placeid", place.get("id").getAsLong());
            rating.addProperty("score", Math.max(0, Math.min(5, score)));
            return state.insert("ratings", rating);
        });
        // --- end job 7 ---
    }
}
