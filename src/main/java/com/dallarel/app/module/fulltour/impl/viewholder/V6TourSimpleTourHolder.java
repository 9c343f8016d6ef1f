/*
 * Shows a tour summary's title and image in a cell and opens that tour when the whole cell is
 * tapped. A null summary clears both title and image so a reused cell shows nothing stale, and the
 * click listener reads the data at tap time, so it follows rebinds.
 */
package com.dallarel.app.module.fulltour.impl.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.module.fulltour.impl.InvokeUtil;
import com.dallarel.data.feed.SimpleTourHead;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.display.viewholder.ViewHolder_Data;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;

public class V6TourSimpleTourHolder extends ViewHolder_Data<SimpleTourHead> {
	public static final IGenerator<V6TourSimpleTourHolder> GENERATOR = new LayoutGenerator<V6TourSimpleTourHolder>(V6TourSimpleTourHolder.class,
			R.layout.v6_cell_simple_tour);
	private TextView title;
	private ImageView image;
	
	protected V6TourSimpleTourHolder(View view) {
		super(view);
		title = (TextView) findViewById(R.id.title);
		image = (ImageView) findViewById(R.id.image);
		// clickL is declared below, but field initializers run before this constructor body, so it
		// is already set here.
		view.setOnClickListener(clickL);
	}
	
	@Override
	protected void onDataChange(SimpleTourHead data, SimpleTourHead oldData) {
		if(data == null) {
			title.setText("");
			image.setImageBitmap(null);
		} else {
			title.setText(data.title);
			TornerexImageLoader.getInstance().display(data.getImageUrl(), image);
		}
	}
	
	private View.OnClickListener clickL = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			InvokeUtil.viewTour(getContext(), getData());
		}
	};

}
