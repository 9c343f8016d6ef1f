/* Part of the API server stand-in (see ApiServer): php/formAction.php. */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class FormAction extends Endpoint {

    FormAction(State state) {
        super("php/formAction.php", state);
        // Job 6: comments, likes, like users, follows and @-mention lists.
        on("addCmt", req -> {
            JsonObject user = req.user(state);
            String text = req.param("cmt").trim();
            if (text.isEmpty()) {
                throw new Reply.Fail(1, "empty comment");
            }
            JsonObject cmt = new JsonObject();
            cmt.addProperty("itemtype", Shapes.itemKind(req.intParam("onitemtype", 0)));
            cmt.addProperty("itemid", req.longParam("onitemid", 0));
            cmt.addProperty("userid", user.get("id").getAsLong());
            cmt.addProperty("text", text);
            cmt.addProperty("replyCmtId", req.longParam("replyCmtId", 0));
            state.insert("comments", cmt);
            for (JsonObject named : state.table("users")) {
                if (text.contains("@" + named.get("nickname").getAsString())) {
                    JsonObject message = new JsonObject();
                    message.addProperty("userid", named.get("id").getAsLong());
                    message.addProperty("fromid", user.get("id").getAsLong());
                    message.addProperty("kind", "at");
                    message.addProperty("cmtid", cmt.get("id").getAsLong());
                    message.addProperty("text", text);
                    state.insert("messages", message);
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("cmtid", cmt.get("id").getAsLong());
            return o;
        });
        on("getCmt", req -> {
            JsonObject viewer = req.userOrNull(state);
            List<JsonObject> rows = Shapes.comments(state, Shapes.itemKind(req.intParam("onitemtype", 0)), req.longParam("onitemid", 0));
            int start = req.intParam("start", 0);
            int end = Math.min(rows.size(), start + req.intParam("length", 20));
            JsonArray list = new JsonArray();
            for (JsonObject cmt : rows.subList(Math.min(start, end), end)) {
                list.add(Shapes.comment(state, cmt, viewer));
            }
            JsonObject o = new JsonObject();
            o.add("list", list);
            o.addProperty("hasMore", end < rows.size());
            o.addProperty("start", String.valueOf(end));
            return o;
        });
        on("delCmt", req -> {
            JsonObject user = req.user(state);
            JsonObject cmt = state.find("comments", "id", req.longParam("cmtid", -1));
            if (cmt == null || cmt.get("userid").getAsLong() != user.get("id").getAsLong()) {
                throw new Reply.Fail(1, "not your comment");
            }
            state.table("comments").remove(cmt);
            return null;
        });
        on("addLike", req -> {
            JsonObject user = req.user(state);
            String add = req.param("isadd");
            StickerAction.mark(state, "likes", Shapes.itemKind(req.intParam("itemtype", 0)), req.longParam("itemid", 0), user,
                    "1".equals(add) || "true".equals(add));
            return null;
        });
        on("getItemLikeUsers", req -> {
            JsonObject viewer = req.userOrNull(state);
            List<JsonObject> rows = Shapes.on(state, "likes", Shapes.itemKind(req.intParam("itemtype", 0)), req.longParam("itemid", 0));
            Collections.reverse(rows);
            int start = req.intParam("start", 0);
            int end = Math.min(rows.size(), start + req.intParam("length", 20));
            JsonArray list = new JsonArray();
            for (JsonObject like : rows.subList(Math.min(start, end), end)) {
                list.add(Shapes.simpleUser(state, state.user(like.get("userid").getAsLong()), viewer));
            }
            JsonObject o = new JsonObject();
            o.add("list", list);
            o.addProperty("hasMore", end < rows.size());
            o.addProperty("start", String.valueOf(end));
            return o;
        });
        on("userFollow", req -> {
            JsonObject user = req.user(state);
            long other = req.longParam("flwUserid", -1);
            if (state.user(other) == null) {
                throw new Reply.Fail(1, "no such user");
            }
            state.table("follows").removeIf(row -> row.get("userid").getAsLong() == user.get("id").getAsLong()
                    && row.get("flwUserid").getAsLong() == other);
            if ("true".equals(req.param("isFollow"))) {
                JsonObject row = new JsonObject();
                row.addProperty("userid", user.get("id").getAsLong());
                row.addProperty("flwUserid", other);
                state.insert("follows", row);
            }
            return null;
        });
        on("getMyFollowNick", req -> {
            JsonObject user = req.user(state);
            JsonArray list = new JsonArray();
            for (JsonObject follow : state.where("follows", "userid", user.get("id").getAsLong())) {
                list.add(Shapes.simpleUser(state, state.user(follow.get("flwUserid").getAsLong()), user));
            }
            return list;
        });
        on("searchUserNick", req -> {
            JsonObject viewer = req.userOrNull(state);
            String words = req.param("nickname").trim().toLowerCase();
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject user : state.table("users")) {
                if (!words.isEmpty() && user.get("nickname").getAsString().toLowerCase().contains(words)) {
                    found.add(user);
                }
            }
            int start = req.intParam("startIdx", 0);
            int end = Math.min(found.size(), start + req.intParam("length", 20));
            JsonArray list = new JsonArray();
            for (JsonObject user : found.subList(Math.min(start, end), end)) {
                list.add(Shapes.simpleUser(state, user, viewer));
            }
            return list;
        });
    }
}
