/*
 * Binds a DiscoverBanner array to a holder made by V6SectionHolderAdvertise_1_1.GENERATOR. display
 * hands over the whole stored array unchanged, including when it is null.
 */
package com.dallarel.data.display;

import com.dallarel.app.module.discoversticker.viewholder.V6SectionHolderAdvertise_1_1;
import com.dallarel.data.banner.DiscoverBanner;
import com.dallarel.display.viewholder.IGenerator;

public class DisplayData_Advertise_1_1 extends DisplayData<V6SectionHolderAdvertise_1_1, DiscoverBanner> {

	@Override
	public IGenerator<? extends V6SectionHolderAdvertise_1_1> getGenerator() {
		return V6SectionHolderAdvertise_1_1.GENERATOR;
	}

	@Override
	public void display(V6SectionHolderAdvertise_1_1 holder) {
		holder.setData(getData());
	}

}
