/*
 * Contract for a pageable item provider: read the current items, clear them, request more, and ask
 * whether more exist.
 */
package com.dallarel.display.data;

import java.util.List;

public interface IDataSource<T> {
    /** 获取该数据提供类包含的数据，若提供的类为列表式，则在刷新和加载更多的情况下，应再此方法中返回对应刷新和加载更多的数据 */
    public List<? extends T> getData();
    public void clear();
    public void getMore();
    public boolean hasMore();
}
