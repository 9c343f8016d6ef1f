package com.dallarel.storage.datacache;

import com.dallarel.app.DallarelApplication;
import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.proxy.MyToursProxy;
import com.dallarel.app.proxy.TeamProxy;
import com.dallarel.app.proxy.TourProxy;
import com.dallarel.app.service.SvnApi;
import com.dallarel.app.service.SubmitService;
import com.dallarel.app.module.fulltour.impl.CloneUtil;
import com.dallarel.config.AppConfig;
import com.dallarel.data.ClickReferData;
import com.dallarel.data.LocalReply;
import com.dallarel.data.feed.Record;
import com.dallarel.data.feed.Tour;
import com.dallarel.data.svn.BaseRecord;
import com.dallarel.data.svn.BaseTour;
import com.dallarel.data.svn.TourHead;
import com.dallarel.util.ToastUtil;
import com.dallarel.util.debug.Dbg;
import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.dallarel.storage.preference.SharedPreferenceUtil;
import com.tornerex.lib.util.net.NetUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Gets tour/tourhead/record from database.
 * 
 * there are two table: TourOp and ShadowTour.
 * the table TourOp is for operation. the table ShadowTour is synced from server successful. 
 */
public class SvnUIController
{
    private static final String TAG = "SvnUIController";
    
    /**
     * Created lazily on the first getInstance call. Every caller then shares this one instance and
     * its cached tour list.
     */
    private static SvnUIController instance;

    private static String KEY_LAST_SELECTED_TOURID = "svnLastTID";
    private static String KEY_LAST_SELECTED_LOCALTOURID = "svnLastTLID";
    /**
     * localMTime of a queued op nobody has taken (DBOperator writes 1 when one is taken).
     */
    private static final int OP_UNLOCKED = 0;
    
    private long lastSyncTourHeadFromDBTime = 0;
    /**
     * Starts true and nothing in this class clears it, so every lookup through
     * tryToSyncTourHeadIfNeeded rebuilds the tour list from the database.
     */
    private boolean syncTourHead = true;
    private List<Tour> tours;
    private List<Tour> toursForAddRec;

    public static SvnUIController getInstance() {
        if (instance == null) {
            instance = new SvnUIController();
        }
        
        return instance;
    }
    
    private SvnUIController() {
        tours = new ArrayList<Tour>();
    }
    
    /**
     * get the tour cover pics.
     */
    public List<String> getTourCoverPicsByTourId( final long tourId ) {
        log("getTourCoverPicsByTourId", "tid="+tourId);
        return DBOperator.getInstance().getShadowTourCoverPics(tourId);
    }
    
    /**
     * get tour and all of it's records.
     */
    public Tour getFullTourByTourId( final long tourId ) {
        log("getFullTourByTourId", "tid="+tourId);
        return getFullTourByTourId(tourId, 0);
    }
    
    /**
     * get tour and all of it's records.
     */
    public Tour getFullTourByTourId( final long tourId, final long maxRid) {
        log("getFullTourByTourId", "tid="+tourId+",rid="+maxRid);
        Tour res = null;
        tryToSyncTourHeadIfNeeded();
        // The finder returns a Gson deep copy, so filling in records below never changes the
        // cached entry in tours.
        res = findTourByShadowTourIdInArray(tours, tourId);
        if( res != null )
            res.records = syncRecordFromDatabaseByShadowTourId(tourId);
        return res;
    }
    
    /**
     * get a local tour and all of it's records.
     */
    public Tour getFullTourByLocalTourId(final long localTourId) {
        log("getFullTourByLocalTourId", "lid="+localTourId);
        Tour res = null;
        tryToSyncTourHeadIfNeeded();
        res = findTourByLocalTourIdInArray(tours, localTourId);
        if( res != null )
            res.records = syncRecordFromDatabaseByLocalTourId(localTourId);
        return res;
    }
    
    /**
     * get the saved local record that has not been uploaded.
     */
    public Record getSavedLocalRecord() {
        Record res = null;
        // A null reply means nothing is saved. Otherwise the stored object for this type is cast
        // to Record.
        LocalReply lr = DBOperator.getInstance().getRecordOpByType(31);
        if( lr == null ) {
            log("getSavedLocalRecord", "[no]");
        }
        else {
            log("getSavedLocalRecord", "[yes]");
            res = (Record) lr.getObj();
        }
        return res;
    }
    
