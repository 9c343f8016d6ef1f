/*
 * Coordinates offline tour downloads as a process-wide singleton that links a local database, an
 * in-memory tour list and the background download service. downloadTour fetches a tour's JSON off
 * the main thread. addATour stores it with one task per cover, avatar, related cover, video and
 * record picture, and starts the service once. The service pulls batches through
 * getNextDownloadTasksArray and reports each result through didDownloadTask or
 * didFailDownloadTask, which update database status and broadcast progress. willStopDownloader
 * clears the started flag so the service can be launched again. Methods that change the tour list,
 * the current tour or the started flag lock on the singleton.
 */
package com.dallarel.util.io;

import android.content.Intent;
import android.os.AsyncTask;

import com.dallarel.app.DallarelApplication;
import com.dallarel.app.model.OfflineTourModel;
import com.dallarel.app.module.fulltour.FulltourData;
import com.dallarel.app.response.DateGsonAdapter;
import com.dallarel.app.service.OfflineTourService;
import com.dallarel.config.AccountConfig;
import com.dallarel.data.feed.Record;
import com.dallarel.data.feed.SimpleTourHead;
import com.dallarel.data.feed.Tour;
import com.dallarel.storage.OfflineTourDownloadDataSource;
import com.dallarel.util.PicUrlUtil;
import com.dallarel.util.debug.Dbg;
import com.tornerex.lib.service.network.http.data.ReqReply;
import com.tornerex.lib.util.GsonUtil;
import com.tornerex.lib.util.net.NetUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

/**
 * 下载单例，所有下载操作的入口
 * 游记状态：0未下载, 1下载中, 2已完成, 3已暂停, 4出错
 */
public class TourDownloadHelper{
	private static TourDownloadHelper instance = null;
	
	/**
	 * 0 while this helper has no download service running, 1 once startDownloader has launched it;
	 * only willStopDownloader resets it to 0.
	 */
	private int flag = 0;				// 下载标志

	OfflineToursCache cache = new OfflineToursCache();			// 离线临时文件管理类
	OfflineTourDownloadDataSource db = new OfflineTourDownloadDataSource();	// 数据库对象
	/**
	 * Newest first, because addATour inserts at index 0; loaded from the database once when the
	 * singleton is built.
	 */
	ArrayList<Tour> offlineTours;	// 保存当前所有离线游记，按时加入排序
	
	/**
	 * Tour whose tasks the service is working through, 0 when none; set by
	 * getNextDownloadTasksArray and cleared by willStopDownloader.
	 */
	public long curTourId;

	private TourDownloadHelper(){
		offlineTours = db.getAllOfflineTours();
	}
	
	public static TourDownloadHelper getInstance(){
		if(null == instance){
			instance = new TourDownloadHelper();
		}
		return instance;
	}
	
