/* Part of the API server stand-in (see ApiServer): php/tourAction.php. */
package standin;

class TourAction extends Endpoint {

    TourAction(State state) {
        super("php/tourAction.php", state);
    }
}
