/*
 * Drives the splash screen. On create it requests a recommended banner, starts background services
 * and arms a timer: 2 s when the guide is due, 5 s otherwise. A banner reply, or the offline
 * banner on failure, starts an image or video load. The load callbacks call startMain, which fades
 * the ad in and schedules a 2.5 s move to MainActivity. When the timer fires, WaitMe blocks
 * further ad loading and posts to InvokeMainThreadHandler, which runs goToPlaza to show the guide,
 * follow a deep link or call startMain. isLeave, guarded by object, is shared between the UI and
 * timer threads.
 */
package com.dallarel.app.module;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.galvizo.sdk.api.GalvizoSdk;
import com.dallarel.activity.MainActivity;
import com.dallarel.activity.R;
import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.SplashRecommandModel;
import com.dallarel.app.module.album.AlbumHelper;
import com.dallarel.app.module.fulltour.impl.InvokeUtil;
import com.dallarel.app.module.login.BindAccountActivityMvp;
import com.dallarel.app.module.login.LoginActivityManager;
import com.dallarel.app.service.LoginService;
import com.dallarel.app.service.RouteTraceService;
import com.dallarel.app.service.SnsStatusService;
import com.dallarel.app.service.SvnApi;
import com.dallarel.app.service.v6.migrate.TourMigrationService;
import com.dallarel.config.AccountConfig;
import com.dallarel.config.AppConfig;
import com.dallarel.config.Cfg;
import com.dallarel.data.banner.SplashBanner;
import com.dallarel.data.banner.SplashBannerData;
import com.dallarel.display.data.WaitToken;
import com.dallarel.util.EventHandler;
import com.dallarel.util.SchemeUtil;
import com.dallarel.util.debug.Dbg;
import com.dallarel.util.image.ImageLoader;
import com.dallarel.util.image.VideoLoader;
import com.dallarel.util.platform.BindingAccountManager;
import com.dallarel.util.platform.ExternalAccountUserInfo;
import com.dallarel.util.platform.sina.SinaWeibo;
import com.dallarel.util.platform.wechat.WXObject;
import com.dallarel.widget.animation.AlphaPageTransformer;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.IDataReceiver;
import com.tornerex.lib.util.debug.Logger;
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

/**
 * Receives network replies as an IDataReceiver and view events as the activity's UICallback. Most
 * entry points fetch getView() first and do nothing once it is null.
 */
public class SplashPresenter extends PlatformPresenter<SplashActivityMvp> implements IDataReceiver, SplashActivityMvp.UICallback {
	/**
	 * Delay in ms before WaitMe fires on a guide startup. TIMEOUT_LONG (5000) is used otherwise
	 * and gives the banner longer to load.
	 */
	private static final int TIMEOUT = 2000;
	private static final int TIMEOUT_LONG = 5000;
	/**
	 * How long in ms a shown image banner stays before the scheduled move to MainActivity, unless
	 * the user has already left.
	 */
	private static final int TIME_DELAY = 2500;

	/**
	 * Set to the platform user's large avatar URL just before the bind screen opens for a new
	 * registration.
	 */
	public static String platformAvatarUrl = null;

