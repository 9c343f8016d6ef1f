/*
 * Reads the launch parameters of the full tour screen from an Intent and picks the model behind
 * it: a TourModel for remote or offline tours, or a MyFullTourModel for the user's own tour, which
 * is the case when paraTourHead is non-null. The constructor extracts the extras and may build a
 * TourModel. prepareData then tries to resolve a locally synced tour through SvnUIController,
 * fills fullTourData and sets uiState, which callers read through getUIState and getPrepareData.
 * Later actions go to whichever model exists, and tourModel is checked first. getMtime,
 * processGetTourMtime and shouldSyncTour are meant to run in that order, and the static autoplay
 * flags outlive each instance until clearAutoFlags runs.
 */
package com.dallarel.app.module.fulltour.impl;

import android.content.Context;
import android.content.Intent;

import com.dallarel.app.model.TourModel;
import com.dallarel.app.model.me.MyFullTourModel;
import com.dallarel.app.module.fulltour.FulltourData;
import com.dallarel.data.ClickReferData;
import com.dallarel.data.feed.Record;
import com.dallarel.data.feed.Tour;
import com.dallarel.storage.datacache.SvnUIController;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.service.notification.TornerexNotificationManager;

/**
 * 参数管理，所有从外部传进来的参数都放在这个对象中
 */
public class ParameterManager {

	// #### 数据操作相关的定义以及属性
	
	// 参数类型
	public static final int ID_TYPE_RECORD = 1;
	public static final int ID_TYPE_TOUR = 4;
	public static final int ID_TYPE_LOCALRECORD = 10;
	public static final int ID_TYPE_OFFLINE_TOUR = 11;
	
	public final int NOTIFICATION_ID = 32323232;
	/**
	 * Default for missing Intent extras; the push-like methods compare paraRecordId against it.
	 */
	public static final int NUMBER_NONE = -1;	
	
	//页面显示目前的状态
	public static final int UI_STATE_NONE = 0;
	/**
	 * prepareData sets these states. LOCALDATA means the user's own tour was resolved from the
	 * local store. OFFLINEDATA means a saved copy exists for an offline-tour id type.
	 * OFFLINE_FIRST means only offline data exists. NORMALDATA means the screen must wait for a
	 * network request.
	 */
	public static final int UI_STATE_LOCALDATA_PREPARE = 1;
	public static final int UI_STATE_OFFLINEDATA_PREPARE = 2;
	public static final int UI_STATE_NORMALDATA_PREPARE = 3;
	public static final int UI_STATE_OFFLINE_FIRST = 4;

	// 参数类型
	private int paraIdType;
	// 记录id
	private long paraRecordId;
	// 旅行id
	private long paraTourId;	
	//游记头部
	private Tour paraTourHead;
	//记录参数
	private Record paraRecord;
	
	private boolean paraLikePressed = false;
	
    /** 是否自动播放 */
    private static boolean paraAutoPlayVideo = false;
    /** 自动播放的记录id */
    private static long paraAutoPlayRecId;
    
    // 操作上下文
    private Context context;
    // 请求处理
	private RequestHandler reqHandler;
    //上游的点击下游的参数
	private ClickReferData referData;
	/**
	 * Backs tours that are not the user's own. createMyFullTourDataAndModel clears it, and
	 * changeModelWhenLeaveTeamTour rebuilds it.
	 */
	private TourModel tourModel ;
	/**
	 * Created only when the tour head has a positive server id, so syncTour, getMtime and
	 * processGetTourMtime do nothing without one.
	 */
	private MyFullTourModel localTourModel; 
	public FulltourData fullTourData;
	
	
	// 状态   根据不同的状态  进行不同的操作
	private int uiState = UI_STATE_NONE;
	
	//第一次滑动到参数对应Record
	private boolean fristScrollToRecord = true;
	
	//打开详细游记时的状态
	private boolean isEditModeShouldBe = false;
	
	/**
	 * Counts isFirstScroll calls; shouldScrollToRecord re-arms the first-scroll flag only while
	 * this equals 1.
	 */
	private int helperFirstCnt = 0;
	
	private String from;
	//从服务器拿来的这个游记的mtime
	private long remoteMtime = -1;
	/**
	 * Both stay -1 until processGetTourMtime copies them. A head with positive local times
	 * therefore reports that it needs sync until the remote times arrive and match.
	 */
	private long remoteRecMtime = -1;
	
