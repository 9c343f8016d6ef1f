/*
 * Keeps a map of registered adapters and a Gson built from all of them. Each registration builds a
 * fresh Gson and swaps it into a volatile field. The static parse and write methods always use
 * whichever Gson the field holds at that moment.
 */
package com.tornerex.lib.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One shared Gson for the whole app. Adapters registered here stay registered and apply to every
 * later fromGson/toGson call; registering again for a type replaces that type's adapter.
 */
public class GsonUtil {

    /**
     * Insertion order is kept, so adapters reach the builder in the order they were first
     * registered; registering a type again keeps its slot.
     */
    private static final Map<Type, Object> sAdapters = new LinkedHashMap<Type, Object>();
    /**
     * Starts as a plain Gson; volatile so readers see each rebuilt instance without taking the
     * lock.
     */
    private static volatile Gson sGson = new Gson();

    /**
     * typeAdapter is a JsonSerializer, JsonDeserializer, InstanceCreator or TypeAdapter, as
     * GsonBuilder.registerTypeAdapter accepts.
     */
    public static void registerTypeAdapter(Type type, Object typeAdapter) {
        synchronized (sAdapters) {
            sAdapters.put(type, typeAdapter);
            GsonBuilder builder = new GsonBuilder();
            // A built Gson cannot be changed, so the whole map is replayed into a new builder on
            // every registration.
            for (Map.Entry<Type, Object> entry : sAdapters.entrySet()) {
                builder.registerTypeAdapter(entry.getKey(), entry.getValue());
            }
            sGson = builder.create();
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
