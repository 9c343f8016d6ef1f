package com.tornerex.app.service.datasource;

/**
 * Indicate this data could be note into cache.
 */
public interface Cacheable<T> {

    /**
     * Get the content to be cached.
     * @return content of current object.
     */
    T getCacheableContent();

}
