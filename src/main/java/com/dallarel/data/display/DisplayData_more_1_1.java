/*
 * Binds a MoreItem section to its view holder: getGenerator supplies the factory that creates
 * V6SectionHolderMore_1_1 rows, and display hands that holder the first item of the data.
 */
package com.dallarel.data.display;

import com.dallarel.app.module.discoversticker.viewholder.V6SectionHolderMore_1_1;
import com.dallarel.data.v6.MoreItem;
import com.dallarel.display.viewholder.IGenerator;

public class DisplayData_more_1_1 extends DisplayData<V6SectionHolderMore_1_1, MoreItem> {

	@Override
	public IGenerator<? extends V6SectionHolderMore_1_1> getGenerator() {
		return V6SectionHolderMore_1_1.GENERATOR;
	}

	/**
	 * Only the first item is shown; the holder gets null when the list is null or empty.
	 */
	@Override
	public void display(V6SectionHolderMore_1_1 holder) {
		holder.setData(getFirstData());
	}

}
