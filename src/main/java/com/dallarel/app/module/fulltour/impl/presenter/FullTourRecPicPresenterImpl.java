/*
 * Binds one feed record onto a picture cell. The public entry accepts either a record or a record
 * array, and the private binder then fills in the product strip, caption, avatar, section header,
 * image height and URL, privacy and upload markers, sticker tags and upload progress, and finally
 * wires the click handlers. Image height comes from the record's pixel size: the width and height
 * are swapped when the EXIF orientation says the photo is rotated, scaled to screen width, and
 * clamped between a minimum and 90% of screen height. The record object caches the emoji caption
 * and the rotation flag, so later binds skip that work. Click routing depends on the
 * "adapterState" int in the extra bundle, where 1 sends taps to edit.
 */
package com.dallarel.app.module.fulltour.impl.presenter;

import android.content.Context;
import android.media.ExifInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.DallarelApplication;
import com.dallarel.app.module.discoversticker.view.TagHomeActivity;
import com.dallarel.app.module.fulltour.impl.ReceiverManager;
import com.dallarel.app.module.fulltour.impl.viewholder.FullTourRecPicViewHolder;
import com.dallarel.app.module.fulltour.impl.viewholder.FullTourViewHolder;
import com.dallarel.data.feed.Record;
import com.dallarel.data.sticker.StickerTag;
import com.dallarel.util.EmojiUtil;
import com.dallarel.util.PicUrlUtil;
import com.dallarel.util.SizeUtil;
import com.dallarel.widget.LinkEnabledTextView;
import com.tornerex.lib.util.device.DeviceConfig;

import java.util.List;

public class FullTourRecPicPresenterImpl {


    /**
     * A Record[] binds only element 0, and an empty array throws ArrayIndexOutOfBoundsException. A
     * lone Record binds directly. Null or any other type leaves the holder untouched.
     */
    public static void binder(FullTourRecPicViewHolder viewHolder, Object datas,
            final FullTourViewHolder.IFullTourRecordPresenterImpl listener, final Bundle extra){

        if(datas instanceof Record[]) {
            binder( viewHolder, ((Record[]) datas)[0], listener, extra);
        }else if(datas instanceof Record) {
            binder( viewHolder, (Record)datas, listener, extra);
        }

    }

    /**
     * extra must be non-null because getInt is called on it. listener may be null, in which case
     * bindListener attaches no handlers.
     */
    private static void binder(FullTourRecPicViewHolder viewHolder, final Record data,
            final FullTourViewHolder.IFullTourRecordPresenterImpl listener, final Bundle extra) {

        // 0: 普通状态, 1: 编辑状态
        final int adapterState = extra.getInt("adapterState", 0);

        // product info
        FullTourRecProductPresenterImpl.binder( viewHolder.productViewHolder, data, listener);

        // des
        if (data.words != null && !data.words.trim().equals("")){
            viewHolder.tvDes.setVisibility(View.VISIBLE);
            // If emoji conversion throws ArrayIndexOutOfBoundsException, the raw words are shown
            // instead; the cache stays null, so conversion is tried again on the next bind.
            try {
                // spanableString缓存起来, 只在缓存为空时重新生成
                if (data.helperForRecordWords == null) {
                    // The spannable is built with the TextView's text size at first bind and
                    // reused afterwards, even if a later holder has a different text size.
                    data.helperForRecordWords = EmojiUtil.getEmojiString(data.words,
                            viewHolder.tvDes.getTextSize());
                }

                viewHolder.tvDes.setText(data.helperForRecordWords);
            } catch (ArrayIndexOutOfBoundsException e) {
                viewHolder.tvDes.setText(data.words);
            }
            // Runs after setText on both the emoji and the fallback path, so links are applied
            // either way.
            LinkEnabledTextView.linkHelper(viewHolder.tvDes);
        }else{
            viewHolder.tvDes.setVisibility(View.GONE);
        }
        // avatar
        if (data.helper.isTeamTour){
            viewHolder.avatar.setVisibility(View.VISIBLE);
            viewHolder.avatar.setAvatar(data.getOwner());
        }else{
            // INVISIBLE rather than GONE keeps the avatar's space in the layout, so cells line up
            // whether or not the tour is a team tour.
            viewHolder.avatar.setVisibility(View.INVISIBLE);
        }
        // iv
        viewHolder.iv.setProgressVisibility(View.GONE);
        viewHolder.iv.showShadowForeground(false);
        // 高度
        int currentImageViewHeight = FullTourRecPicPresenterImpl.getLoadingHeight(data );
        // recordSection
        if (data.helper.tourSectionHeader == null){
            viewHolder.rlSection.setVisibility(View.GONE);
        }else{
            viewHolder.rlSection.setVisibility(View.VISIBLE);
            // The header text is the day and the date joined by a single space.
            viewHolder.tvHeaderDate.setText(data.helper.tourSectionHeader.getDay()+" "+ data.helper.tourSectionHeader.getDate());
        }


        // params
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, currentImageViewHeight);
        // The layout params are replaced on every bind, so a recycled holder never keeps the
        // previous record's image height.
        viewHolder.iv.getImageView().setLayoutParams(params);

