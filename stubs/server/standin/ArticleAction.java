/* Part of the API server stand-in (see ApiServer): php/article.php. */
package standin;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class ArticleAction extends Endpoint {

    ArticleAction(State state) {
        super("php/article.php", state);
        // collect (48001): favour (isadd 1) or unfavour (0) an article; FavArticleResponse {id}
        on("collect", req -> {
            JsonObject user = req.user(state);
            JsonObject article = state.find("articles", "id", req.param("id"));
            if (article == null) {
                throw new Reply.Fail(1, "no such article");
            }
            long userid = user.get("id").getAsLong();
            JsonObject favourite = null;
            for (JsonObject row : state.where("favourites", "userid", userid)) {
                if ("article".equals(row.get("itemtype").getAsString())
                        && row.get("itemid").getAsLong() == article.get("id").getAsLong()) {
                    favourite = row;
                }
            }
            if (req.intParam("isadd", 0) == 1 && favourite == null) {
                favourite = new JsonObject();
                favourite.addProperty("itemtype", "article");
                favourite.addProperty("itemid", article.get("id").getAsLong());
                favourite.addProperty("userid", userid);
                state.insert("favourites", favourite);
            } else if (req.intParam("isadd", 0) == 0 && favourite != null) {
                state.table("favourites").remove(favourite);
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("id", article.get("id").getAsString());
            return reply;
        });
        // collectionList (48002-48004, job 13): the articles that userid favoured (PGC), newest first, from offset start
        on("collectionList", req -> {
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject fav : state.where("favourites", "userid", req.longParam("userid", 0))) {
                JsonObject article = state.find("articles", "id", fav.get("itemid"));
                if ("article".equals(fav.get("itemtype").getAsString()) && article != null) {
                    JsonObject pgc = new JsonObject();
                    pgc.add("id", article.get("id"));
                    pgc.add("title", article.get("title"));
                    pgc.add("intro", article.get("text"));
                    pgc.addProperty("picdomain", "");
                    pgc.addProperty("coverpic", "");
                    items.add(0, pgc);
                }
            }
            return Shapes.listPage(items, req.param("start"), req.intParam("length", 20));
        });
    }
}
