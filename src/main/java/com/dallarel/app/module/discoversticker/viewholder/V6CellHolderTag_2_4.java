/*
 * Tag cell showing name, thumbnail and the tag's sticker count with a unit text; setSize lets the
 * list set the cell's width and height.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.data.sticker.StickerTag;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.display.viewholder.ViewHolder_Data;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;
import com.tornerex.lib.util.text.StringUtil;

public class V6CellHolderTag_2_4 extends ViewHolder_Data<StickerTag> {
	public static final LayoutGenerator<V6CellHolderTag_2_4> GENERATOR
	 = new LayoutGenerator<V6CellHolderTag_2_4>(V6CellHolderTag_2_4.class, R.layout.v6_cell_tag_2_4);
	
	private ImageView image;
	private TextView name;
	private TextView count;
	
	protected V6CellHolderTag_2_4(View view) {
		super(view);
		image = (ImageView) findViewById(R.id.image);
		name = (TextView) findViewById(R.id.name);
		count = (TextView) findViewById(R.id.count);
	}
	
	/**
	 * Edits the existing layout params in place, so the view must already have params attached.
	 */
	public void setSize(int w, int h){
		ViewGroup.LayoutParams lp = getView().getLayoutParams();
		lp.height = h;
		lp.width = w;
	}


	@Override
	protected void onDataChange(StickerTag data, StickerTag oldData) {
		if(data != null){
			name.setText(data.getName());
			// StringUtil.formatNumber combines the sticker count with the discover_unit_discuss
			// unit string.
			count.setText(StringUtil.formatNumber(data.getStickerCnt(), getContext().getString(R.string.discover_unit_discuss)));
			TornerexImageLoader.getInstance().display(data.getThumbUrl(), image);
		}else{
			// Null data clears all three views so a reused cell shows no old tag.
			name.setText(null);
			count.setText(null);
			image.setImageBitmap(null);
		}
	}
}
