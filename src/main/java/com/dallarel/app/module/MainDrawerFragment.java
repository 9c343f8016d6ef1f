/*
 * Shows the navigation drawer: a header with avatar, cover and name, a check-in button, menu items
 * and unread and offline counters. Clicks and drawer events pass to the presenter as a UICallback,
 * assigned in onViewCreated; until then they are ignored. Calls to setProfileData or
 * setSimpleUserData switch the view between logged-in and logged-out states. Message, trip, post,
 * favourite and points items start disabled and are enabled only when profile data is present.
 */
package com.dallarel.app.module;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.module.profile.view.ProfileActivity;
import com.dallarel.config.AccountConfig;
import com.dallarel.data.MyProfileData;
import com.dallarel.data.SimpleUser;
import com.dallarel.data.UpdatesData;
import com.dallarel.util.PicUrlUtil;
import com.dallarel.util.UmengUtil;
import com.dallarel.widget.AvatarView;
import com.tornerex.lib.framework.mvp.view.TornerexMvpFragment;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;

public class MainDrawerFragment extends TornerexMvpFragment<MainDrawerPresenter> implements View.OnClickListener {
    /**
     * Events the drawer passes on; the presenter serves as the implementation.
     */
    public interface UICallback {
        public void onActivityResult(int requestCode, int resultCode, Intent data);
        public void onHeaderClick();
        public void onCheckInBtnClick();
        public void onMessageItemClick();
        public void onTripItemClick();
        public void onPostItemClick();
        public void onFavItemClick();
        public void onAdItemClick();
        public void onSettingItemClick();
        public void onPointsItemClick();
        public void onUnloginCoverClick();
        public void onOfflineItemClick();
        public void onDrawerOpened();
    }

    private ViewGroup mHeaderView;
    private AvatarView mAvatarView;
    private TextView mNameView;
    private TextView mLoginView;

    private View mBtnCheckIn;
    private View unloginCover;
    private View mMessageBtn, mTripBtn, mPostBtn, mFavBtn, mPointsBtn;
    private View mAdBtn, mOfflineBtn, mSettingBtn;
    
    private TextView tvMessageNewsCnt;
    private TextView tvOfflineCnt;

    private UICallback mCallback;
    
    private ImageView mCoverView;

    /**
     * Returns no view because onCreateView below inflates the layout itself.
     */
    @Override
    public View onCreateViewDelegate(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState) {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main_drawer, container, false);

        mHeaderView = (ViewGroup) rootView.findViewById(R.id.header_container);
        mHeaderView.setOnClickListener(this);
        mAvatarView = (AvatarView) mHeaderView.findViewById(R.id.avatar);
        mCoverView = (ImageView) mHeaderView.findViewById(R.id.cover);
        mNameView = (TextView) mHeaderView.findViewById(R.id.name);
        mLoginView = (TextView) mHeaderView.findViewById(R.id.login);

        mBtnCheckIn = rootView.findViewById(R.id.btn_check_in);
        unloginCover = rootView.findViewById(R.id.unlogin_cover);
        unloginCover.setOnClickListener(this);
        mBtnCheckIn.setOnClickListener(this);
        
        mMessageBtn = rootView.findViewById(R.id.item_message);
        mTripBtn = rootView.findViewById(R.id.item_trip);
        mPostBtn = rootView.findViewById(R.id.item_post);
        mFavBtn = rootView.findViewById(R.id.item_fav);
        mPointsBtn = rootView.findViewById(R.id.item_points);
        
        mMessageBtn.setOnClickListener(this);
        mTripBtn.setOnClickListener(this);
        mPostBtn.setOnClickListener(this);
        mFavBtn.setOnClickListener(this);
        mPointsBtn.setOnClickListener(this);
        
        tvMessageNewsCnt = (TextView) rootView.findViewById(R.id.message_news_cnt);
        
        mOfflineBtn = rootView.findViewById(R.id.item_offline);
        mSettingBtn = rootView.findViewById(R.id.item_setting);
        mAdBtn = rootView.findViewById(R.id.item_ad);
        
        mOfflineBtn.setOnClickListener(this);
        mSettingBtn.setOnClickListener(this);
        mAdBtn.setOnClickListener(this);
        
        tvOfflineCnt = (TextView) rootView.findViewById(R.id.offline_cnt);
        
        // Starts in the logged-out state, with the account-only items disabled until profile data
        // arrives.
        setDrawerButtonsEnabled(false);
        
