/*
 * Fills a profile's achievement, points, traveller badge, country flag and map views from a
 * ProfileData416, and turns taps on them into screen launches or browser pages. The constructor
 * looks up every view once. setData writes the values, rebuilds the medal strip and both flag
 * grids, and only then registers this object as click listener, so nothing responds to taps before
 * the first setData. The visited and want-to-go grids always get the same number of rows, at most
 * two.
 */
package com.dallarel.data.feed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.ModuleFactory;
import com.dallarel.app.module.profile.AbcPinsMapActivity;
import com.dallarel.app.module.profile.wantgo.WantgoActivity;
import com.dallarel.config.AccountConfig;
import com.dallarel.app.URLConstant;
import com.dallarel.data.ClickReferData;
import com.dallarel.data.ProfileData416;
import com.dallarel.data.passport.PassportData;
import com.dallarel.framework.activity.AndroidDallarelActivity;
import com.dallarel.util.UmengUtil;
import com.dallarel.util.api.APIUtil;
import com.dallarel.util.device.DeviceConfig;
import com.dallarel.widget.AvatarView;
import com.dallarel.widget.BaseTextView;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;

/**
 * Binds the achievement, points, visited and want-to-go parts of a profile. Call setData before
 * any click is handled, because onClick reads data and context, and context must be an
 * AndroidDallarelActivity for the casts.
 */
public class ViewHolderForAchvPart implements OnClickListener {

	/**
	 * Medal icons built by the last setData; the array is sized to how many icons fit across the
	 * row, and only as many as there are achievements, up to that fit, are filled.
	 */
	private ImageView[] medalImages;

	private Context context;
	private ProfileData416 data;

	/**
	 * Gates the points tap: only when true does it open the points page.
	 */
	private boolean isMyself = false;

	private BaseTextView tvAchvCnt;
	private BaseTextView tvAchvTitle;
	private TextView tvPointsCnt;
	private TextView tvBeenCountryCnt;
	private TextView tvBeenCityCnt;
	private TextView tvWantgoCountryCnt;
	private TextView tvWantgoCityCnt;
	private LinearLayout llBeenFlag;
	private LinearLayout llWantgoFlag;
	private LinearLayout llAchv; //成就
	private View llPoints;
	private LinearLayout llMedal;
	private LinearLayout llVisied; //footmark
	private LinearLayout llWantgo; // Wantgo
	private LinearLayout llTravller; // travller
	
	private TextView tvUserRole;
	private ImageView ivUserRole;

	private ImageView ivMap;
	
	// 想去，去过国家城市点击
	private RelativeLayout rlWantgoCountry;
	private RelativeLayout rlWantgoCity;
	private RelativeLayout rlVisitedCountry;
	private RelativeLayout rlVisitedCity;
	
	/**
	 * Spacers shown or hidden together with the traveller row by setLLTravell.
	 */
	private View emptyAchv;
	private View emptyAchv1;

	/**
	 * Copied from data.user in setData and used when the medal screen is opened.
	 */
	private long userid;

	/**
	 * Finds every view under root once; each cast needs the layout to use the matching view type,
	 * or a ClassCastException is thrown.
	 */
	public ViewHolderForAchvPart(View root) {

		tvAchvCnt = (BaseTextView) root.findViewById(R.id.profile_tv_achv);
		tvAchvTitle = (BaseTextView) root.findViewById(R.id.profile_tv_achv_title);
		tvPointsCnt = (TextView) root.findViewById(R.id.profile_tv_points);
		tvBeenCountryCnt = (TextView) root
				.findViewById(R.id.profile_tv_beento_country);
		tvBeenCityCnt = (TextView) root
				.findViewById(R.id.profile_tv_beento_city);
		tvWantgoCountryCnt = (TextView) root
				.findViewById(R.id.profile_tv_wantgo_country);
		tvWantgoCityCnt = (TextView) root
				.findViewById(R.id.profile_tv_wantgo_city);
		llBeenFlag = (LinearLayout) root
				.findViewById(R.id.profile_ll_beento_flag);
		llWantgoFlag = (LinearLayout) root
				.findViewById(R.id.profile_ll_wantgo_flag);
		llAchv = (LinearLayout) root.findViewById(R.id.profile_ll_achv);
		llPoints = root.findViewById(R.id.profile_ll_points);
		llMedal = (LinearLayout) root.findViewById(R.id.profile_ll_achv_ivs);
		llVisied = (LinearLayout) root.findViewById(R.id.profile_ll_visited);
		llWantgo = (LinearLayout) root.findViewById(R.id.profile_ll_wantgo);
		llTravller = (LinearLayout) root.findViewById(R.id.profile_ll_travller);
		
		tvUserRole = (TextView) root.findViewById(R.id.profile_tv_travller);
		ivUserRole = (ImageView) root.findViewById(R.id.profile_iv_travller);

		ivMap = (ImageView) root.findViewById(R.id.profile_map);
		
		rlWantgoCountry = (RelativeLayout) root.findViewById(R.id.rl_wantgo_country);
		rlWantgoCity = (RelativeLayout) root.findViewById(R.id.rl_wantgo_city);
		rlVisitedCountry = (RelativeLayout) root.findViewById(R.id.rl_visited_country);
		rlVisitedCity = (RelativeLayout) root.findViewById(R.id.rl_visited_city);
		
		emptyAchv = root.findViewById(R.id.view_achv_empty);
		emptyAchv1 = root.findViewById(R.id.view_achv_empty1);
	}

