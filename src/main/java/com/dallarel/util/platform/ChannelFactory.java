/*
 * Builds a new PlatformChannel implementation for a chosen forward or sync channel value, each one
 * bound to the given activity. The two entry points map the shared targets WeChatMoments and QZone
 * to the same channel classes.
 */
package com.dallarel.util.platform;

import android.app.Activity;

import com.dallarel.util.platform.qq.ChannelQQ;
import com.dallarel.util.platform.qq.ChannelQZone;
import com.dallarel.util.platform.sina.ChannelWeibo;
import com.dallarel.util.platform.wechat.ChannelWeChatMoments;
import com.dallarel.util.platform.wechat.ChannelWeChatSession;

public class ChannelFactory {

    /**
     * 创建分享channel
     */
    public static PlatformChannel createForward(Activity context, PlatformChannelManager.ForwardChannel channel) {

        PlatformChannel platformChanel;

        // All five ForwardChannel values have a case; the default throw only covers a value with
        // no branch.
        switch (channel) {
            case weibo:
                platformChanel = new ChannelWeibo(context);
                break;
            case WeChatSession:
                platformChanel = new ChannelWeChatSession(context);
                break;
            case WeChatMoments:
                platformChanel = new ChannelWeChatMoments(context);
                break;
            case QQ:
                platformChanel = new ChannelQQ(context);
                break;
            case QZone:
                platformChanel = new ChannelQZone(context);
                break;
            default:
                throw new IllegalArgumentException("Current channel is not registered in the factory.");
        }

        return platformChanel;
    }

    /**
     * 创建同步channel
     */
    public static PlatformChannel createSync(Activity context, PlatformChannelManager.SyncChannel channel) {
        PlatformChannel platformChanel;

        // SyncChannel.weibo has no case, so requesting it throws IllegalArgumentException; only
        // WeChatMoments and QZone can be built.
        switch (channel) {
            case WeChatMoments:
                platformChanel = new ChannelWeChatMoments(context);
                break;
            case QZone:
                platformChanel = new ChannelQZone(context);
                break;
            default:
                throw new IllegalArgumentException("Current channel is not registered in the factory.");
        }

        return platformChanel;
    }


}