        return rootView;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter becomes the callback here, so clicks before this point are dropped by the
        // null checks.
        mCallback = presenter;
        presenter.onViewCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onViewResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onViewPause();
    }
    
    /**
     * Covers only the five account items; ad, offline and setting stay enabled.
     */
    public void setDrawerButtonsEnabled(boolean enabled) {
        mMessageBtn.setEnabled(enabled);
        mTripBtn.setEnabled(enabled);
        mPostBtn.setEnabled(enabled);
        mFavBtn.setEnabled(enabled);
        mPointsBtn.setEnabled(enabled);
    }

    /**
     * Updates only the header and check-in button. Unlike setProfileData, it leaves the cover
     * image, the logged-out overlay and the item enabling as they are.
     */
    public void setSimpleUserData(SimpleUser user) {
        if (user != null) {
            mNameView.setText(user.getName());
            mNameView.setVisibility(View.VISIBLE);
            mLoginView.setText(getString(R.string.hint_login));
            mLoginView.setVisibility(View.GONE);
            mAvatarView.setAvatarForUpload(user);
            mBtnCheckIn.setVisibility(View.VISIBLE);
        } else {
            mAvatarView.setDefaultAvatar();
            mNameView.setVisibility(View.GONE);
            mLoginView.setText(getString(R.string.hint_login));
            mLoginView.setVisibility(View.VISIBLE);
            mBtnCheckIn.setVisibility(View.GONE);
        }
    }
    
    @Override
    protected MainDrawerPresenter createPresenter() {
        return new MainDrawerPresenter();
    }
    
    /**
     * A null profile restores the logged-out look: default cover and avatar, login hint, overlay
     * shown and items disabled. A non-null profile must carry a non-null user, which is read
     * without a check.
     */
    public void setProfileData(MyProfileData profile) {
        if (profile == null) {
            mCoverView.setImageResource(R.drawable.bg_profile_side_176);
            mAvatarView.setDefaultAvatar();
            mNameView.setVisibility(View.GONE);
            mLoginView.setText(getString(R.string.hint_login));
            mLoginView.setVisibility(View.VISIBLE);
            mBtnCheckIn.setVisibility(View.GONE);
            tvMessageNewsCnt.setVisibility(View.GONE);
            unloginCover.setVisibility(View.VISIBLE);
            setDrawerButtonsEnabled(false);
        } else {
            SimpleUser user = profile.user;
            mNameView.setText(user.getName());
            mNameView.setVisibility(View.VISIBLE);
            mLoginView.setText(getString(R.string.hint_login));
            mLoginView.setVisibility(View.GONE);
            unloginCover.setVisibility(View.GONE);
            mAvatarView.setAvatarForUpload(user);
            TornerexImageLoader.getInstance().display(PicUrlUtil.getProfileBg(profile.picdomain, profile.coverpic), mCoverView);
            mBtnCheckIn.setVisibility(View.VISIBLE);
            
            UpdatesData updates = profile.myUpdates;
            int newsCnt = 0;
            if (updates != null) {
                // The badge is the sum of new messages, notifications and likes, e.g. 2 + 1 + 3 =
                // 6; it is 0 with no update data.
                newsCnt = updates.getNewMsg() + updates.getNewNotify() + updates.getNewLike();
            }
            setMessageNewsCount(newsCnt);
            
            setDrawerButtonsEnabled(true);
        }
    }
   
    /** update offline counter */
    public void setOfflineCnt(int cnt){
        // A zero or negative count shows empty text instead of a number.
        tvOfflineCnt.setText( cnt<=0?"":cnt+"" );
    }

    /**
     * The null check lets this run before onCreateView has found the view. A count of 0 or less
     * hides the badge.
     */
    public void setMessageNewsCount(int newsCnt) {
        if (tvMessageNewsCnt != null) {
            tvMessageNewsCnt.setText(newsCnt > 0 ? newsCnt + "" : "");
            tvMessageNewsCnt.setVisibility(newsCnt > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Forwards the host's drawer-open event to the presenter, if it is attached yet.
     */
    public void onDrawerOpened() {
        if (mCallback != null) {
            mCallback.onDrawerOpened();
        }
    }

    @Override
    public void onClick(View v) {
        if (mCallback != null){
            switch (v.getId()) {
            case R.id.header_container:
                mCallback.onHeaderClick();
                break;
            case R.id.item_message:
                mCallback.onMessageItemClick();
                break;
            case R.id.item_trip:
                mCallback.onTripItemClick();
                break;
            case R.id.item_post:
                mCallback.onPostItemClick();
                break;
            case R.id.item_fav:
                mCallback.onFavItemClick();
                break;
            case R.id.item_points:
                mCallback.onPointsItemClick();
                break;
            case R.id.btn_check_in:
                // Check-in is the only click also reported to analytics, before it is forwarded.
                UmengUtil.stat(getActivity(), "SignBtn");
                mCallback.onCheckInBtnClick();
                break;
            case R.id.unlogin_cover:
                mCallback.onUnloginCoverClick();
                break;
            case R.id.item_ad:
                mCallback.onAdItemClick();
                break;
            case R.id.item_offline:
                mCallback.onOfflineItemClick();
                break;
            case R.id.item_setting:
                mCallback.onSettingItemClick();
                break;
            default:
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is also handed to the presenter, which otherwise never sees it.
        super.onActivityResult(requestCode, resultCode, data);
        if (mCallback != null) {
            mCallback.onActivityResult(requestCode, resultCode, data);
        }
    }
    
    public void invokeProfile(){
        View avatar = mAvatarView;
        View coverView = mCoverView;
        // Opens the signed-in account's profile, passing its numeric id under the "id" extra.
        Intent intent = new Intent(getActivity(), ProfileActivity.class);
        intent.putExtra("id", AccountConfig.getUserIdForLong());
        startActivity(intent);
    }
}
