/*
 * Built for show type record_3_1. It passes the whole Record array to a holder made by
 * V6SectionHolderRecord_3_1.GENERATOR.
 */
package com.dallarel.data.display;

import com.dallarel.app.module.discoversticker.viewholder.V6SectionHolderRecord_3_1;
import com.dallarel.data.feed.Record;
import com.dallarel.display.viewholder.IGenerator;

public class DisplayData_Record_3_1 extends DisplayData<V6SectionHolderRecord_3_1, Record> {

	@Override
	public IGenerator<? extends V6SectionHolderRecord_3_1> getGenerator() {
		return V6SectionHolderRecord_3_1.GENERATOR;
	}

	@Override
	public void display(V6SectionHolderRecord_3_1 holder) {
		holder.setData(getData());
	}

}
