/*
 * Binds a row of two sticker-tag cells, taken from the first two children of the section's root
 * view group, and shows or hides each cell according to the tag array. A tap on a cell opens the
 * tag's link through the scheme opener. When the link is empty, it starts the tag home screen
 * instead.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.dallarel.activity.R;
import com.dallarel.app.module.discoversticker.view.TagHomeActivity;
import com.dallarel.data.sticker.StickerTag;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.util.SchemeUtil;

public class V6SectionHolderTag_2_2 extends V6SectionHolderBase implements View.OnClickListener
{
	public static final IGenerator<V6SectionHolderTag_2_2> GENERATOR = new LayoutGenerator<V6SectionHolderTag_2_2>(V6SectionHolderTag_2_2.class, R.layout.v6_section_tag_2_2);
	
	private static final int ITEM_COUNT = 2;
	
	/**
	 * Cell holders in child order; cell i always shows data[i] or nothing.
	 */
	private V6CellHolderTag_2_2 [] items;
	
	protected V6SectionHolderTag_2_2(View view)
	{
		super(view);
		items = new V6CellHolderTag_2_2[ITEM_COUNT];
		for (int i = 0; i < ITEM_COUNT; i++)
		{
			this.items[i] = V6CellHolderTag_2_2.GENERATOR.generate(((ViewGroup)view).getChildAt(i));
			this.items[i].setOnClickListener(this);
		}
	}
	
	public void setData(StickerTag[] data)
	{
		// A null array counts as length 0, so every cell is cleared and hidden. For example, a
		// one-element array fills cell 0 and leaves cell 1 INVISIBLE, which still keeps its space
		// in the row.
		int len = (data == null ? 0 : data.length);
		for (int i = 0; i < items.length ; i++)
		{
			StickerTag tag = (i < len ? data[i] : null);
			this.items[i].setData(tag);
			this.items[i].setVisibility(tag == null ? View.INVISIBLE : View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// The clicked view is the cell root itself, because the listener was set on the cell
		// holder.
		V6CellHolderTag_2_2 holder = V6CellHolderTag_2_2.GENERATOR.generate(v);
		
		if(holder.getData()==null)
			return;
		
		if(!TextUtils.isEmpty(holder.getData().link)){
			SchemeUtil.open(v.getContext(), holder.getData().link);
		}else{
			getContext().startActivity(TagHomeActivity.buildTagHomeIntent(getContext(), holder.getData()));
		}
	}
}
