/* Part of the API server stand-in (see ApiServer): php/interestAction.php. */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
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
        // ---- discover places and topics ----
        // getDiscoverHome: the places (localities three a row, sights two a row), the tags two a row, the subjects
        on("getDiscoverHome", req -> {
            JsonObject page = Shapes.listPage(discoverHome(req.userOrNull(state)), "0", 1000);
            page.addProperty("hasMore", false);
            return page;
        });
        on("demo", req -> Shapes.listPage(discoverHome(req.userOrNull(state)), "0", 1000));
        // getInterests (49001) and subscribe (49002, comma lists add and del)
        on("getInterests", req -> {
            JsonObject viewer = req.userOrNull(state);
            JsonArray list = new JsonArray();
            for (JsonObject interest : state.table("interests")) {
                list.add(Shapes.interest(state, interest, viewer));
            }
            JsonObject o = new JsonObject();
            o.add("list", list);
            return o;
        });
        on("subscribe", req -> {
            long userid = req.user(state).get("id").getAsLong();
            for (String id : ids(req.param("del"))) {
                state.table("interestSubs").removeIf(s -> s.get("userid").getAsLong() == userid
                        && s.get("interestid").getAsString().equals(id));
            }
            for (String id : ids(req.param("add"))) {
                if (state.find("interests", "id", id) == null) {
                    throw new Reply.Fail(1, "no such interest " + id);
                }
                JsonObject sub = new JsonObject();
                sub.addProperty("userid", userid);
                sub.addProperty("interestid", Long.parseLong(id));
                state.table("interestSubs").removeIf(s -> s.get("userid").getAsLong() == userid
                        && s.get("interestid").getAsString().equals(id));
                state.insert("interestSubs", sub);
            }
            return null;
        });
        // interestHome (49012): the interest's head and its subjects and posts; interestSubjects (49013)
        on("interestHome", req -> {
            JsonObject interest = state.find("interests", "id", req.param("interestid"));
            if (interest == null) {
                throw new Reply.Fail(1, "no such interest");
            }
            JsonObject viewer = req.userOrNull(state);
            JsonObject head = Shapes.interest(state, interest, viewer);
            head.addProperty("title", interest.get("name").getAsString());
            JsonArray tags = new JsonArray();
            for (JsonElement tagId : interest.getAsJsonArray("tags")) {
                JsonObject tag = state.find("tags", "id", tagId.getAsLong());
                JsonObject t = new JsonObject();
                t.addProperty("interestid", tagId.getAsLong());
                t.addProperty("name", tag.get("name").getAsString());
                tags.add(t);
            }
            head.add("tags", tags);
            List<JsonObject> list = new ArrayList<>(subjectCells(interest, "subject_2_1"));
            for (JsonObject post : state.table("posts")) {
                for (JsonElement tagId : interest.getAsJsonArray("tags")) {
                    if (post.getAsJsonArray("tags").contains(tagId)) {
                        list.add(Shapes.displayData(0, "sticker_1_1", Shapes.sticker(state, post, viewer)));
                        break;
                    }
                }
            }
            JsonObject o = new JsonObject();
            o.add("head", head);
            o.add("list", State.array(list));
            return o;
        });
        on("interestSubjects", req -> {
            JsonObject interest = state.find("interests", "id", req.param("interestid"));
            if (interest == null) {
                throw new Reply.Fail(1, "no such interest");
            }
            return Shapes.listPage(subjectCells(interest, "subject_1_1"), req.param("start"), req.intParam("length", 20));
        });
        // subjectHome (49005), subjectTours (49006), subjectPhotos (49007): a subject is a tag with subject 1
        on("subjectHome", req -> {
            JsonObject o = new JsonObject();
            o.add("head", Shapes.subject(state, subjectTag(req.param("subjectid"))));
            return o;
        });
        on("subjectTours", req -> {
            long id = subjectTag(req.param("subjectid")).get("id").getAsLong();
            List<JsonObject> tours = new ArrayList<>();
            for (JsonObject trip : Shapes.taggedRows(state, "trips", id)) {
                tours.add(Shapes.tour(state, trip, req.userOrNull(state)));
            }
            return Shapes.listPage(tours, req.param("start"), req.intParam("length", 20));
        });
        on("subjectPhotos", req -> {
            long id = subjectTag(req.param("subjectid")).get("id").getAsLong();
            List<JsonObject> photos = new ArrayList<>();
            for (JsonObject record : Shapes.taggedRows(state, "records", id)) {
                photos.add(Shapes.record(state, record, req.userOrNull(state)));
            }
            return Shapes.listPage(photos, req.param("start"), req.intParam("length", 20));
        });
        // getDiscoverDir (49008): the places under pid (the localities when pid is absent or 0)
        on("getDiscoverDir", req -> {
            JsonObject viewer = req.userOrNull(state);
            long pid = req.longParam("pid", 0);
            List<JsonObject> cells = new ArrayList<>();
            for (JsonObject place : state.table("places")) {
                long parent = place.has("parent") ? place.get("parent").getAsLong() : 0;
                if (parent == pid) {
                    cells.add("scenery".equals(place.get("type").getAsString())
                            ? Shapes.displayData(0, "scenery_1_1", Shapes.sceneryItem(state, place, viewer))
                            : Shapes.displayData(0, "locality_1_1", Shapes.localityItem(state, place, viewer)));
                }
            }
            return Shapes.listPage(cells, req.param("start"), req.intParam("length", 20));
        });
        // historySubjects (49009): all subjects; getLocalitySubjects (49014): those tagged on posts at the place
        on("historySubjects", req -> Shapes.listPage(subjectCellsWhere(null), req.param("start"), req.intParam("length", 20)));
        on("getLocalitySubjects", req -> Shapes.listPage(subjectCellsWhere(Shapes.postsAt(state, req.longParam("locid", -1))),
                req.param("start"), req.intParam("length", 20)));
        // getPlazaTours (49010): the public trips, newest first
        on("getPlazaTours", req -> {
            List<JsonObject> trips = new ArrayList<>();
            for (JsonObject trip : state.where("trips", "privacy", 0)) {
                trips.add(trip);
            }
            trips.sort((a, b) -> Long.compare(b.get("created").getAsLong(), a.get("created").getAsLong()));
            List<JsonObject> cells = new ArrayList<>();
            for (JsonObject trip : trips) {
                cells.add(Shapes.displayData(0, "tour_1_1", Shapes.tour(state, trip, req.userOrNull(state))));
            }
            return Shapes.listPage(cells, req.param("start"), req.intParam("length", 20));
        });
    }

    // ---- discover places and topics ----
    private List<JsonObject> discoverHome(JsonObject viewer) {
        List<JsonObject> cells = new ArrayList<>();
        List<JsonElement> localities = new ArrayList<>();
        List<JsonElement> sights = new ArrayList<>();
        for (JsonObject place : state.table("places")) {
            if ("scenery".equals(place.get("type").getAsString())) {
                sights.add(Shapes.sceneryItem(state, place, viewer));
            } else {
                localities.add(Shapes.localityItem(state, place, viewer));
            }
        }
        List<JsonElement> tags = new ArrayList<>();
        for (JsonObject tag : state.table("tags")) {
            if (!tag.has("subject") || tag.get("subject").getAsInt() == 0) {
                tags.add(Shapes.stickerTag(state, tag));
            }
        }
        rows(cells, "Places", "locality_3_1", localities, 3);
        rows(cells, "Sights", "scenery_2_1", sights, 2);
        rows(cells, "Tags", "tag_2_1", tags, 2);
        List<JsonObject> subjects = subjectCellsWhere(null);
        if (!subjects.isEmpty()) {
            cells.add(Shapes.displayData(0, "title_1_1", Shapes.sectionTitle("Topics")));
            cells.addAll(subjects);
        }
        return cells;
    }

    private static void rows(List<JsonObject> cells, String title, String showType, List<JsonElement> items, int perRow) {
        if (items.isEmpty()) {
            return;
        }
        cells.add(Shapes.displayData(0, "title_1_1", Shapes.sectionTitle(title)));
        for (int i = 0; i < items.size(); i += perRow) {
            cells.add(Shapes.displayData(0, showType, items.subList(i, Math.min(items.size(), i + perRow)).toArray(new JsonElement[0])));
        }
    }

    /** subject_1_1 cells of the subject tags, all of them or those on one of the posts. */
    private List<JsonObject> subjectCellsWhere(List<JsonObject> posts) {
        List<JsonObject> cells = new ArrayList<>();
        for (JsonObject tag : state.table("tags")) {
            if (tag.has("subject") && tag.get("subject").getAsInt() == 1
                    && (posts == null || posts.stream().anyMatch(p -> p.getAsJsonArray("tags").contains(tag.get("id"))))) {
                cells.add(Shapes.displayData(0, "subject_1_1", Shapes.subject(state, tag)));
            }
        }
        return cells;
    }

    private List<JsonObject> subjectCells(JsonObject interest, String showType) {
        List<JsonObject> cells = new ArrayList<>();
        for (JsonElement tagId : interest.getAsJsonArray("tags")) {
            JsonObject tag = state.find("tags", "id", tagId.getAsLong());
            if (tag != null && tag.has("subject") && tag.get("subject").getAsInt() == 1) {
                cells.add(Shapes.displayData(0, showType, Shapes.subject(state, tag)));
            }
        }
        return cells;
    }

    private JsonObject subjectTag(String id) {
        JsonObject tag = state.find("tags", "id", id);
        if (tag == null || !tag.has("subject") || tag.get("subject").getAsInt() != 1) {
            throw new Reply.Fail(1, "no such subject");
        }
        return tag;
    }

    private static List<String> ids(String list) {
        List<String> ids = new ArrayList<>();
        for (String id : Arrays.asList(list.split(","))) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        return ids;
    }
}
