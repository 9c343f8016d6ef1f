/* Part of the API server stand-in (see ApiServer): php/troadAction.php, the shop's products of a user. */
package standin;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class TroadAction extends Endpoint {

    TroadAction(State state) {
        super("php/troadAction.php", state);
        // getMyOrders (47001-47003): the products the user bought, newest order first;
        // getMyFavProducts (47004-47006): the products the user keeps as favourites; paged by start/length
        on("getMyOrders", req -> {
            JsonObject user = req.user(state);
            List<JsonObject> orders = state.where("orders", "userid", user.get("id").getAsLong());
            orders.sort((a, b) -> b.get("date").getAsString().compareTo(a.get("date").getAsString()));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject order : orders) {
                JsonObject product = Shapes.taoProduct(state, state.find("products", "id", order.get("productid").getAsLong()));
                product.addProperty("purchaseDate", order.get("date").getAsString());
                product.addProperty("isOrder", true);
                list.add(product);
            }
            return Shapes.listPage(list, req.param("start"), req.intParam("length", 20));
        });
        on("getMyFavProducts", req -> {
            JsonObject user = req.user(state);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject fav : state.where("favourites", "userid", user.get("id").getAsLong())) {
                if ("product".equals(fav.get("itemtype").getAsString())) {
                    list.add(Shapes.taoProduct(state, state.find("products", "id", fav.get("itemid").getAsLong())));
                }
            }
            return Shapes.listPage(list, req.param("start"), req.intParam("length", 20));
        });
    }

    /** The product, refused unless the user bought it or keeps it as a favourite. */
    static JsonObject ownProduct(State state, JsonObject user, long productId) {
        long userid = user.get("id").getAsLong();
        for (JsonObject order : state.where("orders", "userid", userid)) {
            if (order.get("productid").getAsLong() == productId) {
                return state.find("products", "id", productId);
            }
        }
        for (JsonObject fav : Shapes.on(state, "favourites", "product", productId)) {
            if (fav.get("userid").getAsLong() == userid) {
                return state.find("products", "id", productId);
            }
        }
        throw new Reply.Fail(24, "not one of your products");
    }
}
