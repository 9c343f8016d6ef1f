/*
 * Stand-in for the ad models of the bundled jalvaren ad SDK (com.jalvaren.sdk.model), which the
 * tree does not hold and no registry serves.
 * One video ad.
 */
package com.jalvaren.sdk.model.video;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Holds one video ad for reading: nothing here sets its scalar fields, so they stay null, 0 or
 * false, and the three lists fill only through their getters.
 */
public class VideoAd implements Serializable {
    private String mVideoUrl;
    private int mVideoWidth;
    private int mVideoHeight;
    private int mSkipOffset;
    private boolean mEndCard;
    private String mAdTitle;
    private String mDescription;
    private float mAppScore;
    private String mVideoClickThroughUrl;
    private String mVideoClickTrackingUrl;
    private final ArrayList<LineIconInfo> mLineIcon = new ArrayList<LineIconInfo>();
    private final ArrayList<LineTrackingInfo> mLineTracking = new ArrayList<LineTrackingInfo>();
    private final ArrayList<ImpressionInfo> mImpression = new ArrayList<ImpressionInfo>();

    public String getVideoUrl() {
        return mVideoUrl;
    }

    public int getVideoWidth() {
        return mVideoWidth;
    }

    public int getVideoHeight() {
        return mVideoHeight;
    }

    public int getSkipOffset() {
        return mSkipOffset;
    }

    public boolean isEndCard() {
        return mEndCard;
    }

    public String getAdTitle() {
        return mAdTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public float getAppScore() {
        return mAppScore;
    }

    public String getVideoClickThroughUrl() {
        return mVideoClickThroughUrl;
    }

    public String getVideoClickTrackingUrl() {
        return mVideoClickTrackingUrl;
    }

    public ArrayList<LineIconInfo> getLineIcon() {
        return mLineIcon;
    }

    public ArrayList<LineTrackingInfo> getLineTracking() {
        return mLineTracking;
    }

    public ArrayList<ImpressionInfo> getImpression() {
        return mImpression;
    }
}
