/*
 * Styles a TextView passed in from outside as a selectable tag: 12dp text, a selector background
 * and padding, and it tracks its selection in a field while setting the view's selected state so
 * the background selector changes.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.display.viewholder.ViewHolder;

public class ChooserRowTagHolder extends ViewHolder{
	
	/**
	 * The layout id is 0 because generate(TextView) wraps an existing view and does not inflate
	 * one.
	 */
	private static final IGenerator<ChooserRowTagHolder> GENERATOR = new LayoutGenerator<ChooserRowTagHolder>(ChooserRowTagHolder.class, 0);
	
	public static ChooserRowTagHolder generate(TextView textView){
		return GENERATOR.generate(textView);
	}
	
	private boolean isSelected;
	private TextView textView;
	
	protected ChooserRowTagHolder(View v) {
		super(v);
		this.textView = (TextView) v;
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		this.textView.setTextColor(getResources().getColor(R.color.v416_text_secondary));
		this.textView.setBackgroundResource(R.drawable.bg_tag_white_selector);
		this.textView.setPadding(dp(10), dp(4), dp(10), dp(4));
	}

	public void setText(String text){
		textView.setText(text);
	}
	
	/**
	 * The color changes here, while setSelected on the view drives the selector background; the
	 * field keeps the value that isSelected() returns.
	 */
	public void setSelected(boolean select){
		this.isSelected = select;
		this.textView.setTextColor(getResources().getColor(select ? R.color.blue : R.color.v416_text_secondary));
		this.textView.setSelected(select);
	}
	
	public boolean isSelected(){
		return isSelected;
	}
	
	/**
	 * Converts dp to whole pixels, e.g. dp(10) on a density-1.5 screen gives 15 pixels; the cast
	 * drops any fraction.
	 */
	private int dp(int dp){
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}
}
