/*
 * Wraps a given array as an IItemArrayResponse, and getItems returns the very array reference
 * passed to the constructor, including null.
 */
package com.dallarel.app.response;

public class CommonArrayResponse<Item> implements IItemArrayResponse<Item> {

	private Item[] list;

	public CommonArrayResponse(Item[] list) {
		super();
		this.list = list;
	}

	@Override
	public Item[] getItems() {
		return list;
	}
	
}
