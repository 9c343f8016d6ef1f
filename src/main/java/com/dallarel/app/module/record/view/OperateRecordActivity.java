/*
 * An Android screen for composing or editing a record: a photo or video thumbnail, a location
 * line, text with emoji, tag and product rows, a visibility mode and share toggles. onCreate
 * inflates the layout, initViews binds the widgets and setViews attaches listeners and then calls
 * onViewInit. Every lifecycle event, click, text change, layout pass and emoji-download result is
 * forwarded to the presenter, guarded by a null and OperateRecordPresenter check and cast to
 * Callback. The presenter drives the screen back through the public set, show, display and get
 * methods. initEmoji must run before setContentText(String) or getEmojiText, because only it
 * assigns emojiHelper.
 */
package com.dallarel.app.module.record.view;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.dallarel.activity.R;
import com.dallarel.app.EntryController;
import com.dallarel.app.broadcast.LocationReceiver;
import com.dallarel.app.module.emoji.EmojiModel;
import com.dallarel.app.module.emoji.EmojiPagerAdapter;
import com.dallarel.app.module.record.presenter.OperateRecordPresenter;
import com.dallarel.framework.activity.TornerexMvpBaseActivity;
import com.dallarel.util.OomUtil;
import com.dallarel.util.ToastUtil;
import com.dallarel.util.image.VideoLoader;
import com.dallarel.util.platform.BindingAccountManager;
import com.dallarel.widget.CustomEditText;
import com.dallarel.widget.EmojiPad;
import com.dallarel.widget.animation.RotationLoadingView;
import com.dallarel.widget.appbar.TornerexAppBar;
import com.tornerex.androidloclib.bean.TornerexLocation;
import com.tornerex.app.imageloader.core.TornerexImageSize;
import com.tornerex.lib.framework.mvp.presenter.MvpPresenter;
import com.tornerex.lib.util.device.DeviceConfig;
import com.tornerex.lib.util.imageloader.ImageLoaderConfigurationFactory;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;
import com.tornerex.lib.util.text.StringUtil;

/**
 * The Class OperateRecordActivity; Activity for adding or editing record.
 */
