/*
 * Pairs a payload with its bucket and id. Bucket and id are fixed at construction because they
 * have no setters, while the data can be replaced.
 */
package com.tornerex.lib.service.storage.database;

/**
 * One stored item: the bucket it belongs to, its id within the bucket, and its data.
 */
public class DataEntity<T> {

    private String bucket;
    private String id;
    private T data;

    /**
     * Leaves data null until setData is called.
     */
    public DataEntity(String bucket, String id) {
        this.bucket = bucket;
        this.id = id;
    }

    public DataEntity(String bucket, String id, T data) {
        this(bucket, id);
        this.data = data;
    }

    public String getBucket() {
        return bucket;
    }

    public String getId() {
        return id;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
