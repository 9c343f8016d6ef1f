/*
 * Wraps the server's tour and travel-record endpoints as blocking static calls, plus Gson helpers
 * for decoding their payloads. Each request method builds a proxy from a ReqCommand and an HTTP
 * method, loads parameters through the proxy's execute, prepare or similar call, then blocks on
 * syncSendData and hands back the ReqReply, which may be null. Most of them also log the reply
 * code through log. getMyTourHead is the only method that pages: it feeds each page through
 * convertTourHeadArrayToList and gathers the tours into the reply's extra. The Gson helpers
 * register adapters on GsonUtil before converting, while convertTourHeadArrayToList builds its own
 * GsonBuilder instead.
 */
package com.dallarel.app.service;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.proxy.AddRecordProxy;
import com.dallarel.app.proxy.AddTourProxy;
import com.dallarel.app.proxy.AddUserCoverProxy;
import com.dallarel.app.proxy.BatchRecordOperationProxy;
import com.dallarel.app.proxy.DeleteRecordProxy;
import com.dallarel.app.proxy.DeleteTourProxy;
import com.dallarel.app.proxy.EditRecordProxy;
import com.dallarel.app.proxy.EditTourPriorityProxy;
import com.dallarel.app.proxy.EditTourProxy;
import com.dallarel.app.proxy.MyToursProxy;
import com.dallarel.app.proxy.RecordPropertyProxy;
import com.dallarel.app.proxy.RecordProxy;
import com.dallarel.app.proxy.TeamProxy;
import com.dallarel.app.proxy.TourHeadProxy;
import com.dallarel.app.proxy.TourProxy;
import com.dallarel.app.proxy.TourRecmtimeProxy;
import com.dallarel.app.response.DateGsonAdapter;
import com.dallarel.config.AccountConfig;
import com.dallarel.data.feed.FeedData;
import com.dallarel.data.feed.FeedWantGoData;
import com.dallarel.data.feed.Record;
import com.dallarel.data.feed.Tour;
import com.dallarel.data.feed.WantGoDataItem;
import com.dallarel.data.message.MessageData;
import com.dallarel.data.svn.BatchRecordOperation;
import com.dallarel.data.svn.RecordMtime;
import com.dallarel.data.wantgo.CommentWantGoData;
import com.dallarel.data.wantgo.WantgoData;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.dallarel.util.debug.Dbg;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.data.ReqReply;
import com.tornerex.lib.util.GsonUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 
 * 概述：行程相关的API
 *
 */
public class SvnApi{
    /**
     * This is the code the class itself puts on a reply it creates: in getMyTourHead when the
     * proxy returns null or no user id is available.
     */
    public static final int ERR_EXCEPTION = -10;//调用接口时的异常返回码
    
    /**
     * 判断返回的code是否表示异常
     */
    public static boolean isExceptionOccurred(int res) {
        // Any other non-zero code, including server errors, gives false here, so callers must
        // still test the code for success separately.
        return res == ERR_EXCEPTION;
    }
    
    
    /**
     * Tags each entry with this class; fun carries the calling method's name so API log lines can
     * be told apart.
     */
    private static void log(String fun, String msg) {
        Dbg.logLocal(SvnApi.class, fun, msg);
    }
    
    /**
     * 添加一个行程
     * @param tour 要添加的行程
     */
    public static ReqReply addTour(final Tour tour) {
        AddTourProxy p = new AddTourProxy(ReqCommand.REQ_ADD_TOUR, AbstractProxy.REQUEST_METHOD.APACHE_POST, null);
        // The arguments are positional for AddTourProxy.execute, so their order must match that
        // signature; the UUID, member id string and average expense come from Tour helpers rather
        // than raw fields.
        p.execute(tour.title, tour.tags, tour.isTeam, tour.isPrivate, tour.foreword, tour.getUUID(), tour.getMemberIdsAsString(),tour.getAvgExpense());
        ReqReply reply = p.syncSendData();
        // The log gets the reply code, or "null" when syncSendData returned nothing; the reply is
        // returned unchanged, so callers must handle null.
        log("addTour", tour.logInfo() + "[" + (reply == null ? "null" : reply.getCode()) + "]");
        return reply;
    }
    
