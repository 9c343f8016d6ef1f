/*
 * Hosts the main screen: a three-page ViewPager tied to a TabLayout, an end-side drawer holding
 * MainDrawerFragment, and two floating buttons whose visibility, alpha and scale follow page
 * swipes. Clicks, debug long clicks and drawer opening pass through UICallback to MainPresenter.
 * The presenter is built from the launch intent in onCreate and attached as the view. Resume,
 * pause, new intents, activity results, back presses and destroy are forwarded to it after local
 * handling. Public methods such as showTourUploadStart, resetAll or showProfileUpdateIcon let
 * callers update the screen. The activity stays registered with the default EventBus for its whole
 * life, so share results can be reported through SharingMode.
 */
package com.dallarel.activity;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dallarel.activity.R;
import com.dallarel.app.ModuleFactory;
import com.dallarel.app.DallarelApplication;
import com.dallarel.app.model.SharingMode;
import com.dallarel.app.module.MainDrawerFragment;
import com.dallarel.app.module.discoversticker.DiscoverFragment;
import com.dallarel.app.module.friend.fragment.FriendBaseFragment;
import com.dallarel.app.module.friend.fragment.FriendLogoutFragment;
import com.dallarel.app.module.plaza.PlazaFragment;
import com.dallarel.app.module.sharing.ShareInfoCreator;
import com.dallarel.config.AccountConfig;
import com.dallarel.framework.ShareEvent;
import com.dallarel.framework.activity.AndroidDallarelActivity;
import com.dallarel.util.UmengUtil;
import com.dallarel.util.annotation.NotProguard;
import com.tornerex.lib.framework.mvp.view.MvpView;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.util.debug.Logger;
import com.tornerex.lib.util.device.DeviceConfig;

import de.greenrobot.event.EventBus;

import java.util.List;

public class MainActivity extends AndroidDallarelActivity implements MvpView {
	
	public static final String FROM_BANNER = "banner";
	
	/**
	 * True from onCreate until onDestroy. It is static so other code can check through isAlive()
	 * whether a main screen exists without holding a reference to it.
	 */
	private static boolean isAlive = false;
	
	public static final String TAB_PLAZA = "tab plaza";
	public static final String TAB_DISCOVER = "tab discover";
	public static final String TAB_FRIEND = "tab friend";
	public static final String TAB_PROFILE = "tab profile";
	
	/**
	 * Page order for the pager and the tab layout: a name's index here is its page position, so
	 * getCurrentTab, onTabChange and the adapter all rely on this order. TAB_PROFILE is not
	 * listed, and createFragment throws for it.
	 */
	private static final String[] TABS = {TAB_PLAZA, TAB_DISCOVER, TAB_FRIEND};
	
	/**
	 * Mirrors the selected page and is updated only in onPageSelected; the search-click statistics
	 * read it.
	 */
	private int currentTab = 0;
	
	public static boolean shouldUpdateProfileWhenOnResume = false;
	
	private static final String KEY_CURRENT_TAB = "currentTab";
	public static final String TAG_FROM = "from";
	public static final String ARG_TAB = "tab";
	
	private MainPresenter mPresenter;
	private UICallback mCallback;
	
	private DrawerLayout mDrawerLayout;
	private static final String TAG_FRAGMENT_DRAWER = "drawer";
	
	private ViewPager mViewPager;
	private MainPagerAdapter mPagerAdapter;
	private TabLayout tabLayout;
	private FloatingActionButton mNewFriendIcon;
	private FloatingActionButton mNewRecordIcon;
	private View mSearchToggle;
	private View mDrawerToggle;
	private ImageView messageUpdateIcon;
	/**
	 * Static so the static showFriendUpdateIcon(boolean) can reach it; it holds the view of the
	 * most recently created instance.
	 */
	private static ImageView friendUpdateIcon;	

	private int mCurrentId = -1;
	
	private LinearLayout content;
	private PageChangeListener mPageChangeListener;
	
	/**
	 * Maps the pager's current position to its tab name; for example, position 1 gives
	 * TAB_DISCOVER.
	 */
	public String getCurrentTab(){
		return TABS[mViewPager.getCurrentItem()];
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		DallarelApplication.stack.finishAll();
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
		setContentView(R.layout.activity_main);
		EventBus.getDefault().register(this);
		
		mPresenter = MainPresenter.createPresenter(getIntent());
		mCallback = new UICallback();
		isAlive = true;
		
		final Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
		toolbar.setTitle("");
		setSupportActionBar(toolbar);
		mDrawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
		// Lollipop and later draw the drawer shadow through elevation (16 dp converted to pixels);
		// older versions use a shadow drawable on the END edge instead.
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
			mDrawerLayout.setDrawerElevation(DeviceConfig.getPxByDp(this, 16));
		} else {
			mDrawerLayout.setDrawerShadow(R.drawable.bg_profile_side_black_120, Gravity.END);
		}
		mDrawerLayout.setScrimColor(getResources().getColor(R.color.black_a20));
		
