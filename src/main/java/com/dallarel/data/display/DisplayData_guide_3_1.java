/*
 * Binds GuideItem data to V6SectionHolderGuide_3_1. getGenerator gives that holder's factory, and
 * display fills such a holder with every stored item at once.
 */
package com.dallarel.data.display;

import com.dallarel.app.module.discoversticker.viewholder.V6SectionHolderGuide_3_1;
import com.dallarel.data.feed.GuideItem;
import com.dallarel.display.viewholder.IGenerator;

public class DisplayData_guide_3_1 extends DisplayData<V6SectionHolderGuide_3_1, GuideItem> {

	/**
	 * Returns the holder class's shared static GENERATOR, the same object on every call.
	 */
	@Override
	public IGenerator<? extends V6SectionHolderGuide_3_1> getGenerator() {
		return V6SectionHolderGuide_3_1.GENERATOR;
	}

	/**
	 * The holder receives the full array as stored, null included.
	 */
	@Override
	public void display(V6SectionHolderGuide_3_1 holder) {
		holder.setData(getData());
	}

}
