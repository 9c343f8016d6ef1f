/* Part of the API server stand-in (see ApiServer): php/upNum.php. */
package standin;

import com.google.gson.JsonObject;

class UpNum extends Endpoint {

    UpNum(State state) {
        super("php/upNum.php", state);
        // getMyUpNum (13001): data.UpdatesData, this user's unread counts (all 0 for nobody logged in)
        on("getMyUpNum", req -> {
            JsonObject user = req.userOrNull(state);
            int newMsg = 0;
            int newPM = 0;
            int newNotify = 0;
            int newLike = 0;
            if (user != null) {
                for (JsonObject message : state.where("messages", "touserid", user.get("id").getAsLong())) {
                    if (message.has("read") && message.get("read").getAsBoolean()) {
                        continue;
                    }
                    String kind = message.get("kind").getAsString();
                    if ("pm".equals(kind)) {
                        newPM++;
                        newMsg++; // the app counts unread mails among the new messages too (MessagePresenter)
                    } else if ("like".equals(kind)) {
                        newLike++;
                    } else if ("notify".equals(kind)) {
                        newNotify++;
                    } else {
                        newMsg++;
                    }
                }
            }
            int newTeamMsg = 0;
            if (user != null) { // the message center's computed lists (UserMsg), unread since last read from the top
                newMsg += UserMsg.unread(state, user, "msg");
                newTeamMsg = UserMsg.unread(state, user, "msg_tripinv");
                newNotify += UserMsg.unread(state, user, "msg_notifi") + newTeamMsg;
                newLike += UserMsg.unread(state, user, "msg_like");
            }
            JsonObject updates = new JsonObject();
            updates.addProperty("newMsg", newMsg);
            updates.addProperty("newPM", newPM);
            updates.addProperty("newNotify", newNotify);
            updates.addProperty("newLike", newLike);
            updates.addProperty("newTeamMsg", newTeamMsg);
            // the follows of this user and the friends feed's items since the user last read the fans list / the feed
            updates.addProperty("newfans", user == null ? 0 : UserMsg.unread(state, user, "fans", state.where("follows", "flwUserid", user.get("id").getAsLong())));
            updates.addProperty("feedall", user == null ? 0 : UserMsg.unread(state, user, "feed", UserDynamic.feed(state, user)));
            return updates;
        });
    }
}
