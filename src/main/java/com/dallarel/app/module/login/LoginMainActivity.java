/*
 * Drives the login screen: account and password login, third-party login through WeChat, QQ and
 * Sina Weibo, and links to registration and password reset. Each request goes through LoginModel
 * on reqHandler, and results return to onHandleData or onHandleErr keyed by command. A third-party
 * sign-in delivers its user through setExternalAccountUserInfo, which starts a platform login. A
 * new platform user is sent to BindAccountActivity, and any other success ends the flow through
 * LoginActivityManager. finish() reads LoginActivityManager.isResultOK to choose the activity
 * result and start SnsStatusService.
 */
package com.dallarel.app.module.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.LoginModel;
import com.dallarel.app.module.PlatformActivity;
import com.dallarel.app.module.webview.SimpleWebviewZLS;
import com.dallarel.app.service.SnsStatusService;
import com.dallarel.config.ApiConfig;
import com.dallarel.util.ErrorCodeUtil;
import com.dallarel.util.ToastUtil;
import com.dallarel.util.platform.BindingAccountManager;
import com.dallarel.util.platform.ExternalAccountUserInfo;
import com.dallarel.util.platform.qq.TencentQQ;
import com.dallarel.util.platform.sina.SinaWeibo;
import com.dallarel.util.platform.wechat.WXObject;
import com.dallarel.widget.appbar.TornerexAppBar;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.dallarel.storage.preference.SharedPreferenceUtil;
import com.tornerex.app.TornerexStringUtil;
import com.tornerex.lib.util.text.StringUtil;

public class LoginMainActivity extends PlatformActivity implements View.OnClickListener{
    public static final String TAG = "login";
    /**
     * Static and set from the platform user's large avatar just before BindAccountActivity opens,
     * so that screen can read it without an extra.
     */
    public static String platformAvatarUrl = null;

    public static final String KEY_WX_CODE = "wxLoginCode";
    public static final String KEY_WX_AUTH = "wxLoginAuth";
    public static final String KEY_FROM = "from";
    public static final String ACTION_RECEIVE_WX_MESSAGE = "com.dallarel.app.receiver";

    private ProgressDialog pdialog;

    private View loading;

    //wechat
    private IWXAPI api;

    private View loginView1;

    private View loginView2;

    protected View hidePasswordView;

    private View buttonSinaWeibo;
    private View buttonWeiXin;
    private View buttonQQWeibo;
    private View buttonRegister;
    private View buttonLogin;
    private TextView registerTxt;
    private TextView forgetPassWordTxt;


    protected LoginModel model;
    protected EditText accountInput;
    protected EditText pwdInput;

    protected boolean isLoginBySinaWeb;