	/**
	 * When it equals LocalPushReceiver, every MainActivity launch from this class adds the
	 * localPush=true extra.
	 */
	private String from = null;//跳转的来源，若为LocalPushReceiver，则从本地推送进来
	SplashBanner banner;
	// 随机到的要显示的图片对象
	SplashBannerData bannerToShow;
	private Bitmap beShownBitmap;
	private boolean guideFlag;
	private ImageLoader imageLoader;
	SplashRecommandModel splashModel;
	/**
	 * Set by the first startMain call that finds loading finished, so the ad is shown at most
	 * once.
	 */
	boolean isShowBanner = false;
	Timer timer;
	/**
	 * Set by goToPlaza when it runs before the timeout. WaitMe posts to the handler only when it
	 * is true.
	 */
	boolean flag = false;
	AlbumHelper.VideoFile videoFile;
	/**
	 * True once an image or video ad has fully loaded. startMain uses it to choose between showing
	 * the ad and going straight to MainActivity.
	 */
	private boolean finishLoadingRecommandImageView = false;
	/**
	 * Cleared by WaitMe at timeout. After that, replies and load callbacks no longer load or show
	 * an ad.
	 */
	private boolean canloadImageView = true;
	/**
	 * Lock for isLeave, which is written on the UI thread and read by the banner timer thread.
	 */
	private Object object = new Object();
	private boolean isLeave = false;
	/**
	 * Set when a banner event of type 2 is handled, so the next onResume moves on to MainActivity.
	 */
	private boolean isGotoUrlOut = false;
	private InvokeMainThreadHandler mHandler;
	/**
	 * Set by WaitMe. goToPlaza navigates only once it is true.
	 */
	boolean timeoutFlag = false;

	/**
	 * 必须为protected
	 * @param context
	 */
	protected SplashPresenter(Context context) {
		super(context);
	}

	/**
	 * 必须使用Factory方式创建Presenter
	 * @param context
	 * @return Presenter实例
	 */
	public static SplashPresenter createPresenter(Context context) {
		return new SplashPresenter(context);
	}

