/*
 * Square tag cell showing a tag's name and thumbnail, built from the R.layout.v6_cell_subject_2_1
 * layout that the subject cell also uses.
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

public class V6CellHolderTag_2_2 extends ViewHolder_Data<StickerTag> {
	public static final LayoutGenerator<V6CellHolderTag_2_2> GENERATOR
	 = new LayoutGenerator<V6CellHolderTag_2_2>(V6CellHolderTag_2_2.class, R.layout.v6_cell_subject_2_1);
	
	private ImageView image;
	private TextView name;
	
	protected V6CellHolderTag_2_2(View view) {
		super(view);
		image = (ImageView) findViewById(R.id.image);
		name = (TextView) findViewById(R.id.name);
	}
	
	/**
	 * Sets width and height to the same length l on the existing layout params, giving a square
	 * cell; the view must already have params.
	 */
	public void setSize(int l){
		ViewGroup.LayoutParams lp = getView().getLayoutParams();
		lp.height = l;
		lp.width = l;
	}


	@Override
	protected void onDataChange(StickerTag data, StickerTag oldData) {
		if(data != null){
			name.setText(data.getName());
			TornerexImageLoader.getInstance().display(data.getThumbUrl(), image);
		}else{
			// Null data clears name and image so a reused cell shows no old tag.
			name.setText(null);
			image.setImageBitmap(null);
		}
	}
}
