/*
 * Lays out a horizontal strip with one clickable city label per MapData entry, each followed by a
 * spacer. Tapping a label with a positive locality id logs a stat event and opens that locality's
 * page through ModuleFactory. Padding is scaled by screen density.
 */
package com.dallarel.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.ModuleFactory;
import com.dallarel.data.itinerary.MapData;
import com.dallarel.util.UmengUtil;
import com.dallarel.util.device.DeviceConfig;

import java.util.List;

public class ItineraryHeaderWidget extends LinearLayout {

	
	private List<MapData> data;
	
	public ItineraryHeaderWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ItineraryHeaderWidget(Context context) {
		super(context);
		init();
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public ItineraryHeaderWidget(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init()
	{
		setOrientation(HORIZONTAL);
		// At density 2 this gives 30, 10, 10 and 20 pixels for left, top, right and bottom.
		setPadding((int)(15 * DeviceConfig.getDensity()), (int)( 5 * DeviceConfig.getDensity()),(int)( 5 * DeviceConfig.getDensity()),(int)( 10 * DeviceConfig.getDensity()));
	}

	public List<MapData> getData() {
		return data;
	}

	public void setData(List<MapData> data) {
		this.data = data;
		// Clearing first makes each call replace the labels; null or an empty list leaves the
		// strip empty.
		this.removeAllViews();
		
		if (data != null && data.size() > 0)
		{
			for (final MapData place : data)
			{
				TextView text = new TextView(getContext());
				text.setText(place.getCity());
				text.setTextColor(getContext().getResources().getColor(R.color.white));
				text.setBackgroundResource(R.drawable.button_blue);
				// At density 3 this is 6 pixels vertically and 12 horizontally.
				int padding = (int)( 2 * DeviceConfig.getDensity());
				text.setPadding(2 * padding, padding, 2 * padding, padding);
				addView(text);
				text.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						viewDest(place);
					}
				});
				
				View blank = new View(getContext());
				// The spacer is 10 raw pixels wide, not density-scaled, and follows every label,
				// including the last.
				LayoutParams para = new LayoutParams(10,0);
				blank.setLayoutParams(para );
				
				addView(blank);
			}
		}
	}
	
	protected void viewDest(MapData place) {
		
		// Ids of 0 or below do nothing, not even the stat event.
		if (place.getLocalityid() > 0){
			
			UmengUtil.stat(this.getContext(), "ItineraryDestClicked");

			ModuleFactory.getInstance().startStickerLocalityMainPage(getContext(), place.getLocalityid(),place.getCity());
		}
				
	}
}
