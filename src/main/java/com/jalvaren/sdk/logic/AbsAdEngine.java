/*
 * Base for ad engines that send a Request through AdDataStore, with the engine itself as listener,
 * and hand the result to subclass hooks. Network callbacks are reposted on the main looper via
 * FailureTask and SuccessTask, so onHttpRequestSuccess and onHttpRequestFailure run on the UI
 * thread. Subclasses supply the endpoint URL and the cache file path used by the cache read and
 * write helpers.
 */
package com.jalvaren.sdk.logic;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public abstract class AbsAdEngine implements HttpResponseListener {

    protected Context mContext;
    public static final String TAG = "Appcoach";
    private Handler mHandler;

    protected AbsAdEngine(Context context) {
        mHandler = new Handler(Looper.getMainLooper());
        mContext = context;
    }

    protected void cacheDataToDisk(String data) {
        AdDataStore.writeCache(getCacheDataFilePath(), data);
    }

    protected abstract String getCacheDataFilePath();

    protected String getDataFromCache() {
        return AdDataStore.readCache(getCacheDataFilePath());
    }

    protected abstract String getUrl();

    @Override
    public void onFailure(Request request, int statusCode, String body) {
        mHandler.post(new FailureTask(this, request, statusCode, body));
    }

    /**
     * 请求失败处理
     *
     * @param request    请求类
     * @param statusCode 状态值
     * @param body       内容
     */
    protected abstract void onHttpRequestFailure(Request request, int statusCode, String body);

    protected abstract void onHttpRequestSuccess(Request request, Response response);

    @Override
    public void onSuccess(Request request, Response response) {
        mHandler.post(new SuccessTask(this, request, response));
        // This runs on the calling thread right after posting, so it can happen before the
        // subclass success hook.
        RequestTracker.getInstance(mContext).onRequestSuccess();
    }

    public void reportImpressionEvent(String trackingImpressionUrl) {
        if (TextUtils.isEmpty(trackingImpressionUrl)) {
            new NullPointerException("tracking Url is empty");
        }
        // Unlike requestAd, this does not set the engine as the listener, so no engine hook is
        // tied to the impression send.
        Request request = new Request();
        request.url = trackingImpressionUrl;
        request.method = 2;
        AdDataStore.getInstance().send(mContext, request);
    }

    /**
     * 请求广告
     *
     * @param request Request 对应的请求体
     */
    protected void requestAd(Request request) {
        request.listener = this;
        AdDataStore.getInstance().send(mContext, request);
    }
}
