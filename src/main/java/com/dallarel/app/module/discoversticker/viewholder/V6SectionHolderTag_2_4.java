/*
 * Shows two sticker-tag cells found by id rather than by child position, so index 0 is always the
 * left cell and index 1 the right. Each cell is filled from the tag array or hidden. A tap opens
 * the tag's link, or the tag home screen when no link is set.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.text.TextUtils;
import android.view.View;

import com.dallarel.activity.R;
import com.dallarel.app.module.discoversticker.view.TagHomeActivity;
import com.dallarel.data.sticker.StickerTag;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.util.SchemeUtil;

public class V6SectionHolderTag_2_4 extends V6SectionHolderBase implements View.OnClickListener
{
	public static final IGenerator<V6SectionHolderTag_2_4> GENERATOR = new LayoutGenerator<V6SectionHolderTag_2_4>(V6SectionHolderTag_2_4.class, R.layout.v6_section_tag_2_4);
	
	private V6CellHolderTag_2_4 [] items;
	
	protected V6SectionHolderTag_2_4(View view)
	{
		super(view);
		// The fixed size 2 matches the two ids looked up below; setData never fills more than
		// these two.
		items = new V6CellHolderTag_2_4[2];
		items[0] = V6CellHolderTag_2_4.GENERATOR.generate(findViewById(R.id.left_cell));
		items[0].setOnClickListener(this);
		items[1] = V6CellHolderTag_2_4.GENERATOR.generate(findViewById(R.id.right_cell));
		items[1].setOnClickListener(this);
	}
	
	public void setData(StickerTag[] data)
	{
		// Null data counts as length 0; extra tags beyond two are ignored, and missing ones hide
		// their cell.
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
		
		// The listener is on the cell root, so v is the view the cell holder was built on.
		V6CellHolderTag_2_4 holder = V6CellHolderTag_2_4.GENERATOR.generate(v);
		
		if(holder.getData()==null)
		return;
	
		if(!TextUtils.isEmpty(holder.getData().link)){
			SchemeUtil.open(v.getContext(), holder.getData().link);
		}else{
			getContext().startActivity(TagHomeActivity.buildTagHomeIntent(getContext(), holder.getData()));
		}
	}
	
}
