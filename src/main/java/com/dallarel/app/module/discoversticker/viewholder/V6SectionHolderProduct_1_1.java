/*
 * Shows one product row with image, name, subtitle, current price and a struck-through original
 * price, and opens the product link on tap. setData stores the item and fills the views,
 * collapsing the row for null. getData returns the stored item, and onClick reads its link.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.data.feed.TaoProduct;
import com.dallarel.app.module.discoversticker.data.IDataHolder;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.util.SchemeUtil;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;

/**
 * 游玩列表：1格（单格）
 * 
 */
public class V6SectionHolderProduct_1_1 extends V6SectionHolderBase implements IDataHolder<TaoProduct>, View.OnClickListener {
	public static final IGenerator<V6SectionHolderProduct_1_1> GENERATOR = new LayoutGenerator<>(V6SectionHolderProduct_1_1.class, R.layout.v6_section_product_1_1);

	private TaoProduct mData;

	protected View rootView;
	protected ImageView imageView;
	protected TextView titleView;
	protected TextView infoView;
	protected TextView formattedNowPriceView;
	protected TextView originPriceView;

	protected V6SectionHolderProduct_1_1(View itemView) {
		super(itemView);
		rootView = itemView;
		imageView = (ImageView) itemView.findViewById(R.id.image);
		titleView = (TextView) itemView.findViewById(R.id.title);
		infoView = (TextView) itemView.findViewById(R.id.info);
		formattedNowPriceView = (TextView) itemView.findViewById(R.id.now_price);
		originPriceView = (TextView) itemView.findViewById(R.id.origin_price);
		// Draws a line through the original price text.
		originPriceView.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);

		itemView.setOnClickListener(this);
	}

	@Override
	public void setData(TaoProduct data) {
		this.mData = data;
		if(data==null) {
			// A null product collapses the row; mData was already set to null, so getData reports
			// it as null.
			rootView.setVisibility(View.GONE);
			return;
		}else{
			rootView.setVisibility(View.VISIBLE);

			titleView.setText(data.getName());
			infoView.setText(data.getSubName());
			formattedNowPriceView.setText(data.getPriceNow());

			// The original price is hidden when it is missing, equals the current price or is the
			// literal "0". For example, now "99" with original "99" hides it; original "129" shows it.
			if(data.getPriceOri()==null || (data.getPriceNow()!=null&&data.getPriceNow().equals(data.getPriceOri())) || "0".equals(data.getPriceOri())) {
				originPriceView.setVisibility(View.GONE);
			} else {
				originPriceView.setVisibility(View.VISIBLE);
				// The original price is shown through the locality_product_org_price format
				// string.
				originPriceView.setText(getContext().getString(R.string.locality_product_org_price, data.getPriceOri()));
			}


			TornerexImageLoader.getInstance().display(data.getThumbUrl(), imageView);
		}
	}

	@Override
	public TaoProduct getData() {
		return mData;
	}

	@Override
	public void onClick(View v) {
		// Relies on a bound product; a row bound to null is GONE and cannot be tapped.
		SchemeUtil.open(getContext(), mData.getLink());
	}
}
