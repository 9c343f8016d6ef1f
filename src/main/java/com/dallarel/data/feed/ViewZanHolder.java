/*
 * Fills a feed cell that shows one user liking another user's content: avatar, relative time, a
 * clickable one-sentence title, and either a picture thumbnail or a text preview. onDataChange
 * reads the first like entry and builds a five-part title from the liked item's type. It then
 * calls bindListener, which uses whether the entry has a picture path to choose picture mode or
 * text mode and attaches click listeners for that mode. Clicks go through the
 * ZanViewsClickCallBack given to setCallBack; with no callback set, a click only records the stat
 * event.
 */
package com.dallarel.data.feed;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.util.ClickAbleSpannableStringUtil;
import com.dallarel.util.PicUrlUtil;
import com.dallarel.util.SizeUtil;
import com.dallarel.util.UmengUtil;
import com.dallarel.widget.AvatarView;
import com.dallarel.widget.LinkEnabledTextView;
import com.dallarel.widget.V6ImageViewWithMask;
import com.tornerex.app.TornerexStringUtil;
import com.tornerex.app.imageloader.listener.TornerexSimpleImageLoadingListener;
import com.tornerex.lib.util.device.DeviceConfig;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;
import com.tornerex.lib.util.text.StringUtil;

public class ViewZanHolder extends ViewHolder {
    
    /**
     * Shared generator that pairs this holder class with its cell layout; the ids looked up in the
     * constructor must exist in that layout.
     */
    public static final IGenerator<ViewZanHolder> GENERATOR = new LayoutGenerator<ViewZanHolder>(ViewZanHolder.class, R.layout.v414_friends_cell_zan);
    
    /**
     * May stay null; every invoke helper below checks it before forwarding, so clicks before
     * setCallBack only log the stat event.
     */
    private ZanViewsClickCallBack callBack;
    public AvatarView       avatar;
    public TextView       title;
    public LinearLayout titleContainer;
    public V6ImageViewWithMask      image;
    public TextView zanText;
    public TextView        followTime;
    
    public RelativeLayout textAndImage;
    public LinearLayout zanContainer;
    
    /**
     * Each child view is looked up once by id; the casts must match the view types declared in the
     * layout, otherwise construction fails with a ClassCastException.
     */
    protected ViewZanHolder(View itemView) {
        super(itemView);
        avatar = (AvatarView)itemView.findViewById(R.id.avatar);
        title = (TextView)itemView.findViewById(R.id.title);
        titleContainer = (LinearLayout) itemView.findViewById(R.id.title_container);
        image = (V6ImageViewWithMask)itemView.findViewById(R.id.zan_pic);
        zanText = (TextView)itemView.findViewById(R.id.zan_text);
        followTime = (TextView)itemView.findViewById(R.id.follow_time);
        textAndImage = (RelativeLayout) itemView.findViewById(R.id.zan_text_image);
        zanContainer = (LinearLayout) itemView.findViewById(R.id.avatar_wrapper);
    }
    
    /**
     * 设置 回调
     * @param callBack ZanViewsClickCallBack
     */
    public void setCallBack(ZanViewsClickCallBack callBack) {
        // Listeners read this field at click time through the invoke helpers, so a callback set
        // after binding still receives later clicks.
        this.callBack = callBack;
    }

