/* Part of the API server stand-in (see ApiServer): php/loginAction.php. */
package standin;

class LoginAction extends Endpoint {

    LoginAction(State state) {
        super("php/loginAction.php", state);
    }
}
