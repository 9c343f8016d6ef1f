/*
 * Built by the deserializer for show type locality_3_1. It passes the whole LocalityItem array to
 * a holder made by V6SectionHolderLocality_3_1.GENERATOR.
 */
package com.dallarel.data.display;

import com.dallarel.app.module.discoversticker.viewholder.V6SectionHolderLocality_3_1;
import com.dallarel.data.feed.LocalityItem;
import com.dallarel.display.viewholder.IGenerator;

public class DisplayData_Locality_3_1 extends DisplayData<V6SectionHolderLocality_3_1, LocalityItem> {

	@Override
	public IGenerator<? extends V6SectionHolderLocality_3_1> getGenerator() {
		return V6SectionHolderLocality_3_1.GENERATOR;
	}

	@Override
	public void display(V6SectionHolderLocality_3_1 holder) {
		holder.setData(getData());
	}

}
