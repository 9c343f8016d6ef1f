/* Part of the API server stand-in (see ApiServer): php/userDynamic.php, the friends feed. */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class UserDynamic extends Endpoint {

    UserDynamic(State state) {
        super("php/userDynamic.php", state);
        // getFriendsFeed640 (19001): FeedDataResponse, the posts (type 19), trips (4) and records (1) of the
        // users whom the user follows, private trips left out, newest first; startId is the offset, the reply's start the next
        // (read from the top: upNum's feedall counts from then)
        on("getFriendsFeed640", req -> {
            JsonObject user = req.user(state);
            if (req.longParam("startId", 0) <= 0) {
                UserMsg.markRead(state, user, "feed");
            }
            List<JsonObject> feed = feed(state, user);
            feed.forEach(entry -> entry.remove("created"));
            return Shapes.listPage(feed, req.param("startId"), req.intParam("length", 20));
        });
    }

    /** The friends feed's entries (data.feed.FeedData), newest first, each with its row's "created" time. */
    static List<JsonObject> feed(State state, JsonObject user) {
        List<JsonObject> feed = new ArrayList<>();
        for (JsonObject follow : state.where("follows", "userid", user.get("id").getAsLong())) {
            long friend = follow.get("flwUserid").getAsLong();
            for (JsonObject post : state.where("posts", "userid", friend)) {
                JsonObject item = new JsonObject();
                item.add("sticker", Shapes.sticker(state, post, user));
                feed.add(feedData(post, 19, item, item.getAsJsonObject("sticker").get("cntzan"), item.getAsJsonObject("sticker").get("cntcmt")));
            }
            for (JsonObject trip : state.where("trips", "userid", friend)) {
                if (trip.get("privacy").getAsInt() == 1) {
                    continue;
                }
                List<JsonObject> records = Shapes.recordsOf(state, trip.get("id").getAsLong());
                JsonObject group = new JsonObject();
                group.addProperty("piccnt", records.size());
                group.add("tour", Shapes.tour(state, trip, user, records.subList(0, Math.min(9, records.size()))));
                group.add("user", Shapes.simpleUser(state, state.user(friend), user));
                feed.add(feedData(trip, 4, group, group.getAsJsonObject("tour").get("likeCnt"), group.getAsJsonObject("tour").get("cntcmt")));
                for (JsonObject record : records) {
                    JsonObject rec = new JsonObject();
                    rec.add("rec", Shapes.record(state, record, user));
                    feed.add(feedData(record, 1, rec, rec.getAsJsonObject("rec").get("likeCnt"), rec.getAsJsonObject("rec").get("cntcmt")));
                }
            }
        }
        feed.sort((a, b) -> a.get("created").getAsLong() != b.get("created").getAsLong()
                ? Long.compare(b.get("created").getAsLong(), a.get("created").getAsLong())
                : Long.compare(b.get("dyncid").getAsLong(), a.get("dyncid").getAsLong()));
        return feed;
    }

    /** data.feed.FeedData of one row (a post, trip or record): its kind, counts and time, its item under item. */
    private static JsonObject feedData(JsonObject row, int type, JsonObject item, JsonElement likeCnt, JsonElement cntcmt) {
        JsonObject o = new JsonObject();
        o.addProperty("dyncid", type * 1000000L + row.get("id").getAsLong());
        o.add("userid", row.get("userid"));
        o.addProperty("type", type);
        o.add("itemid", row.get("id"));
        o.add("likeCnt", likeCnt);
        o.add("cntcmt", cntcmt);
        o.addProperty("timestamp", Shapes.time(row.get("created").getAsLong()));
        o.add("item", item);
        o.add("created", row.get("created"));
        return o;
    }
}
