/* Part of the API server stand-in (see ApiServer): php/addSticker.php, a new post (sticker). */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

class AddSticker extends Endpoint {

    AddSticker(State state) {
        super("php/addSticker.php", state);
        // addSticker (44001): the user's post with its words, the tags named by id (tagids) and by
        // name (tagstr, a new tag where no tag has the name), the pictures sent before over the photo
        // socket (pics: their md5s) and one of the user's products; taskId makes a repeated request
        // return the post made first
        on("addSticker", req -> {
            JsonObject user = req.user(state);
            JsonObject post = state.find("posts", "taskId", req.param("taskId"));
            if (post == null || !req.has("taskId")) {
                post = new JsonObject();
                post.addProperty("userid", user.get("id").getAsLong());
                post.addProperty("text", req.param("words"));
                post.add("tags", tags(state, req.param("tagids"), req.param("tagstr")));
                post.addProperty("place", 0);
                JsonArray photos = new JsonArray();
                for (String md5 : req.param("pics").split(",")) {
                    if (!md5.trim().isEmpty()) {
                        String path = PhotoSocket.path(md5.trim());
                        if (state.image(path) == null) {
                            throw new Reply.Fail(23, "the photo has not been uploaded");
                        }
                        photos.add(path);
                    }
                }
                post.add("photos", photos);
                if (post.get("text").getAsString().trim().isEmpty() && photos.size() == 0) {
                    throw new Reply.Fail(21, "the post is empty");
                }
                if (!req.param("product_id").isEmpty()) {
                    post.addProperty("product", TroadAction.ownProduct(state, user, req.longParam("product_id", 0)).get("id").getAsLong());
                }
                post.addProperty("taskId", req.param("taskId"));
                state.insert("posts", post);
            }
            JsonObject o = new JsonObject();
            o.add("sticker", Shapes.sticker(state, post, user));
            return o;
        });
    }

    /** The ids of the tags: those of tagids that exist, then those named in tagstr (made where new). */
    static JsonArray tags(State state, String tagids, String tagstr) {
        JsonArray tags = new JsonArray();
        for (String id : tagids.split(",")) {
            JsonObject tag = state.find("tags", "id", id.trim());
            if (tag != null && !tags.contains(tag.get("id"))) {
                tags.add(tag.get("id"));
            }
        }
        for (String name : tagstr.split(",")) {
            if (name.trim().isEmpty()) {
                continue;
            }
            JsonObject tag = state.find("tags", "name", name.trim());
            if (tag == null) {
                tag = new JsonObject();
                tag.addProperty("name", name.trim());
                tag.addProperty("color", "#7f8c8d");
                tag.addProperty("subject", 0);
                state.insert("tags", tag);
            }
            if (!tags.contains(tag.get("id"))) {
                tags.add(tag.get("id"));
            }
        }
        return tags;
    }
}