	public ArrayList<DownloadTask> getTaskArrayFromTour(FulltourData tour){
		// Tasks are collected in a fixed order: cover, avatar, small avatar, related tour covers,
		// then each merged record group. Any null task from getTask is skipped.
		ArrayList<DownloadTask> tasks = new ArrayList<DownloadTask>();
		// cover
		DownloadTask task;
		task = DownloadTask.getTask(tour, 
				DownloadTask.OFFLINE_TOUR_PICTURE_COVER);
		if(task!=null){
			tasks.add(task);
		}
		
		// avatar
		task = DownloadTask.getTask(tour, 
				DownloadTask.OFFLINE_TOUR_PICTURE_AVATAR);
		if(task!=null){
			tasks.add(task);
		}
		
		// smallavatar
		task = DownloadTask.getTask(tour, 
				DownloadTask.OFFLINE_TOUR_PICTURE_AVATAR_SIZE_UPLOAD);
		if(task!=null){
			tasks.add(task);
		}
		// Related tour covers are built as picture domain plus cover path and filed under this
		// tour's id, so they are downloaded and removed with it.
		if( tour.tour.otherTours != null){
			SimpleTourHead[] tours = tour.tour.otherTours;
			for ( int i = 0; i< tours.length; i++){
				String url = PicUrlUtil.getPicUrl(tours[i].picdomain)
						+tours[i].coverpic;
				task = DownloadTask.getTask(tour.tour.id, 
						url);
				if(task!=null){
					tasks.add(task);
				}
			}
		}
		
		// records
		for(int i=0; i<tour.mergedRecords.size(); ++i){
			Record[] records = tour.mergedRecords.get(i);
			// A group with one record gets the large picture and a group with several records gets
			// small pictures, each preceded by its video if it has one; an empty group adds
			// nothing.
			if(records.length == 1){
				// video
				if(records[0].hasVideo()){
					task = DownloadTask.getTask(records[0], 
							DownloadTask.OFFLINE_TOUR_VIDEO);
					if(task!=null){
						tasks.add(task);
					}
				}
				task = DownloadTask.getTask(records[0], 
						DownloadTask.OFFLINE_TOUR_PICTURE_SIZE_LARGE);
				if(task!=null){
					tasks.add(task);
				}
			}else if(records.length > 1){
				for(int j=0; j<records.length;++j){
					// video
					if(records[j].hasVideo()){
						task = DownloadTask.getTask(records[j], 
								DownloadTask.OFFLINE_TOUR_VIDEO);
						if(task!=null){
							tasks.add(task);
						}
					}
					task = DownloadTask.getTask(records[j], 
							DownloadTask.OFFLINE_TOUR_PICTURE_SIZE_SMALL);
					if(task!=null){
						tasks.add(task);
					}
				}
			}
			
		}
		return tasks;
	}
	
	/**
	 * 获取所有离线游记对象，按加入时间排序
	 * @return
	 */
	public ArrayList<Tour> getOfflineTours(){
		return offlineTours;
	}
	
	
	/**
	 * 获取离线游记数量
	 * @return	离线游记数量。 0为无离线游记。
	 */
	public int getOfflineToursCnt(){
		// A null list counts as zero offline tours.
		return (offlineTours==null)? 0: offlineTours.size();
	}
	
	/**
	 * 获取离线游记对象
	 * @param tourid	离线游记ID
	 * @return	离线游记对象，null为不存在
	 */
	public Tour getOfflineTour(long tourid){
		if(offlineTours!=null){
			for(Tour data: offlineTours){
				if(data.id == tourid){
					return data;
				}
			}
		}
		return null;
	}
	
	/**
	 * 开始下载游记
	 * @param tourId	游记ID
	 * @return 			0:请求成功，正在下载
	 * 					1:游记ID为0
	 * 					2:未知状态
	 * 					3:游记正在下载
	 */
	public int downloadTour(final long tourId){
		// Starts at 1 so that a zero id returns the documented code for that case.
		int result = 1;
		Dbg.log(Dbg.SCOPE.OFFLINETOUR, "downloadTour " + tourId);
		if(tourId == 0){
			return result;
		}
		int status = helperGetOfflineTourStatus(tourId);
		Dbg.log(Dbg.SCOPE.OFFLINETOUR, "downloadTour status = " + status);
		// The status comes from helperGetOfflineTourStatus, so a stored 0 arrives here as 3 unless
		// the service is running. Missing (-1), not downloaded, finished and failed tours are all
		// fetched again from scratch.
		switch(status){
			case -1: 
			case 0:
			case 2:
			case 4:
					new AsyncTask<Integer, Integer, ReqReply>(){
						
						@Override
						protected ReqReply doInBackground(
								Integer... params) {
							ReqReply ret = null;
							ret = OfflineTourModel.getTourJson(tourId);
							if(ret!=null && ret.isOK()){
								addATour(ret.getContent());
							}
							return ret;
						}

						@Override
						protected void onPostExecute(ReqReply result) {
							// A null reply means no request result, so nothing is broadcast.
							if(result == null){
								super.onPostExecute(result);
								return;
							}
							if(result.getCode() == 0){
								Dbg.log(Dbg.SCOPE.OFFLINETOUR, "get json ok");
							}
							// The start broadcast is sent for every non-null reply, including code
							// 0, and carries the server's code and message.
							broadcaseStartError(tourId, result.getCode(), result.getMsg());
							
							super.onPostExecute(result);
						}
					}.execute(0);
					result = 0;
				break;
			// A tour already downloading is not restarted, and 3 is returned to the caller.
			case 1:result = 3; break;
			case 3:
				// A paused tour keeps its stored tasks and is only set back to 0 in the
				// background.
				new AsyncTask<Integer, Integer, ReqReply>(){
					@Override
					protected ReqReply doInBackground(
							Integer... params) {
						resumeDownloadTour(tourId);
						return null;
					}
				}.execute(0);
				result = 0;
				break;
			default:result = 2; break;
		}
		
		return result;
	}

