/*
 * Part of the API server stand-in (see ApiServer): the QR pages qr/tourEditVerify, qr/tourEditConfirm and
 * qr/tourEditCancel under baseAddrQR (one instance a page). The web editor shows a code (a row of the
 * "qrcodes" table: code, state "shown"); the app verifies the scanned code, then confirms the web
 * log-in for the user and trip, or cancels it.
 */
package standin;

import com.google.gson.JsonObject;

class QrTourEdit extends Endpoint {

    QrTourEdit(State state, String step) {
        super("qr/tourEdit" + step, state);
        on("", req -> {
            JsonObject code = state.find("qrcodes", "code", req.param("code"));
            if (code == null || !"shown".equals(code.get("state").getAsString()) && !"verified".equals(code.get("state").getAsString())) {
                throw new Reply.Fail(3019, "the code has expired, please refresh the web page");
            }
            JsonObject user = req.user(state);
            switch (step) {
                case "Verify":
                    code.addProperty("state", "verified");
                    break;
                case "Confirm":
                    code.addProperty("state", "confirmed");
                    code.add("userid", user.get("id"));
                    code.addProperty("tourId", req.longParam("tourId", 0));
                    break;
                default:
                    code.addProperty("state", "cancelled");
                    break;
            }
            return null;
        });
    }
}
