/*
 * Requests image ads by posting a signed JSON body to the sandbox or live showads endpoint. loadAd
 * checks the token and site id, then builds a body with device (plus a nested android id and imei
 * object), impression and site sections. It signs the exact body string with the token and a
 * timestamp in seconds, and puts both into the request headers. The body is the only item of
 * request.data. Results come back through the base class on the main thread and go to the
 * request's responseCallback; a missing response model is reported as a failure with
 * ERROR_NO_DATA.
 */
package com.jalvaren.sdk.logic;

import android.content.Context;
import android.text.TextUtils;

import com.jalvaren.sdk.AppcoachConfig;
import com.jalvaren.sdk.HttpConstants;
import com.jalvaren.sdk.IAdResponseCallback;
import com.jalvaren.sdk.image.CachePaths;
import com.jalvaren.sdk.image.DeviceInfo;
import com.jalvaren.sdk.image.ResourceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ImageAdEngine extends AbsAdEngine {

    private static final String HTTP_DEBUG_URL = "https://api.sandbox.adserver.example/v1/showads";
    private static final String HTTP_RELEASE_URL = "https://api.adserver.example/v1/showads";

    private static final boolean DEBUG_MODEL = false;

    private static String mHost;

    protected ImageAdEngine(Context context) {
        super(context);
    }

    /**
     * Nested as device.android by buildRequestParamter, holding the Android id and the device id.
     */
    private JSONObject buildAndroidDeviceInfo(Context context) throws JSONException {
        LinkedHashMap tmpMap = new LinkedHashMap();
        tmpMap.put("id", DeviceInfo.getAndroidId(context));
        tmpMap.put("imei", DeviceInfo.getDeviceId(context));
        return buildJson(tmpMap);
    }

    /**
     * 创建 Device Json
     *
     * @param context
     * @return
     * @throws JSONException
     */
    private JSONObject buildDeviceInfo(Context context, int orientation) throws JSONException {
        LinkedHashMap tmpMap = new LinkedHashMap();
        tmpMap.put("ctype", DeviceInfo.getNetworkName(context));
        tmpMap.put("ip", "0.0.0.0");
        tmpMap.put("locale", DeviceInfo.getLanguage2());
        // Orientation is sent as the caller gave it, with no range check here.
        tmpMap.put("ot", orientation);
        tmpMap.put("ua", DeviceInfo.getDeviceDescription());
        return buildJson(tmpMap);
    }

    /**
     * 创建 Impression Json
     *
     * @param number
     * @param slotid
     * @return
     * @throws JSONException
     */
    private JSONArray buildImpression(int number, int slotid) throws JSONException {
        // Always one element; for example, number 3 and slotid 7 give [{"ads":3,"slotid":7}].
        LinkedHashMap tmpMap = new LinkedHashMap();
        tmpMap.put("ads", number);
        tmpMap.put("slotid", slotid);

        JSONArray tmpArray = new JSONArray();
        tmpArray.put(buildJson(tmpMap));
        return tmpArray;
    }

    /**
     * 创建 HashMap Json
     *
     * @param map
     * @return
     * @throws JSONException
     */
    private JSONObject buildJson(HashMap map) throws JSONException {
        // Null or empty maps give null, so callers add a section only when it is non-null.
        if (map == null || map.size() == 0) {
            return null;
        }

        JSONObject tmpObj = new JSONObject();

        // Keys are copied in the map's iteration order, and a LinkedHashMap keeps insertion order.
        for (String key : (Set<String>) map.keySet()) {
            tmpObj.put(key, map.get(key));
        }

        return tmpObj;
    }

    /**
     * 返回 Request 的 Http Header 的信息
     *
     * @param token
     * @param siteId
     * @param timestamp
     * @param prarmeter
     * @return
     */
    private HashMap buildRequestHttpHeader(String token, String siteId, long timestamp, String prarmeter) {
        HashMap<String, String> hearHashMap = new HashMap<String, String>();

        // The signature covers the body string as built, so the body must be sent unchanged after
        // this call.
        String signPararmeter = buildSign(token, prarmeter, timestamp);

        hearHashMap.put("Content-type", "application/json;charset=UTF-8");
        hearHashMap.put("X-JalvaRen-Site", siteId);
        hearHashMap.put("X-Response-Format", "json");
        hearHashMap.put("X-JalvaRen-Timestamp", String.valueOf(timestamp));
        hearHashMap.put("X-JalvaRen-sign", signPararmeter);
        AdDataStore.log("Appcoach", "request sign " + signPararmeter);
        return hearHashMap;
    }

    /**
     * 返回 Request 参数
     *
     * @param siteId
     * @param slotid
     * @param number
     * @return
     */
    private String buildRequestParamter(String siteId, int slotid, int number, int orentation) {
        // Any JSONException is printed and null is returned instead of a body.
        try {
            JSONObject tmpJson = new JSONObject();
            JSONObject siteObj = buildSiteJson(siteId);
            JSONArray impressionArray = buildImpression(number, slotid);
            JSONObject deviceObj = buildDeviceInfo(mContext, orentation);//加入横竖屏
            JSONObject androidObj = buildAndroidDeviceInfo(mContext);
            // The android object is attached only inside a non-null device object, so it is
            // dropped if device info is missing.
            if (deviceObj != null) {
                if (androidObj != null) {
                    deviceObj.put("android", androidObj);
                }
                tmpJson.put("device", deviceObj);
            }
            if (impressionArray != null) {
                tmpJson.put("impression", impressionArray);
            }
            if (siteObj != null) {
                tmpJson.put("site", siteObj);
            }
            return tmpJson.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取签名
     *
     * @param token
     * @param timestamp
     * @return
     */
    private String buildSign(String token, String paramter, long timestamp) {
        StringBuffer stringBuffer = new StringBuffer();
        // Token, body and timestamp are joined with no separators, then hashed with md5; for
        // example, token "t", body "{}" and timestamp 100 give "t{}100".
        stringBuffer.append(token).append(paramter).append(timestamp);

        String sign = stringBuffer.toString();
        AdDataStore.log("Appcoach", "request md5 :" + sign);
        return AdDataStore.md5(sign);
    }

    /**
     * 创建 Site Json
     *
     * @param siteId
     * @return
     * @throws JSONException
     */
    private JSONObject buildSiteJson(String siteId) throws JSONException {
        LinkedHashMap tmpMap = new LinkedHashMap();
        tmpMap.put("id", siteId);
        return buildJson(tmpMap);
    }

    @Override
    protected String getCacheDataFilePath() {

        return CachePaths.getImageCachePath();
    }

    @Override
    protected String getUrl() {

        // The testing flag picks the sandbox URL; otherwise the live one is used.
        return AppcoachConfig.hasTestingEnvrinoment() ? HTTP_DEBUG_URL : HTTP_RELEASE_URL;
    }

    /**
     * Reads the token and site id from the app's resources and passes them to
     * loadAd(ImageRequest), so an empty value there makes it return null.
     */
    public Request loadAd(Context context, int slotId, int number, int orientation, IAdResponseCallback callback) {

        return loadAd(ImageRequest.buildInstance(
                ResourceUtil.getAppToken(context),
                ResourceUtil.getSiteId(context),
                slotId,
                number,
                orientation,
                callback
        ));
    }


    public Request loadAd(ImageRequest request) {

        // When the request, token or site id is missing, returns null without sending anything or
        // calling the callback.
        if (request == null || TextUtils.isEmpty(request.token) || TextUtils.isEmpty(request.siteid)) {
            AdDataStore.logWarning("Appcoach", "request token or siteid empty");
            return null;
        }

        // Seconds, not milliseconds; the same value goes into the timestamp header and into the
        // signature.
        long timestamp = System.currentTimeMillis() / 1000;

        String para = buildRequestParamter(request.siteid, request.slotId, request.number, request.orientation);
        HashMap<String, String> headerMap = buildRequestHttpHeader(request.token, request.siteid, timestamp, para);

        ArrayList<String> data = new ArrayList<>();
        data.add(para);


        request.url = getUrl();
        request.header = headerMap;
        request.data = data;
        request.method = 1;
        this.requestAd(request);
        return request;
    }


    @Override
    protected void onHttpRequestFailure(Request request, int statusCode, String body) {
        if (request != null) {
            if (request.responseCallback != null) {
                request.responseCallback.onFailure(request, statusCode, body);
            }
        }
    }

    @Override
    protected void onHttpRequestSuccess(Request request, Response response) {
        // A null response or model becomes a failure with no body, so callbacks only see success
        // when a parsed model exists.
        if (response == null || response.model == null) {
            onHttpRequestFailure(request, HttpConstants.ERROR_NO_DATA, null);
            return;
        }

        if (request != null) {
            if (request.responseCallback != null) {
                if (response != null) {
                    request.responseCallback.onSuccess(request, response);
                }
            }
        }
    }
}
