/*
 * Renders the profile trips block as up to four cover tiles from one of three sources: another
 * user's tours in ProfileData416, the signed-in user's own tours behind a leading create-new tile,
 * or tours saved offline through TourDownloadHelper. Each path switches between the content and
 * empty views, writes titles and covers, and replaces the header click with the matching list
 * screen. Remote covers load through the shared cb callback, which swaps a CENTER_INSIDE
 * placeholder for a CENTER_CROP bitmap. Launches use the context saved by the setData overloads
 * and cast it to Activity or AndroidDallarelActivity when a result is expected.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.module.fulltour.impl.InvokeUtil;
import com.dallarel.app.module.profile.MyOfflineTourListActivity;
import com.dallarel.app.module.profile.MyTourListActvity;
import com.dallarel.app.module.profile.UserTourListActivity;
import com.dallarel.app.module.tour.CreateTourActivity;
import com.dallarel.config.AccountConfig;
import com.dallarel.util.PicUrlUtil;
import com.dallarel.data.FullTour;
import com.dallarel.data.ProfileData416;
import com.dallarel.data.svn.TourHead;
import com.dallarel.framework.activity.AndroidDallarelActivity;
import com.tornerex.lib.util.resource.ColorUtil;
import com.dallarel.util.UmengUtil;
import com.dallarel.util.device.DeviceConfig;
import com.dallarel.util.image.ImageLoader;
import com.dallarel.util.io.TourDownloadHelper;
import com.dallarel.widget.OneImageButton;

import java.util.List;

/**
 * @todo 处理Profile页的游记部分
 **/
public class ViewHolderForTripPart extends ViewHolderProfile {

	public static final int TYPE_ACHV = 0;
	public static final int TYPE_FAV = 1;

	public int type;

	private ProfileData416 data;

	private ImageView[] ivs;
	private TextView[] tvs;
	private ViewGroup[] rls;
	private TextView tvEmpty;
	/**
	 * This is looked up only for TYPE_ACHV and stays null otherwise, so every use checks type
	 * first.
	 */
	private OneImageButton btnEmpty;
	
	public ViewHolderForTripPart(View root, int type) {
		super(root);
		this.type = type;
		
		ivs = new ImageView[4];
		tvs = new TextView[4];
		rls = new ViewGroup[4];

		ivs[0] = (ImageView)root.findViewById(R.id.iv_trips_0);
		ivs[1] = (ImageView)root.findViewById(R.id.iv_trips_1);
		ivs[2] = (ImageView)root.findViewById(R.id.iv_trips_2);
		ivs[3] = (ImageView)root.findViewById(R.id.iv_trips_3);
		tvs[0] = (TextView)root.findViewById(R.id.tv_trips_0);
		tvs[1] = (TextView)root.findViewById(R.id.tv_trips_1);
		tvs[2] = (TextView)root.findViewById(R.id.tv_trips_2);
		tvs[3] = (TextView)root.findViewById(R.id.tv_trips_3);
		rls[0] = (ViewGroup)root.findViewById(R.id.rl_trips_0);
		rls[1] = (ViewGroup)root.findViewById(R.id.rl_trips_1);
		rls[2] = (ViewGroup)root.findViewById(R.id.rl_trips_2);
		rls[3] = (ViewGroup)root.findViewById(R.id.rl_trips_3);
		
		tvEmpty =(TextView) emptyView.findViewById(R.id.tv_trips_empty_des);
		if (type == TYPE_ACHV) {
			btnEmpty = (OneImageButton)emptyView.findViewById(R.id.btn_trips_empty_action);
		}
		
		// Tile width is half of the screen width minus 40dp, and height keeps a 274:160 ratio.
		// Example: a 1080px screen at 3x density gives (1080-120)/2 = 480 wide and 480*160/274 =
		// 280 high after integer division.
		int width = (DeviceConfig.getScreenWidth() - DeviceConfig.getPxByDp(40)) / 2;
		int height = width * 160 / 274;
		// One LayoutParams object is shared by all four images, so every image gets the same
		// full-width, fixed-height size.
		FrameLayout.LayoutParams rlP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
		ivs[0].setLayoutParams(rlP);
		ivs[1].setLayoutParams(rlP);
		ivs[2].setLayoutParams(rlP);
		ivs[3].setLayoutParams(rlP);
		
		// The blue fill shows behind each image until a cover is drawn.
		ivs[0].setBackgroundColor(ColorUtil.getColor(R.color.v416_bg_blue_trip_cover));
		ivs[1].setBackgroundColor(ColorUtil.getColor(R.color.v416_bg_blue_trip_cover));
		ivs[2].setBackgroundColor(ColorUtil.getColor(R.color.v416_bg_blue_trip_cover));
		ivs[3].setBackgroundColor(ColorUtil.getColor(R.color.v416_bg_blue_trip_cover));
	}

