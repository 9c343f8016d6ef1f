/*
 * Lays out a group of records as rows of three square cells, built fresh inside llContainer on
 * every bind. binder reads adapterState from extra, clears the previous cells, shows the date
 * header taken from the first record, then walks datas and fills rows left to right. Records with
 * a picture or video get a thumbnail in a V4ImageView, and the rest get a centered text cell with
 * emoji. When adapterState is 1, taps go to onRecordEditClicked and videos show the edit badge.
 * Otherwise taps go to onRecordPicClicked and videos show the normal video mark.
 */
package com.dallarel.app.module.fulltour.impl.presenter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.module.fulltour.impl.viewholder.FullTourRecGroupViewHolder;
import com.dallarel.app.module.fulltour.impl.viewholder.FullTourViewHolder;
import com.dallarel.data.feed.Record;
import com.dallarel.util.EmojiUtil;
import com.dallarel.util.PicUrlUtil;
import com.dallarel.widget.V4ImageView;
import com.tornerex.lib.util.device.DeviceConfig;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;
import com.tornerex.lib.util.resource.ColorUtil;

/**
 * 一组照片
 *
 */
public class FullTourRecGroupPresenterImpl {
    
    /**
     * 一组照片
     * @param holder
     * @param datas
     * @param listener
     * @param extra
     */
    public static void binder(FullTourRecGroupViewHolder holder,
            Record[] datas,final FullTourViewHolder.IFullTourRecordPresenterImpl listener,Bundle extra) {
        // Missing keys fall back to 0, but extra itself must be non-null.
        int adapterState = extra.getInt("adapterState", 0);
        long tourUserId = extra.getLong("tourUserId", 0);
        
        // Every bind appends new row views, so the old ones must be removed first or rows would
        // pile up on a reused holder.
        if (holder.llContainer.getChildCount() > 0) {
            holder.llContainer.removeAllViews();
        }
        // datas must hold at least one record, because the first one alone decides whether the
        // date header shows.
        final Record data = datas[0];
        if(data.helper.tourSectionHeader == null) {
            //隐藏时间条
            holder.rlSection.setVisibility(View.GONE);
        } else {
            //显示时间条
            holder.rlSection.setVisibility(View.VISIBLE);
            holder.tvHeaderDate.setText(data.helper.tourSectionHeader.getDay() + " " + data.helper.tourSectionHeader.getDate());
        }
        
        Context context = holder.llContainer.getContext();
        
        int len = datas.length;
        int row = 0;
        int column = 3;
        // Cell side in px: the screen width minus 20dp and minus 12dp for the two 6dp gaps, split
        // in three. Example: a 1080px screen at density 3 gives 20dp=60px and 12dp=36px, so
        // (1080−60−36)/3 = 328px.
        int w = (int)((DeviceConfig.getScreenWidth() - DeviceConfig.getPxByDp(20) - DeviceConfig.getPxByDp(12)) / (float)column);
        LinearLayout.LayoutParams paramsRow1Column1 = new LinearLayout.LayoutParams(w, w);
        // Cells after the first in a row get a 6dp left margin, which makes the two 12dp gaps
        // accounted for in w.
        LinearLayout.LayoutParams paramsRowXColumn234 = new LinearLayout.LayoutParams(w, w);
        int margin = DeviceConfig.getPxByDp(6);
        paramsRowXColumn234.setMargins(margin, 0, 0, 0);
        
        LinearLayout.LayoutParams paramsRow1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsRow1.setMargins(0, 0, 0, 0);
        
        LinearLayout.LayoutParams paramsRowX = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Every row after the first gets a 6dp top gap, matching the horizontal spacing.
        paramsRowX.setMargins(0, margin, 0, 0);
        
        // i is advanced only by the inner loop, and each outer pass builds one row. Example: 7
        // records give rows of 3, 3 and 1, and row reaches 3.
        for(int i = 0; i < len;){
            LinearLayout tmpLinearLayout = new LinearLayout(context);
            tmpLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
            int columnIndex = 0;
            // columnIndex tracks j and decides whether the cell gets the first-column params or
            // the spaced params.
            for (int j = 0; j < column && i < len; j++, i++, columnIndex++) {
                FrameLayout f = new FrameLayout(context);
                //添加遮罩图层
                f.setForeground(context.getResources().getDrawable(R.drawable.mask_corner_yellow));
                boolean isPicOrVideo = datas[i].hasPic() || datas[i].hasVideo();
                if(!isPicOrVideo){
                    //没图片时要显示文字
                    TextView tv = new TextView(context);
                    
                    // 8dp of side padding converted to px for this display.
                    int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
                    tv.setPadding(padding, 0, padding, 0);
                    
                    tv.setTextColor(context.getResources().getColor(R.color.tour_header_des_color));
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    
                    // The emoji-converted text is cached on the record so later binds reuse it. It
                    // is computed against this view's 12dp text size.
                    if (datas[i].helperForRecordWords == null) {
                        datas[i].helperForRecordWords = 
                                EmojiUtil.getEmojiString(datas[i].words, tv.getTextSize());
                    }
                    tv.setGravity(Gravity.CENTER);
                    tv.setEllipsize(TextUtils.TruncateAt.END);
                    tv.setBackgroundColor(Color.WHITE);
                    
                    tv.setText(datas[i].helperForRecordWords);
                    f.addView(tv);
                }
                else {
                    V4ImageView iv = new V4ImageView(context);
                    iv.setBackgroundColor(ColorUtil.getColor(R.color.blue_lighter));
                    iv.showShadowForeground(false);
                    iv.setImageSize(w, w);
                    String path = null;
                    // Local or shadow-local records load from their local file path. Others build
                    // a small-size URL from picdomain plus picfile.
                    if(datas[i].isLocalRecord() || datas[i].isShaodwLocalFile()){
                        path = datas[i].localPath;
                    }
                    else{
                        path = PicUrlUtil.getSmallRecordUrl(datas[i].picdomain) + datas[i].picfile;
                    }
                    TornerexImageLoader.getInstance().display(path, iv.getImageView());
                    
                    // With adapterState 1, a video record shows the edit badge and hides the video
                    // mark. In any other state the video mark follows hasVideo().
                    if(adapterState == 1) {
                        iv.setEditVideo(datas[i].hasVideo());
                        iv.setHasVideo(false);
                    } else {
                        iv.setEditVideo(false);
                        iv.setHasVideo(datas[i].hasVideo());
                    }
                    
                    f.addView(iv);
                }
                
                if(columnIndex == 0){
                    tmpLinearLayout.addView(f,paramsRow1Column1);
                }
                else{
                    tmpLinearLayout.addView(f,paramsRowXColumn234);
                }
                
                // i is copied so each handler resolves its own record when tapped.
                final int index = i;
                if(adapterState == 1){
                    f.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(listener != null){
                                listener.onRecordEditClicked(datas[index]);
                            }
                        }
                    });
                }
                else{
                    f.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(listener != null){
                                listener.onRecordPicClicked(datas[index]);
                            }
                        }
                    });
                }
            }
            // The first row gets no top margin, so the grid starts flush with the header.
            if(row == 0){
                holder.llContainer.addView(tmpLinearLayout, paramsRow1);
            }
            else{
                holder.llContainer.addView(tmpLinearLayout, paramsRowX);
            }
            row ++;
        }
    }
}