	/**
	 * 添加新游记
	 * @param json			离线游记紧凑json
	 * @return				true添加成功,false添加出错
	 */
	public boolean addATour(String json){
		
		if(json == null){
			return false;
		}
		boolean res = false;
		
		// The Date adapter is registered before parsing so the tour's date fields deserialize.
		Class<Date> type = Date.class;
		DateGsonAdapter dateGsonAdaper = new DateGsonAdapter();
		GsonUtil.registerTypeAdapter(type, dateGsonAdaper);
		Tour tour = GsonUtil.fromGson(json, Tour.class);
		FulltourData data = new FulltourData(tour, -1L);
		// 删除已存在游记
		if(getOfflineTour(tour.id)!=null){
			removeOfflineTour(tour.id);
		}
		ArrayList<DownloadTask> tasks = getTaskArrayFromTour(data);
		//添加游记到数据库并添加至下载队列(unload)
		synchronized (TourDownloadHelper.this) {
			// Total and remaining counts both start at the task count, e.g. 12 tasks store 12 and
			// 12; didDownloadTask then lowers the remaining count.
			res = db.addOfflineTour(json, tour.owner.userid, tour.id, tasks.size(), tasks.size());
			
			if(res){
				Iterator<DownloadTask> it = tasks.iterator();
				
				while (it.hasNext()) {
					DownloadTask task = it.next();
					db.addDownloadTask(task);
				}
				// The list changes only after the database insert succeeded, so a failed insert
				// leaves memory and the database in step.
				offlineTours.add(0, tour);
				startDownloader();
			}
		}
		return res;
		
	}
	
	/**
	 * 开始下载游记
	 * @return
	 */
	private boolean startDownloader(){
		Dbg.log(Dbg.SCOPE.OFFLINETOUR, "startDownloader ...");
		synchronized (this) {
			// The flag keeps repeated adds, resumes and pauses from launching the service more
			// than once until willStopDownloader runs.
			if(flag == 0){
				Dbg.log(Dbg.SCOPE.OFFLINETOUR, "startDownloader ok");
				flag = 1;
				OfflineTourService.startDownload();
			}else{
				Dbg.log(Dbg.SCOPE.OFFLINETOUR, "startDownloader failed");
				return false;
			}
		}
		return false;
	}
	
	/**
	 * 重启服务
	 */
	public void restartDownload(){
		OfflineTourService.startDownload();
	}
	
	/**
	 * 服务是否正在运行
	 * @return
	 */
	public boolean isDownloadWorking(){
		return OfflineTourService.isWorking();
	}
	
