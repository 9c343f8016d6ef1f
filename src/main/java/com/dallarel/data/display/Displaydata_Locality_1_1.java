/*
 * Binds a LocalityItem section to V6SectionHolderLocality_1_1: getGenerator gives the factory that
 * creates the row's holder, and display passes the first item of the data to that holder.
 */
package com.dallarel.data.display;

import com.dallarel.app.module.discoversticker.viewholder.V6SectionHolderLocality_1_1;
import com.dallarel.data.feed.LocalityItem;
import com.dallarel.display.viewholder.IGenerator;

public class Displaydata_Locality_1_1 extends DisplayData<V6SectionHolderLocality_1_1, LocalityItem> {

	@Override
	public IGenerator<? extends V6SectionHolderLocality_1_1> getGenerator() {
		return V6SectionHolderLocality_1_1.GENERATOR;
	}

	/**
	 * Only the first item is shown; the holder gets null when the list is null or empty.
	 */
	@Override
	public void display(V6SectionHolderLocality_1_1 holder) {
		holder.setData(getFirstData());
	}

}