    /**
     * 编辑行程
     * @param tour 要编辑的行程
     * @return
     */
    public static ReqReply editTour(final Tour tour) {
        EditTourProxy p = new EditTourProxy(ReqCommand.REQ_EDIT_TOUR, AbstractProxy.REQUEST_METHOD.APACHE_POST, null);
        // Unlike addTour, the edit sends the existing server id and the cover picture, and no
        // UUID.
        p.execute(tour.id, tour.title, tour.tags, tour.isPrivate, tour.isTeam, 
                tour.coverpic, tour.foreword, tour.getMemberIdsAsString(),tour.getAvgExpense());
        ReqReply reply = p.syncSendData();
        log("editTour", tour.logInfo() + "[" + (reply == null ? "null" : reply.getCode()) + "]");
        return reply;
    }
    
    /**
     * 设置行程优先级
     * @param tour 行程
     * @return
     */
    @Deprecated
    public static ReqReply setTourPriority(final Tour tour) {
        EditTourPriorityProxy p = new EditTourPriorityProxy(ReqCommand.REQ_EDIT_TOUR, AbstractProxy.REQUEST_METHOD.APACHE_POST, null);
        p.execute(tour.id, tour.priority);
        ReqReply reply = p.syncSendData();
        log("setTourPriority", tour.logInfo() + "[" + (reply == null ? "null" : reply.getCode()) + "]");
        return reply;
    }
    
    /**
     * Sends the same request as the deprecated overload but takes raw values and writes no log
     * line.
     */
    public static ReqReply setTourPriority(long tourId, int priority){
        EditTourPriorityProxy p = new EditTourPriorityProxy(ReqCommand.REQ_EDIT_TOUR, AbstractProxy.REQUEST_METHOD.APACHE_POST, null);
        p.execute(tourId, priority);
        return p.syncSendData();
    }
    
    /**
     * 删除行程
     * @param tour 行程
     * @return
     */
    public static ReqReply deleteTour(final Tour tour) {
        // Delegates to the id overload, so the log shows only the id, not tour.logInfo().
        return deleteTour(tour.id);
    }
    
    /**
     * 删除行程
     * @param tourId
     * @return
     */
    public static ReqReply deleteTour(long tourId){
        DeleteTourProxy p = new DeleteTourProxy(ReqCommand.REQ_DELETE_TOUR, AbstractProxy.REQUEST_METHOD.APACHE_POST, null);
        p.execute(tourId);
        ReqReply reply = p.syncSendData();
        log("deleteTour", "id: " + tourId + " reply: [" + (reply == null ? "null" : reply.getCode()) + "]");
        return reply;
    }
    
    /**
     * 退出群行
     * @param tour
     * @return
     */
    public static ReqReply quitTeamTour(final Tour tour) {
        // Leaving a group tour goes through TeamProxy.leaveTeam, which sets the parameters here in
        // place of execute.
        TeamProxy p = new TeamProxy(ReqCommand.REQ_LEAVE_TEAM, AbstractProxy.REQUEST_METHOD.APACHE_POST, null);
        p.leaveTeam(tour.id);
        ReqReply reply = p.syncSendData();
        log("quitTeamTour", tour.logInfo() + "[" + (reply == null ? "null" : reply.getCode()) + "]");
        return reply;
    }
    
    /**
     * Sends every operation for one tour in a single POST and writes no log line.
     */
    public static ReqReply batchRecordUpload(long tourId, BatchRecordOperation[] operations){
        BatchRecordOperationProxy p = new BatchRecordOperationProxy(ReqCommand.REQ_BATCH_RECORD_OPERATION,AbstractProxy.REQUEST_METHOD.APACHE_POST, null);
        p.execute(tourId, operations);
        return p.syncSendData();
    }
    
    /*--------------------------------------------------- 行程中的行记 API ----------------------------------------------------*/
    /**
     * 添加一条行记
     * @param record 行记
     */
    public static ReqReply addRecord(Record record) {
        AddRecordProxy p = new AddRecordProxy(ReqCommand.REQ_ADD_RECORD, AbstractProxy.REQUEST_METHOD.APACHE_POST, null);
        p.execute(record);
        ReqReply reply =  p.syncSendData();
        log("addRecord", record.logInfo() + "[" + (reply == null ? "null" : reply.getCode()) + "]");
        return reply;
    }

    
    
    
    /**
     * 编辑行记
     * @param record 行记
     * @return
     */
    public static ReqReply editRecord(final Record record){
        EditRecordProxy p = new EditRecordProxy(ReqCommand.REQ_EDIT_RECORD, AbstractProxy.REQUEST_METHOD.APACHE_POST, null);
        p.execute(record);
        ReqReply reply = p.syncSendData();
        log("editRecord", record.logInfo() + "[" + (reply == null ? "null" : reply.getCode()) + "]");
        return reply;
    }