        //url
        String url;
        // Local or shadow-local records show the on-device file and the upload flag. All others
        // build a remote URL from the domain prefix followed by the file name.
        if (data.isLocalRecord() || data.isShaodwLocalFile()) {
            // 如果是localrecord, 显示local地址, 正在上传
            url = data.localPath;
            viewHolder.tvUploadFlag.setVisibility(View.VISIBLE);
        } else {
            url = PicUrlUtil.getFullTourUrl(data.picdomain) + data.picfile;
            viewHolder.tvUploadFlag.setVisibility(View.GONE);
        }

        if (data.isPrivateRecord()) {
            viewHolder.ivPrivate.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ivPrivate.setVisibility(View.GONE);
        }

        // loadImage
        viewHolder.loadImage(url );

        // bottom
        viewHolder.bottomViewHolder.display(data, extra);

        //stickertag
        viewHolder.tagContainer.removeAllViews();
        List<StickerTag> tags = data.getStickerTags();
        if(tags != null && tags.size() != 0) {
            viewHolder.tagContainer.setVisibility(View.VISIBLE);
            int tagCount = tags.size();
            for(int i = 0; i < tagCount; i++) {
                viewHolder.tagContainer.addView(generateItem(viewHolder.tagContainer.getContext(), tags.get(i)));
            }
        } else {
            // The container was cleared first, so a recycled holder never shows the previous
            // record's tags.
            viewHolder.tagContainer.setVisibility(View.GONE);
        }
        // set upload state
        int state = ReceiverManager.getRecordState(viewHolder.tvUploadFlag.getContext(), data, ReceiverManager.helperStaticCurrentUploadId);

        // binder
        FullTourPresenter.binderUploadTextView(viewHolder, state, ReceiverManager.helperStaticCurrentPercent);

