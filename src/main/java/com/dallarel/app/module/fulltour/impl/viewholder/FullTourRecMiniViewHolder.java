/*
 * Inflates a row of COLUMN square photo cells and collects each cell's views into parallel arrays
 * indexed by column: caption, upload tag, image, and marker icons for text, privacy, location and
 * video. The constructor computes the square side once from the screen width and builds image
 * options. getView applies that side to each cell container on every call. Each getView call
 * inflates a fresh row and tags its root with this holder.
 */
package com.dallarel.app.module.fulltour.impl.viewholder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.dallarel.activity.R;
import com.tornerex.lib.util.device.DeviceConfig;

/**
 * 小照片聚合
 */
public class FullTourRecMiniViewHolder extends FullTourViewHolder {

    /**
     * Sizes every array and divides the screen width. Only indices 0 to 2 are filled from the
     * layout, so a value above 3 leaves null entries, and a value below 3 makes the index writes
     * throw.
     */
    public static final int COLUMN = 3;

    public View rootView;

    public RelativeLayout rlSection;
    public View topMargin;
    // 顶部section
    public TextView tvHeaderDate;

    public ViewGroup[] rlContents;
    public TextView[] tvs;
    public TextView[] tvUploads;

    public ImageView[] ivs;
    public ImageView[] ivsWord;
    public ImageView[] ivsPrivate;
    public ImageView[] ivsLocation;
    public ImageView[] ivsVideo;
    public ImageView[] videoEditIcon;

    /**
     * Side length in pixels of each square cell, fixed at construction.
     */
    int height;

    public DisplayImageOptions options;

