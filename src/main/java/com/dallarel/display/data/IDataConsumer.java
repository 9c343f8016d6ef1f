/*
 * Contract for a receiver that takes a whole list of items and returns its current list.
 */
package com.dallarel.display.data;

import java.util.List;

public interface IDataConsumer<T> {
    public void loadData(List<? extends T> data);
    public List<T> getData();
}
