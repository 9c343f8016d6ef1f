/*
 * Binds SimpleUser data to V6CellHolderUser_5_1. getGenerator gives that holder's factory, and
 * display fills such a holder with a single item taken through getFirstData.
 */
package com.dallarel.data.display;

import com.dallarel.app.module.discoversticker.viewholder.V6CellHolderUser_5_1;
import com.dallarel.data.SimpleUser;
import com.dallarel.display.viewholder.IGenerator;

public class DisplayData_User_1_1 extends DisplayData<V6CellHolderUser_5_1, SimpleUser> {

	/**
	 * Returns the holder class's shared static GENERATOR, the same object on every call.
	 */
	@Override
	public IGenerator<? extends V6CellHolderUser_5_1> getGenerator() {
		return V6CellHolderUser_5_1.GENERATOR;
	}

	/**
	 * Only the first item is shown; the holder gets null when the list is null or empty.
	 */
	@Override
	public void display(V6CellHolderUser_5_1 holder) {
		holder.setData(getFirstData());
	}

}
