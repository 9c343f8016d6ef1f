/*
 * Stand-in for the ad models of the bundled jalvaren ad SDK (com.jalvaren.sdk.model), which the
 * tree does not hold and no registry serves.
 * The image ads of one answer.
 */
package com.jalvaren.sdk.model.image;

import com.jalvaren.sdk.model.AbsAdModel;

import java.util.ArrayList;

public class ImageAds extends AbsAdModel {
    private final ArrayList<ImageAd> mImageAdList = new ArrayList<ImageAd>();

    public ArrayList<ImageAd> getImageAdList() {
        return mImageAdList;
    }

    public void addImageAd(ImageAd ad) {
        mImageAdList.add(ad);
    }
}
