/*
 * Has no constructor or setters. The fields are filled by deserialization and are only read
 * through the getters.
 */
package com.dallarel.app;

/**
 * A page of a list reply: the items, whether the server holds more, and the cursor ("start") to
 * send for the next page. Subclasses fix the item type, so gson can build the T[] array.
 */
public class BaseListResponse<T> {
	private boolean hasMore;
	private String start;
	private T[] list;

	public T[] getList() {
		return list;
	}

	public boolean isHasMore() {
		return hasMore;
	}

	public String getStart() {
		return start;
	}
}
