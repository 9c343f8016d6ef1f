/*
 * Exposes a private Tour array through getItems, returned as is.
 */
package com.dallarel.app.response;

import com.dallarel.data.feed.Tour;

public class GetTagTourListResponse implements IItemArrayResponse<Tour> {

	private Tour[] list;

	@Override
	public Tour[] getItems() {
		return list;
	}
	
}
