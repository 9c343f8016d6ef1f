/*
 * Positional editing operations on an ordered item list, on top of loading and reading the whole
 * list. In DataArranger an insert position may equal the item count, which appends.
 */
package com.dallarel.display.data;

import java.util.List;

public interface IDataArranger<T> extends IDataConsumer<T> {
    public void insert(int position, T data);
    public void insert(int position, List<? extends T> data);
    public void remove(int position);
    public void remove(int position, int count);
    public void remove(T data);
    public void remove(List<? extends T> data);
    public void change(int position, T data);
    public void move(T data, int position);
    public void move(int srcPos, int dstPos);
    public T getItem(int position);
    public int getItemCount();
}
