/*
 * Contract for responses that return their items as an array, met both by array wrappers and by
 * list subclasses.
 */
package com.dallarel.app.response;

public interface IItemArrayResponse<T> {
	public T[] getItems();
}
