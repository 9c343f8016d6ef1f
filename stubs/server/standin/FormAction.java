/* Part of the API server stand-in (see ApiServer): php/formAction.php. */
package standin;

import com.google.gson.JsonObject;

import java.util.List;

class FormAction extends Endpoint {

    FormAction(State state) {
        super("php/formAction.php", state);
        // --- job 7: read a trip, like, follow ---
        // getATour2 (41 whole trip, 81 recType=1 its first part, 312 offline copy): a private trip only for its owner
        on("getATour2", req -> {
            JsonObject trip = state.find("trips", "id", req.longParam("tourid", 0));
            JsonObject viewer = req.userOrNull(state);
            if (trip == null || trip.get("privacy").getAsInt() == 1
                    && (viewer == null || viewer.get("id").getAsLong() != trip.get("userid").getAsLong())) {
                throw new Reply.Fail(2, "this trip does not exist or was deleted");
            }
            List<JsonObject> records = Shapes.recordsOf(state, trip.get("id").getAsLong());
            if (req.intParam("recType", 0) == 1 && records.size() > FIRST_PART) {
                records = records.subList(0, FIRST_PART);
            }
            return Shapes.tour(state, trip, viewer, records);
        });
        // addLike: itemtype 1 record, 4 trip, 19 post, 2 comment; isadd 1/true adds, else removes
        on("addLike", req -> {
            JsonObject user = req.user(state);
            String itemtype = likeType(req.param("itemtype"));
            long itemid = req.longParam("itemid", 0);
            for (JsonObject like : Shapes.likes(state, itemtype, itemid)) {
                if (like.get("userid").getAsLong() == user.get("id").getAsLong()) {
                    state.table("likes").remove(like);
                }
            }
            if (req.param("isadd").equals("1") || req.param("isadd").equals("true")) {
                JsonObject like = new JsonObject();
                like.addProperty("itemtype", itemtype);
                like.addProperty("itemid", itemid);
                like.addProperty("userid", user.get("id").getAsLong());
                state.insert("likes", like);
            }
            return Shapes.likes(state, itemtype, itemid).size();
        });
        // userFollow: isFollow true/1 follows flwUserid, else unfollows
        on("userFollow", req -> {
            JsonObject user = req.user(state);
            JsonObject other = state.user(req.longParam("flwUserid", 0));
            if (other == null) {
                throw new Reply.Fail(2, "no such user");
            }
            state.table("follows").removeIf(f -> f.get("userid").getAsLong() == user.get("id").getAsLong()
                    && f.get("flwUserid").getAsLong() == other.get("id").getAsLong());
            if (req.param("isFollow").equals("true") || req.param("isFollow").equals("1")) {
                JsonObject follow = new JsonObject();
                follow.addProperty("userid", user.get("id").getAsLong());
                follow.addProperty("flwUserid", other.get("id").getAsLong());
                state.insert("follows", follow);
            }
            return Shapes.followStatus(state, user, other);
        });
        // --- end job 7 ---
    }

    // --- job 7 ---
    /** Records in the first part of a trip (getATour2 with recType=1). */
    static final int FIRST_PART = 20;

    /** The likes table's item type for addLike's itemtype code. */
    static String likeType(String code) {
        switch (code) {
            case "1": return "record";
            case "2": return "comment";
            case "4": return "tour";
            case "19": return "post";
            default: return code;
        }
    }
    // --- end job 7 ---
}
