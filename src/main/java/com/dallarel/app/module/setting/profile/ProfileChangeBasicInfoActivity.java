/*
 * Lets the signed-in user view and edit their profile: avatar, nickname, gender, home city, bio,
 * and the entry points for phone, email and password changes. MyUserProfileModel runs every server
 * call and reports back through onHandleData or onHandleErrMsg. The isFirst flag decides whether a
 * loaded profile fills the form or confirms a save. Sub-screens are started with request codes,
 * and onActivityResult either copies their result into a widget or reloads the profile. An avatar
 * picked from the album goes through EditAvatar, is decoded into a small rounded preview, and its
 * file path is sent with the next save.
 */
package com.dallarel.app.module.setting.profile;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.dallarel.activity.MainActivity;
import com.dallarel.activity.R;
import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.me.MyUserProfileModel;
import com.dallarel.app.model.profile.AccountAPI;
import com.dallarel.app.module.AndroidCommonActivity;
import com.dallarel.app.module.album.AlbumActivity;
import com.dallarel.app.module.login.BindPhoneNumberActivity;
import com.dallarel.app.module.login.CreatePhoneActivity;
import com.dallarel.app.module.setting.V4SettingGenderActivity;
import com.dallarel.config.AccountConfig;
import com.dallarel.data.MyProfileData;
import com.dallarel.util.ToastUtil;
import com.dallarel.util.api.ServerErrorConstant;
import com.dallarel.util.image.ImageLoader;
import com.dallarel.util.io.FileUtil;
import com.dallarel.widget.AvatarView;
import com.dallarel.widget.CommonSettingItem;
import com.dallarel.widget.SettingButton;
import com.dallarel.widget.SettingItemEmail;
import com.dallarel.widget.SettingItemPhone;
import com.dallarel.widget.V4LoadingView;
import com.tornerex.lib.util.resource.ColorUtil;
import com.tornerex.lib.util.text.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 编辑个人信息
 * 
 */
public class ProfileChangeBasicInfoActivity extends AndroidCommonActivity implements View.OnClickListener {
	public static final String TAG = "ProfileChangeBasicInfoActivity";

	/**
	 * Shows the current avatar and opens the album picker when tapped; its image view also
	 * supplies the corner radius used to round new previews.
	 */
	private AvatarView avatar;
	private EditText nickName;
	private CommonSettingItem mGender;
	private CommonSettingItem mCity;
	private SettingItemEmail mVEmail;
	private SettingItemPhone mVPhone;
	private EditText readme;
	private SettingButton btnChangePassword;
	private ProgressDialog dialog;
	protected AsyncTask<Integer, Void, String> ajaxTask;

	/**
	 * Takes focus at start-up so the nickname and bio fields are not focused when the screen
	 * opens.
	 */
	private View hackView;

	ImageLoader imageLoader;

	final String STR_CAMERA = "照相机";
	final String STR_GALLERY = "相册";
	final String STR_CAMERA_TITLE = "选择相片";

	/**
	 * Decoded preview of the newly chosen avatar; each setter recycles the previous one before
	 * replacing it.
	 */
	private Bitmap mBitmap;
	/**
	 * File of the newly chosen avatar; when non-null, ok() uploads it with the profile. It is
	 * saved across activity recreation.
	 */
	private File mFile;

	/**
	 * True when the account already has a phone or login email; it decides between "bind" and
	 * "create account" labels and actions.
	 */
	boolean hasRoadOnAccount = false;

