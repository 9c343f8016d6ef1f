/*
 * A blank section that only sets its frame's height: from bound Integer data, from a raw pixel
 * value, or from a value in a given unit. Views can also be added into the frame.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dallarel.activity.R;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.display.viewholder.ViewHolder_Data;

public class V6SectionHolderEmpty extends ViewHolder_Data<Object> {

	public static final IGenerator<V6SectionHolderEmpty> GENERATOR =
			new LayoutGenerator<V6SectionHolderEmpty>(V6SectionHolderEmpty.class, R.layout.v6_section_empty);

	protected FrameLayout layout;

	protected V6SectionHolderEmpty(View view) {
		super(view);
		layout = (FrameLayout)view.findViewById(R.id.layout_empty);
	}

	@Override
	protected void onDataChange(Object data, Object oldData) {
		int height = 0;
		// Anything other than an Integer, including null, gives height 0 and collapses the blank.
		if (data != null && data instanceof Integer) {
			height = (Integer)data;
		}
		setHeight(height);
	}

	public void setHeight(int height) {
		ViewGroup.LayoutParams lp = layout.getLayoutParams();
		lp.height = height;
		layout.setLayoutParams(lp);
	}

	public void setHeightDimen(int dimen, int units) {
		ViewGroup.LayoutParams lp = layout.getLayoutParams();
		// Converts with the display metrics, then truncates. For example, 10 in dip units at
		// density 2.5 gives 25 pixels.
		lp.height = (int)TypedValue.applyDimension(
				units, dimen, getResources().getDisplayMetrics());
		layout.setLayoutParams(lp);
	}

	public FrameLayout getLayout() {
		return layout;
	}

	public void addView(View view) {
		layout.addView(view);
	}
}
