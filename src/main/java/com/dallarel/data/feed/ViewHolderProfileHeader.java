/*
 * Builds and drives the header of a profile screen: avatar, description, follow and fan counts,
 * follow and message buttons, a cover image with a blurred copy, and three tab strips above a
 * shared loading view. `getView` looks up every child view and must run before `setData`, the
 * `show*Tab` methods, `focusTab` or `updateNewsMessage`, because those use the fields it assigns.
 * `setData` then fills the views from a `ProfileData416` and registers this object as the click
 * handler. Clicks either open other activities or are passed to the `ProfileHeaderSwitchListener`,
 * which also receives the cover views once the blurred image is ready.
 */
package com.dallarel.data.feed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jrummy.apps.dialogs.EasyDialog;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.dallarel.activity.R;
import com.dallarel.app.NotificationDao;
import com.dallarel.app.model.profile.AccountAPI;
import com.dallarel.app.module.message.view.ChatMsgActivity;
import com.dallarel.app.module.message.view.MessageActivity;
import com.dallarel.app.module.profile.DataActivity;
import com.dallarel.app.module.profile.FollowActivity;
import com.dallarel.app.module.setting.UserCoverCandidatesActivity;
import com.dallarel.app.module.setting.profile.ProfileChangeBasicInfoActivity;
import com.dallarel.config.AccountConfig;
import com.dallarel.util.PicUrlUtil;
import com.dallarel.data.ProfileData416;
import com.dallarel.framework.activity.AndroidDallarelActivity;
import com.tornerex.lib.util.resource.ColorUtil;
import com.dallarel.util.UmengUtil;
import com.dallarel.util.debug.Dbg;
import com.dallarel.util.image.ImageLoader;
import com.dallarel.util.jni.JNIHelper;
import com.dallarel.widget.AvatarView;
import com.dallarel.widget.RoundNotificationView;
import com.dallarel.widget.V4LoadingView;
import com.tornerex.lib.util.imageloader.ImageLoaderConfigurationFactory;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;

import java.text.DecimalFormat;

public class ViewHolderProfileHeader extends ViewHolder implements View.OnClickListener{
	private Button btnSendMsg;
	private Button btnFollow;
	private Button btnCancelFollow;
	private Button btnMessage;
	private V4LoadingView llLoading;
	/**
	 * Receives follow and tab events and the loaded cover views; every use is null-checked, so the
	 * header works without one.
	 */
	ProfileHeaderSwitchListener listener;
	private View otherWrapper, badgeWrapper, cityWrapper;
	protected TextView txtUserDescription;
	protected TextView txtFollowCount;
	private RoundNotificationView rnNewsMsg;
	protected TextView txtFansCount;
	protected AvatarView avatar;
	private View divider0, divider1;
	private View llFav, llFeed, llMedal;
    private boolean isMyself;
    public ImageView profileBg;
    public ImageView profileBlurBg;
    ProfileData416 profileData;
    /**
     * Cover URL compared against in `downloadBg`; a download starts only when this is null or
     * differs from the new URL.
     */
    String oldCover;

    /**
     * Handed to the loading view only inside `getView`, so `setOnLoadingRetryListener` must be
     * called before `getView` to take effect.
     */
    V4LoadingView.ErrorPageCallback onLoadingRetryListener;
    private static final String Str_Empty_Trip = "暂无收藏";
    private static final String Str_Loading_Trip = "正在获取收藏...";
    private static final String Str_Empty_Feed = "暂无动态";
    private static final String Str_Loading_Feed = "正在获取动态...";
    private int oldCnt = 0;
	private Activity context;
	/**
	 * Inflates the header layout with no parent; the `isMyself` given here is replaced by whatever
	 * `setData` later receives.
	 */
	public ViewHolderProfileHeader(Activity context, boolean isMyself) {
		super(LayoutInflater.from(context).inflate(R.layout.v413_profile_header, null));
		this.context = context;
		this.isMyself = isMyself;
	}

	@Override
	protected void onDataChange(FeedData newData, FeedData oldData) {
	}


	/**
	 * Caches every child view in fields and tags the root with this holder; the loading view
	 * starts hidden until a `show*Tab` call changes its state.
	 */
	@Override
	public View getView() {
		View view = super.getView();
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.bottom_container);
		
