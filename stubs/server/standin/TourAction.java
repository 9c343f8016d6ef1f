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
    }
}
