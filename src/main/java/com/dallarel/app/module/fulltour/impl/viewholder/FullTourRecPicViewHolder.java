/*
 * Inflates a cell for one large photo with a date header, privacy icon, avatar, tag row, upload
 * flag and description. The bottom bar and product parts are handed to sub-holders built on the
 * same root. loadImage drives the V4ImageView progress overlay through a progress listener and a
 * loading listener. It asks ProgressImageCacheManager whether a URL counts as downloaded, and the
 * listeners record success or failure there. getView must run before loadImage because iv is only
 * assigned there.
 */
package com.dallarel.app.module.fulltour.impl.viewholder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.dallarel.activity.R;
import com.dallarel.app.module.discoversticker.widget.RowLayout;
import com.dallarel.app.module.fulltour.impl.ProgressImageCacheManager;
import com.dallarel.widget.AvatarView;
import com.dallarel.widget.V4ImageView;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;

/**
 * UGC
 *
 */
public class FullTourRecPicViewHolder extends FullTourViewHolder {

    private static final int LAYOUT_ID = R.layout.tornerex_tour_cell_rec_pic;

    public View rootView;

    public ImageView ivPrivate;
    public RelativeLayout rlSection;
    public TextView tvHeaderDate;
    public V4ImageView iv;
    public FrameLayout ripple;
    public AvatarView avatar;
    public RowLayout tagContainer;
    public TextView tvUploadFlag;
    public TextView tvDes;

    public FullTourRecBottomViewHolder bottomViewHolder;

    public FullTourRecProductViewHolder productViewHolder;

    public DisplayImageOptions options;
    /**
     * Same settings as the mini cell: one loading and failure colour, disk and memory cache,
     * RGB_565, view reset before load, EXIF orientation applied.
     */
    private void createDisplayOption() {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageOnLoading(R.color.v4_pic_loading);
        builder.showImageOnFail(R.color.v4_pic_loading);
        builder.cacheOnDisk(true).cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true);
        builder.considerExifParams(true);
        options = builder.build();
    }

    public FullTourRecPicViewHolder(Context context) {
        super(context);
        createDisplayOption();
    }

    /**
     * Percentage is current*100/total with integer division, so 3000 of 12000 bytes gives 25. Each
     * update also makes the overlay visible.
     */
    public ImageLoadingProgressListener imageLoadingProgressListener = new ImageLoadingProgressListener() {

        @Override
        public void onProgressUpdate(String imageUri, View view, int current, int total) {
            int currentProgress = current * 100 / total;
            iv.setProgressVisibility(View.VISIBLE);
            iv.setProgress(currentProgress);
        }
    };

    public ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {

        @Override
        public void onLoadingStarted(String imageUri, View view) {
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            // A failed URL containing "f750/" is retried once with "w720/" in its place, e.g.
            // ".../f750/a.jpg" becomes ".../w720/a.jpg". The new URL no longer contains "f750/",
            // so a second failure takes the else branch and stops.
            if (imageUri.contains("f750/")) {
                String hackToOfflineUrl = imageUri.replace("f750/", "w720/");
                loadImage(hackToOfflineUrl);
            } else {
                // Records the failure and hides the overlay.
                ProgressImageCacheManager.downloadFailed(imageUri);
                iv.setProgressVisibility(View.GONE);
            }
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // Records the success first, then hides the overlay and sets any non-null bitmap
            // directly on iv.
            ProgressImageCacheManager.downloadOk(imageUri);
            iv.setProgressVisibility(View.GONE);
            if (loadedImage != null) {
                iv.setImageBitmap(loadedImage);
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            // A cancel only hides the overlay and records nothing.
            iv.setProgressVisibility(View.GONE);
        }
    };

    public void loadImage(String url) {
        // A URL already marked as downloaded starts with the overlay hidden; any other URL starts
        // visible at 0.
        if (ProgressImageCacheManager.isDownloaded(url)) {
            iv.setProgressVisibility(View.GONE);
        } else {
            iv.setProgress(0);
            iv.setProgressVisibility(View.VISIBLE);
        }
        TornerexImageLoader.getInstance().display(url, iv.getImageView(), options, imageLoadingListener, imageLoadingProgressListener);
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(ViewGroup convertView) {
        if (convertView == null) {
            rootView = LayoutInflater.from(context).inflate(LAYOUT_ID, null);
        } else {
            rootView = LayoutInflater.from(context).inflate(LAYOUT_ID, convertView, false);
        }

        // Both sub-holders look up their views in this same root, so the layout must contain their
        // ids.
        bottomViewHolder = new FullTourRecBottomViewHolder(rootView);
        productViewHolder = new FullTourRecProductViewHolder(rootView);

        tvDes = (TextView) rootView.findViewById(R.id.tornerex_tcrp_tv);
        ivPrivate = (ImageView) rootView.findViewById(R.id.tornerex_tcrp_iv_private);

        rlSection = (RelativeLayout) rootView.findViewById(R.id.section);
        tvHeaderDate = (TextView) rootView.findViewById(R.id.tornerex_tcs_tv);
        iv = (V4ImageView) rootView.findViewById(R.id.tornerex_tcrp_iv);
        ripple = (FrameLayout) rootView.findViewById(R.id.ripple);
        avatar = (AvatarView) rootView.findViewById(R.id.tornerex_tcrp_avatar);
        tvUploadFlag = (TextView) rootView.findViewById(R.id.tornerex_tv_uploadtag);

        tagContainer =  (RowLayout) rootView.findViewById(R.id.tag_container);
        tagContainer.setHorizontalSpaceDimen(6, 1);
        tagContainer.setHorizontalSpaceDimen(6, 1);

        // The tag lets a caller get this holder back from the returned view.
        rootView.setTag(this);
        return rootView;
    }

}