	/**
	 * With isMyself, the tiles come from the tours argument and data is not read. Otherwise data
	 * supplies the owner, the count and the tours.
	 */
	public void setData(ProfileData416 data, Context context, ImageLoader iml, boolean isMyself, boolean hasSetData,
			List<Tour> tours) {
		this.data = data;
		this.context = context;
		if (isMyself) {
			int len = 0;
			if (tours != null)
				len = tours.size();
			updateHeaderView(context.getText(R.string.title_profile_my_trips), len);
			// The listener is cleared first, so the header stays unclickable while tours are still
			// syncing.
			headerView.setOnClickListener(null);
			// Until hasSetData is true, only the loading text is shown.
			if (hasSetData) {
				setMyTours(tours, iml);
				headerView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						invokeMyTourList();
					}
				});
			} else {
                showLoading("正在同步游记...");
			}
		} else {
			// A profile whose owner matches the signed-in account id still opens the user's own
			// tour list, not the public one.
			if (data.user.userid == AccountConfig.getUserIdForLong()) {
				updateHeaderView(context.getText(R.string.title_profile_my_trips), data.tourCnt);
				headerView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						invokeMyTourList();
					}
				});
			} else {
				updateHeaderView(context.getText(R.string.title_profile_others_trips), data.tourCnt);
				headerView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						invokeTourList(data.user.userid);
					}
				});
			}

			// Only the first four tours are shown, and slots past the list hide their image and
			// title.
			if (data.tourList != null && data.tourList.length > 0) {
				contentView.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);
				int len = data.tourList.length;
				for (int i = 0; i < 4; i++) {
					if (i < len) {
						rls[i].setVisibility(View.VISIBLE);
						ivs[i].setVisibility(View.VISIBLE);
						tvs[i].setVisibility(View.VISIBLE);

						// text shadow for better readability
						tvs[i].setShadowLayer(1, 0, 2, Color.BLACK);
						
						tvs[i].setText(data.tourList[i].title);
						tvs[i].setSingleLine();
						tvs[i].setEllipsize(TextUtils.TruncateAt.END);
						// CENTER_INSIDE suits the placeholder, and cb switches to CENTER_CROP once
						// a bitmap arrives.
						ivs[i].setScaleType(ImageView.ScaleType.CENTER_INSIDE);
						String coverUrl = PicUrlUtil.getPicUrl(data.tourList[i].picdomain)
								+ data.tourList[i].coverpic;
						// A URL ending in '/' names no file, so the placeholder is set directly
						// and nothing is loaded.
						if (coverUrl == null || coverUrl.length() == 0 || coverUrl.endsWith("/")) {
							ivs[i].setImageResource(R.drawable.bg_trip_pic_placeholder);
						} else
							iml.displayImageBySetPlaceholder(coverUrl, ivs[i],
									R.drawable.bg_trip_pic_placeholder, cb);

						// The tour is captured per pass so each tile opens its own tour. false
						// sends viewTour down the generic tour path.
						final Tour tour = data.tourList[i];
						ivs[i].setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								viewTour(tour, false);
							}
							
						});
					} else {
						ivs[i].setVisibility(View.GONE);
						tvs[i].setVisibility(View.GONE);
					}
				}
			} else {
				contentView.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
				tvEmpty.setText(context.getText(R.string.empty_profile_others_trips));
				// Removes any icon drawn next to the empty text.
				tvEmpty.setCompoundDrawables(null, null, null, null);
				if (type == TYPE_ACHV) {
					btnEmpty.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Slot 0 is always the create-tour tile, so at most three tours appear, with tour k in slot
	 * k+1. Example: with 2 tours, slots 1 and 2 show them and slot 3 is hidden.
	 */
	private void setMyTours(List<Tour> tours, ImageLoader iml) {
		if (tours != null && tours.size() != 0) {
			contentView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			int len = tours.size();
			ivs[0].setVisibility(View.VISIBLE);
			tvs[0].setVisibility(View.GONE);
			ivs[0].setScaleType(ImageView.ScaleType.CENTER_CROP);
			ivs[0].setImageResource(R.drawable.bg_profile_new_trip);
			ivs[0].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// context must be an AndroidDallarelActivity. The result returns there under
					// request code 1223.
					Intent intent = new Intent(context, CreateTourActivity.class);
					((AndroidDallarelActivity) context).startActivityForResult(intent,
							1223);
				}

			});
			for (int i = 1; i < 4; i++) {
				if (i < len + 1) {
					final Tour tour = tours.get(i - 1);
					rls[i].setVisibility(View.VISIBLE);
					ivs[i].setVisibility(View.VISIBLE);
					tvs[i].setVisibility(View.VISIBLE);
					tvs[i].setText(tour.title);
					// text shadow for better readability
					tvs[i].setShadowLayer(1, 0, 2, Color.BLACK);
					tvs[i].setSingleLine();
					tvs[i].setEllipsize(TextUtils.TruncateAt.END);
					String coverUrl = PicUrlUtil.getPicUrl(tour.picdomain) + tour.coverpic;
					ivs[i].setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					if (coverUrl == null || coverUrl.length() == 0 || coverUrl.endsWith("/")) {
						ivs[i].setImageResource(R.drawable.bg_trip_pic_placeholder);
					} else
						iml.displayImageBySetPlaceholder(coverUrl, ivs[i],
								R.drawable.bg_trip_pic_placeholder, cb);
					ivs[i].setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// true lets viewTour open TourHead entries as the user's own tours.
							viewTour(tour, true);
						}

					});
				} else {
					ivs[i].setVisibility(View.GONE);
					tvs[i].setVisibility(View.GONE);
				}
			}
		} else {
			contentView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
			// Only the achievements variant offers the create button. For favourites, the empty
			// view keeps its current text.
			if (type == TYPE_ACHV) {
				tvEmpty.setText(R.string.empty_profile_my_trips);
				btnEmpty.setVisibility(View.VISIBLE);
				btnEmpty.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						UmengUtil.stat(context, "ProfileNewTripClicked");
						UmengUtil.stat(context, "MyProfileNewTripClicked");
						Intent intent = new Intent(context, CreateTourActivity.class);
						((AndroidDallarelActivity) context).startActivityForResult(intent,
								1223);
					}

				});
			}
		}

	}

	/**
	 * The header count and the tiles come from TourDownloadHelper's offline list, whose size
	 * replaces the passed len.
	 */
	public void setData(TourHead[] toursInDB, int len, final Context context, final ImageLoader iml) {
		this.context = context;
		final List<Tour> tours = TourDownloadHelper.getInstance().getOfflineTours();
		len = tours == null ? 0 : tours.size();
		updateHeaderView(context.getText(R.string.title_profile_offline_trips), len);
		// The listener is cleared first, and a header click is attached again only when offline
		// tours exist.
		headerView.setOnClickListener(null);

		if (tours != null && tours.size() > 0) {
			contentView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			for (int i = 0; i < 4; i++) {
				if (i < len) {
					ivs[i].setVisibility(View.VISIBLE);
					tvs[i].setVisibility(View.VISIBLE);
					rls[i].setVisibility(View.VISIBLE);
					tvs[i].setText(tours.get(i).title);
					tvs[i].setSingleLine();
					tvs[i].setEllipsize(TextUtils.TruncateAt.END);
					// Offline covers crop directly and pass the tour's pcolor with the placeholder
					// instead of using cb.
					ivs[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
					String coverUrl = PicUrlUtil.getPicUrl(tours.get(i).picdomain)
							+ tours.get(i).coverpic;
					iml.displayImageBySetPlaceholder(coverUrl, ivs[i],
							R.drawable.bg_trip_pic_placeholder, tours.get(i).pcolor);
					final int fi = i;
					ivs[i].setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							viewMyTour(tours.get(fi));
						}
					});
				} else {
					ivs[i].setVisibility(View.GONE);
					tvs[i].setVisibility(View.GONE);
				}
			}
			// Opens the offline list for result code 1233, so context must be an
			// AndroidDallarelActivity.
			headerView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					UmengUtil.stat(context, "MyProfileFavOfflineTripClicked");
					Intent intent = new Intent(context, MyOfflineTourListActivity.class);
					((AndroidDallarelActivity) context).startActivityForResult(intent,
							1233);
				}
			});
		} else {
			contentView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
			if (type == TYPE_ACHV)
				btnEmpty.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示loading或者自定义文本
	 */
	public void showLoading(String str) {
		// Used while the user's own tours sync. It hides the tiles, shows str in the empty view
		// without its icon, and hides the action button.
		contentView.setVisibility(View.GONE);
		emptyView.setVisibility(View.VISIBLE);
		tvEmpty.setText(str);
		tvEmpty.setCompoundDrawables(null, null, null, null);
		if (type == TYPE_ACHV)
			btnEmpty.setVisibility(View.GONE);
	}

    /**
     * isMyself alone is not enough, because only TourHead instances take the own-tour path, using
     * getID and request 1235, the same code invokeMyTourList uses. Every other tour goes through
     * startFullTour with tour.id passed as both ids.
     */
    protected void viewTour(Tour tour, boolean isMyself) {
    	UmengUtil.stat(context, "V420_UesrProfile_TipContent");
        
        if (isMyself && tour instanceof TourHead) {
            InvokeUtil.startFullTourForMyTour(context, ((TourHead) tour).getID(),
                    14,
                    String.valueOf(AccountConfig.getUserId()),
                    1235
                    );
            
            
        } else {
            InvokeUtil.startFullTour(
                    context,
                    tour.id,
                    tour.id,
                    tour.title,
                    InvokeUtil.ID_TYPE_TOUR,
                    14,
                    String.valueOf(AccountConfig.getUserId()),
                    1140
                    );
        }
    }
    
	/**
	 * Shared by every remote tile. Only a non-null bitmap replaces the placeholder and switches to
	 * CENTER_CROP, so a failed load keeps the placeholder.
	 */
	private ImageLoader.ImageCallback cb = new ImageLoader.ImageCallback() {

		@Override
		public void onImageLoading(String url, ImageView iv, long current, long all) {

		}

		@Override
		public void onImageLoaded(Bitmap bm, String url, ImageView iv) {
			if (bm != null) {
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				iv.setImageBitmap(bm);
			}
		}

		@Override
		public void onImageLoadFail(String url, ImageView iv) {
		}

	};

	/**
	 * Opens another user's tour list, passing the id in the userId extra.
	 */
	private void invokeTourList(long userid) {
		UmengUtil.stat(context, "V420_UserProfile_MoreTrips");
		Intent intent = new Intent(context, UserTourListActivity.class);
		intent.putExtra("userId", userid);
		context.startActivity(intent);
	}

	/**
	 * Starts the own tour list for result 1235, with the stored context cast to Activity.
	 */
	private void invokeMyTourList() {
		UmengUtil.stat(context, "V420_UserProfile_MoreTrips");
		Intent intent = new Intent(context, MyTourListActvity.class);
		((Activity) context).startActivityForResult(intent, 1235);
	}

	/**
	 * Opens an offline tour by its id and title through startFullTour.
	 */
	protected void viewMyTour(final Tour tour) {
		UmengUtil.stat(context, "V420_UesrProfile_TipContent");
		InvokeUtil.startFullTour(context, tour.id, tour.id, tour.title, 11, -1, null, -1);
	}
}
