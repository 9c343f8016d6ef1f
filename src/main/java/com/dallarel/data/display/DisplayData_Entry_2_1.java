/*
 * Built for show type entry_2_1. It passes the whole SectionEntry array to a holder made by
 * V6SectionHolderEntry_2_1.GENERATOR, not just its first item.
 */
package com.dallarel.data.display;

import com.dallarel.app.module.discoversticker.viewholder.V6SectionHolderEntry_2_1;
import com.dallarel.data.v6.SectionEntry;
import com.dallarel.display.viewholder.IGenerator;

public class DisplayData_Entry_2_1 extends DisplayData<V6SectionHolderEntry_2_1, SectionEntry> {

	@Override
	public IGenerator<? extends V6SectionHolderEntry_2_1> getGenerator() {
		return V6SectionHolderEntry_2_1.GENERATOR;
	}

	@Override
	public void display(V6SectionHolderEntry_2_1 holder) {
		holder.setData(getData());
	}

}
