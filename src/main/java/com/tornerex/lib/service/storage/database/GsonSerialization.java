/*
 * Converts entity data to and from text through GsonUtil; SQLQuery creates a fresh instance
 * whenever no serializer or deserializer was set.
 */
package com.tornerex.lib.service.storage.database;

import com.tornerex.lib.util.GsonUtil;

public class GsonSerialization implements DataDeserializer, DataSerializer {

    @Override
    public <T> String serialize(T data) {
        return GsonUtil.toGson(data);
    }

    @Override
    public <T> T deserialize(String data, Class<T> clazz) {
        return GsonUtil.fromGson(data, clazz);
    }

}
