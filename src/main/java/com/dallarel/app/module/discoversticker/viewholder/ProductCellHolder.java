/*
 * Shows one product cell with a thumbnail, title, current price and struck-through original price.
 * setSize fixes the cell's width and a height derived from it. setData keeps the product for the
 * click listener, which logs a stat event and opens the product link in a web view.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.ModuleFactory;
import com.dallarel.data.feed.TaoProduct;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.display.viewholder.ViewHolder;
import com.dallarel.util.UmengUtil;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;
import com.tornerex.lib.util.text.StringUtil;

public class ProductCellHolder extends ViewHolder {

	public static final IGenerator<ProductCellHolder> GENERATOR = new LayoutGenerator<ProductCellHolder>(ProductCellHolder.class, R.layout.discover_cell_product);
	private ImageView image;
	private TextView title;
	private TextView nowPrice;
	private TextView orgPrice;
	private TaoProduct data;
	
	protected ProductCellHolder(View view) {
		super(view);
		image = (ImageView) findViewById(R.id.image);
		title = (TextView) findViewById(R.id.title);
		nowPrice = (TextView) findViewById(R.id.now_price);
		orgPrice = (TextView) findViewById(R.id.org_price);
		
		view.setOnClickListener(clickL);
	}

	public void setSize(int size)
	{
		ViewGroup.LayoutParams lp = getView().getLayoutParams();
		lp.width = size;
		// Height keeps a 274:315 ratio on the size minus a 2px margin; for example, size 276 gives
		// 315 * 274 / 274 + 2 = 317.
		lp.height = (int)(315f * (size - 2) / 274f) + 2;
	}
	
	public void setData(TaoProduct product)
	{
		this.data = product;
		if (product != null) {
			title.setText(product.getName());
			// The old bitmap is cleared before the loader call so the cell does not keep the
			// previous product's image.
			image.setImageBitmap(null);
			TornerexImageLoader.getInstance().display(product.getThumbUrl(), image);
			// The formatted price is passed with the price substring and a 1.8f size factor.
			nowPrice.setText(StringUtil.formatSizeSpan(getResources().getString(R.string.locality_product_now_price, product.getPriceNow()), product.getPriceNow(), 1.8f));
			
			String temp = null;
			// The original price is shown only when it is non-null and differs from the current
			// price; otherwise null is passed to formatSpan.
			if (product.getPriceOri() != null && !product.getPriceOri().equals(product.getPriceNow())) temp = getResources().getString(R.string.locality_product_org_price, product.getPriceOri());
			orgPrice.setText(StringUtil.formatSpan(temp, temp, new StrikethroughSpan()));
		}
	}
	
	
	public TaoProduct getData()
	{
		return data;
	}
	
	
	private
	View.OnClickListener clickL = new View.OnClickListener() {
		
		@Override
		public void onClick(View v)
		{
			// The stat event is logged on every click, even when no product is bound and nothing
			// opens.
			UmengUtil.stat(getContext(), "CityPageOneProductClicked");
			if (data != null){
				getContext().startActivity(ModuleFactory.buildWebViewIntent(getContext(), data.getLink()));
			}
		}
	};

}
