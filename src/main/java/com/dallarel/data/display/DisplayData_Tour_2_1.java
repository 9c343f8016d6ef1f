/*
 * Binds Tour data to V6SectionHolderTour_2_1. getGenerator gives that holder's factory, and
 * display fills such a holder with every stored item at once.
 */
package com.dallarel.data.display;

import com.dallarel.app.module.discoversticker.viewholder.V6SectionHolderTour_2_1;
import com.dallarel.data.feed.Tour;
import com.dallarel.display.viewholder.IGenerator;

public class DisplayData_Tour_2_1 extends DisplayData<V6SectionHolderTour_2_1, Tour> {

	/**
	 * Returns the holder class's shared static GENERATOR, the same object each call.
	 */
	@Override
	public IGenerator<? extends V6SectionHolderTour_2_1> getGenerator() {
		return V6SectionHolderTour_2_1.GENERATOR;
	}

	/**
	 * The holder receives the full array as stored, null included.
	 */
	@Override
	public void display(V6SectionHolderTour_2_1 holder) {
		holder.setData(getData());
	}

}
