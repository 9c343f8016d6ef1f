/*
 * Shows a feed record's place name and display city in an inflated row with a tag icon, and opens
 * a scenery page or a map when either text is tapped. The constructors inflate the layout and
 * cache the three child views. setRecord then decides which texts show, fills them and attaches
 * click listeners. Each listener calls invokeViewLocationActivity, which may ask for confirmation
 * first and then routes to viewScenery or viewLocation. getTagResource is static and maps a record
 * tag to an icon resource.
 */
package com.dallarel.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.ModuleFactory;
import com.dallarel.app.module.fulltour.impl.InvokeUtil;
import com.dallarel.config.AccountConfig;
import com.dallarel.data.ClickReferData;
import com.dallarel.data.feed.Record;
import com.dallarel.data.map.google.CheckinLoc;
import com.tornerex.lib.util.text.StringUtil;

public class PoiAndTimeWidget extends RelativeLayout {
	private TextView place;
	private TextView txtAddress;
	private ImageView poiTag;
	private Context context;
	public PoiAndTimeWidget(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	public PoiAndTimeWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public PoiAndTimeWidget(Context context) {
		super(context);
		this.context=context;
		init();
	}
	/**
	 * Each branch sets every visibility it touches, so calling again with another record overrides
	 * the previous state. Example: POI "Museum" with city "City Museum" shows only the city, since
	 * it already contains the POI; POI "Museum" with an empty city shows only the POI. The record
	 * must be non-null, because its fields are read directly.
	 */
	public void setRecord(final Record record){
		String poi = record.helperGetPoiName();//地点名字
		String address = record.helperGetDisplayCity();//地址
		int picTag = record.picTag;
		// An address equal to this literal counts as no address, but only on the branch where a
		// POI is present.
		String target = "位置";
		if(poi != null && !poi.trim().equals("")){//有POI
			findViewById(R.id.poi_info).setVisibility(VISIBLE);
			place.setVisibility(VISIBLE);
			txtAddress.setVisibility(VISIBLE);
			place.setText(poi.trim());
			if(address != null && !address.equals("") && !target.equals(address)){//有地址
				txtAddress.setVisibility(VISIBLE);
				// The comparison uses trimmed strings; the place listener below is still attached
				// while the place is hidden.
				if(address.trim().contains(poi.trim())){//地址中已经有这个POI名字了
					place.setVisibility(GONE);//隐藏POI
				}
				txtAddress.setText(address.trim());
				
				txtAddress.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						invokeViewLocationActivity(record);
					}
				});
			}else{
				txtAddress.setVisibility(GONE);
			}
			
			
			place.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					invokeViewLocationActivity(record);
				}
			});
		}else{
			// Without a POI, the address alone decides whether the container shows at all.
			place.setVisibility(GONE);
			if(address != null && !address.equals("")){
				findViewById(R.id.poi_info).setVisibility(VISIBLE);
				txtAddress.setVisibility(VISIBLE);
				txtAddress.setText(address.trim());
				
				txtAddress.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						invokeViewLocationActivity(record);
					}
				});
			}else{
				txtAddress.setVisibility(GONE);
				findViewById(R.id.poi_info).setVisibility(GONE);
			}
		}
		// Always uses the white (non-friend) icon set.
		poiTag.setImageResource(getTagResource(picTag, false));
	}
	/**
	 * Two parallel tables keyed by tag: isFriend picks the rainbow 40 set, otherwise the white 24
	 * set. TAG_OTHER and TAG_LOCATION both map to the location pin, and any unlisted tag keeps the
	 * camera icon assigned before the switch.
	 */
	public static int getTagResource(int picTag, boolean isFriend){
		int tagRes;
		if(isFriend){
			tagRes = R.drawable.icon_tag_camera_rainbow_40;
			switch(picTag){
			case Record.TAG_OTHER:
				tagRes = R.drawable.icon_location_blue_20;
				break;
			case Record.TAG_SCENE:
				tagRes = R.drawable.icon_tag_spot_rainbow_40;
				break;
			case Record.TAG_FOOD:
				tagRes = R.drawable.icon_tag_food_rainbow_40;
				break;
			case Record.TAG_HOTEL:
				tagRes = R.drawable.icon_tag_hotel_rainbow_40;
				break;
			case Record.TAG_PHOTO:
				tagRes = R.drawable.icon_tag_camera_rainbow_40;
				break;
			case Record.TAG_WORD:
				tagRes = R.drawable.icon_tag_note_rainbow_40;
				break;
			case Record.TAG_LOCATION:
				tagRes = R.drawable.icon_location_blue_20;
				break;
			case Record.TAG_SHOPPING:
				tagRes = R.drawable.icon_tag_shop_rainbow_40;
				break;
			case Record.TAG_ENTERTAINMENT:
				tagRes = R.drawable.icon_tag_play_rainbow_40;
				break;
			default:break;
			}
		}else{
			tagRes = R.drawable.icon_tag_camera_white_24;
			switch(picTag){
			case Record.TAG_OTHER:
				tagRes = R.drawable.icon_location_white_12;
				break;
			case Record.TAG_SCENE:
				tagRes = R.drawable.icon_tag_spot_white_24;
				break;
			case Record.TAG_FOOD:
				tagRes = R.drawable.icon_tag_food_white_24;
				break;
			case Record.TAG_HOTEL:
				tagRes = R.drawable.icon_tag_hotel_white_24;
				break;
			case Record.TAG_PHOTO:
				tagRes = R.drawable.icon_tag_camera_white_24;
				break;
			case Record.TAG_WORD:
				tagRes = R.drawable.icon_tag_note_white_24;
				break;
			case Record.TAG_LOCATION:
				tagRes = R.drawable.icon_location_white_12;
				break;
			case Record.TAG_SHOPPING:
				tagRes = R.drawable.icon_tag_shop_white_24;
				break;
			case Record.TAG_ENTERTAINMENT:
				tagRes = R.drawable.icon_tag_play_white_24;
				break;
			default:break;
			}
		}
		return tagRes;
	}
	
	/**
	 * Inflates with this view as the attached parent, so the ids below are looked up among this
	 * widget's own children; this must run before setRecord.
	 */
	private void init(){
		LayoutInflater.from(getContext()).inflate(R.layout.poi_time_widget, this);
		poiTag = (ImageView) findViewById(R.id.poi_tag);
		place = (TextView)findViewById(R.id.place);
		txtAddress = (TextView)findViewById(R.id.address);
	}
	
	private void invokeViewLocationActivity(final Record record){
		// In data mode 2 the user confirms first, and confirming always opens the map, even for
		// scenery records; the negative button adds nothing beyond closing the dialog.
		if(AccountConfig.getDataMode() == 2){
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			
			builder.setTitle(R.string.title_data_hint);
			
			builder.setPositiveButton(StringUtil.getStringRes(R.string.dialog_ok) , new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					viewLocation(record.getLocation());
				}
			});
			
			
			builder.setNegativeButton(StringUtil.getStringRes(R.string.dialog_no), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
				}
			});
			
			builder.create().show();
		}else{
			// A scenery page needs a scene tag and a positive scenery id; a null location or an id
			// of 0 falls through to the map.
			if(record.picTag==Record.TAG_SCENE&&record.location != null&&record.location.sceneryid>0){
				viewScenery(record);
			}else{
				viewLocation(record.getLocation());
			}
		}
	}
	private void viewScenery(final Record record){
		// The tour id is sent as a decimal string under "id1", next to the referral extra.
		Intent intent = ModuleFactory.buildTagHomeIntent(context, record.helperGetPoiName(), 3, record.location.sceneryid);
		intent.putExtra("refer", ClickReferData.CLICK_DEST_TOUR_PAGE);
		intent.putExtra("id1", record.tourid+"");
		context.startActivity(intent);
	}
	
	/**
	 * 查看地理信息
	 * @param location
	 */
	private void viewLocation(CheckinLoc location){
		// location must be non-null, since its lat and lng fields are read directly.
		InvokeUtil.viewLocation(context, location.lat, location.lng);
	}
	
	
}
