/*
 * Fills a profile section with up to four tiles from the zanList of a ProfileData416, laid out as
 * two rows of two, each tile a container holding an image, a text label and a video badge. The
 * constructor collects those views by id, and setData then shows either the content or the empty
 * container, styles each tile by its item type (1 or 4) and updates the shared header with the sum
 * of zanRecCnt and zanTourCnt. Tile clicks go to one of the two invokeTourActivity overloads, and
 * a header click opens FavourActivity. All three read the context stored by the last setData, so
 * setData must run before any click.
 */
package com.dallarel.data.feed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.module.fulltour.impl.InvokeUtil;
import com.dallarel.app.module.profile.favour.FavourActivity;
import com.dallarel.config.AccountConfig;
import com.dallarel.util.PicUrlUtil;
import com.dallarel.data.ProfileData416;
import com.tornerex.lib.util.resource.ColorUtil;
import com.dallarel.util.UmengUtil;
import com.dallarel.util.device.DeviceConfig;
import com.dallarel.util.image.ImageLoader;

public class ViewHolderForZanPart extends ViewHolderProfile {

	/**
	 * Hides the superclass field of the same name; it is set only in setData and read by every
	 * click handler.
	 */
	private Context context;
	private ProfileData416 data;
	private TextView tvEmpty;
	private ImageView[] ivs;
	private TextView[] tvs;
	private ViewGroup[] rls;
	private ImageView[] videoIcons;
	protected View[] rowLayouts;
	/**
	 * Used only for type-4 covers: a loaded bitmap switches the scale type to CENTER_CROP,
	 * replacing the CENTER_INSIDE set for the placeholder, while a failed load changes nothing, so
	 * the placeholder stays.
	 */
	private ImageLoader.ImageCallback cb = new ImageLoader.ImageCallback() {

		@Override
		public void onImageLoaded(Bitmap bitmap, String iurl, ImageView iv) {
			if (bitmap != null) {
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				iv.setImageBitmap(bitmap);
			}
		}

		@Override
		public void onImageLoadFail(String imageUrl, ImageView imageView) {
		}

		@Override
		public void onImageLoading(String imageUrl, ImageView imageView,
				long total, long loaded) {

		}

	};

	public ViewHolderForZanPart(View rootView) {
		super(rootView);
		tvEmpty = (TextView) rootView.findViewById(R.id.tv_empty_zan);

		// Every array is sized for the four rl_zan containers, and setData walks exactly four
		// slots, so zanList entries past index 3 are never shown.
		ivs = new ImageView[4];
		tvs = new TextView[4];
		rls = new ViewGroup[4];
		videoIcons = new ImageView[4];
		rowLayouts = new View[4];
		rowLayouts[0] = rootView.findViewById(R.id.row_0);
		rowLayouts[1] = rootView.findViewById(R.id.row_1);
		rls[0] = (ViewGroup) rootView.findViewById(R.id.rl_zan_0);
		rls[1] = (ViewGroup) rootView.findViewById(R.id.rl_zan_1);
		rls[2] = (ViewGroup) rootView.findViewById(R.id.rl_zan_2);
		rls[3] = (ViewGroup) rootView.findViewById(R.id.rl_zan_3);

		// Each container holds children with the same ids, so lookups are scoped to the container
		// rather than the root view.
		for (int i = 0; i < rls.length; i++) {
			ivs[i] = (ImageView) rls[i].findViewById(R.id.iv_zan);
			tvs[i] = (TextView) rls[i].findViewById(R.id.tv_zan);
			videoIcons[i] = (ImageView) rls[i].findViewById(R.id.icon_video);
		}

		// Passing null still makes the content container clickable on Android, so taps between
		// tiles are consumed without any action.
		contentView.setOnClickListener(null);

	}

