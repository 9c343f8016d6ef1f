/*
 * Stores typed objects as text rows in one SQLite table, keyed by a bucket and an entity id, as a
 * small key-value store. Each public method opens the database, does one insert, update, delete or
 * query, and closes it again, so no connection is held between calls. Data is converted through
 * the serializer and deserializer given at construction, and SQLExecutor builds a fresh helper for
 * each query with that query's pair. The retrieval overloads check their ids and then all use one
 * private query that deserializes, filters and collects rows in _ID order.
 */
package com.tornerex.lib.service.storage.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class SQLDBHelper extends SQLiteOpenHelper {

    /**
     * SQLiteOpenHelper receives this file name and version; a version change triggers onUpgrade,
     * which drops every stored row.
     */
    public static String DATABASE_NAME = "simplenosql.db";

    public static int DATABASE_VERSION = 2;

    private static final String TEXT_TYPE = " TEXT";

    private static final String COMMA_SEP = ",";

    /**
     * The UNIQUE constraint makes the bucket and entity id pair a key: saving ("notes", "7") a
     * second time replaces the old row instead of adding another one.
     */
    private static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE " + BaseEntityEntry.TABLE_NAME + " (" +
                    BaseEntityEntry._ID + " INTEGER PRIMARY KEY," +
                    BaseEntityEntry.COLUMN_NAME_BUCKET_ID + TEXT_TYPE + COMMA_SEP +
                    BaseEntityEntry.COLUMN_NAME_ENTITY_ID + TEXT_TYPE + COMMA_SEP +
                    BaseEntityEntry.COLUMN_NAME_DATA + TEXT_TYPE + ", " +
                    "UNIQUE(" + BaseEntityEntry.COLUMN_NAME_BUCKET_ID + "," + BaseEntityEntry.COLUMN_NAME_ENTITY_ID + ") ON CONFLICT REPLACE" +
                    " )";

    private static final String SQL_DELETE_ENTRIES =
            "DROP TABLE " + BaseEntityEntry.TABLE_NAME ;

    private DataSerializer serializer;

    private DataDeserializer deserializer;

    public SQLDBHelper(Context context, DataSerializer serializer, DataDeserializer deserializer) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.serializer = serializer;
        this.deserializer = deserializer;
    }



    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_ENTRIES);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrades do not migrate data: the table is dropped and recreated empty, so all saved
        // entities are lost.
        db.execSQL(SQL_DELETE_ENTRIES);
        onCreate(db);
    }


    /**
     * Save all the field of the entity into the data store.
     * @param entity the entity.
     * @param <T> the type.
     */
    public <T> void saveEntity(DataEntity<T> entity) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(BaseEntityEntry.COLUMN_NAME_BUCKET_ID, entity.getBucket());
        values.put(BaseEntityEntry.COLUMN_NAME_ENTITY_ID, entity.getId());
        // Only the payload passes through the serializer; bucket and id are stored as given.
        values.put(BaseEntityEntry.COLUMN_NAME_DATA, serializer.serialize(entity.getData()));

        // On a clash over the bucket and id pair, REPLACE removes the old row and inserts this
        // one, which gets a new _ID and so sorts after rows saved earlier.
        db.insertWithOnConflict(BaseEntityEntry.TABLE_NAME,BaseEntityEntry.COLUMN_NAME_BUCKET_ID, values,SQLiteDatabase.CONFLICT_REPLACE);
        db.close();
    }


    /**
     * Removes at most one row, because the unique pair identifies it; a pair that is not stored
     * deletes nothing.
     */
    public void deleteEntity(String bucketId, String entityId) {
        SQLiteDatabase db = this.getWritableDatabase();
        String selection = BaseEntityEntry.COLUMN_NAME_BUCKET_ID + "=? and " + BaseEntityEntry.COLUMN_NAME_ENTITY_ID + "=?";

        String[] args = {bucketId, entityId};
        db.delete(BaseEntityEntry.TABLE_NAME,selection,args);
        db.close();
    }

    /**
     * Removes every entity in the bucket, whatever its id.
     */
    public void deleteBucket(String bucketId) {
        SQLiteDatabase db = this.getWritableDatabase();
        String selection = BaseEntityEntry.COLUMN_NAME_BUCKET_ID + "=?";

        String[] args = {bucketId};
        db.delete(BaseEntityEntry.TABLE_NAME,selection,args);
        db.close();
    }


    /**
     * Rewrites only the data column of the matching row; if the pair is not stored yet, no row is
     * created, so insert-or-replace comes only from saveEntity.
     */
    public <T>  void updateEntity(String bucketId, String entityId,T data) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(BaseEntityEntry.COLUMN_NAME_DATA, serializer.serialize(data));

        String[] args = {bucketId, entityId};
        String where = BaseEntityEntry.COLUMN_NAME_BUCKET_ID + "=? and " + BaseEntityEntry.COLUMN_NAME_ENTITY_ID
                + "=?";


        db.updateWithOnConflict(BaseEntityEntry.TABLE_NAME,values,where,args,SQLiteDatabase.CONFLICT_REPLACE);



        db.close();
    }


    /**
     * A null bucket or entity id returns an empty list without opening the database; otherwise at
     * most one row can match the pair.
     */
    public <T> List<DataEntity<T>> getEntities(String bucketId, String entityId,Class<T> clazz,
                                               DataFilter<T> filter){
        List<DataEntity<T>> result;
        if(bucketId!=null && entityId != null){
            String selection = BaseEntityEntry.COLUMN_NAME_BUCKET_ID + "=? AND " + BaseEntityEntry.COLUMN_NAME_ENTITY_ID +
                    "=?";
            String[] selectionArgs = {bucketId,entityId};
            result = getEntities(selection, selectionArgs, clazz, filter);
        } else {
            result = new ArrayList<DataEntity<T>>(0);
        }
        return result;
    }

    public <T> List<DataEntity<T>> getEntities(String bucketId, String entityId,Class<T> clazz){
        return getEntities(bucketId, entityId, clazz, null);
    }

    /**
     * Lists a whole bucket; a null bucket yields an empty list rather than every row in the table.
     */
    public <T> List<DataEntity<T>> getEntities(String bucketId,Class<T> clazz,
                                               DataFilter<T> filter){
        List<DataEntity<T>> result;
        if(bucketId!=null){
            String selection = BaseEntityEntry.COLUMN_NAME_BUCKET_ID + "=?";
            String[] selectionArgs = {bucketId};
            result = getEntities(selection, selectionArgs, clazz, filter);
        } else {
            result = new ArrayList<DataEntity<T>>(0);
        }
        return result;
    }

    public <T> List<DataEntity<T>> getEntities(String bucketId,Class<T> clazz){
        return getEntities(bucketId,clazz,null);
    }


    /**
     * Selection and arguments come from the public overloads; rows are read in _ID order, each
     * data text is deserialized into clazz, and the filter, when present, sees the fully built
     * entity before it is kept.
     */
    private <T> List<DataEntity<T>> getEntities(String selection,String[] selectionArgs,Class<T> clazz,
                                                DataFilter<T> filter){
        List<DataEntity<T>> result = new ArrayList<DataEntity<T>>();
        SQLiteDatabase db = this.getReadableDatabase();

        // Define a projection that specifies which columns from the database
        // you will actually use after this query.
        String[] projection = {
                BaseEntityEntry.COLUMN_NAME_BUCKET_ID,
                BaseEntityEntry.COLUMN_NAME_ENTITY_ID,
                BaseEntityEntry.COLUMN_NAME_DATA

        };


        // How you want the results sorted in the resulting Cursor
        String sortOrder =
                BaseEntityEntry._ID;

        Cursor cursor = db.query(
               BaseEntityEntry.TABLE_NAME,  // The table to query
                projection,                               // The columns to return
                selection,                                // The columns for the WHERE clause
                selectionArgs,                            // The values for the WHERE clause
                null,                                     // don't group the rows
                null,                                     // don't filter by row groups
                sortOrder                                 // The sort order
        );
        try {
            // Columns are looked up by name, so the order of the projection array does not matter
            // here.
            while (cursor.moveToNext()) {
                String bucket =
                        cursor.getString(cursor.getColumnIndex(BaseEntityEntry.COLUMN_NAME_BUCKET_ID));
                String id =
                        cursor.getString(cursor.getColumnIndex(BaseEntityEntry.COLUMN_NAME_ENTITY_ID));
                String data =
                        cursor.getString(cursor.getColumnIndex(BaseEntityEntry.COLUMN_NAME_DATA));
                DataEntity<T> entity = new DataEntity<T>(bucket,id);

                // Filtering runs after deserialization on each row, not in the SQL, so rejected
                // rows are still read and converted.
                entity.setData(deserializer.deserialize(data, clazz));
                if(filter != null){
                    if(filter.isIncluded(entity)){
                        result.add(entity);
                    }
                } else {
                    result.add(entity);
                }
            }
        } finally {
            // Closing in finally releases the cursor and database even when deserialization or the
            // filter throws.
            cursor.close();
            db.close();
        }
        return result;
    }

}