    @Override
    protected void onDataChange(FeedData data, FeedData oldData) {
        
        // Null data or a non-like item leaves every view exactly as the previous bind left it.
        if(data != null && (data.item instanceof FeedZan)){
            FeedZan z = (FeedZan)data.item;
            // Only the first entry of the like list is shown, so the list must hold at least one
            // entry.
            FeedZan.ZanItem zan = z.zan.itemList[0];
            avatar.setAvatar(zan.user);
            helperBindAvatar(avatar, data.userid);
            
            followTime.setText(TornerexStringUtil.getDistanceTime(data.timestamp));
            
            // Defaults used when the switch does not override them: the action has spaces on both
            // sides, the suffix starts as " 的", and the fifth title segment stays empty with type
            // and id zero.
            String action = " 赞了 ";
            String useraction = " 的";
            String pos = "";
            int distype = 0;
            long disid = 0;
            
            // Example: type 4 gives the suffix " 的游记 " plus a fifth segment holding zan.text with
            // type 4 and id onitemid. Type 2 swaps the action to "觉得", so the sentence reads liker
            // 觉得 owner 的点评很有用. Types 15 and 16 copy the entry's own distype and disid for the
            // fifth segment, types 1 and 19 only append a word, and unknown types keep " 的".
            switch(zan.onitemtype){
                case 2:{ // 点评
                    useraction += "点评很有用";
                    action = "觉得";
                    break;
                }
                case 4:{ // 游记
                    useraction += "游记 ";
                    pos = zan.text;
                    distype = 4;
                    disid = zan.onitemid;
                    break;
                }
                case 1:{ // 记录
                    useraction += "记录";
                    break;
                }
                case 19:{ // 帖子
                    useraction += "帖子";
                    break;
                }
                case 15:{ // 想去
                    useraction += "想去 ";
                    distype = zan.distype;
                    disid = zan.disid;
                    pos = zan.text;
                    break;
                }
                case 16:{ // 去过
                    useraction += "去过 ";
                    distype = zan.distype;
                    disid = zan.disid;
                    pos = zan.text;
                    break;
                }
                default:{
                    break;
                }
            }
            // A missing liker stops the bind here, after the avatar and time are set but before
            // the title, visibility and listeners, which then keep their earlier state.
            if (zan.user == null) {
                return;
            }
            // 10000: 用户链接, 10001: 普通文本
            FeedTitleItem[] titles = new FeedTitleItem[5];
            titles[0] = new FeedTitleItem(zan.user.userid, 10000, zan.user.nickname);
            titles[1] = new FeedTitleItem(0, 10001, action);
            titles[2] = new FeedTitleItem(zan.zanuser.userid, 10000, zan.zanuser.nickname);
            titles[3] = new FeedTitleItem(0, 10001, useraction);
            titles[4] = new FeedTitleItem(disid, distype, pos);
            // The built span is also kept on the feed data, so the same title is available from
            // the item itself.
            data.spanTitle  = ClickAbleSpannableStringUtil.getClickAbleTitle(titles, getContext());
            title.setText(data.spanTitle );
            // Without this movement method the clickable spans in the title would not receive
            // touches.
            title.setMovementMethod(LinkEnabledTextView.ClickableMovementMethod.getInstance());
            // Both content views are made visible first because bindListener hides exactly one of
            // them, so a cell bound again never keeps a view hidden by an earlier bind.
            image.setVisibility(View.VISIBLE);
            zanText.setVisibility(View.VISIBLE);
            
            bindListener(zan);
            
        }
        
    }
    
