/*
 * Holds a fixed in-memory list with no paging: getMore does nothing and hasMore is always false.
 * Each constructor puts its input into a new list, and getData returns that list itself, so clear
 * or changes made through it show in later reads.
 */
package com.dallarel.display.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class SimpleDataSource<T> implements IDataSource<T> {
    private List<T> data;
    
    public SimpleDataSource(T t) {
        data = new ArrayList<T>();
        data.add(t);
    }
    
    public SimpleDataSource(Collection<? extends T> data) {
        this.data = new ArrayList<T>(data);
    }
    
    public SimpleDataSource(T[] data) {
        this.data = new ArrayList<T>(Arrays.asList(data));
    }
    
    @Override
    public List<? extends T> getData() {
        return data;
    }

    @Override
    public void clear() {
        data.clear();
    }

    @Override
    public void getMore() {
    }

    @Override
    public boolean hasMore() {
        return false;
    }
}
