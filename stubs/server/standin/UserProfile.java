/* Part of the API server stand-in (see ApiServer): php/userProfile.php. */
package standin;

class UserProfile extends Endpoint {

    UserProfile(State state) {
        super("php/userProfile.php", state);
    }
}
