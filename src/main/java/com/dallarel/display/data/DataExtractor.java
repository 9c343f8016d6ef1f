/*
 * Filters a source of DisplayData down to the items of one class, flattening the array of each
 * entry that accepts that class into a single list. getData rebuilds one internal list from the
 * source on every call, so a list returned earlier changes on the next call. The clear, getMore
 * and hasMore calls pass straight to the source.
 */
package com.dallarel.display.data;

import com.dallarel.data.display.DisplayData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DataExtractor<T> implements IDataSource<T> {
    private IDataSource<DisplayData> source;
    private Class<T> clazz;
    private List<T> data;
    
    public DataExtractor(IDataSource<DisplayData> source, Class<T> clazz) {
        this.source = source;
        this.clazz = clazz;
        data = new ArrayList<T>();
    }

    @Override
    public List<? extends T> getData() {
        this.data.clear();
        List<? extends DisplayData> data = source.getData();
        for(DisplayData d: data) {
            if(d.isAssignableFrom(clazz)) {
                this.data.addAll(Arrays.asList((T[])d.getData()));
            }
        }
        return this.data;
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
