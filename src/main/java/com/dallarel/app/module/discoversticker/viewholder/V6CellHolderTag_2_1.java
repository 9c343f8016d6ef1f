/*
 * Tag cell showing name, thumbnail, an optional description line, and either a count text or a
 * recommend icon, all filled by onDataChange from the bound StickerTag.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.data.sticker.StickerTag;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.display.viewholder.ViewHolder_Data;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;

public class V6CellHolderTag_2_1 extends ViewHolder_Data<StickerTag> {
	public static final LayoutGenerator<V6CellHolderTag_2_1> GENERATOR
	 = new LayoutGenerator<V6CellHolderTag_2_1>(V6CellHolderTag_2_1.class, R.layout.v6_cell_tag_2_1);
	
	private ImageView image;
	private TextView name;
	private TextView count;
	private TextView words;
	
	protected View recommendIcon;
	
	protected V6CellHolderTag_2_1(View view) {
		super(view);
		image = (ImageView) findViewById(R.id.image);
		name = (TextView) findViewById(R.id.name);
		count = (TextView) findViewById(R.id.count);
		words = (TextView) findViewById(R.id.words);
		recommendIcon = findViewById(R.id.icon_recommend);
	}
	
	@Override
	protected void onDataChange(StickerTag data, StickerTag oldData) {
		if (data != null) {
			name.setText(data.getName());
			// An empty describe hides the description line instead of leaving a blank one.
			if (TextUtils.isEmpty(data.describe)) {
				words.setVisibility(View.GONE);
			} else {
				words.setText(data.describe);
				words.setVisibility(View.VISIBLE);
			}
			// describe2 and the recommend icon exclude each other: a non-empty describe2 shows the
			// count text and hides the icon; otherwise the icon appears only when getPgcCnt is
			// above 0.
			if (TextUtils.isEmpty(data.describe2)) {
				recommendIcon.setVisibility(data.getPgcCnt() > 0 ? View.VISIBLE : View.GONE);
				count.setVisibility(View.GONE);
			} else {
				count.setText(data.describe2);
				count.setVisibility(View.VISIBLE);
				recommendIcon.setVisibility(View.GONE);
			}
			TornerexImageLoader.getInstance().display(data.getImageUrlForHalf(), image);
		} else {
			// Null data clears texts and image and hides the icon; the visibility of the words and
			// count views is left as it was.
			name.setText(null);
			words.setText(null);
			count.setText(null);
			image.setImageBitmap(null);
			recommendIcon.setVisibility(View.GONE);
		}
	}

}
