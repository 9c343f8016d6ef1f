/*
 * Drives the phone registration form: the view's UI callbacks land here, input is checked locally
 * and handed to LoginModel, and the model's replies come back through onHandleData and onHandleErr
 * via the shared RequestHandler. An avatar is taken from the camera or the album, always passes
 * through EditAvatarActivity, and the edited file waits in avatarFile until registration succeeds.
 * captureFile and avatarFile are written to the instance-state bundle, so a camera round trip that
 * recreates the activity still finds its files. Registration always ends by opening
 * LoginFollowFriendsActivityMvp with the model's jsonStr, whether or not an avatar was uploaded
 * and whether that upload worked.
 */
package com.dallarel.app.module.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.LoginModel;
import com.dallarel.app.module.album.presenter.AlbumPresenter;
import com.dallarel.app.module.setting.profile.EditAvatarActivity;
import com.tornerex.app.TornerexStringUtil;
import com.tornerex.lib.framework.mvp.presenter.MvpBasePresenter;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.IDataReceiver;
import com.tornerex.lib.service.network.http.RequestHandler;

import java.io.File;
import java.util.ArrayList;

/**
 * 手机帐号注册界面的Presenter：校验昵称与密码，注册（9001），有头像时再上传头像（101），
 * 然后进入推荐关注页。
 */
