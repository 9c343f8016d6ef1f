/*
 * Lists the tours saved offline by TourDownloadHelper. Each onResume registers a receiver for
 * download start, finish and failure broadcasts and runs a background task that reads the offline
 * tours into offlinedata, and onPostExecute passes them to showContent. showContent then shows an
 * empty view or binds the list to OfflineTourListAdapter, whose row holders report long presses
 * back to this activity. A long press opens a confirmation dialog, and confirming removes the tour
 * and rebuilds the list. The edit button toggles isEditMode, which swaps the button label and
 * hides the left nav button, and onPause unregisters the receiver.
 */
package com.dallarel.app.module.profile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jrummy.apps.dialogs.EasyDialog;
import com.dallarel.activity.R;
import com.dallarel.app.widget.viewholder.ViewHolderOfflineTourHead;
import com.dallarel.data.feed.Tour;
import com.dallarel.framework.activity.AndroidDallarelActivity;
import com.dallarel.util.UmengUtil;
import com.dallarel.util.image.ImageLoader;
import com.dallarel.util.io.TourDownloadHelper;
import com.dallarel.widget.CommonButton;
import com.dallarel.widget.RefreshListView_Gesture;
import com.dallarel.widget.V4LoadingView;

import java.util.List;

public class MyOfflineTourListActivity extends AndroidDallarelActivity implements
		View.OnClickListener, ViewHolderOfflineTourHead.OfflineTourHeadClickedListener {
	public static final String TAG = "MyOfflineTourListActivity";

	protected RefreshListView_Gesture tourList;
	protected ImageLoader imageLoader;
	protected V4LoadingView loading;
	protected CommonButton btnEdit;
	protected CommonButton btnNavLeft;
	protected OfflineTourListAdapter adapter;
	protected boolean isEditMode;// 编辑模式，否则为通常模式

	/**
	 * Holds only the most recently started load; each onResume replaces it.
	 */
	private AsyncTask<Integer, Void, Integer> task;// 拉取我的离线游记的任务

	@Override
	protected int getRootIdForClean() {
		return R.id.view_root;
	}

	/**
	 * Filled by the background load and by deleteTour, then read by showContent on the UI thread.
	 */
	private List<Tour> offlinedata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_offline_tour_main);
		initView();
	}

	/**
	 * The adapter is built once and afterwards only handed the new list. A null offlinedata counts
	 * as empty, because getCount returns 0 for null, so the empty view appears. Otherwise the
	 * adapter is set on the list again and the list is shown.
	 */
	private void showContent() {
		if (adapter == null) {
			adapter = new OfflineTourListAdapter(offlinedata);
		} else {
			adapter.setTours(offlinedata);
			adapter.notifyDataSetChanged();
		}
		if (adapter.getCount() == 0) {
			loading.showEmptyView(R.drawable.bg_myprofile_download_empty,
					getString(R.string.empty_profile_offline_trips_single_line));

		} else {
			tourList.setAdapter(adapter);
			tourList.setVisibility(View.VISIBLE);
			tourList.setHeader(false);
			tourList.setEmptyFooter10dp();
		}
	}

	private class OfflineTourListAdapter extends BaseAdapter {
		private List<Tour> tours;

		@Override
		public View getView(int position, View convertView,
				ViewGroup parent) {

			ViewHolderOfflineTourHead holder = null;
			// A recycled row carries its ViewHolderOfflineTourHead, which the generator finds
			// again.
			if (null == convertView) {
				holder = ViewHolderOfflineTourHead.GENERATOR.generate(getLayoutInflater(), parent);
				convertView = holder.getView();
			} else {
				// A recycled row already carries its holder, so the generator finds that holder
				// again instead of inflating a new one.
				holder = ViewHolderOfflineTourHead.GENERATOR.generate(convertView);
			}

			bindData(tours.get(position), holder, position, convertView);

			return convertView;
		}

		public OfflineTourListAdapter(List<Tour> list) {
			tours = list;
		}

		public void setTours(List<Tour> list) {
			tours = list;
		}

		@Override
		public int getCount() {
			// The null check lets showContent run before any tours have been loaded.
			return tours == null ? 0 : tours.size();
		}

		@Override
		public Tour getItem(int position) {
			return tours.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position is used as the id, so an id moves to another tour after a deletion.
			return position;
		}

		protected void bindData(Tour data, ViewHolderOfflineTourHead holder,
				int position, View convertView) {

			if (null != data) {
				holder.setData(data);
				// With the activity as listener, a long press on this row reaches
				// offlineOnLongClicked.
				holder.setOfflineListener(MyOfflineTourListActivity.this);
			}
		}
	}

	/**
	 * Reads synchronously on the calling thread, unlike loadData; deleteTour uses it on the UI
	 * thread right after a removal.
	 */
	private List<Tour> getOfflineTours() {
		List<Tour> data = TourDownloadHelper.getInstance()
				.getOfflineTours();
		return data;
	}

	private TourDownloadHelper helper;

	private void initView() {
		tourList = (RefreshListView_Gesture) this
				.findViewById(R.id.list_my_tour);
		loading = (V4LoadingView) this.findViewById(R.id.loading);
		btnEdit = (CommonButton) this.findViewById(R.id.btn_edit);
		// For changeMode
		// 先初始化这两个，要不然changeMode会出错
		btnNavLeft = (CommonButton) this.findViewById(R.id.btn_nav_left);

		imageLoader = ImageLoader.getInstance(this);
		// Only the edit button is wired here; loading waits for onResume, so data is read again on
		// every return to the screen.
		btnEdit.setOnClickListener(this);
	}

	/**
	 * Shows the loading view, reads the tours off the UI thread, then clears the loading state and
	 * displays the result.
	 */
	private void loadData() {
		loading.loading();

		task = new AsyncTask<Integer, Void, Integer>() {

			@Override
			protected Integer doInBackground(Integer... params) {
				// helper is assigned here, off the UI thread.
				helper = TourDownloadHelper.getInstance();
				// AsyncTask makes this write visible to onPostExecute, which reads offlinedata on
				// the UI thread.
				offlinedata = helper.getOfflineTours();
				return 0;
			}

			@Override
			protected void onPostExecute(Integer result) {

				loading.ok();
				// doInBackground always returns 0, so this branch always runs.
				if (result == 0) {
					showContent();
				}

			}

		};

		task.execute(0);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_edit:
			changeMode();
			break;
		default:
			break;
		}
	}

	/**
	 * Each call flips the mode. Going from false to true hides the left nav button and labels the
	 * edit button title_finish, and the next call reverses both.
	 */
	private void changeMode() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		isEditMode = !isEditMode;
		if (isEditMode) {
			btnNavLeft.setVisibility(View.INVISIBLE);
			btnEdit.setText(R.string.title_finish);
		} else {
			btnNavLeft.setVisibility(View.VISIBLE);
			btnEdit.setText(R.string.edit_edit);
		}
	}

	// 离线游记删除游记
	private void deleteTour(Tour tour) {
		// adapter is non-null here, because the delete is reached through a long press on a row
		// that the adapter produced. The tour is removed by id and the list is read again before
		// it is redrawn.
		UmengUtil.stat(this, "V410DeleteDownloadTripBtnPress");
		TourDownloadHelper.getInstance().removeOfflineTour(tour.id);
		offlinedata = getOfflineTours();// 对于我的离线游记
		adapter.setTours(offlinedata);
		showContent();
	}

	private DownloadTaskInfoReceiver receiver;

	/**
	 * Only asks the rows to redraw; it does not read the tour list again.
	 */
	public class DownloadTaskInfoReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	private void myRegisterReceiver() {
		// The null check keeps a second resume from registering another receiver.
		if (receiver == null) {
			receiver = new DownloadTaskInfoReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.dallarel.action.download.finishone");
			filter.addAction("com.dallarel.action.download.failed");
			filter.addAction("com.dallarel.action.download.start");
			registerReceiver(receiver, filter);
		}
	}

	private void myUnregisterReceiver() {
		if (receiver != null) {
			unregisterReceiver(receiver);
			// Clearing the field lets the next onResume register a fresh receiver.
			receiver = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registration lasts from here until onPause, so broadcasts are handled only while the
		// screen is in the foreground.
		myRegisterReceiver();
		loadData();

	}

	@Override
	protected void onPause() {
		super.onPause();
		myUnregisterReceiver();

	}

	// 离线游记删除游记
	private void alertDeleteOfflineTour(final Tour tour) {
		// The tour title is embedded in quotes inside the confirmation text.
		String message = "确定要删除离线游记 \"" + tour.title + "\"吗?";
		EasyDialog.Builder builder = new EasyDialog.Builder(this);
		builder.setTitle("删除离线游记");
		builder.setMessage(message).setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// tour is the final parameter captured by this listener, so the confirmed
						// tour is the one that was long-pressed.
						deleteTour(tour);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

		EasyDialog alert = builder.create();
		alert.show();
	}

	@Override
	public void offlineOnLongClicked(Tour data) {
		// 长按弹窗
		alertDeleteOfflineTour(data);
	}
}
