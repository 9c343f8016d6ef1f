/*
 * Binds image-cell data to a city tile: a name, a thumbnail passed to the image loader and a
 * recommend badge. Null data clears the name and image, and the name view is hidden whenever its
 * text ends up empty.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.module.discoversticker.data.IImageCellData;
import com.dallarel.data.feed.LocalityItem;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.display.viewholder.ViewHolder_Data;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;

public class CityImageCellHolder extends ViewHolder_Data<IImageCellData>{
	
	public static final LayoutGenerator<CityImageCellHolder> GENERATOR = new LayoutGenerator<CityImageCellHolder>(
			CityImageCellHolder.class, R.layout.item_locality_city);
	
	private ImageView image;
	private TextView name;
	private View recommendIcon;

	protected CityImageCellHolder(View v) {
		super(v);
		this.image = (ImageView) v.findViewById(R.id.image);
		this.name = (TextView) v.findViewById(R.id.name);
		this.recommendIcon = v.findViewById(R.id.icon_recommend);
	}

	@Override
	protected void onDataChange(IImageCellData data,
			IImageCellData oldData) {
		// Null data clears the text and image but leaves the recommend icon's visibility
		// unchanged.
		if(data == null){
			name.setText(null);
			image.setImageBitmap(null);
		}
		else{
			name.setText(data.getName());
			// The badge shows only for a LocalityItem whose getPgcCnt() is above 0; any other data
			// type hides it.
			if(data instanceof LocalityItem){
				recommendIcon.setVisibility(((LocalityItem)data).getPgcCnt() > 0 ? View.VISIBLE : View.GONE);
			}
			else{
				recommendIcon.setVisibility(View.GONE);
			}
			TornerexImageLoader.getInstance().display(data.getThumbUrl(), image);
		}
		// This reads the text back from the view, so it covers both the cleared case and a null or
		// empty name.
		name.setVisibility(this.name.getText() == null || this.name.getText().equals("") ? View.GONE : View.VISIBLE);
	}

}
