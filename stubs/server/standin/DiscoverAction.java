/* Part of the API server stand-in (see ApiServer): php/discoverAction.php, the homes and lists of places. */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class DiscoverAction extends Endpoint {

    DiscoverAction(State state) {
        super("php/discoverAction.php", state);
        // ---- discover places and topics ----
        // localityHome6_2 (20061): the locality's head (its sights, hot tags, users who marked it) and its posts
        on("localityHome6_2", req -> {
            JsonObject viewer = req.userOrNull(state);
            JsonObject place = place(req.param("locid"), "locality");
            long id = place.get("id").getAsLong();
            JsonObject head = new JsonObject();
            head.addProperty("type", "city");
            head.add("locality", Shapes.localityItem(state, place, viewer));
            JsonArray hot = new JsonArray();
            JsonArray scenery = new JsonArray();
            JsonArray undering = new JsonArray();
            for (JsonObject child : state.where("places", "parent", id)) {
                if ("scenery".equals(child.get("type").getAsString())) {
                    scenery.add(Shapes.sceneryItem(state, child, viewer));
                } else {
                    JsonObject item = new JsonObject();
                    item.addProperty("id", child.get("id").getAsLong());
                    item.addProperty("dispname", child.get("name").getAsString());
                    item.add("picShow", Shapes.picShow(child.get("cover").getAsString()));
                    undering.add(item);
                }
            }
            JsonArray cells = new JsonArray();
            for (JsonObject post : Shapes.postsAt(state, id)) {
                cells.add(Shapes.displayData(0, "sticker_1_1", Shapes.sticker(state, post, viewer)));
                for (com.google.gson.JsonElement tagId : post.getAsJsonArray("tags")) {
                    JsonObject tag = Shapes.stickerTag(state, state.find("tags", "id", tagId.getAsLong()));
                    if (!hot.contains(tag)) {
                        hot.add(tag);
                    }
                }
            }
            for (JsonObject article : state.where("articles", "place", id)) { // the locality's guide, with its download
                cells.add(Shapes.displayData(0, "entry_2_1", ArticleAction.entry(state, article)));
            }
            head.add("hot", hot);
            head.addProperty("hotCnt", hot.size());
            head.add("scenery", scenery);
            head.addProperty("scenery_total", scenery.size());
            head.add("undering", undering);
            head.addProperty("undering_total", undering.size());
            head.add("banner", new JsonArray());
            head.add("tip_user", markUsers(40, id, viewer));
            JsonObject o = new JsonObject();
            o.add("head", head);
            o.add("list", cells);
            o.addProperty("hasMore", false);
            o.addProperty("start", String.valueOf(cells.size()));
            return o;
        });
        // getLocalityScenery6_2 (20007) and getLocalityUndering6_2 (20006): the sights / places under a locality
        on("getLocalityScenery6_2", req -> children(req, "scenery"));
        on("getLocalityUndering6_2", req -> children(req, "locality"));
        // getLocalityTours (20024), getSceneryTours (20023): the public trips at the place (or its sights)
        on("getLocalityTours", req -> tours(req, place(req.param("locid"), "locality")));
        on("getSceneryTours", req -> tours(req, place(req.param("sceneryid"), "scenery")));
        // getLocalityRecords (20022), getSceneryRecords (20021): the records at the place (or its sights)
        on("getLocalityRecords", req -> records(req, place(req.param("locid"), "locality")));
        on("getSceneryRecords", req -> records(req, place(req.param("sceneryid"), "scenery")));
        // sceneryCategory (20062): the sights of a locality (every category holds them all)
        on("sceneryCategory", req -> {
            List<JsonObject> cells = new ArrayList<>();
            for (JsonObject child : state.where("places", "parent", place(req.param("locid"), "locality").get("id").getAsLong())) {
                if ("scenery".equals(child.get("type").getAsString())) {
                    cells.add(Shapes.displayData(0, "scenery_1_1", Shapes.sceneryItem(state, child, req.userOrNull(state))));
                }
            }
            return Shapes.listPage(cells, req.param("start"), req.intParam("length", 20));
        });
        // getCheckUserList506 (20041 visited / 20042 wantgo): the users who set that mark on the place
        on("getCheckUserList506", req -> {
            List<JsonObject> users = new ArrayList<>();
            String kind = "visited".equals(req.param("checktype")) ? "visited" : "wantgo";
            for (JsonObject mark : state.where("placeMarks", "itemid", req.param("itemid"))) {
                if (mark.get("kind").getAsString().equals(kind) && mark.get("itemtype").getAsString().equals(req.param("itemtype"))) {
                    users.add(Shapes.simpleUser(state, state.user(mark.get("userid").getAsLong()), req.userOrNull(state)));
                }
            }
            return Shapes.listPage(users, req.param("startId"), req.intParam("length", 20));
        });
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
    }

    // ---- discover places and topics ----
    private JsonObject place(String id, String type) {
        JsonObject place = state.find("places", "id", id);
        if (place == null || !type.equals(place.get("type").getAsString())) {
            throw new Reply.Fail(1, "no such place");
        }
        return place;
    }

    private JsonObject children(Req req, String type) {
        JsonObject viewer = req.userOrNull(state);
        List<JsonObject> cells = new ArrayList<>();
        for (JsonObject child : state.where("places", "parent", place(req.param("locid"), "locality").get("id").getAsLong())) {
            if (type.equals(child.get("type").getAsString())) {
                cells.add("scenery".equals(type)
                        ? Shapes.displayData(0, "scenery_1_1", Shapes.sceneryItem(state, child, viewer))
                        : Shapes.displayData(0, "locality_1_1", Shapes.localityItem(state, child, viewer)));
            }
        }
        return Shapes.listPage(cells, req.param("startIdx"), req.intParam("length", 20));
    }

    private JsonObject tours(Req req, JsonObject place) {
        List<JsonObject> tours = new ArrayList<>();
        for (JsonObject trip : Shapes.toursAt(state, place)) {
            tours.add(Shapes.tour(state, trip, req.userOrNull(state)));
        }
        JsonObject page = Shapes.listPage(tours, req.param("startId"), req.intParam("length", 20));
        page.add("tags", new JsonArray());
        return page;
    }

    private JsonObject records(Req req, JsonObject place) {
        List<JsonObject> records = new ArrayList<>();
        for (JsonObject record : state.table("records")) {
            JsonObject trip = state.find("trips", "id", record.get("tripid").getAsLong());
            if (Shapes.at(state, record, place) && trip != null && trip.get("privacy").getAsInt() == 0) {
                records.add(Shapes.record(state, record, req.userOrNull(state)));
            }
        }
        return Shapes.listPage(records, req.param("startId"), req.intParam("length", 20));
    }

    /** The users who marked the place (want-go or visited), as SimpleUser. */
    JsonArray markUsers(int itemtype, long id, JsonObject viewer) {
        JsonArray users = new JsonArray();
        for (JsonObject mark : state.where("placeMarks", "itemid", id)) {
            JsonObject user = Shapes.simpleUser(state, state.user(mark.get("userid").getAsLong()), viewer);
            if (mark.get("itemtype").getAsInt() == itemtype && !users.contains(user)) {
                users.add(user);
            }
        }
        return users;
    }
}
