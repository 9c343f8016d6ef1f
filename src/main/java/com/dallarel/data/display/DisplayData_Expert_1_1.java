/*
 * Built for show type expert_1_1. It passes the whole SimpleExpert array to a holder made by
 * V6SectionHolderExpert_1_1.GENERATOR, including when it is null.
 */
package com.dallarel.data.display;

import com.dallarel.app.module.discoversticker.viewholder.V6SectionHolderExpert_1_1;
import com.dallarel.data.SimpleExpert;
import com.dallarel.display.viewholder.IGenerator;

public class DisplayData_Expert_1_1 extends DisplayData<V6SectionHolderExpert_1_1, SimpleExpert> {

	@Override
	public IGenerator<? extends V6SectionHolderExpert_1_1> getGenerator() {
		return V6SectionHolderExpert_1_1.GENERATOR;
	}

	@Override
	public void display(V6SectionHolderExpert_1_1 holder) {
		holder.setData(getData());
	}

}
