package com.tornerex.lib.service.storage.database;

import java.util.ArrayList;
import java.util.List;

/**
 * Define a entity query in the Tornerex SimpleNosql database.
 * @param <T> Java POJO
 */
public class SQLQuery<T> {
    /**
     * Every field is set through the Builder or the operation methods below; the Builder writes
     * into this same instance.
     */
    private String bucketId;
    private String entityId;
    private Class<T> clazz;
    private DataFilter<T> filter;
    private SQLOperation operation;
    private List<DataEntity<T>> entities;
    private T data;
    private DataSerializer serializer;
    private DataDeserializer deserializer;
    private DataComparator<T> comparator;

    public String getBucketId() {
        return bucketId;
    }

    public String getEntityId() {
        return entityId;
    }

    public DataFilter<T> getFilter() {
        return filter;
    }

    public Class<T> getClazz() {
        return clazz;
    }

    public SQLOperation getOperation() { return operation; }

    public List<DataEntity<T>> getEntities() { return entities; }

    public SQLQuery(Class<T> clazz) {
        this.clazz = clazz;
    }

    /**
     * Set the operation of the query to be retrieved from the data store.
     */
    public void retrieve() {
        this.operation = SQLOperation.RETRIEVE;
    }

    /**
     * Set the operation of the query to be deleted from the data store.
     */
    public void delete() {
        this.operation = SQLOperation.DELETE;
    }

    /**
     * Set the operation of the query to be save multiple entities into the data store.
     * @param entities the entities.
     */
    public void save(List<DataEntity<T>> entities) {
        this.entities = entities;

        this.operation = SQLOperation.SAVE;
    }

    /**
     * Set the operation of the query to be save a entity into the data store.
     * @param entity the entity.
     */
    public void save(DataEntity<T> entity) {
        List<DataEntity<T>> entities = new ArrayList<DataEntity<T>>(1);
        entities.add(entity);
        save(entities);
    }

    /**
     * Set the operation of the query to be updated.
     */
    public void update() {
        this.operation = SQLOperation.UPDATE;
    }

    public DataSerializer getSerializer() {
        // Falls back to a new Gson-based instance on every call when none was given.
        return serializer == null?new GsonSerialization():serializer;
    }

    public DataDeserializer getDeserializer() {
        return deserializer == null?new GsonSerialization():deserializer;
    }

    public DataComparator<T> getComparator() {
        return comparator;
    }

    public void setComparator(DataComparator<T> comparator) {
        this.comparator = comparator;
    }

    public enum SQLOperation {
        RETRIEVE, SAVE, UPDATE, DELETE
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    /**
     * Helps the query to be assembled.
     * @param <T> Java POJO.
     */
    public static class Builder<T> {

        private SQLQuery<T> query;

        public Builder(Class<T> clazz) {
            query = new SQLQuery<T>(clazz);
        }

        public Builder<T> deserializer(DataDeserializer deserializer) {
            query.deserializer = deserializer;
            return this;
        }

        public Builder<T> serializer(DataSerializer serializer) {
            query.serializer = serializer;
            return this;
        }


        public Builder<T> bucketId(String bucketId) {
            query.bucketId = bucketId;
            return this;
        }

        public Builder<T> entityId(String entityId) {
            query.entityId = entityId;
            return this;
        }

        /**
         * Stores the payload that an UPDATE writes into the data column.
         */
        public Builder<T> serializer(T data) {
            query.data = data;
            return this;
        }


        public Builder<T> filter(DataFilter<T> filter) {
            query.filter = filter;
            return this;
        }

        public Builder<T> entities(List<DataEntity<T>> entities) {
            query.entities = entities;
            return this;
        }

        public Builder<T> comparator(DataComparator<T> comparator) {
            query.comparator = comparator;
            return this;
        }

        /**
         * Returns the instance being built, not a copy, so later Builder calls still change it.
         */
        public SQLQuery<T> build() {
            return query;
        }

    }

}