    /**
     * Remembers the tour a record was last added to, by its server id and its local id.
     */
    public void saveLastSelectedTour(Tour tour) {
        log("saveLastSelectedTour", tour.logInfo());
        SharedPreferenceUtil.saveKeyLongValue(DallarelApplication.getInstance(), KEY_LAST_SELECTED_TOURID, tour.id);
        SharedPreferenceUtil.saveKeyLongValue(DallarelApplication.getInstance(), KEY_LAST_SELECTED_LOCALTOURID, tour.localTourId);
    }
    
    /**
     * Keeps one unsent record as the saved record (state 31, read back by getSavedLocalRecord).
     * null drops the saved record.
     */
    public void saveLocalRecord(BaseRecord record) {
        if (record == null) {
            log("saveLocalRecord", "[clear]");
            DBOperator.getInstance().clearSavedRecordOp();
        } else {
            log("saveLocalRecord", record.logInfo());
            record.localState = 31;
            DBOperator.getInstance().addSaveRecordOp(record);
        }
    }
    
    /**
     * The record ops below take BaseRecord, whose local fields (localRecordId, localState,
     * localMTime, localTourId) are the ones its getContentValuesLocal writes.
     */

    /**
     * Queues a new record as a local add op (state 1) for SubmitService, then starts the upload
     * when the network allows it.
     */
    public void addRecord(BaseRecord recordOp) {
        recordOp.localRecordId = DBOperator.getInstance().createALocalRecordId();
        recordOp.localState = 1;
        recordOp.localMTime = OP_UNLOCKED;
        log("addRecord", recordOp.logInfo());
        LockController.getInstance().lock();
        try {
            DBOperator.getInstance().addRecordOp(recordOp);
        } finally {
            LockController.getInstance().unlock();
        }
        startUploadServiceIfNeeded();
    }
    
    /**
     * A record that still waits in the queue (add or edit) is replaced and keeps its kind; a
     * record already on the server gets a new edit op (state 2).
     */
    public void editRecord(BaseRecord record) {
        log("editRecord", record.logInfo());
        LockController.getInstance().lock();
        try {
            Record op = getQueuedRecordOp(record);
            if (op != null) {
                record.localState = op.localState;
                record.localMTime = op.localMTime;
                DBOperator.getInstance().deleteRecordOp(op);
            } else {
                record.localRecordId = DBOperator.getInstance().createALocalRecordId();
                record.localState = 2;
                record.localMTime = OP_UNLOCKED;
            }
            DBOperator.getInstance().addRecordOp(record);
        } finally {
            LockController.getInstance().unlock();
        }
        startUploadServiceIfNeeded();
    }
    
    /**
     * A queued add that never reached the server is just dropped. Otherwise any queued edit is
     * dropped and a delete op (state 4) is queued.
     */
    public void deleteRecord(BaseRecord record) {
        log("deleteRecord", record.logInfo());
        LockController.getInstance().lock();
        try {
            Record op = getQueuedRecordOp(record);
            if (op != null) {
                DBOperator.getInstance().deleteRecordOp(op);
            }
            if (op == null || op.localState != 1) {
                record.localRecordId = DBOperator.getInstance().createALocalRecordId();
                record.localState = 4;
                record.localMTime = OP_UNLOCKED;
                DBOperator.getInstance().addRecordOp(record);
            }
        } finally {
            LockController.getInstance().unlock();
        }
        startUploadServiceIfNeeded();
    }
    
