/*
 * Adds a hasMore flag and a start string to the item-array contract, for responses that come in
 * pages.
 */
package com.dallarel.app.response;

public interface IPageArrayResponse<T> extends IItemArrayResponse<T> {
	public boolean hasMore();
	public String getStart();
}
