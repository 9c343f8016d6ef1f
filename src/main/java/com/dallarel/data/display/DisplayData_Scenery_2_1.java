/*
 * Built for show type scenery_2_1. It passes the whole SceneryItem array to a holder made by
 * V6SectionHolderScenery_2_1.GENERATOR.
 */
package com.dallarel.data.display;

import com.dallarel.app.module.discoversticker.viewholder.V6SectionHolderScenery_2_1;
import com.dallarel.data.wantgo.SceneryItem;
import com.dallarel.display.viewholder.IGenerator;

public class DisplayData_Scenery_2_1 extends DisplayData<V6SectionHolderScenery_2_1, SceneryItem> {

	@Override
	public IGenerator<? extends V6SectionHolderScenery_2_1> getGenerator() {
		return V6SectionHolderScenery_2_1.GENERATOR;
	}

	@Override
	public void display(V6SectionHolderScenery_2_1 holder) {
		holder.setData(getData());
	}

}
