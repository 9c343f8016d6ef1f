/*
 * Names the single table and its columns used by the SQLite store; _ID comes from BaseColumns and
 * orders query results.
 */
package com.tornerex.lib.service.storage.database;

import android.provider.BaseColumns;

public abstract class BaseEntityEntry implements BaseColumns {
    public static final String TABLE_NAME = "travosql";

    //Define the columns name
    public static final String COLUMN_NAME_BUCKET_ID = "bucketid";

    public static final String COLUMN_NAME_ENTITY_ID = "entityid";

    public static final String COLUMN_NAME_DATA = "data";
}
