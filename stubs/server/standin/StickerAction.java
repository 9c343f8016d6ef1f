/* Part of the API server stand-in (see ApiServer): php/stickerAction.php, posts (stickers) and their tags. */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class StickerAction extends Endpoint {

    StickerAction(State state) {
        super("php/stickerAction.php", state);
        // ---- discover places and topics ----
        // getTagHome (42001): the tag (a place's id: the place's tag, as getTagsByIds); getTagsByIds (42110): the tags named
        on("getTagHome", req -> {
            JsonObject place = state.find("tags", "id", req.param("tag_id")) == null ? state.find("places", "id", req.param("tag_id")) : null;
            JsonObject o = new JsonObject();
            o.add("tag", place != null ? Shapes.placeTag(place) : Shapes.stickerTag(state, tag(req.param("tag_id"))));
            return o;
        });
        on("getTagsByIds", req -> {
            JsonArray tags = new JsonArray();
            for (String id : req.param("tagids").split(",")) {
                JsonObject tag = state.find("tags", "id", id.trim());
                JsonObject place = state.find("places", "id", id.trim());
                if (tag != null) {
                    tags.add(Shapes.stickerTag(state, tag));
                } else if (place != null) {
                    tags.add(Shapes.placeTag(place));
                }
            }
            return tags;
        });
        // getStickersByTagids (42050): the posts that carry one of the tags (a place's id: the posts at the place), newest first
        on("getStickersByTagids", req -> {
            JsonObject viewer = req.userOrNull(state);
            List<JsonObject> stickers = new ArrayList<>();
            JsonArray tags = new JsonArray();
            List<JsonObject> posts = new ArrayList<>(state.table("posts"));
            posts.sort((a, b) -> Long.compare(b.get("created").getAsLong(), a.get("created").getAsLong()));
            for (String id : req.param("tagids").split(",")) {
                JsonObject tag = state.find("tags", "id", id.trim());
                JsonObject place = state.find("places", "id", id.trim());
                List<JsonObject> matched = tag != null ? Shapes.taggedRows(state, "posts", tag.get("id").getAsLong())
                        : place != null ? Shapes.postsAt(state, place.get("id").getAsLong()) : new ArrayList<>();
                if (tag != null) {
                    tags.add(Shapes.stickerTag(state, tag));
                }
                for (JsonObject post : posts) {
                    JsonObject sticker = Shapes.sticker(state, post, viewer);
                    if (matched.contains(post) && !stickers.contains(sticker)) {
                        stickers.add(sticker);
                    }
                }
            }
            JsonObject page = Shapes.listPage(stickers, req.param("start"), req.intParam("length", 20));
            page.add("tops", new JsonArray());
            page.add("tags", tags);
            return page;
        });
        // getSceneryHome (42043): the sight, the viewer's score, the users who marked it and its posts
        on("getSceneryHome", req -> {
            JsonObject viewer = req.userOrNull(state);
            JsonObject place = state.find("places", "id", req.param("sceneryid"));
            if (place == null || !"scenery".equals(place.get("type").getAsString())) {
                throw new Reply.Fail(1, "no such place");
            }
            long id = place.get("id").getAsLong();
            List<JsonObject> cells = new ArrayList<>();
            for (JsonObject post : Shapes.postsAt(state, id)) {
                cells.add(Shapes.displayData(0, "sticker_1_1", Shapes.sticker(state, post, viewer)));
            }
            JsonObject o = Shapes.listPage(cells, "0", 1000);
            o.add("scenery", Shapes.sceneryItem(state, place, viewer));
            o.add("banner", new JsonArray());
            float score = 0;
            for (JsonObject s : state.where("ratings", "placeid", id)) {
                score = viewer != null && s.get("userid").getAsLong() == viewer.get("id").getAsLong() ? s.get("score").getAsFloat() : score;
            }
            o.addProperty("myScore", score);
            JsonArray users = new JsonArray();
            for (JsonObject mark : state.where("placeMarks", "itemid", id)) {
                JsonObject user = Shapes.simpleUser(state, state.user(mark.get("userid").getAsLong()), viewer);
                if (mark.get("itemtype").getAsInt() == 50 && !users.contains(user)) {
                    users.add(user);
                }
            }
            o.add("tip_user", users);
            return o;
        });
        // getTagTourList (42100): the public trips tagged with it; getTagSceneryList (42105): the sights of its posts
        on("getTagTourList", req -> {
            long tagId = tag(req.param("tag_id")).get("id").getAsLong();
            List<JsonObject> tours = new ArrayList<>();
            for (JsonObject trip : Shapes.taggedRows(state, "trips", tagId)) {
                if (trip.get("privacy").getAsInt() == 0) {
                    tours.add(Shapes.tour(state, trip, req.userOrNull(state)));
                }
            }
            return Shapes.listPage(tours, req.param("start"), req.intParam("length", 20));
        });
        on("getTagSceneryList", req -> {
            long tagId = tag(req.param("tag_id")).get("id").getAsLong();
            List<JsonElement> sights = new ArrayList<>();
            for (JsonObject post : Shapes.taggedRows(state, "posts", tagId)) {
                JsonObject place = post.has("place") ? state.find("places", "id", post.get("place").getAsLong()) : null;
                if (place != null && "scenery".equals(place.get("type").getAsString())) {
                    JsonObject item = Shapes.sceneryItem(state, place, req.userOrNull(state));
                    if (!sights.contains(item)) {
                        sights.add(item);
                    }
                }
            }
            return Shapes.listPage(sights, req.param("start"), req.intParam("length", 20));
        });
        // A post (sticker) with its comments; favourite; delete.
        on("getASticker", req -> {
            JsonObject viewer = req.userOrNull(state);
            JsonObject post = post(req);
            List<JsonObject> comments = Shapes.comments(state, "post", post.get("id").getAsLong());
            int start = req.intParam("start", 0);
            int end = Math.min(comments.size(), start + req.intParam("length", 20));
            JsonArray list = new JsonArray();
            for (JsonObject cmt : comments.subList(Math.min(start, end), end)) {
                list.add(Shapes.comment(state, cmt, viewer));
            }
            JsonObject o = new JsonObject();
            o.add("sticker", Shapes.sticker(state, post, viewer));
            o.add("hotCmt", new JsonArray());
            o.add("list", list);
            o.addProperty("hasMore", end < comments.size());
            o.addProperty("start", String.valueOf(end));
            return o;
        });
        on("addFavSticker", req -> {
            JsonObject user = req.user(state);
            long id = post(req).get("id").getAsLong();
            mark(state, "favourites", "post", id, user, req.intParam("isadd", 0) == 1);
            return null;
        });
        on("delSticker", req -> {
            JsonObject user = req.user(state);
            JsonObject post = post(req);
            if (post.get("userid").getAsLong() != user.get("id").getAsLong()) {
                throw new Reply.Fail(1, "not your post");
            }
            state.table("posts").remove(post);
            return null;
        });
        // getFavStickers (42020-42022): the posts that userid favoured, newest first, from offset start
        on("getFavStickers", req -> {
            JsonObject viewer = req.userOrNull(state);
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject fav : state.where("favourites", "userid", req.longParam("userid", 0))) {
                JsonObject post = state.find("posts", "id", fav.get("itemid"));
                if ("post".equals(fav.get("itemtype").getAsString()) && post != null) {
                    items.add(0, Shapes.sticker(state, post, viewer));
                }
            }
            return Shapes.listPage(items, req.param("start"), req.intParam("length", 20));
        });
        // ---- a post changed (editSticker, 46002) and a user's posts (getSentStickers, 42012) ----
        on("editSticker", req -> {
            JsonObject user = req.user(state);
            JsonObject post = post(req);
            if (post.get("userid").getAsLong() != user.get("id").getAsLong()) {
                throw new Reply.Fail(1, "not your post");
            }
            if (req.param("words").trim().isEmpty() && post.getAsJsonArray("photos").size() == 0) {
                throw new Reply.Fail(21, "the post is empty");
            }
            post.addProperty("text", req.param("words"));
            post.add("tags", AddSticker.tags(state, req.param("tagids"), req.param("tagstr")));
            post.remove("product");
            if (!req.param("product_id").isEmpty()) {
                post.addProperty("product", TroadAction.ownProduct(state, user, req.longParam("product_id", 0)).get("id").getAsLong());
            }
            JsonObject o = new JsonObject();
            o.add("sticker", Shapes.sticker(state, post, user));
            return o;
        });
        on("getSentStickers", req -> {
            JsonObject viewer = req.userOrNull(state);
            List<JsonObject> posts = state.where("posts", "userid", req.longParam("userid", -1));
            posts.sort((a, b) -> Long.compare(b.get("created").getAsLong(), a.get("created").getAsLong()));
            List<JsonObject> stickers = new ArrayList<>();
            for (JsonObject post : posts) {
                stickers.add(Shapes.sticker(state, post, viewer));
            }
            return Shapes.listPage(stickers, req.param("start"), req.intParam("length", 20));
        });
    }

    // ---- discover places and topics ----
    private JsonObject tag(String id) {
        JsonObject tag = state.find("tags", "id", id);
        if (tag == null) {
            throw new Reply.Fail(1, "no such tag");
        }
        return tag;
    }

    /** Adds (add) or drops the user's row in a table of marks on an item (likes, favourites). */
    static void mark(State state, String table, String kind, long itemid, JsonObject user, boolean add) {
        long userid = user.get("id").getAsLong();
        for (JsonObject row : Shapes.on(state, table, kind, itemid)) {
            if (row.get("userid").getAsLong() == userid) {
                state.table(table).remove(row);
            }
        }
        if (add) {
            JsonObject row = new JsonObject();
            row.addProperty("itemtype", kind);
            row.addProperty("itemid", itemid);
            row.addProperty("userid", userid);
            state.insert(table, row);
        }
    }

    private JsonObject post(Req req) {
        JsonObject post = state.find("posts", "id", req.longParam("sticker_id", -1));
        if (post == null) {
            throw new Reply.Fail(1, "no such post");
        }
        return post;
    }
}
