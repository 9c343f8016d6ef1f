/*
 * Binds up to four user cells, taken from the first four children of the root view group, and
 * gives each cell its index within the row. Cells with no user are hidden but keep their space;
 * this row sets no click handling of its own.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.view.View;
import android.view.ViewGroup;

import com.dallarel.activity.R;
import com.dallarel.data.SimpleUser;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.display.viewholder.ViewHolder;

public class V6SectionHolderUser_5_1 extends ViewHolder
{
	public static final IGenerator<V6SectionHolderUser_5_1> GENERATOR = new LayoutGenerator<V6SectionHolderUser_5_1>(V6SectionHolderUser_5_1.class, R.layout.v6_section_user_4_1);
	
	/**
	 * It must not exceed the layout's child count, since each cell is taken from getChildAt(i).
	 */
	private static final int ITEM_COUNT = 4;
	
	private V6CellHolderUser_5_1 [] items;
	
	protected V6SectionHolderUser_5_1(View view)
	{
		super(view);
		items = new V6CellHolderUser_5_1[ITEM_COUNT];
		for (int i = 0; i < ITEM_COUNT; i++)
		{
			this.items[i] = V6CellHolderUser_5_1.GENERATOR.generate(((ViewGroup)view).getChildAt(i));
		}
	}
	
	public void setData(SimpleUser[] data)
	{
		int len = (data == null ? 0 : data.length);
		for (int i = 0; i < items.length ; i++)
		{
			SimpleUser user = (i < len ? data[i] : null);
			this.items[i].setData(user);
			// Each cell gets its index 0 to 3, even when it holds no user and is hidden.
			this.items[i].setDataPosition(i);
			this.items[i].setVisibility(user == null ? View.INVISIBLE : View.VISIBLE);
		}
	}
}
