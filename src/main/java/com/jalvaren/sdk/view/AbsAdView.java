/*
 * Base frame layout for ad views that turns ad request callbacks into messages for a handler on
 * the main looper, each posted with a 100 ms delay. Subclasses supply registerData and call
 * notifyAdClicked, which reaches the listener set through setOnAppcoachAdListener only when one is
 * set.
 */
package com.jalvaren.sdk.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.jalvaren.sdk.IAdResponseCallback;
import com.jalvaren.sdk.OnAppcoachAdListener;
import com.jalvaren.sdk.logic.Request;
import com.jalvaren.sdk.logic.Response;
import com.jalvaren.sdk.model.AbsAdModel;

public abstract class AbsAdView extends FrameLayout implements
        IAdResponseCallback {

    protected OnAppcoachAdListener listener;

    /**
     * Bound to the main looper, so messages posted from onFailure and onSuccess are handled on the
     * UI thread.
     */
    private Handler handler = new AdViewHandler(this, Looper.getMainLooper());

    public AbsAdView(final Context context) {
        super(context);
    }

    public AbsAdView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsAdView(final Context context, final AttributeSet attrs,
            final int defStyle) {
        super(context, attrs, defStyle);
    }

    protected final void notifyAdClicked() {
        if (listener != null) {
            listener.onAdClick(this);
        }
    }

    protected abstract void registerData(AbsAdModel data);

    public void setOnAppcoachAdListener(final OnAppcoachAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFailure(final Request request, final int errorCode,
            final String msg) {
        // A failure goes out as message 1 with the error code in arg1; msg is not passed on.
        final Message message = handler.obtainMessage();
        message.what = 1;
        message.arg1 = errorCode;
        handler.sendMessageDelayed(message, 100);
    }

    @Override
    public void onSuccess(final Request request, final Response response) {
        // A success goes out as message 0 carrying the Response in obj.
        final Message message = handler.obtainMessage(0);
        message.obj = response;
        handler.sendMessageDelayed(message, 100);
    }
}
