/*
 * Shows a screen where the user confirms or cancels a login request, with the buttons, picture and
 * intro text sized from the screen's shorter edge. Clicks and the back key go to the presenter.
 * The presenter calls back into public methods here to show or close a blocking progress dialog,
 * hide the controls on a network error, open the profile, close the screen or show an error toast.
 * The dialog field is shared between the methods that open a progress dialog and showVerifyFinish,
 * which closes it.
 */
package com.dallarel.app.module.tour;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.ModuleFactory;
import com.dallarel.config.AccountConfig;
import com.dallarel.framework.activity.TornerexMvpBaseActivity;
import com.dallarel.util.ToastUtil;
import com.tornerex.lib.util.device.DeviceConfig;
import com.tornerex.lib.util.text.StringUtil;


public class AuthLoginWithMobileActivity extends TornerexMvpBaseActivity<AuthLoginWithMobilePresenter> implements View.OnClickListener{

    private Button btnCancel;
    private Button btnSure;
    private ImageView pic;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qr_auth_login_main);
        // initViews must run before presenter.onViewCreated, because showErrorView hides the
        // buttons that initViews looks up.
        initViews();
        presenter.onViewCreated();
    }

    @Override
    protected AuthLoginWithMobilePresenter createPresenter() {
        return new AuthLoginWithMobilePresenter(getIntent());
    }

    private void initViews() {
        btnCancel = (Button) findViewById(R.id.auth_btn_cancel);
        btnSure = (Button) findViewById(R.id.auth_btn_sure);
        pic = (ImageView) findViewById(R.id.icon_mac_phone);
        btnSure.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        LinearLayout btn_layout = (LinearLayout) findViewById(R.id.btn_layout);
        TextView text_intro = (TextView) findViewById(R.id.text_login_intro);
        
        int width = DeviceConfig.getScreenWidth();
        int height = DeviceConfig.getScreenHeight();
        // Swaps the values so that width is always the shorter edge and the sizes are the same in
        // either orientation, e.g. 1920 x 1080 becomes width 1080, height 1920.
        if(width > height){
            int temp = width;
            width = height;
            height = temp;
        }
        // The picture is a square 75% of the short edge, e.g. 1080 gives 810 px.
        int picWidth = (int) (width * 0.75);
        int picHeight = picWidth;
        
        // Buttons are 40% of the short edge wide, one fifth of that tall, with text half the
        // button height: 1080 gives 432, 86 and 43 px.
        int btn_width = (int) (width * 0.4);
        int btn_height = (int) (btn_width * 0.20);
        int btn_text_size  = btn_height / 2;
        ViewGroup.LayoutParams para;
         para = pic.getLayoutParams();
         para.height = picHeight;
         para.width = picWidth;
         pic.setLayoutParams(para);
         
         para = btnSure.getLayoutParams();
         para.height = btn_height;
         para.width = btn_width;
         btnSure.setLayoutParams(para);
         btnSure.setTextSize(TypedValue.COMPLEX_UNIT_PX, btn_text_size);
         
         para = btnCancel.getLayoutParams();
         para.height = btn_height;
         para.width = btn_width;
         btnCancel.setLayoutParams(para);
         btnCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, btn_text_size);
         
         para = text_intro.getLayoutParams();
         // The height left below the picture is split into 1/7 (less 5 px) for the intro text and
         // 6/7 for the button row, e.g. 1920 - 810 = 1110 gives 153 and 951 px.
         para.height = ((height - picWidth) / 7) - 5;
         text_intro.setLayoutParams(para);
         text_intro.setTextSize(TypedValue.COMPLEX_UNIT_PX, btn_text_size);
         
         para = btn_layout.getLayoutParams();
         para.height = ((height - picWidth) * 6) / 7;
         btn_layout.setLayoutParams(para);
         
        // On a 320 px short edge, fixed caps replace the computed sizes, and setTextSize(14)
        // without a unit is in sp, overriding the pixel text sizes set above.
        if(width == 320){
            pic.setMaxWidth(172);
            pic.setMaxHeight(172);
            
            btn_layout.setPadding(0, 40, 0, 0);
            btnSure.setMaxWidth(100);
            btnSure.setMaxHeight(22);
            btnSure.setTextSize(14);
            btnCancel.setMaxWidth(100);
            btnCancel.setMaxHeight(22);
            btnCancel.setTextSize(14);
        }
    }

    public void showErrorView() {
        btnCancel.setVisibility(View.GONE);
        btnSure.setVisibility(View.GONE);
        findViewById(R.id.text_login_intro).setVisibility(View.GONE);
        ToastUtil.toastBarError(StringUtil.getStringRes(R.string.title_network_error),
                StringUtil.getStringRes(R.string.info_network_error));
    }
    
    public void showVerifying() {
        // Not cancelable, so it stays up until the presenter's response callback calls
        // showVerifyFinish.
        dialog = ProgressDialog.show(this, "", "正在验证...", true);
        dialog.setCancelable(false);
    }
    
    public void showCancelling() {
        dialog = ProgressDialog.show(this, "", "正在取消...", true);
        dialog.setCancelable(false);
    }
    
    public void showVerifyFinish() {
        // Null until showVerifying or showCancelling has run.
        if(dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
        case R.id.auth_btn_sure:
            presenter.onBtnSureClick();
            break;
        case R.id.auth_btn_cancel:
            presenter.onBtnCancelClick();
            break;
        }
    }

    @Override
    public void onBackPressed() {
        presenter.onBackPressed();
    }
    
    public void invokeProfile() {
        // Opens the profile of the current account id, then closes this screen.
        ModuleFactory.getInstance().startProfileActivity(this, AccountConfig.getUserIdForLong());
        finish();
    }
    
    public void back() {
        finish();
    }
    
    private ProgressDialog dialog;

    public void showError(int code, String msg) {
        ToastUtil.toastError(this, code, msg);
    }
    
}
