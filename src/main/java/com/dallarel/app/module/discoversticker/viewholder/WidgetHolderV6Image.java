/*
 * Loads an image URL into an ImageView through the shared image loader while a ClipProgressBar
 * tracks the load. setData either uses the static default options or builds options from a tint
 * color. A single LoadImageCallback serves as both the loading listener and the progress listener:
 * it shows the bar at 0 on start, sets it to a percentage on each update, and hides it on failure,
 * completion or cancellation. setHeight resizes only the image.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.dallarel.activity.R;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.display.viewholder.ViewHolder;
import com.dallarel.widget.ClipProgressBar;
import com.tornerex.app.imageloader.core.TornerexDisplayOptions;
import com.tornerex.app.imageloader.listener.TornerexFailReason;
import com.tornerex.app.imageloader.listener.TornerexImageLoadingListener;
import com.tornerex.app.imageloader.listener.TornerexImageLoadingProgressListener;
import com.tornerex.lib.util.imageloader.ImageLoaderConfigurationFactory;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;
import com.tornerex.lib.util.resource.ColorUtil;

/**
 * 用于显示容器中带有颜色的图像
 * 主要作用在于(optionally)根据传递进来的颜色构建Options，并显示居中的ClipProgressBar
 */
public class WidgetHolderV6Image extends ViewHolder {

    /** default options, progress */
    private static final TornerexDisplayOptions OPTIONS = ImageLoaderConfigurationFactory.getInstance().createDisplayImageOptions(
            R.color.v4_pic_loading, false);
    
    /** call back */
    private LoadImageCallback callback = new LoadImageCallback();

    /** image */
    private ImageView image;
    /** image progress */
    private ClipProgressBar progress;
    
    protected WidgetHolderV6Image(View itemView) {
        super(itemView);
        image = (ImageView) findViewById(R.id.image);
        progress = (ClipProgressBar) findViewById(R.id.progress);
    }

    /**
     * 设置图片
     * @param url
     */
    public void setData(String url) {
        // The same callback object is passed twice, once as the loading listener and once as the
        // progress listener.
        TornerexImageLoader.getInstance().display(url, image, OPTIONS, callback, callback);
    }
    
    /**
     * 设置图片, tint > 0 时按该颜色构建Options
     * @param url
     * @param tint
     */
    public void setData(String url, int tint) {
        // Any tint of zero or below takes the default options path.
        if (tint <= 0) {
            setData(url);
        } else {
            int color = ColorUtil.getColorByInt(tint);
            // New options are built on each tinted call with the flag set to true, whereas the
            // shared OPTIONS were built with false.
            TornerexDisplayOptions CIRCLE_OPTIONS = ImageLoaderConfigurationFactory.getInstance().createDisplayImageOptions(
                    color, true);
            TornerexImageLoader.getInstance().display(url, image, CIRCLE_OPTIONS, callback, callback);
        }
    }
    
    /**
     * 设置图片高度
     * @param height
     */
    public void setHeight(int height) {
        // This changes the existing layout params in place, so requestLayout is needed for the new
        // height to take effect.
        image.getLayoutParams().height = height;
        image.requestLayout();
    }
    
    
    /**
     * As an inner class it drives the outer progress bar. It does not compare imageUri with the
     * current URL, so callbacks from any load started by this holder update the same bar.
     */
    private class LoadImageCallback implements TornerexImageLoadingListener, TornerexImageLoadingProgressListener {

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            progress.setVisibility(View.VISIBLE);
            progress.setProgress(0);
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, TornerexFailReason failReason) {
            progress.setVisibility(View.GONE);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            progress.setVisibility(View.GONE);
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            progress.setVisibility(View.GONE);
        }

        @Override
        public void onProgressUpdate(String imageUri, View view, int current, int total) {
            // Integer percentage: 512 of 2048 gives 51200 / 2048 = 25.
            progress.setProgress(current * 100 / total);
        }
    }
    
    /** Generator */
    public final static IGenerator<WidgetHolderV6Image> GENERATOR = new LayoutGenerator<WidgetHolderV6Image>(WidgetHolderV6Image.class, R.layout.widget_v6_image_card);

}
