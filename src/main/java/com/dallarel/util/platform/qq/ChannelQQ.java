/*
 * Share channel that sends a web page to a QQ chat through its own TencentQQ, whose Tencent client
 * is static and shared with every other TencentQQ. share fills a default description and image
 * into the given ShareObj when those are empty, then installs a callback. That callback is either
 * the handler set earlier through setShareCallbackHandler or a fallback that shows a toast and
 * posts a ShareEvent on EventBus. Finally share starts shareWebPageToQQ, so a handler has to be
 * set before share to be used. getSyncChannel returns null, so this channel names no sync channel.
 */
package com.dallarel.util.platform.qq;

import android.app.Activity;
import android.text.TextUtils;

import com.dallarel.activity.R;
import com.dallarel.app.module.sharing.data.ShareObj;
import com.dallarel.framework.ShareEvent;
import com.dallarel.util.ToastUtil;
import com.dallarel.util.platform.PlatformChannel;
import com.dallarel.util.platform.PlatformChannelManager;
import com.dallarel.util.platform.ShareCallbackHandler;

import de.greenrobot.event.EventBus;

public class ChannelQQ implements PlatformChannel {

    private TencentQQ tencentQQ;
    protected Activity context;
    protected ShareCallbackHandler handler;

    public ChannelQQ(Activity context) {
        tencentQQ = new TencentQQ(context);
        this.context = context;
    }

    @Override
    public PlatformChannelManager.SyncChannel getSyncChannel() {
        return null;
    }

    @Override
    public boolean isReadyForShare() {
        return true;
    }

    @Override
    public void share(ShareObj obj) {


        // The defaults are written into the caller's ShareObj itself, so the caller sees them
        // after share returns.
        if (TextUtils.isEmpty(obj.desc)) {
            obj.desc = context.getString(R.string.desc_default_share_sns);
        }
        if (TextUtils.isEmpty(obj.imageUrl)) {
            obj.imageUrl = "http://img.share.example/timg/upload/common/zls_icon_share_227.png";
        }
        if(handler != null){
            // The handler goes to a setter taking an IUiListener, so the Tencent SDK calls it
            // directly when the share finishes or is cancelled.
            tencentQQ.setShareCallbackHandler(handler);
        } else
            tencentQQ.setShareCallbackHandler(new ShareCallbackHandler() {
                @Override
                public void onShareComplete() {
                    ToastUtil.toastMsg(context, "分享完成");
                    EventBus.getDefault().post(new ShareEvent("success", "qZone"));
                }

                @Override
                public void onShareCancelled() {
                    ToastUtil.toastMsg(context, "分享取消");
                    EventBus.getDefault().post(new ShareEvent("cancel", "qZone"));
                }
            });
        tencentQQ.shareWebPageToQQ(obj.title, obj.desc, obj.url, obj.imageUrl);
    }

    @Override
    public void setShareCallbackHandler(ShareCallbackHandler handler) {
        this.handler = handler;
    }

    @Override
    public void setCoverLoadingListener(CoverLoadingListener listener) {

    }

    @Override
    public void destroy() {

    }
}
