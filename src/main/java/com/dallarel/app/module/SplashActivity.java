/*
 * Runs the launch screen. It checks the screen, schedules a timeout, and then shows either a
 * one-page guide, a deep-link target, or a recommended banner (a picture or a cached video) before
 * opening MainActivity. The timer and goToPlaza share two flags: whichever of them comes second
 * does the real navigation, and WaitMe posts back to the main thread through mHandler to do it.
 * The banner request sent in onCreate answers through onHandleData, or through onHandleErr with
 * stored banners, and its loader callbacks call startMain once media is ready, but only until the
 * timeout closes canloadImageView. The same activity also takes account and Sina Weibo, WeChat and
 * QQ logins, whose results come through those callbacks. finish() is overridden to start a status
 * service and to reopen MainActivity after a successful login.
 */
package com.dallarel.app.module;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.tornerex.app.imageloader.listener.TornerexFailReason;
import com.tornerex.app.imageloader.listener.TornerexImageLoadingListener;
import com.tornerex.app.imageloader.listener.TornerexImageLoadingProgressListener;
import com.dallarel.activity.MainActivity;
import com.dallarel.activity.R;
import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.LoginModel;
import com.dallarel.app.model.SplashRecommandModel;
import com.dallarel.app.module.album.AlbumHelper;
import com.dallarel.app.module.discoversticker.viewholder.WidgetHolderV6VideoPlay;
import com.dallarel.app.module.fulltour.impl.InvokeUtil;
import com.dallarel.app.module.login.BindAccountActivity;
import com.dallarel.app.module.login.LoginActivityManager;
import com.dallarel.app.module.login.RegisterActivity;
import com.dallarel.app.module.login.RegisterPhoneGetCodeActivity;
import com.dallarel.app.module.webview.SimpleWebviewZLS;
import com.dallarel.app.service.LoginService;
import com.dallarel.app.service.RouteTraceService;
import com.dallarel.app.service.SnsStatusService;
import com.dallarel.config.AccountConfig;
import com.dallarel.config.ApiConfig;
import com.dallarel.config.AppConfig;
import com.dallarel.config.Cfg;
import com.dallarel.data.banner.SplashBanner;
import com.dallarel.data.banner.SplashBannerData;
import com.dallarel.display.Display;
import com.dallarel.display.data.WaitToken;
import com.dallarel.util.EventHandler;
import com.dallarel.util.OomUtil;
import com.dallarel.util.SchemeUtil;
import com.dallarel.util.ToastUtil;
import com.dallarel.util.UmengUtil;
import com.dallarel.util.debug.Dbg;
import com.dallarel.util.image.ImageLoader;
import com.dallarel.util.image.VideoLoader;
import com.dallarel.util.platform.BindingAccountManager;
import com.dallarel.util.platform.ExternalAccountUserInfo;
import com.dallarel.util.platform.qq.TencentQQ;
import com.dallarel.util.platform.sina.SinaWeibo;
import com.dallarel.util.platform.wechat.WXObject;
import com.dallarel.widget.PageIndicator;
import com.dallarel.widget.SplashGuideView1;
import com.dallarel.widget.SplashGuideView2;
import com.dallarel.widget.SplashGuideView3;
import com.dallarel.widget.animation.AlphaPageTransformer;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.dallarel.storage.preference.SharedPreferenceUtil;
import com.tornerex.lib.util.debug.Logger;
import com.tornerex.lib.util.device.DeviceConfig;
import com.tornerex.lib.util.device.DeviceValid;
import com.tornerex.lib.util.net.NetUtil;
import com.tornerex.lib.util.text.StringUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class SplashActivity extends PlatformActivity implements
		View.OnClickListener{
	public static final String TAG = "login";
	public static final String KEY_WX_CODE = "wxLoginCode";
	public static final String ACTION_RECEIVE_WX_MESSAGE = "com.dallarel.app.receiver";

	/**
	 * Delay in ms before WaitMe fires when the guide is shown; autoLoginOnce replaces it with
	 * timeoutLong when there is no guide.
	 */
	private int timeout = 2000;
	private int timeoutLong = 5000;
	/**
	 * Delay in ms after a still banner appears before a Timer thread moves on to MainActivity,
	 * unless isLeave shows the user already left.
	 */
	private int time_delay = 2500;

	ViewPager viewPager;
	private IWXAPI api;
	SplashGuideView1 guideView1;
	SplashGuideView2 guideView2;
	SplashGuideView3 guideView3;
	View guideView4;
	private boolean guideFlag;
	View v640GuideView;
	private ImageView guideEnterBtn;

	AwesomePagerAdapter awesomeAdapter;
	PageIndicator indicator;

	Timer timer;
	/**
	 * Set by goToPlaza when it runs before the timer fires; WaitMe reads it to know goToPlaza must
	 * be called again on the main thread.
	 */
	boolean flag = false;
	/**
	 * Set by WaitMe once the timeout has passed; goToPlaza navigates only when this is true,
	 * otherwise it just sets flag.
	 */
	boolean timeoutFlag = false;
	boolean once = false;
	/**
	 * Keeps the banner display block in startMain to a single run, even if it is called from both
	 * a loader callback and goToPlaza.
	 */
	boolean isShowBanner = false;
	/**
	 * Page count that AwesomePagerAdapter returns: initSubviews sets 0 so the pager stays empty,
	 * and showGuide sets 1.
	 */
	int cnt = 4;

	View[] subViews;
	TextView txt;

	private String from = null;
	
	/**
	 * Guarded by object. True once the activity has moved to another screen, so the delayed banner
	 * timer does not open MainActivity again.
	 */
	private boolean isLeave = false;
	/**
	 * Set when a banner event of type 2 is handed off; onResume then goes on to MainActivity
	 * instead of checking for a WeChat login response.
	 */
	private boolean isGotoUrlOut = false;
	/**
	 * Lock for isLeave, which the main thread writes and the banner Timer thread reads.
	 */
	private Object object = new Object();

	View.OnTouchListener gestureListener;
	GestureDetector gestureDetector;

	private ImageLoader imageLoader;

	ProgressDialog pdialog;
	protected LoginModel model;
	protected boolean isLoginBySinaWeb;

	private View buttonLogin;
	private View buttonSinaWeibo;
	private View buttonWeiXin;
	private View buttonQQWeibo;
	private TextView registerTxt;
	private TextView forgetPassWordTxt;
	private View loading;
	
	/**
	 * 缓存的用户第三方平台信息
	 */
	public static String platformAvatarUrl = null;
	
	/**
	 * The banner request goes out before autoLoginOnce starts the timer, so its answer races the
	 * timeout. The guide view is inflated before initSubviews so that a later showGuide has a page
	 * to show.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideNavigationBar();
		
		// This flag splits the flow. With it, the pager guide appears after the short timeout.
		// Without it, a deep link or a banner is handled after the long one.
		guideFlag = AppConfig.isV650GuideStartup();
		if (guideFlag) {
			initGuidViews();
		}

		View rootView = LayoutInflater.from(this).inflate(R.layout.splash, null);
		setContentView(rootView);
		
		splashModel = new SplashRecommandModel(reqHandler);
		splashModel.getSplashRecommand();
		model = new LoginModel(this, reqHandler);

		Intent srcIntent = getIntent();
		// A value of LocalPushReceiver makes the MainActivity launches built in goToPlaza,
		// startMain and goToMainPlaza carry the localPush extra.
		from = srcIntent.getStringExtra("from");

		initSubviews();

		// The route trace service starts only when a network connection exists at launch.
		if (NetUtil.isConnect(this)) {
			startRouteTraceService();
		}

		autoLoginOnce();
		// Registered with LoginActivityManager, whose finish(true) this class calls after login
		// results and from clearMyself.
		LoginActivityManager.add(this);

	}

	/**
	 * 初始化640新手引导图
	 */
	private void initGuidViews() {

		// The single guide page. The click listener sits on the whole page rather than on
		// guideEnterBtn, so a tap anywhere ends the guide.
		v640GuideView = LayoutInflater.from(this).inflate(R.layout.v640_guide_layout, null);
		guideEnterBtn = (ImageView) v640GuideView.findViewById(R.id.btn_start);
		v640GuideView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finishGuide();

			}
		});
	}

	ImageView ivBg;
	WidgetHolderV6VideoPlay video;
	FrameLayout videoContainer;

	private ImageView imgArrow;

	SplashBanner banner;
	SplashBannerData bannerToShow;
	SplashRecommandModel splashModel;
	AlbumHelper.VideoFile videoFile;

	private Bitmap beShownBitmap;

	void initSubviews() {

		viewPager = (ViewPager) findViewById(R.id.splash_guide);

		indicator = (PageIndicator) findViewById(R.id.page_indicator);
		imgArrow = (ImageView) findViewById(R.id.splash_into);
		// The indicator is set up for four pages, but it stays hidden in the shown flow.
		indicator.setCount(4);
		indicator.setGap(10);
		indicator.setRadius(8);
		indicator.setDefaultColor(0xaacccccc);
		indicator.setFillColor(0xff000000);
		indicator.setVisibility(View.GONE);

		awesomeAdapter = new AwesomePagerAdapter();

		// Zero pages until showGuide, so the adapter never asks for v640GuideView, which is null
		// when no guide was inflated.
		cnt = 0;
		viewPager.setAdapter(awesomeAdapter);
		viewPager.setVisibility(View.GONE);

		ivBg = (ImageView) findViewById(R.id.splash_sbg);

		videoContainer = (FrameLayout) findViewById(R.id.splash_video_container);
		video = WidgetHolderV6VideoPlay.GENERATOR.generate(findViewById(R.id.splash_video));
		
		loading = findViewById(R.id.splash_loading);
	}

	/**
	 * Runs on the Timer's background thread, so it touches no views and hands any navigation to
	 * mHandler.
	 */
	class WaitMe extends TimerTask {
		public void run() {
			timeoutFlag = true;
			// Closing canloadImageView makes every later banner callback skip startMain, so a
			// banner that is still loading at the timeout is never shown.
			if (canloadImageView)
				canloadImageView = false;
			// If goToPlaza already ran and set flag, post what=0 so it runs again on the main
			// thread, now with timeoutFlag set. If flag is still false, goToPlaza will see
			// timeoutFlag itself when it runs.
			if (flag) {
				Message msg = mHandler.obtainMessage();
				msg.what = 0;
				mHandler.sendMessage(msg);
			}
		}
	}

	InvokeMainThreadHandler mHandler;

	/**
	 * Static with only a weak reference, so a pending message does not hold the activity; a
	 * message that arrives after the activity is gone is dropped.
	 */
	private static class InvokeMainThreadHandler extends Handler {
		protected WeakReference<SplashActivity> activityRef;

		public InvokeMainThreadHandler(SplashActivity a) {
			activityRef = new WeakReference<SplashActivity>(a);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (activityRef != null) {
				SplashActivity activity = activityRef.get();
				if (activity != null) {
					switch (msg.what) {
					case 0:
						activity.goToPlaza();
						break;
					default:
						break;
					}
				}
			}
		};
	}

	/**
	 * Resets both flags, then checks the screen. If that check fails it shows the message and
	 * finishes without any navigation.
	 */
	void autoLoginOnce() {
		mHandler = new InvokeMainThreadHandler(this);
		flag = false;
		timeoutFlag = false;
		DeviceValid dv = new DeviceValid(this);
		String o = dv.checkScreen();
		if (o.equals(StringUtil.MSG_OK)) {
			// Cancelling an older timer leaves at most one WaitMe pending if this runs again.
			if (timer != null)
				timer.cancel();
			timer = new Timer();
			// Example: with the guide, WaitMe fires after 2000 ms; without it, timeout becomes
			// 5000 ms, giving the banner longer to load.
			if (!guideFlag)
				timeout=timeoutLong;
			timer.schedule(new WaitMe(), timeout);
			// A failed SD card check only shows a toast; launch goes on.
			o = dv.checkSDCard();
			if (!o.equals(StringUtil.MSG_OK))
				Toast.makeText(this, o, Toast.LENGTH_SHORT).show();

			// Normally timeoutFlag is still false here, so this call only sets flag, and the real
			// navigation waits for WaitMe.
			goToPlaza();
			startLoginService();
		} else {
			Toast.makeText(this, o, Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	private void startLoginService() {
		loadSetting();
		// Loads the app config first, then starts the background login only when a stored account
		// exists and no session is active.
		if (!AccountConfig.isLogin() && AccountConfig.hasAccount()) {
			Intent i = new Intent(SplashActivity.this, LoginService.class);
			this.startService(i);
		}
	}

	private void startRouteTraceService() {
		Intent i = new Intent(SplashActivity.this, RouteTraceService.class);
		this.startService(i);
	}

	/**
	 * A call made before the timeout only sets flag. The call made after it shows the guide,
	 * follows the intent's URI, or falls to startMain.
	 */
	private void goToPlaza() {
		if (timeoutFlag == true) {
			if (guideFlag) {
				// Any exception while setting up the guide falls back to opening MainActivity
				// directly.
				try {
					viewPager.setBackgroundColor(0xffffffff);
					viewPager.setVisibility(View.VISIBLE);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
						viewPager
								.setPageTransformer(true, new AlphaPageTransformer());
					showGuide();
					flag = true;
				} catch (Exception e) {
					Intent i = new Intent(SplashActivity.this, MainActivity.class);
					i.putExtra("from", "splash");
					if (from != null && from.equals("LocalPushReceiver"))
						i.putExtra("localPush", true);
					this.startActivity(i);
					this.finish();
				}
			} else {

				Intent srcIntent = getIntent();
				Uri data = srcIntent.getData();
				if (data != null) {
					String scheme = data.getScheme();
					String host = data.getHost();
					String path = data.getPath();
					// Acts on the app's own scheme and host with openApp in the path. Inside that,
					// only type openTour opens anything.
					if ("ontheroad".equals(scheme) && "117go.com".equals(host)
							&& path != null && path.indexOf("openApp") != -1) {
						String type = data.getQueryParameter("type");
						if ("openTour".equals(type)) {
							String tourId = data.getQueryParameter("tourid");
							String recId = data.getQueryParameter("recid");
							// A missing recid defaults to -1. Example: tourid=42 without recid
							// calls invokeTourActivity(42, -1, "").
							if(recId==null){
								recId="-1";
							}
							// Long.valueOf throws NumberFormatException for a tourid or recid that
							// is absent or not a number; the code then goes to startMain and
							// returns before finish.
							try {
								invokeTourActivity(Long.valueOf(tourId), Long.valueOf(recId), "");
							} catch (NumberFormatException e) {
								startMain();
								return;
							}
							finish();
						}
					} else if ("http".equals(scheme) && "www.117go.com".equals(host)) {
						SchemeUtil.open(this, data.toString());
						super.finish();
					} else 
						startMain();
				} else {

					startMain();
				}
			}
		} else 
			flag = true;
	}
	
	/**
	 * Passes picid as the record id and tourid to InvokeUtil with the record id type; the other
	 * arguments are fixed.
	 */
	protected void invokeTourActivity(long tourid, long picid, String tourname) {
		InvokeUtil.startFullTour(this, picid, tourid, tourname, InvokeUtil.ID_TYPE_RECORD,
				-1, null, 1138);
	}
	
	/**
	 * Does nothing when the guide is shown. If no banner has finished loading, it opens
	 * MainActivity at once. Otherwise it shows the banner a single time, preferring a cached video
	 * over a bitmap, and leaves navigation to the video's token, a tap, a left fling or the delay
	 * timer.
	 */
	private void startMain() {
		Logger.log(Logger.SCOPE.FRAMEWORK, "startMain");
		if (!guideFlag) {
			if(finishLoadingRecommandImageView){
				if (!isShowBanner) {		
					{
						// Set before showing, so the later call from goToPlaza after the timeout
						// neither shows the banner again nor navigates.
						isShowBanner = true;		
						// finishLoadingRecommandImageView can be set by a progress callback
						// without any bitmap being kept. With no bitmap and no video, this goes to
						// the MainActivity branch.
						if(ivBg!=null && (beShownBitmap!= null || videoFile != null))
							{
							if(videoFile != null)
							{
								// Scales the video to cover the screen while keeping its aspect
								// ratio, then centres it with equal margins that go negative on
								// the cropped axis. Example: a 1920x1080 video on a 1080x1920
								// screen is wider (1.78 > 0.56), so width = 1920*1920/1080 = 3413,
								// height = 1920, and the side margins are (1080-3413)/2 = -1166.
								int width = videoFile.getWidth();
								int height = videoFile.getHeight();
								int W = DeviceConfig.getScreenWidth();
								int H = DeviceConfig.getScreenHeight();
								
								if (width / (float)height > W / (float)H) // 宽更宽 
								{
									width = (int) (width * (H / (float) height));
									height = H;
								}
								else 
								{
									height = (int) (height * (W / (float) width));
									width = W;
								}
								
								int paddingH = (W - width ) / 2;
								int paddingV = (H - height) / 2;
								
								// The existing layout params object is changed in place;
								// setLayoutParams is not called.
								FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)video.getView().getLayoutParams();
								params.width = width;
								params.height = height;
								params.topMargin = paddingV;
								params.bottomMargin = paddingV;
								params.leftMargin = paddingH;
								params.rightMargin = paddingH;
								
								video.setSound(1);
								video.setStayOnEnd(true);
								video.hideHint(true);
								// A playback error goes straight on to MainActivity.
								video.setOnVideoErrorListener(new WidgetHolderV6VideoPlay.OnVideoErrorListener() {
									@Override
									public void onVideoError(WidgetHolderV6VideoPlay videoPlay,
											File video, int what, int extra) {
										goToMainPlaza();
									}
								});
								videoContainer.setVisibility(View.VISIBLE);
								video.setVideo(videoFile, false);
								// The token is handed to video.start. When its listener reports it
								// is no longer waiting, the hint is hidden and MainActivity opens.
								final WaitToken waitPlay = new WaitToken();
								final WaitToken.OnWaitChangeListener l = new WaitToken.OnWaitChangeListener() {
									@Override
									public void onWaitChanged(WaitToken token, boolean isWaiting) {
										if(!isWaiting)
										{
											video.hideHint(true);
											goToMainPlaza();
										}
									}
								};
								waitPlay.addOnWaitChangeListener(l);
								video.setOnVideoClickListener(new WidgetHolderV6VideoPlay.OnVideoClickListener() {

									@Override
									public void onVideoClicked(WidgetHolderV6VideoPlay videoPlay) {
										// When the banner has a click event, the wait listener is
										// removed first, so the token cannot call goToMainPlaza a
										// second time after the event has been handled.
										if(bannerToShow!=null && bannerToShow.onclick!=null && bannerToShow.onclick.event!=0){
											
											waitPlay.removeOnWaitChangeListener(l);
										}
										// MainActivity is started first, then gotoTourPage
										// launches the banner's event, if any, after it.
										goToMainPlaza();
										gotoTourPage();
									}

									@Override
									public void onButtonClicked(WidgetHolderV6VideoPlay videoPlay) {
									}
								});
								
								
								video.start(waitPlay);

								ivBg.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										if(bannerToShow!=null && bannerToShow.onclick!=null&& bannerToShow.onclick.event!=0){
											
											waitPlay.removeOnWaitChangeListener(l);

										}
										goToMainPlaza();
										gotoTourPage();
									}
								});
								// A right-to-left fling on the background also opens MainActivity,
								// through MyGestureDetector.
								setGesture(ivBg);
							}
							else
							{
							// Cross-fades from the current placeholder drawable to the loaded
							// bitmap over 300 ms.
							TransitionDrawable mTransitionDrawable = new TransitionDrawable(new Drawable[]{ivBg.getDrawable(), new BitmapDrawable(beShownBitmap)});

							mTransitionDrawable.setCrossFadeEnabled(true);

							mTransitionDrawable.startTransition(300);

							ivBg.setImageDrawable(mTransitionDrawable);
							// Taps go to onClick under the splash_sbg case.
							ivBg.setOnClickListener(SplashActivity.this);
							setGesture(ivBg);
							// Only for a chosen banner: after time_delay ms a Timer thread calls
							// goToMainPlaza unless isLeave is already set. The lock makes that
							// read agree with the main thread's writes.
							if(bannerToShow!=null){
								Timer t = new Timer();
								t.schedule(new TimerTask() {
									public void run() {
										synchronized(object){
											if(!isLeave){
												goToMainPlaza();
											}
										}
									}
								}, time_delay);
								Animation animation = AnimationUtils.loadAnimation(this, R.anim.arrow_anim);
								imgArrow.setVisibility(View.VISIBLE);
								imgArrow.setAnimation(animation);
								// The arrow is hidden when the banner has no click event (null or
								// event 0).
								if(bannerToShow.getOnclick()==null || bannerToShow.getOnclick().event==0){
									
									imgArrow.setVisibility(View.GONE);
								}
							}
							}
						} else {
							// Banner marked loaded but with neither bitmap nor video: go straight
							// to MainActivity.
							Intent i = new Intent(SplashActivity.this, MainActivity.class);
							i.putExtra("from", "splash");
							if (from != null && from.equals("LocalPushReceiver"))
								i.putExtra("localPush", true);
							startActivity(i);
							finish();
						}
					}
				}
			} else {
				// No banner loaded when startMain runs (after the timeout): go straight to
				// MainActivity.
				Intent i = new Intent(SplashActivity.this, MainActivity.class);
				i.putExtra("from", "splash");
				if (from != null && from.equals("LocalPushReceiver"))
					i.putExtra("localPush", true);
				startActivity(i);
				finish();
			}
		}

	}

	private void loadSetting() {
		Cfg.initApplicationConfig(this);
	}

	/**
	 * cnt is set before the new adapter is installed, because getCount reads it. The pager then
	 * asks instantiateItem for its single page, the guide view. The page listener does nothing.
	 */
	void showGuide() {
		if (viewPager != null) {
			cnt = 1;
			viewPager.setVisibility(View.VISIBLE);
			awesomeAdapter = new AwesomePagerAdapter();
			viewPager.setAdapter(awesomeAdapter);
			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int p) {
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {

				}

				@Override
				public void onPageScrollStateChanged(int arg0) {

				}
			});
		}
	}

	/**
	 * Clears hackSinaNoSso because a result has come back. Sina Weibo gets the result first, and
	 * the superclass sees it only when Sina is absent or declines it.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Dbg.log(Dbg.SCOPE.TEST, "SplashActivity onActivityResult");
		hackSinaNoSso = false;
		SinaWeibo sina = ((SinaWeibo)mManager.getPlatform(BindingAccountManager.Account.Sina));
		if(sina == null || !sina.authorizeCallBack(requestCode, resultCode, data))
			super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * isResultOK is cleared before finish, so the overridden finish does not open MainActivity a
	 * second time.
	 */
	void finishGuide() {

		Intent i = new Intent(SplashActivity.this, MainActivity.class);
		i.putExtra("from", "splash");
		SplashActivity.this.startActivity(i);
		SplashActivity.this.overridePendingTransition(R.anim.s_fade_in, R.anim.s_fade_out);

		LoginActivityManager.isResultOK = false;
		SplashActivity.this.finish();
	}

	@Override
	protected int getRootIdForClean() {
		return R.id.splash_root;
	}

	/**
	 * Cancelling timer stops a pending WaitMe. The banner bitmap is recycled only if it has not
	 * been recycled already.
	 */
	private void clearMyself() {
		if (viewPager != null) {
			viewPager.setAdapter(null);
			viewPager = null;
		}
		if (awesomeAdapter != null)
			awesomeAdapter = null;
		if (timer != null)
			timer.cancel();
		if (imageLoader != null) {
			imageLoader.clearMyself();
			imageLoader = null;
		}
		if (guideView1 != null) {
			OomUtil.unbindReferences(guideView1);
		}

		if (guideView2 != null) {
			OomUtil.unbindReferences(guideView2);
		}

		if (guideView3 != null) {
			OomUtil.unbindReferences(guideView3);
		}
		if(beShownBitmap!=null&&!beShownBitmap.isRecycled()){
			beShownBitmap.recycle();
			beShownBitmap = null;
		}
		LoginActivityManager.finish(true);
		
		System.gc();
		System.gc();		
		
	}

	/**
	 * After returning from an external URL (isGotoUrlOut), it moves on to MainActivity. Otherwise
	 * each resume checks for a pending WeChat login response.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if(isGotoUrlOut)
			this.goToMainPlaza();
		else {
			WXObject wxObject = new WXObject(this);
			wxObject.handleLoginResp();
		}
		Dbg.log(Dbg.SCOPE.TEST, "SplashActivity onResume");
	}

	/**
	 * Brings back the login rows and hides the spinner after the superclass handles the cancel.
	 */
	public void onAuthCancel() {
		super.onAuthCancel();
		hideLoading();
	}

	@Override
	protected void onStart() {
		super.onStart();
		Dbg.log(Dbg.SCOPE.TEST, "SplashActivity onStart");

	}

	public void onPause() {
		super.onPause();
	}

	/**
	 * Regaining focus while hackSinaNoSso is still set means the Sina flow came back with no
	 * result; it is treated as a cancelled authorization.
	 */
	@Override
	public void onWindowFocusChanged(boolean nowFocused) {
		if(nowFocused && hackSinaNoSso){
			hideLoading();
			ToastUtil.toastMsg("取消授权");
			hackSinaNoSso = false;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		clearMyself();
	}

	/**
	 * platformUserInfo is stored before the post, so the REQ_PLATFORM_ACCOUNT_LOGIN handler can
	 * read the account type and avatar. View changes and the login request run on the UI thread,
	 * whichever thread calls this.
	 */
	public void setExternalAccountUserInfo(final ExternalAccountUserInfo info) {
		platformUserInfo = info;
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				loading.setVisibility(View.VISIBLE);
				findViewById(R.id.linearLayout2).setVisibility(View.GONE);
				findViewById(R.id.linearLayout1).setVisibility(View.GONE);

				model.platformLogin(platformUserInfo);
			}
		});
	}
	
	@Override
	public void onHandleData(AbstractProxyId id) {
		switch(id.getCmd()) {
		case ReqCommand.REQ_SPLASH_RECOMMAND:
			// A banner answer that arrives after WaitMe fired is ignored.
			if(!canloadImageView){
				break;
			}
			
			banner = splashModel.getListData();
			// Picks one showable banner at random, or null when none can be shown.
			bannerToShow = getBanner();
			
			if (bannerToShow == null)
				break;
			
			// With the guide active, the banner is chosen but its media is not loaded.
			if (guideFlag) {
				break;
			}
			//初始化vedioLoader
			if ( bannerToShow.getOnclick() != null && bannerToShow.video.length()!=0) {
				VideoLoader.getInstance().init();
				VideoLoader.getInstance().loadImage(bannerToShow.video, null, Display.DEF_OPTIONS, new TornerexImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {}
					
					@Override
					public void onLoadingFailed(String imageUri, View view, TornerexFailReason failReason) {
						if(failReason.getCause()!=null)
							failReason.getCause().printStackTrace();
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						// Checked again because a download can finish after the timeout has closed
						// the gate.
						if (canloadImageView) {
							File f = VideoLoader.getInstance().getDiskCache().get(imageUri);
							if(f!=null && f.exists()){
								finishLoadingRecommandImageView = true;
								videoFile = new AlbumHelper.VideoFile(f);
								startMain();
							}
						}
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {}
				}, new TornerexImageLoadingProgressListener() {
					@Override
					public void onProgressUpdate(String imageUri, View view, int current, int total) {
					}
				});
				break;
			}
			else {
				imageLoader = ImageLoader.getInstance(this);
				String picurl = bannerToShow.getFitPicUrl();
				imageLoader.displayImage(picurl, (ImageView)findViewById(R.id.splash_sbg), new ImageLoader.ImageCallback() {
					@Override
					public void onImageLoading(String url, ImageView view, long current, long total) {
						// current == total marks the download as complete. This sets the loaded
						// flag without keeping a bitmap, which startMain treats as nothing to
						// show.
						if (current == total && canloadImageView)
							finishLoadingRecommandImageView = true;
					}
					
					@Override
					public void onImageLoadFail(String url, ImageView view) {
					}
					
					@Override
					public void onImageLoaded(Bitmap bitmap, String url, ImageView view) {
						if (canloadImageView) {
							finishLoadingRecommandImageView = true;
							beShownBitmap = bitmap;
							startMain();
						}
					}
				});
			}
			break;
			
		case ReqCommand.REQ_USER_LOGIN:
			LoginActivityManager.finish(true);
			break;
			
		case ReqCommand.REQ_PLATFORM_ACCOUNT_LOGIN:// 第三方账号登陆
			
			// newReg means the platform account is new. The bind screen opens with type 2 for
			// WeChat, 3 for Sina and -1 otherwise, together with the model's raw JSON.
			if (model.userInfo.newReg) {
				int type = -1;
				
				platformAvatarUrl = platformUserInfo.avatarUrlLarge;
				
				// 是注册，跳转到绑定账号界面
				Intent i = new Intent(this, BindAccountActivity.class);
				if (platformUserInfo.account == BindingAccountManager.Account.WeChat)
					type = 2;
				if (platformUserInfo.account == BindingAccountManager.Account.Sina)
					type = 3;
				i.putExtra("type", type);
				i.putExtra("userInfo", model.jsonStr);
				this.startActivity(i);
				
			} else {
				LoginActivityManager.finish(true);
			}
			
			findViewById(R.id.loading).setVisibility(View.GONE);
			break;
			
		default:
			break;
		}
	}

	/**
	 * Set once banner media is ready; until then startMain does not show a banner.
	 */
	private boolean finishLoadingRecommandImageView = false;
	/**
	 * Open until WaitMe fires; each banner path checks it, so nothing can start the banner after
	 * the timeout.
	 */
	private boolean canloadImageView = true;

	@Override
	public void onHandleErr(AbstractProxyId id, int errCode, String errMsg) {
		switch(id.getCmd()) {
		case ReqCommand.REQ_SPLASH_RECOMMAND:
			bannerToShow = getStoredBanner();
			
			if (bannerToShow == null)
				break;
			
			if (!canloadImageView)
				break;
			
			if ( bannerToShow.getOnclick() != null && bannerToShow.video.length()!=0) {
				VideoLoader.getInstance().init();
				VideoLoader.getInstance().loadImage(bannerToShow.video, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {}
					
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						if (canloadImageView) {
							File f = VideoLoader.getInstance().getDiskCache().get(imageUri);
							if(f!=null && f.exists()){
								finishLoadingRecommandImageView = true;
								videoFile = new AlbumHelper.VideoFile(f);
								startMain();
							}
						}
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {}
				});
			}
			else {
				imageLoader = ImageLoader.getInstance(this);
				String picurl = bannerToShow.getFitPicUrl();
				imageLoader.displayImage(picurl, (ImageView)findViewById(R.id.splash_sbg), new ImageLoader.ImageCallback() {
					@Override
					public void onImageLoading(String url, ImageView view, long current, long total) {
						if (current == total && canloadImageView)
							finishLoadingRecommandImageView = true;
					}
					
					@Override
					public void onImageLoadFail(String url, ImageView view) {
					}
					
					@Override
					public void onImageLoaded(Bitmap bitmap, String url, ImageView view) {
						if (canloadImageView) {
							finishLoadingRecommandImageView = true;
							beShownBitmap = bitmap;
							startMain();
						}
					}
				});
			}
			break;
			
		// A failed platform login brings back the login rows and clears the Sina token.
		case ReqCommand.REQ_PLATFORM_ACCOUNT_LOGIN:// 第三方账号登陆
			// 展示先前的登录界面
			findViewById(R.id.linearLayout2).setVisibility(View.VISIBLE);
			findViewById(R.id.linearLayout1).setVisibility(View.VISIBLE);
			loading.setVisibility(View.GONE);
			
			SinaWeibo sina = ((SinaWeibo)mManager.getPlatform(BindingAccountManager.Account.Sina));
			sina.clearToken();
			break;
			
		default:
			break;
		}
		
		// Any error, whatever its command, dismisses the login progress dialog if it is showing.
		if (pdialog != null && pdialog.isShowing())
			pdialog.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the banner or its arrow opens MainActivity, then the banner's event if it has
		// one.
		case R.id.splash_sbg:
		case R.id.splash_into:
			UmengUtil.stat(this, "SplashClicked");
			goToMainPlaza();
			gotoTourPage();	
			break;
			
		case R.id.v502_login_login:// 登录
			EditText accountInput = (EditText) findViewById(R.id.nick_input);
			EditText pwdInput = (EditText) findViewById(R.id.password_input);
			// The model checks the input before sending. Only a valid pair shows the
			// non-cancelable progress dialog, which onHandleErr dismisses on failure.
			LoginModel.InputError result = model.login(accountInput.getText().toString(), pwdInput.getText().toString());
			switch (result) {
			case ERROR_USER_NAME:
				// 账号格式有误，输入框显示红字
				accountInput.setTextColor(0xffff0000);
				accountInput.clearFocus();
				break;
				
			case ERROR_PASSWORD:
				// 输入密码不合法，输入框显示红字
				pwdInput.setTextColor(0xffff0000);
				pwdInput.clearFocus();
				break;
				
			default:
				// 账号密码输入没有问题， 展示进度框
				pwdInput.setTextColor(0xffffffff);
				accountInput.setTextColor(0xffffffff);
				pdialog = ProgressDialog.show(this, "", "正在登录...", true);
				pdialog.setCancelable(false);
				break;
			}
			
			hideKeyboard();
			break;
			
		case R.id.v502_login_forget_psw:// 忘记密码
			Intent browser = new Intent(this, SimpleWebviewZLS.class);
			browser.putExtra("url", ApiConfig.API_FORGET_PSW);
			browser.putExtra("title", "忘记密码");
			startActivity(browser);
			break;
			
		case R.id.v502_login_register:// 注册
			chooseRegisterType();
			break;
			
		case R.id.v502_login_sina_weibo:// 使用新浪微博
			// hackSinaNoSso marks a Sina flow in progress; onActivityResult, onWindowFocusChanged,
			// onBackPressed and onBindPlatformCancel each clear it.
			SinaWeibo sina = (SinaWeibo)mManager.getPlatform(BindingAccountManager.Account.Sina);
			sina.operate(BindingAccountManager.BindingAccountOperationType.get_user_info);
			hackSinaNoSso = true;
			showLoading();
			break;
			
		case R.id.v502_login_weixin:// 使用微信
			WXObject wx = new WXObject(this);
			// Without WeChat installed, it shows an error and starts no login.
			if (!wx.isReadyForShare()) {
				ToastUtil.toastBarError("没有安装微信，请先下载微信", null);
				break;
			}
			
			showLoading();
			wxLogin();
			break;
		
		case R.id.v502_login_qq:// 使用腾讯QQ
			TencentQQ qq = (TencentQQ)mManager.getPlatform(BindingAccountManager.Account.Tencent);
			qq.operate(BindingAccountManager.BindingAccountOperationType.get_user_info);
			showLoading();
			break;
		}
	}

	/**
	 * 隐藏软键盘
	 */
	protected void hideKeyboard() {
		View currentView = this.getCurrentFocus();
		if (currentView != null) {
			InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(currentView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 第一次使用微信登陆时，需要拉起微信授权页面，引导用户授权
	 */
	private void wxLogin() {
		// The stored marker and the fixed state go with the WeChat auth request; the answer is
		// checked in onResume through WXObject.handleLoginResp.
		SharedPreferenceUtil.saveKeyValue(getApplicationContext(), "wxLoginAuth", "authcancel");
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "dallarel_roadon";
		api.sendReq(req);
	}

	/**
	 * Parses with Integer.parseInt, so a non-numeric value or one outside int range gives 0.
	 * Example: "123" gives 123, "abc" gives 0.
	 */
	private long getLongValueForString(String info) {
		long l;
		try {
			l = Integer.parseInt(info);
		} catch (Exception e) {
			e.printStackTrace();
			l = 0;
		}
		return l;
	}

	/**
	 * 根据请求返回结果跳转到活动指定页面
	 */
	private void gotoTourPage() {
		// Event 0 means stay, and isLeave is cleared. Any other event sets isLeave under the lock
		// so the banner timer does nothing, hands the event to EventHandler and finishes. Event 2
		// also sets isGotoUrlOut for onResume.
		if(bannerToShow!=null && bannerToShow.onclick!=null){
		
			int type = bannerToShow.onclick.event;
			if (type == 0) {  // 不跳转
				synchronized (object) {
					isLeave = false;
				}
				
			}else {
				
				synchronized (object) {
					isLeave = true;
				}
				EventHandler.handleEvent(this, bannerToShow.onclick, 0);
				
				if(type == 2)
					this.isGotoUrlOut = true;
				this.finish();
			}
			
		}
	}

	/**
	 * Setting isLeave under the lock keeps the delayed banner timer from launching MainActivity
	 * again. The transition runs after finish.
	 */
	private void goToMainPlaza() {
		Intent i = new Intent(SplashActivity.this, MainActivity.class);
		i.putExtra("from", "splash");
		if (from != null && from.equals("LocalPushReceiver"))
			i.putExtra("localPush", true);
		startActivity(i);
		synchronized(object){
			isLeave = true;
		}
		finish();
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	/**
	 * 展示注册的类型，供用户选择注册方式
	 */
	private void chooseRegisterType() {
		// Index 0 is email, 1 is mobile, and 2 ("cancel") falls to the default case, doing nothing
		// but closing the dialog.
		String[] choices = { "邮箱注册", "手机号码注册", "取消" };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.select_operation);
		builder.setItems(choices, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				switch (which) {
				case 0:// 邮箱注册
					registerByEmail();
					break;
				case 1:// 手机号码注册
					registerByMobile();
					break;
				default:
					break;
				}

			}
		}).setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
			}
		});
		AlertDialog b = builder.create();
		b.setCanceledOnTouchOutside(true);
		b.show();
	}

	private void registerByEmail() {
		Intent intent = new Intent(this, RegisterActivity.class);
		startActivity(intent);
	}

	private void registerByMobile() {
		Intent intent = new Intent(this, RegisterPhoneGetCodeActivity.class);
		startActivity(intent);
	}

	/**
	 * The login rows are hidden only inside guideView4, and only when it exists.
	 */
	private void showLoading() {
		loading.setVisibility(View.VISIBLE);
		if(guideView4 != null) {
			guideView4.findViewById(R.id.linearLayout2).setVisibility(View.GONE);
			guideView4.findViewById(R.id.linearLayout1).setVisibility(View.GONE);
		}
	}
	
	private void hideLoading() {
		loading.setVisibility(View.INVISIBLE);
		if(guideView4 != null) {
			guideView4.findViewById(R.id.linearLayout2).setVisibility(View.VISIBLE);
			guideView4.findViewById(R.id.linearLayout1).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onBackPressed() {
		
		// Back first cancels a pending Sina flow. Otherwise only the guide flow lets back close
		// the activity; without the guide, back is ignored on the splash.
		if (hackSinaNoSso) {
			hideLoading();
			hackSinaNoSso = false;
		}
		else if(guideFlag)
			super.onBackPressed();
	}
	
	/**
	 * Each finish that goes through this override starts SnsStatusService when logged in. If a
	 * login set isResultOK, it opens MainActivity and clears the flag, so this happens once.
	 */
	@Override
	public void finish() {
		
		if(AccountConfig.isLogin()){
			Intent i = new Intent(this, SnsStatusService.class);
			startService(i);
		}
		
		if (LoginActivityManager.isResultOK) {
			Intent i = new Intent(this, MainActivity.class);
			i.putExtra("from", "splash");
			this.startActivity(i);
			overridePendingTransition(R.anim.s_fade_in, R.anim.s_fade_out);
			LoginActivityManager.isResultOK = false;
		}
		super.finish();
	}

	@Override
	public void onBindPlatformCancel(BindingAccountManager.Account type, String msg) {
		super.onBindPlatformCancel(type, msg);
		
		hackSinaNoSso = false;
		loading.setVisibility(View.GONE);
		findViewById(R.id.linearLayout2).setVisibility(View.VISIBLE);
		findViewById(R.id.linearLayout1).setVisibility(View.VISIBLE);
	}
	
	/**
	 * Keeps banners whose canBeShown is true and writes the filtered array back into banner. It
	 * returns null when none remain, the single one, or a random one; for example, three showable
	 * banners give nextInt(3) = 0, 1 or 2.
	 */
	public SplashBannerData getBanner() {
		List<SplashBannerData> tempList = new ArrayList<SplashBannerData>(); 
		for (SplashBannerData bannerTemp : banner.getList()) {
			if (bannerTemp.canBeShown()) {
				tempList.add(bannerTemp);
			}
		}
		SplashBannerData[] tempArray = new SplashBannerData[tempList.size()];
		banner.setList(tempList.toArray(tempArray));
		SplashBannerData data = null;
		if (banner != null && banner.getList().length != 0) {
			if (banner.getList().length == 1) {
				data = banner.getList()[0];
			} else {
				Random random = new Random();
				int i = random.nextInt(banner.getList().length);
				data = banner.getList()[i];
				;
			}
		}
		return data;
	}

	/**
	 * Same selection as getBanner, applied to the model's offline data, which also replaces
	 * banner.
	 */
	public SplashBannerData getStoredBanner() {
		List<SplashBannerData> tempList = new ArrayList<SplashBannerData>(); 
		banner = splashModel.getOfflineData();
		for (SplashBannerData bannerTemp : banner.getList()) {
			if (bannerTemp.canBeShown()) {
				tempList.add(bannerTemp);
			}
		}
		SplashBannerData[] tempArray = new SplashBannerData[tempList.size()];
		banner.setList(tempList.toArray(tempArray));
		SplashBannerData data = null;
		if(banner != null && banner.getList().length!=0)
		{
			if(banner.getList().length == 1)
			{
				data = banner.getList()[0];
			}
			else
			{
				Random random = new Random();
				int i = random.nextInt(banner.getList().length);
				data = banner.getList()[i];;
			}
		}
		return data;
	}

	/**
	 * Every position gets the same v640GuideView; in the shown flow cnt is 0 or 1, so the view is
	 * never added twice.
	 */
	private class AwesomePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return cnt;
		}

		@Override
		public void destroyItem(View collection, int position, Object view) {
			((ViewPager) collection).removeView((View) view);
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Identity check, because instantiateItem returns the page view itself as the key.
			return view == (View) object;
		}

		@Override
		public Object instantiateItem(View collection, int position) {
			View v = null;
			
			v = v640GuideView;
			((ViewPager) collection).addView(v, 0);
			return v;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, and restoreState ignores what it receives.
			return null;
		}

	}

	/**
	 * Each call makes a new detector and replaces the image's touch listener with one that feeds
	 * every touch to it.
	 */
	void setGesture(ImageView iv) {
		gestureDetector = new GestureDetector(this, new MyGestureDetector());

		gestureListener = new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		};
		iv.setOnTouchListener(gestureListener);
	}

	@TargetApi(16)
	private void hideNavigationBar() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
		}
	}

	/**
	 * A fling that ends left of where it began opens MainActivity and consumes the event; any
	 * other fling is not consumed. Example: from x=600 to x=200 gives 400 > 0.
	 */
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			if (e1.getX() - e2.getX() > 0) {
				goToMainPlaza();
				return true;
			}
			return false;
		}

	}

}
