/*
 * Base data source that forwards reads, clearing and paging to the source passed at construction.
 * Subclasses override only the calls whose behaviour they change, and inherit plain delegation for
 * the others.
 */
package com.dallarel.app.module.discoversticker.data;

import java.util.List;

public abstract class WrapperDataSource<T> extends BaseDataSource<T> {
    
    private IDataSource<? extends T> source;
    
    public WrapperDataSource(IDataSource<? extends T> source) {
        this.source = source;
    }
    
    @Override
    public List<? extends T> getData() {
        return source.getData();
    }

    @Override
    public void clear() {
        source.clear();
    }

    @Override
    public void getMore() {
        source.getMore();
    }

    @Override
    public boolean hasMore() {
        return source.hasMore();
    }

}