	@Override
	public void onHandleData(AbstractProxyId id) {
		SplashActivityMvp view = getView();
		if (view != null) {
			switch(id.getCmd()) {
			case ReqCommand.REQ_SPLASH_RECOMMAND:
				// Only before the timeout; a late reply is dropped.
				if (canloadImageView) {
					banner = splashModel.getListData();
					//得到需要展示的广告对象bannerToShow
					bannerToShow = getBanner();
					// No ad is loaded on a guide startup.
					if (bannerToShow != null && !guideFlag) {
						// A banner with no click action, or with an empty video, is shown as an
						// image. Otherwise its video is loaded.
						if (bannerToShow.getOnclick() == null || bannerToShow.getVideo().length() == 0) {
							imageLoader = ImageLoader.getInstance(view);

							String picurl = bannerToShow.getFitPicUrl();
							view.displayImage(imageLoader, picurl);
						} else {
							VideoLoader.getInstance().init();
							//视频播放
							String videoUrl = bannerToShow.getVideo();
							view.loadImage(videoUrl);
						}
					}
				}

				break;
			// A completed user login goes through LoginActivityManager.finish(true), as does a
			// returning platform user below.
			case ReqCommand.REQ_USER_LOGIN:
				LoginActivityManager.finish(true);
				break;
			case ReqCommand.REQ_PLATFORM_ACCOUNT_LOGIN:
				// A newly registered platform account goes to the bind screen. type is 2 for
				// WeChat, 3 for Sina and -1 for any other platform, and the raw JSON of the login
				// reply is passed along.
				if (mModel.userInfo.newReg) {
					int type = -1;
					SplashPresenter.platformAvatarUrl = platformUserInfo.avatarUrlLarge;
					Intent i = new Intent(view,BindAccountActivityMvp.class);
					if (platformUserInfo.account == BindingAccountManager.Account.WeChat) {
						type = 2;
					}
					if (platformUserInfo.account == BindingAccountManager.Account.Sina) {
						type = 3;
					}
					i.putExtra("type", type);
					i.putExtra("userInfo", mModel.jsonStr);
					view.startActivity(i);
				} else {
					LoginActivityManager.finish(true);
				}
				// Reached in both branches, so loading is cleared whatever the outcome.
				view.hideLoading();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onHandleErr(AbstractProxyId id, int errCode, String errMsg) {
		SplashActivityMvp view = getView();
		if (view != null) {
			switch(id.getCmd()) {
			case ReqCommand.REQ_SPLASH_RECOMMAND:
				// On failure the banner comes from offline data, with the same image-or-video rule
				// as the success path.
				bannerToShow = getStoredBanner();
				if (canloadImageView && bannerToShow != null) {
					if (bannerToShow.getOnclick() == null || bannerToShow.getVideo().length() == 0) {
						imageLoader = ImageLoader.getInstance(view);

						String picurl = bannerToShow.getFitPicUrl();
						view.displayImage(imageLoader, picurl);
					} else {
						VideoLoader.getInstance().init();
						//视频播放
						String videoUrl = bannerToShow.getVideo();
						view.loadImage(videoUrl);
					}
				}
				break;
			case ReqCommand.REQ_PLATFORM_ACCOUNT_LOGIN:
				//通过第三方账号登录时发生异常
				view.showAccountView();
				view.showSNSView();
				view.hideLoading();
				// The Sina token is cleared whichever platform failed, so the next Sina attempt
				// starts without stored authorization.
				SinaWeibo sina = (SinaWeibo) mManager.getPlatform(BindingAccountManager.Account.Sina);
				sina.clearToken();//清空授权信息
				break;
			default:
				break;
			}
			// Runs for every failed command, including those the switch ignores.
			view.dismissDialog();
		}
	}

	@Override
	public void onPreHandleData(AbstractProxyId id, int errCode, String errMsg) {
	}

	/**
	 * 在banner集合半随机得到一个banner对象
	 * @return
	 */
	public SplashBannerData getBanner() {
		// Keeps only banners whose canBeShown() is true and writes that filtered array back into
		// banner, so the field loses the rest. If none are left the result is null, if one is left
		// it is returned, and with more a uniform random pick is made. For example, 3 showable of
		// 5 means nextInt(3) picks index 0, 1 or 2.
		List<SplashBannerData> tempList = new ArrayList<SplashBannerData>();
		for (SplashBannerData bannerTemp : banner.getList()) {
			if (bannerTemp.canBeShown()) {
				tempList.add(bannerTemp);
			}
		}
		SplashBannerData[] tempArray = new SplashBannerData[tempList.size()];
		banner.setList(tempList.toArray(tempArray));
		SplashBannerData data;
		if (banner == null || banner.getList().length == 0) {
			data = null;
		} else if (banner.getList().length == 1) {
			data = banner.getList()[0];
		} else {
			Random random = new Random();
			int i = random.nextInt(banner.getList().length);
			data = banner.getList()[i];
		}
		return data;
	}

	/**
	 * 在缓存里面的资源半随机得到一个banner对象
	 * @return
	 */
	public SplashBannerData getStoredBanner() {
		List<SplashBannerData> tempList = new ArrayList<SplashBannerData>();

		// Replaces banner with the offline copy before filtering it as getBanner does, so later
		// reads of banner see the cached list.
		banner = splashModel.getOfflineData();
		for (SplashBannerData bannerTemp : banner.getList()) {
			if (bannerTemp.canBeShown()) {
				tempList.add(bannerTemp);
			}
		}
		SplashBannerData[] tempArray = new SplashBannerData[tempList.size()];
		banner.setList(tempList.toArray(tempArray));
		SplashBannerData data;
		if (banner == null || banner.getList().length == 0) {
			data = null;
		} else if (banner.getList().length == 1) {
			data = banner.getList()[0];
		} else {
			Random random = new Random();
			int i = random.nextInt(banner.getList().length);
			data = banner.getList()[i];
		}
		return data;
	}

	/**
	 * TODO 进入到这里时可能在onDestory之后，view为null，是否可能？
	 */
	@Override
	public void setExternalAccountUserInfo(ExternalAccountUserInfo userInfo) {
		final SplashActivityMvp view = getView();
		if (view != null) {
			// Stored before the login request because the reply handler reads its account and
			// large avatar URL.
			platformUserInfo = userInfo;
			// Moved to the UI thread because views are changed here. The login reply arrives under
			// REQ_PLATFORM_ACCOUNT_LOGIN.
			view.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					view.hideAccountView();
					view.hideSNSView();
					view.showLoading();
					mModel.platformLogin(platformUserInfo);
				}
			});
		}
	}

