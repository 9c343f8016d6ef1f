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
    }
}