	MyUserProfileModel model;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.profile_change_basicinfo);

		initDataAndRequest();
		initViews();
	}

	/**
	 * While true, the next profile response fills the form; once false, the next one is taken as
	 * confirmation of a save.
	 */
	private boolean isFirst = true;
	private MyProfileData profileData;
	V4LoadingView loadindView;

	/**
	 * Must run before initViews, because initViews calls getMyProfile on the model created here;
	 * replies come back through reqHandler into onHandleData and onHandleErrMsg.
	 */
	private void initDataAndRequest() {
		isOk = false;
		model = new MyUserProfileModel(reqHandler);
		AccountConfig.saveVerifyEmail(System.currentTimeMillis());
	}

	private void initViews() {

		View root = findViewById(R.id.view_root);
		root.setBackgroundColor(ColorUtil.getColor(R.color.common_setting_bg));

		loadindView = (V4LoadingView) findViewById(R.id.profile_cb_loading);
		loadindView.setVisibility(View.VISIBLE);

		// similar textview to remove focus
		hackView = findViewById(R.id.hack_view);
		hackView.requestFocus(); // default
		// input

		avatar = (AvatarView) findViewById(R.id.avatar);
		nickName = (EditText) findViewById(R.id.edit_text_nickname);
		readme = (EditText) findViewById(R.id.profile_cb_readme);
		mGender = (CommonSettingItem) findViewById(R.id.profile_cb_gender);
		mCity = (CommonSettingItem) findViewById(R.id.profile_cb_city);
		mVEmail = (SettingItemEmail) findViewById(R.id.profile_cb_v_email);
		mVPhone = (SettingItemPhone) findViewById(R.id.profile_cb_v_phone);
		btnChangePassword = (SettingButton) findViewById(R.id.btn_change_password);

		btnChangePassword.setBackgourndId(R.color.white, R.drawable.item_clicked_bg);
		btnChangePassword.setOnClickListener(this);
		mGender.setBackgourndId(R.color.white, R.drawable.item_clicked_bg);
		mCity.setBackgourndId(R.color.white, R.drawable.item_clicked_bg);
		btnChangePassword.setText(StringUtil.getStringRes(R.string.setting_change_password));
		btnChangePassword.setTextColor(getResources().getColor(R.color.btn_logout_red));
		mGender.setText("性别");
		mGender.setTagColor(getResources().getColor(R.color.setting_info_gray));
		mCity.setText("城市");
		mCity.setTagColor(getResources().getColor(R.color.setting_info_gray));
		mVEmail.setText("邮箱");
		mVEmail.setContentColor(getResources().getColor(R.color.setting_info_gray));
		mVPhone.setText("手机");
		mVPhone.setContentColor(getResources().getColor(R.color.setting_info_gray));

		// Starts the first profile load; the form stays behind the loading view until
		// REQ_GET_USER_PROFILE arrives and bindData runs.
		model.getMyProfile();
		loadindView.loading("正在获取用户信息...");

	}

	/**
	 * Copies profileData into the widgets and wires the click actions that depend on it. If the
	 * profile or its user is missing, it shows a toast and leaves the screen.
	 */
	private void bindData() {
		if (profileData == null || profileData.user == null) {
			Toast.makeText(this, "未知错误，请稍候重试。", Toast.LENGTH_SHORT).show();
			back();
			return;
		}

		// Recomputed on each bind, so a refresh after binding a phone or email updates the labels
		// and click targets.
		hasRoadOnAccount = false;

		if (profileData.mobile != null && !profileData.mobile.equals("")) {
			hasRoadOnAccount = true;
		}
		if (profileData.loginmail != null && !profileData.loginmail.equals("")) {
			hasRoadOnAccount = true;
		}

		if (profileData.mobile != null && !profileData.mobile.equals("")) {
			mVPhone.setBinded(true);
			mVPhone.setTag(StringUtil.formatMobile(profileData.mobile, profileData.user.phonecode));
			mVPhone.setOnClickListener(new View.OnClickListener() {
				public void onClick(android.view.View v) {
					bindPhoneAlert();
				};
			});
		} else {
			if (hasRoadOnAccount)
				mVPhone.setTag("去绑定");
			else
				mVPhone.setTag("创建手机帐号");
			mVPhone.setBinded(false);
			mVPhone.setOnClickListener(new View.OnClickListener() {
				public void onClick(android.view.View v) {
					if (hasRoadOnAccount)
						bindPhone();
					else
						createPhone();
				};
			});
		}
		// Verified status 0 is used when emailverified is "1", 1 when the email exists but is
		// unverified, and 3 when there is no email.
		if (profileData.loginmail != null && !profileData.loginmail.equals("")) {
			mVEmail.setContentText(profileData.loginmail);
			if (profileData.emailverified != null && profileData.emailverified.equals("1")) {
				// verified ok
				mVEmail.setVerifiedStatus(0);
			} else {
				// waiting for verification
				mVEmail.setVerifiedStatus(1);
			}
		} else {
			if (hasRoadOnAccount)
				mVEmail.setTag("去绑定");
			else
				mVEmail.setTag("创建邮箱帐号");
			// email is null
			mVEmail.setVerifiedStatus(3);
		}

		// nicknameOld keeps the nickname as loaded from the server.
		nicknameOld = profileData.user.nickname;
		nickName.setText(profileData.user.nickname);
		nickName.setSelection(nickName.getText().toString().length());
		mCity.setTag(profileData.homecity);
		if (profileData.readme != null && profileData.readme.length() > 0)
			readme.setText(profileData.readme);
		// The server gender is matched case-insensitively to m or f; any other value leaves the
		// tag empty, which ok() later sends as "N".
		String gender = profileData.user.gender;
		mGender.setTag("");
		if (gender.equals("m")||gender.equals("M")) {
			mGender.setTag("男");
		}else if(gender.equals("f")||gender.equals("F")){
			mGender.setTag("女");
		}
		mGender.setOnClickListener(new View.OnClickListener() {
			public void onClick(android.view.View v) {
				invokeGender();
			};
		});

		imageLoader = ImageLoader.getInstance(this);
		avatar.setAvatar(profileData.user, imageLoader);

		avatar.setOnClickListener( new View.OnClickListener() {
			public void onClick(android.view.View v) {
				createPhotoContextMenu();
			};
		});

		mCity.setOnClickListener(new View.OnClickListener() {
			public void onClick(android.view.View v) {
				actionHomecity();
			};
		});

		mVEmail.setOnClickListener(new View.OnClickListener() {
			public void onClick(android.view.View v) {
				verifyEmail();
			};
		});

		mGender.unFocusIt();
		mCity.unFocusIt();
		mVPhone.unFocusIt();
		mVEmail.unFocusIt();

	}

	/**
	 * Restores the chosen avatar path written by onSaveInstanceState, so a pick made before
	 * recreation is still uploaded.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState.containsKey("filepath")) {
			String path = savedInstanceState.getString("filepath");
			mFile = new File(path);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mFile != null) {
			String filepath = mFile.getAbsolutePath();
			outState.putString("filepath", filepath);
		}
	}

	void toastErr(String errMsg) {
		ToastUtil.toastBarError(errMsg, null);
	}

	/**
	 * bindPhone and createPhone share request code 1214, so both reload the profile after
	 * RESULT_OK.
	 */
	private void bindPhone() {
		Intent intent = new Intent(this, BindPhoneNumberActivity.class);
		startActivityForResult(intent, 1214);
	}
	
	private void createPhone(){
		Intent intent = new Intent(this, CreatePhoneActivity.class);
		startActivityForResult(intent, 1214);
	}

	/**
	 * Shown only when a phone is already bound; its single real choice reopens the bind-phone
	 * screen to change the number.
	 */
	private void bindPhoneAlert() {
		String[] choices = new String[] { "修改登录手机号", "取消" };

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.select_operation);
		builder.setItems(choices, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				switch (which) {
				case 0:
					bindPhone();
					break;
				case 1:
					break;
				default:
					break;
				}
			}
		}).setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {

			}
		});
		AlertDialog b = builder.create();
		b.setCanceledOnTouchOutside(true);
		b.show();
	}
	
	/**
	 * With no email, this either opens the change-email screen (when the account already has a
	 * phone) or creates an email account. With an email, it shows a choice dialog, and "verify" is
	 * offered only while emailverified is not "1".
	 */
	private void verifyEmail() {
		if (profileData.loginmail == null || profileData.loginmail.equals("")) {
			// email not existing
			if (hasRoadOnAccount) {
				invokeChangeEmail();
			} else {
				bindNewRoadAccount();
			}
		} else {
			// email existing
			if (profileData.emailverified == null || !profileData.emailverified.equals("1")) {
				String[] choices = new String[] { "验证邮箱", "修改登录邮箱", "取消" };

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.select_operation);
				builder.setItems(choices, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						switch (which) {
						case 0:
							invokeVerifyEmail();
							break;
						case 1:
							invokeChangeEmail();
							break;
						case 2:
							break;
						default:
							break;
						}
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {

					}
				});
				AlertDialog b = builder.create();
				b.setCanceledOnTouchOutside(true);
				b.show();
			} else {
				String[] choices = new String[] { "修改登录邮箱", "取消" };

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.select_operation);
				builder.setItems(choices, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						switch (which) {
						case 0:
							invokeChangeEmail();
							break;
						case 1:
							break;
						default:
							break;
						}
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {

					}
				});
				AlertDialog b = builder.create();
				b.setCanceledOnTouchOutside(true);
				b.show();
			}
		}
	}

	/**
	 * Passes "create" in the email extra, unlike invokeChangeEmail, which passes the current
	 * address.
	 */
	private void bindNewRoadAccount() {
		Intent intent = new Intent(this, ProfileChangeEmailActivity.class);
		intent.putExtra("email", "create");
		startActivityForResult(intent, 1426);
	}

	/**
	 * The progress dialog stays until REQ_VERIFY_EMAIL or an error reply dismisses it.
	 */
	private void invokeVerifyEmail() {
		// request add email & send verify email
		model.verifyEmail();
		dialog = ProgressDialog.show(this, "", "正在发送请求...", true);
		dialog.setCancelable(true);
	}

	private void invokeChangeEmail() {
		Intent intent = new Intent(this, ChangeEmailActivity.class);
		intent.putExtra("email", profileData.loginmail);
		startActivityForResult(intent, 1425);
	}

	/**
	 * Once a save has succeeded (isOk), leaving reports RESULT_OK instead of RESULT_CANCELED.
	 */
	private void back() {
		if (isOk) {
			ok_();
			return;
		}
		hideKeyboard();
		Intent intent = getIntent();

		setResult(RESULT_CANCELED, intent);
		finish();
	}

	private void ok_() {
		hideKeyboard();
		Intent intent = getIntent();

		setResult(RESULT_OK, intent);
		finish();
	}

	protected void hideKeyboard() {
		InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		mgr.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		clearMyself();
	}

	private void clearMyself() {
		if (imageLoader != null) {
			imageLoader.clearMyself();
			imageLoader = null;
		}
		if (model != null) {
			model.destroy();
			model = null;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause(){
		super.onPause();
		
		MobclickAgent.onPause(this);
	}
	
	/**
	 * Validates the nickname and bio length, shows a cancelable progress dialog, then sends the
	 * save request. Success comes back as cmd 9 and is then confirmed by a profile reload.
	 */
	private void ok() {
		Answer ans = checkInput();
		if (!ans.ok) {
			toastErr(ans.msg);
			return;
		}

		String homecity = mCity.getTagText();
		String gs = mGender.getTagText();
		// Maps the displayed gender label back to a server code: 男 becomes "M", 女 becomes "F", and
		// anything else, including an empty tag, becomes "N".
		String gender = "N";
		if (gs.equals("男")) {
			gender = "M";
		} else if (gs.equals("女")) {
			gender = "F";
		}

		String nickname = nickName.getText().toString();

		String email = mVEmail.getContentText();
		String intro = readme.getText().toString();
		// The limit is on String.length(), so a 71-character bio is rejected whatever its script.
		if (intro.length() > 70) {
			toastErr("简介最多70个字哦，请重新输入");
			readme.requestFocus();
			return;
		}

		dialog = ProgressDialog.show(this, "", "正在提交...", true);
		dialog.setCancelable(true);

		// The avatar path is only sent when a new avatar was chosen in this session. Birthday is
		// passed through unchanged from the loaded profile, since this screen does not edit it.
		if (mFile != null) {
			String avatarFile = mFile.getAbsolutePath();
			model.changeProfile(nickname, gender, email, homecity, intro, profileData.birthday, avatarFile);
		} else
			model.changeProfile(nickname, gender, email, homecity, intro, profileData.birthday);
	}

	private Answer checkInput() {
		String nickname = nickName.getText().toString();

		return checkNickname(nickname);
	}

	/**
	 * Validation result; checkNickname overwrites both fields on every path, so the defaults are
	 * never shown.
	 */
	class Answer {
		boolean ok = false;
		String msg = "傻傻分不清，怎么办";
	}


	/** 检查nickname是否合法 */
	private Answer checkNickname(String nickname) {

		Answer ans = new Answer();
		if (nickname == null || nickname.trim().equals("")) {
			ans.ok = false;
			ans.msg = "昵称不能为空";
		} else {

			// Allows ASCII letters, digits, '-', '_' and the CJK Unified Ideographs range; the
			// hyphen after 0-9 is a literal.
			String expression = "^[a-zA-Z0-9-_\\x{4e00}-\\x{9fa5}]+$";
			Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
			Matcher matcher = pattern.matcher(nickname);
			if (matcher.matches()) {
				// 全都符合
				String expression1 = "^[0-9].*";// 数字开头
				// Example: "9abc" passes the character check but matches this pattern, so it is
				// rejected for starting with a digit.
				Pattern pattern1 = Pattern.compile(expression1, Pattern.CASE_INSENSITIVE);
				Matcher matcher1 = pattern1.matcher(nickname);
				if (matcher1.matches()) {
					// 数字开头
					ans.ok = false;
					ans.msg = "昵称里不能以数字开头，请重新填写";
				} else {
					// 不以数字开头
					int len = StringUtil.getStringLength(nickname);
					// Length comes from StringUtil.getStringLength and must lie in 4..30
					// inclusive.
					if (len < 4 || len > 30) {
						ans.ok = false;
						ans.msg = "昵称长度要为2~15中文字或4~30英文字符哦";
					} else {
						ans.ok = true;
						ans.msg = "";
					}

				}
			} else {
				// 存在非法字符
				int len = StringUtil.getStringLength(nickname);
				// For a name with illegal characters, a bad length is reported before the
				// illegal-character message, so "ab!" with an out-of-range length gets the length
				// error.
				if (len < 4 || len > 30) {
					ans.ok = false;
					ans.msg = "昵称长度要为2~15中文字或4~30英文字符哦";
				} else {
					ans.ok = false;
					ans.msg = "昵称中有非法字符，请重新输入";
				}
			}

		}
		return ans;
	}

	private void actionHomecity() {
		Intent i = new Intent(this, CityListActivity.class);
		startActivityForResult(i, 1422);
	}

	/**
	 * Only RESULT_OK results are handled; any other result goes straight to super.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1422: {
				// actionHomecity
				String homecity = data.getStringExtra("city");
				if (homecity != null && !homecity.trim().equals("")) {
					mCity.setTag(homecity);
				}
				break;
			}
			case 1423: {
				// edit avatar
				String type = data.getStringExtra("type");
				// 1. back 2. ok
				if (type.equals("back")) { // do nothing..
				} else if (type.equals("ok")) {
					String file_path = data.getStringExtra("filename");

					setAvatarByFilename(file_path);
				} else if (type.equals("fail")) {
					Toast.makeText(this, "操作失败！", Toast.LENGTH_SHORT).show();
				}
				break;
			}
			case 1425: {
				// change email
			}
			case 1426: {
				// bind new road email
			}
			case 1427: {
				// verify email end
			}
			// Cases 1425, 1426, 1427 and 1214 have no break, so each one falls through to
			// refreshProfile(), which reloads the form.
			case 1214: {
				// change phone
			}
				refreshProfile();
				break;
			case 1424: {
				// gender
				String msg = data.getStringExtra("g");
				if (msg != null) {
					mGender.setTag(msg);
				} else
					mGender.setTag(msg);
				break;
			}
			// The album returns a list of picked files; only the first is passed on for cropping,
			// and its result returns as request 1423.
			case 1153:
				// picked from album
				ArrayList<String> filenames = data.getStringArrayListExtra("result_data_list");
				if (filenames != null && filenames.size() > 0) {
					invokeEditAvatarActivity(filenames.get(0));
				}
				// Returns without calling super for album results, unlike every other handled
				// case.
				return;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Sets isFirst again so that the coming profile response refills the form instead of closing
	 * the screen.
	 */
	private void refreshProfile() {
		isFirst = true;
		model.getMyProfile();
		loadindView.loading("重新获取用户信息...");
	}

	/* 设置头像 */
	private void setAvatarByFilename(String filename) {

		// Sets mFile before decoding, so the file is still uploaded by ok() even if decoding fails
		// and the preview is cleared.
		mFile = new File(filename);

		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
			mBitmap = null;
		}

		if (mFile != null) {

			mBitmap = decodeFile(mFile);
			avatar.setAvatarImg(mBitmap);
		}

		if (mBitmap == null || mBitmap.isRecycled()) {
			avatar.getImgView().setImageBitmap(null);
		}
	}

	/**
	 * Resolves a content or file Uri to a path through preReadUri, which also sets mFile, and
	 * shows the rounded preview or clears the image.
	 */
	protected void setImageByUri(Uri uri) { // 设置图片到imageview中

		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
			mBitmap = null;
		}
		mBitmap = preReadUri(uri);
		if (mBitmap != null && !mBitmap.isRecycled())
			avatar.setAvatarImg(mBitmap);
		else
			avatar.getImgView().setImageBitmap(null);
	}

	/**
	 * Ignores the Uri and decodes the current mFile.
	 */
	protected void setImageByUriFromCamera(Uri uri) { // 设置图片到imageview中

		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
			mBitmap = null;
		}

		if (mFile != null) {
			mBitmap = decodeFile(mFile);
			avatar.setAvatarImg(mBitmap);
		}
		if (mBitmap == null || mBitmap.isRecycled()) {
			avatar.getImgView().setImageBitmap(null);
		}
	}

	private void createPhotoContextMenu() {
		Intent intent = AlbumActivity.buildIntent(null, 1, 3);
		startActivityForResult(intent, 1153);
	}
	
	private void invokeGender() {
		Intent intent = new Intent(this, V4SettingGenderActivity.class);
		intent.putExtra("g", mGender.getTagText().toString());
		startActivityForResult(intent, 1424);
	}
	
	private void invokeEditAvatarActivity(String filename) {
		Intent intent = new Intent(this, EditAvatar.class);
		intent.putExtra("from", "ProfileChangeBasicInfoActivity");
		intent.putExtra("filename", filename);
		startActivityForResult(intent, 1423);
	}

	/**
	 * An empty or null path means the Uri could not be resolved; a toast is shown and no bitmap is
	 * returned, leaving mFile unchanged.
	 */
	private Bitmap preReadUri(Uri uri) {
		String filePath = getRealPathFromURI(uri);
		if (filePath == null || filePath.trim().equals("")) {
			Toast.makeText(this, "读取图片失败，无法读取该文件。", Toast.LENGTH_SHORT).show();
			return null;
		}

		mFile = new File(filePath);
		return decodeFile(mFile);
	}

	/**
	 * Returns an empty string for a null Uri, a non-media file Uri, or any failure of the
	 * MediaStore query.
	 */
	private String getRealPathFromURI(Uri contentUri) {
		if (contentUri == null)
			return "";
		String path = contentUri.toString();
		if (path.trim().startsWith("file://")) {

			if (FileUtil.isMediaFile(path)) {
				return Uri.decode(path.trim().substring(7));
			}
			else return "";
		}
		// For content Uris, the path is read from the DATA column of the first row.
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = null;
		try {
			cursor = managedQuery(contentUri, proj, null, null, null);
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			return cursor.getString(column_index);
		} catch (Exception e) {
			return "";
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
	}

	/**
	 * Reads only the image bounds first, picks a power-of-two sample size, then decodes the
	 * reduced image and rounds its corners. A missing file yields null.
	 */
	private Bitmap decodeFile(File f) {
		try {
			// decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(new FileInputStream(f), null, o);

			// Find the correct scale value. It should be the power of 2.
			final int IMAGE_MAX_SIZE = 128;
			// Halves both sides until both are under 128. For 500x300 this gives 250x150 and then
			// 125x75, so scale becomes 4.
			int width_tmp = o.outWidth, height_tmp = o.outHeight;
			int scale = 1;
			while (true) {
				if (width_tmp < IMAGE_MAX_SIZE && height_tmp < IMAGE_MAX_SIZE)
					break;
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}

			// decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			Bitmap t = BitmapFactory.decodeStream(new FileInputStream(f), null, o2);
			Bitmap bitmap = createRoundBitmap(t, avatar.getImgView().getmCornerPixel());

			// When rounding made a new bitmap, the unrounded decode is no longer needed and is
			// recycled; when no rounding happened, t is the result and is kept.
			if (t != bitmap) {
				if (t != null && !t.isRecycled())
					t.recycle();
			}
			return bitmap;
		} catch (FileNotFoundException e) {
			return null;
		}
	}

	/**
	 * A zero radius or a failed decode returns the input unchanged, which is why decodeFile
	 * compares t with the result before recycling.
	 */
	private Bitmap createRoundBitmap(Bitmap bm, int cornerPixel) {

		if (cornerPixel == 0 || bm == null)
			return bm;
		return getRoundedCornerBitmap(bm, cornerPixel);
	}
	
	/**
	 * Paints an opaque rounded rectangle, then draws the source with SRC_IN so only pixels inside
	 * that shape survive, leaving the corners transparent. Output size matches the input.
	 */
	private Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixel) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		final float roundPx = pixel;

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		return output;
	}

	/**
	 * Used both after a verification mail is sent and when the server reports the verify-email
	 * rate limit.
	 */
	private void alertCheckEmail() {
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
		
		// waiting for verification
		mVEmail.setVerifiedStatus(2);

		AlertDialog.Builder b = new AlertDialog.Builder(this);
		String msg = "请查收邮箱 " + profileData.user.username + "并点击验证链接。（邮件可能在垃圾邮件中）";
		b.setMessage(msg);
		b.setPositiveButton("好的", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		b.setCancelable(true);
		b.create().show();
	}

	/**
	 * Reply handler for model requests; the progress dialog opened by ok() or invokeVerifyEmail is
	 * dismissed here or in onHandleErrMsg.
	 */
	@Override
	public void onHandleData(int cmd) {
		switch (cmd) {
		// After a successful save, the profile is reloaded; because isFirst is false by then, that
		// reload closes the screen.
		case 9: {
			// profile modified
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			model.getMyProfile();
			break;
		}
		// The first 45047 fills the form, and so does the one after refreshProfile(). Every other
		// 45047 comes from the reload after a save (cmd 9) and closes the screen with RESULT_OK.
		// Setting isOk makes back() also report RESULT_OK from then on.
		case ReqCommand.REQ_GET_USER_PROFILE: {
			// profile loaded
			if (isFirst) {
				profileData = AccountAPI.getProfileData();

				loadindView.ok();
				bindData();
				isFirst = false;
			} else {
				isOk = true;
				MainActivity.shouldUpdateProfileWhenOnResume = true;
				ok_();
				ToastUtil.toastMsg("修改成功");
			}
			break;
		}
		case ReqCommand.REQ_VERIFY_EMAIL: {
			// verify email sent
			alertCheckEmail();
			break;
		}
		}
	}

	/**
	 * Set from the loaded profile in bindData.
	 */
	String nicknameOld;

	/**
	 * Cleared in initDataAndRequest and set once a save is confirmed; back() then finishes with
	 * RESULT_OK.
	 */
	boolean isOk = false;

	/**
	 * The rate-limit error on verify-email is treated like a sent mail, so the user is still told
	 * to check their inbox. Other errors go to the base handler, and for cmd 7 the loading view
	 * also switches to its error state.
	 */
	@Override
	public void onHandleErrMsg(int cmd, int errCode, String errMsg) {
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();

		if (errCode == ServerErrorConstant.ERR_VERIFYEMAIL_RATELIMIT) {
			// send email verify after adding
			alertCheckEmail();
		} else {
			if (cmd == 7) {
				loadindView.error();
			}
			super.onHandleErrMsg(cmd, errCode, errMsg);
		}
	}

	protected int getRootIdForClean() {
		return R.id.view_root;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_change_password:
			changePassWord();
			break;
		default:
			break;
		}
	}

	/**
	 * The login name for the password screen prefers the email over the phone, because the email
	 * is checked second. With neither, it shows a toast prompting account creation.
	 */
	private void changePassWord() {
		String email = profileData.loginmail;
		String phone = profileData.mobile;

		Intent intent = new Intent(this, ProfileChangePasswordActivity.class);
		String username = null;
		if (phone != null && !phone.equals("")) {
			username = phone;
		}
		if (email != null && !email.equals("")) {
			username = email;
		}
		if (username != null && !username.equals("")) {
			intent.putExtra("username", username);
			startActivity(intent);
		}else {
			showCreateAccountToast();
		}
	}

	private void showCreateAccountToast() {
		ToastUtil.toastBarError(StringUtil.getStringRes(R.string.create_account_toast), null);
	}
	
	/**
	 * While a progress dialog is showing, Back only dismisses it; the next Back leaves the screen.
	 */
	@Override
	public void onBackPressed() {
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
		else 
			back();
	}
	
	/**
	 * The confirm item in the action bar triggers the save in ok().
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		getMenuInflater().inflate(R.menu.menu_confirm_button, menu); 
		MenuItem item = menu.findItem(R.id.menu_right);
		
		item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				ok();
				return false;
			}
		});
		return true;
		
	}

}
