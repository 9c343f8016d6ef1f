/*
 * Repository whose data source already yields the final type, so convert passes each item through
 * unchanged.
 */
package com.tornerex.lib.service.repository;

import com.tornerex.lib.service.repository.datasource.DataSource;

public class CommonRepository<T> extends AbstractRepository<T, T> {

    public CommonRepository(DataSource<T> dataSource) {
        super(dataSource);
    }

    @Override
    protected T convert(T data) {
        return data;
    }
}