    /**
     * Takes a record for editing. A queued op that SubmitService is uploading answers LOCKED;
     * otherwise the op is locked for the editor (until unlockRecord) and the answer is OK with the
     * record. A record with no queued op is answered OK at once.
     */
    public LocalReply getRecordForOperation(BaseRecord candidate) {
        LocalReply reply = new LocalReply();
        LockController.getInstance().lock();
        try {
            Record op = getQueuedRecordOp(candidate);
            if (op != null && op.localMTime != OP_UNLOCKED) {
                reply.setAns(LocalReply.LOCKED);
            } else {
                if (op != null) {
                    DBOperator.getInstance().lockRecordOp(op.localRecordId);
                }
                reply.setAns(LocalReply.OK);
                reply.setObj(candidate);
            }
        } finally {
            LockController.getInstance().unlock();
        }
        log("getRecordForOperation", candidate.logInfo() + "[" + reply.logInfo() + "]");
        return reply;
    }
    
    /**
     * Releases the op taken by getRecordForOperation. A null record (none was taken) does nothing.
     */
    public void unlockRecord(BaseRecord record) {
        if (record == null) {
            return;
        }
        log("unlockRecord", record.logInfo());
        LockController.getInstance().lock();
        try {
            DBOperator.getInstance().unlockRecordOp(record.localRecordId);
        } finally {
            LockController.getInstance().unlock();
        }
    }
    
    /**
     * The queued op of this record, or null when it has none.
     */
    private Record getQueuedRecordOp(BaseRecord record) {
        return record.localRecordId > 0 ? DBOperator.getInstance().getRecordOp(record.localRecordId) : null;
    }
    
    /**
     * Starts SubmitService when ops are queued and the network is allowed for upload.
     */
    public void startUploadServiceIfNeeded() {
        boolean start = isNetworkAllowedForUpload() && SvnSubmitController.getInstance().hasLeftOp();
        log("startUploadServiceIfNeeded", "[" + start + "]");
        if (start) {
            SubmitService.startSubmit();
        }
    }
    
    /**
     * A local tour that has reached the server lives on as a shadow tour under its server id. This
     * points the queued record ops at that id and returns the shadow tour head, or null when the
     * local tour has no server id yet.
     */
    public Tour changeLocalTourToShadowTour(Tour localTour) {
        log("changeLocalTourToShadowTour", localTour.logInfo());
        long tourId = getTourIdByLocalTourId(localTour.localTourId);
        if (tourId <= 0) {
            return null;
        }
        tryToChangeLocalTourIdToShadow(localTour.localTourId);
        tryToSyncTourHeadIfNeeded();
        return findTourByShadowTourIdInArray(tours, tourId);
    }
    
    /**
     * Fetches the full tour through SubmitService, which stores it as the shadow tour and then
     * hands the reply to model.
     */
    public void refreshTour(Tour tourHead, AbstractModel model, ClickReferData referData) {
        log("refreshTour", tourHead.logInfo());
        TourProxy p = new TourProxy(ReqCommand.REQ_GET_TOUR_DETAIL, AbstractProxy.REQUEST_METHOD.APACHE_GET, model, referData);
        p.getTour(tourHead.id, 4);
        SubmitSrvReq req = new SubmitSrvReq();
        req.type = SubmitSrvReq.TYPE_FULLTOUR;
        req.proxy = p;
        req.model = model;
        req.what = tourHead.id;
        SubmitSrvInjectTask.getInstance().setRequest(req);
    }
    
    /**
     * Fetches all tour heads of userId page by page through SubmitService, which merges them into
     * the shadow tours and then hands the reply (cmd 3008) to model.
     */
    public void refreshMyTours(long userId, AbstractModel model) {
        log("refreshMyTours", "userId: " + userId);
        MyToursProxy p = new MyToursProxy(ReqCommand.REQ_GET_MY_TOURS, AbstractProxy.REQUEST_METHOD.APACHE_GET, model);
        p.prepare(userId, SvnApi.NUM_TOUR_MAX);
        SubmitSrvReq req = new SubmitSrvReq();
        req.type = SubmitSrvReq.TYPE_MYTOURS;
        req.proxy = p;
        req.model = model;
        req.userId = userId;
        SubmitSrvInjectTask.getInstance().setRequest(req);
    }
    
