/*
 * Inflates one list cell that holds four grid slots, one larger single slot and a row with an
 * avatar, nickname, intro text and a button, then keeps those views in public fields for the
 * caller to fill. Each getView call builds a fresh view tree, sets every slot image's height from
 * the screen width so grid and single images keep fixed proportions, paints a background colour
 * behind them and tags the root with this holder. The options and listener fields are built per
 * holder for whoever loads images into these views.
 */
package com.dallarel.app.module.fulltour.impl.viewholder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.tornerex.app.imageloader.impl.UniversalImageLoaderAdapter;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.dallarel.activity.R;
import com.dallarel.widget.AvatarView;
import com.tornerex.lib.util.device.DeviceConfig;
import com.tornerex.lib.util.imageloader.ImageLoaderConfigurationFactory;
import com.tornerex.lib.util.resource.ColorUtil;

/**
 * 相关游记
 *
 */
public class FullTourOtherToursViewHolder extends FullTourViewHolder {

    /**
     * Layout inflated again on every getView call; no earlier view is reused.
     */
    private static final int LAYOUT_ID = R.layout.tornerex_tour_cell_othertours;

    public View rootView;

    /**
     * Parallel arrays: index i in ivs, tvs and rls belongs to the same grid slot. They stay null
     * until getView runs and are replaced on each call.
     */
    public ImageView[] ivs;
    public ImageView ivSingle;
    public TextView[] tvs;
    public TextView tvSingle;
    public RelativeLayout[] rls;
    public RelativeLayout rlSingle;
    public AvatarView avatar;
    public TextView tvNickname;
    public Button btnFollow;
    public TextView tvIntro;

    /**
     * Built once per holder with a placeholder drawable; the meaning of the false argument is left
     * to the factory.
     */
    public DisplayImageOptions options = UniversalImageLoaderAdapter.getInstance().options(
            ImageLoaderConfigurationFactory
            .getInstance()
            .createDisplayImageOptions(R.drawable.bg_trip_pic_placeholder,
                    false));

    /**
     * Only completion does anything. Start, failure and cancel leave the view as it is.
     */
    public ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {

        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap or a target that is not an ImageView is ignored. Otherwise the image
            // is switched to center-crop before it is shown.
            if (loadedImage != null && view instanceof ImageView) {
                ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_CROP);
                ((ImageView) view).setImageBitmap(loadedImage);
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }
    };

    public FullTourOtherToursViewHolder(Context context) {
        super(context);
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(ViewGroup convertView) {
        // The argument is used only as a parent for resolving layout params. With null the XML
        // root params are dropped, which is why the lint warning is suppressed. With a group they
        // are resolved but the view is not attached (false).
        if (convertView == null) {
            rootView = LayoutInflater.from(context).inflate(LAYOUT_ID, null);
        } else {
            rootView = LayoutInflater.from(context).inflate(LAYOUT_ID, convertView, false);
        }

        // Sized to match the four lookups per kind below. If the layout lacks any of these ids,
        // setLayoutParams further down throws a NullPointerException.
        ivs = new ImageView[4];
        tvs = new TextView[4];
        rls = new RelativeLayout[4];

        ivs[0] = (ImageView) rootView.findViewById(R.id.iv_trips_0);
        ivs[1] = (ImageView) rootView.findViewById(R.id.iv_trips_1);
        ivs[2] = (ImageView) rootView.findViewById(R.id.iv_trips_2);
        ivs[3] = (ImageView) rootView.findViewById(R.id.iv_trips_3);
        ivSingle = (ImageView) rootView.findViewById(R.id.tornerex_ttco_iv_tour);

        tvs[0] = (TextView) rootView.findViewById(R.id.tv_trips_0);
        tvs[1] = (TextView) rootView.findViewById(R.id.tv_trips_1);
        tvs[2] = (TextView) rootView.findViewById(R.id.tv_trips_2);
        tvs[3] = (TextView) rootView.findViewById(R.id.tv_trips_3);
        tvSingle = (TextView) rootView.findViewById(R.id.tornerex_ttco_tv_tour);

        rls[0] = (RelativeLayout) rootView.findViewById(R.id.rl_trips_0);
        rls[1] = (RelativeLayout) rootView.findViewById(R.id.rl_trips_1);
        rls[2] = (RelativeLayout) rootView.findViewById(R.id.rl_trips_2);
        rls[3] = (RelativeLayout) rootView.findViewById(R.id.rl_trips_3);
        rlSingle = (RelativeLayout) rootView.findViewById(R.id.tornerex_ttco_rl_1tour);

        avatar = (AvatarView) rootView.findViewById(R.id.tornerex_ttco_avatar);
        tvNickname = (TextView) rootView.findViewById(R.id.tornerex_ttco_tv_nickname);
        tvIntro = (TextView) rootView.findViewById(R.id.tornerex_ttco_tv_intro);
        btnFollow = (Button) rootView.findViewById(R.id.tornerex_ttco_btn_follow);

        /* 多个游记  布局 */
        int w = (DeviceConfig.getScreenWidth() - DeviceConfig.getPxByDp(46)) / 2;
        // The grid image height keeps a 274:160 ratio to half the screen minus 46dp. With a 1080
        // px screen and 46dp taken as 138 px: w = (1080-138)/2 = 471 and h = 471*160/274 = 275,
        // since integer division truncates.
        int h = w * 160 / 274;

        /* 单个游记  布局 */
        int wS = DeviceConfig.getScreenWidth() - DeviceConfig.getPxByDp(70);
        // The single image keeps a 500:280 ratio. With 1080 px and 70dp taken as 210 px: wS = 870
        // and hS = 870*280/500 = 487.
        int hS = wS * 280 / 500;

        // Width stays MATCH_PARENT, so w and wS only feed the heights. A single rlP object is
        // shared by all four grid images, so changing it changes all of them.
        RelativeLayout.LayoutParams rlP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, h);
        RelativeLayout.LayoutParams rlSingleP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, hS);

        ivs[0].setLayoutParams(rlP);
        ivs[1].setLayoutParams(rlP);
        ivs[2].setLayoutParams(rlP);
        ivs[3].setLayoutParams(rlP);
        ivSingle.setLayoutParams(rlSingleP);

        // This colour shows behind each image until a bitmap covers it.
        ivs[0].setBackgroundColor(ColorUtil.getColor(R.color.v416_bg_blue_trip_cover));
        ivs[1].setBackgroundColor(ColorUtil.getColor(R.color.v416_bg_blue_trip_cover));
        ivs[2].setBackgroundColor(ColorUtil.getColor(R.color.v416_bg_blue_trip_cover));
        ivs[3].setBackgroundColor(ColorUtil.getColor(R.color.v416_bg_blue_trip_cover));
        ivSingle.setBackgroundColor(ColorUtil.getColor(R.color.v416_bg_blue_trip_cover));

        // The tag lets a caller get this holder back from the returned view.
        rootView.setTag(this);
        return rootView;
    }

}
