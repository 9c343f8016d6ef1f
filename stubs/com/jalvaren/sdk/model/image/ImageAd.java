/*
 * Stand-in for the ad models of the bundled jalvaren ad SDK (com.jalvaren.sdk.model), which the
 * tree does not hold and no registry serves.
 * One image ad.
 */
package com.jalvaren.sdk.model.image;

import java.io.Serializable;

public class ImageAd implements Serializable {
    public String imageUrl;
    public String clickUrl;
    public String trackingUrl;
    public String impTrackingUrl;
    public String iconUrl;
    public float rating;
    public String name;
    public String description;
}
