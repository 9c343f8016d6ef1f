/*
 * Built for show type pgc_1_2. Like pgc_1_1, it binds only the first PGC item, or null, but to
 * V6SectionHolderPGC_1_2.
 */
package com.dallarel.data.display;

import com.dallarel.app.module.discoversticker.viewholder.V6SectionHolderPGC_1_2;
import com.dallarel.data.PGC;
import com.dallarel.display.viewholder.IGenerator;

public class DisplayData_PGC_1_2 extends DisplayData<V6SectionHolderPGC_1_2, PGC> {

	@Override
	public IGenerator<? extends V6SectionHolderPGC_1_2> getGenerator() {
		return V6SectionHolderPGC_1_2.GENERATOR;
	}

	@Override
	public void display(V6SectionHolderPGC_1_2 holder) {
		holder.setData(getFirstData());
	}

}
