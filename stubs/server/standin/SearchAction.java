/* Part of the API server stand-in (see ApiServer): php/searchAction.php. */
package standin;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class SearchAction extends Endpoint {

    SearchAction(State state) {
        super("php/searchAction.php", state);
        // ---- job 8 (trips made and edited) ----
        // searchFans (2026/2027): other users whose nickname holds the keyword, from offset startIdx
        on("searchFans", req -> {
            JsonObject viewer = req.user(state);
            String keyword = req.param("keyword").trim().toLowerCase();
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject user : state.table("users")) {
                if (user != viewer && user.get("nickname").getAsString().toLowerCase().contains(keyword)) {
                    found.add(Shapes.simpleUser(state, user, viewer));
                }
            }
            int start = req.intParam("startIdx", 0);
            return State.array(found.subList(Math.min(start, found.size()), Math.min(start + req.intParam("length", 20), found.size())));
        });
        // ---- end job 8 ----
    }
}
