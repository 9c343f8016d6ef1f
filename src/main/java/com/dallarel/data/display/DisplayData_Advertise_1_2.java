/*
 * Holds the same kind of banner array as Advertise_1_1, but display passes only the first banner
 * to V6SectionHolderAdvertise_1_2. It passes null when the array is null or empty.
 */
package com.dallarel.data.display;

import com.dallarel.app.module.discoversticker.viewholder.V6SectionHolderAdvertise_1_2;
import com.dallarel.data.banner.DiscoverBanner;
import com.dallarel.display.viewholder.IGenerator;

public class DisplayData_Advertise_1_2 extends DisplayData<V6SectionHolderAdvertise_1_2, DiscoverBanner> {

	@Override
	public IGenerator<? extends V6SectionHolderAdvertise_1_2> getGenerator() {
		return V6SectionHolderAdvertise_1_2.GENERATOR;
	}

	@Override
	public void display(V6SectionHolderAdvertise_1_2 holder) {
		holder.setData(getFirstData());
	}

}
