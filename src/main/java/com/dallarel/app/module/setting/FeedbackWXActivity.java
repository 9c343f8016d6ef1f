/*
 * Shows one button that opens the WX app through a WXObject, and on creation copies a fixed
 * account id to the clipboard. Whether the app is usable is checked once in onCreate and kept in
 * isWxOk. The click handler and openWX both read that flag, and show an install hint or an
 * open-failure toast instead of opening.
 */
package com.dallarel.app.module.setting;

import android.os.Bundle;
import android.view.View;

import com.dallarel.activity.R;
import com.dallarel.framework.ClipboardManager;
import com.dallarel.framework.activity.AndroidDallarelActivity;
import com.dallarel.util.ToastUtil;
import com.dallarel.util.platform.wechat.WXObject;
import com.dallarel.widget.SettingButton;
import com.tornerex.lib.util.text.StringUtil;

public class FeedbackWXActivity extends AndroidDallarelActivity {

    private SettingButton btnOpenWeiXin;
    
    private WXObject wx;
    private static final String WX_NUMBER = "demo_wx_account";
    /**
     * Set only in onCreate from isReadyForShare and never rechecked, so installing the app while
     * this screen is open has no effect until the activity is created again.
     */
    private boolean isWxOk;
    
    @Override
    protected int getRootIdForClean() {
        return R.id.view_root;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_wx_main);
        
        wx = new WXObject(this);
        if(!this.wx.isReadyForShare()) {
            isWxOk = false;
        } else {
            isWxOk = true;
        }
        
        btnOpenWeiXin = (SettingButton) findViewById(R.id.btn_weixin);
        btnOpenWeiXin.setText(StringUtil.getStringRes(R.string.feedback_txt_open_wx));
        btnOpenWeiXin.setTextColor(getResources().getColor(R.color.title_blue));
        btnOpenWeiXin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isWxOk) {
                    openWX();
                } else {
                    ToastUtil.toastBarError(StringUtil.getStringRes(R.string.weixin_install_hint), null);
                }
            }
        });
        
        // copy the account id so the user can paste it into WeChat
        ClipboardManager.getInstance().setClipData(WX_NUMBER);
        
    }
    
    /**
     * Does nothing when wx is null or the flag is false; only a false return from wx.openWX
     * produces the error toast.
     */
    protected void openWX() {
        if(wx != null && isWxOk) {
            boolean isOpen = wx.openWX();
            if(!isOpen) {
                ToastUtil.toastBarError(StringUtil.getStringRes(R.string.error_open_wx), null);
            }
        }
        
    }

}
