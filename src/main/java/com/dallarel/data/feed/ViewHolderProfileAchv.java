/*
 * Builds the profile achievements section from the profile_achievement layout. getView creates
 * three part holders (trip, achievement and sticker) over child containers, and setData hands one
 * ProfileData416 to each and wires the sticker header to open that user's sticker list. The part
 * holder fields stay null until getView runs, so getView must come before setData or
 * setStickerCellListener. Null data makes setData return before touching any part.
 */
package com.dallarel.data.feed;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;

import com.dallarel.activity.R;
import com.dallarel.app.ModuleFactory;
import com.dallarel.app.module.discoversticker.viewholder.V6CellHolderStickerSimple;
import com.dallarel.config.AccountConfig;
import com.dallarel.data.ClickReferData;
import com.dallarel.data.ProfileData416;
import com.dallarel.util.UmengUtil;
import com.dallarel.util.image.ImageLoader;

import java.util.List;

@SuppressLint("InflateParams")
public class ViewHolderProfileAchv extends ViewHolder implements View.OnClickListener{
	/**
	 * Holds the activity passed to the constructor; the sticker header click casts it back to
	 * Activity.
	 */
	private Context context;

	ViewHolderForAchvPart viewHolderAchvPart;
	ViewHolderForStickerPart viewholderStickerPart;
	ViewHolderForTripPart viewholderTripPart;

	public ViewHolderProfileAchv(Activity activity) {
		super(LayoutInflater.from(activity).inflate(R.layout.profile_achievement, null));
		context = activity;
	}

	/**
	 * Data arrives through setData instead, so base-class data changes are ignored here.
	 */
	@Override
	protected void onDataChange(FeedData newData, FeedData oldData) {
	}

	@Override
	public View getView() {
		// Each call returns the root inflated in the constructor and replaces all three part holders; setData and
		// setStickerCellListener act on the latest ones.
		View mainView = super.getView();

		viewholderTripPart = new ViewHolderForTripPart(mainView.findViewById(
				R.id.profile_achievement_trip_part), 0);
		viewHolderAchvPart = new ViewHolderForAchvPart(mainView.findViewById(R.id.v416_profile_achv_part));
		// The refer data carries the current account's user id as read when getView runs.
		ClickReferData referdata=new ClickReferData(512, AccountConfig.getUserId()+"", 0L);
		viewholderStickerPart = new ViewHolderForStickerPart(mainView
				.findViewById(R.id.profile_achievement_tips_part), 0,referdata);

		mainView.setTag(this);
		return mainView;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void setData(final ProfileData416 data, ImageLoader imageLoader,
			boolean personal, boolean mapNeedReloadBitmap, List<Tour> tours) {
		if (data == null) {
			return;
		}
		
		viewholderTripPart.setData(data, context, imageLoader, personal, mapNeedReloadBitmap, tours);

		viewHolderAchvPart.setData(data, context, personal);
		
		// Only the first sticker is passed, or null when the list is null or empty; the total
		// count is passed separately for the header.
		viewholderStickerPart.setData(data.stickerCnt, data.stickerList != null
				&& data.stickerList.length != 0 ? data.stickerList[0] : null,
				context, imageLoader, personal);
		
		// Replaced on each setData, so the click opens the list for the user of the latest data.
		viewholderStickerPart.headerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UmengUtil.stat(context, "V420_UserProfile_MoreTips");
				ModuleFactory.getInstance().startStickerListActivity(
						(Activity)context, data.user.userid, 0);
			}
		});
	}
	

	@Override
	public void onClick(View v) {

	}

	
	public void reloadImageMapView() {
	}

	public void setStickerCellListener(V6CellHolderStickerSimple.StickerCellClickListener clickListener) {
		// Does nothing if getView has not built the sticker part or the part has no cell holder;
		// the listener is not kept for later.
		if (viewholderStickerPart != null && viewholderStickerPart.viewHolderStickerCell != null) {
			viewholderStickerPart.viewHolderStickerCell.setStickerCellListener(clickListener);
		}
	}
}
