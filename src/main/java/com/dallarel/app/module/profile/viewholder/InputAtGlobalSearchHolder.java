/*
 * Drives a single search text view inside a cell: callers set its label and toggle it between
 * VISIBLE and GONE.
 */
package com.dallarel.app.module.profile.viewholder;

import android.view.View;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.display.viewholder.ViewHolder;

public class InputAtGlobalSearchHolder extends ViewHolder {

	public static final IGenerator<InputAtGlobalSearchHolder> GENERATOR = new LayoutGenerator<>(InputAtGlobalSearchHolder.class, R.layout.cell_input_at_global_search);
	
	protected TextView mSearchBtn;
	
	protected InputAtGlobalSearchHolder(View item) {
		super(item);
		mSearchBtn = (TextView)findViewById(R.id.search);
	}
	
	public void setText(String text) {
		mSearchBtn.setText(text);
	}
	
	public void hide() {
		mSearchBtn.setVisibility(View.GONE);
	}
	
	public void show() {
		mSearchBtn.setVisibility(View.VISIBLE);
	}

	/**
	 * Overrides the holder-level listener so taps are caught only by the search view, which means
	 * hiding that view also leaves this listener with nothing to fire on.
	 */
	@Override
	public void setOnClickListener(View.OnClickListener l) {
		mSearchBtn.setOnClickListener(l);
	}
}
