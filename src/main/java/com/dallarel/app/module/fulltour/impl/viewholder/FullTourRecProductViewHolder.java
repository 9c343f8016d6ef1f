package com.dallarel.app.module.fulltour.impl.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallarel.activity.R;

/**
 * Holds the product views of a record cell. Lookups go through the tornerex_cell_product subview, so
 * root must contain it or the later lookups fail.
 */
public class FullTourRecProductViewHolder {
	public View rootView;
	public ImageView ivProduct;
	public TextView tvDescription;
	public TextView tvFrom;
	
	public FullTourRecProductViewHolder(View root) {
		init(root);
	}
	
	private void init(View root) {
		rootView = root.findViewById(R.id.tornerex_cell_product);
		ivProduct = (ImageView) rootView.findViewById(R.id.product_image);
		tvDescription = (TextView) rootView.findViewById(R.id.product_description);
		tvFrom = (TextView) rootView.findViewById(R.id.product_from);
	}
}
