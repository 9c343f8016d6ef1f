/* Part of the API server stand-in (see ApiServer): the reply envelope that DefaultReplyParser reads. */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;

public final class Reply {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private Reply() {
    }

    /** {"OK":code,"obj":obj,"msg":"msg"}, keys in that order. */
    static String envelope(int code, Object obj, String msg) {
        JsonElement data = obj == null ? JsonNull.INSTANCE : obj instanceof JsonElement ? (JsonElement) obj : GSON.toJsonTree(obj);
        return "{\"OK\":" + code + ",\"obj\":" + GSON.toJson(data) + ",\"msg\":" + GSON.toJson(msg == null ? "" : msg) + "}";
    }

    /** Ends an action with a non-zero code and a message for the user. */
    public static class Fail extends RuntimeException {
        final int code;

        public Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
