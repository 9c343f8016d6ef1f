/*
 * Builds the favourites section of a profile from four sub-holders for trips, likes, stickers and
 * guides, each bound to its own part of the `profile_fav` layout. `getView` creates the
 * sub-holders and must run before `setData` or `setStickerCellListener`. `setData` then fills or
 * hides each part depending on whether the profile is the viewer's own.
 */
package com.dallarel.data.feed;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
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

public class ViewHolderProfileNewFav extends ViewHolder implements View.OnClickListener {

		ViewHolderForTripPart viewHolderForTripPart;
		ViewHolderForGuidePart viewHolderForGuidePart;
		ViewHolderForStickerPart viewHolderForStickerPart;
		ViewHolderForZanPart viewHolderZanPart;
		private Context context;
		public ViewHolderProfileNewFav(Activity context) {
			super(LayoutInflater.from(context).inflate(R.layout.profile_fav, null));
			this.context = context;
		}

		@Override
		protected void onDataChange(FeedData newData, FeedData oldData) {
		}

		/**
		 * Sub-holders are created anew on every call, so a later `setData` fills the holders of
		 * the most recent view.
		 */
		public View getView() {
			View view = super.getView();
						
			viewHolderForTripPart = new ViewHolderForTripPart(view.findViewById(R.id.profile_offline_trip_part), 1);
			viewHolderZanPart = new ViewHolderForZanPart(view.findViewById(R.id.profile_like_part));
			// The sticker part gets refer data built from code 513 and the current account id as a
			// string.
			ClickReferData referdata = new ClickReferData(513, AccountConfig.getUserId()+"", 0L);
			viewHolderForStickerPart = new ViewHolderForStickerPart(view.findViewById(R.id.profile_sticker_part), 1, referdata);
			viewHolderForGuidePart = new ViewHolderForGuidePart(view.findViewById(R.id.profile_guide_part));
			view.setTag(this);
			return view;
		}

		@TargetApi(11)
		public void setData(final ProfileData416 data, 
				ImageLoader imageLoader, boolean isMyself) {
			
			// Null data leaves every part as it is.
			if(data!=null)
			{
				viewHolderZanPart.setData(data, context, imageLoader, isMyself);
				// The sticker part receives the total count and only the first favourite sticker,
				// or null when the array is null or empty.
				viewHolderForStickerPart.setData(data.stickerFavCnt, (data.stickerFav!=null && data.stickerFav.length != 0)?data.stickerFav[0]:null, context, imageLoader, isMyself);
				viewHolderForStickerPart.headerView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						UmengUtil.stat(context, "V420_UserProfile_FavorTripMore");					
						// The cast holds because the constructor only accepts an `Activity`; the
						// list opens for the shown user with mode 1.
						ModuleFactory.getInstance().startStickerListActivity((Activity)context, data.user.userid, 1);
					}
				});
				// Trip and guide parts appear only on the own profile, where the guide title comes
				// from `articleCnt`; other users get both parts hidden.
				if(isMyself) 
				{
					viewHolderForTripPart.setData(null, 0, context, imageLoader);
					viewHolderForGuidePart.setData(data.articleList, context, data.user.userid);
					viewHolderForGuidePart.setTitle(data.articleCnt);
				} 
				else 
				{
					viewHolderForTripPart.hide();
					viewHolderForGuidePart.hide();
				}
				
			}
			
		}

		public void reloadImageMapView()
		{
		}
		public void setStickerCellListener(V6CellHolderStickerSimple.StickerCellClickListener listener)
		{
			// Does nothing until `getView` has created the sticker part and that part has a cell
			// holder.
			if(viewHolderForStickerPart!=null && viewHolderForStickerPart.viewHolderStickerCell!=null)
				viewHolderForStickerPart.viewHolderStickerCell.setStickerCellListener(listener);

		}
		@Override
		public void onClick(View v) {
		}
	}
