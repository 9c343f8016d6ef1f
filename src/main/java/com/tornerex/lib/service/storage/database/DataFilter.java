package com.tornerex.lib.service.storage.database;

/**
 * Filter the data entity.
 * @param <T> The data type.
 */
public interface DataFilter<T> {
    /**
     * Whether the data is included or not.
     * @param dataEntity the passed data.
     * @return true if need include. Otherwise false.
     */
    boolean isIncluded(DataEntity<T> dataEntity);
}
