/*
 * A PhotoImageView whose zoom limits come from fitting the image into the display area.
 */
package com.dallarel.widget;

import android.content.Context;
import android.util.AttributeSet;

public class FilterPhotoImageView extends PhotoImageView {

    public FilterPhotoImageView(Context context, int imageWidth, int imageHeight) {
        super(context, imageWidth, imageHeight);
    }
    public FilterPhotoImageView(Context context, String url) {
        super(context, url);
    }

    public FilterPhotoImageView(Context context, AttributeSet attrs, int imageWidth, int imageHeight) {
        super(context, attrs, imageWidth, imageHeight);
    }
    
    public FilterPhotoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override 
    protected void arithScaleRate() {
        
        // Example: display 1080x1920 and image 540x1280 give scaleW 2.0 and scaleH 1.5, so
        // scaleRate 1.5, mMinZoom 0.75 and maxDisplayZoom 2.0.
        float scaleW = (float)displayWidth/(float)imageWidth;
        float scaleH = (float)displayHeight/(float)imageHeight;
        scaleRate  = scaleW < scaleH ? scaleW : scaleH;
        mMinZoom = scaleRate * 1/2;
        maxDisplayZoom = scaleW < scaleH ? scaleH : scaleW;
        
        int maxDisplayW = imageWidth * 2;
        int maxDisplayH = imageHeight * 2;
        
        maxDisplayW = maxDisplayW > displayWidth ? maxDisplayW : displayWidth;
        maxDisplayH = maxDisplayH > displayHeight ? maxDisplayH : displayHeight;
        
        // Integer division: 1080/540 = 2 and 2560/1280 = 2, so mMaxZoom is 2; fractions are
        // dropped, and a zero image size throws here.
        mMaxZoom = maxDisplayW/imageWidth < maxDisplayH/imageHeight ? maxDisplayH/imageHeight : maxDisplayW/imageWidth;
    }
}
