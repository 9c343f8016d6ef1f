/*
 * Presents one tour on the full tour screen. It loads the tour into a shared RecordHierarchy in
 * the background, hands the hierarchy to the activity, and keeps download and upload status in
 * sync through two receivers. It also applies the results of the edit, comment, cover and gallery
 * screens to that hierarchy. onCreate must run first: it builds mHierarchy and the receivers and
 * starts the first load. onDestroy undoes the registrations. mTour stays null until a load
 * publishes a tour, and many handlers dereference it without a check.
 */
package com.dallarel.app.module.fulltour.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dallarel.activity.R;
import com.dallarel.activity.wxapi.ShareUtil;
import com.dallarel.app.ModuleFactory;
import com.dallarel.app.model.AddLikeModel;
import com.dallarel.app.module.fulltour.impl.data.RecordHierarchy;
import com.dallarel.app.module.fulltour.impl.data.TourData;
import com.dallarel.app.service.v6.UploadService;
import com.dallarel.config.AccountConfig;
import com.dallarel.data.feed.ID_Record;
import com.dallarel.data.feed.ID_Tour;
import com.dallarel.data.feed.Record;
import com.dallarel.data.feed.Tour;
import com.dallarel.framework.TornerexAsyncTask;
import com.dallarel.storage.TourDBOperatorManager;
import com.dallarel.storage.v6.TourSyncController;
import com.dallarel.storage.v6.TourUploadState;
import com.dallarel.util.ToastUtil;
import com.dallarel.util.UmengUtil;
import com.dallarel.util.io.TourDownloadHelper;
import com.dallarel.widget.V4LoadingView;
import com.tornerex.lib.framework.mvp.presenter.MvpBasePresenter;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.IDataReceiver;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.service.notification.TornerexNotificationManager;
import com.dallarel.storage.preference.SharedPreferenceUtil;
import com.tornerex.lib.util.net.NetUtil;
import com.tornerex.lib.util.text.StringUtil;

import java.util.Arrays;
import java.util.List;

public class TourMainPresenter extends MvpBasePresenter<TourMainActivity> {

	private static final String ARG_RECORD_ID = "arg_record_id";
	private static final String ARG_SCENERY_ID = "arg_scenery_id";
	public static final String FLAG_IS_LIKE_PRESSED = "flag_is_like_pressed";
	public static final String FLAG_AUTO_PLAY_VIDEO = "flag_auto_play_video";
	/**
	 * Suffixes appended to the tour's key to form preference names, e.g. key "K" gives
	 * "Kbookmark_position" and "Kbookmark_offset".
	 */
	private static final String BOOKMARK_POSITION = "bookmark_position";
	private static final String BOOKMARK_OFFSET = "bookmark_offset";

	private Intent mData;
	private ID_Tour mTourID;
	private Tour mTour;
	private ReceiverManager mReceiverManager;
	private DownloadReceiver mDownloadReceiver;
	private UploadReceiver mUploadReceiver;
	private RecordHierarchy mHierarchy;
	/**
	 * Handles the like request's response. On success it flips the local like state rather than
	 * reading the new state back, which matches the request because likeTour only sends a request
	 * when the state actually changes.
	 */
	private IDataReceiver mLikeReceiver = new IDataReceiver() {
		@Override
		public void onPreHandleData(AbstractProxyId id, int nCode,
				String errMsg) {
			ToastUtil.toastBarError(errMsg, null);
		}

		@Override
		public void onHandleData(AbstractProxyId id) {
			switch (id.getCmd()) {
			case AddLikeModel.CMD: {
				if (mTour != null) {
					// Example: isLiked false and likeCnt 10 become isLiked true and likeCnt 11;
					// the reverse toggle gives false and 10 again.
					boolean isLiked = !mTour.isLiked ;
					mTour.isLiked = isLiked;
					mTour.likeCnt += isLiked ? 1 : -1;
					TourMainActivity act = getView();
					if (act != null) {
						act.updateTourInfo(mTour);
					}
				}
			}
				break;
			default:
				break;
			}
		}

		@Override
		public void onHandleErr(AbstractProxyId id, int nCode, String errMsg) {
			ToastUtil.toastBarError(errMsg, null);
		}
	};

