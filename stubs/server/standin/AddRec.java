/* Part of the API server stand-in (see ApiServer): php/addRec.php, a new record in a trip. */
package standin;

import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import javax.imageio.ImageIO;

class AddRec extends Endpoint {

    AddRec(State state) {
        super("php/addRec.php", state);
        // addRec (11001): the record of a trip the user owns; its photo is the file sent before over the
        // photo socket (uploaded_md5); UUID2 makes a repeated request return the record made first
        on("addRec", req -> {
            JsonObject user = req.user(state);
            JsonObject trip = ownTrip(state, user, req.longParam("tourid", 0));
            JsonObject row = state.find("records", "uuid", req.param("UUID2"));
            if (row == null || !req.has("UUID2")) {
                row = new JsonObject();
                row.addProperty("tripid", trip.get("id").getAsLong());
                row.addProperty("userid", user.get("id").getAsLong());
                row.addProperty("uuid", req.param("UUID2"));
                row.addProperty("lat", 1000.0); // no place, as the app's CheckinLoc marks it
                row.addProperty("lng", 1000.0);
                fill(state, row, req);
                if (row.get("text").getAsString().isEmpty() && !row.has("photo") && !req.has("lat") && !req.has("videoTokenId")) {
                    throw new Reply.Fail(21, "the record is empty");
                }
                if (req.has("videoTokenId")) {
                    row.addProperty("videoTokenId", req.param("videoTokenId"));
                }
                long start = time(trip.get("startdate").getAsString() + " 00:00:00 +0000", 0);
                row.addProperty("day", start == 0 ? 1 : Math.max(1, (row.get("time").getAsLong() - start) / 86400 + 1));
                state.insert("records", row);
            }
            JsonObject result = new JsonObject();
            result.add("record", Shapes.uploadedRecord(state, row, user));
            result.add("tour", null);
            result.addProperty("tourid", trip.get("id").getAsLong());
            result.addProperty("picid", row.get("id").getAsLong());
            result.addProperty("newtour", false);
            return result;
        });
    }

    /** The trip with that id, refused unless the user owns it. */
    static JsonObject ownTrip(State state, JsonObject user, long tripid) {
        JsonObject trip = state.find("trips", "id", tripid);
        if (trip == null) {
            throw new Reply.Fail(20, "no such trip");
        }
        if (trip.get("userid").getAsLong() != user.get("id").getAsLong()) {
            throw new Reply.Fail(22, "not your trip");
        }
        return trip;
    }

    /** The record's fields that addRec and editRec2 both send: text, time, place, photo, privacy. */
    static void fill(State state, JsonObject row, Req req) {
        row.addProperty("text", req.param("picTitle"));
        row.addProperty("pictime", req.param("setDate"));
        row.addProperty("time", time(req.param("setDate"), State.now()));
        row.addProperty("private", req.intParam("isPrivate", 0));
        if (req.has("lat") && req.has("lng")) {
            row.addProperty("lat", Double.parseDouble(req.param("lat")));
            row.addProperty("lng", Double.parseDouble(req.param("lng")));
            row.addProperty("place", req.longParam("sid", 0));
            if (req.has("name")) {
                row.addProperty("poiName", req.param("name"));
            }
        }
        if (req.has("uploaded_md5")) {
            String path = PhotoSocket.path(req.param("uploaded_md5"));
            byte[] photo = state.image(path);
            if (photo == null) {
                throw new Reply.Fail(23, "the photo has not been uploaded");
            }
            row.addProperty("photo", path);
            try {
                BufferedImage image = ImageIO.read(new ByteArrayInputStream(photo));
                row.addProperty("picw", image == null ? 0 : image.getWidth());
                row.addProperty("pich", image == null ? 0 : image.getHeight());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        row.addProperty("mtime", State.now());
    }

    /** Seconds of "yyyy-MM-dd HH:mm:ss +zzzz" (the app's setDate), or the fallback. */
    static long time(String setDate, long fallback) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z").parse(setDate).getTime() / 1000;
        } catch (ParseException e) {
            return fallback;
        }
    }
}
