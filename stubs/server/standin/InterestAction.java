/* Part of the API server stand-in (see ApiServer): php/interestAction.php. */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class InterestAction extends Endpoint {

    InterestAction(State state) {
        super("php/interestAction.php", state);
        // getPlaza6_2 (home feed, tab 0): on the first page the home banners, then the posts and the
        // public trips newest first (a trip with a row of its first two records), paged by start/length
        on("getPlaza6_2", req -> {
            JsonObject viewer = req.userOrNull(state);
            int start = Math.max(0, req.intParam("start", 0));
            int length = Math.max(1, req.intParam("length", 20));
            List<Map.Entry<String, JsonObject>> feed = new ArrayList<>();
            for (JsonObject post : state.table("posts")) {
                feed.add(new AbstractMap.SimpleEntry<>("post", post));
            }
            for (JsonObject trip : state.table("trips")) {
                if (!trip.has("privacy") || trip.get("privacy").getAsInt() == 0) {
                    feed.add(new AbstractMap.SimpleEntry<>("trip", trip));
                }
            }
            feed.sort(Comparator.comparingLong((Map.Entry<String, JsonObject> e) -> e.getValue().get("created").getAsLong()).reversed());
            JsonArray list = new JsonArray();
            List<JsonObject> banners = state.where("banners", "kind", "home");
            if (start == 0 && !banners.isEmpty()) {
                list.add(Shapes.bannerCell(banners));
            }
            for (int i = start; i < Math.min(feed.size(), start + length); i++) {
                JsonObject row = feed.get(i).getValue();
                if (feed.get(i).getKey().equals("post")) {
                    list.add(Shapes.stickerCell(state, row, viewer));
                } else {
                    list.add(Shapes.tourCell(state, row, viewer));
                    List<JsonObject> records = state.where("records", "tripid", row.get("id").getAsLong());
                    if (!records.isEmpty()) {
                        list.add(Shapes.recordRow(state, records, viewer));
                    }
                }
            }
            JsonObject page = new JsonObject();
            page.add("list", list);
            page.addProperty("hasMore", start + length < feed.size());
            page.addProperty("start", String.valueOf(start + length));
            return page;
        });
    }
}
