package com.tornerex.app.service.network;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * it's a custom deserializer witch trans tornerex response json string into  object with Gson.
 */
public class TornerexResponseDeserializer implements JsonDeserializer<TornerexJsonResponse> {

    private static final String KEY_OBJ = "obj";
    private static final String KEY_MSG = "msg";


    private static final String KEY_OK = "ok";

    @Override
    public TornerexJsonResponse deserialize(
            JsonElement json,
            Type typeOfT,
            JsonDeserializationContext context) throws JsonParseException {
        // Assumes the top-level JSON is an object. Arrays or primitives throw ClassCastException,
        // which DefaultTornerexNetworkParser catches.
        final JsonObject jsonObject = (JsonObject) json;
        TornerexJsonResponse res = new TornerexJsonResponse();

        JsonElement code = jsonObject.get(KEY_OK);
        // Absent or JSON null fields leave the response defaults untouched.
        if (code != null && !(code instanceof JsonNull)) {
            res.setCode(code.getAsInt());
        }
        JsonElement obj = jsonObject.get(KEY_OBJ);
        if (obj != null && !(obj instanceof JsonNull)) {
            // obj is kept as raw JSON text for the subclass parseContent to decode.
            res.setContent(obj.toString());
        }

        JsonElement msg = jsonObject.get(KEY_MSG);
        if (msg != null && !(msg instanceof JsonNull)) {
            // Primitive msg values are stored as plain text; other forms keep their JSON text.
            res.setMsg(msg.isJsonPrimitive() ? msg.getAsString() : msg.toString());
        }

        return res;
    }
}