	public void setData(final ProfileData416 data, Context c, ImageLoader imageLoader, boolean isMyself) {

		this.data = data;
		this.context = c;

		final ProfileData416.ZanItem[] zanList = data.zanList;
		if (zanList != null && zanList.length > 0) {
			contentView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);

			int len = zanList.length;
			// All four slots are rebuilt on every call, so a reused holder drops tiles left over
			// from an earlier, longer list.
			for (int i = 0; i < 4; i++) {

				ivs[i].setVisibility(View.VISIBLE);
				ivs[i].setBackgroundColor(ColorUtil.getColor(R.color.v416_bg));
				tvs[i].setVisibility(View.VISIBLE);
				// Clears the caption shadow that the type-4 branch adds, so a slot reused for
				// another type does not keep it.
				tvs[i].setShadowLayer(0, 0, 0, Color.TRANSPARENT);

				if (i < len) {
					// The listeners capture the array and this index and read the item at click
					// time.
					final int fi = i;
					// Each filled slot shows its row again, which undoes a GONE set by an earlier
					// binding with fewer items.
					rowLayouts[i / 2].setVisibility(View.VISIBLE);
					// Only types 1 and 4 get content and listeners; any other value leaves the
					// slot with just the reset visible views.
					if (zanList[i].onitemtype == 1) {

						tvs[i].setSingleLine(false);
						tvs[i].setMaxLines(4);

						// A non-empty pic shows a photo tile; the label is INVISIBLE rather than
						// GONE, so it keeps its place in the layout.
						if (zanList[i].pic != null && !zanList[i].pic.equals("")) {
							// 显示照片

							videoIcons[i].setVisibility((zanList[i].isVideo ? View.VISIBLE : View.GONE)); 
							
							tvs[i].setVisibility(View.INVISIBLE);
							ivs[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
							String coverUrl = PicUrlUtil.getPicUrl(zanList[i].picdomain) + zanList[i].pic;
							imageLoader.displayImageBySetPlaceholder(coverUrl, ivs[i], 0);
							ivs[i].setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// Type-1 items pass onitemid as the picture id to the
									// three-argument overload.
									invokeTourActivity(zanList[fi].tourid, zanList[fi].onitemid, zanList[fi].tourtitle);
								}
							});
						} else {

							// 显示文字，同时隐藏推荐照片
							videoIcons[i].setVisibility(View.GONE); 
							ivs[i].setVisibility(View.INVISIBLE);

							// A text-only tile stretches its label to fill the whole container.
							RelativeLayout.LayoutParams rlP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
									RelativeLayout.LayoutParams.FILL_PARENT);

							tvs[i].setVisibility(View.VISIBLE);
							tvs[i].setTextColor(ColorUtil.getColor(R.color.v416_text_main));
							tvs[i].setBackgroundResource(R.drawable.bg_shape_around_line);
							tvs[i].setText(zanList[i].text);
							tvs[i].setLayoutParams(rlP);

							tvs[i].setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									invokeTourActivity(zanList[fi].tourid, zanList[fi].onitemid, zanList[fi].tourtitle);
								}
							});
						}

					} else if (zanList[i].onitemtype == 4) {
						videoIcons[i].setVisibility(View.GONE); 
						rls[i].setVisibility(View.VISIBLE);

						RelativeLayout.LayoutParams rlP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						// Aligning the label's bottom with the cover's bottom, together with
						// WRAP_CONTENT height, turns it into a one-line caption over the cover's
						// lower edge.
						rlP.addRule(RelativeLayout.ALIGN_BOTTOM, ivs[i].getId());

						tvs[i].setVisibility(View.VISIBLE);
						tvs[i].setText(zanList[i].tourtitle);
						tvs[i].setTextColor(ColorUtil.getColor(R.color.white));
						tvs[i].setSingleLine();
						tvs[i].setMaxLines(1);
						tvs[i].setShadowLayer(1, 0, 2, Color.BLACK);
						tvs[i].setBackgroundResource(R.drawable.bg_profile_trip_shadow);
						// Padding is converted from dp to px, so it scales with screen density.
						int dp3 = DeviceConfig.getPxByDp(3);
						tvs[i].setPadding(dp3, dp3, dp3, dp3);
						tvs[i].setEllipsize(TextUtils.TruncateAt.END);
						tvs[i].setLayoutParams(rlP);
						tvs[i].setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Trip items carry no picture id, so they use the two-argument
								// overload.
								invokeTourActivity(zanList[fi].tourid, zanList[fi].tourtitle);
							}
						});

						ivs[i].setScaleType(ImageView.ScaleType.CENTER_INSIDE);
						ivs[i].setBackgroundColor(ColorUtil.getColor(R.color.v416_bg_blue_trip_cover));
						String coverUrl = PicUrlUtil.getPicUrl(zanList[i].picdomain) + zanList[i].pic;
						// A URL ending in "/" names no file, so the bundled placeholder is set
						// directly and no load is started.
						if (coverUrl == null || coverUrl.length() == 0 || coverUrl.endsWith("/")) {
							ivs[i].setImageResource(R.drawable.bg_trip_pic_placeholder);
						} else {
							imageLoader.displayImageBySetPlaceholder(coverUrl, ivs[i], R.drawable.bg_trip_pic_placeholder, cb);
						}

						ivs[i].setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								invokeTourActivity(zanList[fi].tourid, zanList[fi].tourtitle);
							}
						});
					}
				} else {

					// The image is hidden with INVISIBLE, so the empty slot still holds its space
					// in the row.
					ivs[i].setVisibility(View.INVISIBLE);
					tvs[i].setVisibility(View.GONE);
					videoIcons[i].setVisibility(View.GONE);
					
					// A row is hidden only when its first slot is empty: with 3 items, slot 2
					// keeps row 1 visible and slot 3 is only blanked; with 1 item, row 1 is hidden
					// when i is 2.
					if (i % 2 == 0) {
						rowLayouts[i / 2].setVisibility(View.GONE);
					}
				}
			}

		} else {
			contentView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}

		// When the sum is 0, updateHeaderView disables the header, so the listener below fires
		// only when there is something to list.
		updateHeaderView(context.getText(R.string.title_profile_like), data.zanRecCnt + data.zanTourCnt);

		headerView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				invokeZanList(data.user.userid, data.zanTourCnt, data.zanRecCnt);
			}
		});
	}

	/**
	 * Logs the stat every time, but starts the tour screen only when the stored context is an
	 * Activity; it passes the record id type and the current account's user id.
	 */
	protected void invokeTourActivity(long tourid, long picid, String tourname) {
		UmengUtil.stat(context, "FeedPageContentClick");
		if (context instanceof Activity) {
			InvokeUtil.startFullTourForAutoPlayVideo(context, picid, tourid, tourname, InvokeUtil.ID_TYPE_RECORD,
					15, String.valueOf(AccountConfig.getUserId()),
					1138, true);
		}
	}

	/**
	 * Passes tourid twice, the first time in the position where the other overload passes the
	 * picture id.
	 */
	protected void invokeTourActivity(long tourid, String tourname) {
		UmengUtil.stat(context, "V420_UserProfile_FavorTripContent");
		if (context instanceof Activity) {
			InvokeUtil.startFullTour(context, tourid, tourid, tourname, InvokeUtil.ID_TYPE_RECORD, 15,
					String.valueOf(AccountConfig.getUserId()),
					1138);
		}
	}

	/**
	 * Opens FavourActivity with the user id and both counts as extras; unlike the tour helpers, it
	 * does not check the context type.
	 */
	private void invokeZanList(long userid, int favTour, int favRec) {
		UmengUtil.stat(context, "MyProfileFavLikeClicked");
		Intent intent = new Intent(context, FavourActivity.class);
		intent.putExtra("userId", userid);
		intent.putExtra("favTourCnt", favTour);
		intent.putExtra("favRecCnt", favRec);
		context.startActivity(intent);
	}
}