    /**
     * 删除
     * @param picid
     * @return
     */
    public static ReqReply deleteRecord(final long picid){
        // Records are deleted by picid, which is why the Record overload below passes
        // record.picid.
        DeleteRecordProxy p = new DeleteRecordProxy(ReqCommand.REQ_DELETE_RECORD, AbstractProxy.REQUEST_METHOD.APACHE_POST, null);
        p.execute(picid);
        ReqReply reply = p.syncSendData();
        log("deleteRecord", "id: " + picid + " [" + (reply == null ? "null" : reply.getCode()) + "]");
        return reply;
    };

    /**
     * 删除
     * @param record
     * @return
     */
    public static ReqReply deleteRecord(final Record record) {
        return deleteRecord(record.picid);
    }
    
    /**
     * 获取一条行记
     * @param rid 行记ID
     */
    public static ReqReply getRecord(long rid){
        // Fetches use APACHE_GET, whereas every add, edit and delete call in this class uses
        // APACHE_POST.
        RecordProxy p = new RecordProxy(ReqCommand.REQ_GET_RECORD_DETAIL, AbstractProxy.REQUEST_METHOD.APACHE_GET, null);
        p.getRecord(rid);
        ReqReply r = p.syncSendData();
        log("getRecord", "rid=" + rid + "[" + (r == null ? "null" : r.getCode()) + "]");
        return r;
    }
    
    public static final int NUMBER_ALL = 10000;
    /**
     * Page size for getMyTourHead. It is a public non-final static, so changing it changes both
     * how many tours each request asks for and the offset step.
     */
    public static int NUM_TOUR_MAX = 50;//行程列表每次最多拉多少个
    
    /**
     * 获取所有的我的行程
     *  包括普通行程和群行,只拿行程HEAD信息
     */
    public static ReqReply getMyTourHead(){
        return getMyTourHead(null);
    }
    
    /**
     * Fetches every tour head of the logged-in user by paging: the first page via prepare, later
     * pages via prepareMore with an offset, until a page is empty or fails. The collected tours go
     * into the returned reply's extra; a null adapter parses with the default Tour mapping.
     */
    public static ReqReply getMyTourHead(JsonDeserializer<Tour> adapter){
        MyToursProxy p = new MyToursProxy(ReqCommand.REQ_GET_MY_TOURS, AbstractProxy.REQUEST_METHOD.APACHE_GET, null);
        long userId = AccountConfig.getUserIdForLong();
        ReqReply res;
        
        // With no positive user id nothing is sent, and the method returns an ERR_EXCEPTION reply
        // with no extra.
        if(userId > 0L) {
            //第一次先拿一页
            int startIndex = 0;
            boolean cond = true;
            p.prepare(userId, NUM_TOUR_MAX); 
            ReqReply r = p.syncSendData();
            // A null reply becomes an ERR_EXCEPTION reply, so the code checks below never
            // dereference null.
            if(r == null) { r = new ReqReply(); r.setCode(ERR_EXCEPTION); }
            // Offset of the next page: with NUM_TOUR_MAX at 50, later requests start at 50, 100,
            // 150 and so on.
            startIndex += NUM_TOUR_MAX;
            List<Tour> remoteTourHeads = new ArrayList<Tour>();
            // The loop runs only if the first page succeeded and held at least one tour; an empty
            // or failed first page ends the fetch at once.
            if(r.getCode() == 0) {
                // Gson's fromJson throws on malformed content and nothing in this method catches
                // it, so a bad page escapes as an exception rather than as a code.
                List<Tour> res0 = convertTourHeadArrayToList(r.getContent(), adapter);
                if(res0 != null && !res0.isEmpty()) {
                    for(Tour t : res0) {
                        remoteTourHeads.add(t);
                    }
                } else {
                    cond = false;
                }
            } else {
                cond = false;
            }
            
            //拉多余的页
            while(cond) {
                remoteTourHeads.size();
                // Example: with 120 tours, the pages at offsets 0, 50 and 100 return 50, 50 and 20
                // tours. The request at 150 returns an empty page, and the loop stops with 120
                // collected. A short page does not end the loop by itself; only an empty page or
                // an error does.
                p.prepareMore(userId, startIndex, NUM_TOUR_MAX); //从0开始,下一页起始为0+NUM_TOUR_MAX
                startIndex += NUM_TOUR_MAX;
                r = p.syncSendData();
                if(r == null) { r = new ReqReply(); r.setCode(ERR_EXCEPTION); }
                // Breaking here leaves r holding the failed reply, which makes the code after the
                // loop drop all the pages collected so far.
                if(r.getCode() != 0) {
                    break;
                }
                
                List<Tour> res0 = convertTourHeadArrayToList(r.getContent(), adapter);
                if(res0 != null && !res0.isEmpty()) {
                    for(Tour t : res0) {
                        remoteTourHeads.add(t);
                    }
                } else {
                    break;
                }
            } //end while
            
            // r is the last reply received. An empty successful page keeps code 0 and attaches the
            // full list, while any failure discards it. If the first page was empty with code 0,
            // extra is an empty list.
            if(r.getCode() == 0) {
                r.setExtra(remoteTourHeads);
            } else {
                r.setExtra(null);
            }
            
            res = r;
            log("getMyTourHead","[" + (res == null ? "null" : res.getCode()) + "]");
        }else {
            res = new ReqReply();
            res.setCode(ERR_EXCEPTION);
        }
        return res;
    }
    
