package com.jalvaren.sdk;

import android.os.Bundle;

/**
 * Video ad interaction listener.
 * 
 */
public interface OnAppcoachVideoAdListener {

    /*
     * onVideoPlay complete listener
     */
    void onVideoPlayComplete(Bundle bundle);
}
