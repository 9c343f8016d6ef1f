/*
 * Forwards data calls to a replaceable inner source and adds the listener support of
 * BaseDataSource. With no source set, getData returns null, hasMore returns false, and clear and
 * getMore do nothing. setSource swaps the target without notifying listeners.
 */
package com.dallarel.display.data;

import java.util.List;

public class WrapperDataSource<T> extends BaseDataSource<T> {
    private IDataSource<? extends T> source;
    
    public WrapperDataSource() {
        this(null);
    }
    
    public WrapperDataSource(IDataSource<? extends T> source) {
        this.source = source;
    }
    
    public void setSource(IDataSource<? extends T> source) {
        this.source = source;
    }
    
    @Override
    public List<? extends T> getData() {
        return source == null? null: source.getData();
    }

    @Override
    public void clear() {
        if(source != null) {
            source.clear();
        }
    }

    @Override
    public void getMore() {
        if(source != null) {
            source.getMore();
        }
    }

    @Override
    public boolean hasMore() {
        return source == null? false: source.hasMore();
    }
}
