/*
 * Base class for display modules. It holds the module's item array along with type and showType.
 * Subclasses supply the view-holder generator and, in display, pass the holder either the whole
 * array or only its first item.
 */
package com.dallarel.data.display;

import com.dallarel.app.module.discoversticker.data.IDataHolder;
import com.dallarel.display.data.IDisplayData;
import com.dallarel.display.viewholder.IViewHolder;

public abstract class DisplayData<T extends IViewHolder, U> implements IDisplayData<T>, IDataHolder<U[]>{

	protected U[] list;
	protected int type;
	protected String showType;
	

	@Override
	public void setData(U[] data) {
		this.list = data;
	}
	
	@Override
	public U[] getData() {
		return list;
	}
	
	public U getFirstData() {
		// Returns null when the array is null or empty, so single-item modules pass null to their
		// holder in that case.
		return (list != null && list.length >= 1) ? list[0] : null;
	}
	
	public boolean isAssignableFrom(Class<?> clz) {
		return clz.isAssignableFrom(list.getClass().getComponentType());
	}
	
	
	
}
