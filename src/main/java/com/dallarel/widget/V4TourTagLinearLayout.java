/*
 * Lays out TourTag entries as rows of four V4ColorTextViewTag views inside a vertical layout.
 * setData stores the list and an array of preselected names, then rebuilds every child. Each tag
 * starts selected if its name is in the array, and that flag is written into the entry's
 * helperIsSelected. A click listener keeps the flag in step with the view's toggled state
 * afterward. getSelectedTagString reads those flags back, so the list passed in is changed in
 * place.
 */
package com.dallarel.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dallarel.data.TourTag;
import com.dallarel.util.debug.Dbg;
import com.dallarel.util.device.DeviceConfig;

import java.util.List;

public class V4TourTagLinearLayout extends LinearLayout {

	private List<TourTag> data;
	private int dataLen = 40;
	private String[] seletedTags;
	private int screenWidth = DeviceConfig.getScreenWidth();
	private int dp4 = (int) (4 * DeviceConfig.getDensity());
	private int dp9 = (int) (9 * DeviceConfig.getDensity());
	private int dp14 = (int) (14 * DeviceConfig.getDensity());
	private int dp16 = (int) (16 * DeviceConfig.getDensity());
	private int dp10 = (int) (10 * DeviceConfig.getDensity());
	private int dp12 = (int) (12 * DeviceConfig.getDensity());
	private int dp60 = 6*dp10;
	final String sMore = "更多";

	@SuppressLint("NewApi")
	public V4TourTagLinearLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public V4TourTagLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public V4TourTagLinearLayout(Context context) {
		super(context);
		init();
	}

	private void init() {
		setOrientation(LinearLayout.VERTICAL);
	}

	public void setData(List<TourTag> data, String[] seletedTags) {
		this.data = data;
		// A null list gives a length of zero, so initViews builds no rows.
		this.dataLen = this.data == null ? 0 : this.data.size();
		Dbg.log(Dbg.SCOPE.TEST, "V4 API V4TourTagLinearLayout " + dataLen);
 		this.seletedTags = seletedTags;
		initViews();
	}

	private boolean isTagSelected(String tag) {
		// A name matches only by exact equals against an entry of the array; a null name or an
		// empty or absent array means not selected.
		if (tag == null || seletedTags == null || seletedTags.length == 0) {
			return false;
		}
		for (String t : seletedTags) {
			if (t.equals(tag)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Each selected name is followed by one space, for example "A C ". It returns an empty string
	 * when no entry is selected or there is no data.
	 */
	public String getSelectedTagString() {
		if (data == null || data.size() == 0) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (TourTag tt : data) {
			if (tt.helperIsSelected) {
				sb.append(tt.name + " ");
			}
		}
		return sb.toString();
	}

	private void initViews() {
		// Removing old rows first keeps a repeated setData call from stacking duplicate rows.
		if (getChildCount() > 0) {
			removeAllViews();
		}
		// Five 10dp gaps are subtracted: the four left margins plus the right edge. At 1080px and
		// density 3, dp10 is 30, so the width is (1080 - 150) / 4 = 232.
		int tvWidth = (screenWidth - dp10 * 5) / 4;
 		LinearLayout.LayoutParams lls = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lls.setMargins(0, 0, 0, 0);

		LinearLayout.LayoutParams llFirst = new LinearLayout.LayoutParams(tvWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		llFirst.setMargins(dp10, dp10+5, 0, 0);

		LinearLayout.LayoutParams llEnd = new LinearLayout.LayoutParams(tvWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		llEnd.setMargins(dp10, dp10, 0, dp10+5);

		LinearLayout.LayoutParams llMiddle = new LinearLayout.LayoutParams(tvWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		llMiddle.setMargins(dp10, dp10, 0, 0);

		LinearLayout.LayoutParams llSingleLine = new LinearLayout.LayoutParams(
				tvWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		llSingleLine.setMargins(dp10, dp10+5, 0, dp10+5); 
		
		// four tags per row
		for (int i = 0; i < dataLen; i += 4) {

			LinearLayout ll = new LinearLayout(getContext());
			ll.setOrientation(LinearLayout.HORIZONTAL);
			ll.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT)); 

 			// The inner loop covers indices i up to i+3, capped at dataLen; 10 tags give rows 0-3,
 			// 4-7 and 8-9.
 			for (int j = i; j < i + 4 && j < dataLen; j++) {

 				final V4ColorTextViewTag tv = new V4ColorTextViewTag(getContext());
				tv.setText(data.get(j).name);
 				final int dataIndex = j;
				boolean selected = isTagSelected(data.get(j).name);
				data.get(j).helperIsSelected = selected;
 	 			// The color is set before the selection, so setSelection can use the stroke color
 	 			// derived from it for the text.
 	 			tv.setTourTagColor(data.get(j).color);
				tv.setSelection(selected);
				tv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// This runs from performClick after the toggle in actionUp, so
						// isSelected() already holds the new state.
						data.get(dataIndex).helperIsSelected = tv.isSelected();
					}
				});
  				
 		 			// Only the last row (i + 4 >= dataLen, for example i = 8 of 10) uses the
 		 			// params with a bottom margin.
 		 			if (i + 4 >= dataLen){
						ll.addView(tv, llEnd);
 					}else{
						ll.addView(tv, llMiddle); 
					}  
			} 
			
				addView(ll, lls);
		}
	}
}
