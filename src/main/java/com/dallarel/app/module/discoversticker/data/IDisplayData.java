/*
 * An item that names the generator for its holder type and draws itself into a holder of that
 * type.
 */
package com.dallarel.app.module.discoversticker.data;

import com.dallarel.app.module.discoversticker.viewholder.BaseViewHolder;
import com.dallarel.app.module.discoversticker.viewholder.BaseViewHolder.IGenerator;

public interface IDisplayData<T extends BaseViewHolder> {

	IGenerator<? extends T> getGenerator();
	
	void display(T holder);
	
}