public class OperateRecordActivity extends TornerexMvpBaseActivity implements 
    View.OnClickListener, TextWatcher, CustomEditText.OnEditLayoutChangeListener,
    ViewTreeObserver.OnGlobalLayoutListener, EntryController.IEmojiCallback {

    
    public static final String KEY_PUBLISH_STATE = "isPublished";
    public static final String KEY_PHOTO_IS_NEW_CAPTURED = "key_photo_is_new_captured";
    public static final String KEY_PHOTO_IS_POSTER = "key_photo_is_poster";
    public static final String KEY_PHOTO_PATH = "key_photo_path";
    public static final String KEY_PHOTO_WORDS = "key_photo_words";
    public static final String KEY_VIDEO_PATH = "key_video_path";
    public static final String KEY_ORI_VIDEO_PATH = "key_ori_video_path";
    public static final String KEY_VIDEO_COMPRESS = "key_video_compress";
    public static final String TAG_ADD = "addRecord";

    public static final String KEY_TOUR = "tourHead";
    public static final String KEY_RECORD = "record";

    public static final String KEY_IS_FROM_TOUR = "key_is_from_tour";
    public static final String TAG_EDIT = "editRecord";

    
    /**
     * Location type codes read by setLocationIcon: 0 shows the empty pin, 1 the POI pin and 2 the
     * map icon. Any other value leaves the current icon unchanged.
     */
    public static final int TYPE_LOCATION_NONE = 0;
    public static final int TYPE_LOCATION_POI = 1;
    public static final int TYPE_LOCATION_MAP = 2;

    /**
     * Share type codes read by setShareWidgetStatus, one per share button. Any other value is
     * ignored.
     */
    public static final int TYPE_SHARE_WEIXIN = 1;
    public static final int TYPE_SHARE_WEIBO = 2;
    public static final int TYPE_SHARE_QZONE = 3;
    
    
    /**
     * View references filled by initViews. They stay null until onCreate has set the content view.
     */
    protected View view_root;
    protected TornerexAppBar appbar_normal;

    protected RelativeLayout camera_container;
    protected ImageView iv_record;
    protected ImageView video_cover;
    protected RelativeLayout photo_cover;

    protected RelativeLayout rl_location;
    protected ImageView iv_location;
    protected TextView tv_location;
    protected TextView tv_location_en;
    protected RotationLoadingView loading_location;
    
    protected RelativeLayout rl_input;
    protected ImageView iv_at;
    protected ImageView iv_emoji;
    protected ImageView iv_keyboard;
    protected TextView tv_input_remain;
    
    protected RelativeLayout rl_content;
    protected CustomEditText et_content;
    protected TextView tv_remain;

    protected LinearLayout ll_tag;
    protected ImageView iv_tag;
    protected TextView tv_tag;

    protected LinearLayout ll_tzls; 
    protected ImageView iv_tzls;
    protected TextView tv_tzls;

    protected RelativeLayout rl_bottom;
    protected LinearLayout ll_mode;
    protected TextView tv_mode;
    protected ImageView iv_mode;

    protected LinearLayout ll_delete;
    protected LinearLayout ll_share;
    protected ImageView iv_weixin;
    protected ImageView iv_weibo;
    protected ImageView iv_qzone;
    
    protected EmojiPad emojiPad;
    protected RelativeLayout rl_divider;
    protected EmojiModel emojiHelper;
    
    /**
     * The only bitmap this activity keeps. displayImageThumb sets it, and onDestroy recycles it.
     */
    protected Bitmap currentThumbnailBitmap;
    /**
     * videoLoader and options are created together on the first displayVideoThumb call and reused
     * after that.
     */
    protected VideoLoader videoLoader;
    protected DisplayImageOptions options;
    /**
     * One field serves both downloadEmoji and showDialog, so dismissDialog closes whichever of
     * them was shown last.
     */
    protected ProgressDialog dialog;
    

    /**
     * Non-null only between registerReceiver and unregisterReceiver. setLocationStatus does
     * nothing while it is null.
     */
    protected LocationReceiver locationReceiver;

    
    /**
     * The order matters. findViewById in initViews needs the layout set first, and setViews needs
     * the fields bound before it attaches listeners and tells the presenter the view is ready.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v650_add_record_layout);
        this.initViews();
        this.setViews();
    }
    
    
    /**
     * super restores the saved widget state first, so whatever the presenter then applies from the
     * bundle overrides it.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if ((presenter != null) && (presenter instanceof OperateRecordPresenter)) {
            ((Callback) presenter).onRestoreInstanceState(savedInstanceState);
        }
    }
    
    
    /**
     * The presenter adds its own entries to the same bundle after the framework has written the
     * view hierarchy state.
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        if ((presenter != null) && (presenter instanceof OperateRecordPresenter)) {
            ((Callback) presenter).onSaveInstanceState(savedInstanceState);
        }
    }


    
    @Override
    protected void onResume() {
        super.onResume();
        if ((presenter != null) && (presenter instanceof OperateRecordPresenter)) {
            ((Callback) presenter).onViewResume();
        }
    }

    
    @Override
    protected void onPause() {
        super.onPause();
        if ((presenter != null) && (presenter instanceof OperateRecordPresenter)) {
            ((Callback) presenter).onViewPause();
        }
    }

    
    /**
     * The presenter is told first, while the views still exist. The thumbnail bitmap is recycled
     * only if one was loaded and is not already recycled.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if ((presenter != null) && (presenter instanceof OperateRecordPresenter)) {
            ((Callback) presenter).onViewDestroy();
        }
        if (currentThumbnailBitmap != null && !currentThumbnailBitmap.isRecycled()) {
            currentThumbnailBitmap.recycle();
        }
        // OomUtil.unbindReferences is given the activity and the view_root id as the last step of
        // teardown.
        OomUtil.unbindReferences(this, R.id.view_root);
    }

    
    
    // ============================================ Init
    
    @Override
    protected MvpPresenter createPresenter() {
        return new OperateRecordPresenter();
    }

    
    /**
     * Each cast must match the widget type in the layout, or this throws ClassCastException.
     * view_root is looked up by the root_view id.
     */
    private void initViews() {
        view_root = this.findViewById(R.id.root_view);
        appbar_normal = (TornerexAppBar) this.findViewById(R.id.appbar_normal);
        
        camera_container = (RelativeLayout) this.findViewById(R.id.camera_container);
        iv_record = (ImageView) this.findViewById(R.id.iv_record);
        video_cover = (ImageView) this.findViewById(R.id.iv_video);
        photo_cover = (RelativeLayout) this.findViewById(R.id.photo_cover);
        
        rl_location = (RelativeLayout) this.findViewById(R.id.location_container);
        iv_location = (ImageView) this.findViewById(R.id.iv_location);
        tv_location = (TextView) this.findViewById(R.id.tv_location);
        tv_location_en = (TextView) this.findViewById(R.id.tv_location_en);
        loading_location = (RotationLoadingView) this.findViewById(R.id.loading_location);
        
        rl_input = (RelativeLayout) this.findViewById(R.id.input_container);
        iv_at = (ImageView) this.findViewById(R.id.iv_at);
        iv_emoji = (ImageView) this.findViewById(R.id.iv_emoji);
        iv_keyboard = (ImageView) this.findViewById(R.id.iv_keyboard);
        tv_input_remain = (TextView) this.findViewById(R.id.tv_input_remain);
        
        rl_content = (RelativeLayout) this.findViewById(R.id.content_container);
        et_content = (CustomEditText) this.findViewById(R.id.et_content);
        tv_remain = (TextView) this.findViewById(R.id.tv_remain);
        
        ll_tag = (LinearLayout) this.findViewById(R.id.tag_container);
        iv_tag = (ImageView) this.findViewById(R.id.iv_tag);
        tv_tag = (TextView) this.findViewById(R.id.tv_tag);
    
        ll_tzls = (LinearLayout) this.findViewById(R.id.tzls_container);
        iv_tzls = (ImageView) this.findViewById(R.id.iv_tzls);
        tv_tzls = (TextView) this.findViewById(R.id.tv_tzls);
        
        rl_bottom = (RelativeLayout) this.findViewById(R.id.rl_bottom);
        ll_mode = (LinearLayout) this.findViewById(R.id.mode_container);
        tv_mode = (TextView) this.findViewById(R.id.tv_mode);
        iv_mode = (ImageView) this.findViewById(R.id.iv_mode);
        
        ll_delete = (LinearLayout) this.findViewById(R.id.delete_container);
    
        ll_share = (LinearLayout) this.findViewById(R.id.share_container);
        iv_weixin = (ImageView) this.findViewById(R.id.iv_weixin);
        iv_weibo = (ImageView) this.findViewById(R.id.iv_weibo);
        iv_qzone = (ImageView) this.findViewById(R.id.iv_qzone);
    
        rl_divider = (RelativeLayout) this.findViewById(R.id.divider);        
        emojiPad = (EmojiPad) this.findViewById(R.id.emojipad);
    }
    
    
    /**
     * The activity registers itself on the root's view tree, so every global layout pass, such as
     * the keyboard opening or closing, reaches the presenter's onGlobalLayout.
     */
    private void setViews() {
        view_root.getViewTreeObserver().addOnGlobalLayoutListener(this);

        // et_content sends clicks, text changes and its own layout changes here, and each is
        // forwarded to the presenter.
        et_content.setOnClickListener(this);
        et_content.addTextChangedListener(this);
        et_content.setOnEditLayoutChangeListener(this);
        
        rl_location.setOnClickListener(this);
        ll_tag.setOnClickListener(this);
        ll_tzls.setOnClickListener(this);
        ll_mode.setOnClickListener(this);
        ll_delete.setOnClickListener(this);

        iv_weixin.setOnClickListener(this);
        iv_weibo.setOnClickListener(this);
        iv_qzone.setOnClickListener(this);
        
        iv_emoji.setOnClickListener(this);
        iv_at.setOnClickListener(this);
        iv_keyboard.setOnClickListener(this);
        photo_cover.setOnClickListener(this);
        
        // onViewInit runs only after all listeners are attached, so anything the presenter sets
        // from there can already raise callbacks.
        if ((presenter != null) && (presenter instanceof OperateRecordPresenter)) {
            ((Callback) presenter).onViewInit();
        }
    }

    
    /**
     * Each call creates a new LocationReceiver for three location actions and sets its status only
     * after registering it. The inner registerReceiver(locationReceiver, filter) is Context's
     * method, not this three-argument overload.
     */
    public void registerReceiver(boolean isAdd, boolean isLocationExist, int status) {
        locationReceiver = new LocationReceiver(this, isAdd, isLocationExist);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dallarel.action.location.update");
        filter.addAction("com.dallarel.action.location.failed");
        filter.addAction("com.dallarel.action.location.setting");
        registerReceiver(locationReceiver, filter);
        locationReceiver.setStatus(status);
    }
    
    
    /**
     * The no-argument form is this activity's helper; the call inside goes to
     * Context.unregisterReceiver. Clearing the field makes a second call a no-op.
     */
    public void unregisterReceiver() {
        if (locationReceiver != null) {
            unregisterReceiver(locationReceiver);
            locationReceiver = null;
        }
    }

    
    
    // ============================================ Callback 
    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    
    /**
     * Only onTextChanged is forwarded; the before and after hooks are empty. Text set through
     * setContentText or setContentMaxHint also comes through here.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if ((presenter != null) && (presenter instanceof OperateRecordPresenter)) {
            ((Callback) presenter).onTextChanged(s, start, before, count);
        }
    }

    
    @Override
    public void afterTextChanged(Editable s) {
    }


    /**
     * Fired by CustomEditText when its layout bounds change; the arguments go to the presenter
     * unchanged.
     */
    @Override
    public void onEditLayoutChange(boolean changed, int left, int top, int right, int bottom) {
        if ((presenter != null) && (presenter instanceof OperateRecordPresenter)) {
            ((Callback) presenter).onEditLayoutChange(changed, left, top, right, bottom);
        }
    }

    
    @Override
    public void onGlobalLayout() {
        if ((presenter != null) && (presenter instanceof OperateRecordPresenter)) {
            ((Callback) presenter).onGlobalLayout();
        }
    }

    
    /**
     * Dispatches on view id, so every case must match a view given this listener in setViews.
     * photo_cover reports as the camera container, and tzls_container reports as the product
     * container. Unknown ids are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.location_container:
            if ((presenter != null) && (presenter instanceof OperateRecordPresenter)) {
                ((Callback) presenter).onLocationContainerClicked();
            }
            break;
        case R.id.photo_cover:
            if ((presenter != null) && (presenter instanceof OperateRecordPresenter)) {
                ((Callback) presenter).onCameraContainerClicked();
            }
            break;
        case R.id.et_content:
            if ((presenter != null) && (presenter instanceof OperateRecordPresenter)) {
                ((Callback) presenter).onInputEditTextClicked();
            }
            break;
        case R.id.tag_container:
            if ((presenter != null) && (presenter instanceof OperateRecordPresenter)) {
                ((Callback) presenter).onTagContainerClicked();
            }
            break;
        case R.id.tzls_container:
            if ((presenter != null) && (presenter instanceof OperateRecordPresenter)) {
                ((Callback) presenter).onProductContainerClicked();
            }
            break;
        case R.id.iv_emoji:
            if ((presenter != null) && (presenter instanceof OperateRecordPresenter)) {
                ((Callback) presenter).onInputEmojiClicked();
            }
            break;
        case R.id.iv_at:
            if ((presenter != null) && (presenter instanceof OperateRecordPresenter)) {
                ((Callback) presenter).onInputAtClicked();
            }
            break;
        case R.id.iv_keyboard:
            if ((presenter != null) && (presenter instanceof OperateRecordPresenter)) {
                ((Callback) presenter).onInputKeyboardClicked();
            }
            break;
        case R.id.iv_weixin:
            if ((presenter != null) && (presenter instanceof OperateRecordPresenter)) {
                ((Callback) presenter).onShareWeixinClicked();
            }
            break;
        case R.id.iv_weibo:
            if ((presenter != null) && (presenter instanceof OperateRecordPresenter)) {
                ((Callback) presenter).onShareWeiboClicked();
            }
            break;
        case R.id.iv_qzone:
            if ((presenter != null) && (presenter instanceof OperateRecordPresenter)) {
                ((Callback) presenter).onShareQzoneClicked();
            }
            break;
        case R.id.delete_container:
            if ((presenter != null) && (presenter instanceof OperateRecordPresenter)) {
                ((Callback) presenter).onDeleteContainerClicked();
            }
            break;
        case R.id.mode_container:
            if ((presenter != null) && (presenter instanceof OperateRecordPresenter)) {
                ((Callback) presenter).onModeContainerClicked();
            }
            break;
        }
    }

    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((presenter != null) && (presenter instanceof OperateRecordPresenter)) {
            ((Callback) presenter).onActivityResult(requestCode, resultCode, data);
        }
    }

    
    /**
     * super.onBackPressed is not called, so Back never closes the screen by itself. Closing is
     * left to the presenter, for example through showExitAlert or onFinish.
     */
    @Override
    public void onBackPressed() {
        if ((presenter != null) && (presenter instanceof OperateRecordPresenter)) {
            ((Callback) presenter).onBackButtonClicked();
        }
    }

    
    @Override
    public void onNavUp() {
        if ((presenter != null) && (presenter instanceof OperateRecordPresenter)) {
            ((Callback) presenter).onNavUpButtonClicked();
        }
    }

    
    /**
     * Both emoji callbacks come from EntryController after downloadEmoji has registered this
     * activity. They are forwarded as they arrive.
     */
    @Override
    public void onEmojiDownloadFinish(String postfix) {
        if ((presenter != null) && (presenter instanceof OperateRecordPresenter)) {
            ((Callback) presenter).onEmojiDownloadFinish(postfix);
        }
    }

    
    @Override
    public void onEmojiDownloadFail(long currentPos, String message) {
        if ((presenter != null) && (presenter instanceof OperateRecordPresenter)) {
            ((Callback) presenter).onEmojiDownloadFail(currentPos, message);
        }
    }


    
    
    // ============================================ Manipulate View
    
    public void setShareWidgetStatus(int type, boolean availableForShare) {
        // For example, (TYPE_SHARE_WEIBO, false) gives the Weibo button its gray background, and
        // true restores the colored one. The drawable is set as background, not as image source.
        switch (type) {
        case TYPE_SHARE_WEIXIN:
            this.iv_weixin.setBackgroundResource(availableForShare ? 
            R.drawable.icon_share_wechat : R.drawable.icon_share_wechat_gray);
            break;
        case TYPE_SHARE_WEIBO:
            this.iv_weibo.setBackgroundResource(availableForShare ? 
            R.drawable.icon_share_weibo : R.drawable.icon_share_weibo_gray);
            break;
        case TYPE_SHARE_QZONE:
            this.iv_qzone.setBackgroundResource(availableForShare ? 
            R.drawable.icon_share_qzone : R.drawable.icon_share_qzone_gray);
            break;
        }
    }


    /**
     * The icon and label switch together between public and only-self-visible.
     */
    public void setModeStatus(boolean isPublic) {
        iv_mode.setBackgroundResource(isPublic ? R.drawable.icon_public_blue_16 : R.drawable.icon_privacy_blue_16);
        tv_mode.setText(isPublic ? this.getString(R.string.edit_record_public) : this.getString(R.string.txt_only_self_visible));
    }
    
    
    /**
     * Valid shows the blue icon with black text; invalid shows the gray icon with gray text.
     * setTzlsStatus follows the same scheme.
     */
    public void setTagStatus(boolean isValid) {
        iv_tag.setBackgroundResource(isValid ? R.drawable.icon_tag_blue_16 : R.drawable.icon_tag_gray_16);
        tv_tag.setTextColor(isValid ? getResources().getColor(R.color.record_word_black) : getResources().getColor(R.color.gray_text));
    }

    
    public void setTzlsStatus(boolean isValid) {
        iv_tzls.setBackgroundResource(isValid ?  R.drawable.icon_tzls_blue_16 : R.drawable.icon_tzls_gray_16);
        tv_tzls.setTextColor(isValid ? getResources().getColor(R.color.record_word_black) : getResources().getColor(R.color.gray_text));
    }
    
    
    /**
     * Sets the product row label directly; no empty-string fallback is applied here.
     */
    public void setTzlsText(String text) {
        tv_tzls.setText(text);
    }
    

    /**
     * Null or empty text shows the hint in main_gray instead. For example, ("Paris", null) shows
     * "Paris" in gray_darker and hides the English line, while ("", "Paris") shows the hint with
     * "Paris" below it.
     */
    public void setLocationText(String text, String text_en) {
        if (TextUtils.isEmpty(text)) {
            this.tv_location.setText(getString(R.string.v650_record_location_hint));
            this.tv_location.setTextColor(getResources().getColor(R.color.main_gray));
        } else {
            this.tv_location.setText(text);
            this.tv_location.setTextColor(getResources().getColor(R.color.gray_darker));
        }

        if (TextUtils.isEmpty(text_en)) {
            tv_location_en.setVisibility(View.GONE);
        } else {
            this.tv_location_en.setText(text_en);
            tv_location_en.setVisibility(View.VISIBLE);
        }
    }
    
    
    /**
     * The int is one of the TYPE_LOCATION_* codes, despite the parameter name.
     */
    public void setLocationIcon(int booleanType) {
        switch (booleanType) {
        case TYPE_LOCATION_NONE:
            iv_location.setBackgroundResource(R.drawable.icon_trip_poi_null_16);
            break;
        case TYPE_LOCATION_POI:
            iv_location.setBackgroundResource(R.drawable.icon_trip_poi_blue_16);
            break;
        case TYPE_LOCATION_MAP:
            iv_location.setBackgroundResource(R.drawable.icon_trip_map_blue_16);
            break;
        }
    }

    /**
     * Turning loading off makes tv_location_en visible whether or not it has text. setLocationText
     * is what hides it when the English text is empty.
     */
    public void setLocationLoading(boolean isLoading) {
        loading_location.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        this.tv_location.setVisibility(isLoading ? View.GONE : View.VISIBLE);
        this.tv_location_en.setVisibility(isLoading ? View.GONE : View.VISIBLE);
    }

    
    /**
     * camera_container and photo_cover are toggled together; isCameraContainerVisible reads only
     * camera_container.
     */
    public void setPhotoContainerVisible(boolean isVisible) {
        this.camera_container.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        this.photo_cover.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }
    

    public void setVideoCoverVisible(boolean isVisible) {
        this.video_cover.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }
    

    public void setShareContainerVisible(boolean isVisible) {
        this.ll_share.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }
    

    public void setDeleteContainerVisible(boolean isVisible) {
        this.ll_delete.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }
    

    public void setInputContainerVisible(boolean isVisible) {
        this.rl_input.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }
    

    /**
     * rl_content and rl_bottom are toggled together; isBottomContainerVisible reads only
     * rl_bottom.
     */
    public void setContentContainerVisible(boolean isVisible) {
        this.rl_content.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        this.rl_bottom.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }
    
    /**
     * Keeps the first 1500 characters and moves the cursor back by overSize. For example, pasting
     * 10 characters at the end of a 1500-character text leaves the cursor at 1510; with overSize
     * 10 the text is cut to 1500 and the cursor set to 1500. The text must be at least 1500 long,
     * and selection minus overSize must land within 0..1500, or this throws. setText runs the text
     * watcher again.
     */
    public void setContentMaxHint(int overSize) {
        int selection = et_content.getSelectionStart();
        et_content.setText(et_content.getText().subSequence(0, 1500));
        et_content.setSelection(selection - overSize);
        ToastUtil.toastMsg(R.string.add_record_too_much_words);
    }
    
    
    /**
     * The remaining count is 1500 minus the current length, written to both counters. For example,
     * 1200 characters gives "300", and anything over 1500 gives a negative number.
     */
    public void setContentSizeHint(CharSequence s) {
        String remain = "" + (1500 - s.length());
        tv_remain.setText(remain);
        tv_input_remain.setText(remain);
    }
    
    public void setTitle(String title) {
        appbar_normal.setTitle(title);
    }

    /**
     * Only requests focus; the keyboard is handled separately by showKeyboard.
     */
    public void setEditTextOnFocus() {
        this.et_content.requestFocus();
    }
    
    
    

    // ============================================ Handle UI 
    
    public void showExitAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(OperateRecordActivity.this);
        builder.setMessage(R.string.drop_adding_record);
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                onFinish();
            }
        });
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // DO NOTHING
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
    

    /**
     * setCancelable(false) blocks Back and outside taps, so the user must pick a button. Only the
     * positive choice reaches the presenter; the negative one cancels the dialog.
     */
    public void showEmojiDownloadAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(OperateRecordActivity.this);
        builder.setMessage(R.string.tornerex_emoji_download).setCancelable(false)
        .setPositiveButton("是", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if ((presenter != null) && (presenter instanceof OperateRecordPresenter)) {
                    ((Callback) presenter).onEmojiDownloadClicked();
                }
            }
        })
        .setNegativeButton("否", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
    
    
    /**
     * account is final because the button listener captures it. The message embeds the account's
     * display name, and the positive button passes the account id to the presenter.
     */
    public void showShareSettingAlert(final BindingAccountManager.Account account) {
        String contentString = getString(R.string.exception_unbinding,
            account.getAccountName(OperateRecordActivity.this));
        AlertDialog.Builder builder = new AlertDialog.Builder(OperateRecordActivity.this);
        builder.setMessage(contentString);

        builder.setPositiveButton(StringUtil.getStringRes(R.string.add_record_bindgo), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if ((presenter != null) && (presenter instanceof OperateRecordPresenter)) {
                    ((Callback) presenter).onShareSettingClicked(account.getId());
                }
            }
        });

        builder.setNegativeButton(StringUtil.getStringRes(R.string.add_record_bindno), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // DO NOTHING
            }
        });
        builder.create().show();
    }
    
    
    /**
     * The switch indices follow the item array order: 0 change, 1 delete. Index 2 (cancel) matches
     * no case, and selecting it only closes the list, since item dialogs dismiss on selection.
     * Reordering the array requires changing the cases.
     */
    public void showProductChangeAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.select_operation);
        builder.setItems(new String[] {this.getString(R.string.v650_tzls_change), 
                this.getString(R.string.v650_tzls_delete), this.getString(R.string.text_cancel)}, 
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                    case 0:
                        if ((presenter != null) && (presenter instanceof OperateRecordPresenter)) {
                            ((Callback) presenter).onProductChangeClicked();
                        }
                        break;
                    case 1:
                        if ((presenter != null) && (presenter instanceof OperateRecordPresenter)) {
                            ((Callback) presenter).onProductDeleteClicked();
                        }
                        break;
                    }
                }
            });
        builder.create().show();
    }


    /**
     * Same layout as showProductChangeAlert: index 0 changes the location, 1 deletes it, and 2
     * only closes the list.
     */
    public void showLocationChangeAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.select_operation);
        builder.setItems(new String[] {this.getString(R.string.v650_location_change), 
                this.getString(R.string.v650_location_delete), this.getString(R.string.text_cancel)}, 
        new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                case 0:
                    if ((presenter != null) && (presenter instanceof OperateRecordPresenter)) {
                        ((Callback) presenter).onLocationChangeClicked();
                    }
                    break;
                case 1:
                    if ((presenter != null) && (presenter instanceof OperateRecordPresenter)) {
                        ((Callback) presenter).onLocationDeleteClicked();
                    }
                    break;
                }
            }
        });
        builder.create().show();
    }
    
    
    /**
     * Reads camera_container alone, although setPhotoContainerVisible also toggles photo_cover.
     */
    public boolean isCameraContainerVisible() {
        return this.camera_container.getVisibility() == View.VISIBLE;
    }

    public boolean isBottomContainerVisible() {
        return this.rl_bottom.getVisibility() == View.VISIBLE;
    }
    
    /**
     * Returns whatever is displayed, which is the hint string when no location was set through
     * setLocationText.
     */
    public String getLocationText() {
        return this.tv_location.getText().toString();
    }
    

    /**
     * The returned Editable is the field's live buffer. Edits made through it change the field and
     * fire the text watcher.
     */
    public Editable getContentEditable() {
        return this.et_content.getText();
    }
    
    
    
    /**
     * The position must lie within the current text length, or EditText throws.
     */
    public void setContentSelection(int length) {
        this.et_content.setSelection(length);
    }
    

    /**
     * The spanned text is set as-is, so emoji spans already in it are kept.
     */
    public void setContentText(SpannableString content) {
        this.et_content.setText(content);
    }
    
    
    /**
     * Plain strings go through emojiHelper, which is null until initEmoji has run with a non-null
     * et_content.
     */
    public void setContentText(String content) {
        this.emojiHelper.setTextForEditRecord(content);
    }
    
    
    /**
     * Also depends on initEmoji having created emojiHelper.
     */
    public SpannableString getEmojiText(String content) {
       return emojiHelper.getEmojiStringAddBrackets(content, this);
    }

    /**
     * The height of the whole window root minus the height of view_root, which is the space taken
     * by system bars and, when shown, the soft keyboard. For example, 1920 minus 1200 gives 720.
     */
    public int getHeightDiff() {
        return view_root.getRootView().getHeight() - view_root.getHeight();
    }
    
    /**
     * The sum of 25 dp converted to pixels by DeviceConfig.getPxByDp and the navigation bar height
     * reported for this activity.
     */
    public int getHeightNavbar() {
        return DeviceConfig.getPxByDp(25) + DeviceConfig.getNavigationBarHeight(this);
    }
    
    public boolean isEmojiAvailable() {
        return EmojiModel.isEmojiAvailable();
    }

    /**
     * Builds the EmojiModel around et_content, then an adapter on it for the pad, with one
     * indicator per emoji page. Each step is skipped if its views are missing.
     */
    public void initEmoji() {
        if (et_content != null) {
            emojiHelper = new EmojiModel(et_content);
        }
        if (emojiPad != null && emojiHelper != null) {
            EmojiPagerAdapter emojiAdapter = new EmojiPagerAdapter(emojiHelper, this);
            emojiPad.setEmojiAdapter(emojiAdapter);
            emojiPad.setIndicatorCount(emojiHelper.getPageNumber());
        }
    }

    /**
     * The pad and its divider are shown and hidden together; rl_divider is touched only when
     * emojiPad exists.
     */
    public void showEmoji() {
        if (this.emojiPad != null) {
            emojiPad.setVisibility(View.VISIBLE);
            rl_divider.setVisibility(View.VISIBLE);
        }
    }

    public void hideEmoji() {
        if (this.emojiPad != null) {
            emojiPad.setVisibility(View.GONE);
            rl_divider.setVisibility(View.GONE);
        }
    }

    /**
     * toggleSoftInput flips the keyboard state, so this can hide a keyboard that is already open.
     * The flags are showFlags 0 and hideFlags 1 (HIDE_IMPLICIT_ONLY).
     */
    public void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0 , 1);
    }


    /**
     * Flag 2 is HIDE_NOT_ALWAYS. The window token comes from et_content, which must be attached.
     */
    public void hideKeyboard() {
        InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(et_content.getWindowToken(), 2);
    }
    
    
    /**
     * Shows a cancelable indeterminate progress dialog and registers this activity as
     * EntryController's emoji callback before starting the download. Results come back through
     * onEmojiDownloadFinish and onEmojiDownloadFail.
     */
    public void downloadEmoji() {
        this.dialog = ProgressDialog.show(OperateRecordActivity.this, "",
            this.getString(R.string.v650_emoji_downloading), true);
        this.dialog.setCancelable(true);
        EntryController.getInstance().setCallback(this);
        EntryController.getInstance().downloadEmojiImages(true);
    }


    /**
     * The work is posted with runOnUiThread, so callers on the download thread can use it.
     * Clearing the callback stops further download events from reaching this activity.
     */
    public void showDownloadSuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissDialog();
                EntryController.getInstance().setCallback(null);
                ToastUtil.toastMsg(OperateRecordActivity.this.getString(R.string.v650_emoji_download_success));
            }
        });
    }


    /**
     * Mirrors showDownloadSuccess: closes the progress dialog, clears the callback and shows the
     * failure toast on the UI thread.
     */
    public void showDownloadFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissDialog();
                EntryController.getInstance().setCallback(null);
                ToastUtil.toastMsg(OperateRecordActivity.this.getString(R.string.v650_emoji_download_failed));
            }
        });
    }

    
    /**
     * Unlike the download dialog, this one cannot be cancelled with Back. Only dismissDialog
     * closes it.
     */
    public void showDialog(String title) {
        dialog = ProgressDialog.show(OperateRecordActivity.this, "", title, true);
        dialog.setCancelable(false);
    }

    
    /**
     * Safe to call with no dialog or one already closed; both checks skip the dismiss.
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
    

    /**
     * Loads a 200x200 version synchronously on the calling thread and stores it for onDestroy to
     * recycle. If the load returns null, the field becomes null and iv_record keeps its previous
     * image.
     */
    public void displayImageThumb(String path) {
        TornerexImageSize size = new TornerexImageSize(200, 200);
        currentThumbnailBitmap = TornerexImageLoader.getInstance().loadImageSync(path, size, 
                ImageLoaderConfigurationFactory.getInstance().createSimpleDisplayImageOptions());
        if (currentThumbnailBitmap != null) {
            this.iv_record.setImageBitmap(currentThumbnailBitmap);
        }
    }


    /**
     * An asynchronous load into iv_record with no size or progress listener. The bitmap is not
     * kept in currentThumbnailBitmap, so onDestroy does not recycle it.
     */
    public void displayImageThumbWithUri(String uri) {
        TornerexImageLoader.getInstance().display(uri, iv_record, 
            ImageLoaderConfigurationFactory.getInstance().createSimpleDisplayImageOptions(),
            null, null);
    }

    
    /**
     * The loader is initialized and the options built only once, on the first call. The options
     * cache on disk and in memory, decode as RGB_565 (two bytes per pixel instead of four) and
     * clear iv_record before each load, so a stale thumbnail is not left showing.
     */
    public void displayVideoThumb(String path) {
        if (videoLoader == null) {
            videoLoader = VideoLoader.getInstance();
            videoLoader.init();
            options = new DisplayImageOptions.Builder()
            .cacheOnDisk(true)
            .cacheInMemory(true)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .resetViewBeforeLoading(true)
            .build();
        }
        videoLoader.displayImage(path, this.iv_record, options);
    }


    /**
     * Uses the image loader's default options, unlike displayImageThumbWithUri.
     */
    public void displayVideoThumbWithUri(String uri) {
        TornerexImageLoader.getInstance().display(uri, iv_record);
    }


    /**
     * Resets the thumbnail to the small placeholder drawable; the stored bitmap field is left
     * untouched.
     */
    public void resetRecordImage() {
        this.iv_record.setImageResource(R.drawable.bg_pic_placeholder_small);
    }



    /**
     * Wraps finish so dialogs and the presenter have one exit path.
     */
    public void onFinish() {
        finish();
    }
    
    
    /**
     * The entry point for location results; each result is passed to the presenter unchanged.
     */
    public void onReceivedLocation(TornerexLocation tornerexLocation) {
        if ((presenter != null) && (presenter instanceof OperateRecordPresenter)) {
            ((Callback) presenter).onReceivedLocation(tornerexLocation);
        }
    }
    
    /**
     * Updates the live receiver's status. There is no effect when no receiver is registered.
     */
    public void setLocationStatus(int status) {
        if (locationReceiver != null) {
            locationReceiver.setStatus(status);
        }
    }

    
    /**
     * The contract the presenter must meet. Every method is called from this activity, from a
     * lifecycle hook, a listener, a dialog button or an emoji download event.
     */
    public static interface Callback {
        
        /**
         * Lifecycle hooks: onViewInit fires at the end of setViews, and the rest mirror the
         * activity methods of the same name.
         */
        public abstract void onViewInit();
        public abstract void onViewResume();
        public abstract void onViewPause();
        public abstract void onViewDestroy();
        public abstract void onRestoreInstanceState(Bundle savedInstanceState);
        public abstract void onSaveInstanceState(Bundle savedInstanceState);
        
        /**
         * One method per clickable view in onClick; the names follow the container or icon that
         * was tapped.
         */
        public abstract void onLocationContainerClicked();
        public abstract void onCameraContainerClicked();
        public abstract void onInputEditTextClicked();
        public abstract void onTagContainerClicked();
        public abstract void onProductContainerClicked();
        public abstract void onInputEmojiClicked();
        public abstract void onInputAtClicked();
        public abstract void onInputKeyboardClicked();
        public abstract void onShareWeixinClicked();
        public abstract void onShareWeiboClicked();
        public abstract void onShareQzoneClicked();
        public abstract void onDeleteContainerClicked();
        public abstract void onModeContainerClicked();

        /**
         * Forwarded from the text watcher, the root view's global layout listener and
         * CustomEditText's layout listener.
         */
        public abstract void onTextChanged(CharSequence s, int start, int before, int count);
        public abstract void onGlobalLayout();
        public abstract void onEditLayoutChange(boolean changed, int left, int top, int right, int bottom);
        
        /**
         * Back and nav-up come from the activity. The change and delete methods come from the item
         * dialogs in showLocationChangeAlert and showProductChangeAlert.
         */
        public abstract void onBackButtonClicked();
        public abstract void onNavUpButtonClicked();
        public abstract void onLocationChangeClicked();
        public abstract void onLocationDeleteClicked();
        public abstract void onProductChangeClicked();
        public abstract void onProductDeleteClicked();
        
        public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
        public abstract void onReceivedLocation(TornerexLocation tornerexLocation);
        
        /**
         * The first two come from EntryController's download callback; onEmojiDownloadClicked
         * comes from the positive button of showEmojiDownloadAlert.
         */
        public abstract void onEmojiDownloadFinish(String finishMessage);
        public abstract void onEmojiDownloadFail(long currentPos, String message);
        public abstract void onEmojiDownloadClicked();
        
        /**
         * The argument is the id from BindingAccountManager.Account.getId() of the account shown
         * in showShareSettingAlert.
         */
        public abstract void onShareSettingClicked(int account_id);
    }


}
