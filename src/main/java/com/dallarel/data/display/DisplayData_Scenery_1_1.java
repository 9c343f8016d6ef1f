/*
 * Built for show type scenery_1_1. It binds only the first SceneryItem, or null for a null or
 * empty array, to a holder made by V6SectionHolderScenery_1_1.GENERATOR.
 */
package com.dallarel.data.display;

import com.dallarel.app.module.discoversticker.viewholder.V6SectionHolderScenery_1_1;
import com.dallarel.data.wantgo.SceneryItem;
import com.dallarel.display.viewholder.IGenerator;

public class DisplayData_Scenery_1_1 extends DisplayData<V6SectionHolderScenery_1_1, SceneryItem> {
	
	@Override
	public IGenerator<? extends V6SectionHolderScenery_1_1> getGenerator() {
		return V6SectionHolderScenery_1_1.GENERATOR;
	}

	@Override
	public void display(V6SectionHolderScenery_1_1 holder) {
		holder.setData(getFirstData());
	}

}
