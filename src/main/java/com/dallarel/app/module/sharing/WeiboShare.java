/*
 * Builds the text posted to Weibo for each kind of shared item: each override first runs the base
 * class's share for that item, then writes mShareObj.commonText from its fields and calls share()
 * to send it. Every text ends with a space after the URL.
 */
package com.dallarel.app.module.sharing;

import android.text.TextUtils;

import com.dallarel.activity.R;
import com.dallarel.app.DallarelApplication;
import com.dallarel.app.module.sharing.data.AppSharing;
import com.dallarel.data.PGC;
import com.dallarel.data.feed.Record;
import com.dallarel.data.feed.Tour;
import com.dallarel.data.sticker.Sticker;
import com.dallarel.util.platform.PlatformChannel;
import com.tornerex.lib.util.text.StringUtil;

public class WeiboShare extends BaseShareProcessor {

    public WeiboShare(PlatformChannel channel) {
        super(channel);
    }

    @Override
    public void share(Record record) {
        super.share(record);
        // With no description the text uses a fixed word; otherwise the description, cut by
        // StringUtil.trim to 50, is wrapped in double quotes.
        String desc = "分享";
        if (!TextUtils.isEmpty(mShareObj.desc)) {
            desc = "\"" + StringUtil.trim(mShareObj.desc, 50) + "\"";
        }
        mShareObj.commonText = DallarelApplication.getInstance().getString(R.string.text_share_record, desc, mShareObj.title, mShareObj.url) + " ";
        share();
    }

    @Override
    public void share(Tour tour) {
        super.share(tour);
        mShareObj.commonText = DallarelApplication.getInstance().getString(R.string.text_share_tour, mShareObj.title, mShareObj.desc, mShareObj.url) + " ";
        share();
    }

    @Override
    public void share(PGC pgc) {
        super.share(pgc);
        mShareObj.commonText = mShareObj.desc + " " + mShareObj.url + " ";
        // An itemIdStr of "0" puts the PGC title in front of the text and sets onItemType to 120.
        if(mShareInfo.itemIdStr.equals("0")){
            mShareObj.commonText = pgc.title +" "+mShareObj.desc + " " + mShareObj.url + " ";
            mShareInfo.onItemType =120;
        }
        share();
    }

    @Override
    public void share(Sticker sticker) {
        super.share(sticker);
        // Sticker title, a full-width colon, the description trimmed to 50 or left empty, then the
        // URL.
        mShareObj.commonText = sticker.getTitle() +"："+ (TextUtils.isEmpty(mShareObj.desc) ? "" : StringUtil.trim(mShareObj.desc, 50)) + " " + mShareObj.url + " ";
        share();
    }

    @Override
    public void share(AppSharing app) {
        super.share(app);
        mShareObj.commonText = mShareObj.desc + "\n" +  mShareObj.url + " ";
        share();
    }
}
