package com.tornerex.lib.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

/**
 * One shared Gson for the whole app. Adapters registered here stay registered and apply to every
 * later fromGson/toGson call; a registration for a type replaces the earlier one.
 */
public class GsonUtil {

    private static final GsonBuilder sBuilder = new GsonBuilder();
    private static volatile Gson sGson = sBuilder.create();

    /**
     * typeAdapter is a JsonSerializer, JsonDeserializer, InstanceCreator or TypeAdapter, as
     * GsonBuilder.registerTypeAdapter accepts.
     */
    public static void registerTypeAdapter(Type type, Object typeAdapter) {
        synchronized (sBuilder) {
            sBuilder.registerTypeAdapter(type, typeAdapter);
            sGson = sBuilder.create();
        }
    }

    /**
     * Throws JsonSyntaxException when json is not valid for the class; null or empty json gives
     * null.
     */
    public static <T> T fromGson(String json, Class<T> classOfT) {
        return sGson.fromJson(json, classOfT);
    }

    public static <T> T fromGson(JsonElement json, Class<T> classOfT) {
        return sGson.fromJson(json, classOfT);
    }

    public static String toGson(Object src) {
        return sGson.toJson(src);
    }
}
