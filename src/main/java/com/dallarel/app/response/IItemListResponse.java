/*
 * Counterpart contract for responses that return their items as a List instead of an array.
 */
package com.dallarel.app.response;

import java.util.List;

public interface IItemListResponse<T> {
	public List<T> getList();
}
