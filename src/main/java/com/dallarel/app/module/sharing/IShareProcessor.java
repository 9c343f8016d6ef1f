/*
 * Declares one share overload per kind of shareable item. It also holds the item-type codes stored
 * in ShareInfo.onItemType and the platform codes stored in ShareInfo.platform.
 */
package com.dallarel.app.module.sharing;

import com.dallarel.app.module.sharing.data.AppSharing;
import com.dallarel.data.PGC;
import com.dallarel.data.feed.Record;
import com.dallarel.data.feed.Tour;
import com.dallarel.data.sticker.Sticker;

/**
 * 分享 处理协议，此处定义
 * 如果有多重处理方式，继承级处理
 */
public interface IShareProcessor {

    int TYPE_RECODE = 1;
    int TYPE_TOUR = 4;
    int TYPE_STICKER = 19;
    int TYPE_PGC = 90;
    int TYPE_APP = 100;
    /**
     * No overload sets TYPE_ACTIVITY directly; BaseShareProcessor switches a PGC share to it when
     * the id string is "0".
     */
    int TYPE_ACTIVITY = 120;
    
    void share(Record record);
    void share(Tour record);
    void share(Sticker sticker);
    void share(PGC record);
    void share(AppSharing record);

    int PLATFORM_NONE= 0;
    int PLATFORM_SINA = 1;
    int PLATFORM_TENCENT_WEIBO = 2;
    int PLATFORM_RENREN = 3;
    int PLATFORM_QQ = 4;
    int PLATFORM_DOUBAN = 5;
    int PLATFORM_TAOBAO = 6;
    int PLATFORM_WECHAT = 7;
    int PLATFORM_WEPUBLIC = 8;
    int PLATFORM_WEMOMENTS = 9;
    int PLATFORM_QZONE = 10;

}
