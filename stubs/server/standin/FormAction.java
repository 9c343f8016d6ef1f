/* Part of the API server stand-in (see ApiServer): php/formAction.php. */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

class FormAction extends Endpoint {

    FormAction(State state) {
        super("php/formAction.php", state);
        // getDefaultSearch (75): String[] hints, users' nicknames for type 1, trip titles otherwise
        on("getDefaultSearch", req -> {
            boolean users = req.intParam("type", 0) == 1;
            JsonArray hints = new JsonArray();
            for (JsonObject row : state.table(users ? "users" : "trips")) {
                if (hints.size() < req.intParam("length", 20)) {
                    hints.add(row.get(users ? "nickname" : "title").getAsString());
                }
            }
            return hints;
        });
        // editRec2 (200): new text, time, place, photo or privacy of a record in the user's own trip; obj is the Record
        on("editRec2", req -> {
            JsonObject user = req.user(state);
            JsonObject row = ownRecord(state, user, req.longParam("recid", 0));
            AddRec.fill(state, row, req);
            return Shapes.uploadedRecord(state, row, user);
        });
        // delRec (201): the record leaves its trip
        on("delRec", req -> {
            state.table("records").remove(ownRecord(state, req.user(state), req.longParam("recid", 0)));
            return null;
        });
    }

    /** The record with that id in a trip the user owns. */
    private static JsonObject ownRecord(State state, JsonObject user, long recid) {
        JsonObject row = state.find("records", "id", recid);
        if (row == null) {
            throw new Reply.Fail(24, "no such record");
        }
        AddRec.ownTrip(state, user, row.get("tripid").getAsLong());
        return row;
    }
}
