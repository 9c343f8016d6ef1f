/* Part of the API server stand-in (see ApiServer): php/rptAbuse.php, reports kept with their reason (what is reported). */
package standin;

import com.google.gson.JsonObject;

class RptAbuse extends Endpoint {

    RptAbuse(State state) {
        super("php/rptAbuse.php", state);
        // Reports of a post, a comment, a record or a user.
        for (String reason : new String[] {"rptSticker", "rptCmt", "rptRec", "rptUser"}) {
            on(reason, req -> {
                JsonObject user = req.user(state);
                JsonObject row = new JsonObject();
                row.addProperty("reason", reason);
                row.addProperty("itemid", req.longParam("id", -1));
                row.addProperty("userid", user.get("id").getAsLong());
                state.insert("reports", row);
                return null;
            });
        }
    }
}