	@Override
	public void onCreate() {
		SplashActivityMvp view = getView();
		if (view != null) {

			// Read first so every later MainActivity launch can flag a local-push start.
			from = view.getIntent().getStringExtra("from");

			splashModel = new SplashRecommandModel(mRequestHandler);//FIXME 注意启动的是Presenter而不是view
			// The reply is handled under REQ_SPLASH_RECOMMAND in onHandleData or onHandleErr.
			splashModel.getSplashRecommand();

			// Must be set before autoLoginOnce, which picks the timeout from it.
			guideFlag = AppConfig.isV650GuideStartup();

			if(guideFlag){
				// Started only on a guide startup. onDestory stops it unless a migration is still
				// running.
				Intent startIntent = new Intent(view, TourMigrationService.class);
				view.startService(startIntent);
			}

			if(NetUtil.isConnect(view)){
				Intent i = new Intent(view,RouteTraceService.class);
				view.startService(i);
			}

			autoLoginOnce(view);
			//add(View view)的调用放到onCreate中，保证执行一次
			LoginActivityManager.add(view);
		}
	}

	/**
	 * 进入页面时的一部分初始化操作
	 * 1.检测屏幕
	 * 2.闪屏延迟计时
	 * 3.启用登陆后台服务
	 * 4.分析intent决定跳转
	 * TODO 如果有内存泄露，这里一定嫌疑很大
	 */
	private void autoLoginOnce(final SplashActivityMvp view) {

		// Created before the timer so WaitMe has a handler to post to.
		mHandler = new InvokeMainThreadHandler(view);

		// Both flags are reset so each call starts a fresh timeout cycle.
		flag = false;
		timeoutFlag = false;
		//屏幕检测
		DeviceValid dv = new DeviceValid(view);  //FIXME Activity应该不含任何业务逻辑
		String msgCheckScreen = dv.checkScreen();
		// A failing screen check shows its message and closes the splash, and nothing else starts.
		if (msgCheckScreen.equals(StringUtil.MSG_OK)) {
			//用计时器延时处理
			if(timer != null){
				timer.cancel();
			}

			timer = new Timer();
			// For example, a guide startup fires WaitMe after 2000 ms, and a normal startup after
			// 5000 ms.
			int i = guideFlag ? TIMEOUT : TIMEOUT_LONG;
			timer.schedule(new WaitMe(),i);

			String msgCheckSDCard = dv.checkSDCard();
			if(!msgCheckSDCard.equals(StringUtil.MSG_OK)) {
				view.showToastMsg(msgCheckSDCard);
			}

			// Runs before the timeout, so it only sets flag. The real navigation comes when WaitMe
			// posts back.
			goToPlaza(view);
			startLoginService(view);
		} else {
			view.showToastMsg(msgCheckScreen);
			view.finish();
		}
	}
	/**
	 * APP初始化、登陆
	 */
	private void startLoginService(SplashActivityMvp view) {
		// Config is initialised first. LoginService starts only when no one is logged in but a
		// saved account exists.
		Cfg.initApplicationConfig(view);
		if (!AccountConfig.isLogin()) {
			if (AccountConfig.hasAccount()) {
				Intent i = new Intent(view, LoginService.class);
				view.startService(i);
			}
		}
	}

	@Override
	public void onResume() {
		SvnApi.initGsonAdapter();//初始化JSON
		SplashActivityMvp view = getView();
		if (view != null) {
			// After a type-2 banner event, returning here moves on to MainActivity. Otherwise a
			// pending WeChat login reply is processed.
			if (isGotoUrlOut) {
				goToMainPlaza();
			} else {
				WXObject wxObject = new WXObject(view);
				wxObject.handleLoginResp();//处理和微信登录的请求返回
			}
			Dbg.log(Dbg.SCOPE.TEST, "SplashActivity onResume");

		}
	}

