/*
 * Renders a section header with a color strip, title, subtitle, a "more" text and an arrow, all
 * bound from a SectionTitle. Tapping anywhere on the header records a stat event and opens the
 * title's link, passing the title along in a bundle. The arrow shows only when a link exists,
 * hinting that the header leads somewhere.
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
import com.dallarel.util.UmengUtil;

public class V6SectionHolderTitle_1_1 extends V6SectionHolderBase implements IDataHolder<SectionTitle>, View.OnClickListener
{
	public static final IGenerator<V6SectionHolderTitle_1_1> GENERATOR = new LayoutGenerator<V6SectionHolderTitle_1_1>(V6SectionHolderTitle_1_1.class, R.layout.v6_section_title_1_1);
	
	private SectionTitle data;
	
	/**
	 * Color strip whose background must be a GradientDrawable; both resetColorView and setData
	 * cast it.
	 */
	private View color;
	private TextView title;
	private TextView subtitle;//subtitle
	private TextView words;//more 三个字
	private ImageView arrowView;//<--
	
	protected V6SectionHolderTitle_1_1(View view)
	{
		super(view);
		this.color = findViewById(R.id.color);
		this.title = (TextView)findViewById(R.id.title);
		this.subtitle = (TextView)findViewById(R.id.subtitle);
		this.words = (TextView)findViewById(R.id.words);
		this.arrowView = (ImageView)findViewById(R.id.arrow);
		setOnClickListener(this);
	}
	
	public TextView getTitleView() 
	{
		return title;
	}
	
	public TextView getSubtitleView() {
		return subtitle;
	}

	/**
	 * Repaints the strip with the app's blue color resource, e.g. to undo a section color set by
	 * setData.
	 */
	public void resetColorView(){
		GradientDrawable drawable = (GradientDrawable)this.color.getBackground();
		drawable.setColor(getResources().getColor(R.color.blue));
	}
	
	public TextView getWordsView() {
		return words;
	}

	public ImageView getArrowView() {
		return arrowView;
	}

	@Override
	public void setData(SectionTitle data)
	{
		this.data = data;
		// A null title clears all texts and hides the arrow, but the strip keeps whatever color it
		// last had.
		if (data == null)
		{
			title.setText(null);
			subtitle.setText(null);
			words.setText(null);
			arrowView.setVisibility(View.INVISIBLE);
		}
		else
		{
			title.setText(data.title);
			subtitle.setText(data.subtitle);
			words.setText(data.words);
			GradientDrawable drawable = (GradientDrawable)this.color.getBackground();
			// OR-ing with 0xff000000 forces full opacity, so a data.color of 0x3366cc becomes
			// 0xff3366cc; any alpha bits in data.color end up as ff.
			drawable.setColor(0xff000000 | data.color);
			// The arrow is shown only when there is a link to follow; an empty or null link hides
			// it but keeps its space.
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
		// The stat event is sent on every tap, even when data is null and nothing is opened.
		UmengUtil.stat(v.getContext(), "DiscoverClickMoreContent");
		if (this.data != null)
		{
			// The section title reaches the opened screen as the "title" extra.
			Bundle b = new Bundle();
			b.putString("title", this.data.title);
			SchemeUtil.open(getContext(), this.data.link,b);
		}
		
		
	}
}
