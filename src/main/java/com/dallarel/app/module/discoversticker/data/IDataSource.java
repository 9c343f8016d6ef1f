/*
 * Paged list data: read the current items, clear them, request more, and ask whether more remain.
 */
package com.dallarel.app.module.discoversticker.data;

import java.util.List;

public interface IDataSource<T> {

	public List<? extends T> getData();
	
	public void clear();
	
	public void getMore();
	
	public boolean hasMore();
	
}
