/*
 * Binds Subject data to V6SectionHolderSubject_1_1. getGenerator gives that holder's factory, and
 * display fills such a holder with a single item taken through getFirstData.
 */
package com.dallarel.data.display;

import com.dallarel.app.module.discoversticker.viewholder.V6SectionHolderSubject_1_1;
import com.dallarel.data.v6.Subject;
import com.dallarel.display.viewholder.IGenerator;

public class DisplayData_Subject_1_1 extends DisplayData<V6SectionHolderSubject_1_1, Subject> {

	/**
	 * Returns the holder class's shared static GENERATOR, the same object on every call.
	 */
	@Override
	public IGenerator<? extends V6SectionHolderSubject_1_1> getGenerator() {
		return V6SectionHolderSubject_1_1.GENERATOR;
	}

	/**
	 * Only the first item is shown; the holder gets null when the list is null or empty.
	 */
	@Override
	public void display(V6SectionHolderSubject_1_1 holder) {
		holder.setData(getFirstData());
	}

}
