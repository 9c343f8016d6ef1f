/*
 * Built for show type product_2_1. Unlike product_1_1, it passes the whole TaoProduct array to a
 * holder made by V6SectionHolderProduct_2_1.GENERATOR.
 */
package com.dallarel.data.display;

import com.dallarel.app.module.discoversticker.viewholder.V6SectionHolderProduct_2_1;
import com.dallarel.data.feed.TaoProduct;
import com.dallarel.display.viewholder.IGenerator;

public class DisplayData_Product_2_1 extends DisplayData<V6SectionHolderProduct_2_1, TaoProduct> {
	
	@Override
	public IGenerator<? extends V6SectionHolderProduct_2_1> getGenerator() {
		return V6SectionHolderProduct_2_1.GENERATOR;
	}

	@Override
	public void display(V6SectionHolderProduct_2_1 holder) {
		holder.setData(getData());
	}

}