    /**
     * 为button绑定点击事件
     */
    private void bindListener(final FeedZan.ZanItem zan) {
        // The content box is a square whose side length comes from the same size helper for both
        // width and height.
        textAndImage.setLayoutParams(new LinearLayout.LayoutParams(SizeUtil.getCellSizeForZanPart(),
                SizeUtil.getCellSizeForZanPart()));
        // An empty picture path selects text mode; any non-empty path selects picture mode in the
        // else branch.
        if(StringUtil.isEmpty(zan.pic)){
            image.setVisibility(View.GONE);
            
            // 最多5行，窄屏4行
            zanText.setMaxLines(5);
            // Example: a reported screen width of 540 lowers the limit from 5 to 4 lines, while
            // 720 keeps 5.
            if (DeviceConfig.getScreenWidth() < 600) {
                zanText.setMaxLines(4);
            }
            zanText.setText(zan.text);
            if(zan.onitemtype == 19){//赞的是帖子赞，添加边框样式
                zanText.setBackgroundResource(R.drawable.bg_shape_around_line);
            }
            // Text-mode dispatch: type 19 opens the sticker only when one is attached, type 4
            // opens the travel story, type 1 opens the record with its item id, and any other type
            // only logs the stat.
            zanText.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    UmengUtil.stat(getContext(), "V420_ActivityPageContentClick");

                    if (zan.onitemtype == 19){//点击贴纸
                        if(zan.sticker != null){
                            invokeStartStickerActivity(zan.sticker.getSticker_id());
                        }
                        
                    } else if (zan.onitemtype == 4) {
                        //点击游记
                        invokeTourActivity(zan.tourid, zan.tourtitle);
                    } else if (zan.onitemtype == 1) {
                        //点击记录
                        invokeStartTourActivity(zan.tourid, zan.tourtitle, zan.onitemid);
                    }
                    
                }
            });
            // The avatar wrapper repeats the text listener's dispatch, so tapping anywhere in that
            // area behaves like tapping the text.
            zanContainer.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    UmengUtil.stat(getContext(), "V420_ActivityPageContentClick");
                    if (zan.onitemtype == 19){//点击贴纸
                        if(zan.sticker != null){
                            invokeStartStickerActivity(zan.sticker.getSticker_id());
                        }
                        
                    } else if (zan.onitemtype == 4) {
                        //点击游记
                        invokeTourActivity(zan.tourid, zan.tourtitle);
                    } else if (zan.onitemtype == 1) {
                        //点击记录
                        invokeStartTourActivity(zan.tourid, zan.tourtitle, zan.onitemid);
                    }
                    
                }
            });
            
        } else {
            zanText.setVisibility(View.GONE);
            
            // The URL is the small-record prefix built from picdomain with the picture path
            // appended directly after it.
            String urlStr = PicUrlUtil.getSmallRecordUrl(zan.picdomain) + zan.pic;
            // Progress, placeholder, shadow and video badge are reset before loading, so nothing
            // from a previously bound picture shows while the new one loads.
            image.setProgress(0);
            image.setImageBg(R.drawable.bg_pic_placeholder_small);
            image.showShadowForeground(false);
            image.setHasVideo(zan.isvideo);
            TornerexImageLoader.getInstance().display(urlStr, image.getImageView(), new TornerexSimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // Center-crop is applied only once the bitmap arrives, so the placeholder
                    // keeps its own scaling until then.
                    image.getImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
            }, null);
            
            // Picture-mode dispatch checks distype first, independently of onitemtype, and then
            // checks the item type. For example, type 15 with distype 40 opens only the
            // destination, while type 4 with distype 50 calls both the scenery callback and the
            // travel story callback.
            image.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    UmengUtil.stat(getContext(), "V420_ActivityPageContentClick");
                    if (zan.distype == 40) {
                        invokeStartDestinationActivity(zan.disid, zan.text);
                    } else if (zan.distype == 50) {
                        invokeStartSceneryActivity(zan.disid, zan.text);
                    }
                    if(zan.onitemtype == 19){
                        if(zan.sticker != null){
                            invokeStartStickerActivity(zan.sticker.getSticker_id());
                        }
                    }
                    if (zan.onitemtype == 4) {
                        //点击游记
                        invokeTourActivity(zan.tourid, zan.tourtitle);
                    } else if(zan.onitemtype == 1){
                        //点击记录
                        invokeStartTourActivity(zan.tourid, zan.tourtitle, zan.onitemid);
                    }
                }
            });
            
            // Repeats the picture listener's dispatch so the avatar wrapper and the thumbnail
            // behave the same.
            zanContainer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    UmengUtil.stat(getContext(), "V420_ActivityPageContentClick");
                    if (zan.distype == 40) {
                        invokeStartDestinationActivity(zan.disid, zan.text);
                    } else if (zan.distype == 50) {
                        invokeStartSceneryActivity(zan.disid, zan.text);
                    }
                    if(zan.onitemtype == 19){
                        if(zan.sticker != null){
                            invokeStartStickerActivity(zan.sticker.getSticker_id());
                        }
                    }
                    if (zan.onitemtype == 4) {
                        //点击游记
                        invokeTourActivity(zan.tourid, zan.tourtitle);
                    } else if(zan.onitemtype == 1){
                        //点击记录
                        invokeStartTourActivity(zan.tourid, zan.tourtitle, zan.onitemid);
                    }
                }
            });
        }
    }
    /**
     * 回调，启动记录页面
     */
    private void invokeStartTourActivity(long tourid, String tourname, long recid) {
        // The five invoke helpers share this null check, so each one is a no-op until setCallBack
        // has given a non-null callback.
        if (callBack != null) {
            callBack.onInvokeStartTourActivity(tourid, tourname, recid);
        }
    }
    /** 回调，启动游记页面 */
    private void invokeTourActivity(long tourId, String tourTitle) {
        if (callBack != null) {
            callBack.onInvokeTourActivity1(tourId, tourTitle);
        }
    }
    /** 回调，启动目的地页面 */
    private void invokeStartDestinationActivity(long disid, String title) {
        if (callBack != null) {
            callBack.onInvokeStartDestinationActivity(disid, title);
        }
    }
    /** 回调，启动景点页面 */
    private void invokeStartSceneryActivity(long disid, String title) {
        if (callBack != null) {
            callBack.onInvokeStartSceneryActivity(disid, title);
        }
    }
    /** 回调，启动贴纸页面 */
    private void invokeStartStickerActivity(long stickId) {
        if (callBack != null) {
            callBack.onInvokeStartStickerActivity(stickId);
        }
    }

    /**
     * 处理赞我的views点击事件 的回调类
     *
     */
    public interface ZanViewsClickCallBack {
        /**
         * 动态启动记录详情页面
         * @param tourid
         * @param tourname
         * @param recordid
         */
        void onInvokeStartTourActivity(long tourid, String tourname, long recordid);
        /**
         * 动态启动游记页面
         * @param tourId
         * @param tourTitle
         */
        void onInvokeTourActivity1(long tourId, String tourTitle);
        /**
         *
         * 动态启动目的地页面
         * @param disid
         * @param title
         */
        void onInvokeStartDestinationActivity(long disid, String title);
        /**
         * 动态启动景点页面
         * @param disid
         * @param title
         */
        void onInvokeStartSceneryActivity(long disid, String title);
        /**
         * 动态启动贴纸页面
         * @param stickId
         */
        void onInvokeStartStickerActivity(long stickId);
    }
    
}
