/*
 * Uploads the logged-in user's queued tour and record changes to the server on the IntentService
 * worker thread, then keeps local shadow copies of tours and records in step with the server. Each
 * execute() call runs one unit of work: a UI request injected through SubmitSrvInjectTask if one
 * is waiting, otherwise the next tour op, then the next record op held by SvnSubmitController.
 * Most ops first check the server's current state, then send the change through SvnApi, and on
 * success write the server's answer into the shadow data. Record adds upload media first, either
 * over a resumable socket or, for videos, by re-encoding and sending through the Qiniu upload
 * manager to get a token. Progress and results go out as broadcasts and status-bar notifications,
 * partly through a Handler created on the main thread. Static fields carry counters and upload
 * state across runs and service instances.
 */
package com.dallarel.app.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.dallarel.activity.MainActivity;
import com.dallarel.activity.R;
import com.dallarel.app.DallarelApplication;
import com.dallarel.app.broadcast.UploadAlarmReceiver;
import com.dallarel.app.model.GetQiNiuTokenModel;
import com.dallarel.app.module.album.AlbumHelper;
import com.dallarel.app.module.fulltour.impl.InvokeUtil;
import com.dallarel.app.module.setting.SettingActivity;
import com.dallarel.app.module.state.MyTourState;
import com.dallarel.app.proxy.MyToursProxy;
import com.dallarel.app.proxy.TornerexProxy;
import com.dallarel.config.AccountConfig;
import com.dallarel.config.AppConfig;
import com.dallarel.data.LocalReply;
import com.dallarel.data.feed.Record;
import com.dallarel.data.feed.Tour;
import com.dallarel.data.svn.AddRecordResult;
import com.dallarel.data.svn.AddTourResult;
import com.dallarel.data.svn.RecordMtime;
import com.dallarel.storage.datacache.DBOperator;
import com.dallarel.storage.datacache.SubmitSrvInjectTask;
import com.dallarel.storage.datacache.SubmitSrvReq;
import com.dallarel.storage.datacache.SvnSubmitController;
import com.dallarel.util.UmengNetworkStateReporter;
import com.dallarel.util.api.ClientErr;
import com.dallarel.util.api.ServerErrorConstant;
import com.dallarel.util.debug.Dbg;
import com.dallarel.util.io.FileUtil;
import com.dallarel.util.socket.SocketClient;
import com.tornerex.lab.FFMPEGSizeCoder;
import com.tornerex.lib.service.network.http.data.ReqReply;
import com.tornerex.lib.service.notification.TornerexNotification;
import com.tornerex.lib.service.notification.TornerexNotificationManager;
import com.tornerex.lib.util.device.DeviceConfig;
import com.tornerex.lib.util.encrypt.MD5Util;
import com.tornerex.lib.util.net.NetUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

