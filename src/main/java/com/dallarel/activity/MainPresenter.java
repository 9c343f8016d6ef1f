package com.dallarel.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.dallarel.activity.wxapi.ShareUtil;
import com.dallarel.app.ModuleFactory;
import com.dallarel.app.NotificationDao;
import com.dallarel.app.QoSManager;
import com.dallarel.app.DallarelApplication;
import com.dallarel.app.broadcast.UploadAlarmReceiver;
import com.dallarel.app.model.SnsFollowOfficialModel;
import com.dallarel.app.module.discoversticker.presenter.DisplayListPresenter_Demo;
import com.dallarel.app.module.friend.AddFriendActivity;
import com.dallarel.app.module.search.SearchActivity;
import com.dallarel.app.module.search.SearchHintManager;
import com.dallarel.app.module.setting.NetworkModeSettingActivity;
import com.dallarel.app.service.RequestUpdatesService;
import com.dallarel.app.service.v6.UploadService;
import com.dallarel.app.util.ShortcutUtil;
import com.dallarel.config.AccountConfig;
import com.dallarel.config.ApiConfig;
import com.dallarel.data.UpdatesData;
import com.dallarel.data.feed.ID_Tour;
import com.dallarel.storage.datacache.DBOperator;
import com.dallarel.storage.v6.TourSyncController;
import com.dallarel.util.ToastUtil;
import com.dallarel.util.UmengUtil;
import com.dallarel.util.debug.Dbg;
import com.dallarel.util.io.FileCache;
import com.dallarel.util.io.TourDownloadHelper;
import com.tornerex.lib.framework.mvp.presenter.MvpBasePresenter;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.IDataReceiver;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.service.notification.TornerexNotificationManager;
import com.dallarel.storage.preference.SharedPreferenceUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class MainPresenter extends MvpBasePresenter<MainActivity> implements IDataReceiver
{
	protected RequestHandler reqHandler;
	private NewsReceiver mNewsReceiver;
    private LoginReceiver mLoginReceiver;
    private UpdateReceiver mUpdateReceiver;
	private TourUploadReceiver mTourUploadReceiver;
    private NewsDataSource mNewsDataSource;
	private Timer mResetShutdownTimer;
	private int mShutdownCounter = 0;
	private boolean isLogin = AccountConfig.isLogin();

	private SnsFollowOfficialModel model ;
	public static final String TAG_NOTIFICATION_BAR = "notification_bar";
	public static final int TIMER_TASK_INTERVAL = 5000;
	public static final int QOS_SEND_INTERVAL = 15000;

	static Handler startServiceHandler = new Handler(Looper.getMainLooper());

	public static final int TIME_TEN_SECONDS = 10 * 1000;

	public static MainPresenter createPresenter(Intent intent)
	{
		return new MainPresenter(intent);
	}

	/**
	 * The intent is accepted but not read; tab selection comes from the intent passed to
	 * onViewCreated and onNewIntent instead.
	 */
	protected MainPresenter(Intent intent)
	{
		mNewsDataSource = NewsDataSource.INSTANCE;
	}

	@Override
	public void attachView(MainActivity view)
	{
		super.attachView(view);

		// Records this start time under the "notification_bar" preferences. commit() writes
		// synchronously, so the value is stored before the rest of startup runs.
		long createTime = System.currentTimeMillis();
		getContext().getSharedPreferences(TAG_NOTIFICATION_BAR, Context.MODE_PRIVATE).edit()
				.putLong("appStartTime", createTime)
				.commit();

		initConfigs();
	}

	private void initConfigs()
	{
		// Online parameters only override the upload host and port in non-debug configs. A blank
		// value leaves the current setting unchanged.
		if (!ApiConfig.getCurrentConfig().isDebug()) {
			//在线参数实现更新策略
			MobclickAgent.updateOnlineConfig(getContext());
			String updateSocketUrl = MobclickAgent.getConfigParams(getContext(), "upload_host");
			String updateTcpPort = MobclickAgent.getConfigParams(getContext(), "upload_port");
			if (null != updateSocketUrl && updateSocketUrl.trim().length() > 0) {
				ApiConfig.SOCKET_TCP = updateSocketUrl;
			}
			if (null != updateTcpPort && updateTcpPort.trim().length() > 0) {
				// A port that does not parse as an integer is ignored, and the previous
				// ApiConfig.TCP_PORT stays.
				try {
					ApiConfig.TCP_PORT = Integer.parseInt(updateTcpPort);
				} catch (Exception e) {
				}
			}
		}
		//模拟点击关注时使用
		reqHandler = new RequestHandler(this);
		//关注官方账号
		boolean bNeedFollowOfficial = SharedPreferenceUtil.getBooleanValue(getContext(), "needFollowOfficial");
		// The flag stays set until command 308 succeeds in onHandleData, so the follow request is
		// repeated on each start until then.
		if (true == bNeedFollowOfficial){
			model = new SnsFollowOfficialModel(reqHandler);
			model.followOfficial();
		}

		//QoS上传功能初始化
		QoSManager.getInstance().load();
		// One-shot: QoS data is sent once, 15 s after attach, and is not repeated by this timer.
		Timer timerQoS = new Timer();
		timerQoS.schedule(new TimerTask() {
			@Override
			public void run()
			{
				QoSManager.getInstance().sendQoSData();
			}
		}, QOS_SEND_INTERVAL);
	}

	public void onViewCreated(final Intent intent, Bundle savedInstanceState)
	{
		// Runs only on a fresh start. When the activity is restored from saved state, the
		// services, cache cleanup, share prompt and tab choice are all skipped.
		if (null == savedInstanceState) {
			boolean hasFeedUpdate = SharedPreferenceUtil.getBooleanValue(getContext(), "hasNewFeed", false);
			//首次进入显示更新提示
			getView().showFriendUpdateIcon(hasFeedUpdate);

			tryToClearFileCache();
			//尝试定位
			DallarelApplication.getInstance().startMyLocationService();

			RequestUpdatesService.start(DallarelApplication.getInstance());

			//判断是否需要弹出
			if (AccountConfig.shouldShareApp(getView())) {
				new Handler().postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						showShareAppDialog();
					}
				}, 200);
			}

			//自动下载
			TourDownloadHelper.autoStartDownloadIfNeeded();

			SearchHintManager.getInstance().getHints();
            getView().setDebugEntrance(false);
            getView().showFriendPage(AccountConfig.isLogin());
			//前面的逻辑执行完了，再判断需要跳转到指定的tab
			String tab = null;
			// A missing "from" extra means a plain launch, which goes to the plaza tab.
			// "SchemeUtil" and "banner" launches take the "tab" extra. Any other source, or a
			// missing "tab", also falls back to plaza.
			String whichActivity = intent.getStringExtra("from");
			if (null == whichActivity) {
				//首次进入，给默认展示标签
				UmengUtil.stat(getContext(), "v4_plaza");
				tab = "tab plaza";
			}
			else {
				switch (whichActivity) {
					case "SchemeUtil":
					case "banner":
						tab = intent.getStringExtra("tab");
						break;
					default:
						break;
				}
			}

			//选择tab
			if (null != tab) {
				onTabClick(tab);
			}
			else {
				onTabClick("tab plaza");
			}
		}
	}

	private void tryToClearFileCache()
	{
		final FileCache fileCache = new FileCache(getContext());
		try {
			// Cache cleanup runs off the main thread. A failure to start the task is swallowed and
			// only skips cleanup.
			new AsyncTask<Integer, Void, Integer>()
			{
				@Override
				protected Integer doInBackground(Integer... params)
				{
					Thread.currentThread().setName("ClearFileCache");	//for debugging
					fileCache.autoClear();
					clearUploadPool();
					return 0;
				}
			}.execute(1);
		} catch (Exception e) {
		}
	}

	private void clearUploadPool()
	{
		try {
			boolean res_op = TourSyncController.INSTANCE.hasOperationsToUpload();
			boolean res_sticker = DBOperator.getInstance().getStickerOpCnt() > 0;
			// The upload pool is cleared only when no tour operations and no sticker operations
			// are waiting. Any exception skips clearing, so pending upload files are kept.
			if (!res_sticker && !res_op) {
				new FileCache(getContext()).clearUploadPool(false);
			}
		} catch (Exception e) {
		}
	}

	private void showShareAppDialog()
	{
		new AlertDialog.Builder(getContext()).setMessage("把「淘在路上社区」分享给小伙伴们，一起发现世界之美?")
											 .setPositiveButton("立即分享", new DialogInterface.OnClickListener()
											 {

												 @Override
												 public void onClick(DialogInterface dialog, int which)
												 {
													 dialog.dismiss();
													 ShareUtil.shareFriend(getContext(), "");
												 }
											 })
											 .setNegativeButton("残忍拒绝", new DialogInterface.OnClickListener()
											 {

												 @Override
												 public void onClick(DialogInterface dialog, int which)
												 {
													 dialog.dismiss();
												 }
											 })
											 .create()
											 .show();
	}

	private Context getContext()
	{
		return getView();
	}

	@Override
	public void onHandleData(AbstractProxyId proxyId)
	{
		// Only command 308 needs handling here; every other successful response is ignored.
		switch (proxyId.getCmd())
		{
			// 关注官方账号成功
			case 308:
				//标志位置false
				SharedPreferenceUtil.saveKeyBooleanValue(getContext(),"needFollowOfficial",false);
				break;
			default:
				break;
		}
	}

	@Override
	public void onHandleErr(AbstractProxyId proxyId, int ret, String msg)
	{
		getView().handleModelError(proxyId.getCmd(),ret,msg);
	}

	@Override
	public void onPreHandleData(AbstractProxyId proxyId, int ret, String msg)
	{
		// Pre-handle callbacks go through the same error path as onHandleErr.
		getView().handleModelError(proxyId.getCmd(),ret,msg);
	}

	public void onTabClick(String tabTag)
	{
		// Tapping the tab already shown refreshes it instead of switching. Any tab tap also
		// cancels a pending back-to-exit.
		if (null != getView().getCurrentTab() && getView().getCurrentTab().equals(tabTag)) {
			//已经在当前页面，只需更新
			getView().updateView();
		}
		else {
			getView().onTabChange(tabTag);
		}

		resetShutdownCounter();
	}

	public void onBtnNewRecordClick()
	{
		UmengUtil.stat(getContext(), "TabbarAddrecClickcam");
		getView().invokeNewRecord();
	}

	public void onBtnNewFriendClick()
	{
		if (!AccountConfig.isLogin()) {
			ModuleFactory.getInstance().startLoginActivityForResult(getContext());
		}
		else {
			AccountConfig.setGetUserListForFriendWrapper();
			UmengUtil.stat(getContext(), "v4FindFriend");
			UmengUtil.stat(getContext(), " v4_Event_FindFriendClick");
			Intent intent = new Intent(getContext(), AddFriendActivity.class);
			getContext().startActivity(intent);
		}
	}

	public void onDrawerOpened()
	{
		/**
		 * 单击返回退出计数归零
		 */
		resetShutdownCounter();
	}

	public void onBtnSearchClick()
	{
		getContext().startActivity(new Intent(getContext(), SearchActivity.class));
	}

	public void onBtnSearchLongClick()
	{
		getContext().startActivity(DisplayListPresenter_Demo.buildIntent());
	}

	public void onBtnDrawerLongClick()
	{
		getContext().startActivity(new Intent(getContext(), NetworkModeSettingActivity.class));
	}

	public void onNewIntent(Intent intent)
	{
		String fromActivity = intent.getStringExtra("from");
		if (null == fromActivity)
			return;

		String tab = null;
		// Unlike onViewCreated, only "SchemeUtil" selects a tab here; a "banner" source or a
		// missing "tab" leaves the current tab.
		switch (fromActivity) {
			case "SchemeUtil":
				tab = intent.getStringExtra("tab");
				break;
			default:
				break;
		}

		if (null != tab) {
			onTabClick(tab);
		}
	}

	public void onViewResume()
	{
		updateLoginState();
		// Receivers must be registered before the broadcasts below are sent, or NewsReceiver
		// misses the counts pushed on resume.
		registerReceivers();
		resetShutdownCounter();
		sendNewsBroadcast();
		sendNewMessageBroadcast();
		sendNewFansBroadcast();
	}

	private void updateLoginState() {
		// isLogin is captured when the presenter is created, so only a logged-out to logged-in
		// change is detected here.
		if (!isLogin && AccountConfig.isLogin()) {
			onLogin();
		}
		//不考虑退出登录的回调，在onActivityResult()中处理。
	}

	public void onViewPause() {
		// Paired with registerReceivers in onViewResume; each receiver is registered again on
		// every resume.
		unregisterReceivers();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode) {
			case 1502:
				//发现页点击登录回调index
				if (resultCode == Activity.RESULT_OK) {
					onTabClick("tab friend");
				}
				break;
			case 1503: {
				//我的点击登录回调index
				if (resultCode == Activity.RESULT_OK) {
					onTabClick("tab profile");
				}
				break;
			}
			case 1231:
				//退出登录
				if (data != null) {
					boolean logout = data.getBooleanExtra("logout", false);
					if (logout) {
						onLogout();
					}
				}
				break;
			default:
				break;
		}
	}

	private void onLogin() {
		getView().showFriendPage(true);
		getView().resetPages();
		isLogin = true;
	}

	private void onLogout() {
		TornerexNotificationManager.getInstance(getContext()).clearAllNotify();
		getView().showFriendPage(false);
		getView().resetAll();
		isLogin = false;
	}

	private void resetShutdownCounter()
	{
		mShutdownCounter = 0;
	}

	public void onBackPressed()
	{
		// Double-press to exit: the first press arms the counter and shows a hint, and a second
		// press within 5 s finishes the view. The timer resets the counter on its own thread after
		// 5 s.
		if (mShutdownCounter == 1) {
			getView().finish();
		}
		else {
			mShutdownCounter = 1;
			getView().toastHintShutdown();
			// Cancels any earlier timer so each first press gets a full 5 s window.
			if (null != mResetShutdownTimer) {
				mResetShutdownTimer.cancel();
			}
			mResetShutdownTimer = new Timer();
			mResetShutdownTimer.schedule(new TimerTask() {
				@Override
				public void run()
				{
					resetShutdownCounter();
				}
			}, TIMER_TASK_INTERVAL);
		}
	}

	public void shutdown()
	{
		// Drops every pending callback on the shared static handler, not just ones posted by this
		// presenter.
		startServiceHandler.removeCallbacksAndMessages(null);
		// The shortcut is created only while the "isShortcutCreated" preference is false.
		if (!SharedPreferenceUtil.getBooleanValue(getContext(), "isShortcutCreated")) {
			ShortcutUtil.createShortcut(getContext());
		}
		TornerexNotificationManager.getInstance(getContext()).clearAllNotify();
		setAlarmToInvokeMeAtASpecificTime();
		DallarelApplication.getInstance().stopMyLocationService();
		DBOperator.getInstance().unlockAllDataWhenAppStartup();
		//QoS上传功能退出时保存
		QoSManager.getInstance().save();
		RequestUpdatesService.stopRequestFeedLater(DallarelApplication.getInstance());
		RequestUpdatesService.stop(DallarelApplication.getInstance());
		// Resets the feed update count so the next session starts from 0.
		SharedPreferenceUtil.saveKeyIntValue(DallarelApplication.getInstance(), "successfulFeedUpdates", 0);
	}

	private void setAlarmToInvokeMeAtASpecificTime()
	{
		// The alarm type is 0 while tour operations are still waiting to upload, and 2 when none
		// are. If the check throws, no alarm is set at all.
		int sec = 0;
		try {
			if (!TourSyncController.INSTANCE.hasOperationsToUpload()) {
				sec = 2;
			}
		} catch (Exception e) {
			return;
		}

		int time = 5;
		AlarmManager alarmManager = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		// Calendar is lenient, so going past 59 rolls over into the next minute, e.g. second 58 +
		// 5 becomes second 3 of the next minute.
		calendar.set(Calendar.SECOND, calendar.get(Calendar.SECOND) + time);
		Intent intent1 = new Intent(getContext(), UploadAlarmReceiver.class);
		intent1.putExtra("msg", "From UploadService");
		intent1.putExtra("type", sec);

		// Reusing the same request code with FLAG_UPDATE_CURRENT updates the existing
		// PendingIntent's extras, and set() then replaces any earlier alarm for it rather than
		// adding a second one.
		PendingIntent sender = PendingIntent.getBroadcast(getContext(), UploadAlarmReceiver.ID_BROADCAST, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
		//设置闹钟
		alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
	}

	private void sendNewsBroadcast()
	{
		Intent i = new Intent();
		i.setAction("com.dallarel.action.news.all");//设置自定义动作
		int newsCnt = 0;
		if (AccountConfig.isLogin()) {
			// Total = likes + messages + notifications, e.g. 3 + 2 + 1 = 6. It is 0 when logged
			// out.
			newsCnt = NotificationDao.getInstance().getNewLike() + NotificationDao.getInstance().getNewMsg() + NotificationDao.getInstance().getNewNotify();
		}
		i.putExtra("news", newsCnt);        //传递过去的值
		getContext().sendBroadcast(i);
	}

	private void sendNewMessageBroadcast()
	{
		Intent it = new Intent();
		it.setAction("com.dallarel.action.news.msg");//设置自定义动作
		if (AccountConfig.isLogin()) {
			it.putExtra("newNotify", NotificationDao.getInstance().getNewNotify());        //传递过去的值
			it.putExtra("newMsg", NotificationDao.getInstance().getNewMsg());
			it.putExtra("newLike", NotificationDao.getInstance().getNewLike());
		}
		else {
			it.putExtra("newNotify", 0);        //传递过去的值
			it.putExtra("newMsg", 0);
			it.putExtra("newLike", 0);
		}
		//发送。然后相应的activity就可以onReceive了。
		getContext().sendBroadcast(it);
	}

	private void sendNewFansBroadcast()
	{
		Intent it = new Intent();
		it.setAction("com.dallarel.action.news.fans");//设置自定义动作
		it.putExtra("newFans", NotificationDao.getInstance().getNewFansCount());    //传递过去的值
		getContext().sendBroadcast(it);
	}

	private void registerReceivers()
	{
		mNewsReceiver = new NewsReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dallarel.action.news.all");
		filter.addAction("com.dallarel.action.news.msg");
		filter.addAction("com.dallarel.action.upload.finishone");
		filter.addAction("com.dallarel.action.upload.size");
		filter.addAction("com.dallarel.action.upload.start");
		getContext().registerReceiver(mNewsReceiver, filter);

		mLoginReceiver = new LoginReceiver();
		IntentFilter loginFilter = new IntentFilter();
		loginFilter.addAction("com.dallarel.action.login.state");
		getContext().registerReceiver(mLoginReceiver, loginFilter);

		mUpdateReceiver = new UpdateReceiver();
		IntentFilter updateFilter = new IntentFilter();
		updateFilter.addAction("updateUI");
		getContext().registerReceiver(mUpdateReceiver, updateFilter);

		mTourUploadReceiver = new TourUploadReceiver();
		mTourUploadReceiver.register(getContext());

	}

	private void unregisterReceivers()
	{
		if (null != mNewsReceiver) {
			getContext().unregisterReceiver(mNewsReceiver);
			mNewsReceiver = null;
		}
		if (null != mLoginReceiver) {
			getContext().unregisterReceiver(mLoginReceiver);
			mLoginReceiver = null;
		}
		if (null != mUpdateReceiver) {
			getContext().unregisterReceiver(mUpdateReceiver);
			mUpdateReceiver = null;
		}
		if (null != mTourUploadReceiver) {
			mTourUploadReceiver.unregister();
			mTourUploadReceiver = null;
		}
	}

	public int getFriendFeedCnt() {
		return mNewsDataSource.getFriendFeedCount();
	}

	public int getProfileNewsCnt() {
		return mNewsDataSource.getProfileNewsCount();
	}

	public boolean isAppUpdated() {
		return mNewsDataSource.isAppUpdated();
	}

	private class NewsReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			MainActivity mainView = MainPresenter.this.getView();
			// The broadcast can arrive after the view is gone; without a view there is nothing to
			// update.
			if (null == mainView)
				return;
			String action = intent.getAction();
			switch (action) {
				case "com.dallarel.action.news.all": {
					int news = intent.getExtras().getInt("news");
					Dbg.log(Dbg.SCOPE.NOTIFICATION, "main onReceive Action_NewsALL " + news);

					mNewsDataSource.setProfileNewsCount(news);
					mainView.notifyTabContentNewsUpdate();
					mainView.showProfileUpdateIcon(news);
					break;
				}
				case "com.dallarel.action.news.msg":
					Dbg.log(Dbg.SCOPE.NOTIFICATION, "main onReceive broadcast");
					int newMsg = intent.getIntExtra("newMsg", 0);
					int newNotify = intent.getIntExtra("newNotify", 0);
					int newLike = intent.getIntExtra("newLike", 0);
					mainView.notifyTabContentNewsUpdate();
					mainView.updateProfileMessages(newMsg + newNotify + newLike);
					break;
				case "com.dallarel.action.upload.finishone":
					long tourId = intent.getLongExtra("tourId", 0);
					Dbg.log(Dbg.SCOPE.TEST, "receiver finish one " + tourId);
					break;
				default:
					break;
			}
		}
	}

	private class UpdateReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if ("updateUI".equals(action)) {
				UpdatesData updatesData = intent.getParcelableExtra("updatesData");
				// A broadcast without "updatesData" is ignored and leaves the current counts.
				if (null != updatesData) {
					mNewsDataSource.setAllNews(getContext(), updatesData);
					getView().showFriendUpdateIcon(mNewsDataSource.getFriendFeedCount());
					getView().showProfileUpdateIcon(mNewsDataSource.getProfileNewsCount());
					getView().notifyTabContentNewsUpdate();
				}
			}
		}
	}

	private class LoginReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if ("com.dallarel.action.login.state".equals(action)) {
				getView().hideLoginPage();
				//登录完成结果
				int res = intent.getIntExtra("res", -1);
				if (res == 0)
					return;
				if (res == -1) {
					ToastUtil.toastMsg(getContext().getString(R.string.login_exception));
				} else {
					ToastUtil.toastError(res);
				}
			}
		}
	}

	private class TourUploadReceiver extends UploadService.UploadReceiver
	{
		@Override
		public void onTourStart(ID_Tour tour_id, int count)
		{
			getView().showTourUploadStart();
		}

		@Override
		public void onTourEnd(ID_Tour tour_id)
		{
			getView().showTourUploadDone();
		}

		@Override
		public void onTaskStart(ID_Tour tour_id, int count)
		{
		}

		@Override
		public void onTaskEnd(ID_Tour tour_id, int count)
		{
		}

		/**
		 * An interrupted upload clears the upload indicator the same way a finished one does.
		 */
		@Override
		public void onInterrupt(ID_Tour tour_id)
		{
			getView().showTourUploadDone();
		}
	}
}