    /**
     * Loading and failure both show the same colour. Images are cached on disk and in memory and
     * decoded as RGB_565, which has no alpha at two bytes per pixel. The view is reset before each
     * load so a reused ImageView does not keep its old bitmap, and EXIF orientation is applied.
     */
    private void createDisplayOption() {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageOnLoading(R.color.v4_pic_loading);
        builder.showImageOnFail(R.color.v4_pic_loading);
        builder.cacheOnDisk(true).cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true);
        builder.considerExifParams(true);
        options = builder.build();
    }

    public FullTourRecMiniViewHolder(Context context) {
        super(context);
        // With a 1080 px screen and 24dp taken as 72 px: (1080-72)/3 = 336 px per square.
        height = (DeviceConfig.getScreenWidth() - DeviceConfig.getPxByDp(24)) / COLUMN;
        createDisplayOption();
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(ViewGroup convertView) {
        int flen = 0;
        if (convertView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.tornerex_tour_cell_mini, null);
        } else {
            rootView = LayoutInflater.from(context).inflate(R.layout.tornerex_tour_cell_mini, convertView, false);
        }

        rlSection = (RelativeLayout) rootView.findViewById(R.id.section);
        topMargin = rootView.findViewById(R.id.topmargin);
        tvHeaderDate = (TextView) rootView.findViewById(R.id.tornerex_tcs_tv);

        flen = COLUMN;
        rlContents = new ViewGroup[flen];
        tvs = new TextView[flen];
        tvUploads = new TextView[flen];
        ivs = new ImageView[flen];
        ivsWord = new ImageView[flen];
        ivsLocation = new ImageView[flen];
        ivsPrivate = new ImageView[flen];
        ivsVideo = new ImageView[flen];
        videoEditIcon = new ImageView[flen];

        // The three containers share the same child ids, so every lookup below searches inside one
        // container rather than the root.
        rlContents[0] = (ViewGroup) rootView.findViewById(R.id.tornerex_ttcm_left);
        rlContents[1] = (ViewGroup) rootView.findViewById(R.id.tornerex_ttcm_middle);
        rlContents[2] = (ViewGroup) rootView.findViewById(R.id.tornerex_ttcm_right);

        tvs[0] = (TextView) ((View) rlContents[0]).findViewById(R.id.tornerex_ttcmr_tv);
        tvs[1] = (TextView) ((View) rlContents[1]).findViewById(R.id.tornerex_ttcmr_tv);
        tvs[2] = (TextView) ((View) rlContents[2]).findViewById(R.id.tornerex_ttcmr_tv);

        tvUploads[0] = (TextView) ((View) rlContents[0]).findViewById(R.id.tornerex_tv_uploadtag);
        tvUploads[1] = (TextView) ((View) rlContents[1]).findViewById(R.id.tornerex_tv_uploadtag);
        tvUploads[2] = (TextView) ((View) rlContents[2]).findViewById(R.id.tornerex_tv_uploadtag);

        ivs[0] = (ImageView) ((View) rlContents[0]).findViewById(R.id.tornerex_ttcmr_iv);
        ivs[1] = (ImageView) ((View) rlContents[1]).findViewById(R.id.tornerex_ttcmr_iv);
        ivs[2] = (ImageView) ((View) rlContents[2]).findViewById(R.id.tornerex_ttcmr_iv);

        ivsPrivate[0] = (ImageView) ((View) rlContents[0]).findViewById(R.id.tornerex_ttcmr_iv_private);
        ivsPrivate[1] = (ImageView) ((View) rlContents[1]).findViewById(R.id.tornerex_ttcmr_iv_private);
        ivsPrivate[2] = (ImageView) ((View) rlContents[2]).findViewById(R.id.tornerex_ttcmr_iv_private);

        ivsWord[0] = (ImageView) ((View) rlContents[0]).findViewById(R.id.tornerex_ttcmr_iv_word);
        ivsWord[1] = (ImageView) ((View) rlContents[1]).findViewById(R.id.tornerex_ttcmr_iv_word);
        ivsWord[2] = (ImageView) ((View) rlContents[2]).findViewById(R.id.tornerex_ttcmr_iv_word);

        ivsVideo[0] = (ImageView) ((View) rlContents[0]).findViewById(R.id.mark_video_play);
        ivsVideo[1] = (ImageView) ((View) rlContents[1]).findViewById(R.id.mark_video_play);
        ivsVideo[2] = (ImageView) ((View) rlContents[2]).findViewById(R.id.mark_video_play);
        videoEditIcon[0] = (ImageView) ((View) rlContents[0]).findViewById(R.id.video_edit_icon);
        videoEditIcon[1] = (ImageView) ((View) rlContents[1]).findViewById(R.id.video_edit_icon);
        videoEditIcon[2] = (ImageView) ((View) rlContents[2]).findViewById(R.id.video_edit_icon);

        // Screens at least 1080 px wide allow five caption lines; narrower screens keep the
        // layout's own limit.
        if (DeviceConfig.getScreenWidth() >= 1080) {
            tvs[0].setMaxLines(5);
            tvs[1].setMaxLines(5);
            tvs[2].setMaxLines(5);
        }

        ivsLocation[0] = (ImageView) ((View) rlContents[0]).findViewById(R.id.tornerex_ttcmr_iv_location);
        ivsLocation[1] = (ImageView) ((View) rlContents[1]).findViewById(R.id.tornerex_ttcmr_iv_location);
        ivsLocation[2] = (ImageView) ((View) rlContents[2]).findViewById(R.id.tornerex_ttcmr_iv_location);

        // Separate square height-by-height params for each container; the LinearLayout type
        // assumes the containers sit directly in a LinearLayout.
        LinearLayout.LayoutParams leftParam = new LinearLayout.LayoutParams(height, height);
        LinearLayout.LayoutParams midParam = new LinearLayout.LayoutParams(height, height);
        LinearLayout.LayoutParams rightParam = new LinearLayout.LayoutParams(height, height);

        rlContents[0].setLayoutParams(leftParam);
        rlContents[1].setLayoutParams(midParam);
        rlContents[2].setLayoutParams(rightParam);

        // The tag lets a caller get this holder back from the returned view.
        rootView.setTag(this);
        return rootView;
    }

}
