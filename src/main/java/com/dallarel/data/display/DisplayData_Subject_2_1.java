/*
 * Binds Subject data to V6SectionHolderSubject_2_1. getGenerator gives that holder's factory, and
 * display fills such a holder with every stored item at once.
 */
package com.dallarel.data.display;

import com.dallarel.app.module.discoversticker.viewholder.V6SectionHolderSubject_2_1;
import com.dallarel.data.v6.Subject;
import com.dallarel.display.viewholder.IGenerator;

public class DisplayData_Subject_2_1 extends DisplayData<V6SectionHolderSubject_2_1, Subject> {

	/**
	 * Returns the holder class's shared static GENERATOR, the same object each call.
	 */
	@Override
	public IGenerator<? extends V6SectionHolderSubject_2_1> getGenerator() {
		return V6SectionHolderSubject_2_1.GENERATOR;
	}

	/**
	 * The holder receives the full array as stored, null included.
	 */
	@Override
	public void display(V6SectionHolderSubject_2_1 holder) {
		holder.setData(getData());
	}

}
