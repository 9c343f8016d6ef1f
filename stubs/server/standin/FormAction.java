/* Part of the API server stand-in (see ApiServer): php/formAction.php. */
package standin;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

class FormAction extends Endpoint {

    /** addLike's itemtype codes and the likes table's itemtype names. */
    static final Map<String, String> LIKE_ITEMTYPES = new HashMap<>();

    static {
        LIKE_ITEMTYPES.put("1", "record");
    }

    FormAction(State state) {
        super("php/formAction.php", state);
        // addLike (60 and others): isadd 1 stores the user's like of the item, 0 removes it;
        // 611 when it is liked already, 612 when there is no like to remove
        on("addLike", req -> {
            JsonObject user = req.user(state);
            String itemtype = LIKE_ITEMTYPES.get(req.param("itemtype"));
            long itemid = req.longParam("itemid", 0);
            if (itemtype == null || state.find(itemtype + "s", "id", itemid) == null) {
                throw new Reply.Fail(1, "no such item");
            }
            JsonObject like = null;
            for (JsonObject row : Shapes.likes(state, itemtype, itemid)) {
                if (row.get("userid").getAsLong() == user.get("id").getAsLong()) {
                    like = row;
                }
            }
            boolean add = req.param("isadd").equals("1") || req.param("isadd").equals("true");
            if (add == (like != null)) {
                throw new Reply.Fail(add ? 611 : 612, add ? "liked already" : "not liked");
            }
            if (add) {
                JsonObject row = new JsonObject();
                row.addProperty("itemtype", itemtype);
                row.addProperty("itemid", itemid);
                row.addProperty("userid", user.get("id").getAsLong());
                state.insert("likes", row);
            } else {
                state.table("likes").remove(like);
            }
            return "";
        });
    }
}
