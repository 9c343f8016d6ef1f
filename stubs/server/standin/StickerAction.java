/* Part of the API server stand-in (see ApiServer): php/stickerAction.php. */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

class StickerAction extends Endpoint {

    StickerAction(State state) {
        super("php/stickerAction.php", state);
        // Job 6: a post (sticker) with its comments; favourite; delete.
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