@Deprecated
public class SubmitService
	extends IntentService {

	/**
	 * Static so that the static interruptUpload can cancel the socket transfer in progress from
	 * another thread; it holds the client of the latest socket upload.
	 */
	private static SocketClient socketClient;

	/**
	 * Local result codes returned by execute and its helpers. onHandleIntent branches on them, and
	 * negative values never clash with server reply codes.
	 */
	public static final int OK = 0;
	public static final int OK_INTERRUPT = -1;
	public static final int OK_DISCARD = -100;
	public static final int OK_DEL = -101;
	public static final int OK_NOPRIVILEGE = -99;
	public static final int OK_EXCEPTION = -10;
	
	/**
	 * Server reply codes with special handling: the two DUP codes count as success for adds, and
	 * OK_TOURDELETED makes the record pre-check drop the shadow tour too.
	 */
	public static final int OK_TOURDELETED = 503;
	public static final int OK_RECORDDELETED = 408;
	public static final int OK_TOURDUP = 504;
	public static final int OK_RECORDDUP = 413;
	
	/**
	 * STATE_WAITING also serves as a Handler message code; it posts the wifi-only waiting
	 * notification.
	 */
	public static final int STATE_FINISHED = 0;
	public static final int STATE_UPLOADING = 1;
	public static final int STATE_WAITING = 2;

	/**
	 * Used in three roles: as the answer inside a LocalReply from SvnSubmitController, as
	 * ResultUpdateShadow.submitState, and as Handler message codes for one finished upload (GO)
	 * and a failed upload (DIE).
	 */
	private static final int SUBMIT_GO = 0;
	private static final int SUBMIT_DIE = 1;

	/**
	 * TOURHEAD and RECORDS are bits ORed into a state, so the merge switch can match 1, 2 or 3.
	 * ADDTOUR, DELETETOUR and the three record values are always assigned alone to a state that is
	 * still UPDATE_NONE, so the switch compares them as exact values.
	 */
	private static final int UPDATE_NONE = 0;
	private static final int UPDATE_TOURHEAD = 1;
	private static final int UPDATE_RECORDS = 2;
	private static final int UPDATE_FULLTOUR = 4;
	private static final int UPDATE_ADDTOUR = 15;
	private static final int UPDATE_RECORD = 16;
	private static final int UPDATE_ADDRECORD = 17;
	private static final int UPDATE_DELETERECORD = 18;
	private static final int UPDATE_DELETETOUR = 8;

	/**
	 * Consecutive failures allowed before isFailedRequestTooOften checks how long they took.
	 */
	private final int FAILED_CHECK_CNT = 10;
	// tour and record ops are executed in the order: delete, edit, add
	private final int[] LocalOpExecuteOrders = new int[]{4, 2, 1};
	/**
	 * Length of LocalOpExecuteOrders; its values 4, 2 and 1 are the type codes that getNextTourOp
	 * and getNextRecordOp map to delete, edit and add.
	 */
	private final int CNT_OPTYPE = 3;

	/**
	 * The name passed to IntentService labels its worker thread.
	 */
	public SubmitService()
	{
		super("SubmitService");
		
	}

	@Override
	public void onCreate()
	{
		logTrace("onCreate", "");
		super.onCreate();
		handler = new MyHandler(this);
		taskNumberReset();
		registerNumberReceiver();
		notification = new TornerexNotification(this);
		MobclickAgent.updateOnlineConfig(this);
		try {
			String s = MobclickAgent.getConfigParams(this,
					"video_quality_normal");
			videoQualityNormal = Integer.valueOf(s);
		}
		catch(NumberFormatException e) {

		}
		
		try {
			String s = MobclickAgent.getConfigParams(this,
					"video_quality_high");
			videoQualityHigh = Integer.valueOf(s);
		}
		catch(NumberFormatException e) {

		}
	}

	@Override
	public void onStart(Intent intent, int startId)
	{
		logTrace("onStart", "");
		super.onStart(intent, startId);
		
	}

	@Override
	public void onDestroy()
	{
		logTrace("onDestroy", "");
		super.onDestroy();
		unRegisterNumberReceiver();
	}

	/**
	 * True while either an injected UI request or any pending op in SvnSubmitController remains,
	 * so onHandleIntent keeps looping until both queues are empty.
	 */
	private boolean hasTaskToExecute()
	{
		logTrace("hasTaskToExecute", "");
		boolean bRet = true;
		if(SubmitSrvInjectTask.getInstance().isEmpy()
				&& !SvnSubmitController.getInstance().hasLeftOp()) {
			bRet = false;
		}
		
		logTrace("hasTaskToExecute-s", "[" + String.valueOf(bRet) + "]");
		return bRet;
	}

	private long cntFailedRequest = 0;
	private static long lastFailedRequestTimestamp = 0;
	/**
	 * Throttles failing runs. cntFailedRequest resets at each onHandleIntent, while the timestamp
	 * is static. The first failure stamps the time, and each call then counts up. On the twelfth
	 * call the count is 11, which is over FAILED_CHECK_CNT, so the method compares the time since
	 * the stamp: under one second returns true, which stops the run. Otherwise the counter
	 * restarts at 1 and the stamp keeps its old value.
	 */
	private boolean isFailedRequestTooOften()
	{
		boolean bRet = false;
		if(cntFailedRequest == 0) {
			lastFailedRequestTimestamp = System.currentTimeMillis();
		}
		else if(cntFailedRequest > FAILED_CHECK_CNT){
			long curTimestamp = System.currentTimeMillis();
			long interval = curTimestamp - lastFailedRequestTimestamp;
			cntFailedRequest = 0;
			if(interval < SubmitService.SECOND) {
				bRet = true;
				logTrace("isFailedRequestTooOften", "[" + String.valueOf(bRet) + "]");
				return bRet;
			}
		}
		cntFailedRequest++;
		logTrace("isFailedRequestTooOften", "[" + String.valueOf(bRet) + "]");
		return bRet;
	}
	
	/**
	 * Static count of record adds since the last tour op or record edit reset it. The first add in
	 * a streak refreshes shadow tour heads without records, and a non-zero value makes
	 * onHandleIntent do a full refresh at the end.
	 */
	static int addRecondFlag = 0;
	@Override
	protected void onHandleIntent(Intent it)
	{
		logTrace("onHandleIntent", "");
		boolean isInterrupted = false;
		cntFailedRequest = 0;
		// OK moves straight on to the next op. OK_INTERRUPT returns at once, skipping the
		// notification clear, the retry alarm and the final shadow refresh. OK_DISCARD, returned
		// when no op could be run, ends the run. Any other code counts towards the throttle, and a
		// throttled run ends with a retry alarm in 120 seconds.
		while(true) {
			// Logging out between ops also ends the run, because login is checked before every
			// execute.
			if(hasTaskToExecute() && AccountConfig.isLogin()) {
				int res = execute();
				if(res == OK_INTERRUPT) {
					return;
				}
				else if(res == OK) {
					continue;
				}
				else if(res == OK_DISCARD) {
					break;
				}
				else {
					isInterrupted = isFailedRequestTooOften();
					if(isInterrupted) {
						break;
					}
				}
			}
			else {
				break;
			}

		}

		// Clears the progress notification on each normal exit, throttled or not. The early
		// OK_INTERRUPT return leaves it for the code that interrupted.
		clearNotifactionOnStatusBar();
		if(isInterrupted) {
			setAlarmToInvokeMeAtASpecificTime(120);
		}
		// Record adds happened in this run, so every tour head is fetched again and merged with
		// from == 0. That also re-syncs the records of any tour whose recmtime changed on the
		// server.
		if(addRecondFlag > 0) {
			SubmitService.updateShadowTours();
		}
	}

	/**
	 * Refreshes MyTourState, then does one unit of work. A pending UI request comes before every
	 * queued op. Otherwise all tour ops come before all record ops, each in delete, edit, add
	 * order. The first LocalReply answering SUBMIT_GO is run, and its op is unlocked afterwards
	 * whatever the result. A SUBMIT_DIE answer ends the run with OK_INTERRUPT. A null reply moves
	 * on to the next type. With nothing to run, OK_DISCARD is returned.
	 */
	private int execute()
	{
		logTrace("execute", "");
		int res = OK;
		
		MyTourState.getInstance().sync();
		SubmitSrvReq uiReq = SubmitSrvInjectTask.getInstance().getRequestTask();
		if(uiReq != null) {
			res = executeUIRequest(uiReq);
		}
		else {
		
			for(int i = 0; i < CNT_OPTYPE; i++)
			{
				LocalReply opReply = getNextTourOp(LocalOpExecuteOrders[i]);
				if(opReply != null)
				{
					int ans = opReply.getAns();
					switch(ans)
					{
						case SUBMIT_DIE:
							return OK_INTERRUPT;
						case SUBMIT_GO:
							Tour tourOp = (Tour) opReply.getObj();
							res = executeTourOp(LocalOpExecuteOrders[i], tourOp);
							SvnSubmitController.getInstance().unlock(tourOp);
							return res;
					}
				}
			}
			
			for(int i = 0; i < CNT_OPTYPE; i++)
			{
				LocalReply opReply = getNextRecordOp(LocalOpExecuteOrders[i]);
				if(opReply != null)
				{
					int ans = opReply.getAns();
					switch(ans)
					{
						case SUBMIT_DIE:
							return OK_INTERRUPT;
						case SUBMIT_GO:
							Record recordOp = (Record) opReply.getObj();
							res = executeRecordOp(LocalOpExecuteOrders[i], recordOp);
							SvnSubmitController.getInstance().unlock(recordOp);
							return res;
					}
				}
			}
			res = OK_DISCARD;
		}
		return res;
	}

	/**
	 * Type 1 goes to the paged tour-list fetch. Any other type sends the request once. On OK, type
	 * 0 stores the returned full tour with shouldUpdateRecTime set to 1, and type 2 removes the
	 * shadow tour whose id is in req.what. The model hears the reply only while it is alive. The
	 * method always returns OK, so a failing UI request never feeds the failure throttle.
	 */
	private int executeUIRequest(SubmitSrvReq req) {
		logTrace("executeUIRequest", "");
		int res = OK;

		if(req.type == 1) {
			requestMyToursByPage(req);
		}
		else {
			TornerexProxy p = req.proxy;
			ReqReply reply = p.syncSendData();
			if(reply.getCode() == OK) {
				switch(req.type) {
				case 0:
					Tour baseTour = SvnApi.fromGson(reply.getContent(), Tour.class);
					if(baseTour != null) {
						baseTour.shouldUpdateRecTime = 1;
						SvnSubmitController.getInstance().updateShadowAFullTour(baseTour);
					}
					break;
				case 2:
					SvnSubmitController.getInstance().deleteShadowTour(req.what);
					break;
				}
			}
			
			if(req.model != null) {
				if(req.model.isAlive()) {
					req.model.onResult(reply, null);
				}
			}
		}
		return res;
	}


    /**
     * Sends the first page as the caller prepared it. While the proxy is a MyToursProxy, it asks
     * for further pages at offsets NUM_TOUR_MAX, 2×NUM_TOUR_MAX and so on, until a page is empty
     * or a request fails. The collected heads are merged with from set to UPDATE_TOURHEAD, which
     * is non-zero, so records are not refreshed.
     */
    private void requestMyToursByPage(SubmitSrvReq req)
    {
            logTrace("requestMyToursByPage", "");
            if (req == null) {
                    return;
            }
    
            int start = 0;
            boolean hasMore = true;
            long userId = req.userId;
            
            ReqReply reply;
            TornerexProxy p = req.proxy;
            reply = p.syncSendData();
    
            List<Tour> remoteTourHeads = new ArrayList<Tour>();
            if (reply.getCode() == OK) {
                    List<Tour> tourList = SvnApi.convertTourHeadArrayToList(reply.getContent());
                    if (tourList == null || tourList.isEmpty()) {
                            hasMore = false;
                    } else {
                            remoteTourHeads.addAll(tourList);
                    }
            } else {
                    hasMore = false;
            }
            start += SvnApi.NUM_TOUR_MAX;
            while (hasMore && (p instanceof MyToursProxy)) {
                    
                    ((MyToursProxy)p).prepareMore(userId, start, SvnApi.NUM_TOUR_MAX);
                   
                    reply = p.syncSendData();
    
                    start += SvnApi.NUM_TOUR_MAX;
                    if (reply.getCode() == OK) {
                            List<Tour> tourList = SvnApi.convertTourHeadArrayToList(reply.getContent());
                            if (tourList == null || tourList.isEmpty()) {
                                    break;
                            } else {
                                    remoteTourHeads.addAll(tourList);
                            }
                    } else {
                            break;
                    }
            }
    
            // The merge runs only when the last reply was OK, which happens when paging ended on
            // an empty page or the proxy could not page. An error on a later page skips the merge,
            // dropping pages already read, and that error reply is what the model receives.
            if (reply.getCode() == OK) {
                    updateTourHeadAndFullTourIfNeeded(remoteTourHeads, UPDATE_TOURHEAD);
            }
    
            if(req.model != null) {
                    if(req.model.isAlive()) {
                            req.model.onResult(reply, null);
                    }
            }
            
    }
	

	/**
	 * Maps 1, 2 and 4 to the controller's add, edit and delete queues; any other type yields null.
	 */
	private LocalReply getNextTourOp(int type)
	{
		logTrace("getNextTourOp", "type=" + String.valueOf(type));
		LocalReply reply = null;
		switch(type)
		{
			case 1:
			{
				reply = SvnSubmitController.getInstance().getNextAddTourOp();
				break;
			}
			case 2:
				reply = SvnSubmitController.getInstance().getNextEditTourOp();
				break;
				
			case 4:
				reply = SvnSubmitController.getInstance().getNextDeleteTourOp();
				break;
		}
		return reply;
	}

	/**
	 * A tour edit or delete with id 0 has no server tour to act on, so the op is just dropped from
	 * the queue and OK is returned. Every tour op that reaches the server resets the record-add
	 * streak.
	 */
	private int executeTourOp(int type, Tour tourOp)
	{
		logTrace("executeTourOp", "type=" + String.valueOf(type) + "," + (tourOp == null ? "null" : tourOp.logInfo()));
		int res = OK;
		if(tourOp == null) {
			res = OK;
		}
		else {
			switch(type)
			{
				case 1:
					addRecondFlag = 0;
					res = executeTourAdd(tourOp);
					break;
				case 2:
					if(tourOp.id == 0) {
						SvnSubmitController.getInstance().removeTourOp(tourOp);
						res = OK;
					}
					else {
						addRecondFlag = 0;
						res = executeTourEdit(tourOp);
					}
					break;
				case 4:
					if(tourOp.id == 0) {
						SvnSubmitController.getInstance().removeTourOp(tourOp);
						res = OK;
					}
					else {
						addRecondFlag = 0;
						res = executeTourDelete(tourOp);
					}
					break;
			}
		}
		return res;
	}
	
	/**
	 * Counts consecutive checks made while uploads are blocked by the wifi-only setting.
	 */
	private static int isFirstWifi = 0;
	/**
	 * Data mode 2 yields no record ops at all. For adds on a blocked network, the first check
	 * raises isFirstWifi to 1 and still returns the add op. executeRecordAdd then posts the
	 * waiting notification and interrupts. The next blocked check reaches 2 and returns SUBMIT_DIE
	 * without showing anything. A later check on an allowed network resets a counter above 1 to 0.
	 */
	private LocalReply getNextRecordOp(int type)
	{
		logTrace("getNextRecordOp", "type=" + String.valueOf(type));
		LocalReply reply = null;
		if(AccountConfig.getDataMode() != 2) {
			switch(type)
			{
				case 1:
					if(!isNetworkAllowedForUpload()) {
						Dbg.log(Dbg.SCOPE.SVN, "Svn Controller" + isFirstWifi);
						isFirstWifi++;
						if(isFirstWifi > 1)  {
							reply = new LocalReply();
							reply.setAns(SUBMIT_DIE);
							break;
						}
					}
					
					if(isFirstWifi > 1) {
						isFirstWifi	= 0;
					}
	
					reply = SvnSubmitController.getInstance().getNextAddRecordOp();
					break;
				case 2:
					reply = SvnSubmitController.getInstance().getNextEditRecordOp();
					break;
				case 4:
					reply = SvnSubmitController.getInstance().getNextDeleteRecordOp();
					break;
			}
		}
		return reply;
	}

	/**
	 * The first add in a streak refreshes shadow tour heads without records before uploading. A
	 * record edit or delete with picid 0 has never reached the server, so the op is only removed
	 * from the queue. Edits reset the streak; deletes leave it unchanged.
	 */
	private int executeRecordOp(int type, Record recordOp)
	{
		logTrace("executeRecordOp", "type=" + String.valueOf(type) + "," + (recordOp == null ? "null" : recordOp.logInfo()));
		int res = OK;
		if(recordOp == null) {
			res = OK;
		}
		else {
			switch(type)
			{
				case 1:
					if(addRecondFlag == 0) {
						updateShadowToursNoRec();
					}
					addRecondFlag++;
					res = executeRecordAdd(recordOp);
					break;
				case 2:
					if(recordOp.picid == 0) {
						SvnSubmitController.getInstance().removeRecordOp(recordOp);
						res = OK;
					}
					else {
						addRecondFlag=0;
						res = executeRecordEdit(recordOp);
					}
					break;
				case 4:
					if(recordOp.picid == 0) {
						SvnSubmitController.getInstance().removeRecordOp(recordOp);
						res = OK;
					}
					else {
						res = executeRecordDelete(recordOp);
					}
					break;
			}
		}
		return res;
	}

	/**
	 * The pre-check fetches the tour head. If the server answers OK_TOURDELETED, the pre-check
	 * already removes the op and the shadow tour. After the delete request, any code that is OK or
	 * not a client error removes the op, so it is not retried, but only OK deletes the shadow
	 * tour. A client error keeps the op queued.
	 */
	private int executeTourDelete(Tour deleteOp)
	{
		logTrace("executeTourDelete", deleteOp == null ? "null" : deleteOp.logInfo());
		int res = OK;
		ResultUpdateShadow updateShadowRes = updateEditDeleteTourForTourOp(deleteOp);
		res = updateShadowRes.requestRes;
		int state = updateShadowRes.submitState;
		if(state == SUBMIT_GO && res == OK)
		{
			ReqReply submitReply = SvnApi.deleteTour(deleteOp);
			res = submitReply.getCode();
			if(res == OK || !ClientErr.isClientError(res)){
				if(res == OK) {
					SvnSubmitController.getInstance().deleteShadowTour(deleteOp.id);
				}
				SvnSubmitController.getInstance().removeTourOp(deleteOp);
			}
		}
		
		// Client errors and exceptions become OK_INTERRUPT, so onHandleIntent returns at once
		// instead of counting the failure toward the throttle.
		if(ClientErr.isClientError(res) || res == OK_EXCEPTION)
		{
			res = OK_INTERRUPT;
		}
		return res;
	}

	/**
	 * After the same head pre-check as a delete, localStateHelper 1 sends only a priority change
	 * and copies it into the shadow. Any other value sends a full edit and stores the returned
	 * head. As with deletes, only a client error keeps the op queued.
	 */
	private int executeTourEdit(Tour editOp)
	{
		logTrace("executeTourEdit", editOp == null ? "null" : editOp.logInfo());
		int res = OK;
		ResultUpdateShadow updateShadowRes = updateEditDeleteTourForTourOp(editOp);
		res = updateShadowRes.requestRes;
		int state = updateShadowRes.submitState;
		if(state == SUBMIT_GO && res == OK)
		{
			if(editOp.localStateHelper == 1) {
				logTrace("executeTourEdit", "OpState.STATE_HELPER_PRIORITY");
				ReqReply submitReply = SvnApi.setTourPriority(editOp);
				res = submitReply.getCode();
				if(res == OK || !ClientErr.isClientError(res)){
					if(res == OK) {
						SvnSubmitController.getInstance().setTourPriority(editOp);
					}
					SvnSubmitController.getInstance().removeTourOp(editOp);
				}
			}
			else {
				ReqReply submitReply = SvnApi.editTour(editOp);
				res = submitReply.getCode();
				if(res == OK || !ClientErr.isClientError(res)){
	
					if(res == OK) {
						AddTourResult editResult = SvnApi.fromGson(submitReply.getContent(), AddTourResult.class);
						if(editResult != null) {
							SvnSubmitController.getInstance().updateShadowTourHead(editResult.tour);
						}
					}
					SvnSubmitController.getInstance().removeTourOp(editOp);
				}
			}
		}
		
		// Unless a client error occurred, the tour is re-synced from the server, and that fetch's
		// code replaces res. For example, an edit rejected with a server code followed by an OK
		// head fetch returns OK, and the loop goes on to the next op.
		if(!ClientErr.isClientError(res)) {
			res = updateShadowTour(editOp.id);
		}

		if(ClientErr.isClientError(res) || res == OK_EXCEPTION) {
			res = OK_INTERRUPT;
		}
		return res;
	}

	/**
	 * Adds carry no pre-check: state starts at UPDATE_NONE, so the request always goes out.
	 */
	private int executeTourAdd(Tour addOp)
	{
		logTrace("executeTourAdd", addOp == null ? "null" : addOp.logInfo());
		int res = 0;
		int state = 0;
		if(state == UPDATE_NONE)
		{
			ReqReply submitReply = SvnApi.addTour(addOp);
			res = submitReply.getCode();
			// A duplicate add is treated like success. The server's id, mtime and recmtime are
			// copied onto the op, with recmtime also stored in helperRecmtime. Local records that
			// point at the local tour are rewritten to the new id before the head is stored, so
			// later record adds find a real tour id.
			if(res == OK || res== OK_TOURDUP) {
				SvnSubmitController.getInstance().removeTourOp(addOp);
				AddTourResult addResult = SvnApi.fromGson(submitReply.getContent(), AddTourResult.class);
				if(addResult != null) {
					addOp.id = addResult.tour.id;
					addOp.mtime = addResult.tour.mtime;
					addOp.recmtime = addResult.tour.recmtime;
					addOp.helperRecmtime = addResult.tour.recmtime;
					SvnSubmitController.getInstance().updateLocalRecordsTourIdWhenAddTourOK(addOp);
					SvnSubmitController.getInstance().updateShadowTourHead(addResult.tour);
				}
			}
		}
		// Refreshes and merges every tour head, records included, after any result that is not a
		// client error; that refresh's own result is ignored.
		if(!ClientErr.isClientError(res)) {
			updateShadowTours();
		}
		if(ClientErr.isClientError(res) || res == OK_EXCEPTION)
		{
			res = OK_INTERRUPT;
		}
		return res;
	}

	/**
	 * The pre-check looks for the record's picid in the server's recmtime list for its tour. If
	 * the record is absent, the op and the shadow record are both removed, and state DIE skips the
	 * request while res stays OK. Otherwise only an OK reply deletes the shadow record, and any
	 * non-client-error reply removes the op.
	 */
	private int executeRecordDelete(Record deleteOp)
	{
		logTrace("executeRecordDelete", deleteOp == null ? "null" : deleteOp.logInfo());
		int res = OK;
		
		ResultUpdateShadow updateShadowRes = updateShadowTourRecMtime(deleteOp);
		int state = updateShadowRes.submitState;
		res = updateShadowRes.requestRes;
		
		if(state == SUBMIT_GO && res == OK)
		{
			ReqReply submitReply = SvnApi.deleteRecord(deleteOp);
			res = submitReply.getCode();
			
			if(res == OK || !ClientErr.isClientError(res)){
				if(res == OK) {
					SvnSubmitController.getInstance().deleteShadowRecord(deleteOp);
					
				}
				SvnSubmitController.getInstance().removeRecordOp(deleteOp);
			}
		}
		
		if(ClientErr.isClientError(res) || res == OK_EXCEPTION)
		{
			res = OK_INTERRUPT;
		}
		return res;
	}

	/**
	 * Submits only when the pre-check found the record. An OK reply stores the record returned by
	 * the server. The tour re-sync afterwards has its result ignored, so res still reflects the
	 * edit request.
	 */
	private int executeRecordEdit(Record editOp)
	{
		logTrace("executeRecordEdit", editOp == null ? "null" : editOp.logInfo());
		int res = OK;
		
		ResultUpdateShadow updateShadowRes = updateShadowTourRecMtime(editOp);
		int state = updateShadowRes.submitState;
		res = updateShadowRes.requestRes;
		if(state == SUBMIT_GO)
		{
			ReqReply submitReply = SvnApi.editRecord(editOp);
			res = submitReply.getCode();
			
			if(res == OK || !ClientErr.isClientError(res)){
				if(res == OK) {
					Record result = SvnApi.fromGson(submitReply.getContent(), Record.class);
					if(result != null) {
						SvnSubmitController.getInstance().updateShadowRecord(result);
					}
				}
				SvnSubmitController.getInstance().removeRecordOp(editOp);
			}
		}
		
		if(!ClientErr.isClientError(res)) {
			updateShadowTour(editOp.tourid);
		}
		
		if(ClientErr.isClientError(res) || res == OK_EXCEPTION)
		{
			res = OK_INTERRUPT;
		}
		return res;
	}
	
	/**
	 * Static record currently being added, read by doSocketUpload and by its progress and
	 * completion callbacks.
	 */
	private static Record addRecordOp;
	private static MyHandler handler;
	
	/**
	 * Default qScale values passed to the video encoder; onCreate may replace them from remote
	 * config.
	 */
	private int videoQualityNormal = 8;
	private int videoQualityHigh = 4;
	/**
	 * Maps a local tour id to a server id first, reports the network state, and uploads only when
	 * the wifi setting allows. On OK the op is removed. The server's head and record are stored,
	 * with the local video path, size and thumbnail copied over so the shadow keeps pointing at
	 * the local file, and a success message is posted. A duplicate removes the op and stores any
	 * returned record, but posts no success message.
	 */
	private int executeRecordAdd(Record recordOp)
	{
		logTrace("executeRecordAdd", recordOp == null ? "null" : recordOp.logInfo());
		int res = OK;

		addRecordOp = recordOp;
		
		tryToChangeLocalTourIdToTourIdForRecord(addRecordOp);
		
		UmengNetworkStateReporter.report();
		
		if(isNetworkAllowedForUpload()) {
			ReqReply submitReply = doSocketUpload();
			res = submitReply.getCode();
			
			if(res == OK || res == OK_RECORDDUP) {
				SvnSubmitController.getInstance().removeRecordOp(addRecordOp);

				AddRecordResult addRecordResult = SvnApi.fromGson(submitReply.getContent(), AddRecordResult.class);
				if(res == OK) {
					if(addRecordResult != null) {
						SvnSubmitController.getInstance().updateShadowTourHead(addRecordResult.tour);
						
						// The server record's picw of 0 falls back to the local video size, so the
						// shadow record still has dimensions.
						if(addRecordOp.localVideoPath != null &&
								!addRecordOp.localVideoPath.equals("")) {
							addRecordResult.record.localVideoPath = addRecordOp.localVideoPath;
							addRecordResult.record.localVideoWidth = addRecordOp.localVideoWidth;
							addRecordResult.record.localVideoHeight = addRecordOp.localVideoHeight;
							addRecordResult.record.localVideoThumbnailPath = addRecordOp.localVideoThumbnailPath;
							if(addRecordResult.record.picw == 0) {
								addRecordResult.record.picw = addRecordOp.localVideoWidth;
								addRecordResult.record.pich = addRecordOp.localVideoHeight;
							}
						}
						
						SvnSubmitController.getInstance().updateShadowRecord(addRecordResult.record);
					}
					
					sendHandlerMsg(SubmitService.SUBMIT_GO,  addRecordResult != null ? addRecordResult.record : null);
				}
				else if(res == OK_RECORDDUP) {
					if(addRecordResult != null) {
						if(addRecordResult.record != null)
							SvnSubmitController.getInstance().updateShadowRecord(addRecordResult.record);
					}
				}
			}
			
			notifyStartUploadRecordForTourState(addRecordOp);
			
			// Codes that are not client errors, other than 403, 410 and 411, drop the op. 2300
			// (source file missing) drops it too. Any other failure, a video upload that brought
			// no token among them, clears the uploading ids, posts a failure message, sets a retry
			// alarm in 60 seconds and interrupts.
			if(shouldDiscardRecordOp(res))
			{
				SvnSubmitController.getInstance().removeRecordOp(addRecordOp);
			} 
			else 
			{
				if(res == ClientErr.ERROR_FILENOTEXITS) {
					SvnSubmitController.getInstance().removeRecordOp(addRecordOp);
				}
				else {
					setUploadingRecordId(null);
					setUploadingTourId(null);
					sendHandlerMsg(SubmitService.SUBMIT_DIE, addRecordOp);
					setAlarmToInvokeMeAtASpecificTime(MINUTE);
					res = OK_INTERRUPT;
				}
			}
		}
		else {
			setUploadingRecordId(null);
			setUploadingTourId(null);
			notifyStartUploadRecordForTourState(addRecordOp);
			sendHandlerMsg(SubmitService.STATE_WAITING, addRecordOp);
			res = OK_INTERRUPT;
		}
		
		return res;
	}

	private String qiniuFileToken = null;
	/**
	 * Marks the record and tour as uploading and broadcasts the start, then takes one of three
	 * paths. A video is re-encoded and sent to cloud storage for a token. A local file goes over a
	 * resumable socket. A record with neither is submitted as data only. Failures detected locally
	 * set retCode, which replaces the reply at the end. Token fetch failures, a missing token and
	 * exceptions during put return their reply directly.
	 */
	private ReqReply doSocketUpload()
	{
		logTrace("doSocketUpload", "");
		setUploadingRecordId(addRecordOp);
		setUploadingTourId(addRecordOp);
		
		notifyStartUploadRecordForTourState(addRecordOp);
		
		ReqReply addResultReply = null;
		int retCode = 0;
		if(addRecordOp.localVideoPath != null && !TextUtils.isEmpty(addRecordOp.localVideoPath)) {
			logTrace("doSocketUpload", "upload video");
			qiniuFileToken = null;
			String inPath = addRecordOp.localVideoPath;
				
			// The input path's hash plus the current time gives every attempt a fresh cache file
			// name.
			String recordFileName = inPath.hashCode()+"_" + System.currentTimeMillis();

			String outPath = FileUtil.createFileName(DeviceConfig.BASE_DIR,
					"OnTheRoad/.video_cache", ".mp4", recordFileName);
			AlbumHelper.VideoFile input = new AlbumHelper.VideoFile(new File(inPath));
			
			if(!input.exists() || input.getMeta() == null) {
				retCode = ClientErr.ERROR_FILENOTEXITS;
			}
			else {
				int maxWidth = 640;
				int orgWidth = input.getWidth();
				int orgHeight = input.getHeight();

				// Caps the width at 640 and keeps the aspect ratio. For example, 1280×720 becomes
				// 640×360 (720×640/1280) and is re-encoded, while 480×270 keeps its size and skips
				// encoding.
				int newWidth = orgWidth < maxWidth ? orgWidth : maxWidth;
				int newHeight = orgHeight * newWidth / orgWidth;
				
				// scale down to the max width and re-encode with the chosen quality
				if(!(input.getWidth() == newWidth && input.getHeight() == newHeight)) {
					int[] vQulity = new int[3];
					vQulity[0] = 1;
					vQulity[1] = videoQualityHigh;
					vQulity[2] = videoQualityNormal;
		
					notifyUploadPercent(addRecordOp.tourid,  addRecordOp.localRecordId, -8);
					FFMPEGSizeCoder sizeCoder = new FFMPEGSizeCoder();
					// localVideoCompressLevel indexes the array: 0 gives qScale 1, 1 gives
					// videoQualityHigh and 2 gives videoQualityNormal. If the encoded file is
					// missing or unreadable, the original path and size are kept for the upload.
					sizeCoder.sizeWithQScale(inPath, outPath, newWidth, newHeight, vQulity[addRecordOp.localVideoCompressLevel]);
					AlbumHelper.VideoFile output = new AlbumHelper.VideoFile(new File(outPath));
					if(output.exists() && output.getMeta() != null) {
						addRecordOp.localVideoPath = outPath;
						addRecordOp.localVideoWidth = output.getWidth();
						addRecordOp.localVideoHeight = output.getHeight();
					}
				}
				
				GetQiNiuTokenModel mtmp = new GetQiNiuTokenModel();
				ReqReply reply = mtmp.getQiNiuTokenSync();
				if(reply.isOK()) {
					logTrace("doSocketUpload", "get upload token ok");
					GetQiNiuTokenModel.QiNiuToken token = SvnApi.fromGson(reply.getContent(),
							GetQiNiuTokenModel.QiNiuToken.class);
					// A reply that parses to no token returns at once with code 2006, skipping the
					// retCode handling at the end.
					if(token == null) {
						addResultReply = new ReqReply();
						addResultReply.setCode(2006);
						return addResultReply;
					}
					String key = token.token;
					UploadManager upManager = new UploadManager();
					UploadOptions option = new UploadOptions(null, null, true, 
						new UpProgressHandler() {
				        public void progress(String key, double percent)
				        {
				        	// Turns the fraction into a percent clamped at 100; for example, 0.537
				        	// becomes 53.
				        	int uploadPercent = (int)(percent * 100);
				        	if(uploadPercent > 100) {
				        		uploadPercent = 100;
				        	}
				        	notifyUploadPercent(addRecordOp.tourid,  addRecordOp.localRecordId, uploadPercent);
				        }
				      }, null);
					// Makes the asynchronous upload synchronous. The completion handler counts
					// down in a finally block, so the wait ends even if reading the response
					// throws.
					final CountDownLatch latch = new CountDownLatch(1);
					try {
						// The completion handler reads obj.tokenId from the JSON response into
						// qiniuFileToken. A missing field leaves the token null.
						upManager.put(addRecordOp.localVideoPath, null, key, new UpCompletionHandler() {
						    public void complete(String key, ResponseInfo info, JSONObject res)
						    {
						    	try {
							      if (res != null)
							      {
							        try
							        {
							          JSONObject response = res.getJSONObject("obj");
	   				          		  qiniuFileToken = response.getString("tokenId");
							        }
							        catch (Exception localException)
							        {
							          localException.printStackTrace();
							        }
							      }
						    	}
						    	finally {
						    		latch.countDown();
						    	}
						    	logTrace("doSocketUpload", "video callback");
						    }
						  }, option);
						
					} catch (Exception e) {
						addResultReply = new ReqReply();
						addResultReply.setCode(2006);
						return addResultReply;
					}
					try {
						// An interrupted wait leaves the token null, which turns into
						// ERR_NETWORK below.
						latch.await();
					} catch (InterruptedException e) {
	
					}
	
					// The token from the upload is attached to the record, which is then added
					// through SvnApi.
					if(qiniuFileToken != null && !TextUtils.isEmpty(qiniuFileToken)) {
						logTrace("doSocketUpload", "video file token is ok = " + qiniuFileToken);
						addRecordOp.videoTokenId = qiniuFileToken;
						addResultReply = SvnApi.addRecord(addRecordOp);
					}
					else {
						logTrace("doSocketUpload", "video file token is invalid");
						// A failed transfer, kept queued for a retry like a failed socket upload.
						retCode = ClientErr.ERR_NETWORK;
					}
				}
				else {
					logTrace("doSocketUpload", "get upload token error");
					addResultReply = reply;
				}
			}
		}
		else if(addRecordOp.localPath != null && !"".equals(addRecordOp.localPath)) {
			// An empty or missing file ends as ERROR_FILENOTEXITS, which executeRecordAdd treats
			// as a reason to drop the op.
			File f = new File(addRecordOp.localPath);
			if(!f.exists() || f.length() <= 0) {
				retCode = ClientErr.ERROR_FILENOTEXITS;
			}
			else {
				// resume the socket upload from the last saved position
				SharedPreferences sp = getSharedPreferences("transform", Context.MODE_PRIVATE);  
		        // Records which record the stored resume position belongs to, in the same
		        // preferences file that holds currentPos.
		        sp.edit().putLong("currentId", addRecordOp.localRecordId).commit();
		        // Adding 10 keeps the progress below 100 while bytes are sent. For example, a
		        // 990-byte file gives a total of 1000, so 990 bytes sent shows 99%.
		        totalSize =f.length() + 10;
		        socketClient = new SocketClient(addRecordOp.localPath,
						new SocketClient.UploadCallback() {

							@Override
							public void onTranserred(long current, int status) {
								// Only progress callbacks with status 2 are shown, and only while
								// a record add is active.
								if(addRecordOp != null && status == 2) {
									notifyUploadPercent(addRecordOp.tourid,  addRecordOp.localRecordId,
											(int) (current / (double) totalSize * 100));
								}
								
							}
						});
		        // Starts from the position saved under currentPos, which is 0 when none is stored.
		        socketClient.setCurrent(sp.getLong("currentPos", 0));
				int status = socketClient.upload();
				
				logTrace("doSocketUpload-s", "[upload="+status+"]");
							
				// Status 1 resets the resume position and takes the file MD5 from the client, or
				// computes it when the client has none. A record with localState 2 is sent as an
				// edit, any other as an add. A non-OK reply is reported to Umeng as the NUpload
				// event with value ERR_<code>.
				if(status == 1) {
					sp.edit().putLong("currentPos", 0).commit();
					addRecordOp.uploadFileMd5 = socketClient.getMd5File() == null ?
							MD5Util.md5File(addRecordOp.localPath) : socketClient.getMd5File();
							
					if(addRecordOp.localState == 2) {
						addResultReply = SvnApi.editRecord(addRecordOp);
					}
					else{
						addResultReply = SvnApi.addRecord(addRecordOp);
					}
					if(addResultReply.getCode() != OK) {
						umengStat("NUpload", "ERR_" + addResultReply.getCode());
					} 
				}
				else if(status == -3) {
					retCode = ClientErr.ERR_CANCEL;
				}
				else if(status == ClientErr.ERROR_FILENOTEXITS) {
					retCode = ClientErr.ERROR_FILENOTEXITS;
				}
				else {
					retCode = ClientErr.ERR_NETWORK;
				}
			}
		} 
		else {
			// With no media, progress is set to 0 and the record is submitted with an empty MD5.
			notifyUploadPercent(addRecordOp.tourid,  addRecordOp.localRecordId, 0);
			addRecordOp.uploadFileMd5 = "";
			if(addRecordOp.localState == 2) {
				addResultReply = SvnApi.editRecord(addRecordOp);
			}
			else{
				addResultReply = SvnApi.addRecord(addRecordOp);
			}
		}
		
		// A locally detected failure replaces any reply with a bare ReqReply carrying only that
		// code.
		if(retCode != OK) {
			addResultReply = new ReqReply();
			addResultReply.setCode(retCode);
		}
		
		return addResultReply;
	}


	/**
	 * Holds the service through a WeakReference so that queued messages do not keep a destroyed
	 * service alive, and ignores messages once it is gone. Messages arrive on the main looper of
	 * the thread that built it in onCreate.
	 */
	private static class MyHandler extends Handler {

		protected WeakReference<SubmitService> serviceReference;
		public MyHandler(SubmitService s) {
			super();
			serviceReference = new WeakReference<SubmitService>(s);
		}
		
		@Override
		public void handleMessage(Message msg) {
			synchronized (this) {
				if(serviceReference != null) {
					SubmitService service = serviceReference.get();
					if(service != null) {
						Record r = null;
						// A missing obj, as in message 3, simply leaves r null.
						try {
							r = (Record) msg.obj;
						}
						catch(Exception e) {
							
						}
						// Success advances the finished count and task index before the
						// notification reads them, then broadcasts the record and the queue
						// length.
						if (msg.what == SUBMIT_GO) {
							updateNumberWhenFinishOneTask();
							if(r != null) {
								service.showNotificationForFinishOneTask(finishTaskNumber,
										r.tourid, r.picid);
								service.sendFinishOneTaskBroadcast(r.tourid,
										r.picid);
							}
							service.sendUploadQueueLengthBroadcast(uploadLen - 1);
						} else if (msg.what == SUBMIT_DIE) {
							
							if(r != null){
								service.showNotificationForUploadFailed(r.tourid,
										r.localRecordId);
								service.sendUploadFailed(r.tourid,
										r.localRecordId);
							}
							else {
								service.sendUploadFailed(0, 0);
							}
	
						}
						else if (msg.what == STATE_WAITING) {
							
							if(r != null) {
								service.showNotificationForUploadFailedByWifiSetting(r.tourid,
										r.localRecordId);
								service.sendUploadFailed(r.tourid,
										r.localRecordId);
							}
							else {
								service.sendUploadFailed(0, 0);
							}
						}
						else if (msg.what == 3) {
							TornerexNotificationManager mNotifyManager = TornerexNotificationManager.getInstance(service);
							mNotifyManager.clearNotify(UploadServiceAddId);
							if(!DallarelApplication.getInstance().isAppBackground())
							{
								mNotifyManager.clearNotify(UploadServiceFId);
							}
						}
	
					}
				}
			}
		}
	}
	

	/**
	 * Uses the static handler created in onCreate, so it needs a service that has been created;
	 * the record travels as msg.obj.
	 */
	private void sendHandlerMsg(int what, Record record)
	{
		Message msg = handler.obtainMessage();
		msg.what = what;
		msg.obj = record;
		handler.sendMessage(msg);
	}

	static int uploadLen = 0;
	static int failedUploadCnt = 0;
	private static long lastRecordTime = 0;
	
	/**
	 * Fetches every tour head and merges it with from == 0, so tours whose recmtime changed also
	 * have their records re-synced. A non-OK reply or a null list changes nothing.
	 */
	public static void updateShadowTours()
	{
		logTrace("updateShadowTours", "");
		
		ReqReply tourHeadReply = SvnApi.getMyTourHead();
 		int res = tourHeadReply.getCode();
 		
 		if(res == OK && tourHeadReply.getExtra() != null)
 		{
 			updateTourHeadAndFullTourIfNeeded((List<Tour>)tourHeadReply.getExtra(),
 					0);
 		}
	}
	
	/**
	 * Same fetch as updateShadowTours, but the boolean overload only hands the list to
	 * updateShadowTourHeads, with no merge and no record fetch.
	 */
	private static void updateShadowToursNoRec()
	{
		logTrace("updateShadowTours", "");
		
		ReqReply tourHeadReply = SvnApi.getMyTourHead();
 		int res = tourHeadReply.getCode();
 		
 		if(res == OK && tourHeadReply.getExtra() != null)
 		{
 			updateTourHeadAndFullTourIfNeeded((List<Tour>)tourHeadReply.getExtra(), true);
 		}
	}
	
	/**
	 * Replaces shadow heads in bulk; a null or empty list is ignored.
	 */
	private static void updateTourHeadAndFullTourIfNeeded(List<Tour> remoteTourHeads, boolean hack)
	{
		logTrace("updateTourHeadAndFullTourIfNeeded", remoteTourHeads == null ? "null" :
			("s=" + remoteTourHeads.size()));
		
		if(remoteTourHeads != null && remoteTourHeads.size() > 0)
		{
			SvnSubmitController.getInstance().updateShadowTourHeads(remoteTourHeads);
		}
	}

	// merges the sorted remote tour heads into the sorted shadow tour heads; records are only refreshed when from == 0
	private static void updateTourHeadAndFullTourIfNeeded(List<Tour> remoteTourHeads, int from)
	{
		logTrace("updateTourHeadAndFullTourIfNeeded", remoteTourHeads == null ? "null" :
			("s=" + remoteTourHeads.size()));
		
		
		
		if(remoteTourHeads != null && remoteTourHeads.size() > 0)
		{
			
			List<Tour> shadowTourHeads = SvnSubmitController.getInstance().getShadowTourHeads();
	
			// With no shadow heads yet, the remote heads are batch-inserted straight into the
			// database without a per-tour merge or record fetch.
			if(shadowTourHeads == null || shadowTourHeads.size() == 0)
			{
				DBOperator.getInstance().batchInsertTours(remoteTourHeads);
			}
			else 
			{
				// Sorts both lists by id in place, so the caller's list is reordered. For example,
				// remote [1,3,4] against shadow [1,2,4] compares 1 with 1, deletes shadow 2, adds
				// remote 3, then compares 4 with 4.
				Collections.sort(remoteTourHeads, new TourHeadComparable());
				Collections.sort(shadowTourHeads, new BaseTourComparable());
				
				int i = 0, j = 0, state = UPDATE_NONE;
				long remoteTourId, shadowTourId;
				int rSize = remoteTourHeads.size();
				int sSize = shadowTourHeads.size();
				
				while((i < rSize) && (j < sSize)) {
					
					state = UPDATE_NONE;
					
					Tour remoteHead = remoteTourHeads.get(i);
					remoteTourId = remoteHead.id;
					shadowTourId = shadowTourHeads.get(j).id;
					
					// A matching id is checked by mtime first. A different mtime updates the head,
					// and also the records if recmtime differs too. An equal mtime with a
					// different recmtime updates records only.
					if(remoteTourId == shadowTourId) {
						
						if(remoteTourHeads.get(i).mtime != shadowTourHeads.get(j).mtime) {
							state |= UPDATE_TOURHEAD;
							
							if(remoteHead.recmtime != shadowTourHeads.get(j).recmtime)
							{
								state |= UPDATE_RECORDS;
							}
						}
						else if(remoteHead.recmtime != shadowTourHeads.get(j).recmtime){
							state |= UPDATE_RECORDS;
						}
						i++;
						j++;
						
					} else if(remoteTourId < shadowTourId) {
						state |= UPDATE_ADDTOUR;
						i++;
					}else {
						state |= UPDATE_DELETETOUR;
						j++;
					}
	
					switch(state)
					{
						case UPDATE_TOURHEAD:
						case UPDATE_ADDTOUR:
							SvnSubmitController.getInstance().updateShadowTourHead(remoteHead);
							break;
							
						case UPDATE_DELETETOUR:
							SvnSubmitController.getInstance().deleteShadowTour(shadowTourId);
							break;
							
						case UPDATE_RECORDS:
							if(from == 0) {
								updateRecordsByRecmtime(remoteTourId);
							}
							break;
						
						case UPDATE_TOURHEAD|UPDATE_RECORDS:
							SvnSubmitController.getInstance().updateShadowTourHead(remoteHead);
							if(from == 0) {
								updateRecordsByRecmtime(remoteTourId);
							}
					}
				}
				
				// The loop stops when either list is used up, so at most one tail remains: extra
				// remote heads are stored and extra shadow tours are deleted.
				if(i < rSize) {
	
					for(; i < rSize; i++) {
						SvnSubmitController.getInstance().updateShadowTourHead(remoteTourHeads.get(i));
					}
				} else if(j < sSize) {
	
					for(; j < sSize; j++) {
						shadowTourId = shadowTourHeads.get(j).id;
						SvnSubmitController.getInstance().deleteShadowTour(shadowTourId);
					}
				}
				
			}
		}
	}
	
	/**
	 * Orders by picid. Explicit comparisons are used because subtracting the long ids and
	 * narrowing the result to int could flip the sign.
	 */
	private static class BaseRecordComparable implements Comparator<Record> {

		@Override
		public int compare(Record t1, Record t2) {
			return (t1.picid < t2.picid ? -1 :(t1.picid > t2.picid ? 1 : 0));
	      }
	}

	private static class RecordMtimeComparable implements Comparator<RecordMtime> {

		@Override
		public int compare(RecordMtime t1, RecordMtime t2) {
			return (t1.picid < t2.picid ? -1 :(t1.picid > t2.picid ? 1 : 0));
	      }
	}

	/**
	 * This comparator and TourHeadComparable both order tours by ascending id, matching how the
	 * merge walk advances on the smaller id.
	 */
	private static class BaseTourComparable implements Comparator<Tour> {

		@Override
		public int compare(Tour t1, Tour t2) {
			return (t1.id < t2.id ? -1 :(t1.id > t2.id ? 1 : 0));
	      }
	}
	
	
	private static class TourHeadComparable implements Comparator<Tour> {

		@Override
        public int compare(Tour t1, Tour t2) {
              return (t1.id < t2.id ? -1 :(t1.id > t2.id ? 1 : 0));
        }
	}
	
	/**
	 * Fetches the whole tour and stores it in the shadow; on a non-OK reply or a parse failure it
	 * does nothing.
	 */
	public static void addAFullTourToShadow(long shadowTourId)
	{
		logTrace("addAFullTourToShadow", "tid=" + shadowTourId);
		ReqReply reply = SvnApi.getFullTour(shadowTourId);
		if(reply.getCode() == OK) {
			Tour f = SvnApi.fromGson(reply.getContent(), Tour.class);
			if(f != null) {
				SvnSubmitController.getInstance().updateShadowAFullTour(f);
			}
		}
	}
	
	/**
	 * Compares the server's head with the shadow copy using the same rules as the list merge. A
	 * tour missing locally gets both its head and its records. For example, shadow mtime 5 and
	 * recmtime 7 against remote 5 and 9 updates the records only. It returns the fetch's code,
	 * which is OK even when the body fails to parse.
	 */
	public static int updateShadowTour(long shadowTourId)
	{
		logTrace("updateShadowTour", "tid=" + shadowTourId);
		int res;
		int state = UPDATE_NONE;
		ReqReply headReply = SvnApi.getTourHeadById(shadowTourId);
		res = headReply.getCode();
		if(res == OK) {
			Tour remoteTourHead = SvnApi.fromGson(headReply.getContent(), Tour.class);
			if(remoteTourHead != null) {
				long remoteTourId = remoteTourHead.id;
				long remoteMtime = remoteTourHead.mtime;
				long remoteRecmtime = remoteTourHead.recmtime;
				
				Tour tour = SvnSubmitController.getInstance().getTourHeadByShadowTourId(remoteTourId);
				if(tour != null) {
	
					if(tour.mtime != remoteMtime) {
						state |= UPDATE_TOURHEAD;
						
						if(tour.recmtime != remoteRecmtime) {
							state |= UPDATE_RECORDS;
						}
					}
					else if(tour.recmtime != remoteRecmtime) {
						
						state |= UPDATE_RECORDS;
					}
				}
				else {
					state |= UPDATE_TOURHEAD;
					state |= UPDATE_RECORDS;
				}
				
				switch(state)
				{
					case UPDATE_TOURHEAD:
						SvnSubmitController.getInstance().updateShadowTourHead(remoteTourHead);
						break;
					case UPDATE_RECORDS:
						updateRecordsByRecmtime(shadowTourId);
						break;
					case UPDATE_TOURHEAD | UPDATE_RECORDS:
						SvnSubmitController.getInstance().updateShadowTourHead(remoteTourHead);
						updateRecordsByRecmtime(shadowTourId);
						break;
				}
			}
		}
		
		return res;
	}
	
	/**
	 * Starts at SUBMIT_DIE and switches to GO only when the recmtime list comes back OK and
	 * contains the record's picid. A missing record drops the op and the shadow record. A
	 * discardable error drops the op, and OK_TOURDELETED also drops the shadow tour.
	 */
	private ResultUpdateShadow updateShadowTourRecMtime(Record recordOp) {
		logTrace("updateShadowTourRecMtime", recordOp == null ? "null" : recordOp.logInfo());
		
		ResultUpdateShadow updateShadowRes = new ResultUpdateShadow();
		
		int res = OK;
		int state = SUBMIT_DIE;

	    ReqReply updateRecordsReply = SvnApi.getTourRecmtime(recordOp.tourid);
	    res = updateRecordsReply.getCode();
	    if(res == OK) {
	    	boolean isFound = false;
	    	state = SUBMIT_GO;
	    	List<RecordMtime> rMtimes = SvnApi.convertRecordMtimeArrayToList(updateRecordsReply.getContent());
	    	isFound = findRecordInRecordMtimeArray(recordOp.picid, rMtimes);
	    	if(!isFound) {
	    		state = SUBMIT_DIE;
	    		SvnSubmitController.getInstance().removeRecordOp(recordOp);
	    		SvnSubmitController.getInstance().deleteShadowRecord(recordOp);
	    	}
	    }
	    else {
	    	if(shouldDiscardRecordOp(res)) {
	    		SvnSubmitController.getInstance().removeRecordOp(recordOp);
	    		if(res == OK_TOURDELETED) {
	    			SvnSubmitController.getInstance().deleteShadowTour(recordOp.tourid);
	    		}
	    	}
	    }
	    updateShadowRes.requestRes = res;
	    updateShadowRes.submitState = state;
	    return updateShadowRes;
	}
	
	/**
	 * GO only when the head fetch succeeds. OK_TOURDELETED removes the op and the shadow tour
	 * here, so the caller never sends the request.
	 */
	private ResultUpdateShadow updateEditDeleteTourForTourOp(Tour tourOp) {
		logTrace("updateEditDeleteTourForTourOp", tourOp == null ? "null" : tourOp.logInfo());

		ResultUpdateShadow updateShadowRes = new ResultUpdateShadow();
		
		int res = OK;
		int state = SUBMIT_DIE;
		
		ReqReply updateTourReply = SvnApi.getTourHeadById(tourOp.id);
    	res = updateTourReply.getCode();
	 
	    if(res == OK) {
	    	state = SUBMIT_GO;
	    } 
	    else {
	    	if(res == OK_TOURDELETED) {
	    		SvnSubmitController.getInstance().removeTourOp(tourOp);
	    		SvnSubmitController.getInstance().deleteShadowTour(tourOp.id);
	    	}
	    }
	    updateShadowRes.requestRes = res;
	    updateShadowRes.submitState = state;
	    		
	    return updateShadowRes;
	}
	
	/**
	 * Looks for a server head whose UUID equals the local tour id as text. A match means the tour
	 * already exists, so the op is removed and the state is DIE; a failed fetch keeps DIE with the
	 * error code.
	 */
	private ResultUpdateShadow updateAddTourForTourOp(Tour tourOp) {
		logTrace("updateAddTourForTourOp", tourOp == null ? "null" : tourOp.logInfo());
		ResultUpdateShadow updateShadowRes = new ResultUpdateShadow();
		
		int res = OK;
		int state = SUBMIT_DIE;
		boolean isFound;

		long localTourId = tourOp.localTourId;
		ReqReply updateTourReply = SvnApi.getMyTourHead();
    	res = updateTourReply.getCode();
	    if(res == OK) {
	    	List<Tour> shadowHeads = null;
	    	state = SUBMIT_GO;
	    	if(updateTourReply.getExtra() != null) {
	    		shadowHeads = (List<Tour>) updateTourReply.getExtra();
	    	}
	 
		    isFound = findTourHeadByLocalTourIdInArray(localTourId, shadowHeads);
		    if(isFound == true) {
		    	SvnSubmitController.getInstance().removeTourOp(tourOp);
		    	state = SUBMIT_DIE;
		    }
	    } 
	    
	    updateShadowRes.requestRes = res;
	    updateShadowRes.submitState = state;
	    		
	    return updateShadowRes;
		
	}
	
	// merges the sorted remote record mtimes into the sorted shadow records of the tour
	public static int updateRecordsByRecmtime(long shadowTourId)
	{
		logTrace("updateRecordsByRecmtime", "tid=" + shadowTourId);
		int res;
		int state = UPDATE_NONE;
		
		ReqReply recmtimeReply = SvnApi.getTourRecmtime(shadowTourId);
		res = recmtimeReply.getCode();
		if(res == OK) {
			List<RecordMtime> rMtimes = SvnApi.convertRecordMtimeArrayToList(recmtimeReply.getContent());
			if(rMtimes != null && rMtimes.size() > 0) {
				List<Record> records = SvnSubmitController.getInstance().getShadowRecords(shadowTourId);
				if(records != null && records.size() != 0) {
					Collections.sort(rMtimes, new RecordMtimeComparable());
					Collections.sort(records, new BaseRecordComparable());
					
					int i = 0, j = 0, rSize, sSize;
					rSize = rMtimes.size();
					sSize = records.size();
					long remoteRecordId, shadowRecordId;
					while((i < rSize) && (j < sSize)) {
		
						state = UPDATE_NONE;
		
						remoteRecordId = rMtimes.get(i).picid;
						long mTime = rMtimes.get(i).mtime;
						Record shadowRecord = records.get(j);
						shadowRecordId = shadowRecord.picid;
						long shadowMtime = shadowRecord.mtime;
						
						if(remoteRecordId == shadowRecordId) {
							if(mTime != shadowMtime) {
								state = UPDATE_RECORD;
							}
							i++;
							j++;
						} else if(remoteRecordId < shadowRecordId) {
							state = UPDATE_ADDRECORD;
							i++;
						}else {
							state = UPDATE_DELETERECORD;
							j++;
						}
		
						switch(state)
						{
							case UPDATE_RECORD:
								updateShadowRecordById(remoteRecordId);
								break;
							case UPDATE_ADDRECORD:
								updateShadowRecordById(remoteRecordId);
								break;
								
							case UPDATE_DELETERECORD:
								SvnSubmitController.getInstance().deleteShadowRecord(shadowRecord);
								break;
						}
					}
					
					if(i < rSize) {
		
						for(; i < rSize; i++) {
							remoteRecordId = rMtimes.get(i).picid;
							updateShadowRecordById(remoteRecordId);
						}
					} else if(j < sSize) {
		
						for(; j < sSize; j++) {
							SvnSubmitController.getInstance().deleteShadowRecord(
									records.get(j));
						}
					}
				}
			}
		}
		return res;
	}
	
	/**
	 * Fetches one record by id and stores it; a failed fetch or parse leaves the shadow unchanged.
	 */
	public static void updateShadowRecordById(long recordId) {
		logTrace("updateShadowRecordById", "rid=" + recordId);
		ReqReply reply = SvnApi.getRecord(recordId);
		if(reply.getCode() == OK) {
			Record r = SvnApi.fromGson(reply.getContent(), Record.class);
			if(r != null) {
				SvnSubmitController.getInstance().updateShadowRecord(r);
			}
		}
	}

	/**
	 * Does nothing before the application instance exists. Because IntentService queues intents,
	 * repeated calls run one after another, never in parallel.
	 */
	public static void startSubmit()
	{
		logTrace("startSubmit", "");
		DallarelApplication app = DallarelApplication.getInstance();
		if(app != null)
		{
			Intent it = new Intent(app, SubmitService.class);
			app.startService(it);
		}
	}
	
	/**
	 * Client errors are never discarded, so they stay queued for retry. Among other codes, the
	 * three upload, MD5 and retry errors are kept, and every remaining code drops the op.
	 */
	private boolean shouldDiscardRecordOp(int nErr)
	{
		logTrace("shouldDiscardRecordOp", "err=" + nErr);
		boolean bRet = false;
		if(!ClientErr.isClientError(nErr)) {
			switch(nErr) {
			case ServerErrorConstant.ERR_REC_UPLOAD:
			case ServerErrorConstant.ERR_REC_FILEMD5:
			case ServerErrorConstant.ERR_REC_RETRY:
				break;
				
			default:
				bRet = true;	
				break;
			}
		}
		
		return bRet;
	}
	
	private boolean findTourHeadByLocalTourIdInArray(long localTourId, List<Tour> heads) {
		
		boolean bRet =false;
	
  	  if(heads == null || heads.size() == 0) {
  		  return bRet;
  	  }

  	  for(Tour head : heads) {
  		  // Compares against the decimal text of the local id; for example, 42 matches a UUID of
  		  // "42".
  		  if(head.UUID != null && head.UUID.equals("" + localTourId)) {
  			  bRet = true;
  			  break;
  		  }
  	  }
		
		return bRet;
	}

	/**
	 * Linear search for a head with this server id; a null or empty list gives false.
	 */
	private boolean findTourHeadByShadowTourIdInArray(long tourId, List<Tour> heads) {
		
		boolean bRet =false;
	
  	  if(heads == null || heads.size() == 0) {
  		  return bRet;
  	  }

  	  for(Tour head : heads) {
  		  if(head.id == tourId) {
  			  bRet = true;
  			  break;
  		  }
  	  }
		
		return bRet;
	}
	
	/**
	 * Linear search for the record's picid; a null or empty list gives false, which callers read
	 * as a deleted record.
	 */
	private boolean findRecordInRecordMtimeArray(long recordId, List<RecordMtime> mtimes)
    {
            boolean bRet = false;
    
            if (mtimes == null || mtimes.size() == 0) {
                    return bRet;
            }
    
            for (RecordMtime r : mtimes) {
                    if (r.picid == recordId) {
                            bRet = true;
                            break;
                    }
            }
    
            return bRet;
    }

	/**
	 * Only records with a tour id of 0 or less are remapped. When the controller knows the server
	 * id for the local tour, the record takes it and the database is asked to rewrite local tour
	 * ids.
	 */
	private static void tryToChangeLocalTourIdToTourIdForRecord(Record record)
	{
		logTrace("tryToChangeLocalTourIdToTourIdForRecord", record == null ? "null" : record.logInfo());
		if(record != null && record.tourid <= 0)
		{
			long tourId;
			tourId = SvnSubmitController.getInstance().getTourIdForRecordByLocalTourId(record.localTourId);
			if(tourId > 0)
			{
				record.tourid = tourId;
				SvnSubmitController.getInstance().dbUpdateLocalTourIdToTourId();
			}
		}
	}
	
	
	
	/**
	 * Defaults to SUBMIT_DIE, so a result whose state is never set skips the request.
	 */
	private static class ResultUpdateShadow
	{
		public ResultUpdateShadow() {
			requestRes = 0;
			submitState = SUBMIT_DIE;
		}
		
		public int requestRes;
		public int submitState;
	}
	
	/**
	 * SECOND is in milliseconds, while MINUTE is a number of seconds meant for
	 * setAlarmToInvokeMeAtASpecificTime.
	 */
	private static final long SECOND = 1000;
	private static final long ONE_HOUR = 60 * 60 * SECOND;
	public static final int MINUTE = 60;
	protected void setAlarmToInvokeMeAtASpecificTime(int intervalInSecond)
	{
		logTrace("setAlarmToInvokeMeAtASpecificTime", "s=" + intervalInSecond);
		// A non-positive interval becomes 20 seconds. Calendar is lenient by default, so a seconds
		// value past 59 rolls into later minutes; for example, 120 gives a time two minutes from
		// now.
		int interval = intervalInSecond > 0 ? intervalInSecond : 20;
		AlarmManager m = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		c.set(Calendar.SECOND, c.get(Calendar.SECOND) + interval);

		// Schedule the alarm!
		Intent i = new Intent(this, UploadAlarmReceiver.class);
		i.putExtra("msg", "From UploadService");
		// The fixed request code with FLAG_UPDATE_CURRENT reuses one PendingIntent.
		// AlarmManager.set with the same PendingIntent replaces any earlier alarm, so only the
		// latest retry time stands.
		PendingIntent sender = PendingIntent.getBroadcast(this, REQUEST_CODE_ALARM, i,
		        PendingIntent.FLAG_UPDATE_CURRENT);
		
		m.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), sender);
	}
	
	private static final int REQUEST_CODE_ALARM = 192837;
	
	private void umengStat(String key, String value) {
		MobclickAgent.onEvent(this, key, value);
	}
	
	
	
	/**
	 * Uploads are blocked only when the wifi-only setting is on and wifi is not connected.
	 */
	boolean isNetworkAllowedForUpload() {
		logTrace("isNetworkAllowedForUpload", "");
		boolean bRet = false;
		
		if(!AppConfig.isWifiUpload() || NetUtil.isWifiConnected(this))
		{
			bRet = true;
		}
		
		return bRet;
	}
	
	/**
	 * Cancels the socket client of the latest socket upload and clears the progress notification;
	 * video uploads are not affected here.
	 */
	public static void interruptUpload()
	{
		logTrace("interruptUpload", "");
		if(SubmitService.socketClient != null) {
			SubmitService.socketClient.cancel();
			SubmitService.clearUploadProgressNotification();
		}
	}
	public static final int UploadServiceAddId = 4113;
	public static final int UploadServiceFId = 4112;
	public static final int UploadServiceId = 4111;
	public  static final int UploadServiceFailed = 4114;

	/**
	 * The last record id and percent drawn, kept so the number receiver can redraw the progress
	 * notification; -1 means none.
	 */
	private static long rId = -1;
	private static int rPercent = -1;

	private TornerexNotification notification;
	
	protected void showNotificationForUploading(long tourId, long id, int percent) {
		
		newShowNotificationForUploading(tourId, id, percent);
	}
	
	/**
	 * 100 clears the progress notification, and 0 resets the high-water mark. Only a percent above
	 * the last one drawn updates the notification; for example, after 40, a 35 is ignored. The
	 * text shows currentTaskIndex against currentTaskIndex−1 plus the add ops left: index 2 with 3
	 * left shows 2 of 4. The title changes from 99 on.
	 */
	private void newShowNotificationForUploading(long tourId, long id, int percent) {
		rId = id;
		rPercent = percent;

		if(percent == 100) {
			uploadPercent = -1;
			clearNotifactionOnStatusBar();
		}
		else {
			if(percent == 0) {
				uploadPercent = -1;
			}
			if(uploadPercent >= 100) {
				uploadPercent = -1;
			}

			if(percent > uploadPercent) {
				uploadPercent = percent;
				
				if(isFailedNotificationShown != 0)
				{
					clearFailedNotification();
				}

				isUploadingNotificationShown = true;
				
				Intent i = InvokeUtil.getPendingIntentForFulltour(this, id, tourId, 10, "service");
				i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				PendingIntent pt = PendingIntent.getActivity(this, UploadServiceId, i, PendingIntent.FLAG_UPDATE_CURRENT);
				this.notification.setSmallIcon(R.drawable.icon_small_zls);
				this.notification.setColor(getResources().getColor(R.color.blue_icon));
                this.notification.setOngoing(true);
                this.notification.setContentIntent(pt)
                                        //设置通知标题
                                        .setContentTitle(percent >= 99 ? "即将完成..." : getString(R.string.notification_title_upload_record))
                                         //设置通知内容
                                        .setContentText(getString(R.string.notification_text_upload_record,
                                        		currentTaskIndex,
                                        		(currentTaskIndex - 1 +SvnSubmitController.getInstance().getAddRecordOpCnt())))
                            			.setProgress(100, percent, false); 
                
				TornerexNotificationManager.getInstance(this).show(UploadServiceId, this.notification);
			}
		}
	}
	
	/**
	 * The completion notification appears only when no ops remain. Clearing the extra
	 * notifications is delayed by one second through message 3, and a logged-out user also loses
	 * the progress notification.
	 */
	private void showNotificationForFinishOneTask(int num, long tourId, long recordId)
	{
		if(!SvnSubmitController.getInstance().hasLeftOp())
		{
			Intent intent = InvokeUtil.getPendingIntentForFulltour(this, recordId, tourId, 1, "service");
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP); 
			
			PendingIntent pt = PendingIntent.getActivity(this,
					UploadServiceId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			TornerexNotification notification = new TornerexNotification(this)
													   .setAutoCancel(true)
													   .setSmallIcon(R.drawable.icon_small_zls)
													   .setColor(getResources().getColor(R.color.blue_icon))
													   .setContentTitle(getString(R.string.notification_title_complete_upload_record, num))
													   .setContentText(getString(R.string.notification_text_complete_upload_record))
													   .setContentIntent(pt);
			
			TornerexNotificationManager.getInstance(this).show(UploadServiceId, notification);
		}
		handler.sendEmptyMessageDelayed(3, SECOND);
		clearFailedNotification();
		if(!AccountConfig.isLogin()) {
			clearUploadProgressNotification();
		}
	}
	private static boolean isUploadingNotificationShown = false;
	
	private static int failedCnt = 0;
	/**
	 * Shown only while the main activity is alive and the user is logged in. It reuses the
	 * progress notification id, so it replaces that notification. failedCnt keeps it to the first
	 * failure since the last reset, though every call still clears the progress notification.
	 */
	private void showNotificationForUploadFailed(long tourId, long localRecordId)
	{
		if(!MainActivity.isAlive() || !AccountConfig.isLogin()) {
			return;
		}
		isFailedNotificationShown = 1;
		clearUploadProgressNotification();

		failedCnt++;
		if(failedCnt <= 1) {
			TornerexNotification notification = new TornerexNotification(this);
			notification.setSmallIcon(R.drawable.icon_small_zls);
			notification.setColor(getResources().getColor(R.color.blue_icon));
			notification.setAutoCancel(true);
			Intent intent = InvokeUtil.getPendingIntentForFulltour(this, localRecordId, tourId, 10, "service");
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			notification.setContentTitle(getString(R.string.notification_title_upload_fail_record));
			notification.setContentText(getString(R.string.notification_text_upload_fail_record, SvnSubmitController.getInstance().getAddRecordOpCnt()));

			PendingIntent pt = PendingIntent.getActivity(this,
					UploadServiceId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			
			notification.setContentIntent(pt);
			TornerexNotificationManager.getInstance(this).show(UploadServiceId, notification);
		}
	}
	
	/**
	 * Same conditions as the failure notification, but tapping it opens the settings screen.
	 */
	private void showNotificationForUploadFailedByWifiSetting(long tourId, long recordId)
	{
		if(!MainActivity.isAlive() || !AccountConfig.isLogin()) {
			return;
		}
		isFailedNotificationShown = 2;
		clearUploadProgressNotification();
		
		TornerexNotificationManager mNotifyManager = TornerexNotificationManager.getInstance(this);
		TornerexNotification notification = new TornerexNotification(this);
		notification.setSmallIcon(R.drawable.icon_small_zls);
		notification.setColor(getResources().getColor(R.color.blue_icon));
		notification.setAutoCancel(true);
		Intent intent = new Intent(this, SettingActivity.class);
		intent.putExtra("from", "service");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);	
        notification.setContentTitle(getString(R.string.notification_title_protect_upload));
        notification.setContentText(getString(R.string.notification_text_protect_upload));
		PendingIntent pt = PendingIntent.getActivity(this,
				UploadServiceId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setContentIntent(pt);
		mNotifyManager.show(UploadServiceId, notification);
	}

	/**
	 * High-water percent already drawn in the progress notification; -1 means nothing drawn yet.
	 */
	int uploadPercent = -1;
	private static int isFailedNotificationShown = 0;
	
	/**
	 * A new record id always forwards its value, including negative ones such as -8. For the same
	 * record, only a rise of at least 1 over the last stored value is forwarded, but any change is
	 * stored. For example, 40, then 39 (not sent), then 40 (sent).
	 */
	private void notifyUploadPercent(long tourId, long id, int percent )
	{
		if(SubmitService.oldUploadRecordId == id) {
			if(oldUploadPercent != percent) {
				
				if(oldUploadPercent + 1 <= percent) {
					this.sendUploadPercentBroadcast(id, percent);
					showNotificationForUploading(tourId, id, percent);
				}
				oldUploadPercent = percent;
			}
		}
		else {
			this.sendUploadPercentBroadcast(id, percent);
			showNotificationForUploading(tourId, id, percent);
			oldUploadRecordId = id;
			oldUploadPercent = percent;
		}
	}
	
	private static long oldUploadRecordId;
	private static int oldUploadPercent;
	/**
	 * Tours without a server id (0) get no start broadcast.
	 */
	private void notifyStartUploadRecordForTourState(Record op) {
		if(op == null || op.tourid == 0) {
			return;
		}
		
		Intent  intent;
		intent = new Intent();  
        intent.setAction("com.dallarel.action.upload.start");    
        intent.putExtra("id", op.tourid);
        sendBroadcast(intent);
	}
	
	/**
	 * The localRecordId extra carries the server picid here, not the local id.
	 */
	private void  sendFinishOneTaskBroadcast(long tourId, long picid)
	{
		Intent  intent;
		intent = new Intent();  
        intent.setAction("com.dallarel.action.upload.finishone");   
        intent.putExtra("tourId", tourId);
        intent.putExtra("localRecordId", picid);
        sendBroadcast(intent);
	}
	
	private void sendUploadPercentBroadcast(long id, int percent)
	{
		Intent  intent;
        intent = new Intent();  
        intent.setAction("com.dallarel.action.upload.progress");   
        intent.putExtra("localRecordId", id);
        intent.putExtra("percent", percent);
        sendBroadcast(intent);
	}
	
	private void sendUploadQueueLengthBroadcast(int queueSize)
	{
		Intent  intent;
        intent = new Intent();  
        intent.setAction("com.dallarel.action.upload.size");
        intent.putExtra("size", queueSize);
        sendBroadcast(intent); 
	}
	
	private void sendUploadFailed(long tourId, long localRecordId)
	{
		Intent  intent;
		intent = new Intent();  
		intent.setAction("com.dallarel.action.upload.failed");
		intent.putExtra("tourId", tourId);
		intent.putExtra("localRecordId", localRecordId);
		sendBroadcast(intent);
	}

	/**
	 * Resets both failure flags and clears the UploadServiceFailed notification.
	 */
	private void clearFailedNotification() {
		isFailedNotificationShown = 0;
		failedCnt = 0;
		TornerexNotificationManager.getInstance(this).clearNotify(UploadServiceFailed);
	}

	/**
	 * Static and based on the application context, so interruptUpload can call it without a
	 * service instance.
	 */
	public static void clearUploadProgressNotification()
	{
		isUploadingNotificationShown = false;
		TornerexNotificationManager.getInstance(DallarelApplication.getInstance()).clearNotify(UploadServiceId);
	}
	
	/**
	 * Also forgets the last drawn progress, so the number receiver cannot redraw it.
	 */
	protected void clearNotifactionOnStatusBar()
	{
		rPercent = -1;
		rId = -1;
		TornerexNotificationManager.getInstance(this).clearNotify(UploadServiceId);
	}
	
	/**
	 * finishTaskNumber counts finished uploads for the completion title, and currentTaskIndex is
	 * the position shown in the progress text; both reset in onCreate.
	 */
	private static int finishTaskNumber = 0;
	private static int currentTaskIndex = 1;
	
	public static void failedCntReset()
	{
		failedCnt = 0;
	}
	
	/**
	 * Broadcasts the change in task count. The receiver in this service responds by redrawing
	 * progress and clearing failure notifications.
	 */
	public static void taskNumberIncrease(int n)
	{
		Intent intent;
		intent = new Intent();
		intent.setAction("com.dallarel.action.upload.number");
		intent.putExtra("add", n);
		DallarelApplication.getInstance().sendBroadcast(intent);
	}
	
	public static void taskNumberDecrease(int n)
	{
		Intent intent;
		intent = new Intent();
		intent.setAction("com.dallarel.action.upload.number");
		intent.putExtra("add", -n);
		DallarelApplication.getInstance().sendBroadcast(intent);
	}
	
	public static void taskNumberReset()
	{
		finishTaskNumber = 0;
		currentTaskIndex = 1;
	}
	
	private static void updateNumberWhenFinishOneTask()
	{
		finishTaskNumber++;
		currentTaskIndex++;
	}
	
	private static final int NOTIFICATION_NONE = 0;
	private static final int NOTIFICATION_FAILED = 1;
	private static final int NOTIFICATION_FAILEDWIFI = 2;

	private BroadcastReceiver numberReceiver;
	/**
	 * On each number broadcast, the receiver redraws a visible progress notification with its last
	 * values and clears a failure notification of either kind.
	 */
	private void registerNumberReceiver()
	{
		IntentFilter theFilter = new IntentFilter();
		theFilter.addAction("com.dallarel.action.upload.number");
		numberReceiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent) {
				if(rId != -1 && rPercent != -1 && isUploadingNotificationShown) {
					SubmitService.this.showNotificationForUploading(SubmitService.getUploadingTourId(), rId, rPercent);
				}
				
				if(isFailedNotificationShown == NOTIFICATION_FAILED) {
					SubmitService.this.clearFailedNotification();
				}
				else if(isFailedNotificationShown == NOTIFICATION_FAILEDWIFI) {
					SubmitService.this.clearFailedNotification();
				}
			}
		};
		registerReceiver(numberReceiver, theFilter);
	}
	
	
	private void unRegisterNumberReceiver()
	{
		if(numberReceiver != null) {
			unregisterReceiver(numberReceiver);
			numberReceiver = null;
		}
	}

	/**
	 * Socket transfer size plus 10, used as the denominator for progress.
	 */
	long totalSize = 1;
	
	/**
	 * -1 when cleared after a failure or a blocked network; 0 before the first upload.
	 */
	private static long uploadRecordId = 0;
	private static long uploadTourId = 0;
	
	private static void setUploadingRecordId(Record op)
	{
		if(op == null) {
			uploadRecordId = -1;
		}
		else {
			uploadRecordId = op.localRecordId;
		}
	}
	
	/**
	 * Also tells MyTourState which tour is uploading, or -1 when none.
	 */
	private static void setUploadingTourId(Record op)
	{
		if(op == null) {
			uploadTourId = -1;
		}
		else {
			uploadTourId = op.tourid;
		}
		MyTourState.getInstance().setCurrentTour(uploadTourId);
	}
	
	public static long getUploadingRecordId()
	{
		return uploadRecordId;
	}
	
	public static long getUploadingTourId()
	{
		return uploadTourId;
	}
	
	private static Dbg.SCOPE scope = Dbg.SCOPE.SUBMITSERVICE;
	/**
	 * Every trace goes to the local debug log, tagged with this class and the method name.
	 */
	private static void logTrace(String FUNCTION, String param)
	{
		Dbg.logLocal(SubmitService.class, FUNCTION, param);
	}

	public static final int Upload_OK = 0;
	public static final int Upload_FAILED = 1;
	public static final int Upload_WAITING = 2;
	public static final int Upload_CLEAR = 3;
	
	protected static final int HACK_BEGIN_PERCENT = 80;
}
