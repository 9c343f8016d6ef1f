/*
 * Backs the profile screen's RecyclerView with a fixed sequence of rows built from one
 * ProfileData416: an introduction row, trip, sticker and thumb-up count rows, a footprint row with
 * a map, an achievement header and up to three medal rows. getItemViewType maps positions 0–5 to
 * their own view type and every later position to type 6. onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder fills each holder from the shared data field. The click listeners
 * are set once in each holder's constructor but read data and context only when clicked, so they
 * follow a later setProfileData; several start screens on the hosting activity with request codes
 * whose results arrive in that activity.
 */
package com.dallarel.app.module.profile.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.ModuleFactory;
import com.dallarel.app.module.discoversticker.presenter.StickerListPresenter_User;
import com.dallarel.app.module.profile.AbcPinsMapActivity;
import com.dallarel.app.module.profile.FollowActivity;
import com.dallarel.app.module.profile.MyTourListActivity;
import com.dallarel.app.module.profile.UserTourListActivity;
import com.dallarel.app.module.profile.view.FavourActivity;
import com.dallarel.app.module.profile.wantgo.WantgoActivity;
import com.dallarel.app.module.setting.profile.view.ProfileChangeBasicInfoActivity;
import com.dallarel.config.AccountConfig;
import com.dallarel.data.ProfileData416;
import com.dallarel.data.passport.PassportData;
import com.dallarel.framework.activity.TornerexBaseActivity;
import com.dallarel.framework.activity.TornerexMvpBaseActivity;
import com.dallarel.util.UmengUtil;
import com.tornerex.app.TornerexStringUtil;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;

public class ProfileRecyclerAdapter extends RecyclerView.Adapter {
	private Context context;
	/**
	 * Single source for every row; comparing data.user.userid with the logged-in account id
	 * switches between own-profile and other-profile behaviour in both binding and click handling.
	 */
	private ProfileData416 data;

	/**
	 * context must be the hosting activity. Click handlers cast it to TornerexBaseActivity, Activity
	 * or TornerexMvpBaseActivity to start screens for a result, and binding reads resource strings
	 * from it.
	 */
	public ProfileRecyclerAdapter(Context context, ProfileData416 data) {
		this.context = context;
		this.data = data;
	}

