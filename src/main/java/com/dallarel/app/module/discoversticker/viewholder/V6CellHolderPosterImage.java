/*
 * Holder for an image layer of a poster: it resolves the layer's source path against its poster
 * config and hands it to the image loader for display.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.view.View;
import android.widget.ImageView;

import com.dallarel.activity.R;
import com.dallarel.app.module.FilterConfigMananger;
import com.dallarel.data.v6.PosterConfig;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.display.viewholder.ViewHolder;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;

public class V6CellHolderPosterImage extends ViewHolder{
	
	public final static IGenerator<V6CellHolderPosterImage> GENERATOR = new LayoutGenerator<V6CellHolderPosterImage>(V6CellHolderPosterImage.class, R.layout.v6_cell_poster_image);

	private ImageView image;
	
	protected V6CellHolderPosterImage(View view) {
		super(view);
		// The inflated root is the ImageView itself, so the cast fails if the layout root is ever
		// a different view.
		image = (ImageView)view;
	}
	
	public void setPosterLayer(PosterConfig filter, PosterConfig.Layer layer){
		// layer.src is resolved relative to this poster's config by FilterConfigMananger.
		String path = FilterConfigMananger.getInstance().getFilePath(filter, layer.src);
		TornerexImageLoader.getInstance().display(path, image);
	}
	
	
}
