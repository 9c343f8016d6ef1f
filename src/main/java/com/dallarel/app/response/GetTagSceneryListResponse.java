/*
 * Exposes a list array of SceneryItem through getItems. With no setter or constructor, list stays
 * null unless it is set reflectively.
 */
package com.dallarel.app.response;

import com.dallarel.data.wantgo.SceneryItem;

public class GetTagSceneryListResponse implements IItemArrayResponse<SceneryItem> {
	private SceneryItem[] list;

	@Override
	public SceneryItem[] getItems() {
		return list;
	}
}
