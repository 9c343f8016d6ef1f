/*
 * Tag cell whose name strip gets a dark background only after its thumbnail has loaded. The holder
 * passes itself as the image loading listener; only onLoadingComplete acts, so a load that starts,
 * fails or is cancelled leaves the strip transparent.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.data.sticker.StickerTag;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.display.viewholder.ViewHolder_Data;
import com.tornerex.app.imageloader.listener.TornerexFailReason;
import com.tornerex.app.imageloader.listener.TornerexImageLoadingListener;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;

public class V6CellHolderTag_2_3 extends ViewHolder_Data<StickerTag> implements TornerexImageLoadingListener {
	public static final LayoutGenerator<V6CellHolderTag_2_3> GENERATOR
	 = new LayoutGenerator<V6CellHolderTag_2_3>(V6CellHolderTag_2_3.class, R.layout.v6_cell_tag_2_3);
	
	private ImageView image;
	private TextView name;
	
	protected V6CellHolderTag_2_3(View view) {
		super(view);
		image = (ImageView) findViewById(R.id.image);
		name = (TextView) findViewById(R.id.name);
	}


	@Override
	protected void onDataChange(StickerTag data, StickerTag oldData) {
		// Reset before every bind so a reused cell does not keep the dark strip from its previous
		// image.
		name.setBackgroundColor(getResources().getColor(R.color.transparent));
		if(data != null){
			name.setText(data.getName());
			TornerexImageLoader.getInstance().display(data.getThumbUrl(), image, this, null);
		} else {
			name.setText(null);
			image.setImageBitmap(null);
		}
	}


	@Override
	public void onLoadingStarted(String imageUri, View view) {
		
	}


	@Override
	public void onLoadingFailed(String imageUri, View view, TornerexFailReason failReason) {
		
	}


	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// Completion switches the name background to R.color.black_a30; a failed or cancelled load
		// keeps the transparent one set in onDataChange.
		name.setBackgroundColor(getResources().getColor(R.color.black_a30));
	}


	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		
	}
}