    /**
     * Leaves the team tour through SubmitService, which deletes its shadow tour when the server
     * agrees and then hands the reply (cmd 3007) to model.
     */
    public void quitTour(BaseTour tour, AbstractModel model) {
        log("quitTour", tour.tourHead.logInfo());
        TeamProxy p = new TeamProxy(ReqCommand.REQ_LEAVE_TEAM, AbstractProxy.REQUEST_METHOD.APACHE_POST, model);
        p.leaveTeam(tour.tourHead.id);
        SubmitSrvReq req = new SubmitSrvReq();
        req.type = SubmitSrvReq.TYPE_QUIT_TEAM;
        req.proxy = p;
        req.model = model;
        req.what = tour.tourHead.id;
        SubmitSrvInjectTask.getInstance().setRequest(req);
    }
    
    /**
     * The user's tour heads as the list shows them (shadow tours merged with the queued tour ops,
     * sorted), each wrapped in a BaseTour without records.
     */
    public List<BaseTour> getMyTours() {
        log("getMyTours", "");
        tryToSyncTourHeadIfNeeded();
        List<Tour> heads = tours;
        List<BaseTour> res = new ArrayList<BaseTour>();
        for (Tour t : heads) {
            res.add(toBaseTour(t));
        }
        return res;
    }
    
    /**
     * Takes a tour for editing, like getRecordForOperation: a queued op that SubmitService is
     * uploading answers LOCKED; otherwise the op is locked for the editor (until unlockTour) and
     * the answer is OK with the tour. A tour with no queued op is answered OK at once.
     */
    public LocalReply getTourForOperation(BaseTour candidate) {
        LocalReply reply = new LocalReply();
        LockController.getInstance().lock();
        try {
            Tour op = getQueuedTourOp(candidate);
            if (op != null && op.localMTime != OP_UNLOCKED) {
                reply.setAns(LocalReply.LOCKED);
            } else {
                if (op != null) {
                    DBOperator.getInstance().lockTourOp(op.localTourId);
                }
                reply.setAns(LocalReply.OK);
                reply.setObj(candidate);
            }
        } finally {
            LockController.getInstance().unlock();
        }
        log("getTourForOperation", candidate.logInfo() + "[" + reply.logInfo() + "]");
        return reply;
    }
    
    /**
     * Releases the op taken by getTourForOperation. A null tour or one with no queued op does
     * nothing.
     */
    public void unlockTour(BaseTour tour) {
        if (tour == null) {
            return;
        }
        log("unlockTour", tour.logInfo());
        LockController.getInstance().lock();
        try {
            Tour op = getQueuedTourOp(tour);
            if (op != null) {
                DBOperator.getInstance().unlockTourOp(op);
            }
        } finally {
            LockController.getInstance().unlock();
        }
    }
    
    /**
     * A tour that still waits in the queue (add or edit) is replaced and keeps its kind and lock;
     * a tour already on the server gets a new edit op (state 2). Returns what addTourOp returns.
     */
    public int editTour(BaseTour tour) {
        log("editTour", tour.logInfo());
        TourHead head = tour.tourHead;
        int res;
        LockController.getInstance().lock();
        try {
            Tour op = getQueuedTourOp(tour);
            if (op != null) {
                head.localState = op.localState;
                head.localMTime = op.localMTime;
                DBOperator.getInstance().deleteTourOp(op.localTourId);
            } else {
                head.localTourId = DBOperator.getInstance().createALocalTourId();
                head.localState = 2;
                head.localMTime = OP_UNLOCKED;
            }
            res = DBOperator.getInstance().addTourOp(head);
        } finally {
            LockController.getInstance().unlock();
        }
        startUploadServiceIfNeeded();
        return res;
    }
    
    public static void toastTourLocked() {
        ToastUtil.toastMsg("游记正在上传，请稍后再试");
    }
    
    public static void toastGlobalLockBlocked() {
        ToastUtil.toastMsg("正在同步数据，请稍后再试");
    }
    
    public static void toastTourError() {
        ToastUtil.toastMsg("游记操作失败");
    }
    
    /**
     * The queued op of this tour, or null when it has none.
     */
    private Tour getQueuedTourOp(BaseTour tour) {
        return tour.tourHead.localTourId > 0 ? DBOperator.getInstance().getTourOp(tour.tourHead.localTourId) : null;
    }
    
