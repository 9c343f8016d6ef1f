/* Part of the API server stand-in (see ApiServer): php/qiniu.php, upload tokens for Qiniu's cloud storage. */
package standin;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

class QiNiu extends Endpoint {

    QiNiu(State state) {
        super("php/qiniu.php", state);
        // getToken (363): an upload token in the form the Qiniu SDK parses, "<access key>:<sign>:<policy>",
        // the policy being URL-safe Base64 of {"scope":bucket,"deadline":seconds}; valid for an hour
        on("getToken", req -> {
            JsonObject user = req.user(state);
            JsonObject policy = new JsonObject();
            policy.addProperty("scope", "standin-video");
            policy.addProperty("deadline", State.now() + 3600);
            policy.addProperty("endUser", user.get("id").getAsString());
            Base64.Encoder base64 = Base64.getUrlEncoder();
            String encoded = base64.encodeToString(policy.toString().getBytes(StandardCharsets.UTF_8));
            // Qiniu signs the policy with HMAC-SHA1 under a secret key; this stub's sign uses
            // State.sha1 of the policy alone, with no key.
            String sign = base64.encodeToString(State.sha1(encoded).getBytes(StandardCharsets.UTF_8));
            JsonObject token = new JsonObject();
            token.addProperty("token", "standin-ak:" + sign + ":" + encoded);
            state.insert("videoTokens", token.deepCopy()).addProperty("userid", user.get("id").getAsLong());
            return token;
        });
    }
}