	@Override
	public void onWindowFocusChanged(boolean nowFocused) {
		SplashActivityMvp view = getView();
		if (view != null && nowFocused) {
			// When focus returns with the inherited flag still set, the Sina authorisation counts
			// as cancelled: loading is hidden, a toast is shown and the flag is cleared.
			if (hackSinaNoSso) {
				hideLoading(view);
				view.showToastMsg(view.getResources().getString(R.string.bind_cancel_auth));
				hackSinaNoSso = false;
			}
		}
	}

	@Override
	public void onBackPressed() {
		SplashActivityMvp view = getView();
		if (view != null) {
			// A pending Sina authorisation only clears loading, and a guide startup runs the
			// default back. In every other case the press is consumed and nothing happens.
			if (hackSinaNoSso) {
				hideLoading(view);
				hackSinaNoSso = false;
			} else if (guideFlag) {
				//引导页back除了finish不想再做任何事
				view.superOnBackPressed();
			}
		}
	}

	/***
	 * 视频载入完成，和此前的图片载入完成做个冗余和纠错
	 * TODO 视频和图片载入可能存在重复，多次尝试跳转也是个问题
	 */
	@Override
	public void onLoadComplete(String imageUri) {
		SplashActivityMvp view = getView();
		if (view != null) {
			if (canloadImageView) {
				// The video counts as loaded only if its file exists in the video disk cache.
				// startMain then plays it.
				File f = VideoLoader.getInstance().getDiskCache().get(imageUri);
				if (f != null && f.exists()) {
					finishLoadingRecommandImageView = true;
					videoFile = new AlbumHelper.VideoFile(f);
					startMain(view);
				}
			}
		}
	}

	@Override
	public void onImageLoaded(Bitmap bitmap) {
		SplashActivityMvp view = getView();
		if (view != null) {
			if (canloadImageView) {
				finishLoadingRecommandImageView = true;
				// The bitmap must be stored before startMain, which cross-fades it in.
				beShownBitmap = bitmap;
				startMain(view);
			}
		}
	}

	/**
	 * 图片全部下载完毕时canloadImageView为true，标记下载完成
	 */
	@Override
	public void onImageLoading(long current, long total) {
		// Marks loading done when progress reaches total but does not call startMain. The next
		// startMain call uses the flag.
		if (current == total && canloadImageView) {
			finishLoadingRecommandImageView = true;
		}
	}

	/**
	 * 引导页跳转广场
	 */
	@Override
	public void onGuideViewClickListener() {
		SplashActivityMvp view = getView();
		if (view != null) {
			Intent i;
			//正在迁移时展示迁移页
			if (TourMigrationService.isMigrating()) {
				i = new Intent(view, MigrationTourActivity.class);
			} else {
				i = new Intent(view, MainActivity.class);
				i.putExtra("from", "splash");
			}
			view.startActivity(i);
			view.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
			// Cleared so onFinish does not launch MainActivity again.
			LoginActivityManager.isResultOK = false;
			view.finish();
		}
	}

	@Override
	public void onVideoClicked(WaitToken waitPlay,	final WaitToken.OnWaitChangeListener listener) {
		// For a banner with a non-zero click event, the listener is detached before navigating.
		if (bannerToShow != null && bannerToShow.onclick != null && bannerToShow.onclick.event != 0) {
			waitPlay.removeOnWaitChangeListener(listener);
		}
		gotoTourPage();
	}

	/**
	 * 显示登陆ui
	 */
	private void showLoading(SplashActivityMvp view) {
		// Counterpart of hideLoading: when the fourth guide page exists, the account and SNS views
		// are hidden while loading shows.
		view.showLoading();
		if (view.getGuideView4() != null) {
			view.hideAccountView();
			view.hideSNSView();
		}
	}

