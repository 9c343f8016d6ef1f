/*
 * Requests default point-of-interest data for a position and keeps the latest replies.
 * requestDefaultPoi attaches a caller id as callback data. When its reply arrives, handleData
 * parses a PoiData, makes it the current data and records the id against it in maps, so
 * getIdByData can later tell which request produced a given PoiData. The nearby variant stores
 * only the parsed PoiResult.
 */
package com.dallarel.app.model;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.proxy.GetPoiProxy;
import com.dallarel.app.service.SvnApi;
import com.dallarel.data.PoiData;
import com.dallarel.data.PoiResult;
import com.dallarel.framework.comm.ReqHandler;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.data.CallbackData;

import java.util.Hashtable;

public class GetDefaultPoiModel extends AbstractReqModel {
    /**
     * Holds the last PoiData parsed or set through setData; each new default reply overwrites it.
     */
    private PoiData data;
    private PoiResult poiResult;
    private final int POI_LENGTH = 2;
    //按PoiData存对应请求的id
    private Hashtable<PoiData, Long> maps = new Hashtable<PoiData, Long>();

    public GetDefaultPoiModel(ReqHandler toUIHandler) {
        super(toUIHandler);
    }

    @Override
    protected void handleData(int cmd, String dataStr, CallbackData callbackData,
                              AbstractProxyId proxyId) {
        switch (cmd) {
            case ReqCommand.REQ_GET_DEFAULT_SCENERY:
                data = SvnApi.fromGson(dataStr, PoiData.class);
                // A reply that parses to null, or arrives without callback data, is not recorded
                // in maps.
                if (callbackData != null && data != null) {
                    // Read with a default of 0 when the id key is absent.
                    long id = callbackData.get("id", 0);
                    maps.put(data, id);
                }
                break;
            case ReqCommand.REQ_GET_DEFAULT_SCENERY_WITH_NEAR_BY:
                // The id attached to this request is not read back here, so no mapping is kept for
                // nearby results.
                poiResult = SvnApi.fromGson(dataStr, PoiResult.class);
                break;
        }
    }

    public long getIdByData(PoiData data) {
        // The Hashtable lookup relies on PoiData's equals and hashCode, so it finds an id only for
        // the same or an equal PoiData.
        return maps.get(data);
    }

    public PoiData getData() {
        return data;
    }

    public PoiResult getPoiResult() {
        return poiResult;
    }

    public void setData(PoiData data) {
        this.data = data;
    }

    public void requestDefaultPoi(double lat, double lng, long id) {
        GetPoiProxy proxy = new GetPoiProxy(ReqCommand.REQ_GET_DEFAULT_SCENERY,
                AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
        proxy.requestDefaultPoi(lat, lng);
        proxy.setCallbackData(new String[] {"id"}, new Long[] {id});
        sendProxy(proxy);
    }

    public void requestDefaultPoiWithNearBy(double lat, double lng, long id) {

        GetPoiProxy proxy = new GetPoiProxy(ReqCommand.REQ_GET_DEFAULT_SCENERY_WITH_NEAR_BY,
                AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
        proxy.requestDefaultPoiWithNearBy(lat, lng);
        proxy.setCallbackData(new String[] {"id"}, new Long[] {id});
        sendProxy(proxy);
    }

}