	public ParameterManager(Context context, RequestHandler reqHandler, ClickReferData referData, Intent paraIntent) {
		// With a null Intent every field keeps its default, including a null context and
		// reqHandler, and uiState stays NONE.
		if(paraIntent == null){
			return;
		}
		
		this.context = context;
		this.reqHandler = reqHandler;
		this.referData = referData;
		
		// 这里进行预处理
		paraTourHead = paraIntent.getParcelableExtra( "tourHead");
		paraRecord = paraIntent.getParcelableExtra("record");
		
		paraIdType = paraIntent.getIntExtra("idType", NUMBER_NONE);
		paraRecordId = paraIntent.getLongExtra("id", NUMBER_NONE);
		paraTourId = paraIntent.getLongExtra("tourId", NUMBER_NONE);
		isEditModeShouldBe = paraIntent.getBooleanExtra("isEditModeShouldBe", false);
		paraLikePressed = paraIntent.getBooleanExtra("likePressed", false);		
		// 是否自动播放
		paraAutoPlayVideo = paraIntent.getBooleanExtra("autoPlayVideo", false);
		// The autoplay record is the "id" extra. When the flag is off, the previous static record
		// id is left as it was.
		if (paraAutoPlayVideo) {
		    paraAutoPlayRecId = paraRecordId;
		}
		// A head with a positive id overrides the tourId extra. No TourModel is built when a head
		// is present, because prepareData builds the local model instead.
		if (paraTourHead != null) {
			if (paraTourHead.id > 0) {
				paraTourId = paraTourHead.id;
			}
		}else{
			// Only the two tour id types build a model here; record id types leave tourModel null.
			switch (paraIdType) {
			case ID_TYPE_OFFLINE_TOUR:
				tourModel = new TourModel(paraTourId, ID_TYPE_OFFLINE_TOUR, reqHandler, false);
				break;
			case ID_TYPE_TOUR:
				// Example: idType 4, tourId absent (-1) and id 123 give paraTourId 123.
				if (paraTourId <= 0 && paraRecordId > 0) {
					// TourId 可能放在 id 参数中
					paraTourId = paraRecordId;
				}
				tourModel = new TourModel(paraTourId, ID_TYPE_TOUR, reqHandler, true, referData);
				break;	
			}
		}
		
	}
	public static boolean shouldAutoPlayVideo() {
		return paraAutoPlayVideo;
	}
	
	   public static long getAutoPlayVideoRecId() {
	        return paraAutoPlayRecId;
	    }
	   
	 public static void clearAutoFlags() {
	        paraAutoPlayVideo = false;
	        paraAutoPlayRecId = -1;
	    }
	 
	/**
	 * data.tour must be non-null. The local model is rebuilt only for a positive id; otherwise the
	 * previous one is kept.
	 */
	public void reCreateLocalModel(FulltourData data){
		fullTourData = data;
		paraTourHead = fullTourData.tour;
		if(paraTourHead.id > 0){
			localTourModel = new MyFullTourModel(paraTourHead.id, reqHandler );
		}

	
	}
	
	/**
	 * 根据是否有游记头部，准备本地游记数据或普通游记数据
	 */
	public void prepareData(){

		// Must run first, so that a tour already synced under paraTourId takes the local branch
		// even when the Intent carried no head.
		IfAlreadySyncToLocalTryToConvertItToTourHead();
		
		if(paraTourHead != null){
			createMyFullTourDataAndModel();
			
		}else{
			createNormalTourModel();
		}
	}
	
	private void IfAlreadySyncToLocalTryToConvertItToTourHead(){
		if(paraTourHead == null){	
			//本地已同步过这个tourID的游记
			Tour baseTour = SvnUIController.getInstance().getFullTourByTourId(paraTourId);
			if(baseTour != null){
				paraTourHead = baseTour;
			}
		}
	}
	
	/**
	 * 如果tourId大于0说明服务器已经存过
	 * 否则按本地游记id查找
	 */
	private void createMyFullTourDataAndModel(){
		// When the head came from the local store, the constructor may already have built a
		// TourModel. Clearing it makes getReuqestData, likeTour and likeRecord use the local
		// model.
		tourModel = null;
		if(paraTourHead.id > 0){
			localTourModel = new MyFullTourModel(paraTourHead.id, reqHandler);	
			Tour tour = SvnUIController.getInstance().getFullTourByTourId(paraTourHead.id);
			fullTourData = new FulltourData(tour, NUMBER_NONE);
			uiState = UI_STATE_LOCALDATA_PREPARE;
		}else{
			// A tour not yet on the server is looked up by its local id. A tour found this way
			// gets data and state but no localTourModel.
			Tour tour = SvnUIController.getInstance().getFullTourByLocalTourId(paraTourHead.localTourId);
			if(tour == null){
				//本地找不到时转换为影子游记
				Tour headTour = SvnUIController.getInstance().changeLocalTourToShadowTour(paraTourHead);
				// The head is converted to a shadow tour. Only a positive id on the result sets
				// data, model and state; otherwise uiState stays NONE.
				if(headTour != null){
					paraTourHead = headTour;
					if(paraTourHead.id > 0){
						tour = SvnUIController.getInstance().getFullTourByTourId(paraTourHead.id);
						fullTourData = new FulltourData(tour, NUMBER_NONE);
						localTourModel = new MyFullTourModel(paraTourHead.id, reqHandler );
						uiState = UI_STATE_LOCALDATA_PREPARE;
					}
				}
			}else{
				fullTourData = new FulltourData(tour, NUMBER_NONE);
				uiState = UI_STATE_LOCALDATA_PREPARE;
			}
		}	
	}
	
