/*
 * Binds a location record cell. The public binder accepts either a Record[] (only its first
 * element is used) or a single Record; any other object leaves the holder untouched. The private
 * binder fills the product header, the emoji-and-link description, the team-tour avatar, the date
 * header, a 100dp map image, the bottom bar, the upload and private flags, and the sticker tags.
 * It then applies the upload progress and finally the click handlers. extra carries adapterState,
 * and a value of 1 redirects the main taps to onRecordEditClicked.
 */
package com.dallarel.app.module.fulltour.impl.presenter;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.module.discoversticker.view.TagHomeActivity;
import com.dallarel.app.module.fulltour.impl.ReceiverManager;
import com.dallarel.app.module.fulltour.impl.viewholder.FullTourRecPicViewHolder;
import com.dallarel.app.module.fulltour.impl.viewholder.FullTourViewHolder;
import com.dallarel.data.feed.Record;
import com.dallarel.data.sticker.StickerTag;
import com.dallarel.util.EmojiUtil;
import com.dallarel.widget.LinkEnabledTextView;
import com.tornerex.lib.util.device.DeviceConfig;

import java.util.List;

/**
 * 位置
 *
 */
public class FullTourRecLocationPresenterImpl{
    
    /**
     * 位置
     * @param holder
     * @param arrayOrData
     * @param listener
     * @param extra
     */
    public static void binder(FullTourRecPicViewHolder holder, Object arrayOrData,
            final FullTourViewHolder.IFullTourRecordPresenterImpl listener,Bundle extra){
        // A Record[] must be non-empty, because its first element is read without a check.
        if(arrayOrData instanceof Record[]){
            Record[] datas = (Record[])arrayOrData;
            Record data = datas[0];
            binder(holder, data, listener,extra);
        }
        else if(arrayOrData instanceof Record){
            Record data = (Record)arrayOrData;
            binder(holder, data, listener,extra);
        }
    }
    