    /**
     * Copies a tour head into the TourHead of a new BaseTour; TourHead keeps its own local fields,
     * so those are set on it directly.
     */
    private static BaseTour toBaseTour(Tour t) {
        BaseTour bt = new BaseTour();
        TourHead h = bt.tourHead;
        h.id = t.id;
        h.localTourId = t.localTourId;
        h.mtime = t.mtime;
        h.localMTime = t.localMTime;
        h.localState = t.localState;
        h.recmtime = t.recmtime;
        h.helperRecmtime = t.helperRecmtime;
        h.title = t.title;
        h.tags = t.tags;
        h.coverpic = t.coverpic;
        h.cntcmt = t.cntcmt;
        h.cntFav = t.cntFav;
        h.likeCnt = t.likeCnt;
        h.isLiked = t.isLiked;
        h.startdate = t.startdate;
        h.days = t.days;
        h.subtype = t.subtype;
        h.timestamp = t.timestamp;
        h.isPrivate = t.isPrivate;
        h.isTeam = t.isTeam;
        h.UUID = t.UUID;
        h.syncFlag = t.syncFlag;
        h.dispCities = t.dispCities;
        h.foreword = t.foreword;
        h.setMembers(t.members);
        h.setOwner(t.owner);
        h.myRole = t.myRole;
        h.cntMember = t.cntMember;
        h.viewCnt = t.viewCnt;
        h.picdomain = t.picdomain;
        h.priority = t.priority;
        h.cntP = t.cntP;
        h.pcolor = t.pcolor;
        h.localStateHelper = t.localStateHelper;
        h.setProducts(t.products);
        return bt;
    }
    
    boolean isNetworkAllowedForUpload() {
        // When Wi-Fi-only upload is off, any network is allowed. When it is on, only a connected
        // Wi-Fi network is allowed.
        if (!AppConfig.isWifiUpload()) {
            return true;
        } else {
            return NetUtil.isWifiConnected(DallarelApplication.getInstance());
        }
    }
    
    /**
     * Rebuilds the tour head list by merging the shadow tours with the pending tour operations.
     */
    private synchronized void syncTourHeadFromDatabase() {
        // The order matters: shadow tours form the base, and pending operations are applied on top
        // in list order. State 1 appends, 2 replaces in place, and 4 removes. Other states are
        // ignored. A state 2 or 4 operation with no matching base tour is dropped silently.
        log("syncTourHeadFromDatabase", "");
        List<Tour> tmpTours = new ArrayList<Tour>();
        List<Tour> opTours = DBOperator.getInstance().getAllTourOp();
        List<Tour> shadowTours = DBOperator.getInstance().getAllShadowTours();
        
        if( shadowTours != null && shadowTours.size() > 0 ) {
            for( Tour t : shadowTours ) {
                tmpTours.add(t);
            }
        }
        
        if( opTours != null && opTours.size() > 0 ) {
            int where;int tourOp;
            for( Tour op : opTours ) {
                tourOp = op.getTourState();
                switch( tourOp ) {
                case 1:
                    tmpTours.add(op);
                    break;
                // Replacing at the same index keeps the tour's position until the sort below.
                case 2:
                    where = findTourInArray( tmpTours, op );
                    if( where >= 0 ) {
                        tmpTours.remove(where);
                        tmpTours.add(where, op);
                    }
                    break;
                case 4:
                    where = findTourInArray( tmpTours, op );
                    if( where >= 0 ) {
                        tmpTours.remove(where);
                    }
                    break;
                default:
                    break;
                }
            }
        }
        
        // Sorts by priority descending, then by timestamp descending.
        Collections.sort(tmpTours, new BaseTourComparable());
        
        // A fresh list is assigned rather than mutating tours, so a reader holding the old
        // reference never sees a half-built list.
        tours = new ArrayList<Tour>(tmpTours);
    }
    
