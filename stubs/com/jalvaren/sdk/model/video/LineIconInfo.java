/*
 * Stand-in for the ad models of the bundled jalvaren ad SDK (com.jalvaren.sdk.model), which the
 * tree does not hold and no registry serves.
 * A companion image of a video ad, shown at an offset ("start", "complete").
 */
package com.jalvaren.sdk.model.video;

import java.io.Serializable;

public class LineIconInfo implements Serializable {
    private String mOffset;
    private String mProgram;
    private String mResourceUrl;
    private String mClickThroughUrl;
    private String mClickTrackingUrl;

    public String getOffset() {
        return mOffset;
    }

    public String getProgram() {
        return mProgram;
    }

    public String getResourceUrl() {
        return mResourceUrl;
    }

    public String getClickThroughUrl() {
        return mClickThroughUrl;
    }

    public String getClickTrackingUrl() {
        return mClickTrackingUrl;
    }
}
