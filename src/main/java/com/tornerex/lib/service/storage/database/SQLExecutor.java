/*
 * Runs one SQLQuery against the SQLite store by dispatching on its operation to an SQLDBHelper,
 * built anew for each call with the query's serializer pair. Save, update and delete return a
 * QueryResult with no entities; retrieve fills it with the matched entities, sorted by the query's
 * comparator when one is set.
 */
package com.tornerex.lib.service.storage.database;

import android.content.Context;

import java.util.Collections;
import java.util.List;

/**
 * Execute the SQL query and return result.
 *
 */

class SQLExecutor {

    private Context context;

    public SQLExecutor(Context context) {
        this.context = context;
    }

    public <T> QueryResult<T> execute(SQLQuery<T> query) {
        QueryResult<T> result;
        SQLDBHelper helper = new SQLDBHelper(context, query.getSerializer(), query.getDeserializer());
        switch (query.getOperation()) {
            case SAVE:
                save(query, helper);
                result = new QueryResult<T>();
                break;
            case UPDATE:
                update(query, helper);
                result = new QueryResult<T>();
                break;
            case DELETE:
                delete(query, helper);
                result = new QueryResult<T>();
                break;
            case RETRIEVE:
                List<DataEntity<T>> entities = retrieve(query, helper);
                result = new QueryResult<T>();
                result.setEntities(entities);
                break;
            default:
                throw new IllegalStateException("Should not have a null operation");
        }
        return result;
    }

    private void update(SQLQuery<?> query, SQLDBHelper helper) {
        helper.updateEntity(query.getBucketId(),query.getEntityId(),query.getData());
    }

    /**
     * Each entity is saved through its own open, insert and close cycle, in list order.
     */
    private <T> void save(SQLQuery<T> query, SQLDBHelper helper) {
        for (DataEntity<T> entity : query.getEntities()) {
            helper.saveEntity(entity);
        }
    }

    /**
     * The id fields choose the scope: both ids delete one entity, only a bucket id deletes the
     * whole bucket, and no bucket id deletes nothing.
     */
    private <T> void delete(SQLQuery<T> query, SQLDBHelper helper) {
       if(query.getBucketId() != null && query.getEntityId() != null){
           helper.deleteEntity(query.getBucketId(),query.getEntityId());
       } else if(query.getBucketId() != null){
           helper.deleteBucket(query.getBucketId());
       }
    }

    /**
     * With no bucket id nothing is queried and the result stays null, so QueryResult.getEntities
     * returns null rather than an empty list.
     */
    private <T> List<DataEntity<T>> retrieve(SQLQuery<T> query, SQLDBHelper helper) {
        List<DataEntity<T>> result = null;
        if(query.getBucketId() != null && query.getEntityId() != null){
            result = helper.getEntities(query.getBucketId(), query.getEntityId(),
                    query.getClazz(), query.getFilter());
            sortAndDeliver(result, query);
        } else if(query.getBucketId() != null){
            result = helper.getEntities(query.getBucketId(),query.getClazz(),query.getFilter());
            sortAndDeliver(result, query);
        }

        return result;
    }

    /**
     * Sorts the list in place; without a comparator the _ID order from SQLDBHelper is kept.
     */
    private <T> void sortAndDeliver(List<DataEntity<T>> result,SQLQuery<T> query){
        final DataComparator<T> comparator = query.getComparator();
        if(comparator != null){
            Collections.sort(result, comparator);
        }
    }

}
