/*
 * Shows one article card with image, title, optional hint line and brand logo, and opens the
 * article in a web view when tapped. setData binds or clears the card, setDataPosition stores the
 * row index, and onClick adds referral extras carrying that index when the host activity
 * qualifies. Clicks are taken on the ripple view, because setOnClickListener is redirected there.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.ModuleFactory;
import com.dallarel.app.module.fulltour.impl.InvokeUtil;
import com.dallarel.data.PGC;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.util.UmengUtil;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;
import com.tornerex.lib.util.resource.ColorUtil;

/**
 * 资讯列表：1格
 * 
 *  * >>>> Discover V6 - 发现,PGC list
 *  
 * implement interface IDisplayRow to set position of data in data list
 *
 */
public class V6SectionHolderPGC_1_1 extends V6SectionHolderBase implements View.OnClickListener,IDisplayRow{
	public static final IGenerator<V6SectionHolderPGC_1_1> GENERATOR = new LayoutGenerator<V6SectionHolderPGC_1_1>(V6SectionHolderPGC_1_1.class, R.layout.v6_section_pgc_1_1);

	private PGC data;
	/**
	 * Field initializers run after super(view) returns, so findViewById already works on the item
	 * view here.
	 */
	protected ImageView image = (ImageView) findViewById(R.id.image);
	protected TextView title = (TextView) findViewById(R.id.article_title);
	protected TextView subtitle = (TextView) findViewById(R.id.article_subtitle);
	protected ImageView imageBrand = (ImageView) findViewById(R.id.article_brand);
	protected View pgcRoot = findViewById(R.id.pgc_root);
	public View ripple;

	private int position;
	protected V6SectionHolderPGC_1_1(View view) {
		super(view);

		image.setBackgroundColor(ColorUtil.getColor(R.color.blue_lighter));
		// ripple must be assigned before the setOnClickListener call below, because that call
		// forwards to it.
		ripple = findViewById(R.id.ripple);
		setOnClickListener(this);
	}

	public void setData(PGC data) {
		this.data = data;
		if(data==null) {
			// A null item clears the image and texts, but the subtitle and logo keep whatever
			// visibility the previous binding set.
			image.setImageBitmap(null);
			title.setText(null);
			subtitle.setText(null);
		} else {
			TornerexImageLoader.getInstance().display(data.getHighImageUrl(), image);

			title.setText(data.getName());
			// An empty hint hides the subtitle; a non-empty one sets the text and makes it visible
			// again, so a reused holder does not stay hidden.
			if(TextUtils.isEmpty(data.getHint())){
				subtitle.setVisibility(View.GONE);
			}else{
				subtitle.setText(data.getHint());
				subtitle.setVisibility(View.VISIBLE);
			}
			if(TextUtils.isEmpty(data.logo)) {
				imageBrand.setVisibility(View.GONE);
			} else {
				imageBrand.setVisibility(View.VISIBLE);
				TornerexImageLoader.getInstance().display(data.logo, imageBrand);
			}
		}
	}
	public View getCard() {
		return ripple;
	}

	@Override
	public void setOnClickListener(View.OnClickListener l) {
		ripple.setOnClickListener(l);
	}
	
	public void setOnLongClickListener(View.OnLongClickListener l) {
		getView().setOnLongClickListener(l);
	}

	@Override
	public void onClick(View v) {
		UmengUtil.stat(v.getContext(),"DiscoverClickModuleContent");
		PGC pgc = data;
		if (pgc!=null) {
			int ref = -1;
			// Only a context whose class simple name is MainActivity sets ref to 201; any other
			// host leaves it at -1, and the intent then carries no referral bundle.
			switch (getContext().getClass().getSimpleName()) {
			case "MainActivity":
				ref = 201;
				break;
			}
			
			Intent i = ModuleFactory.buildWebViewIntent(getContext(), pgc.link, pgc.title);
			if (ref>=0) {
				// The referral carries the title and the position from setDataPosition as a
				// string; for example, position 4 becomes "4".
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