		mDrawerToggle = findViewById(R.id.icon_drawer);		
		mDrawerToggle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mDrawerLayout.isDrawerOpen(Gravity.END)) {
					mDrawerLayout.closeDrawer(Gravity.END);
				} else {
					mDrawerLayout.openDrawer(Gravity.END);
				}
			}
		});
		
		mSearchToggle = findViewById(R.id.icon_search);
		
		mNewRecordIcon = (FloatingActionButton)findViewById(R.id.icon_new_record);
		mNewFriendIcon = (FloatingActionButton)findViewById(R.id.icon_new_friend);
		mNewFriendIcon.setVisibility(View.GONE);
		
		messageUpdateIcon = (ImageView)findViewById(R.id.new_message_indicator);
		friendUpdateIcon = (ImageView)findViewById(R.id.update_friends);
		
		tabLayout = (TabLayout) findViewById(R.id.tabs);
		mViewPager = (ViewPager)findViewById(R.id.viewPager);
		mPagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mPagerAdapter);
		mPageChangeListener=new PageChangeListener();
		mViewPager.addOnPageChangeListener(mPageChangeListener);
		// setupWithViewPager builds the tabs from the adapter, so tabs 0 to 2 exist only after
		// this call, and the icon setup below depends on it.
		tabLayout.setupWithViewPager(mViewPager);
		
		tabLayout.getTabAt(0).setIcon(R.drawable.icon_app_bar_home_white);
		tabLayout.getTabAt(1).setIcon(R.drawable.icon_app_bar_discover_white);
		tabLayout.getTabAt(2).setIcon(R.drawable.icon_app_bar_friend_white);
		
		// UICallback handles all three buttons and the drawer events; long-click handlers are
		// added only by setDebugEntrance.
		mNewRecordIcon.setOnClickListener(mCallback);
		mNewFriendIcon.setOnClickListener(mCallback);
		mSearchToggle.setOnClickListener(mCallback);
		mDrawerLayout.setDrawerListener(mCallback);
		
		// Attaching first gives the presenter its view before onViewCreated hands it the intent
		// and saved state.
		mPresenter.attachView(this);
		mPresenter.onViewCreated(getIntent(), savedInstanceState);
		
		// On recreation the fragment manager restores the drawer fragment under its tag, so it is
		// added only on a fresh start to avoid a second copy.
		if(savedInstanceState == null){
			getSupportFragmentManager().beginTransaction()
					.add(R.id.drawer_container, new MainDrawerFragment(), TAG_FRAGMENT_DRAWER)
					.commitAllowingStateLoss();
		}
		setSwipeBackEnable(false);
		// Backs onEvent, which reports successful shares through it.
		sharingMode = new SharingMode(new RequestHandler(this));
	}
	
	public void updateView() {
		
	}
	
	public void hideLoginPage(){
		
		if(content != null){
			
			content.removeAllViews();
		}
	}
	/**
	 * Moves to the first page without animation and stores whether PageChangeListener shows the
	 * new-friend button on later swipes and selections.
	 */
	public void showFriendPage(boolean needShown) {
		mViewPager.setCurrentItem(0, false);
		if(mPageChangeListener!=null){
			mPageChangeListener.showNewFriendBtn(needShown);
		}
	}

	/**
	 * 显示好友更新图标
	 */
	public void showFriendUpdateIcon(int feedCnt) {
		// Any positive count shows the icon; zero or a negative count hides it.
		showFriendUpdateIcon(feedCnt > 0);
	}
	
	public static void showFriendUpdateIcon(boolean needShown) {
		friendUpdateIcon.setVisibility(needShown? View.VISIBLE : View.INVISIBLE);
	}
	

	/**
	 * 显示未读消息气泡
	 */
	public void showProfileUpdateIcon(int newsCnt) {
		// INVISIBLE rather than GONE keeps the indicator's space, so the surrounding layout does
		// not shift when it toggles.
		messageUpdateIcon.setVisibility(newsCnt > 0? View.VISIBLE : View.INVISIBLE);
	}
	
	/**
	 * 更新抽屉中消息栏的新消息数
	 */
	public void updateProfileMessages(int messageCnt){

		// Looked up by the tag it was added under in onCreate; if the fragment is not attached,
		// the count is dropped.
		MainDrawerFragment fragment = (MainDrawerFragment)getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT_DRAWER);
		if(fragment != null){
			fragment.setMessageNewsCount(messageCnt);
		}
	}
	
	public void notifyTabContentNewsUpdate() {
		
	}
	/**
	 * Opens the drawer 2500 ms later. The Handler binds to the calling thread's Looper, so this
	 * must be called from a thread that has one, such as the UI thread.
	 */
	public void showV640MainPageGuide(){
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mDrawerLayout.openDrawer(Gravity.END);
			}
		}, 2500);
	}
	
	public void hideGuideFragment(){
		((FrameLayout)findViewById(R.id.v640_guide_framelayout)).setVisibility(View.GONE);
	}
	
	/**
	 * A null or unknown tab name leaves the page unchanged; a match switches with the pager's
	 * default smooth scroll.
	 */
	public void onTabChange(String tabId) {
		if (tabId != null) {
			for (int i = 0; i < TABS.length; i++) {
				if (tabId.equals(TABS[i])) {
					mViewPager.setCurrentItem(i);
					return;
					}
			}
		}
	}
	
	/**
	 * Called by MainPagerAdapter when it needs a page. The friend page depends on the login state
	 * at that moment, so rebuilding the pages through resetPages picks up a changed login.
	 */
	private Fragment createFragment(String tabId) {

		Fragment fragment = null;
		switch (tabId) {
			case TAB_PLAZA:
				fragment = PlazaFragment.newInstance();
				break;
			case TAB_DISCOVER:
				fragment = DiscoverFragment.newInstance();
				break;
			case TAB_FRIEND:
				fragment = AccountConfig.isLogin() ? FriendBaseFragment.newInstance() : FriendLogoutFragment.newInstance();
				break;
			default:
				throw new IllegalArgumentException("Argument tabId is \'" + tabId + "\', which is not defined in MainActivity.");
		}
		return fragment;
	}
	
	@Override
	public void onBackPressed() {
		// Back first closes an open drawer; the presenter decides what back does only when the
		// drawer is closed.
		if(mDrawerLayout.isDrawerOpen(Gravity.END)){
			mDrawerLayout.closeDrawer(Gravity.END);
		}else {
			mPresenter.onBackPressed();
		}
		
	}
	
	public void toastHintShutdown() {
		Toast.makeText(this, "再按一次将退出\"淘在路上社区\"", Toast.LENGTH_SHORT).show();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		mPresenter.onNewIntent(intent);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-enables the button that invokeNewRecord disabled, once this screen is in front again.
		mNewRecordIcon.setEnabled(true);
		mPresenter.onViewResume();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result to the fragment registered under the current tab's name, if one
		// exists, before the presenter sees it.
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(getCurrentTab());
		if (fragment != null) {
			fragment.onActivityResult(requestCode, resultCode, data);
		}
		mPresenter.onActivityResult(requestCode, resultCode, data);
	}

	public static boolean isAlive() {
		return isAlive;
	}
	
	protected boolean isDestroyed;
	@Override
	protected void onDestroy() {
		// Flags are cleared before the presenter is shut down and detached; the EventBus
		// registration is removed last, after super.onDestroy.
		isDestroyed = true;
		isAlive = false;
		mPresenter.shutdown();
		mPresenter.detachView(false);
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	@Override
	protected int getRootIdForClean() {
		return R.id.drawer_layout;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		mPresenter.onViewPause();
	}
	
	public void resetPages() {
		
		// Posting to the UI thread lets callers on any thread reset the pages.
		this.runOnUiThread(new Runnable(){

			public void run() {
				
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				List<Fragment> list_fragment = getSupportFragmentManager().getFragments();
				// Removes every fragment except the drawer; null entries in the manager's list are
				// skipped.
				for (Fragment f : list_fragment) {
					if (f != null && !TAG_FRAGMENT_DRAWER.equals(f.getTag())) {
						transaction.remove(f);
					}
				}
				transaction.commitAllowingStateLoss();
				
				// A new adapter makes the pager request fresh pages through createFragment instead
				// of reusing the removed ones.
				mPagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
				mViewPager.setAdapter(mPagerAdapter);
				
				// Returns the floating buttons to their first-page state, undoing any fade, scale
				// or upload icon left over.
				mNewRecordIcon.setImageResource(R.drawable.icon_fab_add_white);
				mNewRecordIcon.setVisibility(View.VISIBLE);
				mNewRecordIcon.setScaleX(1);
				mNewRecordIcon.setScaleY(1);
				mNewRecordIcon.setAlpha(1f);
				mNewFriendIcon.setVisibility(View.GONE);
			}
		});
	}
	
	public void resetAll() {
		resetPages();
		showFriendUpdateIcon(false);
		showProfileUpdateIcon(0);
	}
	
	public boolean isDrawerOpen() {
		return mDrawerLayout.isDrawerOpen(Gravity.END);
	}
	
	public void setDebugEntrance(boolean isDebugMode) {
		if (isDebugMode) {
			// Long-click handlers exist only in debug mode; UICallback.onLongClick routes them to
			// the presenter.
			mDrawerToggle.setOnLongClickListener(mCallback);
			mSearchToggle.setOnLongClickListener(mCallback);
		}
	}

	public void invokeNewRecord() {
		// The button stays disabled until onResume, so repeated taps cannot start the add-record
		// flow twice.
		mNewRecordIcon.setEnabled(false);
		ModuleFactory.getInstance().invokeAddRecordSelectingType(this);
	}
	
	public void showTourUploadStart() {
		Drawable drawable = getResources().getDrawable(R.drawable.icon_fab_upload_rotating);
		mNewRecordIcon.setImageDrawable(drawable);
		// start is skipped when the drawable is already animating.
		if (!((Animatable)drawable).isRunning()) { 
			((Animatable)drawable).start(); 
		} 
		// The button stays disabled until showTourUploadDone puts back the add icon and enables
		// it.
		mNewRecordIcon.setEnabled(false);
	}
	
	public void showTourUploadDone() {
		mNewRecordIcon.setImageResource(R.drawable.icon_fab_add_white);
		mNewRecordIcon.setEnabled(true);
	}
	
	private SharingMode sharingMode;
	/**
	 * 本地分享
	 */
	@NotProguard
	public void onEvent(ShareEvent event){
		// EventBus delivers ShareEvent posts to this method by its onEvent name.
		ShareInfoCreator.ShareInfo mShareInfo = ShareInfoCreator.mShareInfo;
		// Nothing happens when no ShareInfo is set, when its onItemType is 120, or when its itemId
		// is -1. Otherwise the event is logged, and only a share result equal to "success" reaches
		// sharingMode.shareComplete.
		if(mShareInfo != null && mShareInfo.onItemType != 120 && mShareInfo.itemId != -1L) {
			Logger.log(Logger.SCOPE.FRAMEWORK, getClass().getSimpleName()+"_ShareEvent:"+event.getShareType()+":"+event.getShareResult()+" shareType:"+mShareInfo.onItemType+" platform:"+mShareInfo.platform+" itemId:"+mShareInfo.itemIdStr);
			if(event.getShareResult().equals("success")){
				sharingMode.shareComplete(mShareInfo.onItemType,mShareInfo.platform,mShareInfo.itemIdStr);
			}
		}
		
	}
	
	public class UICallback implements View.OnClickListener, DrawerLayout.DrawerListener, View.OnLongClickListener {
		
		
		@Override
		public void onClick(View v) {
			switch(v.getId()) {
			case R.id.icon_search:
				// The Discover tab adds an extra statistic. The per-tab event name uses a 1-based
				// index; for example, currentTab 1 sends SearchBarClicked_2.
				if (currentTab == 1) {
					UmengUtil.stat(MainActivity.this, "DiscoveryMainPageSearchBarClicked");
				}
				UmengUtil.stat(MainActivity.this, "SearchBarClicked_" + (currentTab+1));
				mPresenter.onBtnSearchClick();
				break;
			case R.id.icon_new_record:
				mPresenter.onBtnNewRecordClick();
				break;
			case R.id.icon_new_friend:
				mPresenter.onBtnNewFriendClick();
				break;
			}
		}
		
		@Override
		public void onDrawerSlide(View drawerView, float slideOffset) {
		}

		@Override
		public void onDrawerOpened(View drawerView) {
			mPresenter.onDrawerOpened();
			// Relies on the drawer fragment being attached, either added in onCreate or restored
			// by the fragment manager.
			MainDrawerFragment fragment = (MainDrawerFragment)getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT_DRAWER);
			fragment.onDrawerOpened();
		}

		@Override
		public void onDrawerClosed(View drawerView) {
		}

		@Override
		public void onDrawerStateChanged(int newState) {
		}

		@Override
		public boolean onLongClick(View v) {
			// The drawer long click falls through to return false, so it is not consumed; the
			// search long click returns true and consumes it.
			switch(v.getId()) {
			case R.id.icon_drawer:
				mPresenter.onBtnDrawerLongClick();
				break;
			case R.id.icon_search:
				mPresenter.onBtnSearchLongClick();
				return true;
			}
			return false;
		}
		
	}
	
	private class MainPagerAdapter extends FragmentPagerAdapter {
		/**
		 * Fixed at three, matching the length of TABS.
		 */
		int mCount=3;
		public MainPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return createFragment(TABS[position]);
		}

		@Override
		public int getCount() {
			return mCount;
		}
		
		@Override
		public int getItemPosition(Object object) {
		    // POSITION_NONE marks every page as stale whenever the data set changes, so the pager
		    // destroys pages and asks for them again rather than keeping them.
		    return POSITION_NONE;
		}
	}
	
	private class PageChangeListener implements ViewPager.OnPageChangeListener{

		/**
		 * Set through showNewFriendBtn; when false, the new-friend button stays hidden on swipes
		 * and selections.
		 */
		private boolean showNewFriendBtn=true;
		public void showNewFriendBtn(boolean flag){
			showNewFriendBtn=flag;
		}
		
		// 滑动时按偏移量渐隐/渐显两个悬浮按钮
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// An offset of 0 means the page has settled, and onPageSelected handles that state.
			if(positionOffset==0)return;
			switch (position) {
			// Swiping from page 0, the record button keeps full size up to offset 0.25. It then
			// shrinks and fades as 1.5 - 2 * offset (offset 0.5 gives 0.5), reaches 0 at 0.75 and
			// stays transparent after that.
			case 0:
				mNewRecordIcon.setVisibility(View.VISIBLE);
				mNewFriendIcon.setVisibility(View.GONE);
				if(positionOffset<=0.25){
					mNewRecordIcon.setAlpha(1f);
					mNewRecordIcon.setScaleX(1f);
					mNewRecordIcon.setScaleY(1f);
				}else if(positionOffset<0.75){
					mNewRecordIcon.setScaleX(1.5f-positionOffset*2);
					mNewRecordIcon.setScaleY(1.5f-positionOffset*2);
					mNewRecordIcon.setAlpha(1.5f-positionOffset*2);
				}else{
					mNewRecordIcon.setAlpha(0);
				}
				break;
			// Swiping between pages 1 and 2, the new-friend button grows in as 2 * offset - 0.5:
			// offset 0.25 gives 0, 0.5 gives 0.5, and 0.75 or more gives full size.
			case 1:
				mNewRecordIcon.setVisibility(View.GONE);
				if(showNewFriendBtn){
					mNewFriendIcon.setVisibility(View.VISIBLE);
					if(positionOffset<=0.25){
						mNewFriendIcon.setAlpha(0f);
					}else if(positionOffset<0.75){						
						mNewFriendIcon.setAlpha(positionOffset*2-0.5f);
						mNewFriendIcon.setScaleX(positionOffset*2-0.5f);
						mNewFriendIcon.setScaleY(positionOffset*2-0.5f);
					}else{
						mNewFriendIcon.setAlpha(1f);
						mNewFriendIcon.setScaleX(1f);
						mNewFriendIcon.setScaleY(1f);
					}
				}else{
					mNewFriendIcon.setVisibility(View.GONE);
				}
				break;
				
			default:
				break;
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			
		}

		@Override
		public void onPageSelected(int position) {
			// Visibility follows the flag on every selection; the alpha values below make the
			// button fully visible only on page 2.
			mNewFriendIcon.setVisibility(showNewFriendBtn ? View.VISIBLE:View.GONE);
			switch(position) {
			case 0:
				currentTab = 0;
				mNewRecordIcon.setAlpha(1f);
				mNewFriendIcon.setAlpha(0f);
				UmengUtil.stat(MainActivity.this, "v4_plaza");
				break;
			case 1:
				mNewRecordIcon.setAlpha(0f);
				mNewFriendIcon.setAlpha(0f);
				currentTab = 1;
				UmengUtil.stat(MainActivity.this, "V410DiscoverTabClick");
				break;
			case 2:
				currentTab = 2;
				mNewRecordIcon.setAlpha(0f);
				mNewFriendIcon.setAlpha(1f);
				// Opening the friend page clears its update indicator.
				friendUpdateIcon.setVisibility(View.INVISIBLE);
				UmengUtil.stat(MainActivity.this, "v4_friend");
				break;
			default:
				mNewRecordIcon.setAlpha(0f);
				mNewFriendIcon.setAlpha(0f);
				break;
			}
		}
		
	}
	
}
