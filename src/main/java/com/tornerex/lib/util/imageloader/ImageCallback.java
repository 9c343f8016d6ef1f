/*
 * Adapts Universal Image Loader's loading and progress callbacks into three abstract hooks typed
 * to ImageView. Failure, completion and progress events reach those hooks only when the view is an
 * ImageView, and are dropped for any other view. Start and cancel events are ignored.
 */
package com.tornerex.lib.util.imageloader;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;

public abstract class ImageCallback  implements ImageHandleAdapter{




    public abstract void onImageLoaded(Bitmap loadedImage,String imageUri,ImageView view);

    public abstract void onImageLoadFail(String imageUri,ImageView view);

    public abstract void onImageLoading(String imageUri,ImageView view,long current, long total);

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    /**
     * The failure reason is not passed on, so subclasses receive only the URI and the view.
     */
    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        if(view instanceof ImageView){
            onImageLoadFail(imageUri,(ImageView)view);
        }
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if(view instanceof ImageView){
            onImageLoaded(loadedImage,imageUri,(ImageView)view);
        }
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }

    /**
     * The int progress values widen to long for the hook.
     */
    @Override
    public void onProgressUpdate(String imageUri, View view, int current, int total) {
        if(view instanceof ImageView){
            onImageLoading(imageUri,(ImageView)view,current,total);
        }
    }
}
