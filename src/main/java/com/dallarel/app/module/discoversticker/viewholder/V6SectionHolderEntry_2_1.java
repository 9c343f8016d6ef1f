/*
 * Shows up to two guide entries side by side in two fixed child holders, with no click handling of
 * its own. Entries beyond two are ignored. A slot without an entry stays invisible but keeps its
 * space.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.view.View;

import com.dallarel.activity.R;
import com.dallarel.data.display.DisplayData_Entry_2_1;
import com.dallarel.data.v6.SectionEntry;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.display.viewholder.ViewHolder;

/**
 * 攻略小入口（仅展示）
 *
 */
public class V6SectionHolderEntry_2_1 extends ViewHolder implements IDisplayRow {

	public static final IGenerator<V6SectionHolderEntry_2_1> GENERATOR = new LayoutGenerator<V6SectionHolderEntry_2_1>(V6SectionHolderEntry_2_1.class, R.layout.v6_section_entry_2_1);

	protected View topDivider;
	protected View bottomDivider;
	protected GuideEntryCellHolder[] holders;

	protected V6SectionHolderEntry_2_1(View view) {
		super(view);
		topDivider = view.findViewById(R.id.top_line);
		bottomDivider = view.findViewById(R.id.divider_bottom);
		holders = new GuideEntryCellHolder[2];
		holders[0] = GuideEntryCellHolder.GENERATOR.generate(view.findViewById(R.id.item_0));
		holders[1] = GuideEntryCellHolder.GENERATOR.generate(view.findViewById(R.id.item_1));
	}

	@Override
	public void setDataPosition(int position) {
	}

	@Override
	public void setDataConsistent(Object front, Object behind) {
		// The bottom divider is hidden only when a row exists in front and the row behind is
		// another entry row of this type; otherwise it shows.
		bottomDivider.setVisibility(front != null && behind instanceof DisplayData_Entry_2_1
				? View.GONE : View.VISIBLE);
	}

	public void setData(SectionEntry[] data) {
		int length = data == null ? 0 : data.length;
		for (int i = 0; i < holders.length; i++) {
			// With one entry, slot 0 gets data[0], while slot 1 gets null and turns INVISIBLE.
			SectionEntry ent = i < length ? data[i] : null;
			holders[i].setData(ent);
			holders[i].setVisibility(ent == null ? View.INVISIBLE : View.VISIBLE);
		}
	}
	
}