	/**
	 * 点击直接进入广场
	 */
	@Override
	public void onSplashIntoClick() {
		// MainActivity starts first, then the banner's own event, if any, is handled. The click
		// callback is reported only when non-empty.
		goToMainPlaza();
		gotoTourPage();
		if (bannerToShow != null
				&& !TextUtils.isEmpty(bannerToShow.getClickCallback())) {
			GalvizoSdk.onClick(bannerToShow.getClickCallback());
		}
	}

	@Override
	public void onResult(int requestCode, int resultCode, Intent data) {
		Dbg.log(Dbg.SCOPE.TEST, "SplashActivity onActivityResult");

		// Any activity result ends a pending Sina authorisation.
		hackSinaNoSso = false;

		SinaWeibo sina = (SinaWeibo) mManager.getPlatform(BindingAccountManager.Account.Sina);
		// Sina gets the result first. If it consumes the result nothing else runs; otherwise the
		// base presenter handles it.
		if (sina != null && sina.authorizeCallBack(requestCode, resultCode, data)) {
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	/**
	 * 展示结果显示
	 */
	@Override
	public void onFinish() {
		SplashActivityMvp view = getView();
		if (view != null) {
			if ( AccountConfig.isLogin()) {
				Intent i = new Intent(view, SnsStatusService.class);
				view.startService(i);
			}

			// isResultOK triggers one MainActivity launch and is then cleared.
			if (LoginActivityManager.isResultOK) {
				Intent i = new Intent(view, MainActivity.class);
				i.putExtra("from", "splash");
				view.startActivity(i);
				view.overridePendingTransition(R.anim.s_fade_in, R.anim.s_fade_out);
				LoginActivityManager.isResultOK = false;
			}
		}
	}

	@Override
	public void onDestory() {
		SplashActivityMvp view = getView();
		if (view != null) {
			//去掉VP的警告信息
			if (view.getViewPager() != null) {
				view.setAdapter(null);
				view.setViewPager(null);
			}
			if (view.getAdapter() != null) {
				view.setAdapter(null);
			}
			// Cancels a pending WaitMe so goToPlaza does not run after destruction.
			if (timer != null) {
				timer.cancel();
			}

			if (imageLoader != null) {
				imageLoader.clearMyself();
				imageLoader = null;
			}

			// The ad bitmap is recycled only if it has not been already.
			if (beShownBitmap != null && !beShownBitmap.isRecycled()) {
				beShownBitmap.recycle();
				beShownBitmap = null;
			}

			// The migration service keeps running while a migration is in progress.
			if (!TourMigrationService.isMigrating()) {
				Intent stopIntent = new Intent(view, TourMigrationService.class);
				view.stopService(stopIntent);
			}

			LoginActivityManager.finish(true);

			System.gc();
			System.gc();

		}
	}

	@Override
	public void onAuthCancel() {
		final SplashActivityMvp view = getView();
		if (view != null) {
			hideLoading(view);
		}
	}

	/**
	 * Reverses showLoading: account and SNS views return when the fourth guide page exists.
	 */
	private void hideLoading(SplashActivityMvp view) {
		view.hideLoading();
		if (view.getGuideView4() != null) {
			view.showAccountView();
			view.showSNSView();
		}
	}

	@Override
	public void onBindPlatformCancel(BindingAccountManager.Account type, String msg) {
		SplashActivityMvp view = getView();
		if (view != null) {
			// The base handler runs first, then the Sina flag is reset and the login choices are
			// shown again.
			super.onBindPlatformCancel(type, msg);
			hackSinaNoSso = false;
			view.hideLoading();
			view.showAccountView();
			view.showSNSView();
		}
	}


	/**
	 * timer超过一定时间，进入主广场
	 */
	private void goToPlaza(SplashActivityMvp view) {
		// Before the timeout only flag is set. After it, a guide startup shows the pager;
		// otherwise the launch Intent's data decides where to go.
		if (timeoutFlag) {
			if (guideFlag) {
				// Any exception while building the guide is swallowed, and flag then stays unset.
				try {
					view.setBackgroundColorWhite();
					view.showGuideViewPager();
					// Page transformers need the Honeycomb API level, so older devices page
					// without the fade.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						view.setPageTransformer(true,new AlphaPageTransformer());		// 透明度过渡
					}

					showGuide(view);
					flag = true;
				} catch (Exception e) {
				}
			} else {
				//判定是否是链接到APP的跳转
				Intent srcIntent = view.getIntent();
				Uri data = srcIntent.getData();
				if (data != null) {
					String scheme = data.getScheme();
					String host = data.getHost();
					String path = data.getPath();
					// An app-scheme openApp link of type openTour opens a tour by its tourid, with
					// recid defaulting to -1.
					if ("ontheroad".equals(scheme) && "117go.com".equals(host) && path != null
							&& path.contains("openApp")) {
						String type = data.getQueryParameter("type");
						if ("openTour".equals(type)) {
							String tourId = data.getQueryParameter("tourid");
							String recId = data.getQueryParameter("recid");
							if (recId == null) {
								recId = "-1";
							}
							// A missing or non-numeric tourid or recid makes Long.valueOf throw
							// NumberFormatException, which falls back to startMain without
							// finishing here.
							try {
								InvokeUtil.startFullTour(view,Long.valueOf(recId),
										Long.valueOf(tourId), "", 1, -1, null, 1138);
							} catch (NumberFormatException e) {
								startMain(view);
								return;
							}
							view.finish();
						}
					} else if ("http".equals(scheme) && "www.117go.com".equals(host)) {
						SchemeUtil.open(view,data.toString());
						view.finish();
					} else {
						// 其他情况走正常启动
						startMain(view);
					}
				} else {
					// 其他情况走正常启动
					startMain(view);
				}
			}
		} else {
			flag = true;
		}
	}

	//显示引导页
	private void showGuide(SplashActivityMvp view) {
		// The guide is wired up only when a pager exists.
		if (view.getViewPager() != null) {
			view.showGuideViewPager();
			view.setAdapter(view.getAdapter());
			view.setOnPageChangeListener();
		}
	}

	private void startMain(SplashActivityMvp view) {
		Logger.log(Logger.SCOPE.FRAMEWORK,"startMain");
		// Does nothing on a guide startup. If the ad has loaded, the first call shows it; if not,
		// MainActivity starts at once, e.g. when nothing has loaded by the 5 s timeout.
		if (!guideFlag) {
			if (finishLoadingRecommandImageView) { //Image下载完成
				if (!isShowBanner) {//没有显示过广告
					isShowBanner = true;
					// A loaded video takes precedence over a bitmap.
					if (view.getIvBg() != null && (beShownBitmap != null || videoFile != null)) {//有可以展示的广告
						if (videoFile != null) {
							view.initVideo(videoFile);
						} else {
							//设置背景
							TransitionDrawable mTransitionDrawable = new TransitionDrawable(new Drawable[] {view.getIvBg().getDrawable()
									,new BitmapDrawable(beShownBitmap)});

							// Cross-fades from the current background to the ad bitmap over 300
							// ms.
							mTransitionDrawable.setCrossFadeEnabled(true);
							mTransitionDrawable.startTransition(300);
							view.getIvBg().setImageDrawable(mTransitionDrawable);

							view.getIvBg().setOnClickListener(view);

							view.setGesture();

							if (bannerToShow != null) {
								// After 2.5 s the user moves on unless isLeave is set. The check
								// runs under the lock shared with goToMainPlaza and gotoTourPage.
								Timer t = new Timer();
								t.schedule(new TimerTask() {
									@Override
									public void run() {
										synchronized (object) {
											if (!isLeave) {
												goToMainPlaza();
											}
										}
									}
								}, TIME_DELAY);

								view.showArrowIcon();
								view.setIvBgClickable();
								view.setAnimation();

								//判断是不是活动，活动不出箭头
								if (bannerToShow.getOnclick() == null || bannerToShow.getOnclick().event == 0) {
									// Banners without a click action, or with event 0, get no
									// arrow and no click.
									view.hideArrowIcon();
									view.setIvBgUnclickable();
								}

								if (!TextUtils.isEmpty(bannerToShow.getViewCallback())) {
									// The exposure callback is reported only when non-empty.
									GalvizoSdk.onExpose(bannerToShow.getViewCallback());
								}
							}
						}
					} else {
						//没有可以展示的广告
						Intent i = new Intent(view,MainActivity.class);
						i.putExtra("from", "splash");

						if (from != null && from.equals("LocalPushReceiver")) {
							i.putExtra("localPush", true);
						}

						view.startActivity(i);
						view.finish();
					}
				}
			} else {
				// If the ad has not finished loading, the splash goes straight to MainActivity.
				Intent i = new Intent(view,MainActivity.class);
				i.putExtra("from", "splash");

				if (from != null && from.equals("LocalPushReceiver")) {
					i.putExtra("localPush", true);
				}

				view.startActivity(i);
				view.finish();
			}
		}
	}

	/**
	 * 点击直接进入广场
	 */
	@Override
	public void goToMainPlaza() {
		SplashActivityMvp view = getView();
		if(view != null) {
			Intent i = new Intent(view,MainActivity.class);
			i.putExtra("from", "splash");

			if (from != null && from.equals("LocalPushReceiver")) {
				i.putExtra("localPush", true);
			}

			view.startActivity(i);

			// Set under the lock so the banner timer does not launch MainActivity a second time.
			synchronized (object) {
				isLeave = true;
			}

			view.finish();
			view.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
	}

	/**
	 * 点击活动图片跳转到活动页面
	 */
	private void gotoTourPage() {
		SplashActivityMvp view = getView();
		if(view != null) {
			if (bannerToShow != null && bannerToShow.onclick != null) {
				int type = bannerToShow.onclick.event;
				// Event 0 means no navigation. isLeave is reset so the banner timer may still
				// proceed, and the splash stays.
				if (type == 0) {
					synchronized (object) {
						isLeave = false;
					}
					return;
				} else {
					synchronized (object) {
						isLeave = true;
					}
				}

				EventHandler.handleEvent(view,bannerToShow.onclick,0);

				// Type 2 sets isGotoUrlOut, so returning to this screen continues to MainActivity
				// in onResume.
				if (type == 2) {
					isGotoUrlOut = true;
				}
				view.finish();
			}
		}
	}

	class WaitMe extends TimerTask {
		@Override
		public void run() {
			// Runs on the Timer thread. It marks the timeout, stops further ad loading and, if
			// goToPlaza already ran, hands navigation to the main-thread handler.
			timeoutFlag = true;
			if (canloadImageView) {
				canloadImageView = false;
			}

			if(flag) {
				Message msg = mHandler.obtainMessage();
				msg.what = 0;
				mHandler.sendMessage(msg);
			}
		}
	}

	private class InvokeMainThreadHandler extends Handler {

		/**
		 * Weak so a pending message does not keep the splash view alive.
		 */
		protected WeakReference<SplashActivityMvp> activityRef;
        /**
         * 持有闪屏页的弱引用，在主线程中执行跳转
         * 
         * @param act
         */
        public InvokeMainThreadHandler( SplashActivityMvp act) {
            activityRef = new WeakReference<SplashActivityMvp>(act);
        }

        
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (activityRef != null ){
				SplashActivityMvp act = activityRef.get();
				if(act != null) {
					// Only message 0 is handled; it runs goToPlaza after the timeout.
					switch (msg.what) {
						case 0:
							goToPlaza(act);
							break;
					}
				}
			}
		}

}


}
