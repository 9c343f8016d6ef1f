/* Part of the API server stand-in (see ApiServer): php/loginAction.php. */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Random;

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
        // Phone codes, registration, checks, phone and account binding, country codes
        // getMobileCode (9010): a new code for the number, kept and printed as the text message would bring it
        on("getMobileCode", req -> {
            String mobile = req.param("mobile");
            JsonObject owner = state.find("users", "mobile", mobile);
            JsonObject viewer = req.userOrNull(state);
            if (owner != null && (viewer == null || !owner.get("id").equals(viewer.get("id")))) {
                throw new Reply.Fail(202, "this phone number is already registered");
            }
            String code = String.valueOf(100000 + RANDOM.nextInt(900000));
            state.codes.put(mobile, code);
            ApiServer.log("verification code for +" + req.param("phonecode") + " " + mobile + ": " + code);
            return null;
        });
        // checkMobileCode (9012)
        on("checkMobileCode", req -> {
            checkCode(req.param("mobile"), req.param("code"));
            return null;
        });
        // register (9001): username is the phone number, mobilecode the code sent to it
        on("register", req -> {
            String mobile = req.param("username");
            checkCode(mobile, req.param("mobilecode"));
            if (state.find("users", "mobile", mobile) != null) {
                throw new Reply.Fail(202, "this phone number is already registered");
            }
            checkNickname(req.param("nickname"));
            JsonObject user = new JsonObject();
            user.addProperty("nickname", req.param("nickname"));
            user.addProperty("mobile", mobile);
            user.addProperty("phonecode", req.intParam("phonecode", 86));
            user.addProperty("password", req.param("password"));
            for (String field : new String[] {"gender", "city", "selfintro", "avatar", "coverpic"}) {
                user.addProperty(field, "");
            }
            state.insert("users", user);
            state.codes.remove(mobile);
            return userInfo(user, true);
        });
        // chkUsername (9003), chkNickname (9004): OK while nobody has it
        on("chkUsername", req -> {
            if (state.find("users", "mobile", req.param("username")) != null || state.find("users", "email", req.param("username")) != null) {
                throw new Reply.Fail(207, "this account name is already taken");
            }
            return null;
        });
        on("chkNickname", req -> {
            checkNickname(req.param("nickname"));
            return null;
        });
        // setMobile (9011): binds the number to the logged-in user; CreatePhone also sets the password
        on("setMobile", req -> {
            JsonObject user = req.user(state);
            String mobile = req.param("mobile");
            checkCode(mobile, req.param("code"));
            JsonObject owner = state.find("users", "mobile", mobile);
            if (owner != null && owner != user) {
                throw new Reply.Fail(202, "this phone number is already registered");
            }
            user.addProperty("mobile", mobile);
            user.addProperty("phonecode", req.intParam("phonecode", 86));
            if (req.has("password")) {
                user.addProperty("password", req.param("password"));
            }
            state.codes.remove(mobile);
            return null;
        });
        // platformBindUsername (9009): the logged-in (platform) user's accounts go to the named account
        // (password sent plain), which the app then holds
        on("platformBindUsername", req -> {
            JsonObject platformUser = req.user(state);
            JsonObject user = state.find("users", "mobile", req.param("username"));
            if (user == null || !user.get("password").getAsString().equals(State.sha1(req.param("password")))) {
                throw new Reply.Fail(201, "wrong phone number or password");
            }
            if (platformUser != user && platformUser.has("sns")) {
                JsonObject sns = user.has("sns") ? user.getAsJsonObject("sns") : new JsonObject();
                platformUser.getAsJsonObject("sns").entrySet().forEach(e -> sns.add(e.getKey(), e.getValue()));
                user.add("sns", sns);
            }
            return userInfo(user, false);
        });
        // supportCode (9016): the countries whose numbers can register
        on("supportCode", req -> State.array(state.table("phonecodes")));
        // unbindPlatform (9007): the platform (BindingAccountManager's id) is no longer bound
        on("unbindPlatform", req -> {
            JsonObject user = req.user(state);
            JsonObject sns = user.has("sns") ? user.getAsJsonObject("sns") : new JsonObject();
            sns.addProperty(req.param("platform"), false);
            user.add("sns", sns);
            return null;
        });
    }

    private static final Random RANDOM = new Random();

    /** The code kept for the number must be the one sent. */
    private void checkCode(String mobile, String code) {
        String kept = state.codes.get(mobile);
        if (kept == null || !kept.equals(code)) {
            throw new Reply.Fail(205, "wrong verification code");
        }
    }

    private void checkNickname(String nickname) {
        for (JsonObject user : state.table("users")) {
            if (user.get("nickname").getAsString().equalsIgnoreCase(nickname.trim())) {
                throw new Reply.Fail(206, "this nickname is already taken");
            }
        }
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
