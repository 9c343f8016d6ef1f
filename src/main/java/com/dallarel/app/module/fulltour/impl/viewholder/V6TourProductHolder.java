/*
 * Binds a TaoProduct to one product row, showing its thumbnail through the image loader and its
 * name. A tap opens the product through InvokeUtil.viewProduct. V6TourIntroductionHolder creates
 * one of these per product and calls showDivider to separate the rows.
 */
package com.dallarel.app.module.fulltour.impl.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.module.fulltour.impl.InvokeUtil;
import com.dallarel.data.feed.TaoProduct;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.display.viewholder.ViewHolder_Data;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;

public class V6TourProductHolder extends ViewHolder_Data<TaoProduct> {
	
	public static final IGenerator<V6TourProductHolder> GENERATOR = new LayoutGenerator<V6TourProductHolder>(
			V6TourProductHolder.class, R.layout.v6_cell_tour_product);

	private ImageView image;
	private TextView name;
	private View divider;

	protected V6TourProductHolder(View view) {
		super(view);
		image = (ImageView)findViewById(R.id.image);
		name = (TextView)findViewById(R.id.name);
		divider = findViewById(R.id.divider);
		// clickL's initializer has already run by this point, so the whole row is clickable with a
		// non-null listener.
		setOnClickListener(clickL);
	}

	private View.OnClickListener clickL = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			InvokeUtil.viewProduct(getContext(), getData());
		}
	};

	@Override
	protected void onDataChange(TaoProduct data, TaoProduct oldData) {
		// Null data leaves the previous image and name in place.
		if (data != null){
			TornerexImageLoader.getInstance().display(data.getThumbUrl(), image);
			name.setText(data.getName());
		}
	}
	
	public void showDivider(boolean show){
		// INVISIBLE rather than GONE keeps the divider's space, so rows are the same height
		// whether or not the divider shows.
		divider.setVisibility(show?View.VISIBLE:View.INVISIBLE);
	}
	
}
