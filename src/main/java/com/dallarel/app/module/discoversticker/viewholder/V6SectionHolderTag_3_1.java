/*
 * Binds three generic image cells, from the first three children of a linear layout, to sticker
 * tags. The tags are stored through the image-cell data interface. On a tap the cell's data is
 * cast back to a sticker tag, which then opens its link or, when the link is empty, its tag home
 * screen.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.dallarel.activity.R;
import com.dallarel.app.module.discoversticker.data.IImageCellData;
import com.dallarel.app.module.discoversticker.view.TagHomeActivity;
import com.dallarel.data.sticker.StickerTag;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.util.SchemeUtil;

public class V6SectionHolderTag_3_1 extends V6SectionHolderBase implements View.OnClickListener
{
	public static final IGenerator<V6SectionHolderTag_3_1> GENERATOR = new LayoutGenerator<V6SectionHolderTag_3_1>(V6SectionHolderTag_3_1.class, R.layout.v6_section_tag_3_1);
	
	private static final int ITEM_COUNT = 3;
	
	private ImageCellHolder [] items;
	
	protected V6SectionHolderTag_3_1(View view)
	{
		super(view);
		
		// ITEM_COUNT must not exceed the layout's child count, or getChildAt returns null for the
		// missing cells.
		items = new ImageCellHolder[ITEM_COUNT];
		for (int i = 0; i < ITEM_COUNT; i++)
		{
			this.items[i] = ImageCellHolder.GENERATOR.generate(((LinearLayout)view).getChildAt(i));
			this.items[i].setOnClickListener(this);
		}
	}
	
	public void setData(StickerTag[] data)
	{
		int len = (data == null ? 0 : data.length);
		for (int i = 0; i < items.length ; i++)
		{
			// StickerTag is handed to the generic image cell through the IImageCellData type it
			// accepts; null hides the cell.
			IImageCellData tag = (i < len ? data[i] : null);
			this.items[i].setData(tag);
			this.items[i].setVisibility(tag == null ? View.INVISIBLE : View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		
		ImageCellHolder holder = ImageCellHolder.GENERATOR.generate(v);
		
		if(holder.getData()==null)
			return;
		
		Object o = holder.getData();
		
		// If a cell ever holds IImageCellData that is not a StickerTag, the cast throws, the
		// exception is printed, and the tap does nothing.
		try{
			
			StickerTag tag = (StickerTag)o;
			
			if(!TextUtils.isEmpty(tag.link)){
				SchemeUtil.open(v.getContext(), tag.link);
			}else{
				getContext().startActivity(TagHomeActivity.buildTagHomeIntent(getContext(), tag));
			}
			
		}catch(ClassCastException e){
			e.printStackTrace();
		}
		
	}
}
