/*
 * Binds Sticker data to V6CellHolderSticker. getGenerator gives that holder's factory, and display
 * fills such a holder with a single item taken through getFirstData.
 */
package com.dallarel.data.display;

import com.dallarel.app.module.discoversticker.viewholder.V6CellHolderSticker;
import com.dallarel.data.sticker.Sticker;
import com.dallarel.display.viewholder.IGenerator;

public class DisplayData_Sticker_1_1 extends DisplayData<V6CellHolderSticker, Sticker> {

	/**
	 * Returns the holder class's shared static GENERATOR, the same object on every call.
	 */
	@Override
	public IGenerator<? extends V6CellHolderSticker> getGenerator() {
		return V6CellHolderSticker.GENERATOR;
	}

	/**
	 * Only the first item is shown; the holder gets null when the list is null or empty.
	 */
	@Override
	public void display(V6CellHolderSticker holder) {
		holder.setData(getFirstData());
	}

}
