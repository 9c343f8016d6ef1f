/*
 * Plain holder for one page of results. Its private fields have no setters, so they are filled
 * reflectively, and hasMore stays false if it is never set.
 */
package com.dallarel.app.response;

public class PageArrayResponse<T> implements IPageArrayResponse<T> {
	private boolean hasMore;
	private String start;
	private T[] list;
	
	@Override
	public boolean hasMore() {
		return hasMore;
	}

	@Override
	public String getStart() {
		return start;
	}

	@Override
	public T[] getItems() {
		return list;
	}
	
}
