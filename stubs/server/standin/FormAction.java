/* Part of the API server stand-in (see ApiServer): php/formAction.php. */
package standin;

import com.google.gson.JsonObject;

class FormAction extends Endpoint {

    FormAction(State state) {
        super("php/formAction.php", state);
        // ---- discover places and topics (job 4) ----
        // addWantgo (336/337) and addVisited (338/339): the user's mark on a place (itemtype 40 locality, 50 scenery)
        on("addWantgo", req -> mark(req, "wantgo"));
        on("addVisited", req -> mark(req, "visited"));
        // ---- end of job 4 ----
    }

    // ---- discover places and topics (job 4) ----
    private Object mark(Req req, String kind) {
        long userid = req.user(state).get("id").getAsLong();
        int itemtype = req.intParam("itemtype", 0);
        long itemid = req.longParam("itemid", 0);
        JsonObject place = state.find("places", "id", itemid);
        if (place == null || (itemtype == 50) != "scenery".equals(place.get("type").getAsString()) || itemtype != 40 && itemtype != 50) {
            throw new Reply.Fail(1, "no such place");
        }
        state.table("placeMarks").removeIf(m -> m.get("userid").getAsLong() == userid && m.get("itemid").getAsLong() == itemid
                && m.get("itemtype").getAsInt() == itemtype && m.get("kind").getAsString().equals(kind));
        if (req.intParam("isadd", 0) == 1) {
            JsonObject mark = new JsonObject();
            mark.addProperty("userid", userid);
            mark.addProperty("itemtype", itemtype);
            mark.addProperty("itemid", itemid);
            mark.addProperty("kind", kind);
            state.insert("placeMarks", mark);
        }
        return null;
    }
    // ---- end of job 4 ----
}
