/*
 * Holds one tour's data for display and sends tour-level requests: tour likes, record likes and a
 * tour-head fetch. handleData stores the parsed remote tour head for a tour-head response. For any
 * other response it rebuilds tmp from the locally stored full tour and ignores the response text.
 */
package com.dallarel.app.model.me;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.AbstractReqModel;
import com.dallarel.app.module.fulltour.FulltourData;
import com.dallarel.app.proxy.LikeRecordProxy;
import com.dallarel.app.proxy.LikeTourProxy;
import com.dallarel.app.proxy.TourHeadProxy;
import com.dallarel.app.service.SvnApi;
import com.dallarel.data.feed.Tour;
import com.dallarel.storage.datacache.SvnUIController;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.service.network.http.data.CallbackData;

public class MyFullTourModel extends AbstractReqModel {

    private long tourId;
    private boolean needMerge;
    /**
     * Set only by a tour-head response; null until one arrives.
     */
    public Tour remoteTourHead;

    public MyFullTourModel(long tourId, RequestHandler toUIHandler, boolean needMerge) {
        super(toUIHandler);
        this.tourId = tourId;
        this.needMerge = needMerge;
    }

    public MyFullTourModel(long tourId, RequestHandler toUIHandler) {
        // needMerge defaults to true.
        this(tourId, toUIHandler, true);
    }

    public FulltourData getFulltourData() {
        return tmp;
    }

    /**
     * Null until a response other than a tour head is handled.
     */
    FulltourData tmp = null;

    @Override
    protected void handleData(int cmd, String dataStr, CallbackData callbackData,
            AbstractProxyId proxyId) {
        if (cmd == ReqCommand.REQ_GET_TOURHEAD) {
            remoteTourHead = SvnApi.fromGson(dataStr, Tour.class);
        } else {
            // Reads the tour by the id given at construction, not from dataStr, so a like response
            // also rebuilds tmp from local storage.
            Tour tour = SvnUIController.getInstance().getFullTourByTourId(tourId);
            tmp = new FulltourData(tour, -1L, needMerge);//得到tour数据
        }
    }

    public void likeTour(long id,boolean isLike){
        LikeTourProxy p = new LikeTourProxy(ReqCommand.REQ_LIKE_TOUR,
                AbstractProxy.REQUEST_METHOD.APACHE_POST, this);
        p.execute(id, isLike);
        // Carries the requested like state with the request under the key isLiked.
        p.setCallbackData(new String[] {
            "isLiked"}, new Object[] {isLike});
        this.sendProxy(p);
    }

    public void likeRecord(long recordId, boolean isLike){
        LikeRecordProxy p = new LikeRecordProxy(ReqCommand.REQ_LIKE_RECORD,
                AbstractProxy.REQUEST_METHOD.APACHE_POST, this);
        p.execute(recordId, isLike, 1);
        p.setCallbackData(new String[] {
            "hack"}, new Object[] {""});
        this.sendProxy(p);

    }

    public void getMtime(long tourId) {
        // Uses the argument instead of the tourId field, so the head of a different tour can be
        // fetched. Its response is stored in remoteTourHead.
        TourHeadProxy p = new TourHeadProxy(ReqCommand.REQ_GET_TOURHEAD,
                AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
        p.execute(tourId);
        sendProxy(p);
    }

}
