/*
 * Controls the confirm text view of a hint cell; callers set its text and show or hide it, and the
 * holder keeps no other state.
 */
package com.dallarel.app.module.profile.viewholder;

import android.view.View;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.display.viewholder.ViewHolder;

public class InputAtHintHolder extends ViewHolder {

	public static final IGenerator<InputAtHintHolder> GENERATOR = new LayoutGenerator<>(InputAtHintHolder.class, R.layout.cell_input_at_hint);

	protected TextView mConfirmView;

	protected InputAtHintHolder(View item) {
		super(item);
		mConfirmView = (TextView) item.findViewById(R.id.confirm);
	}

	public void setConfirmText(String hintText) {
		mConfirmView.setText(hintText);
	}

	public void hide() {
		// GONE rather than INVISIBLE, so the hidden view also gives up its space in the layout.
		mConfirmView.setVisibility(View.GONE);
	}

	public void show() {
		mConfirmView.setVisibility(View.VISIBLE);
	}

}
