/*
 * Activity side of the screen where a third-party platform account is bound to an existing account
 * or a new account is created. onCreate binds the views and routes every click and focus change to
 * the presenter through UICallback, and the presenter drives the screen back through the public
 * show and set methods. Each forward is guarded by validate(), which needs the presenter from
 * createPresenter to be a BindAccountPresenter. onViewInit is forwarded last in onCreate, because
 * the presenter then calls setCheckBoxInvisible and setUserNickname, which need checkBox and
 * textFollowSina already bound.
 */
package com.dallarel.app.module.login;

import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.framework.activity.TornerexMvpBaseActivity;
import com.dallarel.util.ToastUtil;
import com.dallarel.widget.AvatarView;
import com.dallarel.widget.appbar.TornerexAppBar;
import com.tornerex.lib.framework.mvp.presenter.MvpPresenter;

/**
 * 已育评账号绑定楼游账号、新建账号的公共界面
 *
 */
public class BindAccountActivityMvp extends TornerexMvpBaseActivity implements View.OnClickListener, View.OnFocusChangeListener{
	private TornerexAppBar appbar_normal;
	private EditText accountInput;
	private EditText passwordInput;
	private AvatarView avatarView;
	private ImageView checkBox;
	/**
	 * Values the presenter compares with the "type" intent extra; for TYPE_WEIXIN and TYPE_QQ the
	 * follow checkbox and its label are hidden.
	 */
	public static final int TYPE_WEIXIN = 2;
	public static final int TYPE_SINA_WEIBO = 3;
	public static final int TYPE_QQ = 1;
	private TextView textFollowSina;
	/**
	 * True only when the presenter exists and implements this screen's UICallback, so every cast
	 * below is guarded by it.
	 */
	private boolean validate(){
		return presenter != null && presenter instanceof BindAccountPresenter;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_account);
		checkBox = (ImageView) findViewById(R.id.check_box);
		checkBox.setOnClickListener(this);
		textFollowSina = (TextView) findViewById(R.id.text_follow_sina);
		appbar_normal = (TornerexAppBar)findViewById(R.id.appbar_normal);
		appbar_normal.setTitleBackground(getResources().getColor(R.color.transparent));
		appbar_normal.setTitleNavigationIcon(null);
		accountInput = (EditText) findViewById(R.id.account_input_new);
		accountInput.setOnFocusChangeListener(this);
		passwordInput = (EditText) findViewById(R.id.password_input_new);
		passwordInput.setOnFocusChangeListener(this);
		findViewById(R.id.see_new).setOnClickListener(this);
		findViewById(R.id.button_start_now).setOnClickListener(this);
		findViewById(R.id.button_bind_exist_account).setOnClickListener(this);
		avatarView = (AvatarView)findViewById(R.id.avatar);
		// The avatar comes from a static field of LoginMainPresenter, so this shows whatever value
		// that field holds when onCreate runs.
		avatarView.setAvatar(LoginMainPresenter.platformAvatarUrl);

		// Must come after all findViewById calls, since the presenter's init immediately updates
		// those views.
		if(validate()){
			((UICallback)presenter).onViewInit();
		};
	}

	
	@Override
	protected MvpPresenter createPresenter() {
		return new BindAccountPresenter(this);
	}

	@Override
	public void onClick(View v) {
		// Maps each clicked view ID to the matching presenter callback; IDs not listed are
		// ignored.
		switch (v.getId()) {
			case R.id.button_start_now:
				if (validate()) {
					((UICallback)presenter).onButtonStartNowClick();
				}
				break;
			case R.id.button_bind_exist_account:
				if (validate()) {
					((UICallback)presenter).onBindExistAccountClick();
				}
				break;
			case R.id.check_box:
				if(validate()){
					((UICallback)presenter).onCheckboxClick();
				}
				break;
			case R.id.see_new:
				if(validate()){
					((UICallback)presenter).onSeeNewClick();
				}
			default:
				break;
		}
	}
	
	public void setUserNickname(String nickname) {
		((TextView)findViewById(R.id.hint)).setText(nickname);
	}
	
	/**
	 * INVISIBLE hides the checkbox and its label but keeps their layout space.
	 */
	public void setCheckBoxInvisible() {
		checkBox.setVisibility(View.INVISIBLE);
		textFollowSina.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * PasswordTransformationMethod masks the password, and the eye icon switches to its "off"
	 * state to match.
	 */
	public void showImageViewEyeOff() {
		passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
		((ImageView)findViewById(R.id.see_new)).setImageResource(R.drawable.icon_eye_off_line_40);
	}
	
	/**
	 * HideReturnsTransformationMethod shows the password as plain text; the presenter keeps track
	 * of which of the two states is active.
	 */
	public void showImageViewEyeOn() {
		passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		((ImageView)findViewById(R.id.see_new)).setImageResource(R.drawable.icon_eye_on_line_40);
	}
	
	public void showCheckboxImageResource_white() {
		checkBox.setImageResource(R.drawable.icon_checkbox_white_40);
	}
	
	public void showCheckboxImageResource_line_white() {
		checkBox.setImageResource(R.drawable.icon_checkbox_line_white_40);
	}
	
	public void showAccountInputTextWhite() {
		((EditText)findViewById(R.id.account_input_new)).setTextColor(getResources().getColor(R.color.white));
	}
	
	/**
	 * The presenter calls this when the server rejects the username check, and calls
	 * showAccountInputTextWhite to reset it.
	 */
	public void showAccountInputTextRed() {
		((EditText)findViewById(R.id.account_input_new)).setTextColor(getResources().getColor(R.color.red_a100));
	}
	
	public void showPasswordInputTextWhite() {
		((EditText)findViewById(R.id.password_input_new)).setTextColor(getResources().getColor(R.color.white));
	}
	
	/**
	 * Shows the error code and message from a failed request as an error toast.
	 */
	public void showToastBarError(int errCode, String errMsg) {
		ToastUtil.toastError(this,
				errCode, errMsg);
	}
	
	
	@Override
	public void onNavUp() {
	}
	
	
	/**
	 * Presenter实现该接口，承担Activity的UI控制。
	 */
	public interface UICallback {
		/**
		 * Receives the current account text with the focus state, so the presenter can check the
		 * name when the field loses focus.
		 */
		public void onAccountFocusChangeListener(String username, boolean hasFocus);
		public void onPasswordFocusChangeListener(boolean hasFocus);
		public void onCheckboxClick();
		public void onSeeNewClick();
		public void onBindExistAccountClick(); //楼游账号登录绑定
		public void onButtonStartNowClick();
		public void onViewInit();
		
	}
	
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only the account and password fields register this listener, so other views fall through
		// without action.
		switch (v.getId()) {
		case R.id.account_input_new:
			if(validate()){
				((UICallback)presenter).onAccountFocusChangeListener(((EditText) v).getText().toString(), hasFocus);

			}
			break;
		case R.id.password_input_new:
			if(validate()){
				((UICallback) presenter).onPasswordFocusChangeListener(hasFocus);
			}
			break;
		}
		
	}
	
	
	
}