    /**
     * synchronize record from database by shadowTourId.
     * this is exactly same as tour's sync sequence<br/>
     * (shadow)list -> (op)list -> sort -> array
     */
    public Record[] syncRecordFromDatabaseByShadowTourId( long shadowTourId ) {
        log( "syncRecordFromDatabaseByShadowTourId", "tid="+shadowTourId);
        List<Record> localRecords = DBOperator.getInstance().getLocalRecordsByShadowTourId(shadowTourId);
        List<Record> shadowRecords = DBOperator.getInstance().getShadowRecords(shadowTourId) ;
        List<Record> mergeRecords = new ArrayList<Record>();

        // Neither list is null-checked, so DBOperator must return empty lists, not null.
        for ( Record r : shadowRecords ) {
            mergeRecords.add(r);
        }
        
        int where;
        int recordOp;
        if( localRecords.size()>0 ) {
            for( Record op : localRecords ) {
                recordOp = op.getRecordState();
                switch( recordOp ) {
                case 1:
                    mergeRecords.add(op);
                    break;
                case 2:
                    where = findRecordInArray( mergeRecords, op );
                    if( where >= 0 ) {
                        mergeRecords.remove(where);
                        mergeRecords.add(where, op);
                    }
                    break;
                case 4:
                    where = findRecordInArray( mergeRecords, op );
                    if( where >= 0 ) {
                        mergeRecords.remove(where);
                    }
                    break;
                default:
                    break;
                }
            }
        }

        
        // Sorts oldest first by the first 19 timestamp characters, with ties broken by picid and
        // then localRecordId.
        Collections.sort(mergeRecords, new BaseRecordComparable());
        
        return mergeRecords.toArray(new Record[mergeRecords.size()]);
    }
    
    /**
     * Only the local operation records are used; deleted ones are skipped.
     */
    private Record[] syncRecordFromDatabaseByLocalTourId( long localTourId ) {
        log( "syncRecordFromDatabaseByLocalTourId", "ltid="+localTourId);
        List<Record> localRecords = DBOperator.getInstance().getLocalRecordsByLocalTourId(localTourId);
		List<Record> mergeRecords = new ArrayList<Record>();
		
		int recordOp;
        if( localRecords.size()>0 ) {
            for( Record op : localRecords ) {
                recordOp = op.getRecordState();
                // Only state 4 (deleted) is dropped. Every other state is kept, including states
                // the shadow merge would ignore.
                if( recordOp != 4 ) {
                    mergeRecords.add(op);
                }
            }
        }
        
        Collections.sort(mergeRecords, new BaseRecordComparable());
        return mergeRecords.toArray(new Record[mergeRecords.size()]);
    }
    
    private void tryToSyncTourHeadIfNeeded()
    {
        log( "tryToSyncTourHeadIfNeeded", "");
        if( syncTourHead ) {
            syncTourHeadFromDatabase();
        }
    }
    
    /**
     * query the shadow tour id mapped to the local tour id.
     */
    public long getTourIdByLocalTourId(long localTourId) {
        log( "getTourIdByLocalTourId", "ltid="+localTourId );
        // The local tour id is looked up as a string UUID.
        return DBOperator.getInstance().getShaodwTourIdByTourUUID(String.valueOf(localTourId));
    }
    
    
    public void tryToChangeLocalTourIdToShadow( long localTourId ) {
        log( "tryToChangeLocalTourIdToShadow", "ltid="+localTourId+"" );
        DBOperator.getInstance().updateLocalTourIdToShadowTourId(localTourId);
    }
    
    /**
     * if return value less than zero, means cannot find
     */
    private static int findTourInArray(final List<Tour> tours, final Tour tour) 
    {
        if( tours != null && tour != null )
        {
            int i = 0;
            // Matching uses the server id when it is positive. Otherwise it uses localTourId, so a
            // tour not yet on the server only matches by its local id.
            long id = tour.id;
            if( id > 0 )
            {
                for( Tour t : tours )
                {
                    if( t.id == id )
                        return i;
                    ++i;
                }
            }
            else
            {
                long id1 = tour.localTourId;
                for( Tour t : tours )
                {
                    if( t.localTourId == id1)
                        return i;
                    ++i;
                }
            }
        }
        return -1;
    }
    
