/*
 * Pages through nearby users for a latitude and longitude, both sent as strings; getMore repeats
 * refresh with fetchNewer set to 0.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class NearbyUserProxy extends TornerexProxy {

    public NearbyUserProxy(int cmd, AbstractProxy.REQUEST_METHOD forget, AbstractModel register) {
        super(cmd, forget, register);
    }

    public void refresh(long startid, String lat, String lng, int fetchNewest, int length){
        // fetchNewest is sent under the key "fetchNewer", and the start id under the lowercase key
        // "startid".
        String[] paramKey = {"submit","startid", "lat", "lng", "fetchNewer", "length"};
        Object[] param = {"getNearByUser", startid, lat, lng, fetchNewest, length};
        this.putRequestPostBody(paramKey, param);
    }

    public void getMore(long start, String lat, String lng, int length){
        this.refresh(start, lat, lng, 0, length);
    }
}
