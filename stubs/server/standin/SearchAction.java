/* Part of the API server stand-in (see ApiServer): php/searchAction.php. */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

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
        // ---- trips made and edited ----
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
        // ---- posts written with tags ----
        // getHintAll (2080): GetHintAllResponse, the tags and users whose name holds the key
        on("getHintAll", req -> {
            String key = req.param("key").trim().toLowerCase(Locale.ROOT);
            JsonArray tags = new JsonArray();
            for (JsonObject tag : state.table("tags")) {
                if (!key.isEmpty() && tag.get("name").getAsString().toLowerCase(Locale.ROOT).contains(key)) {
                    tags.add(Shapes.stickerTag(state, tag));
                }
            }
            JsonArray users = new JsonArray();
            for (JsonObject user : state.table("users")) {
                if (!key.isEmpty() && user.get("nickname").getAsString().toLowerCase(Locale.ROOT).contains(key)) {
                    users.add(Shapes.simpleUser(state, user, req.userOrNull(state)));
                }
            }
            JsonObject o = new JsonObject();
            o.add("tag", tags);
            o.add("user", users);
            return o;
        });
        // getTagsAutoByText (2050): StickerTagSuggestionResponse; suggestedTags: the tags named in the
        // text; alternateTags: those, then the other tags by their number of posts; the tags named in
        // filter or filterids left out
        on("getTagsAutoByText", req -> {
            String text = req.param("text").toLowerCase(Locale.ROOT);
            List<String> left = new ArrayList<>();
            for (String word : (req.param("filter") + "," + req.param("filterids")).split(",")) {
                left.add(word.trim().toLowerCase(Locale.ROOT));
            }
            List<JsonObject> named = new ArrayList<>();
            List<JsonObject> others = new ArrayList<>();
            for (JsonObject tag : state.table("tags")) {
                String name = tag.get("name").getAsString().toLowerCase(Locale.ROOT);
                if (!left.contains(name) && !left.contains(tag.get("id").getAsString())) {
                    (text.contains(name) ? named : others).add(Shapes.stickerTag(state, tag));
                }
            }
            others.sort((a, b) -> b.get("stickercnt").getAsInt() - a.get("stickercnt").getAsInt());
            JsonObject o = Shapes.listPage(new ArrayList<JsonObject>(), "0", 20);
            o.add("suggestedTags", State.array(named));
            named.addAll(others);
            o.add("alternateTags", State.array(named.subList(0, Math.min(8, named.size()))));
            return o;
        });

        // Search: the word is matched, without case, over places' names, posts' texts,
        // trips' titles and forewords and users' nicknames. Each search is kept in "searches".
        // getHintDestAndUser (2081): PageArrayResponse of DisplayData, the places and users matching
        on("getHintDestAndUser", req -> {
            JsonArray list = new JsonArray();
            for (JsonObject place : found(state, "places", req)) {
                list.add(Shapes.displayData(0, placeShowType(place), Shapes.searchPlace(state, place)));
            }
            for (JsonObject user : found(state, "users", req)) {
                list.add(Shapes.displayData(0, "user_1_1", Shapes.simpleUser(state, user, req.userOrNull(state))));
            }
            return Shapes.searchPage(list, list.size(), list.size());
        });
        // searchAllV62 (2100): DisplayDataPageResponse, per kind a title, its first 3 items and a
        // "more" row (a search/<kind> link) when it has more
        on("searchAllV62", req -> {
            JsonArray list = new JsonArray();
            String[][] kinds = {{"places", "dest", "Destinations"}, {"trips", "tour", "Trips"},
                    {"posts", "sticker", "Posts"}, {"users", "user", "Travellers"}};
            for (String[] kind : kinds) {
                List<JsonObject> rows = found(state, kind[0], req);
                if (!rows.isEmpty()) {
                    JsonObject title = new JsonObject();
                    title.addProperty("title", kind[2]);
                    title.addProperty("subtitle", "");
                    title.addProperty("words", "");
                    title.addProperty("link", "");
                    title.addProperty("color", 0x3399cc);
                    list.add(Shapes.displayData(0, "title_1_1", title));
                }
                for (JsonObject row : rows.subList(0, Math.min(3, rows.size()))) {
                    list.add(displayOf(kind[0], row, req));
                }
                if (rows.size() > 3) {
                    JsonObject more = new JsonObject();
                    more.addProperty("word", "More");
                    more.addProperty("link", "http://www.journey.example/search/" + kind[1] + "?key=" + encode(req.param("key")));
                    list.add(Shapes.displayData(0, "more_1_1", more));
                }
            }
            return Shapes.searchPage(list, list.size(), list.size());
        });
        // searchTagV62 / searchStickerV62 (2100): DisplayDataPageResponse, a page of the places / posts
        on("searchTagV62", req -> page("places", req));
        on("searchStickerV62", req -> page("posts", req));
        // searchTour (2003, 2004): data.feed.Tour[] from offset start
        on("searchTour", req -> {
            JsonArray tours = new JsonArray();
            List<JsonObject> trips = found(state, "trips", req);
            int start = req.intParam("start", 0);
            for (JsonObject trip : trips.subList(Math.min(start, trips.size()), Math.min(start + req.intParam("length", 20), trips.size()))) {
                tours.add(Shapes.searchTour(state, trip, req.userOrNull(state)));
            }
            return tours;
        });
        // getSearchTours (2010, 2011, 2012): SearchTourResponse, the trips at the place searchid
        // (or at its sights), newest first; a later page starts below the id startId
        on("getSearchTours", req -> {
            JsonObject place = state.find("places", "id", req.longParam("searchid", -1));
            if (place == null) {
                throw new Reply.Fail(1, "no such list");
            }
            long below = req.intParam("fetchNewer", 1) == 0 && req.longParam("startId", 0) > 0 ? req.longParam("startId", 0) : Long.MAX_VALUE;
            List<JsonObject> trips = new ArrayList<>();
            for (JsonObject trip : state.table("trips")) {
                JsonObject at = state.find("places", "id", trip.get("place").getAsLong());
                if (trip.get("id").getAsLong() < below && at != null && (at == place
                        || at.has("parent") && at.get("parent").getAsLong() == place.get("id").getAsLong())) {
                    trips.add(trip);
                }
            }
            trips.sort((a, b) -> Long.compare(b.get("id").getAsLong(), a.get("id").getAsLong()));
            JsonArray items = new JsonArray();
            for (JsonObject trip : trips.subList(0, Math.min(req.intParam("length", 20), trips.size()))) {
                JsonObject item = new JsonObject();
                item.addProperty("id", trip.get("id").getAsLong());
                item.add("tour", Shapes.searchTour(state, trip, req.userOrNull(state)));
                items.add(item);
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("name", place.get("name").getAsString());
            reply.add("items", items);
            return reply;
        });
    }

    /** data.sticker.StickerTag for each tag used by a post of a place in China (inland) or elsewhere. */
    private JsonArray stickerTags(boolean inland) {
        JsonArray tags = new JsonArray();
        for (JsonObject tag : state.table("tags")) {
            for (JsonObject post : state.table("posts")) {
                JsonObject place = state.find("places", "id", post.get("place").getAsLong());
                if (place != null && post.get("tags").getAsJsonArray().contains(tag.get("id"))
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

    /** The rows of the table that the request's word (key, or nickname) matches; no word matches nothing. */
    static List<JsonObject> found(State state, String table, Req req) {
        String word = (req.has("key") ? req.param("key") : req.param("nickname")).trim().toLowerCase(Locale.ROOT);
        JsonObject search = new JsonObject();
        search.addProperty("submit", req.submit());
        search.addProperty("word", word);
        state.insert("searches", search);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : state.table(table)) {
            String text = "places".equals(table) ? row.get("name").getAsString()
                    : "posts".equals(table) ? row.get("text").getAsString()
                    : "users".equals(table) ? row.get("nickname").getAsString()
                    : row.get("title").getAsString() + " " + row.get("foreword").getAsString();
            if (!word.isEmpty() && text.toLowerCase(Locale.ROOT).contains(word)) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** DisplayDataPageResponse of the matching rows from the offset start (a number; "" is 0). */
    private JsonObject page(String table, Req req) {
        List<JsonObject> rows = found(state, table, req);
        int start = Math.min(req.intParam("start", 0), rows.size());
        int end = Math.min(start + req.intParam("length", 20), rows.size());
        JsonArray list = new JsonArray();
        for (JsonObject row : rows.subList(start, end)) {
            list.add(displayOf(table, row, req));
        }
        return Shapes.searchPage(list, end, rows.size());
    }

    private JsonObject displayOf(String table, JsonObject row, Req req) {
        JsonObject viewer = req.userOrNull(state);
        switch (table) {
            case "places":
                return Shapes.displayData(0, placeShowType(row), Shapes.searchPlace(state, row));
            case "trips":
                return Shapes.displayData(0, "tour_1_2", Shapes.searchTour(state, row, viewer));
            case "posts":
                return Shapes.displayData(0, "sticker_1_1", Shapes.searchSticker(state, row, viewer));
            default:
                return Shapes.displayData(0, "user_1_1", Shapes.simpleUser(state, row, viewer));
        }
    }

    private static String placeShowType(JsonObject place) {
        return "scenery".equals(place.get("type").getAsString()) ? "scenery_1_1" : "locality_1_1";
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
