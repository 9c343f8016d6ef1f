/*
 * Fills the two children of a linear layout with sticker tags and hides any cell that gets no tag.
 * A tap opens the tag's link, or the tag home screen when the link is empty. Taps land on each
 * cell's ripple child rather than on the cell root, so the click handler climbs one parent level
 * to reach the cell.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.dallarel.activity.R;
import com.dallarel.app.module.discoversticker.view.TagHomeActivity;
import com.dallarel.data.sticker.StickerTag;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.util.SchemeUtil;

public class V6SectionHolderTag_2_3 extends V6SectionHolderBase implements View.OnClickListener
{
	public static final IGenerator<V6SectionHolderTag_2_3> GENERATOR = new LayoutGenerator<V6SectionHolderTag_2_3>(V6SectionHolderTag_2_3.class, R.layout.v6_section_tag_2_3);
	
	private static final int ITEM_COUNT = 2;
	
	private V6CellHolderTag_2_3 [] items;
	
	protected V6SectionHolderTag_2_3(View view)
	{
		super(view);
		items = new V6CellHolderTag_2_3[ITEM_COUNT];
		for (int i = 0; i < ITEM_COUNT; i++)
		{
			this.items[i] = V6CellHolderTag_2_3.GENERATOR.generate(((LinearLayout)view).getChildAt(i));
			// The listener sits on the ripple child, not the cell, which is why onClick works from
			// v.getParent().
			this.items[i].findViewById(R.id.ripple).setOnClickListener(this);
		}
	}
	
	public void setData(StickerTag[] data)
	{
		// Missing or short data leaves the remaining cells with null data and INVISIBLE, e.g. an
		// empty array hides both.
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
		// v is the ripple view; its parent is the cell root that the cell holder was built on in
		// the constructor.
		V6CellHolderTag_2_3 holder = V6CellHolderTag_2_3.GENERATOR.generate((View)v.getParent());
		
		if(holder.getData()==null)
			return;
		
		if(!TextUtils.isEmpty(holder.getData().link)){
			SchemeUtil.open(v.getContext(), holder.getData().link);
		}else{
			getContext().startActivity(TagHomeActivity.buildTagHomeIntent(getContext(), holder.getData()));
		}
	}
}
