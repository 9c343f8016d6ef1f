/*
 * Built for show type product_1_1. It passes only the first TaoProduct, or null when none is
 * stored, to a holder made by V6SectionHolderProduct_1_1.GENERATOR.
 */
package com.dallarel.data.display;

import com.dallarel.app.module.discoversticker.viewholder.V6SectionHolderProduct_1_1;
import com.dallarel.data.feed.TaoProduct;
import com.dallarel.display.viewholder.IGenerator;

public class DisplayData_Product_1_1 extends DisplayData<V6SectionHolderProduct_1_1, TaoProduct> {
	
	@Override
	public IGenerator<? extends V6SectionHolderProduct_1_1> getGenerator() {
		return V6SectionHolderProduct_1_1.GENERATOR;
	}

	@Override
	public void display(V6SectionHolderProduct_1_1 holder) {
		holder.setData(getFirstData());
	}

}
