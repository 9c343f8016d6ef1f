/*
 * Network request that adds two headers to every request: the user's auth token and a client
 * description string. The constructors only pass through to the base request. handleHeaders runs
 * the base header handling first and then writes both headers, reading the token, version,
 * channel, device id and vts afresh on each call.
 */
package com.dallarel.framework.comm.network;

import com.dallarel.app.DallarelApplication;
import com.dallarel.config.AccountConfig;
import com.dallarel.util.UpdateApp;
import com.tornerex.lib.service.network.request.DefaultNetworkRequest;
import com.tornerex.lib.service.network.request.RequestMethod;
import com.tornerex.lib.service.repository.RequestParameter;
import com.tornerex.lib.util.device.DeviceConfig;

import java.util.Map;

public class TornerexNetWorkRequest extends DefaultNetworkRequest {

    public static final String KEY_REQUEST_HEADER_TOKEN = "X-ROAD-AUTH";
    public static final String KEY_REQUEST_HEADER_UA = "X-ROAD-UA";
    /**
     * Example: version 2.1, channel store, device d9 and vts t1 give v=2.1&vc=store&vd=d9&vts=t1.
     */
    public static final String FORMAT_UA_STRING = "v=%s&vc=%s&vd=%s&vts=%s";


    public TornerexNetWorkRequest(String url) {

        super(url);
    }

    public TornerexNetWorkRequest(String url, RequestParameter param) {

        super(url, param);
    }

    public TornerexNetWorkRequest(String url, RequestParameter param, Map<String, String> headers) {

        super(url, param, headers);
    }

    public TornerexNetWorkRequest(String baseURL, RequestMethod method, RequestParameter params, Map<String, String> headers) {

        super(baseURL, method, params, headers);
    }

    @Override
    protected void handleHeaders(Map<String, String> headers) {
        super.handleHeaders(headers);

        String token = getUserToken();
        // A missing token is sent as an empty header value rather than left out.
        if (token == null) {
            token = "";
        }
        // Written after the base call, so these replace any header of the same name already in the
        // map.
        this.headers.put(KEY_REQUEST_HEADER_TOKEN, token != null ? token : "");
        this.headers.put(KEY_REQUEST_HEADER_UA, getUAString());
    }

    private String getUAString() {
        String version = getVersion();
        String channelName = getChannelName();
        String deviceId = getDeviceId();
        String vsts = getVts();

        // String.format writes any null part as the text null.
        return String.format(FORMAT_UA_STRING, version, channelName, deviceId, vsts);
    }


    private String getUserToken() {
        return AccountConfig.getUserToken();
    }

    private String getVersion() {
        return UpdateApp.getAPIVersionName(DallarelApplication.getInstance());
    }

    private String getChannelName() {
        return UpdateApp.getChannelName();
    }

    private String getDeviceId() {
        return DeviceConfig.getDeviceUniqueId();
    }

    private String getVts() {
        return DeviceConfig.getVTS();
    }


}