	/**
	 * 先尝试从保存的或离线的数据中取，否则等待网络请求
	 */
	private void createNormalTourModel(){
		// Without a TourModel nothing is set and uiState stays NONE. A saved copy counts only for
		// the offline tour type; any other type falls through to the offline data check.
		if(tourModel != null ){
			//判断保存到本地没有
			if(tourModel.getSavedTourData() && paraIdType == ID_TYPE_OFFLINE_TOUR ){
				fullTourData = tourModel.getData();
				uiState = UI_STATE_OFFLINEDATA_PREPARE;
			}else if(tourModel.getOfflineTourData()){
				fullTourData = tourModel.getData();
				uiState = UI_STATE_OFFLINE_FIRST;
			}else{
				uiState = UI_STATE_NORMALDATA_PREPARE;
			}
		}
	}
	
	public FulltourData getPrepareData(){
		return fullTourData;
	}
	 
	public int getUIState(){
		return uiState;
	}
	
	
	/**
	 * Both fetch methods dereference tourModel without a check, so they are only valid while a
	 * TourModel exists.
	 */
	public void getTour(){
		tourModel.getTour();
	}
	
	public void getTourLeft(){
		tourModel.getTourLeftPart();
	}
	
	/**
	 * Example: a head with mtime 100 and recmtime 50, before the remote times arrive (-1), returns
	 * true. After processGetTourMtime reads 100 and 50, it returns false. Without a head it
	 * returns false.
	 */
	public boolean shouldSyncTour(){
		if(paraTourHead != null){
			if(paraTourHead.mtime <= 0){
				return true;
			}else if(paraTourHead.recmtime <= 0){
				return true;
			}else if(paraTourHead.mtime != remoteMtime || paraTourHead.recmtime != remoteRecMtime ){
				return true;
			}
		}
		return false;
	}
	
	public void syncTour(){
		if(localTourModel != null ){
			SvnUIController.getInstance().refreshTour(paraTourHead, localTourModel, referData);
		}
	}
	
