/*
 * Supplies the row holder's layout generator and binds the first data item, a discover banner, to
 * that holder, which starts its video and reports exposure.
 */
package com.dallarel.data.display;

import com.dallarel.app.module.discoversticker.viewholder.V6SectionHolderBanner_1_2;
import com.dallarel.data.banner.DiscoverBanner;
import com.dallarel.display.viewholder.IGenerator;

public class DisplayData_Banner_1_2 extends DisplayData<V6SectionHolderBanner_1_2, DiscoverBanner> {
	@Override
	public IGenerator<? extends V6SectionHolderBanner_1_2> getGenerator() {
		return V6SectionHolderBanner_1_2.GENERATOR;
	}

	@Override
	public void display(V6SectionHolderBanner_1_2 holder) {
		holder.setData(getFirstData());
	}
}
