/*
 * An Android screen for editing basic profile fields: nickname, self-description, gender, home
 * city, birthday, avatar, bound email and phone, plus a change-password button. It acts as a
 * passive MVP view. Clicks, the confirm menu item, the date choice, activity results, back presses
 * and state save/restore are all forwarded to the presenter from createPresenter, cast to the
 * nested Callback interface. The presenter drives the screen back through public methods such as
 * bindData, the setters, setAvatarByFilename and the loading and dialog helpers. onCreate sets the
 * layout before initViews, and initViews ends with onViewInit, so the presenter's first calls
 * arrive only after every view field is assigned.
 */
package com.dallarel.app.module.setting.profile.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.dallarel.activity.R;
import com.dallarel.app.module.discoversticker.viewholder.BaseDialogChooserHolder;
import com.dallarel.app.module.discoversticker.viewholder.BaseDialogChooserHolder.OnChooseListener;
import com.dallarel.app.module.discoversticker.viewholder.BirthdayChooser;
import com.dallarel.app.module.setting.profile.presenter.ProfileChangeBasicInfoPresenter;
import com.dallarel.data.MyProfileData;
import com.dallarel.framework.activity.TornerexMvpBaseActivity;
import com.dallarel.util.ToastUtil;
import com.dallarel.util.image.ImageLoader;
import com.dallarel.widget.AvatarView;
import com.dallarel.widget.CommonSettingItem;
import com.dallarel.widget.SettingButton;
import com.dallarel.widget.SettingItemEmail;
import com.dallarel.widget.SettingItemPhone;
import com.dallarel.widget.V4LoadingView;
import com.tornerex.lib.framework.mvp.presenter.MvpPresenter;
import com.tornerex.lib.util.text.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Calendar;

