/* Part of the API server stand-in (see ApiServer): php/updateQuery.php, the newest version of the app. */
package standin;

import com.google.gson.JsonObject;

class UpdateQuery extends Endpoint {

    UpdateQuery(State state) {
        super("php/updateQuery.php", state);
        // (no submit; client=android): GetNewVersion.UpdateAns {newVer, intVer, URL} of the newest version
        on("", req -> {
            JsonObject newest = null;
            for (JsonObject version : state.table("appVersions")) {
                if (newest == null || version.get("intVer").getAsInt() > newest.get("intVer").getAsInt()) {
                    newest = version;
                }
            }
            if (newest == null) {
                throw new Reply.Fail(1, "no version");
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("newVer", newest.get("newVer").getAsString());
            answer.addProperty("intVer", newest.get("intVer").getAsInt());
            answer.addProperty("URL", state.imageBase + "apk/" + newest.get("newVer").getAsString() + ".apk");
            return answer;
        });
    }

    /** ChkUpdateApk cuts obj out of the text as its last member: a success carries no msg after it. */
    @Override
    String dispatch(Req req) {
        String reply = super.dispatch(req);
        String noMessage = ",\"msg\":\"\"}";
        return reply.endsWith(noMessage) ? reply.substring(0, reply.length() - noMessage.length()) + "}" : reply;
    }
}