    /**
     * Content is bound first, then the upload state, then the handlers in bindListener.
     */
    private static void binder(FullTourRecPicViewHolder holder,
            final Record data,final FullTourViewHolder.IFullTourRecordPresenterImpl listener,Bundle extra) {
        
        //设置商品头
        FullTourRecProductPresenterImpl.binder(holder.productViewHolder, data, listener);
        
        //底部描述
        try {
            // The emoji string is cached on the record and built against tvDes's current text
            // size, so it is converted only once per record.
            if (data.helperForRecordWords == null) {
                data.helperForRecordWords = 
                        EmojiUtil.getEmojiString(data.words, 
                                holder.tvDes.getTextSize());
                
            }
            holder.tvDes.setText(data.helperForRecordWords);
        }catch(ArrayIndexOutOfBoundsException e) {
            // If the conversion throws, the raw words are shown and the cache stays null, so the
            // next bind tries the conversion again.
            holder.tvDes.setText(data.words);
        }
        // Runs after the text is set on either path, so links are applied to whichever text ended
        // up in tvDes.
        LinkEnabledTextView.linkHelper(holder.tvDes);
        
        
        //多人游记显示作者头像
        if (data.helper.isTeamTour) {
            holder.avatar.setVisibility(View.VISIBLE);
            holder.avatar.setAvatar(data.getOwner());
        } else {
            // INVISIBLE rather than GONE keeps the avatar's space, so single-author and team cells
            // line up the same.
            holder.avatar.setVisibility(View.INVISIBLE);
        }
        if(data.helper.tourSectionHeader == null) {
            //隐藏时间条
            holder.rlSection.setVisibility(View.GONE);
        } else {
            //显示时间条
            holder.rlSection.setVisibility(View.VISIBLE);
            holder.tvHeaderDate.setText(data.helper.tourSectionHeader.getDay() + " " + data.helper.tourSectionHeader.getDate());
        }
        
        holder.iv.setProgressVisibility(View.GONE);
        holder.iv.showShadowForeground(false);
        
        // The map image is forced to full width and 100dp high on every bind, whatever size a
        // reused view had.
        int smallMapPicHeight = DeviceConfig.getPxByDp(100);
        holder.iv.getImageView().setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, smallMapPicHeight));
        holder.loadImage(data.getLocationMapUrl());
        
        //底部状态的设置工作交给了显示层
        holder.bottomViewHolder.display(data,extra);
        
        if(data.isLocalRecord() || data.isShaodwLocalFile()) {
            holder.tvUploadFlag.setVisibility(View.VISIBLE);
        }
        else{
            holder.tvUploadFlag.setVisibility(View.GONE);
        }
        
        //私密标记
        if(data.isPrivateRecord()){
            holder.ivPrivate.setVisibility(View.VISIBLE);
        }
        else{
            holder.ivPrivate.setVisibility(View.GONE);
        }
        
        // The tags are cleared before re-adding, so a reused holder does not show the previous
        // record's tags.
        holder.tagContainer.removeAllViews();
        List<StickerTag> tags = data.getStickerTags();
        if(tags == null || tags.size() == 0){
            holder.tagContainer.setVisibility(View.GONE);
        } else {
            holder.tagContainer.setVisibility(View.VISIBLE);
            int c = tags.size();
            // Adds one TextView per sticker tag, in list order.
            for(int i=0; i<c; i++){
                holder.tagContainer.addView(
                        generateItem(
                                holder.tagContainer.getContext(), 
                                tags.get(i)));
            }
        }
        
        // The upload state is worked out against the upload id and percent currently held in
        // ReceiverManager's static fields.
        int state = ReceiverManager.getRecordState(holder.tvUploadFlag.getContext(), data, 
                                ReceiverManager.helperStaticCurrentUploadId);
        FullTourPresenter.binderUploadTextView(holder, state, ReceiverManager.helperStaticCurrentPercent);
        
        bindListener(holder, data, listener , extra);
    }

    private static void bindListener(final FullTourRecPicViewHolder holder,
            final Record data, final FullTourViewHolder.IFullTourRecordPresenterImpl listener,Bundle extra) {
        // adapterState is read once and captured by every handler below. It is not re-read when a
        // tap happens.
        int adapterState = extra.getInt("adapterState", 0);
        // With a null listener, no handlers are attached or cleared at all.
        if(listener != null){
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // In normal state, the root goes to the cell callback while the image ripple
                    // and the description go to the pic callback. When adapterState is 1, all
                    // three go to the edit callback.
                    if(adapterState == 1){
                        listener.onRecordEditClicked(data);
                    }else{
                        listener.onRecordCellClicked(data);
                    }
                }
            });
            holder.ripple.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if(adapterState == 1){
                        listener.onRecordEditClicked(data);
                    }else{
                        listener.onRecordPicClicked(data);
                    }
                }
            });
            holder.tvDes.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if(adapterState == 1){
                        listener.onRecordEditClicked(data);
                    }else{
                        listener.onRecordPicClicked(data);
                    }
                }
            });
            holder.bottomViewHolder.ivEdit.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The edit icon reacts only when adapterState is 1. Otherwise the tap does
                    // nothing.
                    if(adapterState == 1){
                        listener.onRecordEditClicked(data);
                    }
                }
            });
            holder.bottomViewHolder.llComment.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    listener.onRecordCommentClicked(data);
                }
            });
            holder.bottomViewHolder.llLike.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The like count is updated locally before the listener is notified, so the
                    // bar changes without waiting on it.
                    holder.bottomViewHolder.updateLikeLocal(data);
                    listener.onRecordLikeClicked(data);
                }
            });
            holder.bottomViewHolder.llLocation.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    listener.onRecordLocationClicked(data);
                }
            });
            holder.avatar.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    listener.onRecordAvatarClicked(data);
                }
            });
        }
    }
    

    /**
     * Builds one "# name" tag label. The StickerTag is stored as the view's tag, and the click
     * handler reads it back through getTag(), opening TagHomeActivity from the view's own context.
     */
    private static TextView generateItem(Context context, 
            StickerTag tag) {
        TextView tv = new TextView(context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        tv.setTextColor(context.getResources().
                getColor(R.color.v416_text_secondary));
        tv.setSingleLine();
        tv.setText("# " + tag.getName());
        tv.setTag(tag);
        tv.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                v.getContext().startActivity(
                        TagHomeActivity.buildTagHomeIntent(
                                v.getContext(), (StickerTag) v.getTag()));
            }
        });
        return tv;
    }


}
