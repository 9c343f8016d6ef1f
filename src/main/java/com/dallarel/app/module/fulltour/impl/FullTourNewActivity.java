/*
 * Shows one tour as a scrolling list of merged records, with a right-side itinerary drawer, a
 * floating section header and switchable bottom action bars. onCreate builds the ParameterManager
 * from the intent, then initViewsAndPrepareData wires every view to one UIListener and runs a
 * background task whose result picks between showing local data and requesting the tour from the
 * network. Request results arrive in onHandleData, results of launched screens in
 * onActivityResult, and both replace fullTourData and call notifyAdapterDataSetChanged. That
 * method is the single refresh point: it feeds the adapter, bottom bar, drawer fragment and
 * Bookmarker scroll position. Download and upload broadcasts reach the activity only between
 * onResume and onPause.
 */
package com.dallarel.app.module.fulltour.impl;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tornerex.app.imageloader.core.TornerexDisplayOptions;
import com.dallarel.activity.MainActivity;
import com.dallarel.activity.R;
import com.dallarel.app.ModuleFactory;
import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.module.AndroidCommonActivity;
import com.dallarel.app.module.RecordList;
import com.dallarel.app.module.fulltour.FulltourData;
import com.dallarel.app.module.fulltour.ItineraryWrapper;
import com.dallarel.app.module.fulltour.TourSectionHeader;
import com.dallarel.app.module.fulltour.impl.presenter.FullTourFooterPresenterImpl;
import com.dallarel.app.module.fulltour.impl.presenter.FullTourHeaderPresenterImpl;
import com.dallarel.app.module.fulltour.impl.presenter.FullTourOtherTourPresenterImpl;
import com.dallarel.app.module.fulltour.impl.presenter.FullTourPresenter;
import com.dallarel.app.module.fulltour.impl.presenter.FullTourRecVideoPresenterImpl;
import com.dallarel.app.module.fulltour.impl.viewholder.FullTourBottomViewHolder;
import com.dallarel.app.module.fulltour.impl.viewholder.FullTourSectionViewHolder;
import com.dallarel.app.module.fulltour.impl.viewholder.FullTourViewHolder;
import com.dallarel.app.module.fulltour.itinerary.ItineraryFragment;
import com.dallarel.config.AccountConfig;
import com.dallarel.data.feed.Record;
import com.dallarel.data.feed.SimpleTourHead;
import com.dallarel.framework.TornerexAsyncTask;
import com.dallarel.storage.datacache.SvnUIController;
import com.dallarel.util.PicUrlUtil;
import com.dallarel.util.ToastUtil;
import com.dallarel.util.UmengUtil;
import com.dallarel.util.io.TourDownloadHelper;
import com.dallarel.widget.BaseListView;
import com.dallarel.widget.V4LoadingView;
import com.tornerex.lib.util.debug.Logger;
import com.tornerex.lib.util.device.DeviceConfig;
import com.tornerex.lib.util.imageloader.ImageLoaderConfigurationFactory;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;
import com.tornerex.lib.util.net.NetUtil;
import com.tornerex.lib.util.text.StringUtil;

public class FullTourNewActivity extends AndroidCommonActivity {
	public static final String		TAG = FullTourNewActivity.class.getSimpleName();
	// View
	private BaseListView 			listView;
	private V4LoadingView			loadingView;
	private DrawerLayout 			drawerLayout;
	private RelativeLayout			rightDrawer;
	private FullTourSectionViewHolder sectionHolder;
	private ImageView				ivBack;
	TextView						tvSync;
	TextView						tvEditHint;
	FullTourAdapter 			mAdapter;
	private BottomActionBarManager	bottomActionBarManager;
	
	// Model
	private ParameterManager 		modelManager;
	/**
	 * The tour model shared by the whole screen. The background task, the request callbacks and
	 * processViewGallery replace it, and every click handler reads fullTourData.tour from it, so
	 * those handlers expect data to have loaded first.
	 */
	private FulltourData			fullTourData;
	private ItineraryWrapper		itineraryWrapper;
	
	// Receiver
	private ReceiverManager			receiverManager;

	// Async
	private TornerexAsyncTask<Integer, Void, Integer> asyncTask;
	
	// Bookmarker
	private Bookmarker 		bookmarker;
	private static final int 		RECORD_OFFSET = 1;
	
	// ImageLoader
	private static TornerexDisplayOptions  defImageOptions = ImageLoaderConfigurationFactory.getInstance().createSimpleDisplayImageOptions();
	
	// listener
	private UIListener uiListener;
	
	// helper
	private int						helperNotifyCnt = 0;		// 统计notify的次数，push过来的点赞只在第一次notify时处理
	/**
	 * onActivityResult sets this, and the platform calls it before onResume. onResume then skips
	 * its own database reload, because the process* handler has already reloaded and refreshed,
	 * and clears the flag again.
	 */
	private boolean 				isFromOnActivityResult = false;
	/**
	 * Together with helperLastUploadingPercent, this remembers the last upload progress broadcast
	 * so repeated equal percents don't redraw rows; -1 means nothing seen yet.
	 */
	private long					helperLastUploadingRecordId = -1;
	private int						helperLastUploadingPercent = -1;
	
	static final int 				LAYOUT_ID = R.layout.tornerex_fulltour_activity;
	/**
	 * Upper bound on images fetched per idle scroll in preFetchImages; records without a picture
	 * file don't count toward it.
	 */
	static final int				FETCH_NUMBER = 5;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Model
		modelManager = new ParameterManager(this, reqHandler, referData, getIntent());
		
		// Receiver, the listener of receiverManager is set in onResume(),
		// and reset to null in onPause().
		receiverManager = new ReceiverManager();
		
		// Cleared here and again in clearMyself, so each instance starts and ends with an empty
		// progress image cache.
		ProgressImageCacheManager.clear();
		
