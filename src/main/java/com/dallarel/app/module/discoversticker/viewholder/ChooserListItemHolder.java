/*
 * Binds a chooser list row: a title, an optional subtitle, an icon and a selected state shown by
 * text color.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.display.viewholder.ViewHolder;

public class ChooserListItemHolder extends ViewHolder{

	public static final IGenerator<ChooserListItemHolder> GENERATOR = new LayoutGenerator<ChooserListItemHolder>(
			ChooserListItemHolder.class, R.layout.discover_chooser_list_item);
	
	private LinearLayout textContainer = (LinearLayout) findViewById(R.id.text_container);
	private TextView title = (TextView) findViewById(R.id.title);
	private TextView subtitle = (TextView) findViewById(R.id.subtitle);
	private ImageView icon = (ImageView) findViewById(R.id.icon);

	protected ChooserListItemHolder(View v) {
		super(v);
	}
	
	public void setData(String title, String subtitle){
		this.title.setText(title);
		this.subtitle.setText(subtitle);
		// Only null hides the subtitle; an empty string leaves it visible.
		this.subtitle.setVisibility(subtitle == null ? View.GONE : View.VISIBLE);
	}
	
	public void setIcon(int iconRes){
		this.icon.setImageResource(iconRes);
	}
	
	/**
	 * Both lines use the same colors: blue when selected, the main text color otherwise.
	 */
	public void setSelected(boolean selected){
		title.setTextColor(getResources().getColor(selected ? R.color.v416_text_blue : R.color.v416_text_main));
		subtitle.setTextColor(getResources().getColor(!selected ? R.color.v416_text_main : R.color.v416_text_blue));
	}
	
	/**
	 * The gravity is applied to the container, so it positions the title and subtitle together.
	 */
	public void setTextGravity(int gravity){
		this.textContainer.setGravity(gravity);
	}

}
