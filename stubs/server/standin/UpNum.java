/* Part of the API server stand-in (see ApiServer): php/upNum.php. */
package standin;

class UpNum extends Endpoint {

    UpNum(State state) {
        super("php/upNum.php", state);
    }
}