		// Must come after modelManager is built: creating the UIListener reads
		// modelManager.isMytour() in its bottomListener field initializer.
		initViewsAndPrepareData();
	}
	
	//*** Init Function **************************************************************************************//
	@SuppressLint("ClickableViewAccessibility")
	private void initViewsAndPrepareData() {
		// The layout has to be inflated before any findViewById below, or every lookup returns
		// null.
		setContentView(LAYOUT_ID);

		bookmarker = new Bookmarker();
		
		// Drawer
		rightDrawer = (RelativeLayout) findViewById(R.id.right_drawer);
		DrawerLayout.LayoutParams lp = (DrawerLayout.LayoutParams) rightDrawer.getLayoutParams();
		// Drawer width is the screen width minus a fixed left margin, so a strip of the list stays
		// visible behind the scrim; e.g. a 1080 px screen with a 60 px margin gives a 1020 px
		// drawer.
		lp.width = DeviceConfig.getScreenWidth() - getResources().getDimensionPixelSize(R.dimen.drawer_margin_left);
		rightDrawer.setLayoutParams(lp);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerLayout.setScrimColor(getResources().getColor(R.color.black_a60));
		
		// View
		listView = (BaseListView) findViewById(R.id.tornerex_fulltour_listview);
		loadingView = (V4LoadingView) findViewById(R.id.tornerex_fulltour_loading);
		tvSync = (TextView) findViewById(R.id.tornerex_fulltour_tv_sync);
		tvEditHint = (TextView) findViewById(R.id.tornerex_fulltour_tv_edit);
		// Receives the three bottom bar containers; which one shows is decided later by
		// initBottomActionBar and by the mode switches in BottomListener.
		bottomActionBarManager = new BottomActionBarManager(findViewById(R.id.tornerex_fulltour_rl_bottom_1), findViewById(R.id.tornerex_fulltour_rl_bottom_2), findViewById(R.id.tornerex_fulltour_rl_bottom_3));
		sectionHolder = new FullTourSectionViewHolder(findViewById(R.id.tornerex_fulltour_rl_section));
		ivBack = (ImageView) findViewById(R.id.tornerex_fulltour_iv_back);
		
		// The spinner stays until onPostExecute or onHandleData calls ok().
		loadingView.loading();
		sectionHolder.setDefault();
		
		// UI Listener
		uiListener = new UIListener();
		// The adapter reports record, header, footer and load-more events back through the same
		// uiListener.
		mAdapter = new FullTourAdapter(this, uiListener);
		listView.setAdapter(mAdapter);
		listView.setOnScrollListener(uiListener);
		// TouchUpListener Of ListView
		listView.setOnScrollCallback(uiListener);
		// uiListener also watches raw touches to stretch the list header when the list is pulled
		// down from its very top.
		listView.setOnTouchListener(uiListener);
		drawerLayout.setDrawerListener(uiListener);
		sectionHolder.setListener(uiListener);
		ivBack.setOnClickListener(uiListener);

		// prepare data
		if (asyncTask != null) {
			// Cancels any earlier preparation so that only one task can write fullTourData at a
			// time.
			asyncTask.cancel(true);
			asyncTask = null;
		}
		asyncTask = new TornerexAsyncTask<Integer, Void, Integer>() {
			@Override
			protected Integer doInBackground(Integer... params) {
				Thread.currentThread().setName("TornerexAsyncTask-FullTour");
				// Order matters: prepareData fills the model, then getMtime runs, and only
				// afterwards is the prepared data read out. fullTourData is written on the worker
				// thread and first read on the UI thread in onPostExecute.
				modelManager.prepareData();
				modelManager.getMtime();
				fullTourData = modelManager.getPrepareData();
				// The result is always 0, so initButtomActionBarAndAdapterState takes its cnt == 0
				// branch when called from here.
				return 0;
			}
			
			@Override
 			protected void onPostExecute(Integer result) {
				// clearMyself cancels the task in onDestroy; this check keeps a late result from
				// touching views and a destroyed model.
				if (!isCancelled()) {
					initButtomActionBarAndAdapterState(result);
					// Only the four listed states do anything. In state 3 nothing is rendered
					// here, so the spinner keeps running until a request callback reaches
					// onHandleData.
					int uiState = modelManager.getUIState();
					if (uiState == 1) {		// 读取本地模式成功
						loadingView.ok();

						notifyAdapterDataSetChanged();
						
					} else if (uiState == 2) {		// 读取本地模式失败并且网络良好
						loadingView.ok();

						notifyAdapterDataSetChanged();;
						
					} else if (uiState == 3) {			// 不读取本地模式直接读网络模式

						modelManager.getTour();
						
					} else if (uiState == 4) {		// 读取本地模式成功并且网络良好
						loadingView.ok();
						
						notifyAdapterDataSetChanged();
						
						// State 4 renders the local copy at once and then asks for the remaining
						// part of the tour.
						modelManager.getTourLeft();
						
					}
				}
			}
		};
		asyncTask.execute(0);
	}
	
	/**
	 * With cnt 0 the mode comes from getBottomModeValueForInit. A value of 1 puts the adapter in
	 * edit mode, any other positive value puts it in preview mode, and in both cases
	 * BottomListener may switch to edit. Zero or a negative value gives preview mode with editing
	 * disabled. Any other cnt takes its mode from isMytour alone.
	 */
	private void initButtomActionBarAndAdapterState(int cnt) {
		if (cnt == 0) {
			int value = modelManager.getBottomModeValueForInit();
			bottomActionBarManager.initBottomActionBar(uiListener.bottomListener, value);
			
			if (value > 0) {
				if (value == 1) {
					mAdapter.setAdapterEditMode();
					uiListener.bottomListener.setEditMode(true);
				} else {
					mAdapter.setAdapterPreviewMode();
					uiListener.bottomListener.setEditMode(true);
				}
			} else {
				mAdapter.setAdapterPreviewMode();
				uiListener.bottomListener.setEditMode(false);
			}
		} else {
			// Reached with cnt 1 from processTeamMembers, after the model has changed because the
			// user left a team.
			bottomActionBarManager.initBottomActionBar(uiListener.bottomListener, modelManager.isMytour());
			if (modelManager.isMytour()) {
				mAdapter.setAdapterEditMode();
				uiListener.bottomListener.setEditMode(true);
			} else {
				mAdapter.setAdapterPreviewMode();
				uiListener.bottomListener.setEditMode(false);
			}
		}
	
	}
	//*** Private Function **************************************************************************************//
	private void syncTour() {
		// Shows the sync banner only when a sync actually starts. showSync(null) in onHandleData
		// or onHandleErrMsg hides it again.
		if (modelManager.shouldSyncTour()) {
			modelManager.syncTour();
			showSync("正在同步游记...");
		}
	}
	
	/**
	 * notifyDataSetChanged for adapter, setSelection for listView, buildDrawerFragment for right drawer slide menu
	 */
	private void notifyAdapterDataSetChanged() {
		// Returns quietly when called before the background task has set fullTourData, or after
		// clearMyself has nulled modelManager.
		if (modelManager == null || mAdapter == null || listView == null || fullTourData == null || bottomActionBarManager == null) {
		    return;
		}
		// Set The State
		FullTourRecVideoPresenterImpl.recordPlay();
		
		
		// 每次回到前台或者modechanged等操作引起的notify都会进入该函数，所以使用helper变量来使之只运行一次
		if (helperNotifyCnt == 0) {
			
			if (modelManager.isLikeRecordForLikeInFromPush()) {

				// The record is marked liked in local data before the request is sent, so the
				// first render already shows it; helperNotifyCnt keeps this from repeating on
				// later refreshes.
				fullTourData.setRecordIsLiked(modelManager.getLikeRecordForLikeInFromPush(), true);
				modelManager.likeRecordForLikeInFromPush();
			}

		}
		
		
		if (mAdapter != null) {
			mAdapter.setIsMyTour(modelManager.isMytour());
			mAdapter.setData(fullTourData);
			mAdapter.notifyDataSetChanged();

		}
		
		// The itinerary fragment is added only once, looked up by its tag. commitAllowingStateLoss
		// is used because this refresh can run from onActivityResult, before the activity has
		// resumed and while its state is already saved.
		if (getSupportFragmentManager().findFragmentByTag("ITINERARY") == null)		
	    	getSupportFragmentManager().beginTransaction().add(R.id.right_drawer, ItineraryFragment.newInstance(), "ITINERARY").commitAllowingStateLoss();
		
		// Bottom Button
		bottomActionBarManager.buttomActionBarNotifyAdapterDataSetChanged(modelManager.isMytour(), fullTourData.tour, modelManager.getParaTourId(), uiListener);
		
		// setSelection to the right position on the first scroll
		if (modelManager.isFirstScroll()) {
			// A record named by the intent wins over the saved bookmark: a local record id, or a
			// server record id reached either through its first sid or through its shadow record.
			// isFirstScroll decides whether any of this runs.
			if (modelManager.shouldScrollToRecord()) {
				if (modelManager.isLocalRecord()) {
					bookmarker.scrollToLocalRecord(listView, fullTourData, modelManager.getScrollLocalRecordId(), 0);
				} else {
					if (modelManager.isScrollToSid()) {
						bookmarker.scrollToFirstSID(listView, fullTourData, modelManager.getScrollRecordId(), 0);
					} else {
						bookmarker.scrollToShadowRecord(listView, fullTourData, modelManager.getScrollRecordId(), 0);
					}
					
				}
			} else {
				// Without a target record, the saved bookmark decides the start position; the
				// bookmark marker view is passed along for it.
				bookmarker.readBookmarkAndMoveWhenFirstLoadData(listView, fullTourData, findViewById(R.id.v4_fulltourview_bookmark));
			}
		}
		
		// Runs on every refresh. It restores the position saved by saveBookmarkWhenModeChanged
		// when the trip mode button switches layouts.
		bookmarker.reScrollToRightPositionWhenModeChanged(listView, fullTourData);
		
		// Counted after the work, so the push-like block above runs only on the first refresh.
		helperNotifyCnt++;
	}
	
	
	//*** Life Cycle **************************************************************************************//
	@Override
	protected void onResume() {
		super.onResume();
		// Registering here and unregistering in onPause limits download and upload callbacks to
		// the time the activity is in the foreground.
		receiverManager.registerMyself(this);
		receiverManager.setListener(uiListener);
		// SVN Service Check
		SvnUIController.getInstance().startUploadServiceIfNeeded();
		
		// Results from other screens have already reloaded and refreshed in their process*
		// handler, so a second reload is skipped.
		if (!isFromOnActivityResult) {
			
			if (fullTourData == null || fullTourData.tour == null) {
				return;
			}
			
			if (listView != null && mAdapter != null && modelManager != null) {
				// Only the user's own tours are reloaded from the database, since those are the
				// ones other screens can change locally.
				if (modelManager.isMytour()) {
				
					reloadFullTourDataFromDatabase();
					
					notifyAdapterDataSetChanged();
				}
			}
		
		}
		
		isFromOnActivityResult = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		receiverManager.unregisterMyself(this);
		receiverManager.setListener(null);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clear all ( threads, drawables, bitmaps and so on).
		clearMyself();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	
	@Override
	public void onBackPressed() {
		// Saves the reading position before leaving; the back icon takes this same path through
		// UIListener.onClick.
		bookmarker.saveBookmark(listView, fullTourData);
		super.onBackPressed();
	}
	
	
	//*** Base Function **************************************************************************************//
	@Override
	protected int getRootIdForClean() {
		return R.id.drawer_layout;
	}
	
	//*** Callback Function **************************************************************************************//
	@Override
	public void onHandleData(int cmd) {
		// The spinner is dismissed for every command, including ones the switch ignores.
		loadingView.ok();
		switch (cmd) {
		case ReqCommand.REQ_SET_USER_FOLLOW:
			if (modelManager.getTourModel() != null) {
				// After a follow request, the model's data is read again so the follow state
				// redraws.
				fullTourData = modelManager.getTourModel().getData();
				notifyAdapterDataSetChanged();
			}
			
			break;
			
		case ReqCommand.REQ_GET_TOUR_DETAIL_SECOND:
			// 82表示读取剩余的数据闭包
			showSync(null);
			if (modelManager.getTourModel() != null) {
				modelManager.getTourModel().setPartLoading(false);
				fullTourData = modelManager.getTourModel().getData();
				notifyAdapterDataSetChanged();

			}
			break;
			
		case ReqCommand.REQ_GET_TOURHEAD:
			// Processes the tour head timestamp first, so that syncTour's shouldSyncTour check
			// sees the new value.
			modelManager.processGetTourMtime();
			syncTour();
			break;
			
		case ReqCommand.REQ_GET_TOUR_DETAIL_FIRST:
			if (modelManager.getTourModel() != null) {
				fullTourData = modelManager.getTourModel().getData();
				mAdapter.setData(fullTourData);
				notifyAdapterDataSetChanged();
				loadingView.ok();
				modelManager.getTourModel().setPartLoading(false);
				
				// Logic for auto fetching leftPart data
				if (modelManager.getTourModel() != null) {
					if (NetUtil.isWifiConnected(this)) {
						modelManager.getTourModel().getTourLeftPart();
				    }
			    }
			}
			break;
			
		case ReqCommand.REQ_GET_TOUR_DETAIL:
			showSync(null);
			
			// The complete tour comes from getReuqestData, not from getTourModel as in the other
			// detail cases.
			fullTourData = modelManager.getReuqestData();
			mAdapter.setData(fullTourData);
			notifyAdapterDataSetChanged();

            break;
            
		default:
			break;
		}
	}
	
	@Override
	public void onHandleErrMsg(int cmd, int errCode, String errMsg) {
		super.onHandleErrMsg(cmd, errCode, errMsg);
		// Any failing request hides the sync banner, but only a failed first-part request closes
		// the screen.
		showSync(null);
		switch (cmd) {
		case ReqCommand.REQ_GET_TOUR_DETAIL_FIRST:
			// When the inherited from field is set, MainActivity is started before finishing, with
			// a slide transition; otherwise the activity just finishes.
			if (from != null) {
				Intent i = new Intent(this, MainActivity.class);
				startActivity(i);
				finish();
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			} else {
				finish();
			}
			break;
		}
	}
	
	
	//*** Inner Class **************************************************************************************//
	private class BottomListener implements View.OnClickListener {
		boolean isEditMode = false;
		public BottomListener(boolean isEditMode) {
			this.isEditMode = isEditMode;
		}

		public void setEditMode(boolean v) {
			isEditMode = v;
		}
		
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {

			case R.id.ttbn_ll_1:
			    likeTour();
			    
				break;
				
			case R.id.ttbn_ll_2:
				InvokeUtil.commentTour(FullTourNewActivity.this, fullTourData.tour);
				break;
				
			case R.id.ttbn_ll_3:
				InvokeUtil.shareTour(FullTourNewActivity.this, fullTourData.tour);
				break;
				
			case R.id.ttbn_ll_4:
				
				// The position is saved before the trip mode flips, because the mode change
				// relayouts the list; notifyAdapterDataSetChanged restores it afterwards.
				bookmarker.saveBookmarkWhenModeChanged(listView, fullTourData);
				
				// Trip mode toggles between 0 and 1 and is stored in AccountConfig. A statistics
				// event is recorded only when switching to mode 1.
				if ((AccountConfig.getTripMode() == 1)) {
					AccountConfig.setTripMode(0);
				} else {
					UmengUtil.stat(FullTourNewActivity.this, "TripViewModeMiniClicked");
					AccountConfig.setTripMode(1);
				}
				
				bottomActionBarManager.buttomActionBarTripModeChanged((Integer)AccountConfig.getTripMode(), modelManager.isMytour());
			    notifyAdapterDataSetChanged();
				break;
				
			case R.id.ttbn_ll_5:
				// Switches adapter and bar to edit mode and shows the edit hint; ttbn4_ll_4 below
				// reverses all three.
				if (isEditMode) {
					mAdapter.setAdapterEditMode();
					bottomActionBarManager.bottomActionBarChagneToEdit();
					showEditHit("点击记录编辑");
				}
				break;
				
				
			// The ttbn4_ll_* ids are the buttons of the edit bar shown by
			// bottomActionBarChagneToEdit.
			case R.id.ttbn4_ll_1:
				InvokeUtil.invokeSelectRecordType(FullTourNewActivity.this, fullTourData);
				break;
				
			case R.id.ttbn4_ll_2:
				InvokeUtil.editTour(FullTourNewActivity.this, fullTourData.tour);
				break;
				
			case R.id.ttbn4_ll_3:
				InvokeUtil.invokeEditBatchRecords(FullTourNewActivity.this, fullTourData);
				break;
				
			case R.id.ttbn4_ll_4:
				mAdapter.setAdapterPreviewMode();
				bottomActionBarManager.bottomActionBarChangeToPreview();
				showEditHit(null);
				break;

			}
			
		}
	}
	

	/**
	 * Runs on Wi-Fi only. It walks mergedRecords from position and loads images for up to
	 * FETCH_NUMBER entries whose first record has a picture file. Single-record entries use the
	 * full tour URL, merged groups the small record URL. E.g. position 8 with 10 entries checks
	 * only indices 8 and 9, so at most 2 loads; a negative position starts at 0.
	 */
	private void preFetchImages(int position) {
		if (!NetUtil.isWifiConnected(this)) {
			return;
		}
		//只预加载五个
		if (fullTourData != null && fullTourData.mergedRecords != null && fullTourData.mergedRecords.size() != 0) {
			
			int size = fullTourData.mergedRecords.size();
			int curPos = (position > 0)?position:0;
			int result = 0;
			for (int i = curPos ; i < size && result < FETCH_NUMBER; i++) {
				if (fullTourData.mergedRecords.get(i)[0].picfile != null && !fullTourData.mergedRecords.get(i)[0].picfile.equals("")) {
					String url;
					if (fullTourData.mergedRecords.get(i).length == 1) {
						url = PicUrlUtil.getFullTourUrl(fullTourData.mergedRecords.get(i)[0].picdomain) + fullTourData.mergedRecords.get(i)[0].picfile;
						
					} else {
						url = PicUrlUtil.getSmallRecordUrl(fullTourData.mergedRecords.get(i)[0].picdomain) + fullTourData.mergedRecords.get(i)[0].picfile;
					}
					
					// A null listener means the image is only loaded into the loader's cache,
					// ready for when the row appears.
					TornerexImageLoader.getInstance().loadImage(url, defImageOptions, null);
					result++;
				}
			}
		}		
	}
	
	
	//*** Listener **************************************************************************************//

	private class UIListener implements BaseListView.BaseListViewOnScroll, DrawerLayout.DrawerListener, AbsListView.OnScrollListener, FullTourSectionViewHolder.SectionClickListner,
	                                                View.OnClickListener, FullTourViewHolder.IFullTourRecordPresenterImpl, FullTourAdapter.IFullTourAdapterListener,
	                                                FullTourHeaderPresenterImpl.IFullTourHeaderPresenterImpl, FullTourFooterPresenterImpl.IFullTourFooterPresenterImpl,
	                                                FullTourBottomViewHolder.OfflineDownloadListener, FullTourOtherTourPresenterImpl.IFullTourOtherPresenterImpl, 
	                                                View.OnTouchListener, ReceiverManager.OnFulltourReceiverListener {
		
		/**
		 * Built with the tour's ownership when the listener is created;
		 * initButtomActionBarAndAdapterState later overrides the edit flag.
		 */
		public BottomListener bottomListener = new BottomListener(modelManager.isMytour());
		/**
		 * onMove shows the bar when y is greater than 5 and hides it when y is less than -5; e.g.
		 * y = 3 changes nothing.
		 */
		int threshold = 5;
		/**
		 * Set by onScroll while the last list item is visible; it makes onMove show the bar
		 * whatever the direction.
		 */
		boolean isBottomVisiable = false;
		/**
		 * Once set it stays set for the life of this listener, so these two load-more callbacks
		 * request the remaining part at most once.
		 */
		private boolean 	isGetLeftPartData = false;
		/**
		 * Starts at -100, a value no section index takes, so the first onScroll always counts as a
		 * section change.
		 */
		private int			oldSection = -100;
		/**
		 * Raw Y where the current pull began; -1 while not pulling.
		 */
		private float		oldY = -1;
		public int			pullMode;				// 0 = normal, 1 = pulling the header down from the top

		/**
		 * Cached by onScroll because onScrollStateChanged doesn't receive the visible count.
		 */
		private int 		lastVisibleItemCount;
		
		public UIListener() {
		}
		
		private void hitBottom() {

			bottomActionBarManager.buttomActionBarShow(modelManager.isMytour(), !mAdapter.isEditMode());

			ivBack.setVisibility(View.VISIBLE);
		}

		
		@Override
		public void onMove(int x, int y) {
			// Showing and hiding by scroll offset runs only on Honeycomb or newer.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        	  if (isBottomVisiable || y > threshold) {	
        		  
          	      bottomActionBarManager.buttomActionBarShow(modelManager.isMytour(), !mAdapter.isEditMode());
          	      
          	      ivBack.setVisibility(View.VISIBLE);

        	  } else if (y < -threshold){
        		  
             	  bottomActionBarManager.buttomActionBarHide(modelManager.isMytour(), !mAdapter.isEditMode());
             	  
             	  ivBack.setVisibility(View.GONE);

        	  }
        	  
			}
        }
		
		@Override
		public void onTouchEnd() {
		}
		
		@Override
		public void onTouchStart() {
		}
		
		@Override
		public void onDrawerClosed(View arg0) {
			
		}
		@Override
		public void onDrawerOpened(View arg0) {
			if (itineraryWrapper != null) {
				itineraryWrapper.notifyRefreshView();
			}
		}
		@Override
		public void onDrawerSlide(View arg0, float arg1) {

		}
		@Override
		public void onDrawerStateChanged(int arg0) {
			
		}
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			

			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				// Image loading pauses during a fling and resumes as soon as the list is dragged
				// or stops.
				TornerexImageLoader.getInstance().resume();
				
				break;

			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				TornerexImageLoader.getInstance().resume();
				
				break;
				
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:		// 快速滑动不加载图片
				TornerexImageLoader.getInstance().pause();
				break;

			default:
				break;
			}
		    // First visible position plus visible count minus one is the last visible position;
		    // e.g. first 10 with 4 visible gives 13.
		    int index = view.getFirstVisiblePosition() + lastVisibleItemCount - 1;
		    // 停止滑动且trip mode为0时才预加载图片
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && AccountConfig.getTripMode() == 0) {
				preFetchImages(index);
			}
				
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {	
			if (mAdapter == null) {
				return;
			}

			String sectionStr = "";
			int section;
			// The top row gets section -1 and the default text. setSection below is called only
			// for non-negative sections, and only when the section differs from the last one.
			if (firstVisibleItem == 0) {
				section = -1;
				sectionStr = sectionHolder.getDefaultString();
			} else {
				// The adapter maps the list position to an index into getSectionHeaders; the
				// header text is the day and place joined by a space.
				section = mAdapter.getSectionForPosition(firstVisibleItem);
				if (section > -1) {
					TourSectionHeader header = fullTourData.getSectionHeaders()[section];
					sectionStr = header.getDay() + " " + header.getPlace();
				} 
			}
			if (oldSection != section) {
				if (section != -1) {
					sectionHolder.setSection(sectionStr);
				}
			}
			oldSection = section;
			
			// Logic for auto bottom bar
			if ( firstVisibleItem + visibleItemCount == totalItemCount) {
				isBottomVisiable = true;
				this.hitBottom();
			} else {
				isBottomVisiable = false;

			}
			
		    lastVisibleItemCount = visibleItemCount;
		}

		@Override
		public void onSectionClicked() {
			openItinerary();
		}
		
		@Override
		public void onSectionLongPressed() {
			if (listView != null) {
				// A long press on the floating header jumps back to the first row.
				listView.setSelection(0);
			}
		}
		
		@Override
		public void onClick(View v) {
			int id  = v.getId();
			switch (id) {
			
			case R.id.tornerex_fulltour_iv_back :
				onBackPressed();
				break;
				

			default:
				break;
			}
		}
		
		@Override
		public void onRecordLikeClicked(Record record) {
			likeRecord(record);
		}

		@Override
		public void onRecordCommentClicked(Record record) {
			InvokeUtil.commentRecord(FullTourNewActivity.this, record);
		}

		@Override
		public void onRecordLocationClicked(Record record) {
			InvokeUtil.viewLocationWithAlert(FullTourNewActivity.this, record);
		}

		@Override
		public void onRecordAvatarClicked(Record record) {
			InvokeUtil.viewProfile(FullTourNewActivity.this, record);
		}
		
		@Override
		public void onRecordEditClicked(Record record) {
			// getHelperEditRole compares the tour owner id with the current user id; only a
			// positive role opens the editor, otherwise a warning toast shows.
			if (record.getHelperEditRole(fullTourData.tour.getOwner().userid, AccountConfig.getUserIdForLong()) > 0) {
				InvokeUtil.editRecord(FullTourNewActivity.this, fullTourData.tour, record);
			} else {
				ToastUtil.toastBarWarning("无法编辑他人记录", null);
			}
		}

		@Override
		public void onRecordProductClicked(Record record) {
			InvokeUtil.viewProduct(FullTourNewActivity.this, record);
		}
		
		@Override
		public void onRecordCellClicked(Record record) {
			InvokeUtil.viewRecordPic(FullTourNewActivity.this, fullTourData.tour, record);
		}

		@Override
		public void onRecordPicClicked(Record record) {
			InvokeUtil.viewRecordPic(FullTourNewActivity.this, fullTourData.tour, record);
		}

		@Override
		public void onRecordVideoClicked(Record record, boolean isPlaying, int position) {
			InvokeUtil.viewRecordPic(FullTourNewActivity.this, fullTourData.tour, record, position);
		}

		@Override
		public void onTourMemberClicked() {
			InvokeUtil.viewTeamMember(FullTourNewActivity.this, fullTourData.tour);
		}

		@Override
		public void onTourAvatarClicked() {
			InvokeUtil.viewProfile(FullTourNewActivity.this, fullTourData.tour.getOwner().userid);
		}

		@Override
		public void onTourForwordClicked() {
			InvokeUtil.editTourForeword(FullTourNewActivity.this, fullTourData.tour);
		}

		@Override
		public void onTourCoverClicked() {
			InvokeUtil.editTourCover(FullTourNewActivity.this, fullTourData.tour);
		}

		@Override
		public void onAutoLoadMore() {
			if (!isGetLeftPartData) {
                isGetLeftPartData = true;
                if (modelManager.getTourModel() != null) {
                    modelManager.getTourModel().getTourLeftPart();
                }
            }
		}

		@Override
		public void onLoadMoreClick() {
			if (!isGetLeftPartData) {
                isGetLeftPartData = true;
                if (modelManager.getTourModel() != null) {
                    modelManager.getTourModel().getTourLeftPart();
                }
            }
		}

		@Override
		public void onOfflineTourStartDownload() {
			// The bar and the toast update only if downloadOfflineTour actually queued the
			// download, which needs a network connection.
			if (downloadOfflineTour()) {
				bottomActionBarManager.displayOfflineButton(this, modelManager.getParaTourId());
				ToastUtil.toastBarOK("已加入下载队列", null);
			}
		}

		@Override
		public void onOfflineTourPauseDownload() {
			UmengUtil.stat(FullTourNewActivity.this, "V410PauseDownloadTripBtnPress");
			TourDownloadHelper.getInstance().pausedownloadtour(modelManager.getParaTourId());
		}

		@Override
		public void onOfflineTourResumeDownload() {
			if (downloadOfflineTour()) {
				bottomActionBarManager.displayOfflineButton(this, modelManager.getParaTourId());
			}
		}

		@Override
		public void onOfflineTourUpdate() {
			if (downloadOfflineTour()) {
				bottomActionBarManager.displayOfflineButton(this, modelManager.getParaTourId());

			}
		}

		@Override
		public void onOtherTourAvatarClicked(long userId) {
			InvokeUtil.viewProfile(FullTourNewActivity.this, userId);
		}

		@Override
		public void onOtherTourFollowClicked(long userId) {
			// The result comes back as REQ_SET_USER_FOLLOW in onHandleData, which redraws from the
			// model.
			modelManager.setFollowSomebody(userId, true);
		}

		@Override
		public void onOtherTourTourClicked(SimpleTourHead tour) {
			InvokeUtil.viewTour(FullTourNewActivity.this, tour);
		}

		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int action = event.getActionMasked();
			float y = event.getRawY();
			boolean disPlace = false;
			if (listView == null || listView.getChildCount() <= 0) {
				
			} else if (listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() == 0 && pullMode == 0) {
				pullMode = 1;
				oldY = y;
			} else if (listView.getChildAt(0).getTop() != 0) {
				pullMode = 0;
				oldY = -1;
			}
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				if (mAdapter != null) {
					mAdapter.startToPull();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				float disY = y - oldY;
				if (pullMode == 1 && !(disY <= 0)) {
					if (mAdapter != null) {
						mAdapter.resizeHeader(disY);
					}
					disPlace = true;
				}	                
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Lifting or cancelling always ends the pull and snaps the header back.
				pullMode = 0;
				if (mAdapter != null) {
					mAdapter.resetHeader();
				}
				break;
			default:
				break;
			}
			
			return disPlace;
		}
		
		@Override
		public void offlineTourDownloadingStatus(String action, long tourId,
				int errCode, String errMsg, int remainTaskCnt) {
			// Broadcast callbacks are forwarded to activity methods, which check the tour id and
			// the model state themselves.
			onReceiverOfflineTourDownloadingStatus(action, tourId, errCode, errMsg, remainTaskCnt);
		}
		
		@Override
		public void updateRecordUploadingPercentManually(String action,
				long localRecordId, int percent) {
			onReceiverUpdateRecordUploadingPercentManually(action, localRecordId, percent);
		}
	}
	
	
	
	//*** Activity Open **************************************************************************************//
	private void openItinerary() {
		// A tour with id 0 gets an error toast instead of the drawer; any other id records a
		// statistics event and opens the right drawer.
		if (fullTourData.tour.id == 0) {
			ToastUtil.toastBarError("离线游记无法查看行程单哦", null);
		} else {
			UmengUtil.stat(FullTourNewActivity.this, "V410TripItinaryPress");
			drawerLayout.openDrawer(rightDrawer);
		}
	}
	
	/**
	 * Public, so code outside this class can call it: it closes the drawer, scrolls to the chosen
	 * section with the current edit mode, and redraws the floating header.
	 */
	public void onItinerarySectionClicked(int section) {
		drawerLayout.closeDrawers();
		bookmarker.scrollToSection(listView, fullTourData, section, mAdapter.isEditMode());
		if (sectionHolder != null) {
			sectionHolder.invalidView();
		}
	}
	
	public void onItineraryRecordClicked(long picId) {
		drawerLayout.closeDrawers();
		bookmarker.scrollToShadowRecord(listView, fullTourData, picId, 0);
	}
	
	public void closeDrawer() {
		drawerLayout.closeDrawers();
	}
	
	/**
	 * Requires login and a network connection. The like state and count are flipped locally before
	 * the request, so the bar updates at once; e.g. liked with 5 likes becomes unliked with 4, and
	 * false is sent.
	 */
	private void likeTour() {
		UmengUtil.stat(FullTourNewActivity.this, "v3_trip_wholeTour_like");
		UmengUtil.stat(FullTourNewActivity.this, "v4TripBottom", "v4TripBottom_l");
		if (!AccountConfig.isLogin()) {
			
			ModuleFactory.invokeLoginActivity(FullTourNewActivity.this);
			
		} else {
			if (!NetUtil.isConnect(this)) {
				ToastUtil.toastBarError(StringUtil.getStringRes(R.string.title_network_error), StringUtil.getStringRes(R.string.info_network_error));
				return;
			}
			if (fullTourData.tour.isLiked) {
				ToastUtil.toastIcon(R.drawable.icon_like_red_140, false);
				fullTourData.tour.isLiked = false;
				fullTourData.tour.likeCnt--;
			} else {
				ToastUtil.toastIcon(R.drawable.icon_like_red_140, true);
				fullTourData.tour.isLiked = true;
				fullTourData.tour.likeCnt++;
			}
			bottomActionBarManager.bottomActionBarSetLocalLike(modelManager.isMytour(), fullTourData.tour);
			modelManager.likeTour(fullTourData.tour.id, fullTourData.tour.isLiked);
		}
	}
	
	/**
	 * Unlike likeTour, the record's isLiked is used as it is for both the toast and the request
	 * and isn't flipped here. Records without a positive picid get the toast only, with no
	 * request.
	 */
	private void likeRecord(Record record) {
		if (!AccountConfig.isLogin()) {
			ModuleFactory.invokeLoginActivity(FullTourNewActivity.this);
		} else {
			if (!NetUtil.isConnect(this)) {
				ToastUtil.toastBarError(StringUtil.getStringRes(R.string.title_network_error), StringUtil.getStringRes(R.string.info_network_error));
				return;
			}
			long recordId = record.picid;
			boolean isLike = record.isLiked;
			ToastUtil.toastIcon(R.drawable.icon_like_red_140, isLike);
			UmengUtil.stat(FullTourNewActivity.this, "TripViewLikeRecord");
			if (recordId > 0) {
				modelManager.likeRecord(recordId, isLike);
			}
		}
	}
	
	//*** Offline Tour Handler **************************************************************************************//
	/**
	 * @return true:可以下载 ; false：无网络，无法下载。
	 */
	private boolean downloadOfflineTour() {
		boolean flag = false;
		UmengUtil.stat(FullTourNewActivity.this, "TripViewDownloadTrip");
		if (!NetUtil.isConnect(FullTourNewActivity.this)) {
			ToastUtil.toastBarError(StringUtil.getStringRes(R.string.download_hint), null);
		} else {
			flag = true;
			TourDownloadHelper.getInstance().downloadTour(modelManager.getParaTourId());
		}
		return flag;
	}
	
	//*** OnActivityResult **************************************************************************************//
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Set before any routing, so the onResume that follows skips its reload even for codes not
		// handled below.
		isFromOnActivityResult = true;
		if (resultCode == RESULT_OK) {
			// Each request code routes to its process* handler, and several codes share one
			// handler.
			switch (requestCode) {
			case 1408:			
			case 1456:
				processEditTour(data);
				break;
			case 1153:
			case 1256:
				processAddRecord(data);
				break;
			case 1409:
				processEditRecord(data);
				break;
			case 1410:
				processTeamMembers(data);
				break;
			case 1236:
				processCommentTour(data);
				break;
			case 1237:
				processCommentRecord(data);
				break;
			case 1411:
				processViewGallery(data);
				break;
			case 1161:
				processBatchEditRecord(data);
				break;
			default:
				break;
			}
		} else {
			// The batch-edit code also reloads when the result isn't OK, so local changes still
			// show after cancelling out of that screen.
			switch (requestCode) {
			case 1161:
				processBatchEditRecord(data);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Reloads and refreshes first so the new record is in the list, then scrolls to the record
	 * passed back in the extras.
	 */
	private void processAddRecord(Intent data) {
		reloadFullTourDataFromDatabase();
		notifyAdapterDataSetChanged();
		
		if (data != null) {
			Record record = (Record) data.getParcelableExtra("record");
			if (record != null) {
				bookmarker.scrollToRecord(listView, fullTourData, record, 0, mAdapter.isEditMode());
			}
		}
	}
	
	
	private void processBatchEditRecord(Intent data) {
		reloadFullTourDataFromDatabase();
		notifyAdapterDataSetChanged();
	}
	
	/**
	 * Scrolls with the edit flag set to true, while processAddRecord passes the adapter's current
	 * mode.
	 */
	private void processEditRecord(Intent data) {
		reloadFullTourDataFromDatabase();	
		notifyAdapterDataSetChanged();
		
		if (data != null) {
			Record r = data.getParcelableExtra("record");
			bookmarker.scrollToRecord(listView, fullTourData, r, 0, true);
		}
	}
	
	/**
	 * Leaving a team is handled only for the user's own tour. The model changes first, the bar
	 * resets through the cnt 1 path, the tour is fetched again and the spinner shows. Otherwise a
	 * refresh flag or a changed member count syncs the user's own tour or refetches someone
	 * else's.
	 */
	private void processTeamMembers(Intent data) {
		if (data != null) {
			boolean refresh = data.getBooleanExtra("refresh", false);
			boolean leave = data.getBooleanExtra("leave", false);
			int memberCnt = data.getIntExtra("memCnt", 0);
			if (leave && modelManager.isMytour()) {		// 如果leave team了，则只有一种可能，就是自己的team游记

				modelManager.changeModelWhenLeaveTeamTour();				// 先变更model
				initButtomActionBarAndAdapterState(1);

				modelManager.getTour(); 									// 再开始重新取数据
				
				loadingView.loading();										// 显示一个loading动画
				
			} else if (refresh || modelManager.needRefreshTeamMember(memberCnt)) {			
				
				if (modelManager.isMytour() == true) {							// 如果refresh自己的team游记，其实就是同步
					modelManager.syncTour();
				} else {
					modelManager.getTour();												// 别人的team游记，直接同步拉取下来
				}
				
			}
		}
	}
	
	private void processEditTour(Intent data) {
		if (data != null) {
			// Deleting the tour ends the screen with RESULT_OK; any other edit reloads and
			// refreshes.
			boolean isDeleteTourOperation = data.getBooleanExtra("isDel", false);
			if (isDeleteTourOperation) {
				// 如果是删除游记，则关闭当前activity，不process下面的东西
				finishCurrentActivity(RESULT_OK);
				
			} else {
				reloadFullTourDataFromDatabase();				
				notifyAdapterDataSetChanged();
			}
		}
	}
	
	private void reloadFullTourDataFromDatabase() {
		if (fullTourData != null) {
			// Only a return value of 2 makes the ParameterManager rebuild its local model from the
			// reloaded data.
			if ( 2 == fullTourData.reloadFulltourDataFromDatabase() ) {
				if (modelManager != null) {
					modelManager.reCreateLocalModel(fullTourData);
				}
			}
		}
	}
	
	private void finishCurrentActivity(int applicationResult) {
		setResult(RESULT_OK);
		finish();
	}
	
	/**
	 * Copies the comment count, like count and like state back into the tour and refreshes only
	 * the bottom bar's like display, not the list.
	 */
	private void processCommentTour(Intent data) {
		if (data != null) {
			boolean isLiked = data.getBooleanExtra("isLiked", false);
			int likeCnt = data.getIntExtra("likeCount", 0);
			int commentCnt = data.getIntExtra("commentCount", 0);
			fullTourData.tour.cntcmt = commentCnt;
			fullTourData.tour.likeCnt = likeCnt;
			fullTourData.tour.isLiked = isLiked;
			bottomActionBarManager.bottomActionBarSetLocalLike(modelManager.isMytour(), fullTourData.tour);
		}		
	}
	
	private void processCommentRecord(Intent data) {
		if (data != null) {
			// The position extra indexes tour.records directly; its like state and the like and
			// comment counts are copied before the list refreshes.
			int position = data.getIntExtra("position", -1);
			fullTourData.tour.records[position].isLiked  = data.getBooleanExtra("isLiked", false);
			fullTourData.tour.records[position].likeCnt = data.getIntExtra("likeCount", 0);
			fullTourData.tour.records[position].cntcmt = data.getIntExtra("commentCount",0);
			notifyAdapterDataSetChanged();
		}		
	}
	
	private void processViewGallery(Intent data) {
		if (modelManager.getTourModel() != null) {
			// 如果gallery里的数据比当前的记录多，则使用gallery的数据
			FulltourData tmpF = RecordList.getInstance().getFulltour();
			RecordList.getInstance().setFulltourForGallrey(null);
			if (tmpF != null && tmpF.tour != null) {
				if (tmpF.tour.records.length > fullTourData.tour.records.length) {
					fullTourData = tmpF;
				}
			}
		}
		if (data != null) {
			notifyAdapterDataSetChanged();
			// The returned position selects a record in tour.records: one with a positive picid is
			// scrolled to by server id, any other by its local id.
			int p = data.getIntExtra("result_position", -1);		// 只有onViewGallery才需要用这个position去setSelection
			if (fullTourData != null && fullTourData.tour != null && 
					fullTourData.tour.records != null && fullTourData.tour.records.length != 0 &&
					p >= 0 && p < fullTourData.tour.records.length) {
				if (fullTourData.tour.records[p].picid > 0) {
					bookmarker.scrollToShadowRecord(listView, fullTourData, fullTourData.tour.records[p].picid, 0);
				} else {
					bookmarker.scrollToLocalRecord(listView, fullTourData, fullTourData.tour.records[p].localRecordId, 0);
				}
				
			}
		}
	}
	
	/**
	 * The task is cancelled before the model is destroyed, so that onPostExecute can't run against
	 * destroyed data; the manager and receiver are nulled, which makes later refreshes and
	 * broadcasts return early.
	 */
	private void clearMyself() {
		TornerexImageLoader.getInstance().clearMemoryCache();
		
		// Async
		if (asyncTask != null) {
			asyncTask.cancel(true);
			asyncTask = null;
		}
		
		// Model
		if (fullTourData != null) {
			fullTourData.destory();
		}
		
		if (modelManager != null) {
			modelManager.destory();
			modelManager = null;
		}
		
		// Receiver
		if (receiverManager != null) {
			receiverManager.destory();
			receiverManager = null;
		}
		
		ProgressImageCacheManager.clear();
	}
	
	//*** New Request Callback Function **************************************************************************************//
	private void postScrollForNewIntent(final long id, final int type) {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (reqHandler != null && reqHandler.isAlive()) {
					if (type == 1) {
						bookmarker.scrollToShadowRecord(listView, fullTourData, id, 0);
					} else if (type == 10) {
						bookmarker.scrollToLocalRecord(listView, fullTourData, id, 0);
					}
				}
			}
		}, 500);
	}
	

	//*** Receiver Callback **************************************************************************************//
	private void onReceiverOfflineTourDownloadingStatus(String action, long tourId, int errCode, String errMsg, int remainTaskCnt) {
		// Ignores broadcasts for other tours. Every accepted action ends by redrawing the offline
		// button, so its state follows each download step.
		if (action == null || modelManager == null || tourId != modelManager.getParaTourId()) {
			return;
		}
		switch (action) {
		case "com.dallarel.action.download.start":
			if (errCode != 0) {
				ToastUtil.toastBarError(errMsg, null);
			}	
			break;
			
			
		case "com.dallarel.action.download.finishone":
			// The success toast shows when no download tasks remain or when the helper reports
			// status 2 for this tour.
			if (remainTaskCnt == 0 || TourDownloadHelper.getInstance().helperGetOfflineTourStatus(modelManager.getParaTourId()) == 2) {
				ToastUtil.toastBarOK("成功下载该游记", null);
			}			
			break;
			
		case "com.dallarel.action.download.failed":
			ToastUtil.toastBarError(StringUtil.getStringRes(R.string.downloading_exception), null);
			break;
			
		default:
			break;
		}
		
		bottomActionBarManager.displayOfflineButton(uiListener, tourId);
		
	}
	
	
	private void onReceiverUpdateRecordUploadingPercentManually(String action, long localRecordId, int percent) {
		// Upload progress is shown only for the user's own tour and for positive local record ids.
		if (mAdapter == null || action == null || localRecordId <= 0 || modelManager == null || !modelManager.isMytour()) {
			return;
		}
		switch (action) {
		case "com.dallarel.action.upload.progress":
			boolean flag = false;

			// A percent of 100 or more marks the record as uploaded in the local data before any
			// redraw.
			if (percent >= 100) {
				changeLocalRecordState(localRecordId, 1);
			}
			
			// Redraws only when the same record has advanced by at least one percent, or when a
			// new record starts. E.g. record 7 at 30, then 30 again, is skipped; 31 redraws.
			if (localRecordId == helperLastUploadingRecordId) {
				if (percent >= helperLastUploadingPercent + 1) {
					flag = true;
				}
			} else {
				helperLastUploadingRecordId = localRecordId;
				flag = true;
			}
			
			if (flag) {
				updateUploadingFlag(localRecordId, percent);
			}
			
			helperLastUploadingPercent = percent;
			break;
			
		case "com.dallarel.action.upload.finishone":
			changeLocalRecordState(localRecordId, 1);
			// Finished and failed uploads pass 101 and -1 to updateUploadingFlag, outside the
			// normal 0 to 100 range of progress.
			updateUploadingFlag(localRecordId, 101);
			break;
			
		case "com.dallarel.action.upload.failed":
			updateUploadingFlag(localRecordId, -1);
			break;

		default:
			break;
		}

		
	}

	private void changeLocalRecordState(long id, int flag) {
		if (fullTourData == null) {
			return;
		}
		// Only flag 1 has an effect; it marks the record as uploaded in the tour.
		if (flag == 1) {
			fullTourData.tour.setRecordAsUploadFinished(id);
		}
	}
	
	/**
	 * In preview mode with trip mode 1, the whole list refreshes. Otherwise only the visible rows
	 * are patched: list position i maps to mergedRecords index i - 1, and its view is child i -
	 * fp. E.g. fp 3 to lp 6 covers records 2 to 5 in children 0 to 3.
	 */
	private void updateUploadingFlag(long localRecordId, int percent) {
		if (listView == null || mAdapter == null || modelManager == null || !modelManager.isMytour()) {
			return;
		}
		
		// 如果是非编辑模式则手动直接刷新percent
		if (!mAdapter.isEditMode() && (Integer)(AccountConfig.getTripMode()) == 1) {
			notifyAdapterDataSetChanged();
			
		} else {
			int fp = listView.getFirstVisiblePosition();
			int lp = listView.getLastVisiblePosition();
			for (int i = fp; i <= lp; i++) {
				int recordIndex = i - 1;
				if (recordIndex >= 0 && recordIndex < fullTourData.mergedRecords.size()) {
					int recordState = ReceiverManager.getRecordState(FullTourNewActivity.this, fullTourData.mergedRecords.get(recordIndex)[0], localRecordId);
					View childView = listView.getChildAt(i - fp);			// 因为listview的child采用recycle的机制，所以这里只填充需要填的chind的点位
					if (childView != null) {
						Object holder = childView.getTag();
						FullTourPresenter.binderUploadTextView(holder, recordState, percent);
					}
				}
			}
		}

	}
	
	/**
	 * A null or empty message hides the sync banner; any other text shows it.
	 */
	private void showSync(String msg) {
		if (StringUtil.isEmpty(msg)) {
			tvSync.setVisibility(View.GONE);
		} else {
			tvSync.setVisibility(View.VISIBLE);
			tvSync.setText(msg);
		}
	}
	
	/**
	 * Same rule for the edit hint: empty hides it, text shows it.
	 */
	private void showEditHit(String msg) {
		if (StringUtil.isEmpty(msg)) {
			tvEditHint.setVisibility(View.GONE);
		} else {
			tvEditHint.setVisibility(View.VISIBLE);
			tvEditHint.setText(msg);
		}
	}
	

	private void logMessage(String log) {
		Logger.log(Logger.SCOPE.ALL, log);
	}
}
