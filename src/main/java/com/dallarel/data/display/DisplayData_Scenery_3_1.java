/*
 * Binds SceneryItem data to V6SectionHolderScenery_3_1. getGenerator gives that holder's factory,
 * and display fills such a holder with every stored item at once.
 */
package com.dallarel.data.display;

import com.dallarel.app.module.discoversticker.viewholder.V6SectionHolderScenery_3_1;
import com.dallarel.data.wantgo.SceneryItem;
import com.dallarel.display.viewholder.IGenerator;

public class DisplayData_Scenery_3_1 extends DisplayData<V6SectionHolderScenery_3_1, SceneryItem> {

	/**
	 * Returns the holder class's shared static GENERATOR, the same object on every call.
	 */
	@Override
	public IGenerator<? extends V6SectionHolderScenery_3_1> getGenerator() {
		return V6SectionHolderScenery_3_1.GENERATOR;
	}

	/**
	 * The holder receives the full array as stored, null included.
	 */
	@Override
	public void display(V6SectionHolderScenery_3_1 holder) {
		holder.setData(getData());
	}

}
