/*
 * Deprecated contract for items that report a view type, which is 0 for scenery.
 */
package com.dallarel.data.wantgo;

@Deprecated
public interface WantgoItem {
	int getViewType();
}