	/**
	 * Adds the record to scroll to on open; onCreate prefers this over a scenery id when both are
	 * set.
	 */
	public static Intent setParams(Intent i, ID_Record record) {
		return i.putExtra(ARG_RECORD_ID, record);
	}

	/**
	 * Adds the scenery to scroll to on open; onCreate reads this extra with default 0, so an id of
	 * 0 is treated as absent.
	 */
	public static Intent setParams(Intent i, long sceneryId) {
		return i.putExtra(ARG_SCENERY_ID, sceneryId);
	}

	public static TourMainPresenter createPresenter(ID_Tour tourID, Intent data) {
		return new TourMainPresenter(tourID, data);
	}

	protected TourMainPresenter(ID_Tour tourID, Intent data) {
		mTourID = tourID;
		mData = data;
	}

	public Intent getIntent() {
		return mData;
	}

	public void onCreate(TourMainActivity view) {
		TornerexNotificationManager.getInstance(view).clearNotify(206);
		mReceiverManager = new ReceiverManager();
		mDownloadReceiver = new DownloadReceiver(mTourID);
		// The receiver manager is registered before the download receiver is attached as its
		// listener; onDestroy undoes both.
		mReceiverManager.registerMyself(view);
		mReceiverManager.setListener(mDownloadReceiver);
		mUploadReceiver = new UploadReceiver(mTourID);
		mUploadReceiver.register(view);
		// mHierarchy must exist before ReadTourTask runs, because the task synchronizes on it and
		// fills it.
		mHierarchy = new RecordHierarchy();
		view.setData(mHierarchy);
		ID_Record recordId = getIntent().getParcelableExtra(ARG_RECORD_ID);
		long sceneryId = getIntent().getLongExtra(ARG_SCENERY_ID, 0);
		boolean isLikePressed = getIntent().getBooleanExtra(FLAG_IS_LIKE_PRESSED, false);
		boolean autoPlayVideo = getIntent().getBooleanExtra(FLAG_AUTO_PLAY_VIDEO, false);
		// Picks the scroll target. No record and scenery 0 gives the bookmark; scenery 7 with no
		// record gives ScrollToSceneryRunnable(7); any record id gives ScrollToRecordRunnable,
		// whatever the scenery id.
		boolean scrollToBookMark = (recordId == null && sceneryId == 0);
		Runnable scrollTask = scrollToBookMark ? new ScrollToMarkRunnable()
				: (recordId == null ? new ScrollToSceneryRunnable(sceneryId)
						: new ScrollToRecordRunnable(recordId, isLikePressed, autoPlayVideo));
		// Step loading (limited tour first, then full tour) is used only when restoring the
		// bookmark.
		new ReadTourTask(scrollToBookMark, scrollTask).execute(mTourID);
	}

	public void onDestroy(TourMainActivity view) {
		// Must mirror onCreate. Clearing the listener stops the manager from holding the
		// DownloadReceiver, which reaches this presenter and its view.
		mReceiverManager.unregisterMyself(view);
		mReceiverManager.setListener(null);
		mUploadReceiver.unregister();
		view.disconnectData();
	}

	public void onPause(TourMainActivity view) {
		// Saved on every pause, so a later open without a record or scenery target can restore
		// this position.
		saveBookmark(view);
	}

	public void onResume(TourMainActivity view) {
		view.updateEditBtn(mUploadReceiver.getState());
	}