    private static Tour findTourByShadowTourIdInArray(final List<Tour> tours, final long tourId) {
    	Tour res = null;
    	if( tours != null ) {
    		// A non-positive tourId never matches and yields null.
    		if( tourId > 0 && tours.size() > 0 ) {
    			for( Tour t : tours ) {
    				if( t.id == tourId ){
    					res = CloneUtil.deepCopyByGson(t, Tour.class);
    					break;
    				}
    			}
    		}
    	}
    	return res;
    }
    
    private static Tour findTourByLocalTourIdInArray(final List<Tour> tours, final long localTourId) {
        Tour res = null;
        if( tours != null ) {
            if( localTourId > 0 ) {
                for( Tour t : tours ) {
                    if( t.localTourId == localTourId ){
                        res = CloneUtil.deepCopyByGson(t, Tour.class);
                        break;
                    }
                }
            }
        }
        return res;
    }
    
    private static int findRecordInArray( final List<Record> records, final Record record )
    {
        if( records != null && record != null )
        {
            int i = 0;
            // Matching uses picid when it is positive, otherwise localRecordId. This mirrors
            // findTourInArray.
            long id = record.picid;
            if( id > 0 )
            {
                for( Record r : records )
                {
                    if( r.picid == id )
                        return i;
                    ++i;
                }
            }
            else
            {
                long id1 = record.localRecordId;
                for( Record r : records )
                {
                    if( r.localRecordId == id1)
                        return i;
                    ++i;
                }
            }
        }
        return -1;
    }
    
    private void log( final String fun, final String msg )
    {
        Dbg.logLocal( getClass(), fun, msg );
    }
    
    /**
     * Orders tours by recmtime, newest first.
     */
    private class BaseTourLastEditComparable implements Comparator<Tour> {
        @Override
        public int compare(Tour t1, Tour t2){
            /*
             * NEWEST Tour 总是 在 最上边
             * newly tour means tour with no id. Zero value!
             */
            int i = -1;
            if (t1.recmtime == t2.recmtime)
            {
                if(t1.id == 0 && t2.id != 0) {
                    i = -1;
                }
                else if(t1.id != 0 && t2.id == 0) {
                    i = 1;
                }
                else {
                    // The difference is negated so that higher priority sorts first. For example,
                    // priorities 5 and 2 give -3, which puts t1 ahead.
                    int r = t1.priority - t2.priority;
                    if (r != 0) {
                        // this sorting value higher should be in the front.
                        i = -r;
                    } else {
                        // Timestamps are compared as strings, descending. They must be non-null
                        // and sort lexically in time order.
                        r = t1.timestamp.compareTo(t2.timestamp);
                        i = -r;
                        /*
                         * same as : descend
                         */
                    }
                }
            }
            else if (t1.recmtime <= t2.recmtime)
            {
                i = 1;
            }
            return i;
        }
    }
    
    private class BaseTourComparable implements Comparator<Tour> {
        @Override
        public int compare(Tour t1, Tour t2) {
            int i = -1;
            int r = t1.priority - t2.priority;
            if (r != 0) {
                // this sorting value higher should be in the front.
                i = -r;
            } else {
                r = t1.timestamp.compareTo(t2.timestamp);
                i =  -r;
                /*
                 * same as : descend
                 */
            }
            return i;
        }
        
    }
    
    private class BaseRecordComparable implements Comparator<Record> {

        @Override
        public int compare(Record t1, Record t2) {
            // Each timestamp must have at least 19 characters, or substring throws. Differences
            // after the 19th character are ignored and left to the id tie-breakers.
            int r = t1.timestamp.substring(0, 19)
                    .compareTo(t2.timestamp.substring(0, 19));
            if (r == 0) {
            	
            	/*
            	 * 对于没有ID，永远都在后面了。
            	 */
                if (t1.picid == 0 && t2.picid != 0) {
                    r = 1;
                } else if(t1.picid != 0 && t2.picid == 0) {
                    r = -1;
                } 
                else if (t1.picid < t2.picid) {
                    r = -1;
                } else if (t1.picid > t2.picid) {
                    r = 1;
                } else if (t1.localRecordId < t2.localRecordId) {
                    r = -1;
                } else if (t1.localRecordId > t2.localRecordId) {
                    r = 1;
                } else {
                    r = 0;
                }
                
            }
            return r;
        }
    }
}
