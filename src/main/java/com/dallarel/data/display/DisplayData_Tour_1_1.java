/*
 * Binds Tour data to V6SectionHolderTour_1_1. getGenerator gives that holder's factory, and
 * display fills such a holder with a single item taken through getFirstData.
 */
package com.dallarel.data.display;

import com.dallarel.app.module.discoversticker.viewholder.V6SectionHolderTour_1_1;
import com.dallarel.data.feed.Tour;
import com.dallarel.display.viewholder.IGenerator;

public class DisplayData_Tour_1_1 extends DisplayData<V6SectionHolderTour_1_1, Tour> {

	/**
	 * Returns the holder class's shared static GENERATOR, the same object on every call.
	 */
	@Override
	public IGenerator<? extends V6SectionHolderTour_1_1> getGenerator() {
		return V6SectionHolderTour_1_1.GENERATOR;
	}

	/**
	 * Only the first item is shown; the holder gets null when the list is null or empty.
	 */
	@Override
	public void display(V6SectionHolderTour_1_1 holder) {
		holder.setData(getFirstData());
	}

}