public class RegisterPhonePresenter extends MvpBasePresenter<RegisterPhoneActivityMvp>
		implements IDataReceiver, RegisterPhoneActivityMvp.UICallback {

	/**
	 * Request codes that let onActivityResult tell the camera, the album and the avatar editor
	 * apart; they only need to differ from one another.
	 */
	private static final int CODE_TAKE_PHOTO = 1151;
	private static final int CODE_SELECT_PHOTO = 1153;
	private static final int CODE_EDIT_AVATAR = 1423;
	/**
	 * Bundle keys used by onSaveInstanceState to write the two file paths and by
	 * onRestoreInstanceState to read them back.
	 */
	private static final String KEY_CAPTURE_FILE = "captureFile";
	private static final String KEY_AVATAR_FILE = "avatarFile";

	/** Edge of the square avatar shown on the form, in pixels. */
	private static final int AVATAR_SIZE = 200;

	/**
	 * Field initialisers run before the constructor body, so the handler exists when the model
	 * is built.
	 */
	protected RequestHandler mRequestHandler = new RequestHandler(this);
	/**
	 * Owned by this presenter: created in the constructor, then destroyed and set to null in
	 * onDestory.
	 */
	private LoginModel mModel;

	/** Where the camera writes the photo; kept until the camera returns. */
	private File captureFile;
	/** The edited avatar; uploaded right after a successful registration. */
	private File avatarFile;
	/** The password starts masked, so the first tap reveals it. */
	private boolean isPasswordVisible = false;

	/**
	 * The model reports results to mRequestHandler, which calls back into this presenter's
	 * IDataReceiver methods.
	 */
	public RegisterPhonePresenter(Context context) {
		mModel = new LoginModel(context, mRequestHandler);
	}

	/**
	 * Nothing happens before the data is handled; all reactions are in onHandleData and
	 * onHandleErr.
	 */
	@Override
	public void onPreHandleData(AbstractProxyId id, int errCode, String errMsg) {
	}

	@Override
	public void onHandleData(AbstractProxyId id) {
		// Replies that arrive after the view is gone are dropped, so no screen is opened and no
		// dialog is touched.
		RegisterPhoneActivityMvp view = getView();
		if (view == null) {
			return;
		}
		switch (id.getCmd()) {
		case ReqCommand.REQ_USER_REGISTER:
			// The model has saved the token and the new owner. An avatar picked on the form is
			// uploaded before leaving; without one the follow screen opens at once.
			if (avatarFile != null && avatarFile.exists()) {
				// The progress dialog stays up during the upload; the REQ_UPLOAD_MY_AVATAR reply
				// dismisses it and moves on.
				mModel.uploadMyAvatar(avatarFile.getAbsolutePath());
			} else {
				view.dismissDialog();
				invokeFollowFriends(view);
			}
			break;
		case ReqCommand.REQ_UPLOAD_MY_AVATAR:
			view.dismissDialog();
			invokeFollowFriends(view);
			break;
		case ReqCommand.REQ_CHK_NICKNAME:
			// A nickname that passed the server check turns from red back to white.
			view.showNickInputEditTextColorWhite();
			break;
		default:
			break;
		}
	}

	@Override
	public void onHandleErr(AbstractProxyId id, int errCode, String errMsg) {
		RegisterPhoneActivityMvp view = getView();
		if (view == null) {
			return;
		}
		switch (id.getCmd()) {
		case ReqCommand.REQ_UPLOAD_MY_AVATAR:
			// The account exists already; a failed avatar upload does not stop the flow.
			view.dismissDialog();
			view.showError(errCode, errMsg);
			invokeFollowFriends(view);
			return;
		case ReqCommand.REQ_CHK_NICKNAME:
			view.showNickInputEditTextColorRed();
			break;
		default:
			view.dismissDialog();
			break;
		}
		view.showError(errCode, errMsg);
	}

	private void invokeFollowFriends(RegisterPhoneActivityMvp view) {
		// The follow screen receives the model's jsonStr under the extra key userInfo, and that
		// screen must read the same key.
		Intent i = new Intent(view, LoginFollowFriendsActivityMvp.class);
		i.putExtra("userInfo", mModel.jsonStr);
		view.startActivity(i);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		// A missing key yields null, so a file that was never set stays null. A restored avatar is
		// drawn again right away.
		String capture = savedInstanceState.getString(KEY_CAPTURE_FILE);
		if (capture != null) {
			captureFile = new File(capture);
		}
		String avatar = savedInstanceState.getString(KEY_AVATAR_FILE);
		if (avatar != null) {
			avatarFile = new File(avatar);
			showAvatar();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Only files that are set are written, which matches the null checks in
		// onRestoreInstanceState.
		if (captureFile != null) {
			outState.putString(KEY_CAPTURE_FILE, captureFile.getAbsolutePath());
		}
		if (avatarFile != null) {
			outState.putString(KEY_AVATAR_FILE, avatarFile.getAbsolutePath());
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		RegisterPhoneActivityMvp view = getView();
		// Canceled results from the camera, the album and the editor are ignored.
		if (view == null || resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case CODE_TAKE_PHOTO:
			// The file's existence is checked so that a missing capture is never sent to the
			// editor. captureFile is cleared either way, so a later camera result cannot reuse a
			// stale path.
			if (captureFile != null && captureFile.exists()) {
				invokeEditAvatar(view, captureFile.getAbsolutePath());
			}
			captureFile = null;
			break;
		case CODE_SELECT_PHOTO:
			// The album returns paths under result_data_list. A null intent or an empty list does
			// nothing.
			ArrayList<String> filenames = data == null ? null : data.getStringArrayListExtra("result_data_list");
			// Only the first picked image is used.
			if (filenames != null && filenames.size() > 0) {
				invokeEditAvatar(view, filenames.get(0));
			}
			break;
		case CODE_EDIT_AVATAR:
			// The editor answers with type "ok" plus the edited path under "filename", or with
			// "fail". Any other type, including null, is ignored.
			String type = data == null ? null : data.getStringExtra("type");
			if ("ok".equals(type)) {
				avatarFile = new File(data.getStringExtra("filename"));
				showAvatar();
			} else if ("fail".equals(type)) {
				view.showToastBarError("操作失败！");
			}
			break;
		default:
			break;
		}
	}

	private void invokeEditAvatar(RegisterPhoneActivityMvp view, String filePath) {
		Intent i = new Intent(view, EditAvatarActivity.class);
		// The "from" extra names this form to the editor, and the edited result comes back under
		// CODE_EDIT_AVATAR.
		i.putExtra("from", "RegisterPhoneActivity");
		i.putExtra("filename", filePath);
		view.startActivityForResult(i, CODE_EDIT_AVATAR);
	}

	private void showAvatar() {
		RegisterPhoneActivityMvp view = getView();
		// With no view or no file nothing is drawn. Otherwise the image is fixed to AVATAR_SIZE on
		// both sides, 200 by 200 pixels, before displayImage.
		if (view != null && avatarFile != null) {
			view.setImageWidth(AVATAR_SIZE);
			view.setImageHeight(AVATAR_SIZE);
			view.setTag();
			view.displayImage(avatarFile);
		}
	}

	@Override
	public void afterTextChanged() {
		// Typing clears the red error colour of the nickname.
		RegisterPhoneActivityMvp view = getView();
		if (view != null) {
			view.showNickInputEditTextColorWhite();
		}
	}

	@Override
	public void onAvatarClick() {
		RegisterPhoneActivityMvp view = getView();
		if (view != null) {
			view.showAlertDialog();
		}
	}

	@Override
	public void onSeeClick() {
		RegisterPhoneActivityMvp view = getView();
		if (view != null) {
			// The flag is flipped first, so it holds the state now shown.
			// HideReturnsTransformationMethod shows the text plainly, PasswordTransformationMethod
			// masks it, and the eye icon follows.
			isPasswordVisible = !isPasswordVisible;
			if (isPasswordVisible) {
				view.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				view.showSeeImageEyeOn();
			} else {
				view.setTransformationMethod(PasswordTransformationMethod.getInstance());
				view.showSeeImageEyeOff();
			}
		}
	}

	@Override
	public void onButtonDoneClick(String phoneNumber, String pwd, String nickname,
			String phoneCode, int supportPhoneCode) {
		RegisterPhoneActivityMvp view = getView();
		if (view == null) {
			return;
		}
		// The local check runs before the model, so a malformed nickname never reaches
		// registerPhone. MSG_OK marks a passed check, and any other string is the message shown to
		// the user.
		String msg = TornerexStringUtil.checkNickname(nickname);
		if (!msg.equals(TornerexStringUtil.MSG_OK)) {
			view.showNickInputEditTextColorRed();
			view.clearNickInputEditTextFocus();
			view.showToastBarError(msg);
			return;
		}
		// registerPhone reports which field failed. Any other result is treated as a started
		// request: the red colours are cleared and a non-cancelable progress dialog stays until a
		// reply dismisses it.
		LoginModel.InputError result = mModel.registerPhone(phoneNumber, pwd, nickname, phoneCode, supportPhoneCode);
		switch (result) {
		case ERROR_NICK_NAME:
			view.showNickInputEditTextColorRed();
			view.clearNickInputEditTextFocus();
			break;
		case ERROR_USER_NAME:
			view.showAccountInputEditTextColorRed();
			view.clearAccountInputEditTextFocus();
			break;
		case ERROR_PASSWORD:
			view.showPasswordInputEditTextColorRed();
			view.clearPasswordEditTextFocus();
			break;
		default:
			view.showNickInputEditTextColorWhite();
			view.showAccountInputEditTextColorWhite();
			view.showPasswordInputEditTextColorWhite();
			view.showProgressDialogContent("正在注册...");
			view.setProgressDialogCancelable(false);
			break;
		}
	}

	@Override
	public void onTakePhotoClick() {
		RegisterPhoneActivityMvp view = getView();
		if (view == null) {
			return;
		}
		// The photo goes into the DCIM folder of external storage under the name
		// System.currentTimeMillis() plus ".jpg". mkdirs does nothing when the folder already
		// exists.
		File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM);
		dir.mkdirs();
		// captureFile is set before the camera starts so onActivityResult knows where to look, and
		// onSaveInstanceState keeps it across recreation.
		captureFile = new File(dir, System.currentTimeMillis() + ".jpg");
		Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		it.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(captureFile));
		view.startActivityForResult(it, CODE_TAKE_PHOTO);
	}

	@Override
	public void onSelectPhotoClick() {
		RegisterPhoneActivityMvp view = getView();
		if (view != null) {
			// The picked paths come back under CODE_SELECT_PHOTO.
			view.startActivityForResult(AlbumPresenter.buildIntent(null, 1, 3), CODE_SELECT_PHOTO);
		}
	}

	@Override
	public void onNickInputFocusChange(String nickname, boolean hasFocus) {
		RegisterPhoneActivityMvp view = getView();
		if (view == null) {
			return;
		}
		// Gaining focus clears the red colour. Losing focus with an empty nickname does nothing,
		// so no error appears before anything has been typed.
		if (hasFocus) {
			view.showNickInputEditTextColorWhite();
		} else if (nickname.length() != 0) {
			// Checked locally first; only a well-formed nickname is sent for the taken-name check.
			String msg = TornerexStringUtil.checkNickname(nickname);
			if (msg.equals(TornerexStringUtil.MSG_OK)) {
				mModel.checkNickname(nickname);
			} else {
				view.showNickInputEditTextColorRed();
				view.showToastBarError(msg);
			}
		}
	}

	@Override
	public void onDestory() {
		// The null check makes a second call do nothing. After this call mModel is null, so no
		// other model-using callback may follow it.
		if (mModel != null) {
			mModel.destroy();
			mModel = null;
		}
	}
}
