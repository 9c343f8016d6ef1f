/*
 * Phone-registration screen: it takes the phone number, verification code and numeric country code
 * from its start intent, then collects a nickname, password and avatar. Clicks, focus changes,
 * dialog choices and lifecycle events are passed to the presenter through UICallback, but only
 * after validate confirms that the presenter is a RegisterPhonePresenter. The presenter drives the
 * screen back through the public methods, which recolour fields, clear focus, show or close the
 * progress dialog, and display the chosen avatar. The done button is enabled only while the
 * nickname and password both hold text.
 */
package com.dallarel.app.module.login;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.TransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.dallarel.activity.R;
import com.dallarel.framework.activity.TornerexMvpBaseActivity;
import com.dallarel.util.ToastUtil;
import com.dallarel.util.image.ImageLoader;
import com.dallarel.util.image.ImageTag;
import com.dallarel.widget.AvatarView;
import com.dallarel.widget.ImageViewRoundCorner;
import com.dallarel.widget.appbar.TornerexAppBar;
import com.tornerex.lib.framework.mvp.presenter.MvpPresenter;

import java.io.File;

/**
 * 手机帐号注册界面
 */
public class RegisterPhoneActivityMvp extends TornerexMvpBaseActivity implements
		View.OnClickListener, View.OnFocusChangeListener, TextWatcher {

	/**
	 * Exists only after showProgressDialogContent has run; setProgressDialogCancelable needs it to
	 * be non-null, while dismissDialog and onBackPressed check for null first.
	 */
	private ProgressDialog dialog;

	private Button doneButton;
	private EditText nickInput;
	private EditText accountInput;
	private EditText passwordInput;
	private ImageViewRoundCorner iv;
	private AvatarView avatar;
	private View see;
	private ImageLoader imgLoader;
	private ImageTag imageTag;

	private String phoneNumber;
	private TornerexAppBar appbar_normal;
	private String phoneCode;
	/**
	 * Defaults to 86 when the intent lacks the extra; 86 also decides how the account field is
	 * shown.
	 */
	private int supportPhoneCode;

	
	/**
	 * Guards every presenter cast: when the presenter is null or of another type, the event is
	 * silently dropped.
	 */
	private boolean validate() {
		return presenter != null && presenter instanceof RegisterPhonePresenter;
	}

	// ----------------------------------内部接口----------------------------------
	/**
	 * View暴露给Presenter回调用的接口
	 *
	 */
	public interface UICallback {

		public void onRestoreInstanceState(Bundle savedInstanceState);

		public void onSaveInstanceState(Bundle outState);

		public void onActivityResult(int requestCode, int resultCode, Intent data);

		public void afterTextChanged();

		public void onAvatarClick();

		public void onSeeClick();

		public void onButtonDoneClick(String phoneNumber, String pwd, 
				String nickname, String phoneCode, int supportPhoneCode);

		public void onTakePhotoClick();

		public void onSelectPhotoClick();

		public void onNickInputFocusChange(String nickname, boolean hasFocus);

		public void onDestory();
	}
	
	// ---------------------------------------生命周期--------------------------------------
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_phone);
		LoginActivityManager.add(this);

		Intent intent = getIntent();
		phoneNumber = intent.getStringExtra("mobile");
		phoneCode = intent.getStringExtra("code");
		supportPhoneCode = intent.getIntExtra("supportPhoneCode", 86);
		initView();
	}

	private void initView() {
		doneButton = (Button) findViewById(R.id.done);
		nickInput = (EditText) findViewById(R.id.nick_input);
		accountInput = (EditText) findViewById(R.id.account_input);
		passwordInput = (EditText) findViewById(R.id.password_input);
		avatar = (AvatarView) findViewById(R.id.avatar);
		see = findViewById(R.id.see);
		see.setOnClickListener(this);
		doneButton.setOnClickListener(this);

		nickInput.setOnFocusChangeListener(this);
		// For code 86 the bare number is shown. Otherwise the code is prefixed: code 852 with
		// number 91234567 shows "+852 91234567", the same "code number" form that
		// LoginMainPresenter splits on a space.
		if(supportPhoneCode == 86){
			accountInput.setText(phoneNumber);
		} else {
			accountInput.setText("+" + supportPhoneCode + " " + phoneNumber);
		}
		passwordInput.setOnFocusChangeListener(this);
		avatar.getImgView().setImageResource(R.drawable.avatar_camera);
		avatar.setOnClickListener(this);
		iv = avatar.getImgView();
		imageTag = new ImageTag();
		imgLoader = ImageLoader.getInstance(this);

		nickInput.addTextChangedListener(this);
		passwordInput.addTextChangedListener(this);
		// A view holds one focus listener, so this replaces the listener set on the password field
		// above; password focus then only triggers this scroll.
		passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					//让整个scrollView向下移动,露出被输入法遮挡的看不见的布局
					((ScrollView) findViewById(R.id.scrollView1)).scrollBy(0, 100000);
				}
				
			}
		});
		appbar_normal = (TornerexAppBar)findViewById(R.id.appbar_normal);
		appbar_normal.setTitleBackground(getResources().getColor(R.color.transparent));
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		boolean enabled = true;
		// Called after any edit to the nickname or password; both need at least one character for
		// the button to be enabled.
		if(nickInput.getText().length() > 0 && passwordInput.getText().length() > 0 ){
			enabled = true;
		} else {
			enabled = false;
		}
		doneButton.setEnabled(enabled);
	}
	
	@Override
	protected MvpPresenter createPresenter() {
		return new RegisterPhonePresenter(this);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (validate())
			((UICallback) presenter)
					.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (validate())
			((UICallback) presenter).onSaveInstanceState(outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (validate())
			((UICallback) presenter).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.avatar:
			if (validate())
				((UICallback) presenter).onAvatarClick();
			break;
		case R.id.see:
			if (validate())
				((UICallback) presenter).onSeeClick();
			break;
		case R.id.done:
			if (validate())
				((UICallback) presenter).onButtonDoneClick(phoneNumber,
						passwordInput.getText().toString(),
						nickInput.getText().toString(),
						phoneCode,
						supportPhoneCode
						);
			break;
		}
	}

	public void showAlertDialog() {
		String[] choices = new String[] {
				getString(R.string.regi_take_photo),
				getString(R.string.regi_select_photo) };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.regi_set_avatar)).setItems(choices,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The indexes follow the choices array: 0 is take photo and 1 is select
						// photo.
						switch (which) {
						case 0:
							if (validate())
								((UICallback) presenter).onTakePhotoClick();
							break;
						case 1:
							if (validate())
								((UICallback) presenter).onSelectPhotoClick();
							break;
						}

					}
				}).create().show();
	}

	@Override
	public void onBackPressed() {
		// A back press first only closes a showing dialog; the next one finishes the screen and
		// removes it from LoginActivityManager.
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
		else {
			finish();
			LoginActivityManager.remove(this);
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.nick_input:
			if (validate())
				((UICallback) presenter).onNickInputFocusChange(
						nickInput.getText().toString(), hasFocus);
			break;
		case R.id.password_input:
			if (hasFocus)
				((EditText) v).setTextColor(getResources().getColor(
						R.color.white));
			break;
		}
	}

	public void setTransformationMethod(TransformationMethod method) {
		passwordInput.setTransformationMethod(method);
	}

	public String getNickInputText() {
		return nickInput.getText().toString();
	}

	public void showSeeImageEyeOff() {
		((ImageView) see).setImageResource(R.drawable.icon_eye_off_line_40);
	}

	public void showSeeImageEyeOn() {
		((ImageView) see).setImageResource(R.drawable.icon_eye_on_line_40);
	}

	public void showNickInputEditTextColorWhite() {
		((EditText) findViewById(R.id.nick_input))
				.setTextColor(getResources().getColor(R.color.white));
	}

	public void showNickInputEditTextColorRed() {
		((EditText) findViewById(R.id.nick_input)).setTextColor(getResources()
				.getColor(R.color.red_a100));
	}

	public void showAccountInputEditTextColorWhite() {
		((EditText) findViewById(R.id.account_input))
				.setTextColor(getResources().getColor(R.color.white));
	}

	public void showAccountInputEditTextColorRed() {
		((EditText) findViewById(R.id.account_input)).setTextColor(getResources()
				.getColor(R.color.red_a100));
	}

	public void showPasswordInputEditTextColorWhite() {
		((EditText) findViewById(R.id.password_input))
				.setTextColor(getResources().getColor(R.color.white));
	}

	public void showPasswordInputEditTextColorRed() {
		((EditText) findViewById(R.id.password_input)).setTextColor(getResources()
				.getColor(R.color.red_a100));
	}
	
	public void clearNickInputEditTextFocus(){
		findViewById(R.id.nick_input).clearFocus();
	}
	
	public void clearAccountInputEditTextFocus(){
		findViewById(R.id.account_input).clearFocus();
	}
	
	public void clearPasswordEditTextFocus(){
		findViewById(R.id.password_input).clearFocus();
	}
	
	public void showProgressDialogContent(String text){
		dialog = ProgressDialog.show(this, "", text, true);
	}
	
	public void setProgressDialogCancelable(boolean isCancelable){
		dialog.setCancelable(isCancelable);
	}

	public void dismissDialog(){
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
	}
	
	public void showError(int errCode, String errMsg) {
		ToastUtil.toastError(this, errCode, errMsg);
	}
	
	public void showToastBarError(String strRes) {
		ToastUtil.toastBarError(strRes, null);
	}
	
	public void setImageWidth(int width){
		imageTag.setImageWidth(width);
	}
	
	public void setImageHeight(int height){
		imageTag.setImageHeight(height);
	}
	
	public void setTag(){
		iv.setTag(imageTag);
	}
	
	public void displayImage(File avatarFile){
		// The local avatar file is passed to the loader as a file URI string.
		imgLoader.displayImage(Uri.fromFile(avatarFile) 
				.toString(), iv);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The presenter is told after the base teardown, then the image loader is cleared and
		// dropped so it is not reused.
		if (validate())
			((UICallback) presenter).onDestory();
		if (imgLoader != null) {
			imgLoader.clearMyself();
			imgLoader = null;
		}
	}
}