    /**
     * 通过ID获取行程
     * @param tourId 行程ID
     */
    public static ReqReply getTourHeadById(long tourId){
        // Returns one tour's head information, the same kind of data getMyTourHead collects in
        // bulk.
        TourHeadProxy p = new TourHeadProxy(ReqCommand.REQ_GET_TOURHEAD, AbstractProxy.REQUEST_METHOD.APACHE_GET, null);
        p.execute(tourId);
        ReqReply r = p.syncSendData();
        log("getTourHeadById","tid=" + tourId + "[" + (r == null ? "null" : r.getCode()) + "]");
        return r;
    }
    
    /**
     * 获取行程中的行记更新时间列表
     * @param tourId
     */
    public static ReqReply getTourRecmtime(long tourId){
        // Returns per-record update times, which convertRecordMtimeArrayToList can decode from the
        // reply's content.
        TourRecmtimeProxy p = new TourRecmtimeProxy(ReqCommand.REQ_GET_TOURRECMTIME, AbstractProxy.REQUEST_METHOD.APACHE_GET, null);
        p.execute(tourId);
        ReqReply r = p.syncSendData();
        log("getTourRecmtime","tid=" + tourId + "[" + (r == null ? "null" : r.getCode()) + "]");
        return r;
    }
    
    /**
     * Both the ids and the property names are passed as ready-made strings; this method does no
     * joining or checking of them.
     */
    public static ReqReply getRecordProperties(String recordIds, String properties){
        RecordPropertyProxy p = new RecordPropertyProxy(ReqCommand.REQ_GET_RECORDPROPERTY, AbstractProxy.REQUEST_METHOD.APACHE_GET, null);
        p.execute(recordIds, properties);
        ReqReply r = p.syncSendData();
        log("getRecordProperties", "rids=" + recordIds + ",p="+properties + "[" + (r == null ? "null" : r.getCode()) + "]");
        return r;
    }
    
    
    /**
     * 得到完整的Tour
     * @param tourId
     * @return
     */
    public static ReqReply getFullTour(long tourId) {
        // Neither tour-detail fetch logs. This one uses REQ_GET_TOUR_DETAIL with getTour, while
        // getLimitedTour uses REQ_GET_TOUR_DETAIL_FIRST with getFirstPart.
        TourProxy p = new TourProxy(ReqCommand.REQ_GET_TOUR_DETAIL, AbstractProxy.REQUEST_METHOD.APACHE_GET, null);
        p.getTour(tourId, 4);
        return p.syncSendData();
    }

    /**
     * 得到不完整的Tour(只有前面部分)
     * @param tourId
     * @return
     */
    public static ReqReply getLimitedTour(long tourId) {
        TourProxy p = new TourProxy(ReqCommand.REQ_GET_TOUR_DETAIL_FIRST, AbstractProxy.REQUEST_METHOD.APACHE_GET, null);
        p.getFirstPart(tourId);
        return p.syncSendData();
    }
    