	public boolean isMytour(){
		if(paraTourHead != null){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Returns 1 for the user's own tour opened in edit mode, 2 for the own tour otherwise, and 0
	 * for other tours.
	 */
	public int getBottomModeValueForInit(){
		if( paraTourHead != null ){
			if(isEditModeShouldBe){
				return 1;
			}else{
				return 2;
			}
		}
		return 0;
	}
	
	public long getParaTourId(){
		return paraTourId;
	}
	
	/**
	 * Only valid while isMytour() is true, since paraTourHead is dereferenced directly.
	 */
	public long getMyTourId(){
		return paraTourHead.id;
	}
	
	public FulltourData getReuqestData(){
		if(tourModel != null ){
			return tourModel.getData();
		}else if(localTourModel != null){
			return localTourModel.getFulltourData();
		}else{
			return null;
		}
	}
	
	public TourModel getTourModel(){
		return tourModel;
	}
	
	public void likeTour(long tourId , boolean like){
		if(tourModel != null ){
			tourModel.likeTour(tourId, like);
		}else if(localTourModel != null){
			localTourModel.likeTour(tourId, like);
		}
	}
	
	/**
	 * Following works only through tourModel, so it does nothing for the user's own tour.
	 */
	public void setFollowSomebody(long userId , boolean follow){
		if(tourModel != null ){
			tourModel.setFollowSomebody(userId, follow);
		}
	}
	
	public void likeRecord(long recordId , boolean like){
		if(tourModel != null ){
			tourModel.likeRecord(recordId, like);
		}else if(localTourModel != null){
			localTourModel.likeRecord(recordId, like);
		}
	}
	
	/**
	 * Returns true once and false after that, unless shouldScrollToRecord re-arms the flag between
	 * calls.
	 */
	public boolean isFirstScroll(){
		helperFirstCnt++;
		boolean scroll = fristScrollToRecord;
		fristScrollToRecord = false;
		return scroll;
	}
	
	/**
	 * 是否需要滚动到参数对应的记录；第一次判断时如果数据还不完整，
	 * 保留第一次滚动的状态
	 * @return
	 */
	public boolean shouldScrollToRecord(){
		// A target record exists for the record id types or when a record was passed. On the first
		// scroll check only, the flag is re-armed when the data has no records or recMore is 1.
		// Example: isFirstScroll returns true and sets the counter to 1; an empty tour re-arms the
		// flag; the next isFirstScroll returns true again.
		boolean shouldToRecord = false;
		
		if(paraIdType == ID_TYPE_RECORD || paraIdType == ID_TYPE_LOCALRECORD || paraRecord != null){
			shouldToRecord = true;
		}
		
		if(helperFirstCnt == 1){
			if(fullTourData == null){
				// May fill fullTourData from the model as a side effect.
				fullTourData = getReuqestData();
			}
			
			if(fullTourData == null || fullTourData.tour == null || fullTourData.tour.records == null || fullTourData.tour.records.length == 0){
				fristScrollToRecord = true;
			}
			
			if(fullTourData != null && fullTourData.tour != null && fullTourData.tour.recMore ==  1){
				fristScrollToRecord = true;
			}
		}
		
		return shouldToRecord;
	}
	
	public boolean isLocalRecord(){
		boolean value = false;
		if(paraIdType == ID_TYPE_LOCALRECORD || (paraRecord != null && paraRecord.isLocalRecord() ) ){
			value = true;
		}
		return value;
	}
	
	public boolean isScrollToSid(){
		return false;
	}
	
	/**
	 * The record id type uses the "id" extra; otherwise the passed record's picid is used, and 0
	 * when neither exists.
	 */
	public long getScrollRecordId(){
		long picId = 0;
		if(paraIdType == ID_TYPE_RECORD){
			picId = paraRecordId;
		}else{
			if(paraRecord != null){
				picId = paraRecord.picid;
			}
		}
		return picId;
	}
	
	public long getScrollLocalRecordId(){
		return 0;
	}
	
	/**
	 * Asks the local model for the remote head times; processGetTourMtime reads the result
	 * afterwards.
	 */
	public void getMtime(){
		if(paraTourHead != null && localTourModel != null){
			localTourModel.getMtime( paraTourHead.id);
		}
	}
	
	public void destory(){
		if(tourModel != null){
			tourModel.destroy();
		}
		if(localTourModel != null){
			localTourModel.destroy();
		}
	}
	
	/**
	 * 成员数与当前数据中的成员数不一致时需要刷新
	 */
	public boolean needRefreshTeamMember(int count){
		// Returns true only for a count of 1 or more that differs from the loaded member count;
		// for example, 3 against 2 members gives true.
		boolean need = false;
		
		if(count >= 1 && fullTourData!=null && fullTourData.tour != null && fullTourData.tour.getMembers() != null){
			if(fullTourData.tour.getMembers().length != count){
				need = true;
			}
		}
		
		return need;
	}
	
	/**
	 * Reads the head id before clearing it, so a head is required. Afterwards isMytour is false
	 * and every action goes to the new TourModel.
	 */
	public void changeModelWhenLeaveTeamTour(){
		tourModel = new TourModel(paraTourHead.id, ID_TYPE_TOUR, reqHandler, false);
		paraTourHead = null;
		localTourModel = null;
	}
	
	//----------------------------------------从推送里面来的
	public void likeRecordForLikeInFromPush(){
		// Likes only when the push carried likePressed and a record id. The notification is
		// cleared either way.
		if( paraLikePressed && paraRecordId != NUMBER_NONE ){
			likeRecord(paraRecordId, true);
		}
		// Notification Bar 清除掉回执通知
		TornerexNotificationManager.getInstance(context).clearNotify(206);
	}
	
	public boolean isLikeRecordForLikeInFromPush(){
		return paraLikePressed && paraRecordId != NUMBER_NONE  ;
	}
	
	public long getLikeRecordForLikeInFromPush(){
		return paraRecordId;
	}
	//------------------------------------------------
	
	public void processGetTourMtime(){
		// Without a local model or a remote head, the remote times keep their previous values.
		if(localTourModel != null){
			Tour tourHead = localTourModel.remoteTourHead;
			if(tourHead != null){
				remoteMtime = tourHead.mtime;
				remoteRecMtime = tourHead.recmtime;
			}
		}
	}
}
