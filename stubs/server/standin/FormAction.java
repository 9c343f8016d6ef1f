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
        // searchUserNick (72, 73; job 11): SimpleUser[], the users whose nickname holds the word, from startIdx
        on("searchUserNick", req -> {
            JsonArray users = new JsonArray();
            java.util.List<JsonObject> rows = SearchAction.found(state, "users", req);
            int start = Math.min(req.intParam("startIdx", 0), rows.size());
            for (JsonObject user : rows.subList(start, Math.min(start + req.intParam("length", 20), rows.size()))) {
                users.add(Shapes.simpleUser(state, user, req.userOrNull(state)));
            }
            return users;
        });
    }
}
