/*
 * Receives the Weibo SDK's share result. On creation and on each new intent it hands the intent to
 * ChannelWeibo.handleWeiboResponse with itself as the Response handler, and onResponse reports the
 * outcome through ShareUtil and closes the activity.
 */
package com.dallarel.activity.sina;

import android.content.Intent;
import android.os.Bundle;

import com.dallarel.activity.wxapi.ShareUtil;
import com.dallarel.framework.activity.TornerexBaseActivity;
import com.dallarel.util.platform.sina.ChannelWeibo;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;

public class SinaWeiboEntryActivity extends TornerexBaseActivity implements IWeiboHandler.Response
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ChannelWeibo.handleWeiboResponse(getIntent(), this);
    }

    @Override
    public void onResponse(BaseResponse baseResponse) {
        ShareUtil.onWeiboResponse(this, baseResponse);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);

        // setIntent keeps getIntent() in step with the intent just delivered, so later reads see
        // this response rather than the one that started the activity.
        setIntent(intent);
        ChannelWeibo.handleWeiboResponse(intent, this);
    }
}
