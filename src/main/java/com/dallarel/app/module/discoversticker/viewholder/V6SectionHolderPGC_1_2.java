/*
 * Shows one article as a picture card and opens it in a web view on tap, using its own layout and
 * larger text sizes. setData binds or clears the views, setDataPosition keeps the row index, and
 * onClick sends that index in referral extras when the host is MainActivity. Unlike the list-style
 * article row, it sets the subtitle text even when the hint is empty and sends no click statistic.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.ModuleFactory;
import com.dallarel.app.module.fulltour.impl.InvokeUtil;
import com.dallarel.data.PGC;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.tornerex.lib.util.device.DeviceConfig;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;
import com.tornerex.lib.util.resource.ColorUtil;

/**
 * 资讯列表：1格
 * 
 *  * >>>> Discover V6 - 发现,PGC pic list
 *
 */
public class V6SectionHolderPGC_1_2 extends V6SectionHolderBase implements View.OnClickListener,IDisplayRow{
	public static final IGenerator<V6SectionHolderPGC_1_2> GENERATOR = new LayoutGenerator<V6SectionHolderPGC_1_2>(V6SectionHolderPGC_1_2.class, R.layout.v6_section_pgc_1_2);

	private PGC data;
	/**
	 * These initializers run after super(view) returns, so the lookups can find views inside the
	 * item view.
	 */
	private ImageView image = (ImageView) findViewById(R.id.imageView);
	private TextView title = (TextView) findViewById(R.id.article_title);
	private TextView subtitle = (TextView) findViewById(R.id.article_subtitle);
	private ImageView imageBrand = (ImageView) findViewById(R.id.article_brand);
	private View pgcRoot = findViewById(R.id.pgc_root);

	private int position;
	protected V6SectionHolderPGC_1_2(View view) {
		super(view);

		image.setBackgroundColor(ColorUtil.getColor(R.color.blue_lighter));
		// Both sizes are read as pixel dimensions and applied with COMPLEX_UNIT_PX, so they are
		// used as given without a second scaling.
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, DeviceConfig.getDimensionPixelSize(R.dimen.unilist_font_big));
		subtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DeviceConfig.getDimensionPixelSize(R.dimen.unilist_font_normal));


		setOnClickListener(this);
	}

	public void setData(PGC data) {
		this.data = data;
		if(data==null) {
			image.setImageBitmap(null);
			title.setText(null);
			subtitle.setText(null);
		} else {
			TornerexImageLoader.getInstance().display(data.getHighImageUrl(), image);
			title.setText(data.getName());
			// The subtitle stays in whatever visibility the layout gives it, even when the hint is
			// empty.
			subtitle.setText(data.getHint());
			if(TextUtils.isEmpty(data.logo)) {
				imageBrand.setVisibility(View.GONE);
			} else {
				imageBrand.setVisibility(View.VISIBLE);
				TornerexImageLoader.getInstance().display(data.logo, imageBrand);
			}
		}
	}


	@Override
	public void onClick(View v) {
		PGC pgc = data;
		if (pgc!=null) {
			int ref = -1;
			// ref stays -1 for any host other than MainActivity, and no referral bundle is added
			// in that case.
			switch (getContext().getClass().getSimpleName()) {
			case "MainActivity":
				ref = 201;
				break;
			}

			Intent i = ModuleFactory.buildWebViewIntent(getContext(), pgc.link, pgc.title);
			if (ref>=0) {
				// The position sent is the last value given to setDataPosition, as a string.
				i.putExtras(InvokeUtil.buildBundleForRefer(ref, pgc.title, String.valueOf(position)));
			}
			getContext().startActivity(i);
		}
	}

	@Override
	public void setDataPosition(int position) {
		this.position = position;
	}

	@Override
	public void setDataConsistent(Object oldData, Object newData) {
	}
}
