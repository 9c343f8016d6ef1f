/*
 * Holds the database file name, schema version and table names that SvnDatabaseHelper and the
 * accessors build their SQL from.
 */
package com.dallarel.storage.datacache;

public class DatabaseConfig {
    public static final String tableLocalTour = "localTour";
    public static final String tableLocalRecord = "localRecord";
    public static final String tableShadowTour = "shadowTour";
    public static final String tableShadowRecord = "shadowRecord";
    public static final String tableShadowTourState = "shadowTourState";
    public static final String tableSticker = "localSticker";
    public static final String tableUser = "user";
    public static final String DATABASE_SVNNAME = "app_sdb";
    /**
     * Changing this makes SvnDatabaseHelper.onUpgrade drop and recreate every table, losing all
     * cached rows.
     */
    public static final int VERSION_SVN = 155;
    public static final String tableOfflineWebview = "tableOfflineWebview";
    
}
