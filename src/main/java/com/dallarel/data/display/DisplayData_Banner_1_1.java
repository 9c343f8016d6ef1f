/*
 * Built by the deserializer for show type banner_1_1. It passes the whole DiscoverBanner array to
 * a holder made by V6SectionHolderBanner_1_1.GENERATOR, as the same reference it stored.
 */
package com.dallarel.data.display;

import com.dallarel.app.module.discoversticker.viewholder.V6SectionHolderBanner_1_1;
import com.dallarel.data.banner.DiscoverBanner;
import com.dallarel.display.viewholder.IGenerator;

/**
 * <h2>3、横幅（banner）模块<h2>
 */
public class DisplayData_Banner_1_1 extends DisplayData<V6SectionHolderBanner_1_1, DiscoverBanner> {

	@Override
	public IGenerator<? extends V6SectionHolderBanner_1_1> getGenerator() {
		return V6SectionHolderBanner_1_1.GENERATOR;
	}

	@Override
	public void display(V6SectionHolderBanner_1_1 holder) {
		holder.setData(getData());
	}

}