	/**
	 * Rebinds every part from data; each container built from a list is cleared first, so a second
	 * call replaces its children instead of adding to them.
	 */
	@SuppressLint("NewApi")
	public void setData(ProfileData416 data, Context context, boolean isMyself) {
		this.data = data;
		this.context = context;
		this.isMyself = isMyself;

		tvAchvCnt.setText(String.valueOf(data.medalCnt));
		tvPointsCnt.setText(String.valueOf(data.points));

		userid = data.user.userid;

		// A non-null role string means the user has a badge, so its text and badge icon are shown.
		String roleStr = AvatarView.isTravller(data.user.badge);
		if(roleStr != null) {
			tvUserRole.setText(roleStr);
			//徽标提示文案
			if(data.user.badge == 2 && userid == AccountConfig.getUserIdForLong()){
				SpannableString spannableString = new SpannableString("\n升级为旅型家？");
				spannableString.setSpan(new RelativeSizeSpan(0.8f), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				tvUserRole.append(spannableString);
			}

			ivUserRole.setVisibility(View.VISIBLE);
			ivUserRole.setImageResource(getBadgeResId(data.user.badge));
			setLLTravell(llTravller,0);
		} else {
			ivUserRole.setVisibility(View.GONE);
			// Without a badge, a profile matching AccountConfig's user id gets a how-to prompt and
			// keeps the row; any other profile gets the row and both spacers hidden.
			if(data.user.userid == AccountConfig.getUserIdForLong()) {
				tvUserRole.setText("如何成为旅型家？");
				setLLTravell(llTravller,1);
			} else{
				setLLTravell(llTravller,2);
			}
		}

		if(data.medalList != null){
			// Fits medals into the screen width left after 48dp and 16dp of fixed space and the
			// title and count widths, at 40dp per icon (32dp plus an 8dp left margin). Example at
			// 1px per dp: 360 − 48 − 60 − 20 − 16 = 216, and 216 / 40 = 5 icons.
			int viewWidth = DeviceConfig.getScreenWidth() - DeviceConfig.getPxByDp(48) - (int)tvAchvTitle.getViewWidth() - (int)tvAchvCnt.getViewWidth();
			viewWidth -= DeviceConfig.getPxByDp(16);
			int maxFlagCnt = viewWidth/DeviceConfig.getPxByDp(40);

			llMedal.removeAllViews();
			PassportData.Achv[] achvs = data.medalList.achvs;
			// Only the first achievements, up to that fit, are shown; a null array shows none.
			int i = achvs == null ? 0 : achvs.length;
			if(i > maxFlagCnt){
				i = maxFlagCnt;
			}
			medalImages = new ImageView[maxFlagCnt];
			for(int index=0;index<i;index++){
				medalImages[index] = new ImageView(context);
				LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(DeviceConfig.getPxByDp(32), DeviceConfig.getPxByDp(32));
				layout.setMargins(DeviceConfig.getPxByDp(8), 0, 0, 0);
				layout.gravity = Gravity.CENTER_VERTICAL;
				medalImages[index].setLayoutParams(layout);
				String url = achvs[index].pic;
				TornerexImageLoader loader = TornerexImageLoader.getInstance();
				loader.display(url, medalImages[index]);
				llMedal.addView(medalImages[index]);
			}
		}
		int i,j;
		// Each flag grid has at most maxLen rows of flagCnt cells, and each cell is size pixels
		// square.
		int maxLen = 2;
		int flagCnt = APIUtil.getFlagCntForWantgoPartInProfile();
		int size = DeviceConfig.getPxByDp(36);

		tvBeenCountryCnt.setText(String.valueOf(data.visitedCountryCnt));
		tvBeenCityCnt.setText(String.valueOf(data.visitedCityCnt));
		tvWantgoCountryCnt.setText(String.valueOf(data.wantgoCountryCnt));
		tvWantgoCityCnt.setText(String.valueOf(data.wantgoCityCnt));

		// Rows needed is the list length divided by flagCnt, rounded up and capped at maxLen.
		// Example with flagCnt 6: 8 want-to-go flags need 2 rows and 3 visited flags need 1, so
		// both grids use 2.
		int len = (data.wantgoCountryList == null ? 0 : data.wantgoCountryList.length);
		int lines = len/flagCnt;
		if(len%flagCnt > 0){lines++;}
		if(lines > maxLen){
			lines = maxLen;
		}
		int len1 = (data.visitedCountryList == null ? 0 : data.visitedCountryList.length);
		int lines1 = len1/flagCnt;
		if(len1%flagCnt > 0){lines1++;}
		if(lines1 > maxLen){
			lines1 = maxLen;
		}
		lines = lines1 > lines ? lines1 : lines;	//lines值从想去和去过里取多的那个
		// Both grids are hidden only when both lists are empty; otherwise both are shown, and a
		// grid with an empty list shows only blank cells.
		if(lines==0) {
			llWantgoFlag.setVisibility(View.GONE);
			llBeenFlag.setVisibility(View.GONE);
		} else {
			llWantgoFlag.setVisibility(View.VISIBLE);
			llBeenFlag.setVisibility(View.VISIBLE);
		}
		llWantgoFlag.removeAllViews();
		for(i=0;i<lines;i++){
			LinearLayout llTmp = new LinearLayout(context);
			llTmp.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(size, size);
			layout.setMargins(DeviceConfig.getPxByDp(8), 0, DeviceConfig.getPxByDp(8), DeviceConfig.getPxByDp(4));
			layout.gravity = Gravity.CENTER_VERTICAL;
			// Row i covers list indices beginI to beginI + flagCnt − 1. Indices past the end of
			// the list still get an empty ImageView, so every row keeps flagCnt cells, and with
			// the two-row cap no flag past index 2*flagCnt − 1 is shown.
			int beginI = i*flagCnt;
			for(j=beginI;j<beginI+flagCnt;j++){
				ImageView iv = new ImageView(context);
				iv.setLayoutParams(layout);
				if(j < len){
					// The flag image address is built from the country id.
					String url = "http://img.travelapp.example/demo27/img/country/94/" + data.wantgoCountryList[j].countryid + ".png";
					TornerexImageLoader loader = TornerexImageLoader.getInstance();
					loader.display(url, iv);
				}
				llTmp.addView(iv);
			}
			llWantgoFlag.addView(llTmp);		//添加一行
		}
		// Same layout as the want-to-go grid, filled from the visited list up to len1 and using
		// the shared row count.
		llBeenFlag.removeAllViews();
		for(i=0;i<lines;i++){
			LinearLayout llTmp = new LinearLayout(context);
			llTmp.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
			layoutParams.setMargins(DeviceConfig.getPxByDp(8), 0, DeviceConfig.getPxByDp(8), DeviceConfig.getPxByDp(4));
			layoutParams.gravity = Gravity.CENTER_VERTICAL;
			int beginI = i*flagCnt;
			for(j=beginI;j<beginI+flagCnt;j++){
				ImageView iv = new ImageView(context);
				iv.setLayoutParams(layoutParams);
				if(j < len1){
					String url = "http://img.travelapp.example/demo27/img/country/94/" + data.visitedCountryList[j].countryid + ".png";
					TornerexImageLoader loader = TornerexImageLoader.getInstance();
					loader.display(url, iv);
				}
				llTmp.addView(iv);
			}
			llBeenFlag.addView(llTmp);
		}

		// The map image is loaded only when both the map data and its URL are present; otherwise
		// ivMap keeps what it already showed.
		if(data.userMap != null) {
			String url = data.userMap.getMapUrl();
            if(url != null) {
                TornerexImageLoader loader = TornerexImageLoader.getInstance();
                loader.display(url, ivMap);
            }
		}

		// Registered after binding; setOnClickListener replaces any earlier listener, so repeated
		// setData calls do not stack handlers.
		tvPointsCnt.setOnClickListener(this);
		llPoints.setOnClickListener(this);
		llAchv.setOnClickListener(this);
		llMedal.setOnClickListener(this);
		llVisied.setOnClickListener(this);
		llWantgo.setOnClickListener(this);
		llTravller.setOnClickListener(this);
		ivMap.setOnClickListener(this);
		
		rlWantgoCountry.setOnClickListener(this);
		rlWantgoCity.setOnClickListener(this);
		rlVisitedCountry.setOnClickListener(this);
		rlVisitedCity.setOnClickListener(this);
	}

	// 徽章等级
	private int getBadgeResId(int badge){
		return AvatarView.getResForUserBadge(badge, 48);
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the tapped view's id; a container and the view inside it share a case, so
		// tapping either one opens the same screen.
		switch (v.getId()) {
		case R.id.profile_ll_achv:
		case R.id.profile_ll_achv_ivs:
			//查看用户的成就
			ModuleFactory.getInstance().viewUserMedal(
					(AndroidDallarelActivity) context, userid);
			break;
		case R.id.profile_ll_points:
		case R.id.profile_tv_points:
			// On another user's profile the tap does nothing: no stat is logged and nothing opens.
			if(isMyself) {
				UmengUtil.stat(context, "V420_UserProfile_BadgePoints");
				String url = URLConstant.URL_POINTS;
				ModuleFactory.getInstance().viewInBrowser(
						(AndroidDallarelActivity) context, url);
			}
			break;
		// The section opens WantgoActivity with type 1 for visited places; its result returns to
		// the host activity under request code 1225.
		case R.id.profile_ll_visited:

			//查看去过足迹
			UmengUtil.stat(context,"V420_UesrProfile_VisitedSection");
			Intent intent = new Intent(context, WantgoActivity.class);
			intent.putExtra("userId", data.user.userid);
			intent.putExtra("type",1);
			intent.putExtra("refer", ClickReferData.CLICK_DEST_PROFILE_BEEN);
			intent.putExtra("id1", AccountConfig.getUserId()+"");
			((AndroidDallarelActivity) context).startActivityForResult(intent, 1225);
			break;
		// The country and city tiles open the same screen as their section and also pass level 0.
		case R.id.rl_visited_country:
		case R.id.rl_visited_city:
			UmengUtil.stat(context,"V420_UesrProfile_VisitedSection");
			intent = new Intent(context, WantgoActivity.class);
			intent.putExtra("userId", data.user.userid);
			intent.putExtra("type",1);
			intent.putExtra("refer", ClickReferData.CLICK_DEST_PROFILE_BEEN);
			intent.putExtra("id1", AccountConfig.getUserId()+"");
			intent.putExtra("level", 0);
			((AndroidDallarelActivity) context).startActivityForResult(intent, 1225);
			break;
		case R.id.profile_ll_wantgo:	//查看想去列表
			UmengUtil.stat(context,"V420_UserProfile_WantGoSection");
			// type 0 and request code 1224 set want-to-go apart from visited, both in the screen
			// and in the returned result.
			intent = new Intent(context, WantgoActivity.class);
			intent.putExtra("userId", data.user.userid);
			intent.putExtra("type",0);
			intent.putExtra("refer", ClickReferData.CLICK_DEST_PROFILE_WISH);
			intent.putExtra("id1", AccountConfig.getUserId()+"");
			((AndroidDallarelActivity) context).startActivityForResult(intent, 1224);
			break;
		case R.id.rl_wantgo_country:
		case R.id.rl_wantgo_city:
			UmengUtil.stat(context,"V420_UserProfile_WantGoSection");
			intent = new Intent(context, WantgoActivity.class);
			intent.putExtra("userId", data.user.userid);
			intent.putExtra("type",0);
			intent.putExtra("refer", ClickReferData.CLICK_DEST_PROFILE_WISH);
			intent.putExtra("id1", AccountConfig.getUserId()+"");
			intent.putExtra("level", 0);
			((AndroidDallarelActivity) context).startActivityForResult(intent, 1224);
			break;

		case R.id.profile_map:
			//查看地图
			intent = new Intent(context, AbcPinsMapActivity.class);
			// Pins are handed over through the static PinsManager before launch, and the map
			// bounds go as extras; without map data the screen gets only the user id.
			if(data.userMap != null){
				AbcPinsMapActivity.PinsManager.setUserMapPins(data.userMap.list);
				intent.putExtra("lat1", data.userMap.lat1);
				intent.putExtra("lng1", data.userMap.lng1);
				intent.putExtra("lat2", data.userMap.lat2);
				intent.putExtra("lng2", data.userMap.lng2);
			}
			intent.putExtra("userId",data.user.userid);
			// Started without asking for a result, unlike the section screens.
			context.startActivity(intent);
			break;

		case R.id.profile_ll_travller:
			//查看旅行家徽章
			String url = "http://www.travelapp.example/app/medals";
			ModuleFactory.getInstance().viewInBrowser(
					(AndroidDallarelActivity) context, url);
			break;
		default:
			break;
		}
	}
	
	/**
	 * States 0 and 1 behave the same and show the row; any other value hides the row and both
	 * spacers. The spacers are first set back to visible, so a later call with 0 or 1 undoes an
	 * earlier hide.
	 */
	private void setLLTravell(LinearLayout view,int state){
		emptyAchv.setVisibility(View.VISIBLE);
		emptyAchv1.setVisibility(View.VISIBLE);		
		if(state == 0){	
			// 显示
			view.setVisibility(View.VISIBLE);
		}else if (state == 1){
			// 显示
			view.setVisibility(View.VISIBLE);
			
		}else{
			// 不显示
			emptyAchv.setVisibility(View.GONE);
			emptyAchv1.setVisibility(View.GONE);
			view.setVisibility(View.GONE);
		}
	}

}
