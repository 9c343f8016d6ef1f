/* Part of the API server stand-in (see ApiServer): php/bannerAction.php. */
package standin;

class BannerAction extends Endpoint {

    BannerAction(State state) {
        super("php/bannerAction.php", state);
    }
}
