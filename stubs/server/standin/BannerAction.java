/* Part of the API server stand-in (see ApiServer): php/bannerAction.php. */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

class BannerAction extends Endpoint {

    BannerAction(State state) {
        super("php/bannerAction.php", state);
        // getSplash (344): data.banner.SplashBanner, the splash banners of the state
        on("getSplash", req -> {
            JsonArray list = new JsonArray();
            for (JsonObject banner : state.where("banners", "kind", "splash")) {
                JsonObject item = new JsonObject();
                item.addProperty("starttime", banner.get("starttime").getAsString());
                item.addProperty("endtime", banner.get("endtime").getAsString());
                item.addProperty("prob", banner.get("prob").getAsDouble());
                String img = state.imageBase + banner.get("img").getAsString();
                for (String size : new String[] {"img_normal", "img_large", "img_xlarge", "img_xxlarge"}) {
                    item.addProperty(size, img);
                }
                item.addProperty("duration", banner.get("duration").getAsLong());
                item.addProperty("video", banner.has("video") ? state.imageBase + banner.get("video").getAsString() : "");
                JsonObject onclick = new JsonObject();
                onclick.addProperty("event", banner.get("event").getAsInt());
                onclick.addProperty("url", banner.get("url").getAsString());
                item.add("onclick", onclick);
                list.add(item);
            }
            JsonObject splash = new JsonObject();
            splash.add("list", list);
            return splash;
        });
    }
}
