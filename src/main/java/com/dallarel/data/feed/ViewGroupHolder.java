/*
 * Binds a FeedGroup feed entry into a list cell that shows the poster's avatar, a clickable
 * one-line title, a relative time and a grid of up to nine record thumbnails. GENERATOR creates
 * holders from the group cell layout. The constructor finds every view once and sizes the nine
 * grid cells as equal squares. onDataChange builds the title, shows it and stores it on the
 * FeedData. It then calls bindListener, which makes all cells visible, hooks the avatar to the
 * profile page, loads one thumbnail per record and hides the cells left over.
 */
package com.dallarel.data.feed;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.framework.ICommonConstants;
import com.dallarel.util.ClickAbleSpannableStringUtil;
import com.dallarel.util.PicUrlUtil;
import com.dallarel.widget.AvatarView;
import com.dallarel.widget.LinkEnabledTextView;
import com.dallarel.widget.V6ImageViewWithMask;
import com.tornerex.app.TornerexStringUtil;
import com.tornerex.app.imageloader.listener.TornerexSimpleImageLoadingListener;
import com.tornerex.lib.util.device.DeviceConfig;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;

public class ViewGroupHolder extends ViewHolder implements ICommonConstants {         
    
    public static final IGenerator<ViewGroupHolder> GENERATOR = new LayoutGenerator<ViewGroupHolder>(ViewGroupHolder.class,
            R.layout.v4_friends_cell_group);
    
    protected ViewGroupHolder(View view) {
        super(view);
        
        avAvatar = (AvatarView) view.findViewById(R.id.avatar);
        tvTitle = (TextView) view.findViewById(R.id.title);
        llContainer = (LinearLayout) view.findViewById(R.id.v4_cell_group__container);
        tvTime = (TextView) view.findViewById(R.id.feed_update_time);
        imgLayout1 = view.findViewById(R.id.v4_cell_group_imglayout1);
        imgLayout2 = view.findViewById(R.id.v4_cell_group_imglayout2);
        imgLayout3 = view.findViewById(R.id.v4_cell_group_imglayout3);
        imgLayout4 = view.findViewById(R.id.v4_cell_group_imglayout4);
        imgLayout5 = view.findViewById(R.id.v4_cell_group_imglayout5);
        imgLayout6 = view.findViewById(R.id.v4_cell_group_imglayout6);
        imgLayout7 = view.findViewById(R.id.v4_cell_group_imglayout7);
        imgLayout8 = view.findViewById(R.id.v4_cell_group_imglayout8);
        imgLayout9 = view.findViewById(R.id.v4_cell_group_imglayout9);
        
        // The array gives the nine cells a position index, so bindListener can pair record i with
        // cell i. Its order must follow imglayout1 to imglayout9.
        imgs[0] = imgLayout1;
        imgs[1] = imgLayout2;
        imgs[2] = imgLayout3;
        imgs[3] = imgLayout4;
        imgs[4] = imgLayout5;
        imgs[5] = imgLayout6;
        imgs[6] = imgLayout7;
        imgs[7] = imgLayout8;
        imgs[8] = imgLayout9;
        
        int screenWidth = DeviceConfig.getScreenWidth();
        // Each cell takes a third of the width left after 52dp and 18dp are taken off. On a 1080px
        // screen at density 3 that is (1080 - 156 - 54) / 3 = 290px square, with a 5dp gap of
        // 15px.
        int width = (int)((screenWidth - DeviceConfig.getPxByDp(52) - DeviceConfig.getPxByDp(18))/3.0f);
        int space = (int) (5*DeviceConfig.getDensity());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, width);
        for (int i = 0; i < 9; i++) {
            if (i+1 == 0) {
                lp.setMargins(0, 0, 0, space);
            } else {
                lp.setMargins(0, 0, space, space);
            }
            imgs[i].setLayoutParams(lp);
        }
    }

    @Override
    protected void onDataChange(FeedData data, FeedData oldData) {
        if (data == null) return;
        if (data.item instanceof FeedGroup) {
            // The template is reset on every bind because the format below overwrites the field.
            // Without the reset, a reused holder would format text that no longer holds %s and
            // would keep the first count.
            connector = " 上传了%s个记录到游记 ";
            FeedGroup item = (FeedGroup) data.item;
    
            avAvatar.setAvatar(item.user);

            String sCnt = "" + item.piccnt;
            connector = String.format(connector, sCnt);
            // The title has three clickable parts in order: the nickname keyed by the user id, the
            // connector text with the picture count, and the tour title keyed by the tour id.
            FeedTitleItem[] titles = new FeedTitleItem[3];
            titles[0] = new FeedTitleItem(item.user.userid, 10000, item.user.nickname);
            titles[1] = new FeedTitleItem(0L, 10001, connector);
            titles[2] = new FeedTitleItem(item.tour.id, 4, item.tour.title);
            data.spanTitle = ClickAbleSpannableStringUtil.getClickAbleTitle(titles, getContext());
            tvTitle.setText(data.spanTitle);
            tvTitle.setMovementMethod(LinkEnabledTextView.ClickableMovementMethod.getInstance());
            tvTime.setText(TornerexStringUtil.getDistanceTime(data.timestamp));
            bindListener(item);
        }
    }
    
    public AvatarView avAvatar;
    public TextView tvTitle;
    public LinearLayout llContainer;
    public TextView tvTime;
    public View imgLayout1;
    public View imgLayout2;
    public View imgLayout3;
    public View imgLayout4;
    public View imgLayout5;
    public View imgLayout6;
    public View imgLayout7;
    public View imgLayout8;
    public View imgLayout9;
    public String connector = " 上传了%s个记录到游记 ";
    
    public void initImageViews() {
        for (View image : imgs) {
            image.setVisibility(View.VISIBLE);
        }
    }

    private void bindListener(FeedGroup item) {
        // Cells hidden by an earlier bind of this reused holder are made visible again before the
        // new record count is applied.
        initImageViews();
        
        helperBindAvatar(avAvatar, item.user.userid);
        
        // A null records array counts as zero records, so every cell is hidden. The loop caps more
        // than nine records at the nine cells.
        int iTotal = item.tour.records == null ? 0 : item.tour.records.length;
        
        // i is declared outside the loop so that the hiding loop below continues from the first
        // cell with no record. With 4 records, cells 0 to 3 load and cells 4 to 8 are set GONE.
        int i = 0;
        for (i = 0; i < iTotal && i < 9; i++) {
            final V6ImageViewWithMask iv = (V6ImageViewWithMask) imgs[i].findViewById(R.id.record_pic);
            iv.setImageBg(R.drawable.bg_pic_placeholder_small);
            
            iv.showShadowForeground(false);
            iv.setHasVideo(item.tour.records[i].hasVideo());

            String url = PicUrlUtil.getSmallRecordUrl(item.tour.records[i].picdomain) + item.tour.records[i].picfile;
            TornerexImageLoader.getInstance().display(url, iv.getImageView(), new TornerexSimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // The centre-crop scale type is set only once the bitmap has loaded, so the
                    // placeholder keeps the view's earlier scale type until then.
                    iv.getImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
            }, null);
        }
        
        // hide the cells that have no record
        for (; i < 9; i++) {
            imgs[i].setVisibility(View.GONE);
        }
    }
    
    public TextView tvLikeCnt;
    public TextView tvWords;
    public ImageView ivLike;
    public TextView tvCnt;
    public View hackView;
    public TextView tvCmtCnt;
    public ImageView ivCmt;
    public View textView;
    public View[] imgs = new View[9];
    public View vLine;
}
