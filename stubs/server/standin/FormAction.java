/* Part of the API server stand-in (see ApiServer): php/formAction.php. */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

class FormAction extends Endpoint {

    FormAction(State state) {
        super("php/formAction.php", state);
        // Job 2: suggested users after registering, following them, the official account, SNS status
        // getUserList type=bind (320): one section of the users whom the viewer does not follow yet
        on("getUserList", req -> {
            if (!"bind".equals(req.param("type"))) {
                throw new Reply.Fail(1, "unknown user list " + req.param("type"));
            }
            JsonObject viewer = req.userOrNull(state);
            JsonArray items = new JsonArray();
            int start = req.intParam("startIdx", 0);
            int length = req.intParam("length", 20);
            int index = 0;
            for (JsonObject user : state.table("users")) {
                boolean suggested = viewer == null || user != viewer && !Shapes.follows(state, viewer, user.get("id").getAsLong());
                if (suggested && index++ >= start && items.size() < length) {
                    JsonObject item = new JsonObject();
                    item.add("user", Shapes.simpleUser(state, user, viewer));
                    item.addProperty("type", "");
                    item.addProperty("desc1", user.get("city").getAsString());
                    item.addProperty("desc2", user.get("selfintro").getAsString());
                    items.add(item);
                }
            }
            JsonObject section = new JsonObject();
            section.addProperty("title", "Suggested travellers");
            section.add("items", items);
            JsonArray sections = new JsonArray();
            sections.add(section);
            return sections;
        });
        // userFollow: isFollow=true follows flwUserid, its absence unfollows
        on("userFollow", req -> {
            JsonObject user = req.user(state);
            JsonObject other = state.user(req.longParam("flwUserid", -1));
            if (other == null || other == user) {
                throw new Reply.Fail(1, "no such user to follow");
            }
            long otherId = other.get("id").getAsLong();
            if ("true".equals(req.param("isFollow"))) {
                if (!Shapes.follows(state, user, otherId)) {
                    JsonObject follow = new JsonObject();
                    follow.addProperty("userid", user.get("id").getAsLong());
                    follow.addProperty("flwUserid", otherId);
                    state.insert("follows", follow);
                }
            } else {
                state.table("follows").removeIf(f -> f.get("userid").getAsLong() == user.get("id").getAsLong()
                        && f.get("flwUserid").getAsLong() == otherId);
            }
            return null;
        });
        // snsFollowOfficial (308): the user follows the official account
        on("snsFollowOfficial", req -> {
            req.user(state).addProperty("followOfficial", true);
            return null;
        });
        // getSnsStatus (79): "on" for each platform bound to the user
        on("getSnsStatus", req -> {
            JsonObject user = req.user(state);
            JsonObject sns = user.has("sns") ? user.getAsJsonObject("sns") : new JsonObject();
            JsonObject status = new JsonObject();
            for (String platform : new String[] {"tsina", "tqq", "weixin", "qq"}) {
                status.addProperty(platform, sns.has(platform) && sns.get(platform).getAsBoolean() ? "on" : "off");
            }
            return status;
        });
    }
}