    /**
     * 使用GSON把一段Json转换对象
     * @param <T>
     * @param json Json字串
     * @param clazz 对象类型
     * @return 对象,出错时为null
     */
    public static <T> T fromGson(final String json, final Class<T> clazz) {
        // The method returns null both when parsing fails and when the json yields nothing.
        // Exceptions are printed, never rethrown, so a null result gives callers no reason.
        T res = null;
        try {
            // The Date adapter and the six data-class adapters are registered before every parse,
            // so decoding does not depend on initGsonAdapter having run.
            GsonUtil.registerTypeAdapter(Date.class, new DateGsonAdapter());
            
            GsonUtil.registerTypeAdapter(MessageData.class, new MessageData());
            GsonUtil.registerTypeAdapter(WantgoData.class, new WantgoData());
            GsonUtil.registerTypeAdapter(FeedData.class, new FeedData());
            GsonUtil.registerTypeAdapter(FeedWantGoData.class, new FeedWantGoData());
            GsonUtil.registerTypeAdapter(WantGoDataItem.class, new WantGoDataItem());
            GsonUtil.registerTypeAdapter(CommentWantGoData.class, new CommentWantGoData());
            
            res = GsonUtil.fromGson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return res;
    }

    
    /**
     * 使用GSON把一个对象转换为Json
     * @param <T>
     * @param obj
     * @return Json字串
     */
    public static <T> String toGson(T obj) {
        String res = null;
        // Only the Date adapter is registered for encoding, and unlike fromGson, exceptions are
        // not caught here.
        GsonUtil.registerTypeAdapter(Date.class, new DateGsonAdapter());
        res = GsonUtil.toGson(obj);
        return res;
    }

    
    /**
     * 使用GSON把一个对象数组转换为Json
     * @param <T>
     * @param objs
     * @return Json字串
     */
    public static <T> String toGson(T[] objs) {
        String res = null;
        // The array variant uses the same Date-only registration.
        GsonUtil.registerTypeAdapter(Date.class, new DateGsonAdapter());
        res = GsonUtil.toGson(objs);
        return res;
    }
    
    public static List<Tour> convertTourHeadArrayToList(String json) {
        return convertTourHeadArrayToList(json, null);
    }
    
    public static List<Tour> convertTourHeadArrayToList(String json, JsonDeserializer<Tour> adapter) {
        // A fresh GsonBuilder is used instead of GsonUtil, so only the Date adapter and the
        // optional Tour adapter apply; adapters registered through GsonUtil have no effect on this
        // parse.
        GsonBuilder gb = new GsonBuilder();
        gb.registerTypeAdapter(Date.class, new DateGsonAdapter());
        if (adapter != null) {
            gb.registerTypeAdapter(Tour.class, adapter);
        }
        // Malformed JSON throws from Gson here, unlike fromGson, which swallows errors. A null
        // heads array, for example from a null json, yields a null list rather than an empty one.
        Tour[] heads = gb.create().fromJson(json, Tour[].class);
        List<Tour> res = null;
        if(heads != null) {
            res = new ArrayList<Tour>();
            for(Tour t : heads) {
                res.add(t);
            }
        }
        
        return res;
    }
    
    public static List<RecordMtime> convertRecordMtimeArrayToList(String json) {
        // Parsing goes through fromGson, so a parse error yields a null list instead of an
        // exception.
        RecordMtime[] res = SvnApi.fromGson(json, RecordMtime[].class); 
        List<RecordMtime> list = null;
        if (res != null) {
            list = new ArrayList<RecordMtime>();
            for (RecordMtime r : res) {
                list.add(r);
            }
        }
        return list;
    }

    /**
     * 以MD5的形式添加用户封面
     * @param md5 MD5编码
     */
    public static ReqReply addUserCover(final String md5) {
        // The cover is identified by an MD5 string, and no log line is written.
        AddUserCoverProxy p = new AddUserCoverProxy(ReqCommand.REQ_ADD_USER_COVER, AbstractProxy.REQUEST_METHOD.APACHE_POST, null);
        p.execute(md5);
        return p.syncSendData();
    }
    
    /**
     * Registers the same six data-class adapters that fromGson registers, but not the Date
     * adapter.
     */
    public static void initGsonAdapter(){
        GsonUtil.registerTypeAdapter(MessageData.class, new MessageData());
        GsonUtil.registerTypeAdapter(WantgoData.class, new WantgoData());
        GsonUtil.registerTypeAdapter(FeedData.class, new FeedData());
        GsonUtil.registerTypeAdapter(FeedWantGoData.class, new FeedWantGoData());
        GsonUtil.registerTypeAdapter(WantGoDataItem.class, new WantGoDataItem());
        GsonUtil.registerTypeAdapter(CommentWantGoData.class, new CommentWantGoData());
    }
}
