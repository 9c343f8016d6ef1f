/*
 * Requests video ads by sending an ampersand-joined key=value string to the sandbox or live video
 * endpoint, with a signature from AdDataStore.sign as the second data item. getRequestParams
 * builds that string from the count, site, device, OS, extra and expires values, then siteid and
 * slotid, and skips device values that are null or empty. When a failure carries a body,
 * ResponseParser reads it. The parsed result either restarts the request with a new expires value
 * or is passed to the callback as a failure.
 */
package com.jalvaren.sdk.logic;

import android.content.Context;
import android.text.TextUtils;

import com.jalvaren.sdk.AppcoachConfig;
import com.jalvaren.sdk.HttpConstants;
import com.jalvaren.sdk.image.CachePaths;
import com.jalvaren.sdk.image.DeviceInfo;
import com.jalvaren.sdk.logic.parser.ResponseParser;

import java.util.ArrayList;

public abstract class VideoAdEngine extends AbsAdEngine {

    private static final String HTTP_VEDIO_DEBUG_URL = "https://api.sandbox.adserver.example/v1/online/video";
    
    private static final String HTTP_VEDIO_URL = "https://api.adserver.example/v1/online/video";


    protected VideoAdEngine(Context context) {
        super(context);
    }


    @Override
    protected String getCacheDataFilePath() {

        return CachePaths.getVideoCachePath();
    }

    /**
     * 拼装设备、site信息
     *
     * @param request
     * @return
     */
    protected String getRequestParams(VideoRequest request) {

        ArrayList<String> paramsList = new ArrayList<>();

        //最大个数，默认为count=1
        int number = request.number;
        // Zero or negative counts fall back to one; for example, 0 gives count=1 and 5 gives
        // count=5.
        String count = number <= 0 ? "count=1" : "count=" + number;

        paramsList.add(count);

        String siteParam = AdDataStore.getSiteParam(mContext);
        if (siteParam != null) {
            paramsList.add(siteParam);
        }

        //带上imei
        String android_imei = DeviceInfo.getDeviceId(mContext);

        String imei = (android_imei == null || "".equals(android_imei)) ? null : "device.android.imei=" +
                android_imei;
        if (imei != null) {
            paramsList.add(imei);
        }

        //范例：device.ctype=wifi
        String ctype = DeviceInfo.getNetworkType(mContext);
        String mctype = (ctype == null || "".equals(ctype)) ? null : "device.ctype=" + ctype;
        if (mctype != null) {
            paramsList.add(mctype);
        }

        // Only logs the location; nothing is added to the parameters.
        DeviceInfo.logLocation(mContext);

        // 范例：device.locale=zh-cn
        String localeIds = DeviceInfo.getLanguage2();
        String lanIds = (localeIds == null || "".equals(localeIds)) ? null : "device.locale=" +
                localeIds;
        if (lanIds != null) {
            paramsList.add(lanIds);
        }
        /**
         * 永远带上android
         */
        String osName = "device.os.name=android";
        if (osName != null) {
            paramsList.add(osName);
        }
        int osVer = DeviceInfo.getSdkVersion();
        // Versions of 1 or less are left out; for example, 23 gives device.os.version=23.
        String os = osVer <= 1 ? null : "device.os.version=" + osVer;
        if (os != null) {
            paramsList.add(os);
        }

        String para = AdDataStore.getExtraParam();
        if (para != null) {
            paramsList.add(para);
        }
        String expires = request.expires == null || request.expires.equals("") ? "" : request
                .expires;
        // Empty or short expires values, 14 characters or fewer, are replaced by the default from
        // AdDataStore.
        if (expires == null || expires.equals("") || expires.length() <= 14) {
            paramsList.add(AdDataStore.getDefaultExpires());
        } else {
            String regexDate = "expires=" + expires;
            paramsList.add(regexDate);
        }

        // siteid and slotid are always the last two pairs.
        paramsList.add("siteid=" + request.siteid);
        paramsList.add("slotid=" + String.valueOf(request.slotId));

        StringBuffer plainText = new StringBuffer();
        for (String string : paramsList) {
            plainText.append(string).append("&");
        }
        String parasStr = plainText.toString();
        // Every pair gets a trailing &, so only the last one is removed; for example,
        // count=1&siteid=a& becomes count=1&siteid=a.
        if (parasStr.endsWith("&")) {
            parasStr = parasStr.substring(0, parasStr.lastIndexOf("&"));
        }

        return parasStr;
    }

    @Override
    protected String getUrl() {
        return AppcoachConfig.hasTestingEnvrinoment() ? HTTP_VEDIO_DEBUG_URL : HTTP_VEDIO_URL;
    }

    public Request loadAd(VideoRequest request) {

        // Same guard as in ImageAdEngine: nothing is sent and null is returned.
        if (request == null || TextUtils.isEmpty(request.token) || TextUtils.isEmpty(request.siteid)) {
            AdDataStore.logWarning("Appcoach", "request token or siteid empty");
            return null;
        }

        ArrayList<String> data = new ArrayList<>();

        String requestParamter = getRequestParams(request);

        data.add(requestParamter);

        // The signature is computed over the parameter string and sent as the item after it.
        String signParamter = AdDataStore.sign(requestParamter, request.token);
        data.add(signParamter);

        AdDataStore.log(TAG, "onPostExecute getUrl()=" + getUrl());
        request.url =  getUrl();
        request.data = data;
        request.method = 2;
        this.requestAd(request);
        return request;
    }

    @Override
    protected void onHttpRequestFailure(Request request, int statusCode, String body) {

        AdDataStore.log(TAG, "VideoAdEngine " + "onHttpRequestFailure" + " responseData=" + body);

        String errorData = null;
        
        if (body != null && !body.equals("")) {//有错误内容体

            ResponseParser videoResponseParser = new ResponseParser();
            errorData = videoResponseParser.parse(body);

            // A parsed error value longer than 14 characters becomes the new expires and the
            // request is sent again. The same 14-character limit in getRequestParams keeps it from
            // being swapped for the default. The callback is not called for this attempt.
            if (errorData != null && !errorData.equals("") && errorData.length() > 14 &&
                    request instanceof VideoRequest) {
                //重新发起请求
                VideoRequest videoRequest = (VideoRequest) request;
                videoRequest.expires = errorData;
                loadAd(videoRequest);
                return;
            } else {
                // Parsed values of 14 characters or fewer end the attempt, and the callback
                // receives the original body rather than the parsed value.
                if (request.responseCallback != null) {
                    request.responseCallback.onFailure(request, statusCode, body);
                }
                return;
            }
        }

        // Reached only for a null or empty body, so errorData is still null here.
        if (request != null) {
            if (request.responseCallback != null) {
                request.responseCallback.onFailure(request, statusCode, errorData);
            }
        }
    }

    @Override
    protected void onHttpRequestSuccess(Request request, Response response) {
        AdDataStore.log(TAG, "VideoAdEngine onHttpRequestSuccess ");

        // A null response is reported as a failure with ERROR_NO_DATA, but only when a callback is
        // set.
        if (request != null) {
            if (request.responseCallback != null) {
                if (response != null) {
                    request.responseCallback.onSuccess(request, response);
                } else {
                    onHttpRequestFailure(request, HttpConstants.ERROR_NO_DATA, null);
                }
            }

        }
    }
}