        // 注册事件
        bindListener(viewHolder, data, listener, adapterState);

    }

    /**
     * Each handler captures data and adapterState at bind time. Taps on the root call edit or the
     * cell callback. Taps on the image ripple and the caption call edit or the pic callback.
     * Comment, like, location and avatar taps ignore adapterState.
     */
    private static void bindListener(final FullTourRecPicViewHolder viewHolder, final Record data,
            final FullTourViewHolder.IFullTourRecordPresenterImpl listener, final int adapterState) {

        if( listener != null){

            // 外层的layout
            viewHolder.rootView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (adapterState == 1){
                        listener.onRecordEditClicked(data);
                    }else{

                        listener.onRecordCellClicked(data);
                    }

                }
            });
            // iv
            viewHolder.ripple.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (adapterState == 1){
                        listener.onRecordEditClicked(data);
                    }else{
                        listener.onRecordPicClicked(data);
                    }

                }
            });

            // desTv
            viewHolder.tvDes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adapterState == 1){
                        listener.onRecordEditClicked(data);
                    }else{
                        listener.onRecordPicClicked(data);
                    }
                }
            });

            // bottom
            // commentbtn
            viewHolder.bottomViewHolder.llComment.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    listener.onRecordCommentClicked(data);
                }
            });

            // likebtn
            viewHolder.bottomViewHolder.llLike.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The local like state changes before the listener is told, so the bottom bar
                    // reflects the tap immediately.
                    viewHolder.bottomViewHolder.updateLikeLocal(data);
                    listener.onRecordLikeClicked(data);
                }
            });

            // locationbtn
            viewHolder.bottomViewHolder.llLocation.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    listener.onRecordLocationClicked(data);

                }
            });

            // avatar
            viewHolder.avatar.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    listener.onRecordAvatarClicked(data);
                }
            });

        }

    }

    /**
     * exifRotate -1 means the orientation is not yet known. Only local files are read, and the
     * result is stored on the record, so EXIF is parsed at most once. Remote records keep -1 and
     * are laid out unrotated. A failed read stores 0, so the file is not retried.
     */
    private static int getLoadingHeight(Record data) {
        // exif rotate
        if (data.helper.exifRotate == -1){
            // 第一次获取，计算
            if ((data.isLocalRecord() || data.isShaodwLocalFile())){
                try {
                    ExifInterface ei = new ExifInterface(data.localPath);
                    int tagOrientation = ei.getAttributeInt(
                            ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_UNDEFINED);
                    switch (tagOrientation) {
                        // These four orientations put the stored pixels sideways, so width and
                        // height swap. For example, picw 4000 and pich 3000 with ROTATE_90 is laid
                        // out as 3000 wide by 4000 tall.
                        case ExifInterface.ORIENTATION_TRANSPOSE:
                        case ExifInterface.ORIENTATION_TRANSVERSE:
                        case ExifInterface.ORIENTATION_ROTATE_90:
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            data.helper.exifRotate = 1;
                            break;
                        default:
                            data.helper.exifRotate = 0;
                    }
                } catch (Exception e) {
                    data.helper.exifRotate = 0;
                }

            }
        }
        // 旋转
        int w = data.picw;
        int h = data.pich;
        if (data.helper.exifRotate == 1){


            w = data.pich;
            h = data.picw;
        }

        // 最终计算的高度.
        int currentImageViewHeight;
        // 默认都是用宽度的
        int ViewWidth = DeviceConfig.getDeviceScreenWidth(DallarelApplication.getInstance());
        // 最大的高度是90%

        int MaxViewHeight = (int) (0.9 * DeviceConfig.getDeviceScreenHeight(DallarelApplication.getInstance()));
        // 最小的高度
        int MinViewHeight = SizeUtil.getFullTourRecordMinHeight();


        // A missing dimension would make the division below fail or give zero, so the minimum
        // height is used instead.
        if( w == 0 || h == 0){
            currentImageViewHeight = MinViewHeight;
        }else{
            // The height keeps the aspect ratio at full screen width. For example, with a width of
            // 1080, w 4000 and h 3000 give 1080*3000/4000 = 810, which is then clamped between
            // MinViewHeight and 90% of screen height.
            currentImageViewHeight = ViewWidth*h/w;
            // 范围校正
            if (currentImageViewHeight > MaxViewHeight) {
                currentImageViewHeight = MaxViewHeight;
            }else if (currentImageViewHeight < MinViewHeight) {
                currentImageViewHeight = MinViewHeight;
            }
        }
        return currentImageViewHeight;
    }

    /**
     * Builds one single-line, 12dip tag label reading "# name". The StickerTag is stored as the
     * view's tag so the click handler can read it back.
     */
    private static TextView generateItem(final Context context, final StickerTag tag) {
        TextView textView = new TextView(context);
        textView.setText("# "+tag.getName());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
        textView.setTextColor(context.getResources().getColor(R.color.v416_text_secondary));
        textView.setSingleLine();
        textView.setTag(tag);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the tag from the clicked view rather than the captured parameter, and
                // opens the tag home screen from the view's own context.
                v.getContext().startActivity(TagHomeActivity.buildTagHomeIntent(v.getContext(), (StickerTag)v.getTag()));
            }
        });
        return textView;
    }

}
