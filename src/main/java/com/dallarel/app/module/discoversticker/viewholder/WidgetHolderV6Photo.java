/*
 * Shows one zoomable photo from a URL with a percentage progress bar, toasts on failure, and can
 * signal a WaitToken when loading ends. setPhoto stores the URL in photoUrl and the token in
 * waitLoad, then starts the loader. Both listeners ignore callbacks whose imageUri differs from
 * photoUrl, so a late result for an earlier URL cannot move the bar or end the current token. The
 * token is started in setPhoto and ended and cleared on failure, on a non-null bitmap, or on
 * cancellation.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.graphics.Bitmap;
import android.view.View;

import com.dallarel.activity.R;
import com.dallarel.config.AccountConfig;
import com.dallarel.display.data.WaitToken;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.display.viewholder.ViewHolder;
import com.dallarel.util.ToastUtil;
import com.dallarel.util.api.ClientErr;
import com.dallarel.util.io.FileCache;
import com.dallarel.widget.ClipProgressBar;
import com.dallarel.widget.ZoomImageView;
import com.tornerex.app.imageloader.listener.TornerexFailReason;
import com.tornerex.app.imageloader.listener.TornerexImageLoadingListener;
import com.tornerex.app.imageloader.listener.TornerexImageLoadingProgressListener;
import com.tornerex.app.imageloader.listener.TornerexSimpleImageLoadingListener;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;

/**
 * 单一图片的ViewHolder
 * 主要作用在于带有ProgressBar的图片显示，其中涉及到四个方面，
 * <li> 加载图片
 * <li> 加载图片进度更新
 * <li> 手势缩放图像
 * <li> ProgressBar的显示隐藏
 */
public class WidgetHolderV6Photo extends ViewHolder {

    /** 图片显示 */
    private ZoomImageView image;
    /** 图片百分比 */
    private ClipProgressBar progress;

    protected WidgetHolderV6Photo(View itemView) {
        super(itemView);
        image = (ZoomImageView) findViewById(R.id.image);
        progress = (ClipProgressBar) findViewById(R.id.progress);
    }

    /**
     * Long clicks and taps are forwarded to the ZoomImageView itself, not to the item view.
     */
    public void setOnLongClickedListener(View.OnLongClickListener l) {
        image.setOnLongClickListener(l);
    }

    public void setOnViewTapListener(ZoomImageView.OnViewTapListener l) {
        image.setOnViewTapListener(l);
    }

    /** 显示的图片 */
    private String photoUrl;

    /** 用于标示是否正在等待图片加载 @see #setPhoto(String url, WaitToken wait) */
    private WaitToken waitLoad;

    /**
     * set photo
     */
    public void setPhoto(String url) {
        setPhoto(url, null);
    }

    /**
     * set photo with wait token
     * @param url
     * @param wait
     */
    public void setPhoto(String url, WaitToken wait) {
        // A null URL only hides the bar; photoUrl and waitLoad keep their previous values, so
        // callbacks for the earlier URL still match.
        if(url == null) {
            hideProgress();
        } else {
            waitLoad = wait; // 等待后加载图片完成
            if(waitLoad != null) {
                // waitStart is called once per non-null URL, and the listeners pair it with a
                // single waitEnd, after which waitLoad is set to null.
                waitLoad.waitStart();
            }

            photoUrl = url;
            // The bar is shown at 0 before the loader starts, so it is visible even if the first
            // progress callback comes late.
            showProgress(0); // 显示进度条
            TornerexImageLoader.getInstance().display(url, image, loadingL, loadingProgressL);
        }
    }


    /** 加载图片的回调函数 */
    private TornerexImageLoadingListener loadingL = new TornerexSimpleImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, View view) {
            if(photoUrl != null && !photoUrl.equals(imageUri)) {
            }
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, TornerexFailReason failReason) {
            // Results for a URL other than the current photoUrl are dropped.
            if(photoUrl == null || !photoUrl.equals(imageUri)) {
                return;
            }
            hideProgress();
            // Toasts only while the view is on screen. A memory warning code of 1 takes priority;
            // a data mode of 2 shows the offline-mode error; anything else shows a network error.
            if (getView().isShown()) {
                if( FileCache.isWarningMem() == 1 ){
                    ToastUtil.toastMsg(getContext(), R.string.mem_warning);
                } else if (AccountConfig.getDataMode() == 2) {
                    ToastUtil.toastError(ClientErr.ERROR_CAUSE_OF_OFFLINE_MODE);
                } else {
                    ToastUtil.toastError(ClientErr.ERR_NETWORK);
                }
            }
            // The token is ended whether or not a toast was shown.
            if(waitLoad != null) {
                waitLoad.waitEnd();
                waitLoad = null;
            }
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if(photoUrl == null || !photoUrl.equals(imageUri)) {
                return;
            } else {
                hideProgress();
            }
            // A null bitmap only shows a message; otherwise the bitmap is set on the ZoomImageView
            // directly, and only then is the token ended.
            if (loadedImage == null) {
                ToastUtil.toastMsg(R.string.image_path_null_error);
            } else {
                image.setImageBitmap(loadedImage);
                if(waitLoad != null) {
                    waitLoad.waitEnd();
                    waitLoad = null;
                }
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            if(photoUrl != null && photoUrl.equals(imageUri)) {
                if(waitLoad != null) {
                    waitLoad.waitEnd(); // 取消时也需要宣布结束
                    waitLoad = null;
                }
            }
        }
    };

    /** 加载图片Progress更新 */
    private TornerexImageLoadingProgressListener loadingProgressL = new TornerexImageLoadingProgressListener() {
        @Override
        public void onProgressUpdate(String imageUri, View view, int current, int total) {
            if(photoUrl != null && photoUrl.equals(imageUri)) {
                // Float division, e.g. 300 of 1200 gives 25, and the product is never formed as an
                // int.
                int pr = (int) (100 * (float) current / total);
                showProgress(pr);
            }
        }
    };


    /** reset scale of ZoomImageView */
    public void reset() {
        // Restores the ZoomImageView's zoom to 1 so a reused holder starts unzoomed.
        image.setScale(1f);
    }





    /** 显示进度条 **/
    private void showProgress(int percent) {
        progress.setVisibility(View.VISIBLE);
        progress.setProgress(percent);
    }

    /** 隐藏进度条 **/
    private void hideProgress() {
        progress.setVisibility(View.GONE);
    }



    /** generator */
    public final static IGenerator<WidgetHolderV6Photo> GENERATOR = new LayoutGenerator<WidgetHolderV6Photo>(WidgetHolderV6Photo.class, R.layout.widget_v6_photo);
}
