/*
 * Stand-in for the ad models of the bundled jalvaren ad SDK (com.jalvaren.sdk.model), which the
 * tree does not hold and no registry serves.
 * A tracking URL of a video ad for one playback event ("start", "complete").
 */
package com.jalvaren.sdk.model.video;

import java.io.Serializable;

public class LineTrackingInfo implements Serializable {
    private String mEvent;
    private String mUrl;

    public String getEvent() {
        return mEvent;
    }

    public String getUrl() {
        return mUrl;
    }
}
