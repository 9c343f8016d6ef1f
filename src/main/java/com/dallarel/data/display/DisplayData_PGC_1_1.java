/*
 * Built for show type pgc_1_1. It binds only the first PGC item, or null for a null or empty
 * array, to V6SectionHolderPGC_1_1.
 */
package com.dallarel.data.display;

import com.dallarel.app.module.discoversticker.viewholder.V6SectionHolderPGC_1_1;
import com.dallarel.data.PGC;
import com.dallarel.display.viewholder.IGenerator;

public class DisplayData_PGC_1_1 extends DisplayData<V6SectionHolderPGC_1_1, PGC> {

	@Override
	public IGenerator<? extends V6SectionHolderPGC_1_1> getGenerator() {
		return V6SectionHolderPGC_1_1.GENERATOR;
	}

	@Override
	public void display(V6SectionHolderPGC_1_1 holder) {
		holder.setData(getFirstData());
	}

}