public class ProfileChangeBasicInfoActivity extends TornerexMvpBaseActivity
implements OnClickListener, OnChooseListener<Calendar> {
	
	/**
	 * Events the presenter receives from this screen. Each dispatch below first checks that the
	 * presenter is a ProfileChangeBasicInfoPresenter and then casts it to this interface, so
	 * nothing happens when the presenter is null or of another type.
	 */
	public interface Callback {
		public void onAvatarButtonClicked();
		public void onGenderButtonClicked(String gender);
		public void onCityButtonClicked();
		public void onBackButtonClicked();
		public void onPhoneButtonClicked();
		public void onPhoneButtonAlertClicked();
		public void onPhoneButtonAlertConfirmClicked();
		public void onSaveInstanceState(Bundle outState);
		public void onRestoreInstanceState(Bundle savedInstanceState);
		public void onViewInit();
		public void onConfirmButtonClicked(String nickname, String gender,
				String homecity, String email, String readme, String birthday);
		public void onBirthdayButtonClicked();
		void onCalendarChoose(Calendar calendar);
		public void onActivityResult(int requestCode, int resultCode, Intent data);
		public void onChangePasswordButtonClicked();
	}
	
	/**
	 * Takes focus in initViews, so the screen opens with focus on this view rather than on the
	 * nickname or readme fields.
	 */
	private View hackView;
	private EditText nickName;
	private EditText readme;
	private AvatarView avatar;
	private CommonSettingItem mGender;
	private CommonSettingItem mCity;
	private CommonSettingItem mBirthday;
	private SettingItemEmail mVEmail;
	private SettingItemPhone mVPhone;
	/**
	 * The avatar bitmap decoded by this activity from a file; setAvatarByFilename recycles it
	 * before replacing it.
	 */
	private Bitmap mBitmap;
	private V4LoadingView loadingView;
	private ProgressDialog dialog;
	/**
	 * Created lazily on the first showCalendarChooser call and reused afterwards.
	 */
	private BirthdayChooser calendarChooser;
	private SettingButton btnChangePassword;
	
	/**
	 * Null until bindData runs, and set back to null in onDestroy.
	 */
	private ImageLoader imageLoader;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_change_basicinfo);
		initViews();
	}
	
	@Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        
        // Runs after super, so whatever the presenter restores is applied on top of the views' own
        // restored state.
        if (presenter != null && presenter instanceof ProfileChangeBasicInfoPresenter) {
        	((Callback) presenter).onRestoreInstanceState(savedInstanceState);
        }
    }
	
	@Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        
        if (presenter != null && presenter instanceof ProfileChangeBasicInfoPresenter) {
        	((Callback) presenter).onSaveInstanceState(outState);
        }
    }
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check covers a screen destroyed before bindData ever assigned a loader.
		if (imageLoader != null) {
			imageLoader.clearMyself();
			imageLoader = null;
		}
	}
	
	@Override
	protected MvpPresenter createPresenter() {
		return new ProfileChangeBasicInfoPresenter();
	}

	private void initViews() {
		loadingView = (V4LoadingView) findViewById(R.id.profile_cb_loading);
		hackView = findViewById(R.id.hack_view);
		hackView.requestFocus();
		avatar = (AvatarView) findViewById(R.id.avatar);
		nickName = (EditText) findViewById(R.id.edit_text_nickname);
		readme = (EditText) findViewById(R.id.profile_cb_readme);
		mGender = (CommonSettingItem) findViewById(R.id.profile_cb_gender);
		mCity = (CommonSettingItem) findViewById(R.id.profile_cb_city);
		mBirthday = (CommonSettingItem) findViewById(R.id.profile_cb_birthday);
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
		mBirthday.setText("出生日期");
		mBirthday.setTagColor(getResources().getColor(R.color.setting_info_gray));
		mVEmail.setText("邮箱");
		mVEmail.setContentColor(getResources().getColor(R.color.setting_info_gray));
		mVPhone.setText("手机");
		mVPhone.setContentColor(getResources().getColor(R.color.setting_info_gray));
		// Called last, after every findViewById above, so the presenter can safely call bindData
		// or the setters from this callback.
		if (presenter != null && presenter instanceof ProfileChangeBasicInfoPresenter) {
        	((Callback) presenter).onViewInit();
        }
	}
	
	/**
	 * hasMobile and hasEmail choose between the bound and unbound presentation of each contact
	 * row. When a row is unbound, hasRoadOnAccount picks which of its two tag texts is shown. The
	 * phone row's click goes to onPhoneButtonClicked when unbound and to onPhoneButtonAlertClicked
	 * when bound. Each call replaces the earlier listeners and imageLoader.
	 */
	public void bindData(MyProfileData profileData, boolean hasRoadOnAccount, boolean hasMobile, boolean hasEmail) {
		if (!hasMobile) {
			if (hasRoadOnAccount) {
				mVPhone.setTag("去绑定");
			}else {
				mVPhone.setTag("创建手机帐号");
			}
			mVPhone.setBinded(false);
			mVPhone.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (presenter != null && presenter instanceof ProfileChangeBasicInfoPresenter) {
			        	((Callback) presenter).onPhoneButtonClicked();
			        }
				}
			});
		}else {
			mVPhone.setBinded(true);
			// Shows the stored mobile number formatted together with the user's phone code.
			mVPhone.setTag(StringUtil.formatMobile(profileData.mobile, profileData.user.phonecode));
			mVPhone.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (presenter != null && presenter instanceof ProfileChangeBasicInfoPresenter) {
			        	((Callback) presenter).onPhoneButtonAlertClicked();
			        }
				}
			});
		}
		if (!hasEmail) {
			if (hasRoadOnAccount) {
				mVEmail.setTag("去绑定");
			}else {
				mVEmail.setTag("创建邮箱帐号");
			}
			// Email status codes used here: 3 when no email is bound, 0 for a verified email, 1
			// for an unverified one; alertCheckEmail sets 2.
			mVEmail.setVerifiedStatus(3);
		}else {
			mVEmail.setContentText(profileData.loginmail);
			// A null emailverified value is treated like any value other than "1", so the email
			// shows status 1.
			if (profileData.emailverified != null && profileData.emailverified.equals("1")) {
				mVEmail.setVerifiedStatus(0);
			}else {
				mVEmail.setVerifiedStatus(1);
			}
		}

		nickName.setText(profileData.user.nickname);
		// Puts the cursor after the last character of the nickname.
		nickName.setSelection(nickName.getText().toString().length());

		mCity.setTag(profileData.homecity);

		// A null or empty readme leaves the field's current text untouched instead of clearing it.
		if( profileData.readme != null && profileData.readme.length() > 0 )
			readme.setText(profileData.readme);

		String gender = profileData.user.gender;
		// The reset to an empty tag makes any gender other than m, M, f or F display as blank.
		mGender.setTag("");//setTag必须让它的val参数不能为null
		if (gender.equals("m") || gender.equals("M")) {
			mGender.setTag("男");
		} else if (gender.equals("f") || gender.equals("F")) {
			mGender.setTag("女");
		}
		
		mGender.setOnClickListener(this);

		// The loader is fetched on each bindData call and shared with the avatar view for loading
		// the profile picture.
		imageLoader = ImageLoader.getInstance(this);
		avatar.setAvatar(profileData.user, imageLoader);
		avatar.setOnClickListener(this);
		mCity.setOnClickListener(this);
		mVEmail.setOnClickListener(this);
		mBirthday.setOnClickListener(this);
		
		mGender.unFocusIt();
		mCity.unFocusIt();
		mVPhone.unFocusIt();
		mVEmail.unFocusIt();
		mBirthday.unFocusIt();
	}
	
	/**
	 * Does nothing when showDialog was never called or the dialog is no longer showing.
	 */
	public void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	
	public void hideKeyboard() {
		InputMethodManager mgr = (InputMethodManager)
				getSystemService(Context.INPUT_METHOD_SERVICE);
		// Nothing to hide when no view has focus (only the gender or city was changed).
		if (getCurrentFocus() != null)
		mgr.hideSoftInputFromWindow(
				this.getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	public void showToastBar(String msg) {
		ToastUtil.toastBarError(msg, null);
	}
	
	public void showToast() {
		Toast.makeText(ProfileChangeBasicInfoActivity.this, "未知错误，请稍候重试。", Toast.LENGTH_SHORT).show();
	}
	
	public void requestFocus() {
		readme.requestFocus();
	}
	
	public void loading() {
		loadingView.loading(getString(R.string.msg_profile_change_basicinfo_loading));
	}
	
	public void loadingAgain() {
		loadingView.loading(getString(R.string.msg_profile_change_basicinfo_loading_again));
	}
	
	public void showLoadingOk() {
		loadingView.ok();
	}
	
	public void showLoadingError() {
		loadingView.error();
	}
	
	/**
	 * The three setters only change the displayed tag; those tag texts are what the confirm menu
	 * item later sends to the presenter.
	 */
	public void setHomeCity(String s) {
		mCity.setTag(s);
	}

	public void setGender(String s) {
		mGender.setTag(s);
	}

	public void setBirthday(String s) {
		mBirthday.setTag(s);
	}
	
	/**
	 * Recycles the previous bitmap before decoding the new one. A null file, or a decode that
	 * returns null, leaves mBitmap null and clears the image view. For example, passing null after
	 * an earlier avatar recycles the old bitmap and shows no image.
	 */
	public void setAvatarByFilename(File file) {
		if (mBitmap != null && (!mBitmap.isRecycled())) {
			mBitmap.recycle();
			mBitmap = null;
		}
		if (file != null) {
			mBitmap = decodeFile(file);
			avatar.setAvatarImg(mBitmap);
		}
		// Covers both the null-file case and a failed decode, so the view never keeps a reference
		// to the recycled bitmap.
		if (mBitmap == null || mBitmap.isRecycled()) {
			avatar.getImgView().setImageBitmap(null);
		}
	}
	
	/**
	 * Marks the email row with status 2, then shows a one-button, cancelable dialog whose message
	 * has the username inserted into the string resource.
	 */
	public void alertCheckEmail(String username) {
		mVEmail.setVerifiedStatus(2);
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setMessage(getString(R.string.msg_profile_change_basicinfo_email, username));
		b.setPositiveButton("好的", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		b.setCancelable(true);
		b.create().show();
	}
	
	/**
	 * Only the first choice reaches the presenter; the second choice, an outside touch or a back
	 * press just closes the dialog.
	 */
	public void showBindPhoneAlert() {
		final String[] choices = {"修改登录手机号","取消"};
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.select_operation);
		builder.setItems(choices, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				switch (which) {
				case 0:
					if (presenter != null && presenter instanceof ProfileChangeBasicInfoPresenter) {
			        	((Callback) presenter).onPhoneButtonAlertConfirmClicked();
			        }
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
	 * Shows an indeterminate, cancelable progress dialog and keeps it in the dialog field, where
	 * dismissDialog later finds it.
	 */
	public void showDialog(String s) {
		dialog = ProgressDialog.show(ProfileChangeBasicInfoActivity.this, "", s, true);
		dialog.setCancelable(true);
	}
	
	/**
	 * Hides the time and zone widgets so only a date is picked. The chosen value comes back
	 * through onChoose, which forwards it to onCalendarChoose.
	 */
	public void showCalendarChooser(Calendar calendar) {
		calendarChooser = null == calendarChooser ? 
				BirthdayChooser.generate(this): calendarChooser;
		calendarChooser.setCalendar(calendar);
		calendarChooser.showTimeWidget(false);
		calendarChooser.showZoneWidget(false);
		calendarChooser.setOnChooseListener(this);
		calendarChooser.show();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.avatar:
			if (presenter != null && presenter instanceof ProfileChangeBasicInfoPresenter) {
	        	((Callback) presenter).onAvatarButtonClicked();
	        }
			break;
		case R.id.profile_cb_city:
			if (presenter != null && presenter instanceof ProfileChangeBasicInfoPresenter) {
	        	((Callback) presenter).onCityButtonClicked();
	        }
			break;
		case R.id.profile_cb_gender:
			if (presenter != null && presenter instanceof ProfileChangeBasicInfoPresenter) {
	        	((Callback) presenter).onGenderButtonClicked(mGender.getTagText().toString());
	        }
			break;
		case R.id.profile_cb_birthday:
			if (presenter != null && presenter instanceof ProfileChangeBasicInfoPresenter) {
	        	((Callback) presenter).onBirthdayButtonClicked();
	        }
			break;
		case R.id.btn_change_password:
			if (presenter != null && presenter instanceof ProfileChangeBasicInfoPresenter) {
	        	((Callback) presenter).onChangePasswordButtonClicked();
	        }
			break;
		}
	}
	
	@Override
	public void onChoose(BaseDialogChooserHolder<Calendar> dialogHolder,
			Calendar chosen) {
		if (presenter != null && presenter instanceof ProfileChangeBasicInfoPresenter) {
        	((Callback) presenter).onCalendarChoose(chosen);
        }
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The presenter sees the result before the superclass does.
		if (presenter != null && presenter instanceof ProfileChangeBasicInfoPresenter) {
        	((Callback) presenter).onActivityResult(requestCode, resultCode, data);
        }
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so the activity only closes if the presenter finishes
		// it.
		if (presenter != null && presenter instanceof ProfileChangeBasicInfoPresenter) {
        	((Callback) presenter).onBackButtonClicked();
        }
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    // Inflate the menu; this adds items to the action bar if it is present.
	    getMenuInflater().inflate(R.menu.menu_confirm_button, menu);
	    MenuItem item = menu.findItem(R.id.menu_right);
		// Sends the six edited values in the order onConfirmButtonClicked declares them. Returning
		// false does not consume the click, so the menu's normal item handling still runs
		// afterwards.
		item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				if (presenter != null && presenter instanceof ProfileChangeBasicInfoPresenter) {
		        	((Callback) presenter).onConfirmButtonClicked(
		        			nickName.getText().toString(),
		        			mGender.getTagText(),
		        			mCity.getTagText(),
		        			mVEmail.getContentText(),
		        			readme.getText().toString(),
		        			mBirthday.getTagText()
		        			);
		        }
				return false;
			}
		});
	    return true;
	}
	
	/** 
     * 根据给定的路径读取图片并进行压缩 
     */ 
    private Bitmap decodeFile(File f){
    	// Reads the file twice. The first pass decodes only the bounds, to choose a power-of-two
    	// inSampleSize; the second decodes the pixels at that reduced size.
    	Bitmap bitmap;
        try {
            // Decode image size
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(new FileInputStream(f),null,o2);
            
            //The new size we want to scale to
            final int REQUIRED_SIZE=128;
            
            //Find the correct scale value. It should be the power of 2.
            int width_tmp=o2.outWidth, height_tmp=o2.outHeight;
            int scale=1;
            // Halves both sides until either one drops below 128. For 1000x800: 500x400 (scale 2),
            // 250x200 (4), 125x100 (8), then it stops, giving scale 8. An image already under 128
            // on one side keeps scale 1.
            while(true){
                if(width_tmp<REQUIRED_SIZE || height_tmp<REQUIRED_SIZE){
                    break;
                }
                width_tmp/=2;
                height_tmp/=2;
                scale*=2;
            }

            //Decode with inSampleSize
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inSampleSize=scale;
            Bitmap t = BitmapFactory.decodeStream(new FileInputStream(f), null, o);
            // Uses the corner radius of the avatar's image view. When rounding produced a new
            // bitmap, the sampled intermediate is recycled; when the radius is 0 or decoding
            // failed, the same object comes back and is kept.
            bitmap = createRoundBitmap(t, avatar.getImgView().getmCornerPixel());
            if (t != bitmap) {
            	if (t != null && (!t.isRecycled()))
            		t.recycle();
            }
        } catch (FileNotFoundException e) {
            // A missing file makes the method return null, which setAvatarByFilename treats as no
            // image.
            bitmap = null;
        }
        return bitmap;
    }
    
    /**
     * Returns its input unchanged for a zero radius or a null bitmap; otherwise it returns a new
     * rounded copy and leaves the caller to recycle the source.
     */
    private Bitmap createRoundBitmap(Bitmap bm, int cornerPixel) {
		if (cornerPixel == 0 || bm == null) {
			return bm;
		}
		return getRoundedCornerBitmap(bm, cornerPixel);
	}
	/**
	 * Builds an ARGB_8888 canvas of the same size, cleared to transparent, and draws an opaque
	 * rounded rectangle on it. The source is then drawn with SRC_IN, which keeps source pixels
	 * only where the rectangle was painted, so the corners stay transparent.
	 */
	private Bitmap getRoundedCornerBitmap(android.graphics.Bitmap bitmap, int pixels) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
				Bitmap.Config.ARGB_8888);
		android.graphics.Canvas canvas = new android.graphics.Canvas(output);
		final int color = 0xff424242;
		final android.graphics.Paint paint = new android.graphics.Paint();
		final android.graphics.Rect rect = new android.graphics.Rect(0, 0, bitmap
				.getWidth(), bitmap.getHeight());
		final android.graphics.RectF rectF = new android.graphics.RectF(rect);
		final float roundPx = pixels;
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		paint.setXfermode(new android.graphics.PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
