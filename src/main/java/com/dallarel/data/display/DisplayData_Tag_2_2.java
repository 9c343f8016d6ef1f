/*
 * Binds StickerTag data to V6SectionHolderTag_2_2. getGenerator gives that holder's factory, and
 * display fills such a holder with every stored item at once.
 */
package com.dallarel.data.display;

import com.dallarel.app.module.discoversticker.viewholder.V6SectionHolderTag_2_2;
import com.dallarel.data.sticker.StickerTag;
import com.dallarel.display.viewholder.IGenerator;

public class DisplayData_Tag_2_2 extends DisplayData<V6SectionHolderTag_2_2, StickerTag> {

	/**
	 * Returns the holder class's shared static GENERATOR, the same object each call.
	 */
	@Override
	public IGenerator<? extends V6SectionHolderTag_2_2> getGenerator() {
		return V6SectionHolderTag_2_2.GENERATOR;
	}

	/**
	 * The holder receives the full array as stored, null included.
	 */
	@Override
	public void display(V6SectionHolderTag_2_2 holder) {
		holder.setData(getData());
	}

}
