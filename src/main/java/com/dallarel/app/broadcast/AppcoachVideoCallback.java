/*
 * Single enum instance that, each time an ad video finishes, tells an ADAddPointModel to add
 * points, creating that model on the first call and reusing it afterwards; the bundle is ignored.
 */
package com.dallarel.app.broadcast;

import android.os.Bundle;
import android.util.Log;

import com.jalvaren.sdk.OnAppcoachVideoAdListener;
import com.dallarel.app.model.ADAddPointModel;

public enum AppcoachVideoCallback implements OnAppcoachVideoAdListener {
    INSTANCE;

    private ADAddPointModel mModel;

    @Override
    public void onVideoPlayComplete(Bundle bundle) {
        if (mModel == null) {
            mModel = new ADAddPointModel();
        }
        mModel.notifyAddPoint();
        Log.d("AppcoachVideoCallback", "onVideoPlayComplete");
    }
}