		llFeed = view.findViewById(R.id.feed_container);
		llFav= view.findViewById(R.id.trip_container);
		llMedal = view.findViewById(R.id.fav_container);
		divider0 = view.findViewById(R.id.profile_d0);
		divider1 = view.findViewById(R.id.profile_d1);
		
		profileBg = (ImageView)view.findViewById(R.id.profile_bg);
		profileBlurBg = (ImageView)view.findViewById(R.id.profile_bg_blur);
		
		txtUserDescription = (TextView)view.findViewById(R.id.user_desc);
		txtFollowCount = (TextView)view.findViewById(R.id.v413_ph_tv_following_cnt);
		txtFansCount = (TextView)view.findViewById(R.id.v413_ph_tv_fan_cnt);

		avatar = (AvatarView)view.findViewById(R.id.profile_avatar);
		btnSendMsg = (Button)view.findViewById(R.id.btn_send_msg);

		cityWrapper = view.findViewById(R.id.city_wrapper);

		badgeWrapper = view.findViewById(R.id.badge_wrapper);

		otherWrapper = view.findViewById(R.id.button_group_other);
		btnFollow = (Button)view.findViewById(R.id.follow_btn);
		btnCancelFollow = (Button)view.findViewById(R.id.cancel_follow_btn);

		btnMessage = (Button)view.findViewById(R.id.btn_msg);

		llLoading = (V4LoadingView)view.findViewById(R.id.v413_ph_ll_loading);
		rnNewsMsg = (RoundNotificationView)view.findViewById(R.id.new_msg);
		
		Log.d("ViewHolderProfileHeader", "listener: "+onLoadingRetryListener);
		llLoading.setCallback(onLoadingRetryListener);
		llLoading.setVisibility(View.GONE);
		
