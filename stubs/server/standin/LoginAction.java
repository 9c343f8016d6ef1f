/* Part of the API server stand-in (see ApiServer): php/loginAction.php. */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

class LoginAction extends Endpoint {

    LoginAction(State state) {
        super("php/loginAction.php", state);
        // login (9002): username is the phone number, password its SHA-1 hex
        on("login", req -> {
            JsonObject user = state.find("users", "mobile", req.param("username"));
            if (user == null || !user.get("password").getAsString().equals(req.param("password"))) {
                throw new Reply.Fail(201, "wrong phone number or password");
            }
            return userInfo(user, false);
        });
    }

    /** LoginModel.UserInfo: a new token for the user. */
    JsonObject userInfo(JsonObject user, boolean newReg) {
        JsonObject info = new JsonObject();
        info.addProperty("newReg", newReg);
        info.add("user", Shapes.simpleUser(state, user, user));
        info.addProperty("token", state.login(user));
        info.add("sns", new JsonArray());
        return info;
    }
}
