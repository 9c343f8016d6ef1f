/*
 * Binds a Record to a compact description row showing the owner's avatar and nickname, the tour
 * title and a location line. A shared click listener dispatches by view id. Owner taps open the
 * owner's profile, or the login screen when no account is logged in. Title taps open the full
 * tour, and location taps open a scenery page or a map position.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.ModuleFactory;
import com.dallarel.app.module.fulltour.impl.InvokeUtil;
import com.dallarel.config.AccountConfig;
import com.dallarel.data.feed.Record;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.display.viewholder.ViewHolder_Data;
import com.dallarel.widget.AvatarView;

public class PhotoSimpleDescHolder extends ViewHolder_Data<Record>
{
	
	public static final IGenerator<PhotoSimpleDescHolder> GENERATOR = new LayoutGenerator<PhotoSimpleDescHolder>(
			PhotoSimpleDescHolder.class, R.layout.discover_cell_gallery_record);
	
	private AvatarView ownerThumb;
	private TextView ownerNick;
	private TextView title;
	private View location;
	private TextView locText;
	private ImageView locIcon;

	protected 
	PhotoSimpleDescHolder(View view)
	{
		super(view);
		
		ownerThumb = (AvatarView) findViewById(R.id.owner_thumb);
		ownerNick = (TextView) findViewById(R.id.owner_nick);
		title = (TextView) findViewById(R.id.title);
		location = findViewById(R.id.location);
		locText = (TextView)findViewById(R.id.loc_text);
		locIcon = (ImageView)findViewById(R.id.loc_icon);
		
		ownerThumb.setOnClickListener(clickL);
		ownerNick.setOnClickListener(clickL);
		title.setOnClickListener(clickL);
		location.setOnClickListener(clickL);
	}

	@Override
	protected void onDataChange(Record data, Record oldData)
	{
		// Without an owner the avatar and nickname are not touched, so they keep whatever they
		// last showed.
		if (data.getOwner() != null)
		{
			ownerThumb.setAvatar(data.getOwner());
			ownerNick.setText(data.getOwner().nickname);
		}
		
		title.setText(data.tourtitle);

		// With a POI name the line reads as that name, a space, then the display city from the
		// variant that takes an empty string; otherwise only the display city is shown.
		if( data.helperGetPoiName()!= null && !data.helperGetPoiName().equals(""))
		{
			locText.setText(data.helperGetPoiName() + " " + data.helperGetDisplayCity(""));
		}
		else
			locText.setText(data.helperGetDisplayCity());
		
		// The icon depends on whether the record has scenery, while the whole location row is
		// hidden when there is no location.
		locIcon.setImageResource(data.helperHasScenery() ? R.drawable.icon_location_white_12 : R.drawable.icon_exif_map);
		
		location.setVisibility(data.helperHasLocation() ? View.VISIBLE : View.GONE);
	}
	
	private
	void invokeOwner()
	{
		if(getData()==null || getData().getOwner()==null)
			return;
		
		// The profile is opened by the owner's userid only when logged in; otherwise login is
		// started for a result instead.
		if(AccountConfig.isLogin())
		{
			ModuleFactory.getInstance().startProfileActivity(getContext(), getData().getOwner().userid);
		}
		else
			ModuleFactory.getInstance().startLoginActivityForResult(getContext());
	}
	
	private
	void invokeTour()
	{
		if (getData() == null)
			return;
		
		// refer stays -1 unless the hosting context's simple class name matches the single listed
		// case.
		int refer = -1;
		switch(getContext().getClass().getSimpleName())
		{
		case "PlazaGridGalleryActivity":
			refer = 22;
			break;
		}
		InvokeUtil.startFullTour(getContext(), getData().picid, getData().tourid, getData().tourtitle, 1, refer, null, -1);
	}
	
	private
	void invokeLocation()
	{
		if (getData() == null || getData().location == null)
			return;
		
		// A positive sceneryid opens the scenery page; zero or negative falls back to the raw
		// latitude and longitude.
		if (getData().location.sceneryid > 0) {
			Intent intent = ModuleFactory.getInstance().buildSceneryPushIntent(getContext(), getData().location.sceneryid, "");
			getContext().startActivity(intent);
		} else InvokeUtil.viewLocation(getContext(), getData().location.lat, getData().location.lng);
		
	}
	
	/**
	 * One listener serves the title, avatar, nickname and location views; clicks from any other id
	 * do nothing.
	 */
	private View.OnClickListener clickL = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId())
			{
			case R.id.title:
				invokeTour();
				break;
			case R.id.owner_thumb:
			case R.id.owner_nick:
				invokeOwner();
				break;
			case R.id.location:
				invokeLocation();
				break;
			}
			
		}
	};
	
	
}
