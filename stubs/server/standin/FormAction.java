/* Part of the API server stand-in (see ApiServer): php/formAction.php. */
package standin;

class FormAction extends Endpoint {

    FormAction(State state) {
        super("php/formAction.php", state);
    }
}
