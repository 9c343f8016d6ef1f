/* Part of the API server stand-in (see ApiServer): php/searchAction.php. */
package standin;

class SearchAction extends Endpoint {

    SearchAction(State state) {
        super("php/searchAction.php", state);
    }
}
