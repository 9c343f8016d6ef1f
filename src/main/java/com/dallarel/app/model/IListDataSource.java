/*
 * Paging operations that list models expose to their callers.
 */
package com.dallarel.app.model;

public interface IListDataSource {

	public void update();
	public void refresh();
	public void getMore();
	public boolean hasMoreData();
}
