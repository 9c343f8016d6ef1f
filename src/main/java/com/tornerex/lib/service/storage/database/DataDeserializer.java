package com.tornerex.lib.service.storage.database;

/**
 * Turns text stored in the data column back into an object.
 */
public interface DataDeserializer {
    /**
     * Deserialize the string into a POJO.
     * @param data the string form.
     * @param clazz the class type.
     * @param <T> T
     * @return Java POJO.
     */
    <T> T deserialize(String data, Class<T> clazz);
}
