/* Part of the API server stand-in (see ApiServer): php/article.php. */
package standin;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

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
        // --- offline articles ---
        // offlineCheck (48006): the download (ArticleDownloadInfo) of the guide of each locality named in locids; its md5
        // follows the article's text, so an edited article reads as an update
        on("offlineCheck", req -> {
            List<JsonObject> list = new ArrayList<>();
            for (String locid : req.param("locids").split(",")) {
                JsonObject article = state.find("articles", "place", locid.trim());
                if (article != null) {
                    list.add(downloadInfo(state, article));
                }
            }
            return Shapes.listPage(list, "0", list.size());
        });
        // collectionList (48002-48004): the articles that userid favoured (PGC), newest first, from offset start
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

    /** data.v6.ArticleDownloadInfo of an article: its locality, the zip's address (offline/<locid>.zip) and md5, its cover. */
    static JsonObject downloadInfo(State state, JsonObject article) {
        JsonObject place = state.find("places", "id", article.get("place").getAsLong());
        JsonObject cover = new JsonObject();
        cover.addProperty("title", article.get("title").getAsString());
        cover.addProperty("subtitle", place.get("name").getAsString());
        cover.addProperty("coverpic", state.imageBase + place.get("cover").getAsString());
        JsonObject o = new JsonObject();
        o.addProperty("locid", place.get("id").getAsLong());
        o.addProperty("md5", md5(zip(state, place.get("id").getAsString())));
        o.addProperty("url", ApiServer.shared().base() + "offline/" + place.get("id").getAsString() + ".zip");
        o.add("coverinfo", cover);
        return o;
    }

    /** data.v6.SectionEntry of an article (a locality home's guide entry): its title, page link and download. */
    static JsonObject entry(State state, JsonObject article) {
        JsonObject o = new JsonObject();
        o.addProperty("title", article.get("title").getAsString());
        o.addProperty("subtitlePre", "");
        o.addProperty("subtitleSuf", "");
        o.addProperty("link", ApiServer.shared().base() + "article/" + article.get("id").getAsString());
        o.add("download", downloadInfo(state, article));
        return o;
    }

    /** The zip of the locality's guide: <locid>/index.html (title and text) and <locid>/cover.jpg (the place's cover); null if none. */
    static byte[] zip(State state, String locid) {
        JsonObject article = state.find("articles", "place", locid);
        if (article == null) {
            return null;
        }
        String html = "<html><head><meta charset=\"utf-8\"><title>" + article.get("title").getAsString() + "</title></head><body><h1>"
                + article.get("title").getAsString() + "</h1><p>" + article.get("text").getAsString() + "</p></body></html>";
        byte[] cover = state.image(state.find("places", "id", locid).get("cover").getAsString());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            put(zip, locid + "/index.html", html.getBytes(StandardCharsets.UTF_8));
            put(zip, locid + "/cover.jpg", cover);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    private static void put(ZipOutputStream zip, String name, byte[] data) throws IOException {
        ZipEntry entry = new ZipEntry(name);
        entry.setTime(0L); // the same text gives the same bytes, and so the same md5
        zip.putNextEntry(entry);
        zip.write(data);
        zip.closeEntry();
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