		view.setTag(this);
		return view;
	}

	/**
	 * 
	 * @param state 1:正在加载，2:加载成功但为空，3:加载成功，4:加载失败
	 */
	public void showFeedTab(int state) {
		Dbg.log(Dbg.SCOPE.TEST, "ViewHolderProfileHeader showFeedTab "+state);
		// A state outside 1–4 matches no case and leaves the loading view as it was.
		switch(state) {
		case 1: llLoading.loading(); break;
		case 2: llLoading.showEmptyView(0, Str_Empty_Feed); break;
		case 3: llLoading.ok();break;
		case 4: llLoading.error(); break;
		}
	}
	
	/**
	 * 
	 * @param state 1:正在加载，2:加载成功但为空，3:加载成功
	 */
	public void showFavTab(int state, int cnt) {
		Dbg.log(Dbg.SCOPE.TEST, "ViewHolderProfileHeader showTripTab "+state+","+isMyself);
		// Only states 1–3 are handled; any other value changes nothing, and `cnt` is not read.
		switch(state) {
		case 1: llLoading.loading(); break;
		case 2: llLoading.showEmptyView(0, Str_Empty_Trip); break;
		case 3: llLoading.ok(); break;
		}
	}
	
	/**
	 * Both parameterless tab methods just put the loading view into its loaded state.
	 */
	public void showAchvTab() {
		llLoading.ok();
	}
	public void showFavTab() {
		llLoading.ok();
	}
	
	/**
	 * Tab 0 highlights the feed strip, tab 1 the `trip_container` strip, and any other value the
	 * `fav_container` strip; divider0 shows only for tab 1 and divider1 only for the last case.
	 */
	public void focusTab(int tab){
		if(tab == 0){
			focus(llFeed);
			unfocus(llMedal);
			unfocus(llFav);
			divider0.setVisibility(View.INVISIBLE);
			divider1.setVisibility(View.INVISIBLE);
		}else if(tab == 1){
			focus(llFav);
			unfocus(llFeed);
			unfocus(llMedal);
			divider0.setVisibility(View.VISIBLE);
			divider1.setVisibility(View.INVISIBLE);
		}else{
			focus(llMedal);
			unfocus(llFeed);
			unfocus(llFav);
			divider0.setVisibility(View.INVISIBLE);
			divider1.setVisibility(View.VISIBLE);
		}
	}

	private void focusFeed(View view){
		
	}
	
	/**
	 * Re-runnable: each call re-focuses the tab and resets button visibility from the new data;
	 * with null data only the tab highlight and tab click handlers are set.
	 */
	public void setData(ProfileData416 profileData, ImageLoader imageLoader, int cur,
            boolean isMyself, int cnt) {
		this.profileData = profileData;
		this.isMyself = isMyself;
		focusTab(cur);
		llFeed.setOnClickListener(this);
		llFav.setOnClickListener(this);
		llMedal.setOnClickListener(this);
		// Click handlers for the avatar, description, buttons and wrappers are registered only
		// here, so `onClick` can read `profileData` for those views.
		if(profileData != null) {
			avatar.setAvatarForUpload(profileData.user);
			txtUserDescription.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			txtUserDescription.setText(profileData.readme!=null ? profileData.readme.trim() : "");

			txtFollowCount.setText(getNumberFormat(profileData.followCnt));
			txtFansCount.setText(getNumberFormat(profileData.fansCnt));

			avatar.setOnClickListener(this);
			txtUserDescription.setOnClickListener(this);
			btnSendMsg.setOnClickListener(this);
			cityWrapper.setOnClickListener(this);
			badgeWrapper.setOnClickListener(this);
			btnFollow.setOnClickListener(this);
			btnCancelFollow.setOnClickListener(this);
			btnMessage.setOnClickListener(this);
			profileBlurBg.setOnClickListener(this);
			// followStatus 1 or 3 shows the unfollow and private-message buttons; 4 hides all
			// three; any other value shows follow and private message.
			if(profileData.user.followStatus == 1 || profileData.user.followStatus == 3) {
				btnFollow.setVisibility(View.INVISIBLE);
				btnSendMsg.setVisibility(View.VISIBLE);
				btnCancelFollow.setVisibility(View.VISIBLE);
			}else if(profileData.user.followStatus == 4){
				btnFollow.setVisibility(View.INVISIBLE);
				btnCancelFollow.setVisibility(View.INVISIBLE);
				btnSendMsg.setVisibility(View.INVISIBLE);
			}else {
				btnFollow.setVisibility(View.VISIBLE);
				btnSendMsg.setVisibility(View.VISIBLE);
				btnCancelFollow.setVisibility(View.INVISIBLE);
			}
			
			downloadBg(profileData);
			// The current account's own profile gets an edit hint and the message-centre button
			// even if `isMyself` is false, by comparing user ids.
			if(isMyself || profileData.user.userid == AccountConfig.getUserIdForLong()){
				txtUserDescription.setHint("点击添加简介");
				showMessageButton();
			}else{
				if(profileData.user.followStatus == 4){
					showMessageButton();
				}else{
					hideMessageButton();
				}
			}
		}
	}

	/**
	 * 超过万位就用k
	 */
	private String getNumberFormat(int num){
		String ret;
		// Counts from 10000 up are shown in thousands with one decimal, e.g. 12345 becomes 12.345
		// and prints as "12.3k"; 9999 prints as "9999".
		if(num >= 10000){
			DecimalFormat df = new DecimalFormat("###.0");
			ret = df.format(num / 1000f)+"k";
		}else{
			ret = String.valueOf(num);
		}
		return ret;
	}
	
	/**
	 * Showing the message-centre button also removes the other-user button group from the layout.
	 */
	public void showMessageButton(){
		btnMessage.setVisibility(View.VISIBLE);
		otherWrapper.setVisibility(View.GONE);
	}
	
	public void hideMessageButton(){
		btnMessage.setVisibility(View.GONE);
	}

	public void updateNewsFans(int newFansCount) {
	}


	public void updateNewsMessage(int newMsgCount) {
		// Zero clears and removes the badge; any count above 99 reads "99+", and any other nonzero
		// count is shown as its decimal string.
		if(newMsgCount != 0){
			String msg;
			if(newMsgCount > 99){
				msg = "99+";
			}else{
				msg = String.valueOf(newMsgCount);
			}
			rnNewsMsg.setText(msg);
			rnNewsMsg.setVisibility(View.VISIBLE);
		}else{
			rnNewsMsg.setText("");
			rnNewsMsg.setVisibility(View.GONE);
		}
	}

	public void setUpSwitchListener(ProfileHeaderSwitchListener listener){
		this.listener = listener;
	}
	
	public void setOnLoadingRetryListener(V4LoadingView.ErrorPageCallback listener){
		onLoadingRetryListener = listener;
	}
	
	
	private void focus(View view){
		// Highlighted strips get the yellow background colour; null views are skipped.
		if(view != null)view.setBackgroundColor(ColorUtil.getColor(R.color.yellow_background));
	}
	private void unfocus(View view){
		// Unfocused strips get white at 0xCC alpha, about 80% opaque.
		if(view != null)view.setBackgroundColor(0xCCFFFFFF);
	}
	@Override
	public void onClick(View v) {
		// Each case reads `isMyself` at click time, so the latest `setData` decides whether a
		// click edits or only views.
		switch(v.getId()) {
		// Only the user's own profile opens the cover chooser. The result comes back to the
		// hosting activity under request code 1230, and `context` must be an
		// `AndroidDallarelActivity` or the cast throws.
		case R.id.profile_bg_blur:
			if(isMyself) {
				Intent intent = new Intent(context, UserCoverCandidatesActivity.class);
				((AndroidDallarelActivity)context).startActivityForResult(intent,
						1230);
			}
			break;
		case R.id.profile_avatar:
			// On the own profile a two-item dialog offers editing (index 0) or viewing (index 1);
			// the viewer is filled from the account's own profile data rather than `profileData`.
			if(isMyself) {
				String[] choices = { "修改头像", "查看头像"};
				EasyDialog.Builder builder = new EasyDialog.Builder(context);
				builder.setTitle("头像");
				builder.setItems(choices, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						switch(which){
						case 0:
							inovkeEditProfile();
							break;
						case 1:
							Intent i = new Intent(context, DataActivity.class);
							i.putExtra("desc", AccountAPI.getProfileData().readme);
							i.putExtra("nick", AccountAPI.getProfileData().user.nickname);
							i.putExtra("url",  PicUrlUtil.getAvatarUpload(
									AccountAPI.getProfileData().user.picdomain, 
									AccountAPI.getProfileData().user.avatar));
							context.startActivity(i);
							break;
						}
					}
				});
				builder.create().show();
				break;
			}
			// other users' avatars fall through to the description handler
		case R.id.user_desc:
			// For other users this opens the viewer with their description, nickname and avatar
			// URL built from `picdomain` and `avatar`.
			if(isMyself) {
				inovkeEditProfile();
				
			} else {
				Intent i = new Intent(context, DataActivity.class);
				i.putExtra("desc", profileData.readme);
				i.putExtra("nick", profileData.user.nickname);
				i.putExtra("url",  PicUrlUtil.getAvatarUpload(
						profileData.user.picdomain, profileData.user.avatar));
				context.startActivity(i);
			}
			break;
		// Both wrappers open `FollowActivity` for the shown user, with type 0 here and type 1 for
		// the badge wrapper.
		case R.id.city_wrapper:
			Intent i = new Intent(context, FollowActivity.class);
			i.putExtra("id", profileData.user.userid);
			i.putExtra("type", 0);
			context.startActivity(i);
			break;
		case R.id.badge_wrapper:
			Intent i1 = new Intent(context, FollowActivity.class);
			i1.putExtra("id", profileData.user.userid);
			i1.putExtra("type", 1);
			context.startActivity(i1);
			break;
		case R.id.btn_send_msg :{
			UmengUtil.stat(context, "V420_UserProfile_PrivateMsgClicked");
			Intent intent = new Intent(context, ChatMsgActivity.class);
			intent.putExtra("username", profileData.user.nickname);
			intent.putExtra("userid", profileData.user.userid);
			context.startActivity(intent);
		}
		break;
		// Following is delegated entirely to the listener; with no listener the click only records
		// the statistic.
		case R.id.follow_btn:{
			UmengUtil.stat(context, "V420_UserProfile_FollowClicked");
			if(listener != null){
				listener.follow(profileData.user.userid, true);
			}
		}
		break;
		case R.id.cancel_follow_btn:{
			// Unfollowing needs a confirmation: choosing the single item calls `follow(userid,
			// false)`, while the negative button's handler does nothing.
			EasyDialog.Builder builder = new EasyDialog.Builder(context);
			builder.setItems(new String[]{"取消关注"}, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(listener != null){
						listener.follow(profileData.user.userid, false);
					}
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			});
			builder.create().show();
		}
		break;
		case R.id.btn_msg :{
			UmengUtil.stat(context, "ProfileMsgCenterClicked");
			// Later checks override earlier ones, so the priority is new messages (page 0) over
			// notifications (1) over likes (2); with likes and notifications both nonzero, page 1
			// opens.
			int page = 0;
			if (NotificationDao.getInstance().getNewLike() != 0) {
				page = 2;
			}
			if (NotificationDao.getInstance().getNewNotify() != 0) {
				page = 1;
			}
			if (NotificationDao.getInstance().getNewMsg() != 0) {
				page = 0;
			}
			// Opened for a result under request code 1227, which needs `context` to be an
			// `AndroidDallarelActivity`.
			Intent intent =  new Intent(context, MessageActivity.class);
			intent.putExtra("page", page);
			intent.putExtra("from", "MyProfileWrapper");
			((AndroidDallarelActivity) context).startActivityForResult(intent, 1227);
		}
		break;
		// The three tab clicks update only the highlights and notify the listener; unlike
		// `focusTab`, they leave the dividers as they were.
		case R.id.fav_container:
			UmengUtil.stat(context, "MyProfileAchievementTabClicked");
			if(listener != null){
				listener.onFavClicked();
			}
			focus(llMedal);
			unfocus(llFeed);
			unfocus(llFav);
			break;
		case R.id.feed_container:
			UmengUtil.stat(context, "MyProfileFeedTabClicked");
			if(listener != null){
				listener.onFeedClicked();
			}
			focus(llFeed);
			unfocus(llMedal);
			unfocus(llFav);
			break;
		case R.id.trip_container:
			UmengUtil.stat(context, "MyProfileTripTabClicked");
			if(listener != null){
				listener.onTourClicked();
			}
			focus(llFav);
			unfocus(llFeed);
			unfocus(llMedal);
			break;
		}
	}
	
	/**
	 * Opens the basic-info editor for a result under request code 1234, with the same cast
	 * requirement on `context`.
	 */
	private void inovkeEditProfile() {
		Intent i = new Intent(context, ProfileChangeBasicInfoActivity.class);
		((AndroidDallarelActivity)context).startActivityForResult(i, 1234);
	}
	
	/**
	 * Builds the cover URL from the profile's `picdomain` and `coverpic`, loads it with the
	 * `bg_profile` drawable as the cover image option, and fills the cover views once it succeeds.
	 */
	private void downloadBg(ProfileData416 profileData) {
		String bgUrl = PicUrlUtil.getProfileBg(profileData.picdomain, profileData.coverpic);
		if (oldCover == null || !oldCover.equals(bgUrl)) {
			TornerexImageLoader.getInstance().loadImage(
					bgUrl, 
					ImageLoaderConfigurationFactory.getInstance().createCoverDisplayImageOptions(R.drawable.bg_profile, Bitmap.Config.ARGB_8888), 
					new ImageLoadingListener(){

						@Override
						public void onLoadingStarted(String imageUri, View view) {
							
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							
						}

						@Override
						public void onLoadingComplete(String imageUri, View view,
								final Bitmap loadedImage) {
							// The blur runs off the UI thread with radius 20 (the `execute`
							// argument), and `onPostExecute` sets both image views on the UI
							// thread; the failed, started and cancelled callbacks do nothing.
							new AsyncTask<Integer, Integer, Bitmap>() {

								@Override
								protected Bitmap doInBackground(Integer... params) {
									int blurRadius = params[0];
									// Draws the loaded image into a new ARGB_8888 bitmap of the
									// same size, then passes the original, this copy and the
									// radius to `JNIHelper.blurHelper`.
									Bitmap blurredBitmap = Bitmap.createBitmap(loadedImage.getWidth(), loadedImage.getHeight(), Bitmap.Config.ARGB_8888);
									Canvas canvas = new Canvas(blurredBitmap);
									canvas.drawBitmap(loadedImage, new Matrix(), new Paint());
									JNIHelper.blurHelper(loadedImage, blurredBitmap, blurRadius);
									return blurredBitmap;
								}
								
								@Override
								protected void onPostExecute(Bitmap result) {
									profileBg.setImageBitmap(loadedImage);
									profileBlurBg.setImageBitmap(result);
									if(listener != null) {
										listener.onImageLoaded(profileBg, profileBlurBg);
									}
								}
								
							}.execute(20);
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
							
						}});
		}
	}

	/**
	 * Implemented by the host screen: `follow` carries the target user id and whether to follow,
	 * the three tab callbacks match the tab strips, and `onImageLoaded` passes both cover views
	 * once they are filled.
	 */
	public interface ProfileHeaderSwitchListener{
		public void follow(long userid, boolean doFollow);
		public void onFavClicked();
		public void onFeedClicked();
		public void onTourClicked();
		public void onImageLoaded(ImageView profileBg, ImageView profileBlurBg);
	}
}
