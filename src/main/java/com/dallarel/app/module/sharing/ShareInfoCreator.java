/*
 * Records what is being shared and where, in the static ShareInfo fields reached through
 * mShareInfo. The constructor maps the channel's class to a platform code. Each share overload
 * stores the item's type code and its id as a string, and subclasses must call these overloads
 * first. Because every field is static, all instances write the same values, and each share
 * overwrites the previous item's record.
 */
package com.dallarel.app.module.sharing;

import android.support.annotation.CallSuper;

import com.dallarel.app.module.sharing.data.AppSharing;
import com.dallarel.data.PGC;
import com.dallarel.data.feed.Record;
import com.dallarel.data.feed.Tour;
import com.dallarel.data.sticker.Sticker;
import com.dallarel.util.platform.PlatformChannel;
import com.dallarel.util.platform.qq.ChannelQQ;
import com.dallarel.util.platform.qq.ChannelQZone;
import com.dallarel.util.platform.sina.ChannelWeibo;
import com.dallarel.util.platform.wechat.ChannelWeChatMoments;
import com.dallarel.util.platform.wechat.ChannelWeChatSession;

/**
 * 分享信息相关记录：记录分享的类型、条目与平台
 */
public class ShareInfoCreator implements IShareProcessor {

    /**
     * All fields are static, so this holds one process-wide record; mShareInfo is only an instance
     * used to reach them.
     */
    public static class ShareInfo {
        public static int onItemType;
        public static String itemIdStr;
        public static long itemId;
        public static int platform;
    }

    public static ShareInfo mShareInfo = new ShareInfo();

    protected PlatformChannel channel;

    public ShareInfoCreator(PlatformChannel channel) {
        this.channel = channel;
        initPlatform();
    }

    @CallSuper
    @Override
    public void share(Record record) {
        mShareInfo.onItemType = TYPE_RECODE;
        // A record without a local id reports its picid; a locally created one reports its
        // localRecordId instead.
        if(record.localRecordId == 0){
            mShareInfo.itemIdStr = String.valueOf(record.picid);
        } else{
            mShareInfo.itemIdStr = String.valueOf(record.localRecordId);
        }
    }

    @CallSuper
    @Override
    public void share(Tour tour) {
        mShareInfo.onItemType = TYPE_TOUR;
        mShareInfo.itemIdStr = String.valueOf(tour.id);
    }

    @CallSuper
    @Override
    public void share(PGC pgc) {
        mShareInfo.onItemType = TYPE_PGC;
        mShareInfo.itemIdStr = String.valueOf(pgc.id);
    }

    @CallSuper
    @Override
    public void share(Sticker sticker) {
        mShareInfo.onItemType = TYPE_STICKER;
        mShareInfo.itemIdStr = String.valueOf(sticker.getSticker_id());
    }

    @CallSuper
    @Override
    public void share(AppSharing app) {
        mShareInfo.onItemType = TYPE_APP;
        mShareInfo.itemIdStr = "0";
    }

    /**
     * A non-null channel of a class not listed here leaves platform at its previous value instead
     * of PLATFORM_NONE.
     */
    private void initPlatform() {
        if(channel == null){
            mShareInfo.platform = PLATFORM_NONE;

        } else if( channel instanceof ChannelWeibo){
            mShareInfo.platform = PLATFORM_SINA;
        } else if( channel instanceof ChannelQQ){
            mShareInfo.platform = PLATFORM_QQ;
        } else if( channel instanceof ChannelQZone){
            mShareInfo.platform = PLATFORM_QZONE;
        } else if( channel instanceof ChannelWeChatSession){
            mShareInfo.platform = PLATFORM_WECHAT;
        } else if( channel instanceof ChannelWeChatMoments){
            mShareInfo.platform = PLATFORM_WEMOMENTS;
        }
    }
}