	/**
	 * 下载器暂停时，移除一个游记信息
	 * @param tourid	离线游记ID
	 * @return	true移除成功，false移除失败
	 */
	public boolean removeOfflineTour(long tourid){
		boolean result = false;
		
		synchronized (TourDownloadHelper.this) {

			// If the service is on this tour, it is told to reschedule so that it stops using
			// tasks that are about to vanish.
			if(curTourId == tourid){
				OfflineTourService.setNeedReschedule(true);
			}
			
			if(result = db.removeOfflieTour(tourid)){
				for(Tour data: offlineTours){
					if(tourid == data.id){
						offlineTours.remove(data);
						break;
					}
				}
				// Downloaded tasks are read before their rows are removed below, because they are
				// needed to find which cached files to release.
				ArrayList<DownloadTask> tasks = db.getDownloadedTasksOfTour(tourid);
				Iterator<DownloadTask> iter = tasks.iterator();
				while(iter.hasNext()){
					DownloadTask task = iter.next()	;
					cache.deleteFile(task.url);
				}
			}
			// Task rows are removed even when the tour row could not be removed.
			db.removeDownloadTasksByTourId(tourid);
		}
		OfflineTourService.clearNotification();
		return result;
	}
	/**
	 * 继续下载一个游记
	 * @return
	 */
	public boolean resumeDownloadTour(long tourid){
		synchronized(TourDownloadHelper.this){
			// Status 0 puts the tour back in the queue, and the service is started only if the
			// update succeeded.
			if(db.updateOfflineTourStatus(tourid, 0)){	
				for(Tour tour: offlineTours){
					if(tour.id == tourid){
						break;
					}
				}
				startDownloader(); 
			}
		}
		return true;
	}
	

	/**
	 * 暂停下载
	 * @return
	 */
	public boolean pausedownloadtour(long tourid){
		OfflineTourService.clearNotification();
		return pausedownloadtour(tourid, false);
	}
	
	/**
	 * 暂停下载
	 * @return
	 */
	public boolean pausedownloadtour(long tourid, boolean isSend){
		Dbg.log(Dbg.SCOPE.OFFLINETOUR, "pauseDownloadTour: " + tourid);
		
		synchronized(TourDownloadHelper.this){
			// Status 3 makes getNextDownloadTasksArray skip this tour.
			if(db.updateOfflineTourStatus(tourid, 3)){
				if(isSend){
					broadcasePauseOrFailed(tourid);
				}
				for(Tour tour: offlineTours){
					if(tour.id == tourid){
						break;
					}
				}
				// The running service is told to reschedule only when it is on the paused tour.
				if(curTourId == tourid && OfflineTourService.isWorking()){
					OfflineTourService.setNeedReschedule(true);
				}
				// Lets downloading move on to other tours; does nothing if the service was already
				// started.
				startDownloader();
			}
		}
		OfflineTourService.clearNotification();
		return true;
	}
	
	/*
	 * 服务下载出错暂停游记
	 */
	private void broadcasePauseOrFailed(long tourId){
		Dbg.log(Dbg.SCOPE.OFFLINETOUR, "broadcasePauseOrFailed "+tourId);
		Intent intent = new Intent();
		intent.setAction("com.dallarel.action.download.failed");
		intent.putExtra("tourId", tourId);
		DallarelApplication.getInstance().sendBroadcast(intent);
	}
	
	private void broadcaseStartError(long tourId, int err, String errMsg){
		Dbg.log(Dbg.SCOPE.OFFLINETOUR, "broadcaseStartError "+tourId+","+err);
		Intent intent = new Intent();
		intent.setAction("com.dallarel.action.download.start");
		intent.putExtra("tourId", tourId);
		intent.putExtra("errCode", err);
		intent.putExtra("errMsg", errMsg);
		DallarelApplication.getInstance().sendBroadcast(intent);
	}

	private void broadcaseDownloadOneTask(long tourId, int remain){
		Dbg.log(Dbg.SCOPE.OFFLINETOUR, "broadcaseDownloadOneTask "+tourId+","+remain);
		Intent intent = new Intent();
		intent.setAction("com.dallarel.action.download.finishone");
		intent.putExtra("tourId", tourId);
		intent.putExtra("remain", remain);
		DallarelApplication.getInstance().sendBroadcast(intent);
	}

