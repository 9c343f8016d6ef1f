/*
 * Drives the tour-arranging screen: it loads or reuses a record hierarchy for one tour, lets the
 * user add, re-date, relocate and delete records, and writes the edits back through the sync
 * controller. onCreate must run first; it marks the tour as being edited, registers an upload
 * receiver and either reuses the cached hierarchy or fills a new one in a background task. View
 * actions start child activities, and their results come back through onActivityResult to be
 * merged into the hierarchy. A modify listener and the upload receiver keep the view's
 * modification flag current. EditTourTask writes the edits before back navigation finishes or an
 * upload starts, and onDestroy undoes the editing mark and the receiver.
 */
package com.dallarel.app.module.fulltour.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dallarel.activity.R;
import com.dallarel.app.DallarelApplication;
import com.dallarel.app.module.discoversticker.viewholder.CalendarChooser;
import com.dallarel.app.module.fulltour.impl.data.RecordHierarchy;
import com.dallarel.app.module.fulltour.impl.data.TourData;
import com.dallarel.app.module.importtrip.BatchUploadUtil;
import com.dallarel.app.module.record.view.AddRecordActivity;
import com.dallarel.app.module.record.view.ModifyLocationActivity;
import com.dallarel.app.service.v6.UploadService;
import com.dallarel.config.AppConfig;
import com.dallarel.data.feed.ID_Record;
import com.dallarel.data.feed.ID_Tour;
import com.dallarel.data.feed.Record;
import com.dallarel.data.feed.Tour;
import com.dallarel.data.map.google.CheckinLoc;
import com.dallarel.framework.TornerexAsyncTask;
import com.dallarel.storage.v6.TourSyncController;
import com.dallarel.storage.v6.TourUploadState;
import com.dallarel.util.ToastUtil;
import com.tornerex.androidloclib.TornerexLocationManager;
import com.tornerex.androidloclib.bean.TornerexLocation;
import com.tornerex.lib.framework.mvp.presenter.MvpBasePresenter;
import com.dallarel.storage.preference.SharedPreferenceUtil;
import com.tornerex.lib.util.device.DeviceConfig;
import com.tornerex.lib.util.net.NetUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class TourArrangePresenter extends MvpBasePresenter<TourArrangeActivity> {

	/**
	 * Preference key for the one-time edit hint: it defaults to true and is set to false the first
	 * time the hint shows, on either the cached path or the ReadTourTask path.
	 */
	private static final String SP_KEY_EDIT_HINT = "edit_splash_hint";
	private ID_Tour mTourID;
	private Intent mData;
	private UploadReceiver mUploadReceiver;
	
	/**
	 * Shared by the view, the background tasks and the listener; it is null until onCreate runs,
	 * and most entry points use it without a null check.
	 */
	private RecordHierarchy mHierarchy;
	/**
	 * Date passed from the calendar chooser to processAddLocation; it starts as the current time
	 * and is replaced only by an accepted choice in onCalendarChosen.
	 */
	private Calendar chosenCalendar = Calendar.getInstance();
	/**
	 * When non-null, the next location result updates this existing spot instead of adding a new
	 * one; onChangeSpotClicked sets it and onCalendarChosen clears it before asking for a fresh
	 * location.
	 */
	private RecordHierarchy.RecordSpot chosenSpot;
	
	protected TourArrangePresenter(ID_Tour id, Intent data) {
		mTourID = id;
		mData = data;
	}

	public static TourArrangePresenter createPresenter(ID_Tour tourID, Intent data){
		return new TourArrangePresenter(tourID, data);
	}
	
	public void onCreate(TourArrangeActivity activity){
		// onDestroy clears this same flag, so each onCreate needs a matching onDestroy.
		TourSyncController.INSTANCE.setTourEditing(mTourID, true);
		mUploadReceiver = new UploadReceiver(mTourID);
		mUploadReceiver.register(activity);
		
		boolean needLoad;
		// A cached hierarchy is reused, with its header and footer nodes stripped; when none is
		// cached, an empty one is created and ReadTourTask fills it.
		mHierarchy = TourData.get(mTourID);
		if (mHierarchy == null){
			mHierarchy = new RecordHierarchy();
			needLoad = true;
		}else{
			needLoad = false;
			mHierarchy.removeAllHeader();
			mHierarchy.removeAllFooter();
		}
		mHierarchy.setOnModifyListener(mModifyListener);
		activity.setData(mHierarchy);
		// Combines unsaved hierarchy edits with the receiver's upload state, so the flag can be
		// true with no local edits.
		activity.setHasModification(mHierarchy.hasModification() || mUploadReceiver.hasModification());
		
		if (needLoad){
			// 加载数据
			ReadTourTask readTask = new ReadTourTask();
			readTask.execute(mTourID);
			
		}else{
			// On this path the data is connected at once; on the loading path
			// ReadTourTask.onPostExecute does the connecting.
			activity.connectData();
			// 第一次显示（空态）
			activity.showEmpty(mHierarchy.getRoot().children().size() == 0);
			
			if (SharedPreferenceUtil.getBooleanValue(activity, SP_KEY_EDIT_HINT, true)){
				SharedPreferenceUtil.saveKeyBooleanValue(activity, SP_KEY_EDIT_HINT, false);
				
				activity.showHint();
			}
		}
	}
	
	public void onDestroy(TourArrangeActivity activity){
		TourSyncController.INSTANCE.setTourEditing(mTourID, false);
		mUploadReceiver.unregister();
		activity.disconnectData();
		// Reverses onCreate. Edits not already committed by onBackPressed or an upload are not
		// written here.
		activity.hideUploadPage();
	}
	
	public void onBackPressed(TourArrangeActivity activity){
		// Without edits or a loaded tour the activity finishes as cancelled. Otherwise edits are committed first
		// and it finishes with RESULT_OK, if the view still exists.
		if (!mHierarchy.hasModification() || mHierarchy.getTour() == null){
			activity.finish(Activity.RESULT_CANCELED);
			
		}else{
			// 退出时提交修改
			new EditTourTask(){
				@Override
				protected void onPostExecute(Void result) {
					super.onPostExecute(result);
					TourArrangeActivity inner = getView();
					// The view may be gone by the time the commit finishes; the edits are still
					// written, but nothing finishes.
					if (inner != null){
						inner.finish(Activity.RESULT_OK);
					}
				};
			}.execute();
		}

	}

	protected void onActivityResult(TourArrangeActivity activity,
			int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK and unlisted request codes are ignored; 1151 is the code
		// this class uses for ModifyLocationActivity and 2002 for AddRecordActivity.
		if(resultCode == Activity.RESULT_OK)
		{
			switch(requestCode)
			{
			case 1151:
				processAddLocation(activity, data);
				break;
			case 2002:
				processAddRecord(activity, data);
				break;
			case 1153:
				processImportRecord(activity, data);
				break;
			}
		}
	}
	
	private void processAddRecord(TourArrangeActivity activity, Intent data){
		Record record = data.getParcelableExtra("record");
		if (record != null){
			// insert may return null, which leaves the view unscrolled and the empty state
			// unchanged.
			RecordHierarchy.RecordNode node = mHierarchy.insert(record);
			
			if (node != null){
				// Places the new node a third of the screen height down, e.g. 640 px on a 1920 px
				// tall screen.
				activity.scrollToNode(node, DeviceConfig.getScreenHeight() / 3);
				activity.showEmpty(false);
			}
		}
	}
	
	private void processImportRecord(TourArrangeActivity activity, Intent data){
		Record record = data.getParcelableExtra("record");
		if (record != null){
			RecordHierarchy.RecordNode node = mHierarchy.insert(record);
			
			if (node != null){
				activity.scrollToNode(node, DeviceConfig.getScreenHeight() / 3);
				activity.showEmpty(false);
			}
		}else{
			// With no single record in the result, the batch held in
			// BatchUploadUtil.nearestUploadedRecords is inserted by AddRecordTask instead.
			new AddRecordTask().execute();
		}
	}
	
	private void processAddLocation(TourArrangeActivity activity, Intent data){
		// Missing coordinates fall back to AppConfig.NO_LOCATION, sid to 0 and poiType to -1; null
		// or empty poi, poiId and address strings are left unset on the location.
		long sid = data.getLongExtra("sid", 0);
		double lat = data.getDoubleExtra("lat", AppConfig.NO_LOCATION);
		double lng = data.getDoubleExtra("lng", AppConfig.NO_LOCATION);
		String poi = data.getStringExtra("poi");
		String poiId = data.getStringExtra("poiId");
		String address = data.getStringExtra("poiAddress");
		int poiType = data.getIntExtra("poiType", -1);

		TornerexLocation tvLoc = new TornerexLocation();
		tvLoc.setLatLng(lat, lng);
		if (poiId != null && poiId.length()>0) tvLoc.setPoiId(poiId);
		if (poi != null && !poi.equals("")) tvLoc.setName(poi);
		if (address != null && address.length()>0) tvLoc.setAddress(address);
		
		CheckinLoc loc = new CheckinLoc(tvLoc, tvLoc.getName());
		loc.sceneryid = sid;
		loc.helperPoiType = poiType;
		
		RecordHierarchy.RecordSpot spot = null;
		// An existing spot is updated in place and not scrolled to; a new spot is added under
		// chosenCalendar and scrolled to offset 0.
		if (chosenSpot != null){
			spot = chosenSpot;
			spot.setLocation(loc);
		}else{
			spot = mHierarchy.addSpot(chosenCalendar, loc);
			activity.scrollToNode(spot, 0);
		}
		activity.showEmpty(false);
	}
	
	/** 开始上传 */
	public void onUploadClicked(TourArrangeActivity activity) {
        //增加移动网络给出提示
        if(NetUtil.isConnect(DallarelApplication.getInstance()) 
                && !NetUtil.isWifiConnected(DallarelApplication.getInstance()))
        {
                activity.showAgreementUploadingInCellularNet();                
        }else {
            startUpload();
        }
	}
	/** 用户同意在移动网络上传下取消提示 */
    public void onAgreeUploadInCellularNet() {
    	startUpload();
    }
    
    private void startUpload(){
    	// With no loaded tour there is nothing to commit; otherwise the edits are saved before the
    	// upload page is shown for the tour.
    	if (mHierarchy == null || mHierarchy.getTour() == null){
    		return;
    	}
    	new EditTourTask(){
    		@Override
    		protected void onPostExecute(Void result) {
    			super.onPostExecute(result);
    			
    			TourArrangeActivity activity = getView();
    			if (activity != null){
    				activity.showUploadPage(mHierarchy.getTour());
    				activity.startUpload();
    			}
    		}
    	}.execute();
    }
    
    /** 清空已选照片 */
    public void onClearSelectionClicked(TourArrangeActivity activity) {
        activity.clearSelectList();
    }
    
	/** 上传状态变化时刷新修改标记 */
	private class UploadReceiver extends UploadService.UploadReceiver implements TourUploadState{

		/**
		 * The initial 1 is replaced in the constructor by the controller's current state and
		 * refreshed on each broadcast.
		 */
		private int state = 1;
		private ID_Tour tourId;
		
		public UploadReceiver(ID_Tour id) {
			tourId = id;
			state = TourSyncController.INSTANCE.getTourUploadingState(id);
		}
		
		public int getState(){
			return state;
		}
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// The intent's contents are not read; each broadcast re-queries the controller for
			// this tour's state.
			state = TourSyncController.INSTANCE.getTourUploadingState(tourId);
			
			TourArrangeActivity activity = getView();
			if (activity != null){
				activity.setHasModification(mHierarchy.hasModification() || hasModification());
			}
		}

		public boolean hasModification() {
			// Only upload states 2 and 3 count as pending modifications.
			return state == 2 || state == 3;
		}
		
	}

	/** 添加文字游记 */
    public void onAddWordClicked(TourArrangeActivity activity) {
        Intent it = new Intent(activity, AddRecordActivity.class);
        it.putExtra("tourHead", mHierarchy.getTour());
        it.putExtra("key_is_from_tour", true);
        activity.startActivityForResult(it, 2002);
    }
    
    /** 添加照片 */
    public void onAddImageClicked(TourArrangeActivity activity) {
        // AddRecordTask reads this list when an import result carries no record, so clearing it
        // here keeps an earlier batch from being inserted again.
        BatchUploadUtil.nearestUploadedRecords = null;
        InvokeUtil.invokeAddRecordFromTrip(activity, mHierarchy.getTour());
    }

    /** 添加视频 */
    public void onAddVideoClicked(TourArrangeActivity activity) {        
        InvokeUtil.invokeAddVideoRecordFromTrip(activity, mHierarchy.getTour());
    }

    /** 点击添加地点 */
    public void onAddLocationClicked(TourArrangeActivity activity) {
        activity.showCalendarChooser(chosenCalendar);
    }
    
    /** 选择了新的日期/时间 */
    public void onCalendarChosen(TourArrangeActivity activity, Calendar calendar, List<RecordHierarchy.RecordNode> nodeList) {
    	// A future choice is refused only when it falls on another day, so a later time today is
    	// accepted. E.g. at 10:00 on the 5th, 18:00 on the 5th passes and 09:00 on the 6th is
    	// refused; YEAR is compared because DAY_OF_YEAR repeats each year.
    	Calendar now = Calendar.getInstance();
    	boolean sameDay = calendar.get(Calendar.YEAR) == now.get(Calendar.YEAR)
    			&& calendar.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
		if (calendar.after(now) && !sameDay) {
			ToastUtil.toastMsg(R.string.album_calendar_future_error);
		} else {
			chosenCalendar = calendar;
			// With nodes selected, the choice re-dates them under a new date node. With none
			// selected, it opens the location picker to add a new spot, passing the current
			// location when one is known.
			if (nodeList != null && nodeList.size() > 0){
	    		// 插入日期
	    		RecordHierarchy.RecordDate date = mHierarchy.addDate(calendar);
	    		mHierarchy.moveRecordsToDate(nodeList, date);
	    	}else{
	    		// 插入坐标
	    		chosenSpot = null;
				TornerexLocation loc = TornerexLocationManager.INSTANCE.getCurrentLocationWithoutTimeOut();
				Intent intent = new Intent(activity, ModifyLocationActivity.class);
				if (loc != null){
					intent.putExtra("lat", loc.getLat());
					intent.putExtra("lng", loc.getLng());
				}
				intent.putExtra("type", 0);
				activity.startActivityForResult(intent, 1151);
	    	}
		}
	}
    
    /** 修改日期与时间 */
    public void onEditDateClicked(TourArrangeActivity activity, List<RecordHierarchy.RecordNode> selectList) {
    	List<Calendar> defaultList = new ArrayList<Calendar>();
    	for (RecordHierarchy.RecordNode node : selectList){
    		Record record = node.getRecord();
    		// Each default comes from the record's zoned picture time, else its timestamp, else
    		// now, so the list matches selectList item for item.
    		Calendar calendar = CalendarChooser.parseTimeWithZone(record.pictime);
    		if (calendar == null)
	    		calendar = CalendarChooser.parseTime(record.timestamp);
    		if (calendar == null) calendar = Calendar.getInstance();
    		defaultList.add(calendar);
    	}
    	
    	activity.showCalendarChooser(defaultList);
    }
    
    /** 批量删除已选照片 */
    public void onDeleteRecordsClicked(TourArrangeActivity activity){
    	activity.showConfirmDeleteDialog();
    }
    
    /** 确定批量删除已选照片 */
	public void onDeleteRecordsConfirmed(TourArrangeActivity activity, List<RecordHierarchy.RecordNode> selectList) {
		mHierarchy.removeRecords(selectList);
		activity.clearSelectList();
		activity.showEmpty(mHierarchy.getRoot().children().size() == 0);
	}

	/** 删除坐标 */
	public void onDeleteSpotConfirmed(TourArrangeActivity activity, RecordHierarchy.RecordSpot spot) {
		// The spot itself stays in place: its location is cleared with clearSpot and set back, and
		// the empty state is rechecked afterwards.
		CheckinLoc loc = spot.getLocation();
		loc.clearSpot();
		spot.setLocation(loc);
		activity.showEmpty(mHierarchy.getRoot().children().size() == 0);
	}

	/** 修改坐标 */
	public void onChangeSpotClicked(TourArrangeActivity activity, RecordHierarchy.RecordSpot spot) {
		// Saved so that processAddLocation updates this spot when the picker returns with 1151; a
		// spot with no location opens the picker without coordinates.
		chosenSpot = spot;
		CheckinLoc loc = spot.getLocation();
		Intent intent = new Intent(activity, ModifyLocationActivity.class);
		if (loc != null){
			intent.putExtra("lat", loc.lat);
			intent.putExtra("lng", loc.lng);
		}
		intent.putExtra("type", 0);
		activity.startActivityForResult(intent, 1151);
	}
	
	/** 读取上次编辑的头和实体 */
	private class ReadTourTask extends TornerexAsyncTask<ID_Tour, Void, Tour> {
		@Override
		protected Tour doInBackground(ID_Tour... params) {
			ID_Tour id = params[0];
			// Fills the shared hierarchy from the background. A null tour leaves it empty and
			// tour-less, so back press then cancels and upload does nothing.
			Tour tour = TourSyncController.INSTANCE.retrieveTourSync(id);
			if (tour != null){
				mHierarchy.setTour(tour);
				mHierarchy.loadData(tour.records == null ? null : Arrays.asList(tour.records));
			}
			return tour;
		}

		@Override
		protected void onPreExecute() {
			TourArrangeActivity activity = getView();
			if (activity != null){
				// The view stays detached from the hierarchy while it loads, until onPostExecute
				// reconnects it.
				activity.disconnectData();
				activity.showLoading();
			}
		}

		@Override
		protected void onPostExecute(Tour result) {
			TourArrangeActivity activity = getView();
			if (activity != null){
				activity.connectData();
				activity.hideLoading();
				activity.showEmpty(mHierarchy.getRoot().children().size() == 0);
				
				if (SharedPreferenceUtil.getBooleanValue(activity, SP_KEY_EDIT_HINT, true)){
					SharedPreferenceUtil.saveKeyBooleanValue(activity, SP_KEY_EDIT_HINT, false);
					activity.showHint();
				}
			}
		}
		
	}
	
	/** 提交修改的（天、游记）头和实体 */
	private class EditTourTask extends TornerexAsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {
			// Deletions are written first, then updates, then the tour's full UUID order, and the
			// edit history is cleared only after all three. getTour must be non-null, and both
			// callers check this before starting the task.
			TourSyncController.INSTANCE.deleteRecord(mHierarchy.getDeleteRecords());
			TourSyncController.INSTANCE.updateRecord(mHierarchy.getUpdateRecords());
			TourSyncController.INSTANCE.changeSort(mHierarchy.getTour().id, mHierarchy.getTour().UUID, mHierarchy.getUUIDList());
			
			mHierarchy.clearEditHistory();
			return null;
		}

		@Override
		protected void onPreExecute() {
			TourArrangeActivity activity = getView();
			if (activity != null){
				activity.showLoading(64, "正在计算更新内容");
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			TourArrangeActivity activity = getView();
			if (activity != null){
				activity.hideLoading();
			}
		}
		
	}
	
    /** 将批量导入的记录逐条插入到当前游记 */
    private class AddRecordTask extends TornerexAsyncTask<Void, Record, ID_Record> {

        @Override
        protected ID_Record doInBackground(Void... params) {
        	ID_Record resultId = null;
            List<Record> recordList = BatchUploadUtil.nearestUploadedRecords;
            if (recordList != null && recordList.size() > 0) {
                for (Record r : recordList) {
                    // Each record goes to onProgressUpdate, which inserts it into the hierarchy;
                    // the 50 ms pause spaces the inserts, so 20 records take about a second.
                    publishProgress(r);
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // The first record's ID is returned so that onPostExecute can scroll to it; a
                // missing or empty list returns null instead.
                resultId = recordList.get(0).getID();
            }
            return resultId;
        }

        @Override
        protected void onPreExecute() {
        	TourArrangeActivity activity = getView();
        	if (activity != null){
        		activity.showLoading(64, "正在插入新记录");
        		// The empty state is hidden only when there are records to insert.
        		if (BatchUploadUtil.nearestUploadedRecords != null 
                        && BatchUploadUtil.nearestUploadedRecords.size() > 0)
                {
        			activity.showEmpty(false);
                }
        	}
        }

        @Override
        protected void onPostExecute(ID_Record recordId) {
        	TourArrangeActivity activity = getView();
            if (activity != null) {
                activity.hideLoading();
                RecordHierarchy.RecordNode node = mHierarchy.findNode(recordId);
                if (node != null){
                	activity.scrollToNode(node, DeviceConfig.getScreenHeight() / 3);
                }
            }
        }

        @Override
        protected void onProgressUpdate(Record... values) {
            super.onProgressUpdate(values);
            mHierarchy.insert(values[0]);
        }
    }
	
	private RecordHierarchy.OnModifyListener mModifyListener = new RecordHierarchy.OnModifyListener() {
		
		@Override
		public void OnModify(RecordHierarchy instance) {
			TourArrangeActivity activity = getView();
			if (activity != null){
				// Runs on each hierarchy change. mUploadReceiver is created in onCreate before
				// this listener is attached, so it is set here.
				activity.setHasModification(mHierarchy.hasModification() || mUploadReceiver.hasModification());
			}
		}
	};
	
}
