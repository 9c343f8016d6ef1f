/*
 * Builds "getTdRecords" requests for the records tied to one destination id, paged by start and
 * length. getMore forwards to refresh with section 0, and refresh does not read section.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

/**
 * 获取目的地相关的游记
 *
 */
public class DestinationRecordProxy extends TornerexProxy {

    public DestinationRecordProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag, AbstractModel requestListener) {
        super(cmd, requestFlag, requestListener);
    }

    /**
     * 请求总是以瀑布流方式（isWaterfall=1）发送，section 未使用
     */
    public void refresh(long tdid, long start, int length, int section) {
        String[] k = {"submit", "tdid", "start", "length", "isWaterfall"};
        // isWaterfall is sent as the string "1", not as an integer like the paging values.
        Object[] v = {"getTdRecords", tdid, start, length, "1"};
        putRequestPostBody(k, v);
    }

    public void getMore(long tdid, long start, int length) {
        refresh(tdid, start, length, 0);
    }
}
