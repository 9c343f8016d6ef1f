/*
 * Renders a section header with a color strip, a title, a "more" text, a logo image and an arrow,
 * all bound from a SectionTitle. The logo comes from the title's logo field through the shared
 * image loader. Tapping the header opens the title's link with the title passed in a bundle.
 * Unlike a stat-reporting header, this one sends no event and shows no subtitle.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.data.v6.SectionTitle;
import com.dallarel.app.module.discoversticker.data.IDataHolder;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.util.SchemeUtil;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;

public class V6SectionHolderTitle_1_2 extends V6SectionHolderBase implements IDataHolder<SectionTitle>, View.OnClickListener
{
	public static final IGenerator<V6SectionHolderTitle_1_2> GENERATOR = new LayoutGenerator<V6SectionHolderTitle_1_2>(V6SectionHolderTitle_1_2.class, R.layout.v6_section_title_1_2);
	
	private SectionTitle data;
	
	/**
	 * Protected so subclasses can restyle the header views directly.
	 */
	protected View colorView;//左侧的竖直颜色View， 颜色需要设置
	protected TextView titleView;//左上的title
	protected TextView moreTextView;//更多的文字
	protected ImageView logoView;
	protected View arrowView;//<--
	
	protected V6SectionHolderTitle_1_2(View view)
	{
		super(view);
		this.colorView = findViewById(R.id.color);
		this.titleView = (TextView)findViewById(R.id.title);
		this.moreTextView = (TextView)findViewById(R.id.words);
		this.logoView = (ImageView)findViewById(R.id.logo);
		this.arrowView = findViewById(R.id.arrow);
		setOnClickListener(this);
	}

	/**
	 * Puts the strip back to the app's blue color resource; the background must be a
	 * GradientDrawable.
	 */
	public void resetColorView(){
		GradientDrawable drawable = (GradientDrawable)this.colorView.getBackground();
		drawable.setColor(getResources().getColor(R.color.blue));
	}

	@Override
	public void setData(SectionTitle data)
	{
		this.data = data;
		// Clearing the logo bitmap on null data keeps a recycled header from showing the previous
		// section's logo.
		if (data == null)
		{
			titleView.setText(null);
			moreTextView.setText(null);
			logoView.setImageBitmap(null);
			arrowView.setVisibility(View.INVISIBLE);
		}
		else
		{
			titleView.setText(data.title);
			moreTextView.setText(data.words);
			// Hands the logo URL to the shared image loader, which draws it into logoView.
			TornerexImageLoader.getInstance().display(data.logo,logoView);
			GradientDrawable drawable = (GradientDrawable)this.colorView.getBackground();
			// Full alpha is forced, e.g. 0x3366cc is drawn as 0xff3366cc.
			drawable.setColor(0xff000000 | data.color);
			// The arrow is shown only when a link exists; otherwise it turns INVISIBLE and keeps
			// its space.
			arrowView.setVisibility(TextUtils.isEmpty(data.link) ? View.INVISIBLE : View.VISIBLE);
		}
	}

	@Override
	public SectionTitle getData()
	{
		return data;
	}

	@Override
	public void onClick(View v)
	{
		if (this.data != null)
		{
	        // The title travels to the opened screen under the "title" key; a null link is passed
	        // to the scheme opener as is.
	        Bundle bundle = new Bundle();
	        bundle.putString("title", data.title);
			SchemeUtil.open(getContext(), this.data.link,bundle);
		}
		
		
	}
}