	public ArrayList<DownloadTask> getNextDownloadTasksArray(){
		ArrayList<DownloadTask> tasks = new ArrayList<DownloadTask>();
		
		// Data mode 2 yields an empty list, which hands the service no work.
		if(AccountConfig.getDataMode() == 2){
			return tasks;
		}
		
		synchronized(TourDownloadHelper.this){
			if(curTourId != 0){ //非第一次进入
				int numOfRemainTasks = db.numberOfRemainedDownloadTasksOfTour(curTourId); 
				// When the previous tour has no tasks left, it is marked finished (2) before the
				// next one is chosen.
				if(numOfRemainTasks == 0){  //当前下载游记任务下载完毕
					db.updateOfflineTourStatus(curTourId, 2);
				}
			}
	
			if(offlineTours != null){
				// Walks tours newest first and skips the current, paused and finished ones. For
				// example, with [A paused, B, C], B becomes current with status 1; if B has no
				// undownloaded tasks it is marked 2 and C is tried.
				for(Tour tour: offlineTours){
					if(tour.id == curTourId || 
							db.getOfflineTourStatus(tour.id) == 3
							|| db.getOfflineTourStatus(tour.id) == 2){
	                    continue;
	                }
	
					curTourId = tour.id;
					if(curTourId != 0){
						db.updateOfflineTourStatus(curTourId, 1);
					}
				
					tasks = db.getUndownloadedTasksOfTour(curTourId, tour.title);
					
					if(tasks.size() != 0){
						break;
					}else{
						db.updateOfflineTourStatus(curTourId, 
								2);
					}
				}
			}
		}

		// An empty list means no tour has tasks left to download.
		return tasks;
	}
	
	public boolean shouldContinueDownloadTask(){
		return true;
	}
	
	public void willDownloadTask(DownloadTask task){
	}
	
	public void didDownloadTask(DownloadTask task){
		db.updateDownloadTaskByTourId(task.tourId, task.url, 2);
		int remain = db.getOfflineTourRemainTasks(task.tourId);
		// The count is decremented before it is stored and tested, e.g. a stored 1 becomes 0,
		// which marks the tour finished and broadcasts 0.
		db.updateOfflineTourRemainTasks(task.tourId, --remain);
		if(remain == 0){
			db.updateOfflineTourStatus(task.tourId, 2);
		}
		broadcaseDownloadOneTask(task.tourId, remain);
	}
	
	public void didFailDownloadTask(DownloadTask task){
		db.updateDownloadTaskByTourId(task.tourId, task.url, 4);
		// A single failed task marks its whole tour as failed (4), which downloadTour treats as a
		// reason to fetch the tour again.
		db.updateOfflineTourStatus(task.tourId, 4);
	}
	
	public void willStopDownloader(){
		synchronized(TourDownloadHelper.this){
			// Clearing both values lets the next startDownloader launch the service and lets the
			// next batch choose a tour from scratch.
			flag = 0;
			curTourId = 0;
		}
	}
	
	public int helperGetOfflineTourStatus(long tourid){
		int status = db.getOfflineTourStatus(tourid);
		Dbg.log(Dbg.SCOPE.OFFLINETOUR, "status "+status+","+tourid);
		if(status == 1 || status == 0){
			// 未下载且服务未运行时视为暂停
			if(status == 0 && !isDownloadWorking()){
				status = 3;
			}
		}
		return status;
	}
	
	public int helperGetOfflineTourTotalTasks(long tourid){
		return db.getOfflineTourTotalTasks(tourid);
	}
	
	public int helperGetOfflineTourRemainTasks(long tourid){
		return db.getOfflineTourRemainTasks(tourid);
	}
	
	public static void autoStartDownloadIfNeeded(){
		// Runs only for a logged-in account. The work is done off the main thread because the
		// first getInstance loads all tours from the database.
		if(AccountConfig.isLogin())
		new AsyncTask<Integer, Integer, String>() {

			@Override
			protected String doInBackground(Integer... params) {
				String res = String.valueOf(TourDownloadHelper.getInstance().getOfflineToursCnt());
				// The service restarts automatically only on Wi-Fi; the tour count result is not
				// used.
				if(NetUtil.isWifiConnected(DallarelApplication.getInstance())){
					TourDownloadHelper.getInstance().restartDownload();
				}
				
				return res;
			}

			@Override
			protected void onPostExecute(String result) {
				
			}

			
			
			
		}.execute(0);
	}
}
