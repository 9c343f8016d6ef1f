/* Part of the API server stand-in (see ApiServer): php/searchAction.php. */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class SearchAction extends Endpoint {

    SearchAction(State state) {
        super("php/searchAction.php", state);
        // getHotWords (2028): String[], the names of the places
        on("getHotWords", req -> {
            JsonArray words = new JsonArray();
            for (JsonObject place : state.table("places")) {
                words.add(place.get("name").getAsString());
            }
            return words;
        });
        // getHotTagsV62 (2040): GetHotTagsResponse, the posts' tags of places abroad and at home
        on("getHotTagsV62", req -> {
            JsonObject tags = new JsonObject();
            tags.add("inland", stickerTags(true));
            tags.add("abroad", stickerTags(false));
            return tags;
        });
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

    /** data.sticker.StickerTag for each tag used by a post of a place in China (inland) or elsewhere. */
    private JsonArray stickerTags(boolean inland) {
        JsonArray tags = new JsonArray();
        for (JsonObject tag : state.table("tags")) {
            for (JsonObject post : state.table("posts")) {
                JsonObject place = state.find("places", "id", post.get("place").getAsLong());
                if (post.get("tags").getAsJsonArray().contains(tag.get("id"))
                        && "China".equals(place.get("country").getAsString()) == inland) {
                    JsonObject item = new JsonObject();
                    item.addProperty("tag_id", tag.get("id").getAsLong());
                    item.addProperty("name", tag.get("name").getAsString());
                    tags.add(item);
                    break;
                }
            }
        }
        return tags;
    }
}