	/**
	 * Replaces the data without notifying the RecyclerView, so rows keep their old content until
	 * the caller triggers a refresh, while click handlers already use the new object.
	 */
	public void setProfileData(ProfileData416 data) {
		this.data = data;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Stays null for any viewType other than 0–6, which getItemViewType never returns for a
		// non-negative position.
		RecyclerView.ViewHolder holder = null;
		switch (viewType) {
			case 0:
				holder = new ViewHolder_brief(LayoutInflater.from(parent.getContext()).inflate(R.layout
						.item_my_profile_brief, parent, false));
				break;
			case 1:
				holder = new ViewHolder_trip(LayoutInflater.from(parent.getContext()).inflate(R.layout
						.item_my_profile_trip, parent, false));
				break;
			case 2:
				holder = new ViewHolder_sticker(LayoutInflater.from(parent.getContext()).inflate(R.layout
						.item_my_profile_sticker, parent, false));
				break;
			case 3:
				holder = new ViewHolder_thumbup(LayoutInflater.from(parent.getContext()).inflate(R.layout
						.item_my_profile_thumbup, parent, false));
				break;
			case 4:
				holder = new ViewHolder_footprint(LayoutInflater.from(parent.getContext()).inflate(R.layout
						.item_my_profile_footprint, parent, false));
				break;
			case 5:
				holder = new ViewHolder_achieve(LayoutInflater.from(parent.getContext()).inflate(R.layout
						.item_my_profile_achieve, parent, false));
				break;
			case 6:
				holder = new ViewHolder_achieve_metal(LayoutInflater.from(parent.getContext()).inflate(R.layout
						.item_my_profile_achieve_metal, parent, false));
				break;
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder != null) {
			// Rows 0–5 are identified by holder type rather than by position; only medal rows use
			// the position, to index the achievement array.
			if (holder instanceof ViewHolder_brief) {
				// A non-empty readme is shown as is; otherwise the owner sees an invitation to add
				// an introduction and visitors see the blank-introduction text.
				if (data.readme != null && data.readme.length() > 0) {
					((ViewHolder_brief) holder).tv_user_introduction.setText(data.readme);
				} else {
					if (data.user.userid == AccountConfig.getUserIdForLong()) {
						((ViewHolder_brief) holder).tv_user_introduction.setText(R.string.title_add_selfintroduction);
					} else {
						((ViewHolder_brief) holder).tv_user_introduction.setText(R.string
								.title_other_blank_selfintroduction);
					}
				}
				// Badge 1 swaps the follow/fans block for the empty layout; every other badge
				// shows the two counts.
				if (data.user.badge == 1) {
					((ViewHolder_brief) holder).ll_fans.setVisibility(View.GONE);
					((ViewHolder_brief) holder).ll_empty.setVisibility(View.VISIBLE);
				} else {
					((ViewHolder_brief) holder).ll_fans.setVisibility(View.VISIBLE);
					((ViewHolder_brief) holder).ll_empty.setVisibility(View.GONE);
				}
				((ViewHolder_brief) holder).tv_follow.setText(TornerexStringUtil.getShortNumber(data.followCnt));
				((ViewHolder_brief) holder).tv_fans.setText(TornerexStringUtil.getShortNumber(data.fansCnt));
				// Stays empty for any badge without a case below, including 1, and then hides the
				// level label and its divider. Badges 3 and 7 both map to user_badge_3 and badge 6
				// to user_badge_4; only badge 2 keeps the guide visible and sets its hint text.
				String user_level = "";
				switch (data.user.badge) {
					case 2:
						user_level = context.getResources().getString(R.string.user_badge_2);
						((ViewHolder_brief) holder).tv_user_level_guide.setText(R.string.user_badge_guide_hint_2);
						break;
					case 3:
						user_level = context.getResources().getString(R.string.user_badge_3);
						((ViewHolder_brief) holder).tv_user_level_guide.setVisibility(View.GONE);
						((ViewHolder_brief) holder).view_divider.setVisibility(View.GONE);
						break;
					case 6:
						user_level = context.getResources().getString(R.string.user_badge_4);
						((ViewHolder_brief) holder).tv_user_level_guide.setVisibility(View.GONE);
						((ViewHolder_brief) holder).view_divider.setVisibility(View.GONE);
						break;
					case 7:
						user_level = context.getResources().getString(R.string.user_badge_3);
						((ViewHolder_brief) holder).tv_user_level_guide.setVisibility(View.GONE);
						((ViewHolder_brief) holder).view_divider.setVisibility(View.GONE);
						break;
					default:
						break;
				}
				if (user_level.length() == 0) {
					((ViewHolder_brief) holder).tv_user_level.setVisibility(View.GONE);
					((ViewHolder_brief) holder).view_divider.setVisibility(View.GONE);
				} else {
					((ViewHolder_brief) holder).tv_user_level.setText(user_level);
				}

				// Runs after the badge switch so that on another user's profile the guide and
				// divider end up hidden even for badge 2.
				if (data.user.userid != AccountConfig.getUserIdForLong()) {
					((ViewHolder_brief) holder).tv_user_level_guide.setVisibility(View.GONE);
					((ViewHolder_brief) holder).view_divider.setVisibility(View.GONE);
				}
			} else if (holder instanceof ViewHolder_trip) {
				((ViewHolder_trip) holder).tv_trip.setText(data.tourCnt > 0 ? data.tourCnt + "" : "");
			} else if (holder instanceof ViewHolder_sticker) {
				((ViewHolder_sticker) holder).tv_sticker.setText(data.stickerCnt > 0 ? data.stickerCnt + "" : "");
			} else if (holder instanceof ViewHolder_thumbup) {
				// Sums four counters into one figure, e.g. 2 + 1 + 0 + 3 = 6; a total of 0 shows
				// an empty label, as the trip and sticker rows do for their counts.
				int thumbup = data.zanRecCnt + data.zanTourCnt + data.stickerFavCnt + data.articleCnt;
				((ViewHolder_thumbup) holder).tv_thumbup.setText(thumbup > 0 ? thumbup + "" : "");
			} else if (holder instanceof ViewHolder_footprint) {
				((ViewHolder_footprint) holder).tv_wantgo_country.setText(data.wantgoCountryCnt + "");
				((ViewHolder_footprint) holder).tv_wantgo_city.setText(data.wantgoCityCnt + "");
				((ViewHolder_footprint) holder).tv_visited_country.setText(data.visitedCountryCnt + "");
				((ViewHolder_footprint) holder).tv_visited_city.setText(data.visitedCityCnt + "");
				// The four footprint counts are shown even when 0, but the map image is loaded
				// only when userMap is present.
				if (data.userMap != null) {
					TornerexImageLoader.getInstance().display(data.userMap.getMapUrl(), ((ViewHolder_footprint)
							holder).iv_map);
				}
			} else if (holder instanceof ViewHolder_achieve) {
				((ViewHolder_achieve) holder).tv_achieve.setText(data.medalCnt + " ");
			} else if (holder instanceof ViewHolder_achieve_metal) {
				// Medal rows start at position 6, so position 6 reads achvs[0], 7 reads achvs[1]
				// and 8 reads achvs[2]; getItemCount caps these rows at three.
				PassportData.Achv achv = data.medalList.achvs[position - 6];
				((ViewHolder_achieve_metal) holder).tv_metal.setText(achv.title);
				((ViewHolder_achieve_metal) holder).tv_achieve.setText(achv.desc);
				TornerexImageLoader.getInstance().display(achv.pic, ((ViewHolder_achieve_metal) holder).iv_metal);
				// Only the last row of the list hides its divider; because holders are reused, the
				// else branch restores it on every other medal row.
				if (position == getItemCount() - 1) {
					((ViewHolder_achieve_metal) holder).view_divider.setVisibility(View.GONE);
				} else {
					((ViewHolder_achieve_metal) holder).view_divider.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	public int getItemViewType(int pos) {
		// Positions 0–5 each have their own type, and every position from 6 up is a medal row of
		// type 6.
		return pos >= 6 ? 6 : pos;
	}

	@Override
	public int getItemCount() {
		// With no medals only rows 0–4 are shown, leaving out the achievement header at position
		// 5. Otherwise the count is six fixed rows plus min(medalCnt, 3) medal rows: medalCnt 2
		// gives 8, medalCnt 10 gives 9.
		int i = 3;
		if (data.medalCnt == 0) {
			i = 5;
		} else {
			// i is still 3 at this point, so this keeps the smaller of medalCnt and 3.
			i = data.medalCnt > 3 ? i : data.medalCnt;
			i += 6;
		}
		return i;
	}


	/**
	 * Introduction row holder: introduction text, follow and fans counts, user level and level
	 * guide, with their click targets.
	 */
	class ViewHolder_brief extends RecyclerView.ViewHolder {
		public TextView tv_user_introduction;
		public LinearLayout ll_fans;
		public LinearLayout ll_empty;
		public TextView tv_follow;
		public TextView tv_fans;
		public RelativeLayout rl_follow;
		public RelativeLayout rl_fans;
		public TextView tv_user_level;
		public TextView tv_user_level_guide;
		private View view_divider;

		public ViewHolder_brief(View itemView) {
			super(itemView);
			tv_user_introduction = (TextView) itemView.findViewById(R.id.tv_user_introduction);
			ll_fans = (LinearLayout) itemView.findViewById(R.id.ll_fans);
			ll_empty = (LinearLayout) itemView.findViewById(R.id.ll_empty);
			tv_follow = (TextView) itemView.findViewById(R.id.tv_follow);
			tv_fans = (TextView) itemView.findViewById(R.id.tv_fans);
			rl_follow = (RelativeLayout) itemView.findViewById(R.id.rl_follow);
			rl_fans = (RelativeLayout) itemView.findViewById(R.id.rl_fans);
			tv_user_level = (TextView) itemView.findViewById(R.id.tv_user_level);
			tv_user_level_guide = (TextView) itemView.findViewById(R.id.tv_user_level_guide);
			view_divider = itemView.findViewById(R.id.divider);
			tv_user_introduction.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only the profile owner can edit the introduction; taps by visitors do
					// nothing. Request code 1234 returns to the hosting activity.
					if (data.user.userid == AccountConfig.getUserIdForLong()) {
						Intent i = new Intent(context, ProfileChangeBasicInfoActivity.class);
						((TornerexBaseActivity) context).startActivityForResult(i, 1234);
					}
				}
			});
			rl_follow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Follow and fans open the same FollowActivity with the shown user's id; type
					// 0 here and 1 in the fans handler tell the two lists apart, both under
					// request code 1229.
					Intent i = new Intent(context, FollowActivity.class);
					i.putExtra("id", data.user.userid);
					i.putExtra("type", 0);
					((TornerexBaseActivity) context).startActivityForResult(i, 1229);
				}
			});
			rl_fans.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(context, FollowActivity.class);
					i.putExtra("id", data.user.userid);
					i.putExtra("type", 1);
					((TornerexBaseActivity) context).startActivityForResult(i, 1229);
				}
			});
			tv_user_level_guide.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens a web page through ModuleFactory instead of a native screen.
					ModuleFactory.getInstance().viewInBrowser(context, "http://www.tripapp.example/traveler");// H5
				}
			});
		}
	}

	class ViewHolder_trip extends RecyclerView.ViewHolder {
		public TextView tv_trip;

		public ViewHolder_trip(View itemView) {
			super(itemView);
			tv_trip = (TextView) itemView.findViewById(R.id.trip_cnt);
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The owner's own trips open MyTourListActivity for a result (1235); another
					// user's trips open UserTourListActivity with that user's id and no result.
					// Both branches log the same stat event.
					if (data.user.userid == AccountConfig.getUserIdForLong()) {
						UmengUtil.stat(context, "V420_UserProfile_MoreTrips");
						Intent intent = new Intent(context, MyTourListActivity.class);
						((TornerexBaseActivity) context).startActivityForResult(intent, 1235);
					} else {
						UmengUtil.stat(context, "V420_UserProfile_MoreTrips");
						Intent intent = new Intent(context, UserTourListActivity.class);
						intent.putExtra("userId", data.user.userid);
						context.startActivity(intent);
					}
				}
			});
		}
	}

	class ViewHolder_sticker extends RecyclerView.ViewHolder {
		public TextView tv_sticker;

		public ViewHolder_sticker(View itemView) {
			super(itemView);
			tv_sticker = (TextView) itemView.findViewById(R.id.post_cnt);
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UmengUtil.stat(context, "V420_UserProfile_MoreTips");
					// The intent comes from the sticker list presenter, built from the shown
					// user's id, and is started through a plain Activity cast with request code
					// 1252.
					Intent intent = StickerListPresenter_User.buildIntent(data.user.userid);
					((Activity) context).startActivityForResult(intent, 1252);
				}
			});
		}
	}

	class ViewHolder_thumbup extends RecyclerView.ViewHolder {
		public TextView tv_thumbup;

		public ViewHolder_thumbup(View itemView) {
			super(itemView);
			tv_thumbup = (TextView) itemView.findViewById(R.id.fav_cnt);
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UmengUtil.stat(context, "V420_UserProfile_FavouriteTab");
					// Favourites screen for the shown user, started with request code 1136.
					Intent intent = new Intent(context, FavourActivity.class);
					intent.putExtra("userId", data.user.userid);
					((TornerexBaseActivity) context).startActivityForResult(intent, 1136);
				}
			});
		}
	}

	/**
	 * Footprint row holder: one onClick serves the map and the visited and want-go sections, told
	 * apart by view id.
	 */
	class ViewHolder_footprint extends RecyclerView.ViewHolder implements View.OnClickListener {
		public TextView tv_wantgo_country;
		public TextView tv_wantgo_city;
		public TextView tv_visited_country;
		public TextView tv_visited_city;
		public ImageView iv_map;
		public RelativeLayout rl_visited;
		public RelativeLayout rl_wantgo;

		public ViewHolder_footprint(View itemView) {
			super(itemView);
			iv_map = (ImageView) itemView.findViewById(R.id.iv_map);
			tv_visited_country = (TextView) itemView.findViewById(R.id.tv_visited_country);
			tv_visited_city = (TextView) itemView.findViewById(R.id.tv_visited_city);
			tv_wantgo_country = (TextView) itemView.findViewById(R.id.tv_wantgo_country);
			tv_wantgo_city = (TextView) itemView.findViewById(R.id.tv_wantgo_city);
			rl_visited = (RelativeLayout) itemView.findViewById(R.id.rl_visited);
			rl_wantgo = (RelativeLayout) itemView.findViewById(R.id.rl_wantgo);

			iv_map.setOnClickListener(this);
			rl_visited.setOnClickListener(this);
			rl_wantgo.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			int vid = v.getId();
			switch (vid) {
				case R.id.iv_map:
					Intent intent = new Intent(context, AbcPinsMapActivity.class);
					// Pins reach AbcPinsMapActivity through a static setter rather than the
					// intent, so they are set before startActivity; the map bounds go as extras.
					// Without userMap only the user id is passed.
					if (data.userMap != null) {
						AbcPinsMapActivity.PinsManager.setUserMapPins(data.userMap.list);
						intent.putExtra("lat1", data.userMap.lat1);
						intent.putExtra("lng1", data.userMap.lng1);
						intent.putExtra("lat2", data.userMap.lat2);
						intent.putExtra("lng2", data.userMap.lng2);
					}
					intent.putExtra("userId", data.user.userid);
					context.startActivity(intent);
					break;
				case R.id.rl_visited:
					UmengUtil.stat(context, "V420_UesrProfile_VisitedSection");

					// Visited and want-go differ only in type, refer (208 vs 207) and request code
					// (1225 vs 1224). id1 carries the logged-in account's id as a string, not the
					// shown user's, and the context must be a TornerexMvpBaseActivity here.
					Intent intent2 = new Intent(context, WantgoActivity.class);
					intent2.putExtra("userId", data.user.userid);
					// 0想去的;1去过的
					intent2.putExtra("type", 1);
					intent2.putExtra("refer", 208);
					intent2.putExtra("id1", AccountConfig.getUserId() + "");
					intent2.putExtra("level", 0);

					((TornerexMvpBaseActivity) context).startActivityForResult(intent2, 1225);
					break;
				case R.id.rl_wantgo:
					UmengUtil.stat(context, "V420_UserProfile_WantGoSection");

					Intent intent1 = new Intent(context, WantgoActivity.class);
					intent1.putExtra("userId", data.user.userid);
					// 0想去的;1去过的
					intent1.putExtra("type", 0);
					intent1.putExtra("refer", 207);
					intent1.putExtra("id1", AccountConfig.getUserId() + "");
					intent1.putExtra("level", 0);

					((TornerexMvpBaseActivity) context).startActivityForResult(intent1, 1224);
					break;
				default:
					break;
			}
		}
	}

	class ViewHolder_achieve extends RecyclerView.ViewHolder {
		public TextView tv_achieve;
		public TextView profile_achieve;

		public ViewHolder_achieve(View itemView) {
			super(itemView);
			profile_achieve = (TextView) itemView.findViewById(R.id.profile_achieve);
			tv_achieve = (TextView) itemView.findViewById(R.id.achieve_cnt);
			// In the achievement header only the count label is clickable; it opens the medal view
			// for the shown user.
			tv_achieve.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ModuleFactory.getInstance().viewUserMedal(context, data.user.userid);
				}
			});
		}
	}

	class ViewHolder_achieve_metal extends RecyclerView.ViewHolder {
		public ImageView iv_metal;
		public TextView tv_metal;
		public TextView tv_achieve;
		public View view_divider;

		public ViewHolder_achieve_metal(View itemView) {
			super(itemView);
			iv_metal = (ImageView) itemView.findViewById(R.id.iv_metal);
			tv_metal = (TextView) itemView.findViewById(R.id.tv_metal);
			tv_achieve = (TextView) itemView.findViewById(R.id.tv_achieve);
			view_divider = itemView.findViewById(R.id.divider);

			// Tapping anywhere on a medal row opens the same medal view as the header's count
			// label.
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ModuleFactory.getInstance().viewUserMedal(context, data.user.userid);
				}
			});
		}
	}
}
