/*
 * Binds SimpleUser data to V6SectionHolderUser_5_1. getGenerator gives that holder's factory, and
 * display fills such a holder with every stored item at once.
 */
package com.dallarel.data.display;

import com.dallarel.app.module.discoversticker.viewholder.V6SectionHolderUser_5_1;
import com.dallarel.data.SimpleUser;
import com.dallarel.display.viewholder.IGenerator;

public class DisplayData_User_5_1 extends DisplayData<V6SectionHolderUser_5_1, SimpleUser> {

	/**
	 * Returns the holder class's shared static GENERATOR, the same object each call.
	 */
	@Override
	public IGenerator<? extends V6SectionHolderUser_5_1> getGenerator() {
		return V6SectionHolderUser_5_1.GENERATOR;
	}

	/**
	 * The holder receives the full array as stored, null included.
	 */
	@Override
	public void display(V6SectionHolderUser_5_1 holder) {
		holder.setData(getData());
	}

}
