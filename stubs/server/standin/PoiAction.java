/* Part of the API server stand-in (see ApiServer): php/poiAction.php, places near a point or by name, and new places. */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class PoiAction extends Endpoint {

    static final int PAGE = 20;

    PoiAction(State state) {
        super("php/poiAction.php", state);
        // nearby2 (16001/16002): places nearest the point first; text3: those whose name holds the keyword
        on("nearby2", req -> page(state, req, ""));
        on("text3", req -> page(state, req, req.param("keyword")));
        // add (16003): a new place of the user's; obj is its id as a JSON string
        on("add", req -> {
            req.user(state);
            if (!req.has("name") || !req.has("lat") || !req.has("lng")) {
                throw new Reply.Fail(2, "name and position needed");
            }
            JsonObject poi = new JsonObject();
            poi.addProperty("id", Math.max(9000, state.nextId("pois")));
            poi.addProperty("name", req.param("name"));
            poi.addProperty("address", req.param("address"));
            poi.addProperty("type", req.intParam("type", 13));
            poi.addProperty("lat", Double.parseDouble(req.param("lat")));
            poi.addProperty("lng", Double.parseDouble(req.param("lng")));
            return state.insert("pois", poi).get("id").getAsString();
        });
    }

    /** PoiResult: one page of PoiData after lastId, and the lastId of the next page (null: no more). */
    private static JsonObject page(State state, Req req, String keyword) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject place : state.table("places")) {
            boolean scenery = "scenery".equals(place.get("type").getAsString());
            JsonObject poi = new JsonObject();
            poi.addProperty("id", place.get("id").getAsString());
            poi.addProperty("sid", scenery ? place.get("id").getAsLong() : 0);
            poi.addProperty("name", place.get("name").getAsString());
            poi.addProperty("address", place.get("country").getAsString());
            poi.addProperty("type", scenery ? 2 : 1);
            poi.addProperty("lat", place.get("lat").getAsDouble());
            poi.addProperty("lng", place.get("lng").getAsDouble());
            all.add(poi);
        }
        for (JsonObject added : state.table("pois")) {
            JsonObject poi = added.deepCopy();
            poi.addProperty("id", added.get("id").getAsString());
            poi.addProperty("sid", 0);
            all.add(poi);
        }
        int type = req.intParam("type", 0); // 0 (GetPoiModel's default) or none: every type
        all.removeIf(poi -> !poi.get("name").getAsString().toLowerCase().contains(keyword.toLowerCase())
                || type > 0 && poi.get("type").getAsInt() != type);
        if (req.has("lat") && req.has("lng")) {
            double lat = Double.parseDouble(req.param("lat"));
            double lng = Double.parseDouble(req.param("lng"));
            all.sort(Comparator.comparingDouble(poi -> Math.hypot(poi.get("lat").getAsDouble() - lat, poi.get("lng").getAsDouble() - lng)));
        }
        int from = 0;
        for (int i = 0; i < all.size() && req.has("lastId"); i++) {
            if (all.get(i).get("id").getAsString().equals(req.param("lastId"))) {
                from = i + 1;
            }
        }
        List<JsonObject> rows = all.subList(from, Math.min(all.size(), from + PAGE));
        JsonArray pois = State.array(rows);
        JsonObject result = new JsonObject();
        result.addProperty("lastId", from + PAGE < all.size() ? rows.get(rows.size() - 1).get("id").getAsString() : null);
        result.add("pois", pois);
        return result;
    }
}
