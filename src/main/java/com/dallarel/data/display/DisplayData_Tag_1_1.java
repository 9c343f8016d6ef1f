/*
 * Binds StickerTag data to V6SectionHolderTag_1_2. getGenerator gives that holder's factory, and
 * display fills such a holder with a single item taken through getFirstData.
 */
package com.dallarel.data.display;

import com.dallarel.app.module.discoversticker.viewholder.V6SectionHolderTag_1_2;
import com.dallarel.data.sticker.StickerTag;
import com.dallarel.display.viewholder.IGenerator;

public class DisplayData_Tag_1_1 extends DisplayData<V6SectionHolderTag_1_2, StickerTag> {

	/**
	 * Returns the holder class's shared static GENERATOR, the same object on every call.
	 */
	@Override
	public IGenerator<? extends V6SectionHolderTag_1_2> getGenerator() {
		return V6SectionHolderTag_1_2.GENERATOR;
	}

	/**
	 * Only the first item is shown; the holder gets null when the list is null or empty.
	 */
	@Override
	public void display(V6SectionHolderTag_1_2 holder) {
		holder.setData(getFirstData());
	}

}
