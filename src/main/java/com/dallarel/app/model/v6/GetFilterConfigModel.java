/*
 * Fetches the poster filter configuration with command 50001, keeps it as the model's source list
 * and hands it to FilterConfigMananger, which is also told when the fetch fails. refresh and
 * update both send a fresh request, and getMore does nothing, so there is only ever one page.
 * offlineKey labels the data for offline use, and isCanOperateOfflineData limits that to this one
 * command.
 */
package com.dallarel.app.model.v6;

import com.dallarel.app.model.AbstractCommonListModel;
import com.dallarel.app.module.FilterConfigMananger;
import com.dallarel.app.proxy.v6.GetFilterConfigProxy;
import com.dallarel.app.response.v6.GetFilterConfigResponse;
import com.dallarel.data.v6.PosterConfig;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.service.network.http.data.CallbackData;

import java.util.Arrays;

public class GetFilterConfigModel extends AbstractCommonListModel< PosterConfig, PosterConfig, GetFilterConfigResponse>{

    public static final String KEY_POSTER_CONFIG = "poster_config";
    public GetFilterConfigModel(RequestHandler toUIHandler) {
        super(toUIHandler, GetFilterConfigResponse.class);
        // Names this model's offline data; it works together with isCanOperateOfflineData below.
        offlineKey = KEY_POSTER_CONFIG;
    }
    @Override
    public void refresh() {
        GetFilterConfigProxy proxy = new GetFilterConfigProxy(CMD_GET_FILTER_CONFIG, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
        proxy.requestFilterConfig();
        sendProxy(proxy);
    }
    @Override
    public void update() {
        // An update is a full refetch, the same as refresh.
        refresh();
    }

    /**
     * Left empty, so a paging call never issues a second request.
     */
    @Override
    public void getMore() {

    }
    
    // 数据处理
    @Override protected void handleSrcData(int cmd, PosterConfig[] data, CallbackData cb) {
        // Only command 50001 is handled; any other command leaves srcData untouched.
        switch (cmd) {
            case CMD_GET_FILTER_CONFIG:
                // The list is cleared first so that a refetch replaces the old entries instead of
                // adding to them.
                srcData.clear();
                srcData.addAll( Arrays.asList(data));
                // The manager receives the list only after it has been fully replaced.
                FilterConfigMananger.getInstance().handleFilterConfig(getSrcData());
                break;
        }
    }

    @Override
    protected int handleDataOnErr(int cmd, int errCode, String errMsg, CallbackData cb, AbstractProxyId pid) {
        // The base handling runs first; a nonzero result is reported to the manager as a config
        // error, and zero is passed back without notice.
        int ret = super.handleDataOnErr(cmd, errCode, errMsg, cb, pid);
        if (ret != 0) {
            FilterConfigMananger.getInstance().onGetConfigError();
        }
        return ret;
    }

    @Override
    public boolean isCanOperateOfflineData(int cmd) {
        return cmd == CMD_GET_FILTER_CONFIG;
    }
    
    /**
     * 拉取 filter config 的command id
     */
    private static final int CMD_GET_FILTER_CONFIG = 50001;
}