	public void onActivityResult(TourMainActivity view, int requestCode,
			int resultCode, Intent data) {
		// Only RESULT_OK results are applied, except 1161, which re-syncs the hierarchy on any
		// result code because batch editing may have replaced it.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1153:
			case 1256:
				processAddRecord(data);
				break;
			case 1161:
				processBatchEditRecord(view);
				break;
			case 1409:
				processEditRecord(view, data);
				break;
			case 1408:
			case 1456:
				processEditTour(view, data);
				break;
			case 1300:
				processSelectCover(view, data);
				break;
			case 1411:
				processViewGallery(view, data);
				break;
			case 1236:
				processCommentTour(view, data);
				break;
			case 1237:
				processCommentRecord(data);
				break;
			default:
				break;
			}
		} else {
    		switch (requestCode) {
			case 1161:
				processBatchEditRecord(view);
				break;
			default:
				break;
			}
		}
	}

	// 添加游记的完成后回调
	private void processAddRecord(Intent data) {
		// Reloads the whole tour without step loading. When a record is returned, it scrolls to
		// that record once the reload publishes. This needs mTour already loaded.
		if (data != null) {
			Record record = data.getParcelableExtra("record");
			new ReadTourTask(false, record == null ? null
					: new ScrollToRecordRunnable(record.getID()))
					.execute(mTour.getID());
		}
	}

	// 编辑游记顺序完成后的回调
	private void processBatchEditRecord(TourMainActivity view) {
		// 原来的hierarchy可能被清空了, mTour也可能由于上传被结束而变得非法
		if (mTour != null) {
			// onArrangeRecordsClicked stores mHierarchy in TourData. If the cache no longer holds
			// this same instance, the tree is reloaded from storage; otherwise it is reused after
			// the editor's header and footer are stripped.
			RecordHierarchy cache = TourData.get(mTour.getID());
			if (mHierarchy != cache) {
				new ReadTourTask(false).execute(mTour.getID());
			} else {
				mHierarchy.removeAllHeader(); 		// 需要去除在编辑模式占位的header
				mHierarchy.removeAllFooter();		// 需要去除footer，否则展示不正常
				view.setData(mHierarchy);
			}
		}
	}

	// 编辑游记后的回调
	private void processEditRecord(TourMainActivity act, Intent data) {
		// For a deleted record, the node is removed and its now-empty parents are pruned. Example:
		// removing the only record of a spot that has no scenery removes the spot, and if that
		// date has no spots left, the date goes too.
		if (data != null) {
			boolean deleted = data.getBooleanExtra("isDelete", false);
			Record record = (Record) data.getParcelableExtra("record");
			if (record != null) {
				RecordHierarchy.RecordNode node = mHierarchy.findNode(record.getID());
				if (node != null) {
					// Scrolling happens before any removal, while the node is still in the tree.
					act.scrollToNode(node); // 显示在中央

					if (!deleted) {
						node.setRecord(record);
					} else {
						RecordHierarchy.RecordSpot spot = node.getParent();
						node.remove();
						if (spot.children().size() == 0 && !spot.hasSpot()) { // 连景点都没有
							RecordHierarchy.RecordDate date = spot.getParent();
							spot.remove();
							if (date.children().size() == 0) { // 当天所有record都照片都被删除
								date.remove();
							}
						}
					} // end if (deleted)
				} // end if (findNode != null)

				// Records viewed in the edit screen are re-read from local storage, so edits made
				// while browsing replace the copies held in the hierarchy.
				List<ID_Record> browsed = data.getParcelableArrayListExtra("browsedRecordIDs");
				// 浏览过的图片如果被编辑过、从db中读取最新值
				if (browsed != null) {
					for (ID_Record browsedRecord : browsed) {
						RecordHierarchy.RecordNode browsedNode = mHierarchy.findNode(browsedRecord);
						Record finalRecord = TourSyncController.INSTANCE
								.getRecordFromLocal(mTour.getID(), browsedRecord);
						if (browsedNode != null && finalRecord != null) {
							browsedNode.setRecord(finalRecord);
						}
					}
				}
			}
		}
	}

	private void processTeamMembers() {
		new ReadHeadTask().execute(mTour.getID());
	}

	// 编辑游记头信息后的回调，游记被删除时关闭页面，否则重新读取头信息
	private void processEditTour(TourMainActivity view, Intent data) {
		if (data != null) {
			boolean isDel = data.getBooleanExtra("isDel", false);
			if (isDel) {
				view.finish(-1);
			} else {
				new ReadHeadTask().execute(mTour.getID());
			}
		}
	}

	// 由评论数变化而导致游记评论数变化后的回调
	private void processCommentTour(TourMainActivity act, Intent data) {
		if (data != null) {
			// All three values are taken from the result; an absent extra resets its value to 0 or
			// false.
			mTour.cntcmt = data.getIntExtra("commentCount", 0);
			mTour.likeCnt = data.getIntExtra("likeCount", 0);
			mTour.isLiked = data.getBooleanExtra("isLiked", false);
			act.updateTourInfo(mTour);
		}
	}

	// 由评论数变化而导致记录评论数变化后的回调
	private void processCommentRecord(Intent data) {
		if (data != null) {
			Record record = data.getParcelableExtra("record");
			if (record != null) {
				RecordHierarchy.RecordNode node = mHierarchy.findNode(record.getID());
				if (node != null) {
					record = node.getRecord(); // 获得与Hierarchy中相同的引用
					record.isLiked = data.getBooleanExtra("isLiked", false);
					record.likeCnt = data.getIntExtra("likeCount", 0);
					record.cntcmt = data.getIntExtra("commentCount", 0);
					// The record fields were changed in place, so the node's display data is
					// rebuilt from them.
					node.updateDisplayBean();
				}
			}
		}
	}

	// 编辑游记封面的完成后回调
	private void processSelectCover(TourMainActivity view, Intent data) {
		if (data != null) {
			mTour.coverpic = data.getStringExtra("newUrl");
			mTour.picdomain = data.getStringExtra("newDomain");
			view.updateTourInfo(mTour);
		}
	}
	
	// 结束逐图浏览后的回调
	private void processViewGallery(TourMainActivity view, Intent data) {
		if (data != null) {
			Record record= data.getParcelableExtra("result_record");
			if (record != null) {
				RecordHierarchy.RecordNode node = mHierarchy.findNode(record.getID());
				if (node != null) {
					view.scrollToNode(node); // 显示在中央
				}
			}
		}
	}

	/**
	 * The tour key is also stored as its own value, so ScrollToMarkRunnable can test for a
	 * non-null string to tell whether a bookmark was ever saved for this tour.
	 */
	private void saveBookmark(TourMainActivity view) {
		if (mTour != null) {
			String key = mTour.getKey();
			SharedPreferenceUtil.saveKeyValue(view, key, key);
			SharedPreferenceUtil.saveKeyIntValue(view, key + BOOKMARK_POSITION,
					view.findFirstVisibleItemPosition());
			SharedPreferenceUtil.saveKeyIntValue(view, key + BOOKMARK_OFFSET,
					view.findFirstVisibleItemOffset());
		}
	}

	public void onShareTourClicked(TourMainActivity act) {
		ShareUtil.share(act, mTour);
	}

	public void onLikeTourClicked(TourMainActivity act) {
		if (! AccountConfig.isLogin()) {
			ModuleFactory.invokeLoginActivity(act);
		} else {
			// The target state is the opposite of the current local state; mLikeReceiver applies
			// the same flip when the request succeeds.
			boolean isToLike = !mTour.isLiked;
			likeTour(mTour, isToLike);
		}
	}
	
	private void likeTour(Tour tour, boolean isToLike) {
		if (tour.isLiked != isToLike) { // 状态需要改变时才发请求
			// The toast is shown before the request completes, so it reflects the requested state,
			// not the confirmed one.
			ToastUtil.toastIcon(R.drawable.icon_like_red_140, isToLike);
			new AddLikeModel(new RequestHandler(mLikeReceiver)).likeTour(
					tour.id, isToLike);
		}
	}

	public void onCommentTourClicked(TourMainActivity act) {
		InvokeUtil.commentTour(act, mTour);
	}

	public void onDownloadTourCliked(TourMainActivity act) {
		// Download states 0 and 1 pause, 3 and 5 resume, and every other state starts a new
		// download.
		switch (mDownloadReceiver.getState()) {
		case 0:
		case 1:
			mDownloadReceiver.pauseDownload(act);
			break;
		case 3:
		case 5:
			mDownloadReceiver.resumeDownload(act);
			break;
		default:
			mDownloadReceiver.startDownload(act);
			break;
		}
	}

	public void onArrangeRecordsClicked(TourMainActivity act) {
		// While the tour's recMore is 1, arranging is refused with a loading message.
		if (mHierarchy.getTour().recMore == 1) {
			ToastUtil.toastMsg(act, "正在加载游记...");
		} else if (mUploadReceiver.checkEditable()) {
			mHierarchy.setAdapter(null); 	// 防止在TourData的静态数据使用Activity的引用
			// Cached so processBatchEditRecord can compare identities after the batch editor
			// returns.
			TourData.put(mTour.getID(), mHierarchy);
			InvokeUtil.invokeEditBatchRecords(act, mTour);
		} else {
			mUploadReceiver.showHint(act);
		}
	}

	public void onAddRecordClicked(TourMainActivity act) {
		InvokeUtil.invokeSelectRecordType(act, mTour);
	}

	public void onOpenDrawerClicked(TourMainActivity act) {
		act.openDrawer();
	}

	public void onEditTourClicked(TourMainActivity act) {
		if (mUploadReceiver.checkEditable()) {
			InvokeUtil.editTour(act, mTour);
		} else {
			mUploadReceiver.showHint(act);
		}
	}

	public void onEditTourCoverClicked(TourMainActivity act) {
		if (mUploadReceiver.checkEditable()) {
			InvokeUtil.editTourCover(act, mTour);
		} else {
			mUploadReceiver.showHint(act);
		}
	}

	public void onEditTourForewordClicked(TourMainActivity act) {
		if (mUploadReceiver.checkEditable()) {
			InvokeUtil.editTourForeword(act, mTour);
		} else {
			mUploadReceiver.showHint(act);
		}
	}

	public void onEditRecordClicked(TourMainActivity act, RecordHierarchy.RecordNode node) {
		if (mUploadReceiver.checkEditable()) {
			InvokeUtil
					.editRecord(act, mTour, node.getRecord(), mHierarchy.getRecordList());
		} else {
			mUploadReceiver.showHint(act);
		}
	}

	/**
	 * Loads the tour on a background thread and rebuilds mHierarchy under its lock. With useStep,
	 * a limited tour is published first and the full tour second; otherwise only the full tour is
	 * published. The extra runnable runs at most once, on the first non-null published tour.
	 */
	private class ReadTourTask extends
			TornerexAsyncTask<ID_Tour, Tour, Boolean> implements
			V4LoadingView.ErrorPageCallback {
		private boolean useStep;
		private Runnable runnable;
		/**
		 * Prevents the scroll task from running again on the second publish of a step load.
		 */
		private boolean runExtraTask = true;

		public ReadTourTask(boolean useStep) {
			this(useStep, null);
		}

		public ReadTourTask(boolean useStep, Runnable extra) {
			this.useStep = useStep;
			runnable = extra;
		}

		@Override
		protected Boolean doInBackground(ID_Tour... params) {
			Tour tour = null;
			if (useStep) {
				tour = TourSyncController.INSTANCE.retrieveLimitedTourSync(params[0]);
				synchronized (mHierarchy) { // onProgressUpdate reads it on the main thread meanwhile
					mHierarchy.setTour(tour);
					// A null tour or null record array loads the hierarchy with null.
					mHierarchy.loadData(tour == null || tour.records == null ? null : Arrays.asList(tour.records));
				}
				publishProgress(tour);
			}
			tour = TourSyncController.INSTANCE.retrieveTourSync(params[0]);
			synchronized (mHierarchy) {
				mHierarchy.setTour(tour);
				mHierarchy.loadData(tour == null || tour.records == null ? null : Arrays.asList(tour.records));
			}
			publishProgress(tour);
			// Success reflects only the full load: a limited tour that loaded before a failed full
			// load still ends on the error page.
			return tour != null;
		}

		@Override
		protected void onPreExecute() {
			TourMainActivity view = getView();
			if (view != null) {
				// The view is detached from the data while the background thread rebuilds the
				// hierarchy.
				view.disconnectData();
				view.showLoading(255);
			}
		}

		@Override
		protected void onProgressUpdate(Tour... values) {
			if (values != null && values.length != 0 && values[0] != null) {
				mTour = values[0];
				TourMainActivity view = getView();
				// The view is attached only inside the lock and detached again before leaving, so
				// it reads the hierarchy only while the background thread is not changing it.
				if (view != null) synchronized (mHierarchy) {
					view.connectData();
					view.hideLoading();
					view.updateTourInfo(mTour);
					view.setDrawerData(mHierarchy);
					view.disconnectData();
					if (runnable != null && runExtraTask) {
						runExtraTask = false;
						runnable.run();
					}
				}
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			TourMainActivity view = getView();
			if (view != null) {
				// Reattached for good once loading ends, whether it succeeded or failed.
				view.connectData();
				if (! result) {
					view.showError(view.getString(R.string.title_network_error),
							view.getString(R.string.info_network_error), this);
				}
			}
		}

		@Override
		public void onRetryLoading() {
			// Retries with the same step mode and extra task; runExtraTask belongs to the new
			// task, so the scroll can run again.
			new ReadTourTask(useStep, runnable).execute(mTourID);
		}
	}

	/**
	 * Re-reads only the tour head from local storage. A null result leaves mTour unchanged, but
	 * the result is still passed to updateTourInfo.
	 */
	private class ReadHeadTask extends TornerexAsyncTask<ID_Tour, Void, Tour> {
		@Override
		protected Tour doInBackground(ID_Tour... params) {
			return TourSyncController.INSTANCE.getTourHeadFromLocal(params[0]);
		}

		@Override
		protected void onPreExecute() {
			TourMainActivity view = getView();
			if (view != null) {
				view.showLoading(0);
			}
		}

		@Override
		protected void onPostExecute(Tour result) {
			if (result != null) {
				mTour = result;
			}
			TourMainActivity view = getView();
			if (view != null) {
				view.hideLoading();
				view.updateTourInfo(result);
			}
		}
	}

	/**
	 * Holds this tour's offline download status, read once at construction and refreshed from the
	 * helper on each status callback.
	 */
	private class DownloadReceiver implements
			ReceiverManager.OnFulltourReceiverListener {
		private ID_Tour tourId;
		private int state;

		public DownloadReceiver(ID_Tour tour) {
			tourId = tour;
			state = TourDownloadHelper.getInstance().helperGetOfflineTourStatus(
					tour.getId());
		}

		public int getState() {
			return state;
		}

		@Override
		public void offlineTourDownloadingStatus(String action,
				long tourId, int errCode, String errMsg, int remain) {
			// Callbacks arrive for every tour; only those for this tour update the state and the
			// button.
			if (tourId == this.tourId.getId()) {
				state = TourDownloadHelper.getInstance().helperGetOfflineTourStatus(tourId);
				TourMainActivity view = getView();
				if (view != null) {
					view.updateDownloadBtn(state);
				}
			}
		}

		/**
		 * Records a statistics event, then queues the download only when the device has a network
		 * connection; otherwise it shows the download hint.
		 */
		private void startDownload(TourMainActivity act) {
			UmengUtil.stat(act, "TripViewDownloadTrip");
			if (!NetUtil.isConnect(act)) {
				ToastUtil.toastBarError(StringUtil
						.getStringRes(R.string.download_hint), null);
			} else {
				TourDownloadHelper.getInstance().downloadTour(tourId.getId());
				ToastUtil.toastBarOK("已加入下载队列", null);
			}
		}

		/**
		 * Same as startDownload but without the confirmation toast.
		 */
		private void resumeDownload(TourMainActivity act) {
			UmengUtil.stat(act, "TripViewDownloadTrip");
			if (!NetUtil.isConnect(act)) {
				ToastUtil.toastBarError(StringUtil
						.getStringRes(R.string.download_hint), null);
			} else {
				TourDownloadHelper.getInstance().downloadTour(tourId.getId());
			}
		}

		private void pauseDownload(TourMainActivity act) {
			UmengUtil.stat(act, "V410PauseDownloadTripBtnPress");
			TourDownloadHelper.getInstance().pausedownloadtour(tourId.getId());
		}

		@Override
		public void updateRecordUploadingPercentManually(String action,
				long recordId, int percent) {
			// DO NOTHING
		}
	}

	/**
	 * Tracks this tour's upload state and applies upload results to the hierarchy. A state of 4 is
	 * the only value that blocks editing and shows the uploading hint.
	 */
	private class UploadReceiver extends UploadService.UploadReceiver implements
			TourUploadState {
		private ID_Tour tourId;
		private int state = 1; // 保证进入页面时不显示加载中提示框

		public UploadReceiver(ID_Tour tourId) {
			this.tourId = tourId;
			this.state = TourSyncController.INSTANCE.getTourUploadingState(tourId);
		}

		public int getState() {
			return state;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			super.onReceive(context, intent);
			state = TourSyncController.INSTANCE.getTourUploadingState(tourId);
			TourMainActivity view = getView();
			if (view != null) {
				view.updateEditBtn(state);
				if (checkEditable()) {
					view.dismissUploadHint();
				}
			}
		}

		@Override
		public void onRecordUploaded(Record record) {
			super.onRecordUploaded(record);
			if (mHierarchy != null) {
				RecordHierarchy.RecordNode node = mHierarchy.findNode(record.getID());
				if (node != null) {
					node.setRecord(record);
				}
			}
		}

		@Override
		public void onRecordBatchUploaded(List<ID_Record> idList) {
			super.onRecordBatchUploaded(idList);
			// Each uploaded record is read back from the database; ids with no node or no stored
			// record are skipped.
			for (ID_Record recordId : idList) {
				RecordHierarchy.RecordNode node = mHierarchy.findNode(recordId);
				Record record = TourDBOperatorManager.INSTANCE
						.retrieveSyncRecordForId(recordId);
				if (node != null && record != null) {
					node.setRecord(record);
				}
			}
		}

		@Override
		public void onDropRecord(ID_Record recordId) {
			super.onDropRecord(recordId);
			if (mHierarchy != null) {
				RecordHierarchy.RecordNode node = mHierarchy.findNode(recordId);
				if (node != null) {
					node.remove();
				}
			}
		}

		// 上传结束、必须每次都做
		@Override
		public void onTourEnd(ID_Tour tourId) {
			super.onTourEnd(tourId);
			// Reads the head for the tour id given by the broadcast, not this receiver's field.
			new ReadHeadTask().execute(tourId); // 读头信息(照片和记录个数)
		}

		public boolean checkEditable() {
			return state != 4;
		}

		public void showHint(TourMainActivity act) {
			if (state == 4) {
				act.showUploadingHint();
			}
		}
	}
	
	/** 查找时滚到某个record */
	private class ScrollToRecordRunnable implements Runnable {
		private ID_Record recordId = null;
		private boolean autoPlayVideo = false;
		private boolean isLikePressed = false;

		public ScrollToRecordRunnable(ID_Record id) {
			this.recordId = id;
		}
		
		public ScrollToRecordRunnable(ID_Record id, boolean isLikePressed, boolean autoPlayVideo) {
			this.recordId = id;
			this.isLikePressed = isLikePressed;
			this.autoPlayVideo = autoPlayVideo;
		}

		@Override
		public void run() {
			TourMainActivity view = getView();
			if (view != null) {
				RecordHierarchy.RecordNode dstNode = mHierarchy.findNode(recordId);
				if (dstNode != null) {
					view.scrollToRecord(dstNode, isLikePressed, autoPlayVideo);
				}
			}
		}
	}


	/** 查找时滚到某个scenery */
	private class ScrollToSceneryRunnable implements Runnable {
		private long sceneryId = 0;

		public ScrollToSceneryRunnable(long id) {
			sceneryId = id;
		}

		@Override
		public void run() {
			TourMainActivity view = getView();
			if (view != null) {
				// An unknown or 0 scenery id finds no spot and leaves the list where it is.
				RecordHierarchy.RecordSpot dstNode = mHierarchy.findSpot(sceneryId);
				if (dstNode != null) {
					view.scrollToScenery(dstNode);
				}
			}
		}
	}
	
	/** 打开时滚到书签位置 */
	private class ScrollToMarkRunnable implements Runnable {
		@Override
		public void run() {
			TourMainActivity view = getView();
			if (view != null) {
				// Relies on mTour being set, which onProgressUpdate does before it runs this task.
				String tourKey = mTour.getKey();
				String value = SharedPreferenceUtil.getStringValue(view,
						tourKey);
				if (value != null) { // 存在配置
					int position = SharedPreferenceUtil.getIntValue(view,
							tourKey + BOOKMARK_POSITION);
					int offset = SharedPreferenceUtil.getIntValue(view, tourKey
							+ BOOKMARK_OFFSET);
					view.scrollToBookmark(position, offset);
				}
			}
		}
	}
}
