/* Part of the API server stand-in (see ApiServer): php/userProfile.php. */
package standin;

import com.google.gson.JsonObject;

class UserProfile extends Endpoint {

    UserProfile(State state) {
        super("php/userProfile.php", state);
        // getUserProfile42 (45047): data.MyProfileData of the logged-in user (the drawer's header)
        // with userid or nickname, data.ProfileData416 of that user as the viewer sees them; for the own profile the same fields
        on("getUserProfile42", req -> {
            boolean other = req.has("userid") || req.has("nickname");
            JsonObject viewer = other ? req.userOrNull(state) : req.user(state);
            JsonObject user = !other ? viewer : req.has("userid") ? state.user(req.longParam("userid", -1)) : state.find("users", "nickname", req.param("nickname"));
            if (user == null) {
                throw new Reply.Fail(2, "no such user");
            }
            return Shapes.profile(state, user, viewer);
        });
    }
}
