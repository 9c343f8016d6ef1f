/*
 * Fills a row of three fixed mini cells from datas and shows a date header taken from the first
 * record. Each slot with a non-null record shows either a thumbnail or emoji text, plus badges for
 * private, video, location, words and upload state; other slots are hidden. Taps on the image or
 * text of any filled slot call onRecordCellClicked. adapterState only switches which video badge
 * is visible.
 */
package com.dallarel.app.module.fulltour.impl.presenter;

import android.os.Bundle;
import android.view.View;

import com.dallarel.activity.R;
import com.dallarel.app.module.fulltour.impl.ReceiverManager;
import com.dallarel.app.module.fulltour.impl.viewholder.FullTourRecMiniViewHolder;
import com.dallarel.app.module.fulltour.impl.viewholder.FullTourViewHolder;
import com.dallarel.data.feed.Record;
import com.dallarel.util.EmojiUtil;
import com.dallarel.util.PicUrlUtil;
import com.dallarel.widget.LinkEnabledTextView;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;

/**
 * mini报告，3张小小图
 *
 */
public class FullTourRecMiniPresenterImpl{
    
    /**
     * 报告
     * @param holder
     * @param datas
     * @param listener
     * @param extra
     */
    public static void binder(FullTourRecMiniViewHolder holder,Record[] datas,
            final FullTourViewHolder.IFullTourRecordPresenterImpl listener,Bundle extra) {
        // extra must be non-null, and a missing key reads as 0.
        int adapterState = extra.getInt("adapterState", 0);
        // datas must hold at least one record, because the first one alone decides the header and
        // the top margin.
        final Record data = datas[0];
        if(data.helper.tourSectionHeader == null) {
            //隐藏时间条
            holder.rlSection.setVisibility(View.GONE);
            // The top margin is toggled together with the section header.
            holder.topMargin.setVisibility(View.GONE);
        } else {
            //显示时间条
            holder.rlSection.setVisibility(View.VISIBLE);
            holder.topMargin.setVisibility(View.VISIBLE);
            holder.tvHeaderDate.setText(data.helper.tourSectionHeader.getDay() + " " + data.helper.tourSectionHeader.getDate());
        }
        
        
        int len = datas.length;
        // There are always three slots. Example: with 2 records, slots 0 and 1 are bound and slot
        // 2 is GONE. With 5 records, only the first three are shown.
        for(int i = 0; i < 3; i++){
            if( i < len && datas[i] != null){
                
                holder.rlContents[i].setVisibility(View.VISIBLE);
                // The background is cleared here and set again only in the text branch, so a
                // reused slot does not keep the text background under a picture.
                holder.rlContents[i].setBackgroundResource(0);
                // Text and image both start INVISIBLE, and each branch below reveals the one it
                // uses.
                holder.tvs[i].setVisibility(View.INVISIBLE);
                holder.ivs[i].setVisibility(View.INVISIBLE);
                holder.ivsPrivate[i].setVisibility(datas[i].isPrivateRecord() ? View.VISIBLE : View.GONE);
                
                if(datas[i].hasVideo()){
                    //视频
                    if(adapterState == 1) {
                        holder.ivsVideo[i].setVisibility(View.GONE);
                        holder.videoEditIcon[i].setVisibility(View.VISIBLE);
                    } else {
                        holder.ivsVideo[i].setVisibility(View.VISIBLE);
                        holder.videoEditIcon[i].setVisibility(View.GONE);
                    }
                } else {
                    //普通报告
                    holder.ivsVideo[i].setVisibility(View.GONE);
                    holder.videoEditIcon[i].setVisibility(View.GONE);
                }
                
                
                // The upload label is hidden by default and made visible only for local or
                // shadow-local picture records before the progress binder runs.
                holder.tvUploads[i].setVisibility(View.GONE);
                if(datas[i].hasPic()){
                    //默认大头针为“锁”
                    holder.ivsPrivate[i].setImageResource(R.drawable.icon_trip_record_lock);
                    
                    //有图片时
                    holder.ivs[i].setVisibility(View.VISIBLE);
                    String path = null;
                    if(datas[i].isLocalRecord() || datas[i].isShaodwLocalFile()){
                        path = datas[i].localPath;
                        holder.tvUploads[i].setVisibility(View.VISIBLE);
                    }
                    else{
                        path = PicUrlUtil.getSmallRecordUrl(datas[i].picdomain) + datas[i].picfile;
                        holder.tvUploads[i].setVisibility(View.GONE);
                    }
                    
                    /*
                     * 有位置，不管有没有文字，都显示
                     * 有文字时，显示
                     */
                    holder.ivsLocation[i].setVisibility(datas[i].helperHasLocation() ? View.VISIBLE : View.GONE);
                    // The words badge appears on picture cells with non-empty words. Text cells
                    // hide it because the words are already on screen.
                    holder.ivsWord[i].setVisibility(((datas[i].words == null || datas[i].words.length() <= 0) ? View.GONE:View.VISIBLE));
                    
                    // Loaded with the holder's options and no loading listener.
                    TornerexImageLoader.getInstance().display(path, holder.ivs[i], holder.options,null,null);
                    
                } else {
                    //默认大头针为“锁”图标——灰色版
                    holder.ivsPrivate[i].setImageResource(R.drawable.icon_trip_record_lock_gray_24);
                    
                    //没有图片时显示文字
                    holder.tvs[i].setVisibility(View.VISIBLE);
                    holder.rlContents[i].setBackgroundResource(R.drawable.record_mini_normal);
                    
                    try {
                        // The same per-record emoji cache as elsewhere: it is built once against
                        // this cell's text size, and if conversion throws, the raw words are
                        // shown.
                        if (datas[i].helperForRecordWords == null) {
                            datas[i].helperForRecordWords = 
                                    EmojiUtil.getEmojiString(datas[i].words, 
                                            holder.tvs[i].getTextSize());
                            
                        }
                        holder.tvs[i].setText(datas[i].helperForRecordWords);
                    }catch(ArrayIndexOutOfBoundsException e) {
                        holder.tvs[i].setText(datas[i].words);
                    }
                    
                    
                    holder.ivsLocation[i].setVisibility(datas[i].helperHasLocation() ? View.VISIBLE : View.GONE);
                    holder.ivsWord[i].setVisibility(View.GONE);
                    
                    // Link handling is applied only to text cells.
                    LinkEnabledTextView.linkHelper(holder.tvs[i]);
                }
                
                // The upload state is worked out for each slot's own record against
                // ReceiverManager's current upload id and percent.
                int state = ReceiverManager.getRecordState(holder.tvUploads[i].getContext(), datas[i], 
                        ReceiverManager.helperStaticCurrentUploadId);
                FullTourPresenter.binderUploadTextViewForMini(holder.tvUploads[i], state, 
                        ReceiverManager.helperStaticCurrentPercent);
                
                
                // i is copied so each handler resolves its own slot's record when tapped.
                final int index = i;
                holder.tvs[i].setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if(listener != null){
                            listener.onRecordCellClicked(datas[index]);
                        }
                    }
                });
                
                holder.ivs[i].setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if(listener != null){
                            listener.onRecordCellClicked(datas[index]);
                        }
                    }
                });
            }
            else{
                // Empty or null slots are collapsed entirely.
                holder.rlContents[i].setVisibility(View.GONE);
            }
        }
        
    }

}
