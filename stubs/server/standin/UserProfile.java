/* Part of the API server stand-in (see ApiServer): php/userProfile.php. */
package standin;

class UserProfile extends Endpoint {

    UserProfile(State state) {
        super("php/userProfile.php", state);
        // getUserProfile42 (45047): data.MyProfileData of the logged-in user (the drawer's header)
        on("getUserProfile42", req -> Shapes.myProfile(state, req.user(state)));
    }
}
