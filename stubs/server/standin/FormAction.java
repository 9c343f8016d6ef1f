/* Part of the API server stand-in (see ApiServer): php/formAction.php. */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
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
        // ---- job 12: private mails (rows of "messages", kind "pm"; see UserMsg) ----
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
        // ---- end job 12 ----
    }

    /** Job 12: the mail is gone from the user's side of the conversation. */
    private static void hideMail(JsonObject mail, JsonObject user) {
        long me = user.get("id").getAsLong();
        if (mail.get("fromid").getAsLong() == me) {
            mail.addProperty("fromDeleted", true);
        }
        if (mail.get("touserid").getAsLong() == me) {
            mail.addProperty("toDeleted", true);
        }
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
}
