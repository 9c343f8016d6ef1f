/*
 * Common parent for the section holders here; it only forwards the view to ViewHolder.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.view.View;

import com.dallarel.display.viewholder.ViewHolder;

public class V6SectionHolderBase extends ViewHolder {

	protected V6SectionHolderBase(View view) {
		super(view);
	}
	
}