    private TornerexAppBar appbar_normal;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v502_activity_login_main);
        overridePendingTransition(R.anim.push_up, R.anim.post_delay);

        //login model
        model = new LoginModel(this,reqHandler);

        //第三方登录
        this.buttonSinaWeibo = this.findViewById(R.id.v502_login_sina_weibo);
        this.buttonWeiXin = this.findViewById(R.id.v502_login_weixin);
        this.buttonQQWeibo = this.findViewById(R.id.v502_login_qq);

        //登录注册
        this.buttonLogin = this.findViewById(R.id.v502_login_login);
        this.buttonRegister = this.findViewById(R.id.v502_login_register);
        this.registerTxt = (TextView)this.findViewById(R.id.v502_login_register);
        this.forgetPassWordTxt = (TextView)this.findViewById(R.id.v502_login_forget_psw);
        forgetPassWordTxt.getPaint().setFlags
        (Paint.UNDERLINE_TEXT_FLAG);
        forgetPassWordTxt.getPaint().setAntiAlias(true);

        this.registerTxt.getPaint().setFlags (Paint.UNDERLINE_TEXT_FLAG);
        this.registerTxt.getPaint().setAntiAlias(true);

        this.loading = this.findViewById(R.id.loading);
        this.loginView1 = this.findViewById(R.id.linearLayout1);
        this.loginView2 = this.findViewById(R.id.linearLayout2);

        appbar_normal = (TornerexAppBar) findViewById(R.id.appbar_normal);
        appbar_normal.setTitleBackground(getResources().getColor(R.color.transparent));
        appbar_normal.setTitleNavigationIcon(getResources().getDrawable(R.drawable.nav_cancel_48_white));


        // Each button routes to the one onClick switch, keyed by view id.
        this.buttonWeiXin.setOnClickListener(this);
        this.buttonSinaWeibo.setOnClickListener(this);
        this.buttonQQWeibo.setOnClickListener(this);

        // The button stays off until the shared watcher below sees text in both fields.
        buttonLogin.setEnabled(false);

        this.buttonLogin.setOnClickListener(this);
        this.buttonRegister.setOnClickListener(this);
        this.forgetPassWordTxt.setOnClickListener(this);

        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

        isLoginBySinaWeb = false;

        LoginActivityManager.add(this);

        accountInput = (EditText)this.findViewById(R.id.account_input);
        // Checks the account only when focus leaves the field; an empty field is skipped, so a
        // blank entry raises no error yet.
        accountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus){
                    String account = ((EditText)v).getText().toString();
                    if(!"".equals(account)){
                        if(!TornerexStringUtil.verifyLoginAccount(account)){
                            ToastUtil.toastBarError(getString(R.string.error_login_invalid_account),null);
                        }
                    }
                }
            }
        });

        pwdInput = (EditText)this.findViewById(R.id.password_input);

        // One watcher serves both fields, so an edit in either one re-evaluates the button from
        // both lengths.
        TextWatcher watcher = new TextWatcher(){

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                buttonLogin.setEnabled( accountInput.getText().length() > 0 && pwdInput.getText().length() > 0);
            }

        };
        accountInput.addTextChangedListener(watcher);
        pwdInput.addTextChangedListener(watcher);
        // Any editor action hides the keyboard and runs the same path as tapping login, but only
        // when the button is enabled; returning true consumes the action.
        pwdInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                hideKeyboard();
                if( buttonLogin.isEnabled() )
                {
                    onClick(buttonLogin);
                }
                return true;
            }
        });
        hidePasswordView = this.findViewById(R.id.see);
        // Tag true means the password is masked; the R.id.see branch in onClick flips it.
        hidePasswordView.setTag(true);
        hidePasswordView.setOnClickListener(this);
    }


    @Override
    public void onWindowFocusChanged(boolean nowFocused) {
        // hackSinaNoSso is set when a Sina login starts; if the window regains focus with it still
        // set, no result arrived, so the form is restored and the flag cleared so the toast shows
        // once.
        if( nowFocused && hackSinaNoSso){
            hideLoading();
            ToastUtil.toastMsg("取消授权");
            hackSinaNoSso = false;
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing a showing dialog before destruction avoids leaking its window.
        if (pdialog != null && pdialog.isShowing())
        {
            pdialog.dismiss();
        }
        buttonSinaWeibo.setOnClickListener(null);
        buttonWeiXin.setOnClickListener(null);
        buttonQQWeibo.setOnClickListener(null);
        buttonRegister.setOnClickListener(null);
        buttonLogin.setOnClickListener(null);

        super.onDestroy();

    }

    @Override
    public void setExternalAccountUserInfo(final ExternalAccountUserInfo item) {
        // The platform callback may arrive off the main thread, so view changes and the request
        // are posted to the UI thread; platformUserInfo is kept for onHandleData to read later.
        this.platformUserInfo = item;
        runOnUiThread(new Runnable(){
            @Override
            public void run() {
                loading.setVisibility(View.VISIBLE);
                loginView1.setVisibility(View.GONE);
                loginView2.setVisibility(View.GONE);
                model.platformLogin(platformUserInfo);
            }
        });

    }

    @Override
    public void onHandleData(AbstractProxyId proxy_id){
        switch(proxy_id.getCmd()){
            case ReqCommand.REQ_USER_LOGIN:
                // Account login result: if the model reports an unbound platform, the raw response
                // in model.jsonStr goes to BindPlatformActivity; otherwise the flow ends as a
                // success.
                if(model.hasPlatformNotBind()){
                    Intent i = new Intent(this,BindPlatformActivity.class);
                    i.putExtra("userInfo", model.jsonStr);
                    startActivity(i);
                }
                else{
                    LoginActivityManager.finish(true);
                }

                break;
            case ReqCommand.REQ_PLATFORM_ACCOUNT_LOGIN:
                // A new registration maps the platform to a type extra: Tencent 1, WeChat 2, Sina
                // 3, anything else -1; a WeChat user is sent as type 2.
                if(model.userInfo.newReg){
                    int type = -1;
                    platformAvatarUrl = platformUserInfo.avatarUrlLarge;

                    Intent i = new Intent(this,BindAccountActivity.class);

                    if(platformUserInfo.account == BindingAccountManager.Account.Tencent){
                        type = 1;
                    }
                    if(platformUserInfo.account == BindingAccountManager.Account.WeChat){
                        type = 2;
                    }
                    if(platformUserInfo.account == BindingAccountManager.Account.Sina){
                        type = 3;
                    }

                    i.putExtra("type", type);

                    i.putExtra("userInfo", model.jsonStr);
                    startActivity(i);
                }else{
                    LoginActivityManager.finish(true);
                }
                // Same id as the loading field, so this hides the same view in both branches.
                this.findViewById(R.id.loading).setVisibility(View.GONE);


                break;
            default:
                break;
        }

    }

    @Override
    public void onHandleErr(AbstractProxyId proxy_id,int err,String errMsg) {
        switch(proxy_id.getCmd()){
            // A failed platform login restores the form and clears the Sina token whichever
            // platform was used.
            case ReqCommand.REQ_PLATFORM_ACCOUNT_LOGIN:
                //第三方登陆注册
                loginView1.setVisibility(View.VISIBLE);
                loginView2.setVisibility(View.VISIBLE);
                loading.setVisibility(View.GONE);

                SinaWeibo sina = (SinaWeibo) mManager.getPlatform(BindingAccountManager.Account.Sina);
                sina.clearToken();
                break;
            default:
                break;
        }

        // Closes the progress dialog opened by an account login, for any failing command.
        if (pdialog != null && pdialog.isShowing())
        {
            pdialog.dismiss();
        }
        // 4: session expired
        if (err == 4)
        {
            sessionExpireAction();
        }
        else
        {
            // Every other code shows a toast with a message looked up from the code.
            ToastUtil.toastBarError("登录失败", ErrorCodeUtil.getMsgFromErrorCode(err, ""));
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.v502_login_weixin:
                // 微信登录
                WXObject wx = new WXObject(this);
                // Without WeChat ready, only a toast shows and the form stays; otherwise the
                // loading view shows while the auth request goes out.
                if(!wx.isReadyForShare()){
                    ToastUtil.toastBarError("没有安装微信，请先下载微信", null);
                }else{
                    this.showLoading();
                    wxLogin();
                }
                break;
            case R.id.v502_login_qq:
                // QQ登录
                TencentQQ qq = (TencentQQ) mManager.getPlatform(BindingAccountManager.Account.Tencent);
                // The operation type must be set before login() so the QQ result is handled as a
                // user-info request.
                qq.operationType = BindingAccountManager.BindingAccountOperationType.get_user_info;
                qq.login();

                this.showLoading();

                break;
            case R.id.v502_login_sina_weibo:
                // 新浪登录
                SinaWeibo sina = (SinaWeibo) mManager.getPlatform(BindingAccountManager.Account.Sina);
                sina.operate(BindingAccountManager.BindingAccountOperationType.get_user_info);
                // Arms the check in onWindowFocusChanged; onBindPlatformCancel disarms it.
                hackSinaNoSso = true;
                this.showLoading();
                break;
            case R.id.v502_login_register:
                this.chooseRegisterType();
                break;

            case R.id.v502_login_login:{
                String accountStr = accountInput.getText().toString();
                if(!TornerexStringUtil.verifyLoginAccount(accountStr)){
                    ToastUtil.toastBarError(getString(R.string.error_login_invalid_account), null);
                    return ;
                }
                LoginModel.InputError result;

                // A string with a space but no "@" is read as "code number": "86 5551234" splits
                // to "86", passed through formatSupportPhoneCode, and "5551234" as the number;
                // pieces after the second are ignored.
                if(!accountStr.contains("@") && accountStr.contains(" ")){
                    //is a mobile
                    String[] mobileStrArray = accountStr.split(" ");
                    result = model.login(mobileStrArray[1], pwdInput.getText().toString(),
                                         StringUtil.formatSupportPhoneCode(mobileStrArray[0]));
                }else{
                    result = model.login(accountStr, pwdInput.getText().toString());
                }

                // An input error marks that field red and clears its focus; otherwise the request
                // is taken as sent, colors reset and a non-cancelable dialog stays up until an
                // error or destruction closes it. The keyboard is hidden in every case.
                switch(result){
                    case ERROR_USER_NAME:
                        accountInput.setTextColor(Color.RED);
                        accountInput.clearFocus();
                        break;
                    case ERROR_PASSWORD:
                        pwdInput.setTextColor(Color.RED);
                        pwdInput.clearFocus();
                        break;
                    default:{
                        pwdInput.setTextColor(Color.WHITE);
                        accountInput.setTextColor(Color.WHITE);
                        pdialog = ProgressDialog.show(this, "", "正在登录...", true);
                        pdialog.setCancelable(false);
                    }
                }
                hideKeyboard();
                break;
            }
            case R.id.v502_login_forget_psw:
                Intent broswer = new Intent(this, SimpleWebviewZLS.class);
                broswer.putExtra("url", ApiConfig.API_FORGET_PSW);
                broswer.putExtra("title", this.getString(R.string.title_webpage_forget_password));
                startActivity(broswer);
                break;
            case R.id.see:
                EditText editText = (EditText) findViewById(R.id.password_input);
                // With the tag true, the password is shown in plain text and the icon switches to
                // the open eye; the tag is then stored as false, and the reverse happens on the
                // next tap.
                if ((boolean)v.getTag() ) {
                    editText.setTransformationMethod(HideReturnsTransformationMethod
                                                        .getInstance());
                    ((ImageView) v).setImageResource(R.drawable.icon_eye_on_line_40);
                    v.setTag(false);
                } else {
                    editText.setTransformationMethod(PasswordTransformationMethod
                                                        .getInstance());
                    ((ImageView) v).setImageResource(R.drawable.icon_eye_off_line_40);
                    v.setTag(true);
                }

                break;
            default:
                break;
        }

    }



    protected void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager)
                                          getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the focused view's window token, or the decor view's when nothing has focus, so the
        // call always has a token.
        inputManager.hideSoftInputFromWindow(
            (getCurrentFocus() != null ? getCurrentFocus() : getWindow().getDecorView()).getWindowToken(),
            InputMethodManager.HIDE_NOT_ALWAYS);
    }



    private void wxLogin()
    {
        // The stored WeChat auth value is reset to "authcancel" before each new request.
        SharedPreferenceUtil.saveKeyValue(this.getApplicationContext(), KEY_WX_AUTH, "authcancel");
        SendAuth.Req req = new SendAuth.Req();
        // The scope asks WeChat for user info; the state string is returned unchanged in WeChat's
        // response.
        req.scope = "snsapi_userinfo";
        req.state = "dallarel_roadon";
        api.sendReq(req);
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Checks for a WeChat login response on every resume, which includes returning from the
        // WeChat app.
        WXObject wxObject = new WXObject(this);
        wxObject.handleLoginResp();
    }

    @Override
    public void onAuthCancel() {
        super.onAuthCancel();
        this.hideLoading();
    }

    private void chooseRegisterType(){
        // Index 0 opens email registration and 1 opens phone registration; "取消" at 2 falls to
        // default and only closes the dialog.
        String[] choices = {"邮箱注册","手机号码注册","取消"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(R.string.select_operation);
        builder.setItems(choices, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                switch(which){
                    case 0:
                        LoginMainActivity.this.registerByEmail();
                        break;
                    case 1:
                        LoginMainActivity.this.registerByMobile();
                        break;
                    default:
                        break;
                }
            }
        })
        .setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
            }
        });

        AlertDialog b = builder.create();
        // A touch outside cancels the dialog; the cancel listener does nothing, so no screen
        // opens.
        b.setCanceledOnTouchOutside(true);
        b.show();

    }

    private void registerByEmail(){
        Intent intent = new Intent(this,RegisterActivity.class);
        startActivity(intent);
    }
    private void registerByMobile(){
        Intent intent = new Intent(this,RegisterPhoneGetCodeActivity.class);

        startActivity(intent);
    }

    private void showLoading(){
        loading.setVisibility(View.VISIBLE);
        loginView1.setVisibility(View.GONE);
        loginView2.setVisibility(View.GONE);
    }

    /**
     * Uses INVISIBLE for loading, while other paths use GONE; the form views return either way.
     */
    private void hideLoading(){
        loading.setVisibility(View.INVISIBLE);
        loginView1.setVisibility(View.VISIBLE);
        loginView2.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Marks the flow as not successful and sets the slide-down exit before super finishes the
        // activity.
        LoginActivityManager.finish(false);
        overridePendingTransition(R.anim.post_delay, R.anim.push_down);
        super.onBackPressed();
    }

    @Override
    public void finish() {
        // The flag is cleared on read so a later finish reports cancel; on success
        // SnsStatusService starts and RESULT_OK is set.
        if( LoginActivityManager.isResultOK ){
            LoginActivityManager.isResultOK = false;
            startService(new Intent(this, SnsStatusService.class));
            setResult(RESULT_OK);
        }else {
            setResult(RESULT_CANCELED);
        }
        super.finish();
    }

    @Override
    public void onBindPlatformCancel(BindingAccountManager.Account type, String msg) {
        super.onBindPlatformCancel(type, msg);
        // Clears the Sina flag so the focus handler does not show its cancel toast after this
        // cancel.
        hackSinaNoSso = false;
        loading.setVisibility(View.GONE);
        loginView1.setVisibility(View.VISIBLE);
        loginView2.setVisibility(View.VISIBLE);
    }

    @Override
    protected int getRootIdForClean() {
        return R.id.root;
    }
}
