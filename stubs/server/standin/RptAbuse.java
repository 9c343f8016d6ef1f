/* Part of the API server stand-in (see ApiServer): php/rptAbuse.php. */
package standin;

import com.google.gson.JsonObject;

class RptAbuse extends Endpoint {

    RptAbuse(State state) {
        super("php/rptAbuse.php", state);
        // --- job 7 ---
        // rptRec (15003): a report of a record, kept in the reports table
        on("rptRec", req -> {
            JsonObject user = req.userOrNull(state);
            if (state.find("records", "id", req.longParam("id", 0)) == null) {
                throw new Reply.Fail(2, "no such record");
            }
            JsonObject report = new JsonObject();
            report.addProperty("itemtype", "record");
            report.addProperty("itemid", req.longParam("id", 0));
            report.addProperty("userid", user == null ? 0 : user.get("id").getAsLong());
            return state.insert("reports", report);
        });
        // --- end job 7 ---
    }
}
