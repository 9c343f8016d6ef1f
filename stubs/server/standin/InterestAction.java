/* Part of the API server stand-in (see ApiServer): php/interestAction.php. */
package standin;

class InterestAction extends Endpoint {

    InterestAction(State state) {
        super("php/interestAction.php", state);
    }
}
