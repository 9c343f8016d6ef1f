/*
 * Stand-in for the ad models of the bundled jalvaren ad SDK (com.jalvaren.sdk.model), which the
 * tree does not hold and no registry serves.
 * The video ads of one answer.
 */
package com.jalvaren.sdk.model.video;

import com.jalvaren.sdk.model.AbsAdModel;

import java.util.ArrayList;

public class VideoAds extends AbsAdModel {
    private final ArrayList<VideoAd> mVideoAd = new ArrayList<VideoAd>();
    private boolean mAdError;

    public ArrayList<VideoAd> getVideoAd() {
        return mVideoAd;
    }

    public boolean isAdError() {
        return mAdError;
    }
}
