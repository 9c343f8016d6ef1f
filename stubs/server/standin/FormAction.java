/* Part of the API server stand-in (see ApiServer): php/formAction.php. */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class FormAction extends Endpoint {

    FormAction(State state) {
        super("php/formAction.php", state);
        // getDefaultSearch (75): String[] hints, users' nicknames for type 1, trip titles otherwise
        on("getDefaultSearch", req -> {
            boolean users = req.intParam("type", 0) == 1;
            JsonArray hints = new JsonArray();
            for (JsonObject row : state.table(users ? "users" : "trips")) {
                if (hints.size() < req.intParam("length", 20)) {
                    hints.add(row.get(users ? "nickname" : "title").getAsString());
                }
            }
            return hints;
        });
        // editRec2 (200): new text, time, place, photo or privacy of a record in the user's own trip; obj is the Record
        on("editRec2", req -> {
            JsonObject user = req.user(state);
            JsonObject row = ownRecord(state, user, req.longParam("recid", 0));
            AddRec.fill(state, row, req);
            return Shapes.uploadedRecord(state, row, user);
        });
        // delRec (201): the record leaves its trip
        on("delRec", req -> {
            state.table("records").remove(ownRecord(state, req.user(state), req.longParam("recid", 0)));
            return null;
        });
        // Suggested users after registering, following them, the official account, SNS status
        // getUserList type=bind (320), and type=recommend (AddFriendActivity): one section of the users whom the viewer does not follow yet
        on("getUserList", req -> {
            if (!"bind".equals(req.param("type")) && !"recommend".equals(req.param("type"))) {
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
        // addLike (60 and others): isadd 1 stores the user's like of the item, 0 removes it;
        // 611 when it is liked already, 612 when there is no like to remove
        on("addLike", req -> {
            JsonObject user = req.user(state);
            String itemtype = Shapes.itemKind(req.intParam("itemtype", 0));
            long itemid = req.longParam("itemid", 0);
            if (state.find(itemtype + "s", "id", itemid) == null) {
                throw new Reply.Fail(1, "no such item");
            }
            JsonObject like = null;
            for (JsonObject row : Shapes.likes(state, itemtype, itemid)) {
                if (row.get("userid").getAsLong() == user.get("id").getAsLong()) {
                    like = row;
                }
            }
            boolean add = req.param("isadd").equals("1") || req.param("isadd").equals("true");
            if (add == (like != null)) {
                throw new Reply.Fail(add ? 611 : 612, add ? "liked already" : "not liked");
            }
            if (add) {
                JsonObject row = new JsonObject();
                row.addProperty("itemtype", itemtype);
                row.addProperty("itemid", itemid);
                row.addProperty("userid", user.get("id").getAsLong());
                state.insert("likes", row);
            } else {
                state.table("likes").remove(like);
            }
            return "";
        });
        // ---- discover places and topics ----
        // addWantgo (336/337) and addVisited (338/339): the user's mark on a place (itemtype 40 locality, 50 scenery)
        on("addWantgo", req -> mark(req, "wantgo"));
        on("addVisited", req -> mark(req, "visited"));
        // Comments, likes, like users, follows and @-mention lists.
        on("addCmt", req -> {
            JsonObject user = req.user(state);
            String text = req.param("cmt").trim();
            if (text.isEmpty()) {
                throw new Reply.Fail(1, "empty comment");
            }
            JsonObject cmt = new JsonObject();
            cmt.addProperty("itemtype", Shapes.itemKind(req.intParam("onitemtype", 0)));
            cmt.addProperty("itemid", req.longParam("onitemid", 0));
            cmt.addProperty("userid", user.get("id").getAsLong());
            cmt.addProperty("text", text);
            cmt.addProperty("replyCmtId", req.longParam("replyCmtId", 0));
            state.insert("comments", cmt);
            for (JsonObject named : state.table("users")) {
                if (text.contains("@" + named.get("nickname").getAsString())) {
                    JsonObject message = new JsonObject();
                    message.addProperty("userid", named.get("id").getAsLong());
                    message.addProperty("fromid", user.get("id").getAsLong());
                    message.addProperty("kind", "at");
                    message.addProperty("cmtid", cmt.get("id").getAsLong());
                    message.addProperty("text", text);
                    state.insert("messages", message);
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("cmtid", cmt.get("id").getAsLong());
            return o;
        });
        on("getCmt", req -> {
            JsonObject viewer = req.userOrNull(state);
            List<JsonObject> rows = Shapes.comments(state, Shapes.itemKind(req.intParam("onitemtype", 0)), req.longParam("onitemid", 0));
            int start = req.intParam("start", 0);
            int end = Math.min(rows.size(), start + req.intParam("length", 20));
            JsonArray list = new JsonArray();
            for (JsonObject cmt : rows.subList(Math.min(start, end), end)) {
                list.add(Shapes.comment(state, cmt, viewer));
            }
            JsonObject o = new JsonObject();
            o.add("list", list);
            o.addProperty("hasMore", end < rows.size());
            o.addProperty("start", String.valueOf(end));
            return o;
        });
        on("delCmt", req -> {
            JsonObject user = req.user(state);
            JsonObject cmt = state.find("comments", "id", req.longParam("cmtid", -1));
            if (cmt == null || cmt.get("userid").getAsLong() != user.get("id").getAsLong()) {
                throw new Reply.Fail(1, "not your comment");
            }
            state.table("comments").remove(cmt);
            return null;
        });
        on("getItemLikeUsers", req -> {
            JsonObject viewer = req.userOrNull(state);
            List<JsonObject> rows = Shapes.on(state, "likes", Shapes.itemKind(req.intParam("itemtype", 0)), req.longParam("itemid", 0));
            Collections.reverse(rows);
            int start = req.intParam("start", 0);
            int end = Math.min(rows.size(), start + req.intParam("length", 20));
            JsonArray list = new JsonArray();
            for (JsonObject like : rows.subList(Math.min(start, end), end)) {
                list.add(Shapes.simpleUser(state, state.user(like.get("userid").getAsLong()), viewer));
            }
            JsonObject o = new JsonObject();
            o.add("list", list);
            o.addProperty("hasMore", end < rows.size());
            o.addProperty("start", String.valueOf(end));
            return o;
        });
        on("getMyFollowNick", req -> {
            JsonObject user = req.user(state);
            JsonArray list = new JsonArray();
            for (JsonObject follow : state.where("follows", "userid", user.get("id").getAsLong())) {
                list.add(Shapes.simpleUser(state, state.user(follow.get("flwUserid").getAsLong()), user));
            }
            return list;
        });
        // ---- trips made and edited ----
        // addTour (71): a new trip of the user, dated today; AddTourResult with the new id
        on("addTour", req -> {
            JsonObject user = req.user(state);
            JsonObject trip = new JsonObject();
            trip.add("userid", user.get("id"));
            trip.addProperty("title", req.param("name"));
            trip.add("tags", TourAction.tagIds(state, req.param("tags")));
            trip.addProperty("isTeam", req.param("isTeam"));
            trip.addProperty("privacy", req.intParam("isPrivate", 0));
            trip.addProperty("foreword", req.param("foreword"));
            trip.addProperty("UUID", req.param("UUID"));
            trip.addProperty("avgExpense", req.param("metadata_avgExpense"));
            trip.addProperty("startdate", LocalDate.now().toString());
            trip.addProperty("cover", "");
            state.insert("trips", trip);
            TourAction.setMembers(state, trip, req.param("members"));
            return TourAction.addTourResult(state, trip, user);
        });
        // delTour (56): the owner deletes the trip and its records
        on("delTour", req -> {
            JsonObject trip = TourAction.ownTrip(state, req, req.user(state));
            state.table("records").removeAll(state.where("records", "tripid", trip.get("id")));
            state.table("trips").remove(trip);
            return null;
        });
        // getTourPics4 (42/43): the trip's photos as data.PicString (picid = record id), from offset startId
        on("getTourPics4", req -> {
            JsonArray pics = new JsonArray();
            List<JsonObject> records = state.where("records", "tripid", TourAction.trip(state, req).get("id"));
            records.removeIf(r -> !r.has("photo"));
            int start = req.intParam("startId", 0);
            for (int i = start; i >= 0 && i < records.size() && i < start + req.intParam("length", 21); i++) {
                JsonObject pic = new JsonObject();
                pic.add("picid", records.get(i).get("id"));
                pic.addProperty("picdomain", "");
                pic.add("picfile", records.get(i).get("photo"));
                pic.addProperty("picw", 64);
                pic.addProperty("pich", 48);
                pics.add(pic);
            }
            return pics;
        });
        // resizeTourCover (304): the owner makes a record's photo the cover (the crop is kept with it)
        on("resizeTourCover", req -> {
            JsonObject trip = TourAction.ownTrip(state, req, req.user(state));
            JsonObject record = state.find("records", "id", req.longParam("recid", 0));
            if (record == null || !record.get("tripid").equals(trip.get("id")) || !record.has("photo")) {
                throw new Reply.Fail(404, "no such photo in this trip");
            }
            trip.add("cover", record.get("photo"));
            trip.addProperty("coverCrop", req.param("left") + "," + req.param("top") + "," + req.param("right") + "," + req.param("bottom"));
            JsonObject cover = new JsonObject();
            cover.addProperty("picdomain", "");
            cover.add("picfile", record.get("photo"));
            return cover;
        });
        // searchUserNick (72, 73): SimpleUser[], the users whose nickname holds the word, from startIdx
        on("searchUserNick", req -> {
            JsonArray users = new JsonArray();
            List<JsonObject> rows = SearchAction.found(state, "users", req);
            int start = Math.min(req.intParam("startIdx", 0), rows.size());
            for (JsonObject user : rows.subList(start, Math.min(start + req.intParam("length", 20), rows.size()))) {
                users.add(Shapes.simpleUser(state, user, req.userOrNull(state)));
            }
            return users;
        });
        // ---- private mails (rows of "messages", kind "pm"; see UserMsg) ----
        // sendMail (25): a mail to each user of touseridlist; obj is the (last) PrivateMail {id,timestamp}
        on("sendMail", req -> {
            JsonObject user = req.user(state);
            if (req.param("text").trim().isEmpty()) {
                throw new Reply.Fail(25, "empty mail");
            }
            JsonObject mail = null;
            for (String to : req.param("touseridlist").split(",")) {
                if (to.trim().isEmpty() || state.user(Long.parseLong(to.trim())) == null) {
                    throw new Reply.Fail(25, "no such user " + to);
                }
                mail = new JsonObject();
                mail.addProperty("kind", "pm");
                mail.addProperty("fromid", user.get("id").getAsLong());
                mail.addProperty("touserid", Long.parseLong(to.trim()));
                mail.addProperty("text", req.param("text"));
                mail.addProperty("read", false);
                state.insert("messages", mail);
            }
            return UserMsg.privateMail(state, mail, user, 0);
        });
        // readMailThread (22/23): PrivateMail[] with withuserid, newest first; fetchNewer=0 gives those older than startId.
        // The other user's mails read this way are read.
        on("readMailThread", req -> {
            JsonObject user = req.user(state);
            long startId = req.longParam("startId", 0);
            boolean older = req.intParam("fetchNewer", 1) == 0 && startId > 0;
            JsonArray list = new JsonArray();
            for (JsonObject mail : UserMsg.mails(state, user.get("id").getAsLong(), req.longParam("withuserid", 0))) {
                if ((!older || mail.get("id").getAsLong() < startId) && list.size() < req.intParam("length", 20)) {
                    if (mail.get("touserid").getAsLong() == user.get("id").getAsLong()) {
                        mail.addProperty("read", true);
                    }
                    list.add(UserMsg.privateMail(state, mail, user, 0));
                }
            }
            return list;
        });
        // getMailList (26/27): MailThread[], the newest mail with each other user and the thread's length, from offset startId
        on("getMailList", req -> {
            JsonObject user = req.user(state);
            long me = user.get("id").getAsLong();
            List<JsonObject> threads = new ArrayList<>();
            for (JsonObject other : state.table("users")) {
                List<JsonObject> mails = UserMsg.mails(state, me, other.get("id").getAsLong());
                if (other != user && !mails.isEmpty()) {
                    threads.add(UserMsg.privateMail(state, mails.get(0), user, mails.size()));
                }
            }
            threads.sort((a, b) -> Long.compare(b.get("id").getAsLong(), a.get("id").getAsLong()));
            int start = Math.min(req.intParam("startId", 0), threads.size());
            return State.array(threads.subList(start, Math.min(threads.size(), start + req.intParam("length", 20))));
        });
        // deleteMail (24) / deleteMailThread (28): the mail, or every mail with withuserid, leaves this user's side
        on("deleteMail", req -> {
            JsonObject user = req.user(state);
            JsonObject mail = state.find("messages", "id", req.longParam("mailid", 0));
            if (mail == null || !"pm".equals(mail.get("kind").getAsString())) {
                throw new Reply.Fail(24, "no such mail");
            }
            hideMail(mail, user);
            return null;
        });
        on("deleteMailThread", req -> {
            JsonObject user = req.user(state);
            for (JsonObject mail : UserMsg.mails(state, user.get("id").getAsLong(), req.longParam("withuserid", 0))) {
                hideMail(mail, user);
            }
            return null;
        });
        // --- read a trip ---
        // getATour2 (41 whole trip, 81 recType=1 its first part, 312 offline copy): a private trip only for its owner
        on("getATour2", req -> {
            JsonObject trip = state.find("trips", "id", req.longParam("tourid", 0));
            JsonObject viewer = req.userOrNull(state);
            if (trip == null || trip.get("privacy").getAsInt() == 1
                    && (viewer == null || viewer.get("id").getAsLong() != trip.get("userid").getAsLong())) {
                throw new Reply.Fail(2, "this trip does not exist or was deleted");
            }
            List<JsonObject> records = Shapes.recordsOf(state, trip.get("id").getAsLong());
            if (req.intParam("recType", 0) == 1 && records.size() > FIRST_PART) {
                records = records.subList(0, FIRST_PART);
            }
            return Shapes.tour(state, trip, viewer, records);
        });
        // ---- settings and account ----
        // setProfile (9): nickname, gender (M/F/N), homecity, email, readme, birthday of the user;
        // setProfileAvatar (9, upload): the same with a new avatar picture in the part "file"
        on("setProfile", req -> {
            setProfile(req);
            return null;
        });
        on("setProfileAvatar", req -> {
            JsonObject user = setProfile(req);
            byte[] picture = req.files.get("file");
            if (picture == null || picture.length == 0) {
                throw new Reply.Fail(1, "no picture sent");
            }
            String path = "avatar/" + user.get("id").getAsLong() + "-" + State.now() + ".jpg";
            state.putImage(path, picture);
            user.addProperty("avatar", path);
            return null;
        });
        // chgPassword (8): oldpass and newpass as SHA-1 hex; a wrong old password is refused
        on("chgPassword", req -> {
            JsonObject user = req.user(state);
            if (!user.get("password").getAsString().equals(req.param("oldpass"))) {
                throw new Reply.Fail(208, "the old password is wrong");
            }
            user.addProperty("password", req.param("newpass"));
            return null;
        });
        // getPushPref (10): data.PushPreference of the user (every kind on until set)
        on("getPushPref", req -> {
            JsonObject user = req.user(state);
            JsonObject pref = new JsonObject();
            pref.addProperty("userid", user.get("id").getAsString());
            JsonObject push = user.has("push") ? user.getAsJsonObject("push") : new JsonObject();
            for (String kind : PUSH_KINDS) {
                pref.addProperty(kind, push.has(kind) ? push.get(kind).getAsInt() : 1);
            }
            return pref;
        });
        // setPushPref (11): enableCmt, enableMail, ... "on" or empty
        on("setPushPref", req -> {
            JsonObject push = new JsonObject();
            for (String kind : PUSH_KINDS) {
                String field = "enable" + Character.toUpperCase(kind.charAt(0)) + kind.substring(1);
                push.addProperty(kind, "on".equals(req.param(field)) ? 1 : 0);
            }
            req.user(state).add("push", push);
            return null;
        });
        // getUserBlacklist (309-311): BlackUser[] {blackid, user}, newest first, after startid
        on("getUserBlacklist", req -> {
            JsonObject user = req.user(state);
            List<JsonObject> rows = state.where("blacklist", "userid", user.get("id").getAsLong());
            rows.sort(Comparator.comparingLong((JsonObject b) -> b.get("id").getAsLong()).reversed());
            long startid = req.longParam("startid", 0);
            JsonArray list = new JsonArray();
            for (JsonObject row : rows) {
                if ((startid == 0 || row.get("id").getAsLong() < startid) && list.size() < req.intParam("length", 20)) {
                    JsonObject black = new JsonObject();
                    black.addProperty("blackid", row.get("id").getAsLong());
                    black.add("user", Shapes.simpleUser(state, state.user(row.get("blUserid").getAsLong()), user));
                    list.add(black);
                }
            }
            return list;
        });
        // userBlacklist (104): blocks blUserid, or with isRemove true unblocks
        on("userBlacklist", req -> {
            JsonObject user = req.user(state);
            long other = req.longParam("blUserid", 0);
            if (state.user(other) == null) {
                throw new Reply.Fail(1, "no such user");
            }
            long userid = user.get("id").getAsLong();
            state.table("blacklist").removeIf(b -> b.get("userid").getAsLong() == userid && b.get("blUserid").getAsLong() == other);
            if (!"true".equals(req.param("isRemove"))) {
                JsonObject row = new JsonObject();
                row.addProperty("userid", userid);
                row.addProperty("blUserid", other);
                state.insert("blacklist", row);
            }
            return null;
        });
        // dbgFeedback (70): text, platform, dump, email; kept
        on("dbgFeedback", req -> {
            if (req.param("text").trim().isEmpty()) {
                throw new Reply.Fail(1, "feedback is empty");
            }
            JsonObject row = new JsonObject();
            JsonObject user = req.userOrNull(state);
            row.addProperty("userid", user == null ? 0 : user.get("id").getAsLong());
            for (String field : new String[] {"text", "platform", "dump", "email"}) {
                row.addProperty(field, req.param(field));
            }
            state.insert("feedback", row);
            return null;
        });
        // --- friends ---
        // getComrades (86, 87 more): SimpleUser[], the other users whose posts share a tag with the user's posts, by id;
        // fetchNewer=0 gives those after the user startId
        on("getComrades", req -> {
            JsonObject user = req.user(state);
            List<JsonElement> tags = new ArrayList<>();
            state.where("posts", "userid", user.get("id").getAsLong()).forEach(post -> post.getAsJsonArray("tags").forEach(tags::add));
            long after = req.intParam("fetchNewer", 1) == 0 ? req.longParam("startId", 0) : 0;
            JsonArray users = new JsonArray();
            for (JsonObject other : state.table("users")) {
                long id = other.get("id").getAsLong();
                boolean shares = false;
                for (JsonObject post : state.where("posts", "userid", id)) {
                    for (JsonElement tag : post.getAsJsonArray("tags")) {
                        shares |= tags.contains(tag);
                    }
                }
                if (other != user && id > after && shares && users.size() < req.intParam("length", 20)) {
                    users.add(Shapes.simpleUser(state, other, user));
                }
            }
            return users;
        });
        // snsShareLog (61): a share that the platform reported done; kept with the item's type and id,
        // the platform's number and the sharer, when logged in
        on("snsShareLog", req -> {
            JsonObject log = new JsonObject();
            JsonObject user = req.userOrNull(state);
            log.addProperty("userid", user == null ? 0 : user.get("id").getAsLong());
            log.addProperty("onitemtype", req.intParam("onitemtype", 0));
            log.addProperty("onitemid", req.param("onitemid"));
            log.addProperty("platform", req.intParam("platform", 0));
            state.insert("shareLogs", log);
            return null;
        });
        // ---- profiles, follows, want-go, favourites, covers ----
        // getUserMap2 (345): the user's marked places as pins (flag 1 visited, 2 want-go), within lat1..lat2, lng1..lng2 when sent
        on("getUserMap2", req -> {
            JsonObject user = state.user(req.longParam("userid", 0));
            if (user == null) {
                throw new Reply.Fail(2, "no such user");
            }
            double lat1 = Double.parseDouble(req.has("lat1") ? req.param("lat1") : "-90");
            double lng1 = Double.parseDouble(req.has("lng1") ? req.param("lng1") : "-180");
            double lat2 = Double.parseDouble(req.has("lat2") ? req.param("lat2") : "90");
            double lng2 = Double.parseDouble(req.has("lng2") ? req.param("lng2") : "180");
            JsonArray pins = new JsonArray();
            JsonObject map = new JsonObject();
            for (JsonObject mark : state.where("placeMarks", "userid", user.get("id").getAsLong())) {
                JsonObject place = state.find("places", "id", mark.get("itemid"));
                double lat = place.get("lat").getAsDouble();
                double lng = place.get("lng").getAsDouble();
                if (lat < Math.min(lat1, lat2) || lat > Math.max(lat1, lat2) || lng < Math.min(lng1, lng2) || lng > Math.max(lng1, lng2)) {
                    continue;
                }
                JsonObject pin = new JsonObject();
                pin.addProperty("lat", lat);
                pin.addProperty("lng", lng);
                pin.addProperty("flag", "visited".equals(mark.get("kind").getAsString()) ? 1 : 2);
                JsonObject title = new JsonObject();
                title.add("title", place.get("name"));
                title.addProperty("link", "");
                pin.add("title", title);
                JsonObject item = new JsonObject();
                item.add("title", place.get("name"));
                item.add("subtitle", place.get("country"));
                item.add("pic", place.get("cover"));
                item.addProperty("picdomain", "");
                item.addProperty("link", "");
                JsonArray items = new JsonArray();
                items.add(item);
                pin.add("items", items);
                pins.add(pin);
                for (String[] corner : new String[][] {{"lat1", "lat", "min"}, {"lng1", "lng", "min"}, {"lat2", "lat", "max"}, {"lng2", "lng", "max"}}) {
                    double v = pin.get(corner[1]).getAsDouble();
                    map.addProperty(corner[0], !map.has(corner[0]) ? v : corner[2].equals("min") ? Math.min(v, map.get(corner[0]).getAsDouble())
                            : Math.max(v, map.get(corner[0]).getAsDouble()));
                }
            }
            map.add("list", pins);
            return map;
        });
        // getFollowList (48-50): UserFollow[] of those the user follows (followHim=1: their fans), newest first;
        // fetchNewer=0 with startId gives those before that followid
        on("getFollowList", req -> {
            JsonObject viewer = req.userOrNull(state);
            boolean fans = req.intParam("followHim", 0) == 1;
            List<JsonObject> rows = state.where("follows", fans ? "flwUserid" : "userid", req.longParam("userid", 0));
            if (fans && viewer != null && viewer.get("id").getAsLong() == req.longParam("userid", 0) && req.longParam("startId", 0) <= 0) {
                UserMsg.markRead(state, viewer, "fans"); // the user's own fans, read from the top (upNum's newfans)
            }
            JsonArray list = new JsonArray();
            for (JsonObject follow : byCursor(rows, req)) {
                list.add(Shapes.userFollow(state, follow, state.user(follow.get(fans ? "userid" : "flwUserid").getAsLong()), viewer));
            }
            return list;
        });
        // removeFan (300): the fan no longer follows the user
        on("removeFan", req -> {
            long me = req.user(state).get("id").getAsLong();
            long fan = req.longParam("userid", 0);
            if (!state.table("follows").removeIf(f -> f.get("userid").getAsLong() == fan && f.get("flwUserid").getAsLong() == me)) {
                throw new Reply.Fail(1, "not a fan");
            }
            return null;
        });
        // setFlwRecPush (301): whether the user is told of new records of one they follow (recpush 0/1)
        on("setFlwRecPush", req -> {
            JsonObject user = req.user(state);
            for (JsonObject follow : state.where("follows", "userid", user.get("id").getAsLong())) {
                if (follow.get("flwUserid").getAsLong() == req.longParam("userid", 0)) {
                    follow.addProperty("recpush", req.intParam("recpush", 1));
                    return null;
                }
            }
            throw new Reply.Fail(1, "not followed");
        });
        // getWantgo (324-326) / getVisited (327-329): the user's marked places (type "", country, city, scenery) from offset start
        for (String kind : new String[] {"wantgo", "visited"}) {
            on(kind.equals("wantgo") ? "getWantgo" : "getVisited", req -> {
                JsonObject viewer = req.userOrNull(state);
                List<JsonObject> items = new ArrayList<>();
                for (JsonObject mark : Shapes.marks(state, req.longParam("userid", 0), kind, req.param("type"))) {
                    items.add(Shapes.wantgoData(state, mark, viewer));
                }
                return Shapes.listPage(items, req.param("start"), req.intParam("length", 20));
            });
        }
        // getFavTour (18/19) / getFavRec (88/89): trips (FavTour) or records (RecordItem) the user (or userid) likes, newest first
        on("getFavTour", req -> {
            JsonObject viewer = req.user(state);
            JsonArray list = new JsonArray();
            for (JsonObject like : byCursor(favourites(req, viewer, "trip"), req)) {
                JsonObject fav = new JsonObject();
                fav.add("id", like.get("id"));
                fav.addProperty("timestamp", Shapes.time(like));
                fav.add("tour", Shapes.tourHead(state, state.find("trips", "id", like.get("itemid")), viewer));
                list.add(fav);
            }
            return list;
        });
        on("getFavRec", req -> {
            JsonObject viewer = req.user(state);
            JsonArray list = new JsonArray();
            for (JsonObject like : byCursor(favourites(req, viewer, "record"), req)) {
                JsonObject item = new JsonObject();
                item.add("id", like.get("id"));
                item.add("pic", Shapes.record(state, state.find("records", "id", like.get("itemid")), viewer));
                list.add(item);
            }
            return list;
        });
        // getMyCoverChoices (16/17): String[], the stock covers and the user's own uploaded ones, from offset start
        on("getMyCoverChoices", req -> {
            List<String> choices = coverChoices(req.user(state));
            int start = Math.min(req.intParam("start", 0), choices.size());
            JsonArray list = new JsonArray();
            choices.subList(start, Math.min(choices.size(), start + req.intParam("length", 20))).forEach(list::add);
            return list;
        });
        // setMyCoverpic (69): one of the choices becomes the user's cover
        on("setMyCoverpic", req -> {
            JsonObject user = req.user(state);
            if (!coverChoices(user).contains(req.param("coverpic"))) {
                throw new Reply.Fail(1, "no such cover");
            }
            user.addProperty("coverpic", req.param("coverpic"));
            return null;
        });
        // addMyCoverpic (341): the photo uploaded over the socket (by its md5) joins the choices and becomes the cover
        on("addMyCoverpic", req -> {
            JsonObject user = req.user(state);
            String path = PhotoSocket.path(req.param("uploaded_md5"));
            if (state.image(path) == null) {
                throw new Reply.Fail(1, "no such upload");
            }
            JsonObject cover = new JsonObject();
            cover.add("userid", user.get("id"));
            cover.addProperty("pic", path);
            state.insert("covers", cover);
            user.addProperty("coverpic", path);
            return null;
        });
        // ---- comments on a trip's records ----
        // getCmtByTourid (305-307): RecordCommentsResponse{tourid, cmtcnt, items: MyCmtList[]}, newest first by the cursor
        on("getCmtByTourid", req -> {
            JsonObject viewer = req.userOrNull(state);
            JsonObject trip = TourAction.trip(state, req);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject record : state.where("records", "tripid", trip.get("id"))) {
                rows.addAll(Shapes.on(state, "comments", "record", record.get("id").getAsLong()));
            }
            int count = rows.size();
            JsonArray items = new JsonArray();
            for (JsonObject cmt : byCursor(rows, req)) {
                JsonObject record = state.find("records", "id", cmt.get("itemid"));
                JsonObject item = new JsonObject();
                item.add("text", record.get("text"));
                item.addProperty("pic", record.has("photo") ? record.get("photo").getAsString() : "");
                item.addProperty("picdomain", "");
                JsonObject comment = Shapes.comment(state, cmt, viewer);
                comment.addProperty("onitemtype", 1);
                item.add("cmt", comment);
                item.add("title", trip.get("title"));
                item.addProperty("isVideo", false);
                items.add(item);
            }
            JsonObject o = new JsonObject();
            o.add("tourid", trip.get("id"));
            o.addProperty("cmtcnt", count);
            o.add("items", items);
            return o;
        });
    }

    /** The record with that id in a trip the user owns. */
    private static JsonObject ownRecord(State state, JsonObject user, long recid) {
        JsonObject row = state.find("records", "id", recid);
        if (row == null) {
            throw new Reply.Fail(24, "no such record");
        }
        AddRec.ownTrip(state, user, row.get("tripid").getAsLong());
        return row;
    }

    // ---- discover places and topics ----
    private Object mark(Req req, String kind) {
        long userid = req.user(state).get("id").getAsLong();
        int itemtype = req.intParam("itemtype", 0);
        long itemid = req.longParam("itemid", 0);
        JsonObject place = state.find("places", "id", itemid);
        if (place == null || (itemtype == 50) != "scenery".equals(place.get("type").getAsString()) || itemtype != 40 && itemtype != 50) {
            throw new Reply.Fail(1, "no such place");
        }
        state.table("placeMarks").removeIf(m -> m.get("userid").getAsLong() == userid && m.get("itemid").getAsLong() == itemid
                && m.get("itemtype").getAsInt() == itemtype && m.get("kind").getAsString().equals(kind));
        if (req.intParam("isadd", 0) == 1) {
            JsonObject mark = new JsonObject();
            mark.addProperty("userid", userid);
            mark.addProperty("itemtype", itemtype);
            mark.addProperty("itemid", itemid);
            mark.addProperty("kind", kind);
            state.insert("placeMarks", mark);
        }
        return null;
    }

    /** The mail is gone from the user's side of the conversation. */
    private static void hideMail(JsonObject mail, JsonObject user) {
        long me = user.get("id").getAsLong();
        if (mail.get("fromid").getAsLong() == me) {
            mail.addProperty("fromDeleted", true);
        }
        if (mail.get("touserid").getAsLong() == me) {
            mail.addProperty("toDeleted", true);
        }
    }

    /** Records in the first part of a trip (getATour2 with recType=1). */
    static final int FIRST_PART = 20;

    /** PushPreference's kinds, each sent as "enable" + the kind. */
    private static final String[] PUSH_KINDS = {"cmt", "mail", "fans", "flwrec", "frdrec", "sysmsg", "zan"};

    private JsonObject setProfile(Req req) {
        JsonObject user = req.user(state);
        String nickname = req.param("nickname").trim();
        if (nickname.isEmpty()) {
            throw new Reply.Fail(1, "the nickname is empty");
        }
        JsonObject other = state.find("users", "nickname", nickname);
        if (other != null && other != user) {
            throw new Reply.Fail(206, "this nickname is taken");
        }
        user.addProperty("nickname", nickname);
        user.addProperty("gender", req.param("gender"));
        user.addProperty("city", req.param("homecity"));
        user.addProperty("selfintro", req.param("readme"));
        user.addProperty("email", req.param("email"));
        user.addProperty("birthday", req.param("birthday"));
        return user;
    }

    /** The rows newest first (by id), from the cursor: fetchNewer=0 with startId gives those before it; length at most. */
    private static List<JsonObject> byCursor(List<JsonObject> rows, Req req) {
        rows.sort((a, b) -> Long.compare(b.get("id").getAsLong(), a.get("id").getAsLong()));
        long startId = req.longParam("startId", 0);
        List<JsonObject> page = new ArrayList<>();
        for (JsonObject row : rows) {
            long id = row.get("id").getAsLong();
            boolean after = startId <= 0 || (req.intParam("fetchNewer", 1) == 0 ? id < startId : id > startId);
            if (after && page.size() < req.intParam("length", 20)) {
                page.add(row);
            }
        }
        return page;
    }

    /** The likes (kind "trip", "record") of the user that userid names, else of the viewer. */
    private List<JsonObject> favourites(Req req, JsonObject viewer, String kind) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject like : state.where("likes", "userid", req.longParam("userid", viewer.get("id").getAsLong()))) {
            if (kind.equals(like.get("itemtype").getAsString())) {
                rows.add(like);
            }
        }
        return rows;
    }

    /** The covers a user may choose: the seed's stock covers, then the user's uploaded ones. */
    private List<String> coverChoices(JsonObject user) {
        List<String> choices = new ArrayList<>();
        for (JsonObject picture : state.table("pictures")) {
            if (picture.get("path").getAsString().startsWith("seed/cover")) {
                choices.add(picture.get("path").getAsString());
            }
        }
        for (JsonObject cover : state.where("covers", "userid", user.get("id").getAsLong())) {
            choices.add(cover.get("pic").getAsString());
        }
        return choices;
    }
}
