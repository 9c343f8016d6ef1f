package com.tornerex.lib.service.storage.database;

/**
 * Turns an object into the text stored in the data column.
 */
public interface DataSerializer {
    /**
     * Serialize a POJO into a text.
     * @param data the POJO.
     * @param <T> the T.
     * @return the string text.
     */
    <T> String serialize(T data);
}

//TODO use seriablizer to replace the AbstractSerializer
