/*
 * Stand-in for the ad models of the bundled jalvaren ad SDK (com.jalvaren.sdk.model), which the
 * tree does not hold and no registry serves.
 * An impression tracking URL of a video ad.
 */
package com.jalvaren.sdk.model.video;

import java.io.Serializable;

public class ImpressionInfo implements Serializable {
    private String mUrl;

    public String getUrl() {
        return mUrl;
    }
}
