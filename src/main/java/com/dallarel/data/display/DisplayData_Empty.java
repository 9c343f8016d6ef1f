/*
 * Fallback module that the deserializer builds for any unrecognized show type. It supplies
 * V6SectionHolderEmpty.GENERATOR as its holder factory and binds nothing.
 */
package com.dallarel.data.display;

import com.dallarel.app.module.discoversticker.viewholder.V6SectionHolderEmpty;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.ViewHolder;

/**
 * <h2>未知类型<h2>
 */
public class DisplayData_Empty extends DisplayData<ViewHolder, Object> {
	
	
	
	@Override
	public IGenerator<? extends ViewHolder> getGenerator() {
		return V6SectionHolderEmpty.GENERATOR;
	}

	/**
	 * The holder receives no data and the stored list is never read.
	 */
	@Override
	public void display(ViewHolder holder) {	
	}

}
