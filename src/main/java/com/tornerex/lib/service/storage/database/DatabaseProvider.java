package com.tornerex.lib.service.storage.database;

import android.content.Context;

import com.tornerex.lib.service.storage.AbstractProvider;

//TODO Change to be a repository
/**
 * Use the SQL lite database to provide the data service.
 */
public class DatabaseProvider extends AbstractProvider {

    /**
     * Each execute() builds a new SQLDBHelper, using the serializers carried by that query.
     */
    private SQLExecutor executor;

    public DatabaseProvider(String name, Context context) {
        super(name);
        this.executor = new SQLExecutor(context);
    }

    public <T> QueryResult<T> execute(SQLQuery<T> query) {
        return executor.execute(query);
    }
}
