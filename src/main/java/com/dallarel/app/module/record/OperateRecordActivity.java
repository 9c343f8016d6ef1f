/*
 * Base screen for writing or editing a record. The form holds a text body capped at 1500
 * characters with an emoji pad and @ mentions, a photo or video thumbnail, a location, a date,
 * time and zone, a privacy lock, share toggles, sticker tags and an optional product. onCreate
 * calls initView, addListener, initData and fillData in that order, and subclasses supply
 * initData, fillData, photoClicked and finishOperation. Sub-screens are started with request
 * codes, and onActivityResult writes their results into shared fields such as
 * currentImageLocation, picTag, currentImageDate, currentImageTime and picZone. Location display
 * goes through updateLocationStatus, driven by initGlobalLocation, a broadcast receiver that lives
 * from onResume to onPause, and a background reverse geocoding task.
 */
package com.dallarel.app.module.record;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.dallarel.activity.R;
import com.dallarel.activity.wxapi.ShareUtil;
import com.dallarel.app.ClassNameUtil;
import com.dallarel.app.EntryController;
import com.dallarel.app.module.PhotoFilterActivity;
import com.dallarel.app.module.album.VideoPlayPresenter;
import com.dallarel.app.module.discoversticker.SelectStickerTagActivity;
import com.dallarel.app.module.discoversticker.viewholder.BaseDialogChooserHolder;
import com.dallarel.app.module.discoversticker.viewholder.CalendarChooser;
import com.dallarel.app.module.emoji.EmojiModel;
import com.dallarel.app.module.emoji.EmojiPagerAdapter;
import com.dallarel.app.module.fulltour.impl.InvokeUtil;
import com.dallarel.app.service.SubmitService;
import com.dallarel.app.module.profile.InputAtActivity;
import com.dallarel.app.module.profile.view.MyTaoProductListActivity;
import com.dallarel.app.service.SvnApi;
import com.dallarel.app.util.AppImageResourceUtil;
import com.dallarel.config.AccountConfig;
import com.dallarel.config.AppConfig;
import com.dallarel.data.address.GoogleAddressResult;
import com.dallarel.data.address.GoogleSearchAddressResult;
import com.dallarel.data.feed.Record;
import com.dallarel.data.feed.TaoProduct;
import com.dallarel.data.map.google.CheckinLoc;
import com.dallarel.data.sticker.StickerTag;
import com.dallarel.data.svn.BaseRecord;
import com.dallarel.data.svn.TourHead;
import com.dallarel.framework.ShareEvent;
import com.dallarel.framework.TornerexAsyncTask;
import com.dallarel.framework.activity.AndroidDallarelActivity;
import com.dallarel.util.ErrorCodeUtil;
import com.dallarel.util.ImageUtil;
import com.dallarel.util.LocationUtil;
import com.dallarel.util.OomUtil;
import com.dallarel.util.TimeUtil;
import com.dallarel.util.ToastUtil;
import com.dallarel.util.UmengUtil;
import com.dallarel.util.api.ClientErr;
import com.dallarel.util.debug.Dbg;
import com.dallarel.util.http.HttpGetter;
import com.dallarel.util.image.VideoLoader;
import com.dallarel.util.io.FileUtil;
import com.dallarel.util.platform.BindingAccountManager;
import com.dallarel.util.platform.PlatformChannelManager;
import com.dallarel.util.platform.wechat.WXObject;
import com.dallarel.widget.CustomEditText;
import com.dallarel.widget.EmojiPad;
import com.dallarel.widget.StickerTagLayout;
import com.dallarel.widget.appbar.TornerexAppBar;
import com.dallarel.widget.wheels.WheelView;
import com.dallarel.widget.wheels.adapters.AbstractWheelTextAdapter;
import com.tornerex.androidloclib.TornerexLocationManager;
import com.tornerex.androidloclib.bean.TornerexLocation;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;
import com.dallarel.storage.preference.SharedPreferenceUtil;
import com.tornerex.lib.util.date.DateUtil;
import com.tornerex.lib.util.debug.Logger;
import com.tornerex.lib.util.device.DeviceConfig;
import com.tornerex.lib.util.math.MathUtil;
import com.tornerex.lib.util.net.NetUtil;
import com.tornerex.lib.util.text.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Form clicks from every wired view go through one switch in onClick. The class also receives the
 * text box layout callback, the emoji download callbacks, the calendar chooser result and sticker
 * tag taps.
 */
public abstract class OperateRecordActivity extends AndroidDallarelActivity implements View.OnClickListener,CustomEditText.OnEditLayoutChangeListener,
        EntryController.IEmojiCallback,BaseDialogChooserHolder.OnChooseListener<Calendar>, StickerTagLayout.OnTagClickListener {
    /**
     * Intent extra keys. Of these, only KEY_IS_FROM_TOUR, KEY_PHOTO_IS_POSTER and
     * KEY_PHOTO_IS_NEW_CAPTURED are read in this class; the others are for callers and subclasses.
     */
    public static final String  KEY_VIDEO_COMPRESS = "key_video_compress";
    public static final String  KEY_ORI_VIDEO_PATH = "key_ori_video_path";
    public static final String KEY_IS_FROM_TOUR = "key_is_from_tour";      // add record
    public static final String KEY_PHOTO_IS_POSTER = "key_photo_is_poster";
    public static final String KEY_PHOTO_IS_NEW_CAPTURED = "key_photo_is_new_captured";
    public static final String KEY_PHOTO_PATH = "key_photo_path";
    public static final String KEY_VIDEO_PATH="key_video_path";
    public static final String KEY_PHOTO_WORDS = "key_photo_words";  // Take Photo Record
    public static final int ANIMATION_INTERVAL = 300;
    /**
     * Margin in dp. Its pixel value, taken from DeviceConfig, is subtracted from the screen width
     * to get the width of the sticker tag row, both in initView and on every setStickerTags call.
     */
    public static final int MARGIN = 76;

    public static final String TAG = "addRecord";

    public static final String KEY_TOUR = "tourHead";


    private TornerexAppBar appbar_normal;
    private LinearLayout llGuide;
    protected TextView txtLocation;
    protected TextView txtDate;
    protected TextView txtTime;
    protected TextView txtTimeZone;
    protected TextView txtRemain;
    protected TextView txtPrivate;
    /**
     * year and time are bound to the same views as txtDate and txtTime, because initView looks
     * them up by the same ids.
     */
    protected TextView year;
    protected TextView time;
    protected TextView txtPoi;

    protected TextView txtAddress;
    /**
     * Body text. Its length is held to 1500 characters by the watcher in addListener and by the
     * check in insertAString.
     */
    protected CustomEditText description;
    /**
     * The chosen product. Null means none, and fillData and selectProduct use that to choose
     * between the add prompt and the change/delete dialog.
     */
    protected TaoProduct product;
    protected EmojiPad emojiPad;
    protected ImageView photo;
    protected ImageView clear;
    protected ImageView btnQZone;
    protected ImageView btnSina;
    protected ImageView btnWeixin;
    protected ImageView keyboardIcon;
    protected ImageView emojiIcon;
    /**
     * Its isReadyForShare check gates the moments share toggle and its icon.
     */
    protected WXObject wxObj;
    protected ImageView iconUnlock;
    protected ImageView iconLock;
    protected ImageView iconTag;
    protected ImageView iconTao;
    protected ImageView iconVideoCover;
    protected TextView txtAddProduct;
    protected ImageView iconAt;

    protected View iconLocationGray;

    /**
     * Its height, compared with the window root height, tells the layout listener in addListener
     * whether the soft keyboard is open.
     */
    protected View activityRootView;
    protected View iconArrow;
    protected View emojiLine;
    protected View timeContainer;

    /**
     * The order in onCreate matters. The handler and intent flags are set first, initView then
     * finds the views that addListener wires, and initData loads the subclass state that fillData
     * pushes into those views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v509_add_record_main);
        wxObj = new WXObject(this);
        handler = new MyHandler(this);
        isFromTour = getIntent().getBooleanExtra(KEY_IS_FROM_TOUR, false);
        isPoster = getIntent().getBooleanExtra(KEY_PHOTO_IS_POSTER, false);
        initView();
        addListener();
        initData();
        fillData();
    }

    /**
     * Restores the published flag. onResume runs after the restore, so it can send the user
     * straight back to the tour instead of showing the form again.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        isPublished = savedInstanceState.getBoolean(KEY_PUBLISH_STATE, false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_PUBLISH_STATE, isPublished);
    }

    /**
     * Fakes a tap 5 px inside the bottom-right corner of the text box so that the box takes focus
     * as if the user had touched it, then moves the cursor to the end. MyHandler posts this after
     * the @ picker returns.
     */
    protected void simulateEditTextTouched() {
        float x = description.getRight() - 5;
        float y = description.getBottom() - 5;

        MotionEvent eventDown = MotionEvent.obtain(SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent eventUp = MotionEvent.obtain(SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0);
        description.dispatchTouchEvent(eventDown);
        description.dispatchTouchEvent(eventUp);
        description.setSelection(description.getText().length());
    }

    protected RelativeLayout progressContainer;

    protected View bottomContent;
    protected View lockContainer;
    protected View lockContainerEdit;
    protected View locationLoading;
    protected TextView lockTextView;
    protected View poiContainer;
    protected View stickerContainer;
    protected View cameraContainer;
    protected View locationStatusContainer;
    protected View emojiWrapper;
    /**
     * The record being edited. When non-null, its picture time, location, video flag and sticker
     * tags take precedence over the loose fields in updateTimeZone, updateTimeAndDateAndTimeZone,
     * isVideoRecord, invokeVideoGallery and the edit branch of initGlobalLocation.
     */
    protected BaseRecord resultRecord;
    protected StickerTagLayout tagLayout;
    protected TextView groupText;

    protected AsyncTask<Integer, Void, Integer> requstTourTask;
    protected boolean isFromTour;
    protected boolean isPoster;

    protected boolean shouldAutoPrivate = true;
    /**
     * Upload mode: true for big picture and false for small. The mode container click flips it,
     * and changePicModeState(int,int) sets it from stored states.
     */
    protected boolean mIsInBigPicMode = true;

    protected ProgressDialog dialog;

    /**
     * The image to upload, produced by createPostFile. If it is null after processFilterImage, the
     * final image could not be made.
     */
    protected File postFile;
    protected String file;            // filename could be ""
    /**
     * The source image. createPostFile reads its bounds or renders from it, and poster sharing and
     * platform sync use its path.
     */
    protected File currentFile;
    /**
     * Owned by this activity. It is recycled before each new thumbnail load and in onDestroy, so
     * it must not be handed to any other view.
     */
    protected Bitmap currentThumbnailBitmap;
    protected String videoPath;
    protected String oriVideoPath;
    protected int videoCompressLevel;
    protected VideoLoader videoLoader;
    protected DisplayImageOptions options;
    /**
     * Written by updateSendSetting from the network state and the wifi-only upload setting.
     */
    protected boolean isSendNow;
    /**
     * The edit paths (location, photo, text tap, tags, product, lock, upload mode, time and zone)
     * set this to true to mark the record as changed. This class never clears it.
     */
    protected boolean needSubmit;
    protected long taskId;
    /**
     * Rotation in degrees carried between filter passes. processFilterImage turns each new
     * absolute angle into a difference from the stored one, adding 360 when the difference is
     * negative.
     */
    protected int angle;
    protected int sensor;
    /**
     * Pixel size of postFile, written by createPostFile.
     */
    protected int picWidth, picHeight;
    protected long currentRecId;
    protected FilterImage filterImage;
    protected String result="";
    /**
     * The pending reverse geocoding task. doGeoCoding cancels it before starting another, so only
     * the latest request reports back.
     */
    private TornerexAsyncTask<Integer,Void,GoogleAddressResult> searchTask;

    /**
     * address data filled from reverse geocoding
     */
    protected TornerexLocation locationData;

    /**
     * True while the layout listener judges the keyboard open, and cleared when the layout shows
     * it closed or onEditLayoutChange sees the box grow tall.
     */
    protected boolean isEditText;

    /**
     * Set when the @ picker opens while the emoji pad is hidden. The next height change seen by
     * the layout listener is then skipped once instead of toggling the bottom panels.
     */
    protected boolean isAtWhenEditText;

    protected EmojiModel emojiHelper;

    protected TourHead tourHead;
    /**
     * isEmojiShown tracks the emoji pad. isActiveShow marks a switch started by the code itself
     * (pad shown, or keyboard opened from the pad); while either is set, the layout listener
     * leaves the panels alone.
     */
    protected boolean isEmojiShown;
    protected boolean isActiveShow;
    /**
     * The location attached to the record. After a deletion it is an empty TornerexLocation rather
     * than null, so callers test hasLocation or NO_LOCATION as well as null.
     */
    protected TornerexLocation currentImageLocation;

    /**
     * Date text shown in txtDate. setDateToCurrent and onChoose build it in dotted year.month.day
     * form, and initCalendarChooser also accepts slashes.
     */
    protected String currentImageDate;

    /**
     * Time text in HH:mm form, shown in txtTime.
     */
    protected String currentImageTime;

    /**
     * Zone text taken from the third space-separated field of a time string; in onChoose this is
     * the SimpleDateFormat Z offset such as +0800. It is converted with getDisplayedTimeZoneString
     * before each TimeZone lookup.
     */
    protected String picZone;

    protected String text;

    /**
     * False from the start of doGeoCoding until the task's onPostExecute runs.
     */
    protected boolean isGeoCodingFinished;

    protected boolean isPrivate;
    /**
     * Taken from the location result only when the chosen place maps to picTag 2. It is reset to 0
     * when the location is deleted or when another place type arrives with sid -1.
     */
    protected long sid;
    protected boolean umengChangeTourTitle;
    /**
     * Location cached from the update broadcast. getDisplayLocation uses it when the location
     * manager has none.
     */
    protected TornerexLocation latestLocation;

    /**
     * Saved in instance state. When true, onResume returns to the tour instead of re-registering
     * and refreshing the form.
     */
    protected boolean isPublished=false;

    protected LocationReceiver locationReceiver;

    /**
     * When set, fillData skips location setup once and clears the flag.
     */
    protected boolean isIgnoreLocationInit;

    private static final String KEY_PUBLISH_STATE = "isPublished";
    protected Handler handler;

    /**
     * -1 means unset, and getPicTag then derives a value from the image path and the location.
     */
    protected int picTag = -1;

    /**
     * Holds the activity through a weak reference, so pending messages do not keep a finished
     * activity alive. Message 1 schedules simulateEditTextTouched 500 ms later and is sent after
     * the @ picker returns while the emoji pad is hidden.
     */
    static class MyHandler extends Handler {
        protected WeakReference<OperateRecordActivity> activityRef;
        public MyHandler(OperateRecordActivity activity) {
            activityRef = new WeakReference<OperateRecordActivity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            synchronized (this) {
                if (activityRef != null) {
                    final OperateRecordActivity thisActivity = activityRef.get();
                    if (thisActivity != null) {
                        switch (msg.what) {
                            case 1:
                                postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        thisActivity.simulateEditTextTouched();
                                    }
                                }, 500);
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        }
    }

    protected int getTag(BaseRecord record) {
        return record.picTag;
    }

    /**
     * Must run before addListener and fillData, because both dereference the views found here
     * without null checks.
     */
    protected void initView(){

        appbar_normal = (TornerexAppBar) findViewById(R.id.appbar_normal);
        txtPrivate = (TextView) findViewById(R.id.txt_private);
        iconLocationGray = findViewById(R.id.icon_location_where);
        progressContainer = (RelativeLayout) findViewById(R.id.progress_container);
        stickerContainer = findViewById(R.id.tag_container);
        tagLayout = (StickerTagLayout)findViewById(R.id.sticker_add_ll_tag);
        tagLayout.initSingleLineAndAddSticker();
        tagLayout.setTagFontSizeForDesign(14);
        // Tag row width: the screen width minus MARGIN in pixels. The same width is passed to
        // every later setStickerTags call.
        tagLayout.setMinimumWidth(DeviceConfig.getScreenWidth() -  DeviceConfig.getPxByDp(MARGIN));

        bottomContent = findViewById(R.id.bottom_content);
        cameraContainer = findViewById(R.id.camera_container);
        iconTao = (ImageView)findViewById(R.id.icon_tao);
        txtAddProduct = (TextView)findViewById(R.id.txt_tao_product);
        txtDate = (TextView)findViewById(R.id.txt_date);
        txtTime = (TextView)findViewById(R.id.txt_time);
        txtTimeZone = (TextView)findViewById(R.id.txt_time_zone);
        iconTag = (ImageView)findViewById(R.id.icon_tag);
        txtRemain = (TextView)findViewById(R.id.txt_remain);
        locationLoading =  findViewById(R.id.location_loading);
        locationStatusContainer = findViewById(R.id.locating_container);
        poiContainer =  findViewById(R.id.has_location_container);
        txtPoi = (TextView)findViewById(R.id.txt_poi);
        txtAddress = (TextView)findViewById(R.id.txt_address);
        txtLocation = (TextView)findViewById(R.id.txt_location);
        iconArrow = findViewById(R.id.icon_arrow);
        emojiLine = findViewById(R.id.emoji_line);
        activityRootView = findViewById(R.id.add_record_root);
        lockContainer = findViewById(R.id.lock_container);
        lockContainerEdit = findViewById(R.id.lock_container_edit);
        timeContainer = findViewById(R.id.time_container);
        // year and time alias the date and time labels, and the four location/date/time/zone
        // lookups that follow return the same views already bound above.
        year = (TextView)findViewById(R.id.txt_date);
        time = (TextView)findViewById(R.id.txt_time);
        description = (CustomEditText)findViewById(R.id.input);
        txtLocation = (TextView)findViewById(R.id.txt_location);
        txtDate = (TextView)findViewById(R.id.txt_date);
        txtTime = (TextView)findViewById(R.id.txt_time);
        txtTimeZone = (TextView)findViewById(R.id.txt_time_zone);
        photo = (ImageView) findViewById(R.id.record);
        emojiWrapper = findViewById(R.id.emoji_wrapper);
        emojiPad = (EmojiPad) findViewById(R.id.emojipad);
        emojiIcon = (ImageView) findViewById(R.id.icon_emoji);
        keyboardIcon = (ImageView) findViewById(R.id.icon_keyboard);
        clear = (ImageView) findViewById(R.id.icon_clear);
        iconAt = (ImageView) findViewById(R.id.icon_at);
        btnQZone = (ImageView)findViewById(R.id.tag_tencent);
        btnSina = (ImageView)findViewById(R.id.tag_sina);
        btnWeixin = (ImageView)findViewById(R.id.tag_weixin);

        iconVideoCover = (ImageView) findViewById(R.id.video_cover);
        // The add and edit layouts use different lock icons and label ids, so which lock views get
        // bound depends on the concrete subclass.
        if(this instanceof AddRecordActivity) {
            iconUnlock = (ImageView) findViewById(R.id.icon_unlock);
            iconLock = (ImageView) findViewById(R.id.icon_lock);
            lockTextView = (TextView) findViewById(R.id.lock_text);
        } else{
            iconUnlock = (ImageView) findViewById(R.id.icon_unlock_edit);
            iconLock = (ImageView) findViewById(R.id.icon_lock_edit);
            lockTextView = (TextView) findViewById(R.id.lock_edit_text);
        }
        llGuide = (LinearLayout) findViewById(R.id.v4_record_guide);

        // initEmoji needs description and emojiPad, which are assigned above.
        initEmoji();
        // The form starts in the locating state until initGlobalLocation or a broadcast sets
        // another status.
        showLocatingContainer();
    }

    /**
     * Shows the guide overlay, after a 1 s delay, only when tour stickers are allowed, the guide
     * flag is on and the simple class name equals AddRecordActivity. When stickers are not
     * allowed, the overlay keeps whatever visibility the layout gives it.
     */
    protected void checkGuide() {
        if (AccountConfig.isAllowTourSticker()) {
            if (AppConfig.isV4GuideRecord()
                    && AddRecordActivity.class.getSimpleName().equals(getClass().getSimpleName())) {
                llGuide.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showGuide();
                    }
                }, 1000L);
            } else {
                hideGuide();
            }
        }
    }

    public void hideGuide() {
        llGuide.setVisibility(View.GONE);
    }

    /**
     * Builds the overlay in code: a top row made of a mask strip and the guide image, then a
     * full-size mask below it. The image scales a 293 x 231 design on a 360 base by getDeviceDp;
     * for example, getDeviceDp 720 gives 720*293/360 = 586 by 720*231/360 = 462 px, and the strip
     * fills the rest of the screen width.
     */
    protected void showGuide() {
        llGuide.setVisibility(View.VISIBLE);
        int[] containerP = new int[2];
        llGuide.getLocationInWindow(containerP);
        int maskWidth = 293;
        int maskHeight = 231;
        int currentHeight = DeviceConfig.getDeviceDp() * maskHeight / 360;
        int currentWidth = DeviceConfig.getDeviceDp() * maskWidth / 360;
        int firstWidth = DeviceConfig.getScreenWidth() - currentWidth;
        LinearLayout llGuideWord = new LinearLayout(this);
        llGuideWord.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        llGuideWord.setOrientation(LinearLayout.HORIZONTAL);
        View paddingView = new View(this);
        paddingView.setLayoutParams(new ViewGroup.LayoutParams(firstWidth, currentHeight));
        paddingView.setBackgroundResource(R.drawable.bg_mask);
        llGuideWord.addView(paddingView);
        View guideView = new View(this);
        guideView.setLayoutParams(new ViewGroup.LayoutParams(currentWidth, currentHeight));
        guideView.setBackgroundResource(R.drawable.record_guide);
        llGuideWord.addView(guideView);
        llGuide.addView(llGuideWord);
        View view = new View(this);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        view.setBackgroundResource(R.drawable.bg_mask);
        llGuide.addView(view);
    }

    /**
     * Routes clicks from the form views into onClick. The text watcher, the edit-layout callback
     * and the global layout listener registered here drive the character count and the swap
     * between keyboard and bottom panels.
     */
    protected void addListener(){
        findViewById(R.id.location_wrapper).setOnClickListener(this);
        tagLayout.setOnClickListener(this);
        tagLayout.setOnTagClickListener(this);
        txtAddProduct.setOnClickListener(this);
        locationStatusContainer.setOnClickListener(this);
        poiContainer.setOnClickListener(this);
        lockContainer.setOnClickListener(this);
        lockContainerEdit.setOnClickListener(this);
        findViewById(R.id.txt_time_zone).setOnClickListener(this);
        // A null listener still marks the progress overlay clickable, so it absorbs taps instead
        // of passing them to views underneath.
        progressContainer.setOnClickListener(null);
        llGuide.setOnClickListener(this);
        txtTimeZone.setOnClickListener(this);
        timeContainer.setOnClickListener(this);
        description.setOnClickListener(this);
        iconAt.setOnClickListener(this);
        photo.setOnClickListener(this);
        emojiIcon.setOnClickListener(this);
        keyboardIcon.setOnClickListener(this);
        clear.setOnClickListener(this);
        btnWeixin.setOnClickListener(this);
        btnQZone.setOnClickListener(this);
        btnSina.setOnClickListener(this);
        iconLock.setOnClickListener(null);
        iconUnlock.setOnClickListener(null);
        year.setOnClickListener(this);
        time.setOnClickListener(this);
        txtLocation.setOnClickListener(this);
        findViewById(R.id.upload_mode_container).setOnClickListener(this);

        description.addTextChangedListener(new TextWatcher(){
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            // Keeps the 1500-character cap: an over-long text is cut to 1500 and the cursor moved
            // back by the inserted count. That setText re-enters this watcher with exactly 1500
            // characters, which takes the else branch and shows 0 left. For example, 1200
            // characters show 300 remaining.
            if (s!=null && s.length() > 1500)
            {
                int selection = description.getSelectionStart();
                description.setText(description.getText().subSequence(0, 1500));
                description.setSelection(selection - count);
                ToastUtil.toastMsg(R.string.add_record_too_much_words);

            } else
            {
                txtRemain.setText("" +  (1500 - s.length()));
            }

            //开始编辑
            if (!isEditText)
            {

            }
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }
        @Override
        public void afterTextChanged(Editable s)
        {
        }
    });
        description.setOnEditLayoutChangeListener(this);

        description.setOnClickListener(this);

        // Keyboard threshold: 25 dp plus the navigation bar height. A height difference above this
        // is treated as the keyboard being open.
        heightThread = DeviceConfig.getPxByDp(25) + DeviceConfig.getNavigationBarHeight(this);
        // Runs on every layout pass but acts only when the height difference changes. It is
        // skipped while the emoji pad or a code-driven switch is active. A small difference
        // restores the bottom and sticker panels and hides the emoji bar; a large one does the
        // reverse and focuses the text box.
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Window root height minus this view's height. It grows when the keyboard shrinks
                // the layout.
                int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
                Dbg.log(Dbg.SCOPE.TEST, "Density: " + DeviceConfig.getDensity());
                Dbg.log(Dbg.SCOPE.TEST, "Root Height: " + activityRootView.getHeight());
                Dbg.log(Dbg.SCOPE.TEST, "Parent Height: " + activityRootView.getRootView().getHeight());
                Dbg.log(Dbg.SCOPE.TEST, "Diff: " + heightDiff);
                if (lastHeight != heightDiff) {

                    lastHeight = heightDiff;
                    //isEmojiShown,没键盘，表情先显示，之后预览的图片键盘才显示出来
                    //isActiveShow，键盘先显示，之后预览的图片也会显示出来
                    if (!isEmojiShown&&!isActiveShow) {

                        // Swallows one change after the @ picker opens and resets the flag, so
                        // leaving for the picker does not flip the panels.
                        if(isAtWhenEditText){
                            isAtWhenEditText=false;
                        }else{
                            Dbg.log(Dbg.SCOPE.TEST, "height thread: " + heightThread);
                            if (heightDiff <= heightThread) {
                                // Restores only when the panel is hidden, so repeated small
                                // changes do not redo the work.
                                if (bottomContent.getVisibility() == View.GONE) {
                                    Dbg.log(Dbg.SCOPE.TEST,"wzhu test2");
                                    bottomContent.setVisibility(View.VISIBLE);
                                    stickerContainer.setVisibility(View.VISIBLE);
                                    emojiWrapper.setVisibility(View.GONE);

                                    isEditText=false;

                                }
                            } else {
                                Dbg.log(Dbg.SCOPE.TEST,"wzhu test3");
                                stickerContainer.setVisibility(View.GONE);
                                bottomContent.setVisibility(View.GONE);
                                emojiWrapper.setVisibility(View.VISIBLE);
                                isEditText = true;
                                description.requestFocus();
                            }

                        }


                    }
                }
            }
        });
    }

    /**
     * Last height difference seen. It starts at 0, so the first nonzero difference is processed.
     */
    protected int lastHeight;
    /**
     * -1 until addListener computes the real threshold.
     */
    private int heightThread = -1;

    /**
     * Returns the form to its resting state: both switch flags cleared, the emoji icon reset, the
     * emoji bar invisible, the bottom and sticker panels visible, and the pad and keyboard hidden.
     * onBackPressed calls it while the pad is showing.
     */
    protected void initEditStatus()
    {

        isEditText = false;
        isActiveShow = false;
        isEmojiShown = false;
        emojiIcon.setVisibility(View.VISIBLE);
        emojiIcon.setImageResource(R.drawable.v4_record_expression_bg);
        emojiWrapper.setVisibility(View.INVISIBLE);
        bottomContent.setVisibility(View.VISIBLE);
        stickerContainer.setVisibility(View.VISIBLE);

        hideEmoji();
        hideKeyboard();
    }

    /**
     * EmojiModel wraps the text box. Without it the pad gets no adapter, and the page indicator
     * count comes from the model.
     */
    protected void initEmoji()
    {
        if (description != null)
        {
            emojiHelper = new EmojiModel(description);
        }

        if (emojiPad != null && emojiHelper != null)
        {
            EmojiPagerAdapter adapter = new EmojiPagerAdapter(emojiHelper, this);
            emojiPad.setEmojiAdapter(adapter);
            emojiPad.setIndicatorCount(emojiHelper.getPageNumber());
        }
    }


    /**
     * Treats a text box height of at least 60% of the screen as the keyboard being hidden; on a
     * 1920 px screen that is 1152 px or more. A hide right after a code-driven switch only clears
     * isActiveShow; any other hide ends text editing.
     */
    @Override
    public void onEditLayoutChange(boolean changed, int left, int top, int right, int bottom)
    {
        if (bottom - top >= DeviceConfig.getScreenHeight() * 0.6) //键盘隐藏
        {
            if (isActiveShow)
            {
                Dbg.log(Dbg.SCOPE.TEST,"wzhu test0");
                isActiveShow = false;
            } else
            {
                isEditText = false;
                Dbg.log(Dbg.SCOPE.TEST,"wzhu test1");
            }
        }
    }

    /**
     * Type 1 sends the inserted text through the emoji helper, the same path used for @ mentions.
     */
    protected void showVoiceResultOnText(String res)
    {
        insertAString(res, 1);
    }


    //如果有高亮，则替换高亮，没有则插入文字
    protected void insertAString(String insert, int type)
    {
        // Rejects the whole insert if the result would pass 1500 characters. Otherwise the text is
        // split at the selection: before runs to the selection start and after runs from the
        // selection end, so a highlighted range is replaced. For example, "ab|cd" plus "xy" gives
        // "abxycd" with the cursor at 4.
        Editable ea = description.getText();
        if (ea.toString().length() + insert.length() > 1500)
        {
            ToastUtil.toastMsg(R.string.add_record_too_much_words); //字数不能多余1500字
        } else
        {
            int cursor_start = Selection.getSelectionStart(ea); //描红选中的初始位置
            int cursor_end = Selection.getSelectionEnd(ea);
            if (cursor_start != -1)
            {
                String before = ea.subSequence(0,cursor_start).toString();

                int len = ea.length();
                String after = "";
                int after_ = cursor_start;
                if (cursor_end != -1)
                {
                    after_ = cursor_end;
                }
                // With the cursor at the very end, after stays empty.
                if (cursor_start < len)
                {
                    after = ea.subSequence(after_, len).toString();
                }

                if (type == 1)
                {
                    description.setText(emojiHelper.getEmojiStringAddBrackets(before + insert + after, this));//替换表情
                }else{
                    description.setText(before + insert + after);
                }

                //如果添加前后文字总长大于文字视图长度，不处理
                int s = before.length() + insert.length();
                if (s <= description.getText().length())
                {
                    description.setSelection(s);
                }
            }
        }
    }

    /**
     * Passes the current tags to the tag picker. The chosen tags come back under request 1238 and
     * replace the whole row.
     */
    protected void invokeSelectStickerTag(){
        UmengUtil.stat(this, "V420_AddSticker_EditTag");
        Intent intent = new Intent(this, SelectStickerTagActivity.class);
        intent.putExtra("sticker_tag", tagLayout.getStickerTagsAsArray());
        intent.putExtra("def", 0);
        intent.putExtra("recommend", true);
        startActivityForResult(intent, 1238);
    }

    /**
     * Most branches set needSubmit before opening a sub-screen or changing a value, marking the
     * record as changed. Share buttons act at once in poster mode and otherwise toggle the stored
     * sync setting.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id){
            case R.id.txt_location:
            case R.id.location_wrapper:
            case R.id.has_location_container:
            case R.id.locating_container:
                needSubmit = true;
                UmengUtil.stat(OperateRecordActivity.this,"v3_record_edit_location");
                UmengUtil.stat(this,"v4_record","change_location");
                invokeLocationMap();
                break;
           case R.id.record:
                needSubmit = true;
                UmengUtil.stat(this,"v4_record","photo");
               photoClicked();
                break;
            // Going public is refused with a toast while the record belongs to a tour marked
            // private.
            case R.id.icon_lock:
                UmengUtil.stat(this,"AddRecordPrivacy_public");
                if(checkTourProperty()) {
                    shouldAutoPrivate=true;
                    changeLockStatusTo(false);
                    needSubmit = true;
                }else{
                    ToastUtil.toastMsg("秘密游记中的记录不能设置为公开");
                }
                break;
            case R.id.time_container:
            case R.id.txt_time_zone:
                UmengUtil.stat(this, "v3_record_edit_time");
                handleEditDateEvent();
                break;
            case R.id.sticker_add_ll_tag:
            case R.id.tag_container:
                needSubmit = true;
                invokeSelectStickerTag();
                break;
            case R.id.txt_tao_product:
                needSubmit = true;
                selectProduct();
                break;
            case R.id.tag_sina:
                UmengUtil.stat(this,"RecordEditShare_Sina");
                if (isPoster) {
                    sharePosterImage(PlatformChannelManager.ForwardChannel.weibo);
                } else {
                    changeSinaState();
                }
                break;
            case R.id.tag_weixin:
                UmengUtil.stat(this,"RecordEditShare_WXFriends");
                if(isPoster){
                    sharePosterImage(PlatformChannelManager.ForwardChannel.WeChatMoments);
                }else{
                    changeWeixinState();
                }
                break;
            case R.id.tag_tencent:
                UmengUtil.stat(this,"RecordEditShare_QQ");
                changeQQState();
                break;
            case R.id.input:
                needSubmit = true;
                handleInputClicked();
                break;
            // The lock container flips privacy, under the same private-tour rule as the lock icon.
            case R.id.lock_container:
            case R.id.lock_container_edit:
                if(checkTourProperty()) {
                    needSubmit = true;
                    shouldAutoPrivate = isPrivate;
                    changeLockStatusTo(!isPrivate);
                }else{
                    ToastUtil.toastMsg("秘密游记中的记录不能设置为公开");
                }
                break;
            case R.id.icon_unlock:
                needSubmit = true;
                shouldAutoPrivate = false;
                UmengUtil.stat(this,"AddRecordPrivacy_private");
                changeLockStatusTo(true);
                break;
            case R.id.upload_mode_container:
                needSubmit =true;
                // Flips the upload mode and redraws the mode views.
                mIsInBigPicMode =mIsInBigPicMode?false:true;
                changePicModeState(mIsInBigPicMode);
                break;
            case R.id.icon_emoji:
                handleEmojiClicked();
                break;
            case R.id.icon_at:
                invokeFansActivity();
                break;
            case R.id.icon_keyboard:
                handleIconKeyboardClicked(false);
                break;
            // Tapping the guide overlay stores needGuideShown false and hides it.
            case R.id.v4_record_guide:
                SharedPreferenceUtil.saveKeyBooleanValue(this,"needGuideShown",false);
                hideGuide();
                break;
        }
    }

    /**
     * Poster mode shares the image file and the text right away through ShareUtil; currentFile
     * must be set.
     */
    private void sharePosterImage(PlatformChannelManager.ForwardChannel channel) {
        String imageUrl = currentFile.getPath();
        String words = description.getText().toString();
        ShareUtil.sharePoster(this, channel,imageUrl,words);
    }


    /**
     * Moves the picture time into a new zone and re-splits it. The source is resultRecord.pictime
     * if present, otherwise the loose date, the time with ":00" seconds, and picZone. The result
     * is expected as "yyyy-MM-dd HH:mm:ss +0800", which gives "yyyy.MM.dd", "HH:mm" and "+0800".
     */
    protected void updateTimeZone(String zone){
        needSubmit = true;
        String newTimeDate;
        if (resultRecord!=null && resultRecord.pictime!=null ) {
            newTimeDate = StringUtil.getTimeWithTimeZone(java.util.TimeZone.getTimeZone(StringUtil.getDisplayedTimeZoneString(zone)),
                    resultRecord.pictime);
        } else {
            newTimeDate = StringUtil.getTimeWithTimeZone(java.util.TimeZone.getTimeZone(StringUtil.getDisplayedTimeZoneString(zone)),
                    currentImageDate + " " + currentImageTime + ":00 " + picZone );
        }
        if(resultRecord!=null)
            resultRecord.pictime=newTimeDate;
        // The replacement "\\." yields a literal dot, since a backslash escapes the next character
        // in replaceAll replacements.
        currentImageDate = newTimeDate.split(" ")[0].replaceAll("-","\\.");
        currentImageTime =  newTimeDate.split(" ")[1].substring(0, 5);
        picZone =  newTimeDate.split(" ")[2];
        updateTimeAndDateAndTimeZone();
    }

    protected void invokeSelectProduct() {
        UmengUtil.stat(OperateRecordActivity.this, "V502_EditRecord_AddExperience");
        Intent intent = new Intent(this, MyTaoProductListActivity.class);
        startActivityForResult(intent, 1450);
    }

    /**
     * With a product set, offers change, delete and cancel. Delete only clears the field and
     * resets the label and icon; cancel (index 2) does nothing. With no product, it opens the
     * product list at once, and the result arrives under request 1450.
     */
    protected void selectProduct() {
        if (product != null)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.select_operation);
            builder.setItems(new String[]{"更改体验", "删除体验", "取消"}, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            invokeSelectProduct();
                            break;
                        case 1:
                            product = null;
                            txtAddProduct.setText("添加体验");
                            iconTao.setImageResource(R.drawable.icon_tzls_32_gray_off);
                            break;
                    }
                }
            });
            builder.create().show();
        } else
        {
            invokeSelectProduct();
        }
    }


    // 2 = big picture, 1 = small picture
    protected void changePicModeState(int mannualState, int showState) {
        // A manual choice takes precedence over the display state, and any other combination falls
        // back to big. For example, (0, 1) gives small and (0, 0) gives big.
        if (mannualState == 2) {
            changePicModeState(true);
            mIsInBigPicMode = true;
        } else if (mannualState == 1) {
            mIsInBigPicMode = false;
            changePicModeState(false);
        } else if (showState == 2){
            mIsInBigPicMode = true;
            changePicModeState(true);
        } else if (showState == 1) {
            mIsInBigPicMode = false;
            changePicModeState(false);
        } else {
            mIsInBigPicMode = true;
            changePicModeState(true);
        }
    }


    /**
     * Redraws only; callers keep mIsInBigPicMode in step.
     */
    protected void changePicModeState(boolean inBigPicMode) {
        TextView modeTextView = (TextView)findViewById(R.id.upload_mode_text);
        if (inBigPicMode) {
            modeTextView.setText(R.string.record_upload_mode_big);
            findViewById(R.id.upload_mode_big).setVisibility(View.VISIBLE);
            findViewById(R.id.upload_mode_small).setVisibility(View.INVISIBLE);
        } else {
            modeTextView.setText(R.string.record_upload_mode_small);
            findViewById(R.id.upload_mode_big).setVisibility(View.INVISIBLE);
            findViewById(R.id.upload_mode_small).setVisibility(View.VISIBLE);
        }
    }

    protected void showHidePicModeSelector(boolean show) {
        findViewById(R.id.upload_mode_container).setVisibility(show ? View.VISIBLE: View.GONE);
    }

    protected abstract void finishOperation();

    /**
     * Hands the tour title, the image path (empty when there is none), the trimmed text, the tour
     * id and the record's local id to ShareUtil. tourHead must be non-null.
     */
    protected  void syncToPlatform(BaseRecord recordOp) {
        ShareUtil.shareLocalRecord(this,
                tourHead.title,
                currentFile != null ? currentFile.getPath(): "",
                description.getText().toString().trim()
                , tourHead.id, String.valueOf(recordOp.localRecordId));
    }

    /**
     * For a bound account, flips the stored sync flag. The icon is picked from the old value
     * before the flip, so it shows the new state (gray when turning off). An unbound account gets
     * the bind prompt instead.
     */
    protected void changeSinaState() {
        PlatformChannelManager.SyncChannel channel = PlatformChannelManager.SyncChannel.weibo;
        if(AccountConfig.isBind(BindingAccountManager.getAccount(channel.getAccountId()))) {
            if (AccountConfig.isSync(channel)) {
                btnSina.setBackgroundResource(R.drawable.icon_share_weibo_gray);
            } else {
                btnSina.setBackgroundResource(R.drawable.icon_share_weibo);
            }
            AccountConfig.setSync(channel, !AccountConfig.isSync(channel));
        }else{
            invokeShareSetting(BindingAccountManager.Account.Sina);
        }
    }

    /**
     * Same toggle for the moments channel, allowed only when wxObj reports it is ready to share;
     * otherwise a hint toast is shown.
     */
    protected void changeWeixinState() {
        if (wxObj.isReadyForShare()) {
            PlatformChannelManager.SyncChannel channel = PlatformChannelManager.SyncChannel.WeChatMoments;
            if (AccountConfig.isSync(channel)) {
                btnWeixin.setBackgroundResource(R.drawable.icon_share_wechat_gray);
            } else {
                btnWeixin.setBackgroundResource(R.drawable.icon_share_wechat);
            }
            AccountConfig.setSync(channel, !AccountConfig.isSync(channel));
        } else {
            ToastUtil.toastMsg(R.string.hint_no_wx);
        }
    }

    /**
     * Same toggle for the QZone channel, allowed only when the named package is installed on the
     * device.
     */
    protected void changeQQState()
    {
        if(DeviceConfig.isPackageExisted("com.tencent.mobileqq"))
        {
            PlatformChannelManager.SyncChannel channel = PlatformChannelManager.SyncChannel.QZone;
            if (AccountConfig.isSync(channel)) {
                btnQZone.setBackgroundResource(R.drawable.icon_share_qzone_gray);
            } else {
                btnQZone.setBackgroundResource(R.drawable.icon_share_qzone);
            }
            AccountConfig.setSync(channel, !AccountConfig.isSync(channel));
        } else {
            ToastUtil.toastMsg(R.string.hint_no_qq);
        }

    }

    /**
     * Asks whether to bind the account. Yes opens the binding screen with request 1135, whose
     * result turns on sync in processShareSetting.
     */
    protected void invokeShareSetting(final BindingAccountManager.Account account) {
        String title = getString(R.string.exception_unbinding,account.getAccountName(this));
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(title);
        builder.setPositiveButton(StringUtil.getStringRes(R.string.add_record_bindgo), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                _invokeShareSetting(account.getId());
            }
        });
        builder.setNegativeButton(StringUtil.getStringRes(R.string.add_record_bindno), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    protected void _invokeShareSetting(int type) {
        Intent i = new Intent(this, RecordPlatformActivity.class);
        i.putExtra("type", type);
        startActivityForResult(i, 1135);
    }


    /**
     * Returns false only when a tour is loaded and its isPrivate field is the string "1". With no
     * tour, the lock may change.
     */
    protected boolean checkTourProperty() {
        boolean canChange = true;
        if(tourHead != null){
            if("1".equals(tourHead.isPrivate)) {
                canChange = false;
            }
        }
        return canChange;
    }

    /**
     * Set currentImageDate to current date based on pictime timezone
     */
    protected void setDateToCurrent()
    {
        // The zone is set after the instant, which keeps the instant, so fields read afterwards
        // are in picZone. The month is 0-based, hence the +1, and padding gives "yyyy.MM.dd".
        Calendar c = Calendar.getInstance();
        TimeZone local_tz = TimeZone.getTimeZone(
                StringUtil.getDisplayedTimeZoneString(picZone));
        c.setTimeInMillis(System.currentTimeMillis());
        c.setTimeZone(local_tz);
        int now_year = c.get(Calendar.YEAR);
        int now_month = c.get(Calendar.MONTH);
        int now_day = c.get(Calendar.DAY_OF_MONTH);
        currentImageDate = now_year + "." + com.dallarel.util.StringUtil.addZeroToSingleDigit(now_month + 1) + "." + com.dallarel.util.StringUtil.addZeroToSingleDigit(now_day);
    }

    /**
     * Set currentImageTime to current time based on pictime timezone
     */
    protected void setTimeToCurrent()
    {
        // HOUR_OF_DAY gives 24-hour values, padded to "HH:mm" in picZone.
        Calendar c = Calendar.getInstance();
        TimeZone local_tz = TimeZone.getTimeZone(
                StringUtil.getDisplayedTimeZoneString(picZone));
        c.setTimeInMillis(System.currentTimeMillis());
        c.setTimeZone(local_tz);
        int now_hour = c.get(Calendar.HOUR_OF_DAY);
        int now_min = c.get(Calendar.MINUTE);
        currentImageTime = com.dallarel.util.StringUtil.addZeroToSingleDigit(now_hour) + ":" + com.dallarel.util.StringUtil.addZeroToSingleDigit(now_min);
    }
    /**
     * Checks the current fields; on failure they are replaced with now in picZone.
     */
    protected boolean checkDateAndTime()
    {
        return checkDateAndTime(currentImageDate, currentImageTime,picZone);
    }

    /**
     * Runs two StringUtil checks in turn. If either fails, it shows the error toast, resets date
     * and time to now in picZone, refreshes both labels and returns false. picZone itself is left
     * unchanged.
     */
    protected boolean checkDateAndTime(String currentDate, String currentTime, String picZone)
    {
        if (!com.dallarel.util.StringUtil.validDateAndTime(currentDate, currentTime,picZone))
        {
            ToastUtil.toastMsg("设定时间错误！");
            setDateToCurrent();
            setTimeToCurrent();
            updateTime();
            updateDate();
            return false;
        }
        if (!com.dallarel.util.StringUtil.validDateAndTime10(currentDate, currentTime,picZone))
        {
            ToastUtil.toastMsg("设定时间错误！");
            setDateToCurrent();
            setTimeToCurrent();
            updateTime();
            updateDate();
            return false;
        }
        return true;
    }

    /**
     * Updates day wheel. Sets max days according to selected month and year
     * when scroll the wheel, delete original one, set maxdays and select
     * corresponding date
     */
    protected void updateDays(WheelView year, WheelView month, WheelView day)
    {
        // Year wheel index 10 is the current year and each lower index one year earlier; for
        // example, index 7 in year Y means Y - 3. The day adapter is rebuilt for that month's
        // length and the old day clamped, so day 31 becomes 30 in a 30-day month.
        Calendar calendar = Calendar.getInstance();
        int selMonth = month.getCurrentItem();
        int selYear = (calendar.get(Calendar.YEAR) - (10 - year.getCurrentItem()));
        int maxDays = DateUtil.getMaxDaysInMonth(selMonth, selYear);
        day.setViewAdapter(new DateNumericAdapter(this, 1, maxDays, calendar.get(Calendar.DAY_OF_MONTH) - 1));
        int curDay = Math.min(maxDays, day.getCurrentItem() + 1);
        day.setCurrentItem(curDay - 1, true);
    }

    /**
     * Numbers from minValue to maxValue for the date wheels; the item at index current (today)
     * is drawn bold.
     */
    protected static class DateNumericAdapter extends AbstractWheelTextAdapter {
        private final int minValue;
        private final int maxValue;
        private final int current;

        public DateNumericAdapter(Context context, int minValue, int maxValue, int current) {
            super(context);
            this.minValue = minValue;
            this.maxValue = maxValue;
            this.current = current;
        }

        @Override
        public int getItemsCount() {
            // The range is inclusive: minValue 1 and maxValue 31 give 31 items.
            return maxValue - minValue + 1;
        }

        @Override
        protected CharSequence getItemText(int index) {
            // Index 0 maps to minValue.
            return String.valueOf(minValue + index);
        }

        @Override
        protected void configureTextView(TextView view, int index) {
            super.configureTextView(view, index);
            view.setTypeface(index == current ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
    }


    /**
     * Created once on first use and reused by every later date edit.
     */
    protected CalendarChooser calendarChooser;

    /**
     * Parses "HH:mm" and the date into a Calendar for the chooser. A time without a colon leaves
     * hour and minute 0, and a date that does not split into three parts leaves year, month and
     * day 0. The month is shifted to 0-based for Calendar.
     */
    protected void initCalendarChooser(){
        int year = 0, month = 0, day = 0, hour = 0, min = 0;
        String[] times = currentImageTime.split(":");
        if(times.length >=2 ){
            hour = Integer.valueOf(times[0]);
            min = Integer.valueOf(times[1]);
        }
        String splitString = "/";
        // Uses a slash separator if one is present, otherwise an escaped dot, because split takes
        // a regex.
        if(currentImageDate.indexOf(splitString) == -1){
            splitString = "\\.";
        }
        String[] dates = currentImageDate.split(splitString);
        if(dates.length == 3){
            year = Integer.valueOf(dates[0]);
            month = Integer.valueOf(dates[1]) -1;
            day = Integer.valueOf(dates[2]);
        }
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day, hour, min);
        calendar.setTimeZone(TimeZone.getTimeZone(StringUtil.getDisplayedTimeZoneString(picZone)));
        calendarChooser = calendarChooser == null ? CalendarChooser.generate(this) : calendarChooser;
        calendarChooser.setCalendar(calendar);
        calendarChooser.setOnChooseListener(this);
        calendarChooser.show();

    }
    protected void handleEditDateEvent()
    {
        UmengUtil.stat(this, "v4_record", "edit_date");
        initCalendarChooser();
    }

    /**
     * Requires a network connection; otherwise the network error message is shown. Flags the
     * keyboard case so the layout change from leaving for the picker is ignored. The mention comes
     * back under request 1149.
     */
    protected  void invokeFansActivity() {
        if(NetUtil.isConnect(this)) {
            if(!isEmojiShown)
                isAtWhenEditText=true;
            Intent i = new Intent(this, InputAtActivity.class);
            i.putExtra("from", "addRecord");
            i.putExtra("id", -2L);
            i.putExtra("type", 0);
            startActivityForResult(i,1149);
            overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
        }else{
            ToastUtil.toastMsg(ErrorCodeUtil.getMsgFromErrorCode(ClientErr.ERR_NETWORK,""));
        }

    }

    /**
     * Acts only while the emoji pad is showing: it marks the switch as code-driven, resets both
     * icons, opens the keyboard and hides the pad. Otherwise only the keyboard icon is reset.
     */
    protected void handleIconKeyboardClicked(boolean changeDoneBg)
    {
        if (isEmojiShown)//从emoji键盘切换到键盘
        {
            isActiveShow = true;
            keyboardIcon.setImageResource(R.drawable.icon_keyboard_blue_40);
            emojiIcon.setImageResource(R.drawable.v4_record_expression_bg);
            emojiIcon.setVisibility(View.VISIBLE);
            showKeyboard();
            hideEmoji();
        } else//从键盘切换到emoji 或者 点击完成
        {
            keyboardIcon.setImageResource(R.drawable.icon_keyboard_blue_40);
        }
    }

    protected void handleEmojiClicked()
    {
        // If emoji images are present, swaps the keyboard for the pad; otherwise it offers a
        // download.
        boolean hasEmoji = EmojiModel.isEmojiAvailable();
        if (hasEmoji)
        {

            hideKeyboard();
            showEmoji();
        } else//需要下载表情
        {
            tellUserToDownloadEmojiOnce();
        }
    }

    /**
     * A dialog that cannot be cancelled by back or outside taps; yes starts the download.
     */
    protected void tellUserToDownloadEmojiOnce()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.tornerex_emoji_download)
                .setCancelable(false)
                .setPositiveButton("是", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        downloadEmojiNow();
                    }
                })
                .setNegativeButton("否", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Registers this activity as the EntryController callback before the download starts. Both the
     * finish and fail handlers remove it again.
     */
    protected void downloadEmojiNow()
    {
        dialog = ProgressDialog.show(this, "", "正在下载表情...", true);
        dialog.setCancelable(true);
        EntryController.getInstance().setCallback(this);
        EntryController.getInstance().downloadEmojiImages(true);
    }

    /**
     * Dialog and toast work is posted to the UI thread, where views must be touched.
     */
    @Override
    public void onEmojiDownloadFinish(String url)
    {
        runOnUiThread(new Runnable()
        {
            public void run()
            {

                dismissDialog();
                EntryController.getInstance().setCallback(null);
                ToastUtil.toastMsg("成功下载表情，快去试试吧。");
            }
        });
    }

    protected void dismissDialog()
    {
        if (dialog != null && dialog.isShowing())
        {
            dialog.dismiss();
        }
    }

    @Override
    public void onEmojiDownloadFail(long currentPos, String url)
    {
        runOnUiThread(new Runnable()
        {
            public void run()
            {
                dismissDialog();
                EntryController.getInstance().setCallback(null);
                ToastUtil.toastMsg("下载表情失败，请稍后重试");
            }
        });
    }

    /**
     * Sets both isEmojiShown and isActiveShow, so the layout listener ignores the keyboard closing
     * that follows.
     */
    protected void showEmoji()
    {
        iconArrow.setVisibility(View.VISIBLE);
        emojiLine.setVisibility(View.VISIBLE);
        keyboardIcon.setImageResource(R.drawable.v4_record_keyboard_bg);
        keyboardIcon.setVisibility(View.VISIBLE);
        emojiIcon.setVisibility(View.VISIBLE);
        emojiIcon.setImageResource(R.drawable.icon_smile_blue_40);
        isEmojiShown = true;
        isActiveShow = true;
        if (emojiPad != null)
        {
            emojiPad.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A tap on the text box switches from the emoji pad back to the keyboard when the pad is
     * showing.
     */
    protected void handleInputClicked()
    {
        Dbg.log(Dbg.SCOPE.TEST,"wzhu test: keyborad oncliked");
        UmengUtil.stat(this, "v4_record", "edit_text");
        handleIconKeyboardClicked(false);
    }

    /**
     * Without an emojiPad nothing changes, not even the flag.
     */
    protected void hideEmoji()
    {
        if (emojiPad != null)
        {
            emojiLine.setVisibility(View.INVISIBLE);
            iconArrow.setVisibility(View.INVISIBLE);
            emojiPad.setVisibility(View.GONE);
            isEmojiShown = false;
        }
    }

    /**
     * toggleSoftInput flips the keyboard rather than forcing it open. In this class it runs only
     * on the pad-to-keyboard switch, after handleEmojiClicked has hidden the keyboard.
     */
    protected void showKeyboard()
    {
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    public void hideKeyboard()
    {
        InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(description.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Index 0 of the StringUtil split becomes the date and index 1 the time.
     */
    protected void convertDateAndTime(String t){
        String time[] = StringUtil.convertDateAndTime(t);
        currentImageDate = time[0];
        currentImageTime = time[1];

    }

    /**
     * onCreate calls each of these once, initData first. fillData(boolean) below is the shared
     * body that a fillData implementation can call.
     */
    abstract protected void initData();
    abstract protected void fillData();
    /**
     * Pushes the state into the views. isAdd true uses an empty tag row and the device's zone
     * label; false takes the tags from resultRecord and the label from picZone, so resultRecord
     * must be set. tourHead must be set in both cases. Location setup runs first unless
     * isIgnoreLocationInit asks to skip it once.
     */
    protected void fillData(boolean isAdd) {
        if(isIgnoreLocationInit){
            Logger.log(this.getClass().getSimpleName(), "ignored add");
            isIgnoreLocationInit = false;
        }else{
            Logger.log(this.getClass().getSimpleName(), "init location");
            initGlobalLocation(isAdd);
        }
        // Applies the stored privacy; a private record also has its share sync cleared.
        changeLockStatusTo(isPrivate);

        if (product != null) {
            txtAddProduct.setText(product.getName());
            iconTao.setImageResource(R.drawable.icon_tzls_32_gray_on);
        }
        else {
            txtAddProduct.setText(R.string.add_experience);
            iconTao.setImageResource(R.drawable.icon_tzls_32_gray_off);
        }

        setDate(currentImageDate);
        setTime(currentImageTime);
        setText(text);
        setTag(picTag);
        setTourTitle(tourHead.title);
        if(isAdd){
            tagLayout.setStickerTags(new ArrayList<StickerTag>(),100, DeviceConfig.getScreenWidth() - DeviceConfig.getPxByDp(MARGIN));
            txtTimeZone.setText(getDisplayTimeZone());
        } else {
            tagLayout.setStickerTags(resultRecord.getStickerTags(), 100, DeviceConfig.getScreenWidth() - DeviceConfig.getPxByDp(MARGIN));

            txtTimeZone.setText(StringUtil.getDisplayedTimeZoneString(picZone));
        }

        updateShareState();
    }




    protected String getDisplayTimeZone(){
        return com.dallarel.util.StringUtil.getCurrentTimezoneString();

    }

    protected void setText(String text){

        // The text goes through the emoji helper, which owns the text box, instead of a direct
        // setText.
        emojiHelper.setTextForEditRecord(text);

    }
    /**
     * Plain concatenation with no separator: "yyyy.MM.dd" and "HH:mm" give "yyyy.MM.ddHH:mm".
     */
    protected String getDay(){
        return currentImageDate + currentImageTime;
    }







    protected void setDate(String date){
        txtDate.setText(date);
    }

    protected void setTimeZone(String zone){
        txtTimeZone.setText(zone);
    }
    protected void setTime(String time){
        txtTime.setText(time);
    }

    /**
     * Photos are decoded synchronously at about 200 x 200 in RGB_565, with disk caching but no
     * memory caching and with EXIF orientation applied; a failed decode shows the placeholder. A
     * blank or missing path hides the camera row. Video records go to displayVideoThumb instead.
     */
    protected void showThumbnailImage(String filename) {
        updateVideoPart();
        // The view is cleared before recycling, so it never draws a recycled bitmap.
        photo.setImageBitmap(null);
        if (currentThumbnailBitmap != null && !currentThumbnailBitmap.isRecycled()) {
            currentThumbnailBitmap.recycle();
        }
        File file = null;
        if (filename!=null && filename.trim().length()!=0) {
            file = new File(filename);
        }
        if (!isVideoRecord()) {
            if (file != null && file.exists()) {
                cameraContainer.setVisibility(View.VISIBLE);
                DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
                builder.cacheOnDisk(true).cacheInMemory(false).bitmapConfig(
                        Bitmap.Config.RGB_565).resetViewBeforeLoading(false);
                builder.considerExifParams(true);
                ImageSize size = new ImageSize(200, 200);
                currentThumbnailBitmap = TornerexImageLoader.getInstance().loadImageSync(file.getAbsolutePath(), size, builder.build());
                if (currentThumbnailBitmap != null) {
                    photo.setImageBitmap(currentThumbnailBitmap);
                }
                else {
                    photo.setImageResource(R.drawable.bg_photo);
                }
            } else {
                // Nulled so that onDestroy and the next call skip the recycle.
                currentThumbnailBitmap = null;
                photo.setImageResource(R.drawable.bg_photo);
                cameraContainer.setVisibility(View.GONE);
            }
        } else {
            displayVideoThumb(filename);
        }
    }

    /**
     * The loader and options are created on first use and kept. Unlike photos, video thumbnails
     * are cached in memory too.
     */
    protected void displayVideoThumb(String videoPath) {
        if (videoLoader == null) {
            videoLoader = VideoLoader.getInstance();
            videoLoader.init();
            options = new DisplayImageOptions.Builder()
                    .cacheOnDisk(true).cacheInMemory(true).considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .resetViewBeforeLoading(true)
                    .build();
        }
        videoLoader.displayImage(videoPath, photo, options);
    }

    /**
     * Poster mode uses the share buttons as immediate actions, so their sync icons are not
     * refreshed.
     */
    protected void updateShareState() {
        if (!isPoster) {
            updateSinaState();
            updateQQState();
            updateWeixinState();
        }
    }

    /**
     * When sharing is not ready, the stored sync flag is also forced off and the icon grayed.
     */
    protected void updateWeixinState(){
        if (wxObj.isReadyForShare()) {
            if (AccountConfig.isSync(PlatformChannelManager.SyncChannel.WeChatMoments)) {
                btnWeixin.setBackgroundResource(R.drawable.icon_share_wechat);
            } else {
                btnWeixin.setBackgroundResource(R.drawable.icon_share_wechat_gray);
            }
        } else {
            AccountConfig.setSync(PlatformChannelManager.SyncChannel.WeChatMoments, false);
            btnWeixin.setBackgroundResource(R.drawable.icon_share_wechat_gray);
        }
    }

    /**
     * An unbound account leaves the icon untouched.
     */
    protected void updateSinaState(){
        PlatformChannelManager.SyncChannel channel = PlatformChannelManager.SyncChannel.weibo;
        if(AccountConfig.isBind(BindingAccountManager.getAccount(channel.getAccountId())))
        {
            if (AccountConfig.isSync(channel)) {
                btnSina.setBackgroundResource(R.drawable.icon_share_weibo);
            } else {
                btnSina.setBackgroundResource(R.drawable.icon_share_weibo_gray);
            }
        }
    }

    /**
     * With the package missing, the QZone sync flag is forced off and the icon grayed.
     */
    protected void updateQQState(){
        PlatformChannelManager.SyncChannel channel = PlatformChannelManager.SyncChannel.QZone;
        if(DeviceConfig.isPackageExisted("com.tencent.mobileqq")) {
            if (AccountConfig.isSync(channel)) {
                btnQZone.setBackgroundResource(R.drawable.icon_share_qzone);
            } else {
                btnQZone.setBackgroundResource(R.drawable.icon_share_qzone_gray);
            }
        }else {
            AccountConfig.setSync(PlatformChannelManager.SyncChannel.QZone, false);
            btnQZone.setBackgroundResource(R.drawable.icon_share_qzone_gray);
        }
    }


    protected void showLocatingContainer() {
        findViewById(R.id.location_content_container).setVisibility(View.VISIBLE);
        locationStatusContainer.setVisibility(LinearLayout.VISIBLE);
        poiContainer.setVisibility(LinearLayout.GONE);
    }


    /**
     * The outer container is null-checked here but not in showLocatingContainer.
     */
    protected void showPoiContainer(){
        if (findViewById(R.id.location_content_container) != null)
            findViewById(R.id.location_content_container).setVisibility(View.VISIBLE);
        locationStatusContainer.setVisibility(LinearLayout.GONE);
        poiContainer.setVisibility(LinearLayout.VISIBLE);

    }

    /**
     * For a new record, tries in order: the photo's own location, then the device's current or
     * last broadcast location. If neither exists, it shows GPS off with an alert, or loading, or
     * ignored with a fresh location request. For an edited record, the saved location is used.
     */
    protected void initGlobalLocation(boolean isAdd) {
        if(isAdd) {
            if (currentImageLocation != null && currentImageLocation.hasLocation()){
                updateLocationStatus(LOCATION_YES);
                // Errors while starting the lookup are only logged, and the status stays located.
                try {
                    doGeoCoding(currentImageLocation.getLat(), currentImageLocation.getLng(),true);
                } catch (Exception e) {
                    Dbg.log(Dbg.SCOPE.ERROR, e.getMessage());
                }
                // A photo location sets picTag 8 unless picTag is already 6, which
                // processFilterImage sets once a filtered post file exists.
                if (picTag != 6) {
                    picTag = 8;
                    updatePoiIcon();
                }
            } else if (getDisplayLocation()!=null){
                updateLocationStatus(LOCATION_YES);
                currentImageLocation = getDisplayLocation();
                L("initGlobalLocation", currentImageLocation.getLat() + "," + currentImageLocation.getLng());
                Dbg.log(Dbg.SCOPE.LOCATION, "initGlobalLocation1");
                try {
                    doGeoCoding(currentImageLocation.getLat(), currentImageLocation.getLng(),true);
                } catch (Exception e) {
                    Dbg.log(Dbg.SCOPE.ERROR, e.getMessage());
                }
            } else if (TornerexLocationManager.State_None == TornerexLocationManager.INSTANCE.getStateGPSSetting()) {
                updateLocationStatus(LOCATION_NO);
                alertOpenGpsSetting();
            } else if (TornerexLocationManager.State_Loading == TornerexLocationManager.INSTANCE.getStateGPSSetting()) {
                updateLocationStatus(LOCATION_ING);
            } else {
                updateLocationStatus(LOCATION_IGNORED);
                // Requests a new fix; the update broadcast later re-enters through
                // tryToRelocation.
                TornerexLocationManager.INSTANCE.requestLocationAll();
            }
        } else { //根据记录来定
            if (resultRecord!=null) {
                locationLoading.setVisibility(View.GONE);
                CheckinLoc location = resultRecord.location;
                if (location!=null && location.hasLocation()) {
                    // Prefers lat/lng, and uses the latE/lngE pair if either of them equals
                    // NO_LOCATION.
                    if (location.lat != AppConfig.NO_LOCATION && location.lng != AppConfig.NO_LOCATION) {
                        updateLocation(location.lat, location.lng);
                    } else {
                        updateLocation(location.latE, location.lngE);
                    }
                    updateLocationStatus(LOCATION_YES);
                    setPoiAddress(resultRecord.helperGetPoiName(), resultRecord.helperGetDisplayCity());
                } else {
                    updateLocationStatus(LOCATION_IGNORED);
                }
            }
        }

    }


    /**
     * Replaces the place line and keeps the address line's current text.
     */
    protected void setPoiText(String poi){
        setPoiAddress(poi, txtAddress.getText().toString());
    }

    /**
     * Replaces the address line and keeps the place line's current text.
     */
    protected void setAddress(String address){
        setPoiAddress(txtPoi.getText().toString(), address);
    }

    /**
     * Both empty hides the place row and clears both lines. Otherwise each line is hidden when its
     * own text is empty.
     */
    protected void setPoiAddress(String poi, String address){
        View locationContainer = findViewById(R.id.has_location_container);
        if (locationContainer != null) {
            if (TextUtils.isEmpty(poi) && TextUtils.isEmpty(address)) {
                locationContainer.setVisibility(View.GONE);
                txtPoi.setText("");
                txtAddress.setText("");
            } else {
                showPoiContainer();
                locationContainer.setVisibility(View.VISIBLE);
                if(TextUtils.isEmpty(poi))
                {
                    txtPoi.setVisibility(View.GONE);
                }
                else
                {
                    txtPoi.setVisibility(View.VISIBLE);
                }
                txtPoi.setText(poi);
                txtAddress.setText(address);
                if (TextUtils.isEmpty(address)) {
                    txtAddress.setVisibility(View.GONE);
                } else {
                    txtAddress.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Ignores the pair if either value is NO_LOCATION. Otherwise it creates the location object on
     * demand and sets both values, keeping any name or address it already has.
     */
    protected void updateLocation(double lat, double lng) {
        if (lat != AppConfig.NO_LOCATION && lng != AppConfig.NO_LOCATION) {
            if (currentImageLocation == null) {
                currentImageLocation = new TornerexLocation();
            }
            currentImageLocation.setLat(lat);
            currentImageLocation.setLng(lng);
        }
    }
    /**
     * Private hides the share row and clears all sync flags through cancelShare. Going public only
     * shows the row again, so the icons stay gray until updateShareState runs.
     */
    protected void changeLockStatusTo(boolean isPrivate){
        this.isPrivate = isPrivate;
        if (!isPrivate) {
            lockTextView.setText(R.string.edit_record_public);
            iconUnlock.setVisibility(View.VISIBLE);
            iconLock.setVisibility(View.INVISIBLE);
            txtPrivate.setVisibility(View.INVISIBLE);
            findViewById(R.id.share_container).setVisibility(View.VISIBLE);
            findViewById(R.id.txt_share).setVisibility(View.VISIBLE);
        } else {
            lockTextView.setText(R.string.edit_record_private);
            iconLock.setBackgroundResource(R.drawable.icon_lock_line_40);
            iconUnlock.setVisibility(View.INVISIBLE);
            iconLock.setVisibility(View.VISIBLE);
            txtPrivate.setVisibility(View.VISIBLE);
            findViewById(R.id.share_container).setVisibility(View.INVISIBLE);
            findViewById(R.id.txt_share).setVisibility(View.INVISIBLE);
            cancelShare();
        }
    }

    protected void cancelShare()
    {
        btnQZone.setBackgroundResource(R.drawable.icon_share_qzone_gray);
        btnSina.setBackgroundResource(R.drawable.icon_share_weibo_gray);
        btnWeixin.setBackgroundResource(R.drawable.icon_share_wechat_gray);
        AccountConfig.clearSync();
    }

    /**
     * Reads the filter result: thumbnail path, absolute angle and filter name. It returns early
     * when there is no data or the path is empty. It then builds a rotation matrix, shows the
     * thumbnail and makes the post file. On success picTag becomes 6; on failure only the add
     * screen toasts an error. The mode selector is shown in both cases.
     */
    protected void processFilterImage(Intent data){
        if (data == null)
            return;

        Bundle bundle = data.getExtras();
        String thumbnailFile = bundle.getString("filepath");
        if (thumbnailFile == null || thumbnailFile.equals(""))
            return;

        // The first pass takes the angle as is; later passes store the difference. For example,
        // stored 90 and new 0 give -90 + 360 = 270.
        if (angle == 0)
        {
            angle = bundle.getInt("angle");
        } else
        {
            angle = bundle.getInt("angle") - angle;
            if (angle < 0)
            {
                angle += 360;
            }
        }
        String filterName = bundle.getString("filter");
        UmengUtil.stat(this, "NFilter", filterName);

        float[] values = MathUtil.createMatrix(angle);
        Matrix matrix = new Matrix();
        matrix.setValues(values);
        filterImage = new FilterImage();
        filterImage.setMatrix(matrix);
        filterImage.setThumbnailFileName(thumbnailFile);
        filterImage.setFilterName(filterName);
        showThumbnailImage(filterImage.getThumbnailFileName());
        createPostFile(filterImage,false);
        if (postFile == null) {
            if(!isEdit())
                ToastUtil.toastMsg("获取图片时发生错误，请重新选择");
        } else {
            picTag = 6;
        }
        showHidePicModeSelector(true);
    }

    protected void createPostFile(FilterImage filterImage, boolean needCopyExif)
    {
        // Uploads the original file unchanged only for the "empty" filter with no rotation and
        // upload quality 3. Only its bounds are decoded to read the size, and a missing file
        // leaves the old size. Otherwise FileUtil renders the final image, fills dimen with its
        // width and height, and the EXIF data is copied over.
        if ("empty".equals(filterImage.getFilterName())
                && angle == 0
                && AppConfig.getUploadQ() == 3)
        {
            postFile = currentFile;
            try{
                BitmapFactory.Options o = new BitmapFactory.Options();
                // inJustDecodeBounds reads the header only and allocates no pixels.
                o.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(new FileInputStream(currentFile), null, o);
                picWidth = o.outWidth;
                picHeight = o.outHeight;
            } catch (FileNotFoundException e)
            {
            }
        } else
        {
            int[] dimen = new int[2];
            postFile = FileUtil.createTheFinalImage(currentFile, filterImage, dimen);
            ImageUtil.copyExifData(currentFile, postFile);
            picWidth = dimen[0];
            picHeight = dimen[1];
        }
    }


    /**
     * set text view "time" as current system time
     */
    protected void setCurrentTime()
    {
        // Formats now with StringUtil.dateFormat2 and splits the result into the date and time
        // fields; picZone is left unchanged.
        String currentTime = StringUtil.getCurrentTime(StringUtil.dateFormat2);
        convertDateAndTime(currentTime);
        updateTime();
        updateDate();
    }

    protected void updateDate()
    {

        setDate(currentImageDate);

    }
    /**
     * Shows picZone in display form. Unlike updateTimeZone(String), it converts nothing.
     */
    protected void updateTimeZone()
    {
        setTimeZone(StringUtil.getDisplayedTimeZoneString(picZone));

    }
    protected void updateTime()
    {
        setTime(currentImageTime);
    }




    /**
     * OK opens the system location settings under request 1131.
     */
    protected void alertOpenGpsSetting() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.v510_open_gps_alert);
        builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                openGpsSetting();
            }
        }).setNegativeButton(R.string.dialog_no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    /**
     * Clears the location and ends with status 4. That stores LOCATION_IGNORED, which
     * tryToRelocation treats as final.
     */
    protected void setPhotoNoLocation() {
        currentImageLocation = null;
        setPoiAddress("", "");
        findViewById(R.id.location_content_container).setVisibility(View.GONE);
        poiContainer.setVisibility(LinearLayout.INVISIBLE);
        uiLocationState = LOCATION_NO;
        locationStatusContainer.setVisibility(View.VISIBLE);
        updateLocationStatus(STATUS_LOCATION_IGNORED);
    }




    protected void updateUiLocation(double lat, double lng, String msg) {
        txtLocation.setText(msg);
        updateLocation(lat, lng);
    }

    /**
     * Takes the device location for a gallery photo. If either coordinate is NO_LOCATION it
     * returns with the status unchanged, although currentImageLocation has already been replaced.
     */
    protected void useCurrentLocationForGalleryPhoto(boolean needUpdateLocation) {
        currentImageLocation = getDisplayLocation();
        if (currentImageLocation != null) {
            if (currentImageLocation.getLat() == TornerexLocation.NO_LOCATION || currentImageLocation.getLng() == TornerexLocation.NO_LOCATION)
                return;
            doGeoCoding(currentImageLocation.getLat(), currentImageLocation.getLng(),needUpdateLocation);
            updateUiLocation(currentImageLocation.getLat(), currentImageLocation.getLng(),
                    StringUtil.getStringRes(R.string.txt_located));
        } else if (TornerexLocationManager.State_None == TornerexLocationManager.INSTANCE.getStateGPSSetting()) {
            updateLocationStatus(LOCATION_NO);
        } else {
            Dbg.log(Dbg.SCOPE.TEST,"baidu add null");
            updateLocationStatus(LOCATION_ING);
        }
    }

    /**
     * UI location states kept in uiLocationState. updateLocationStatus stores LOCATION_IGNORED
     * only for input STATUS_LOCATION_IGNORED (4); passing LOCATION_IGNORED (3) stores LOCATION_NO.
     */
    protected final static int LOCATION_YES = 0;
    protected final static int LOCATION_NO = 1;
    protected final static int LOCATION_ING = 2;
    protected final static int LOCATION_IGNORED = 3;

    /**
     * Update Location status based on "STATUS"
     */
    protected void updateLocationStatus(int status) {
        // Re-shows the location block and switches to the status row before the switch, so any
        // place row is hidden until showPoiContainer runs again. Values 0 to 3 of both constant
        // sets land in the same cases.
        Logger.log(getClass().getSimpleName(), "status "+status);
        findViewById(R.id.location_content_container).setVisibility(View.VISIBLE);
        showLocatingContainer();
        switch (status) {
            case LOCATION_YES:
                uiLocationState = LOCATION_YES;
                txtLocation.setText(StringUtil.getStringRes(R.string.txt_located));
                locationLoading.setVisibility(View.GONE);
                iconLocationGray.setVisibility(View.VISIBLE);
                break;
            case LOCATION_NO:
                uiLocationState = LOCATION_NO;
                txtLocation.setText(com.dallarel.util.StringUtil.getGrayFontString(R.string.location_unknown));
                locationLoading.setVisibility(View.GONE);
                iconLocationGray.setVisibility(View.VISIBLE);
                break;
            case LOCATION_ING:
                uiLocationState = LOCATION_ING;
                txtLocation.setText(StringUtil.getStringRes(R.string.txt_loading_location));
                locationLoading.setVisibility(View.VISIBLE);
                iconLocationGray.setVisibility(View.INVISIBLE);
                break;
            case LOCATION_IGNORED:
                uiLocationState = LOCATION_NO;
                txtLocation.setText(com.dallarel.util.StringUtil.getGrayFontString(R.string.location_unknown));
                locationLoading.setVisibility(View.GONE);
                iconLocationGray.setVisibility(View.VISIBLE);
                break;
            case STATUS_LOCATION_IGNORED:
                uiLocationState = LOCATION_IGNORED;
                txtLocation.setText(com.dallarel.util.StringUtil.getGrayFontString(R.string.location_unknown));
                locationLoading.setVisibility(View.GONE);
                iconLocationGray.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Values 0 to 3 equal the LOCATION_ constants one for one, and 4 is added for a deliberate
     * ignore.
     */
    public static final int STATUS_LOCATION_LOCATED = 0;
    public static final int STATUS_NO_LOCATION_SERVICE = 1;
    public static final int STATUS_LOCATION_LOADING = 2;
    public static final int STATUS_LOCATION_FAIL = 3;
    public static final int STATUS_LOCATION_IGNORED = 4;

    /**
     * Starts at 0, which equals LOCATION_YES, until a status update sets it.
     */
    protected int uiLocationState;

    protected void notifyUser()
    {
        // Adds one to SubmitService's task counter.
        SubmitService.taskNumberIncrease(1);
    }

    /**
     * Returns the task id and the record through the launching intent with RESULT_OK, then
     * finishes.
     */
    protected void backToTour()
    {
        Intent i = getIntent();
        i.putExtra("id", taskId);
        i.putExtra("record", resultRecord);
        setResult(RESULT_OK, i);
        finish();
    }

    protected void goToTour() {
        InvokeUtil.startFullTourForAddRecord(this, tourHead, resultRecord);
    }


    protected void invokeLocationMap()
    {
        invokeLocationMap(0);
    }

    /**
     * In data mode 2, asks for confirmation before opening the location screen; otherwise opens it
     * directly.
     */
    protected void invokeLocationMap(final int type)
    {
        if(AccountConfig.getDataMode()==2){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.title_data_hint);

            builder.setPositiveButton(StringUtil.getStringRes(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            changeLocation(type);
                        }
                    });
            builder.setNegativeButton(StringUtil.getStringRes(R.string.dialog_no), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }else{
            changeLocation(type);
        }
    }

    /**
     * Passes on what is known: coordinates only when both are real, the place name when it is
     * non-empty, picTag, the shown address, the type, whether the photo row is visible with a
     * location, and whether the photo was just captured. The result arrives as 1151 in
     * processLocation.
     */
    protected void changeLocation(int type) {
        needSubmit = true;
        Intent locationIntent = new Intent(this, ClassNameUtil.getModifyLocationActivityClass());
        if (currentImageLocation != null
                && currentImageLocation.getLat() != TornerexLocation.NO_LOCATION
                && currentImageLocation.getLng() != TornerexLocation.NO_LOCATION) {
            try {

                double lat = currentImageLocation.getLat();
                double lng = currentImageLocation.getLng();
                locationIntent.putExtra("lat", lat);
                locationIntent.putExtra("lng", lng);
            } catch (Exception e) {
            }
        }

        if (currentImageLocation != null && currentImageLocation.getName() != null
                && currentImageLocation.getName().length() > 0) {
            locationIntent.putExtra("poiName", currentImageLocation.getName());
        }
        locationIntent.putExtra("picTag", picTag);
        locationIntent.putExtra("address", txtAddress.getText().toString());
        locationIntent.putExtra("type", type);
        if (currentImageLocation != null && cameraContainer.getVisibility() == View.VISIBLE) {
            locationIntent.putExtra("hasPhotoPoi", true);
        }

        locationIntent.putExtra("isPhotoNewCaptured",getIntent().getBooleanExtra(OperateRecordActivity.KEY_PHOTO_IS_NEW_CAPTURED,false));
        startActivityForResult(locationIntent, 1151);
    }

    /**
     * OK results are dispatched by request code and then passed to super. Cancelled results are
     * handled for 1131, 1149 and 1216 only and are not passed to super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {

        if (resultCode == RESULT_OK) {
            switch (requestCode)
            {
                case 1131:
                    // On return from the location settings screen, data goes to processFilterImage
                    // only while the GPS state is State_None.
                    if(TornerexLocationManager.State_None == TornerexLocationManager.INSTANCE.getStateGPSSetting())
                        processFilterImage(data);
                    break;
                case 1135:
                    processShareSetting(data);
                    break;
                case 1148:
                     processFilterImage(data);
                    break;
                case 1149:
                    // The @ picker returns type "ok" with the mention text. Either way, unless the
                    // emoji pad is showing, the text box is refocused 500 ms later through the
                    // handler.
                    String res;
                    if (data.getStringExtra("type").equals("ok"))
                    {
                        res = data.getStringExtra("at");
                        setAtString(res);
                    }
                    if (!isEmojiShown)
                    {
                        handler.sendEmptyMessage(1);
                    }
                    break;
                case 1151:
                    processLocation(data);
                    break;
                // 1216 goes to the tour whether the child screen returned OK or was cancelled.
                case 1216:
                    goToTour();
                    break;
                case 1238:
                    // The extra comes back typed Parcelable[], which cannot be cast to
                    // StickerTag[], so the elements are copied one by one. A null array clears the
                    // row.
                    Parcelable[] ps = data.getParcelableArrayExtra("sticker_tag");
                    ArrayList<StickerTag> list = new ArrayList<StickerTag>();
                    if (ps!=null){
                        StickerTag[] paraTags = new StickerTag[ps.length];
                        System.arraycopy(ps, 0, paraTags, 0, ps.length);
                        for(int i = 0; i < paraTags.length; i++) {
                            list.add(paraTags[i]);
                        }
                    }
                    tagLayout.setStickerTags(list,100, DeviceConfig.getScreenWidth() -  DeviceConfig.getPxByDp(MARGIN));
                    break;
                case 1450:
                    // A null product leaves the current one in place.
                    TaoProduct product = data.getParcelableExtra("product");
                    if (product!=null) {
                        this.product = product;
                        txtAddProduct.setText(product.getName());
                        iconTao.setImageResource(R.drawable.icon_tzls_32_gray_on);
                    }
                    break;
                default:
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        } else if (resultCode == RESULT_CANCELED) {
            switch (requestCode) {
                case 1131:
                    if(TornerexLocationManager.State_None != TornerexLocationManager.INSTANCE.getStateGPSSetting()) {
                    }
                    break;
                case 1149:
                    if (!isEmojiShown)
                    {
                        handler.sendEmptyMessage(1);
                    }
                    break;
                case 1216:
                    goToTour();
                    break;
                default:
                    break;
            }
        }
    }



    protected  void setTourTitle(String t) {
        appbar_normal.setTitle(t);
    }


    protected void setAtString(String res)
    {
        // Adds a trailing space and goes through insertAString type 1, so the mention replaces any
        // selection and obeys the 1500 cap.
        insertAString(res + " ", 1);
    }

    /**
     * Only Sina and Tencent accounts get sync turned on; any other type only refreshes the icons.
     */
    protected void processShareSetting(Intent data)
    {
        BindingAccountManager.Account type = (BindingAccountManager.Account) data.getSerializableExtra("type");
        switch (type) {
            case Sina:
            case Tencent:
                AccountConfig.setSync(type, true);
                break;
        }
        updateShareState();
    }

    /**
     * Passes the file Uri and the current angle to the filter screen; the result arrives as 1148
     * in processFilterImage.
     */
    protected void invokeImageFilter()
    {
        Uri imageUri = getUri();
        if (imageUri != null)
        {
                Intent intent = new Intent(this, PhotoFilterActivity.class);
                intent.putExtra("uri", imageUri);
                intent.putExtra("from", "edit_record");
                intent.putExtra("angle", angle);
                startActivityForResult(intent, 1148);
        }
    }

    protected  Uri getUri(){
        return Uri.parse(file);
    }

    protected void processLocation(Intent data)
    {
        // No data means the location is unchanged.
        if (data == null)
        {
            return;
        }

        // Deleting sets an empty TornerexLocation rather than null, clears the tag to -1 and sid to
        // 0, and uses status 4 so no automatic relocation follows.
        if (data.getBooleanExtra("deleted", false))
        {
            needSubmit = true;
            currentImageLocation = new TornerexLocation();
            updateLocationStatus(STATUS_LOCATION_IGNORED);
            setPoiAddress("", "");
            picTag = -1;
            sid = 0L;
        } else
        {
            // Maps the place type to picTag, where -1 puts the status row into loading. With real
            // coordinates, a new location object replaces the old one and the place and address
            // are shown. A named place starts geocoding that leaves the labels alone; a missing
            // address starts geocoding that fills it in.
            double lat = data.getDoubleExtra("lat", AppConfig.NO_LOCATION);
            double lng = data.getDoubleExtra("lng", AppConfig.NO_LOCATION);
            String poi = data.getStringExtra("poi");
            String poiId = data.getStringExtra("poiId");
            String address = data.getStringExtra("poiAddress");
            picTag = Record.getRecordTypeFromPoiType(data.getIntExtra("poiType", -1));
            if (picTag == -1)
            {
                updateLocationStatus(STATUS_LOCATION_LOADING);
            }
            if (picTag==2) {
                sid=data.getLongExtra("sid", 0L);
            } else {
                // For other place types, sid is reset only when the result sends -1; otherwise the
                // old sid stays.
                if (data.getLongExtra("sid", 0L)==-1)
                    sid=0L;
            }

            updatePoiIcon();

            Dbg.log(Dbg.SCOPE.TEST,"addRecord processLocation");
            if (lat != AppConfig.NO_LOCATION && lng != AppConfig.NO_LOCATION)
            {
                L("processLocation", lat + "," + lng);
                Dbg.log(Dbg.SCOPE.TEST,"addRecord processLocation 2");
                uiLocationState = LOCATION_YES;
                currentImageLocation = new TornerexLocation();
                currentImageLocation.setLatLng(lat, lng);
                if (poiId != null && poiId.length() > 0)
                    currentImageLocation.setPoiId(poiId);
                setPoiAddress(poi, address);
                if (poi != null && !poi.equals(""))
                {
                    currentImageLocation.setName(poi);
                    doGeoCoding(lat,lng, false);
                }
                if (address != null && address.length() > 0) {
                    currentImageLocation.setAddress(address);
                }
                else {
                    doGeoCoding(lat, lng, true);
                    txtLocation.setText("已设置位置");
                }
                if (poi != null && !poi.equals(""))
                    showPoiContainer();
                Dbg.log(Dbg.SCOPE.TEST, "addRecord end processLocation");
            }
            else
            {
                Dbg.log(Dbg.SCOPE.TEST, "addRecord processLocation 1");
            }
        }
    }




    /**
     * Back first closes the emoji pad; only when the pad is hidden does it ask whether to discard.
     */
    @Override
    public void onBackPressed()
    {
       if (isEmojiShown) {
           initEditStatus();
       } else {
           alertDropOperation();
       }
    }

    /**
     * Yes calls the superclass back handling directly, skipping this class's override and its
     * dialog.
     */
    protected void alertDropOperation() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(isEdit()?R.string.drop_editing_record:R.string.drop_adding_record);
        builder.setPositiveButton("是", new DialogInterface.OnClickListener()
                {
            public void onClick(DialogInterface dialog, int which)
            {
                OperateRecordActivity.super.onBackPressed();
            }
        });
        builder.setNegativeButton("否", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Re-runs location setup only when no location is shown, the location is not deliberately
     * ignored, and GPS is not off. isAdd is the inverse of isEdit.
     */
    protected void tryToRelocation() {

        Dbg.system("MyLoc tryToRelocation");
        if (uiLocationState != LOCATION_IGNORED && uiLocationState != LOCATION_YES
                && TornerexLocationManager.INSTANCE.getStateGPSSetting() != TornerexLocationManager.State_None) {
            initGlobalLocation(!isEdit());
            Dbg.system("MyLoc tryToRelocation 1");
        }
    }

    /**
     * Compares simple class names, so only a class named exactly like EditRecordActivity counts as
     * editing.
     */
    protected boolean isEdit(){
        return getClass().getSimpleName().equals(EditRecordActivity.class.getSimpleName());
    }

    /**
     * Re-initializes when a settings change contradicts the shown state: loading while GPS turned
     * off, or no location while GPS is on. It passes isAdd true in both cases.
     */
    protected void notifyLocationSettingChanged() {
        if(uiLocationState==LOCATION_ING && TornerexLocationManager.INSTANCE.getStateGPSSetting() == TornerexLocationManager.State_None) {
            initGlobalLocation(true);
        } else if (uiLocationState==LOCATION_NO && TornerexLocationManager.INSTANCE.getStateGPSSetting() != TornerexLocationManager.State_None) {
            initGlobalLocation(true);
        }
    }

    /**
     * Listens for the app's three location broadcasts. It is paired with unRegisterMyReceiver in
     * onPause.
     */
    protected void registerMyReceiver()
    {
        Dbg.system("Add record registerMyReceiver");
        locationReceiver = new LocationReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dallarel.action.location.update");
        filter.addAction("com.dallarel.action.location.failed");
        filter.addAction("com.dallarel.action.location.setting");
        registerReceiver(locationReceiver, filter);
    }

    /**
     * After publishing, returns to the tour at once. Otherwise it registers the receiver, retries
     * location, and refreshes the share icons and the date, time and zone labels.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        if (isPublished) {
            backToTour();
        } else {
            Dbg.log(Dbg.SCOPE.TEST,"Add Record Google onResume");
            registerMyReceiver();
            tryToRelocation();
            updateShareState();
            updateTimeAndDateAndTimeZone();
        }
    }

    protected void updateTimeAndDateAndTimeZone() {
        setDate(currentImageDate);
        setTime(currentImageTime);
        if(resultRecord == null) {
            txtTimeZone.setText(getDisplayTimeZone());
        } else {
            txtTimeZone.setText(StringUtil.getDisplayedTimeZoneString(picZone));
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        Dbg.log(Dbg.SCOPE.TEST,"Add Record Google onPause");
        // The null reset in unRegisterMyReceiver lets a second call pass without unregistering
        // twice.
        unRegisterMyReceiver();
    }

    protected void unRegisterMyReceiver()
    {
        if (locationReceiver != null)
        {
            unregisterReceiver(locationReceiver);
            locationReceiver = null;
        }
    }


    /**
     * Marks geocoding unfinished, then starts the task at once. If one is pending, it cancels it
     * and starts the new one 500 ms later. The Handler binds to the calling thread's looper, so
     * this must be called on a looper thread such as the UI thread.
     */
    protected void doGeoCoding(final double lat, final double lng, final boolean needUpdateLocationView)
    {
        Dbg.log(Dbg.SCOPE.TEST, "Google GEO starts lat:" + lat + " lng:" + lng);
        L("doGeoCoding", lat + "," + lng);
        isGeoCodingFinished = false;
        if (searchTask != null) {
            searchTask.cancel(true);
            searchTask = null;
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    executeGeoTask(lat,lng,needUpdateLocationView);
                }
            }, 500);
        } else {
            executeGeoTask(lat,lng,needUpdateLocationView);
        }
    }

    /**
     * doInBackground calls geoCoding, which also fills locationData. onPostExecute touches views
     * only when needUpdateLocationView is set and both the result and locationData exist; it then
     * shows the display city, defaulting to "位置", as both the location label and the address.
     */
    private void executeGeoTask(final double lat,final double lng, final boolean needUpdateLocationView) {
        searchTask = new TornerexAsyncTask<Integer,Void,GoogleAddressResult>() {
            @Override
            protected GoogleAddressResult doInBackground(Integer... params) {
                return geoCoding(lat, lng);
            }
            @Override
            protected void onPostExecute(final GoogleAddressResult result) {
                L("doGeoCoding","onPostExecute");
                isGeoCodingFinished = true;
                if(needUpdateLocationView) {
                    if (locationData!=null && result!=null) {
                        uiLocationState = LOCATION_YES;
                        L("doGeoCoding",locationData.getDisplayCity("位置"));
                        Dbg.log(Dbg.SCOPE.TEST,"wzhu log:" + locationData.getDisplayCity("位置"));
                        txtLocation.setText(locationData.getDisplayCity("位置"));
                        showPoiContainer();
                        setAddress(locationData.getDisplayCity("位置"));
                    }
                }
            }
        };
        searchTask.executeTask(0);
    }

    /**
     * Queries the Google geocoding web API with zh-CN language. If the first host returns nothing,
     * it retries a second host with 3000 ms timeouts. The JSON is parsed through SvnApi.fromGson,
     * and the first result is kept and copied into a fresh locationData. Returns null when both
     * requests or the parse fail.
     */
    protected GoogleAddressResult geoCoding(double lat, double lng) {
        GoogleAddressResult firstAddress = null;
        String requestUrl = "http://ditu.google.cn/maps/api/geocode/json?latlng=" + lat + "," + lng + "&sensor=true&language=zh-CN";
        Dbg.log(Dbg.SCOPE.TEST, "URL" +requestUrl);
        String ans = HttpGetter.get(requestUrl);
        if (ans==null) {
            ans=HttpGetter.get("http://maps.googleapis.com/maps/api/geocode/json?latlng=" + lat + "," + lng + "&sensor=true&language=zh-CN",3000,3000);
        }
        if (ans!=null) {
              GoogleSearchAddressResult result = SvnApi.fromGson(ans, GoogleSearchAddressResult.class);
              if (result!=null) {
                  firstAddress = result.getFirstResult();
                  locationData = new TornerexLocation();
                  LocationUtil.fillLocationData(locationData, firstAddress);
              }
          }

        return firstAddress;
    }

    /**
     * The action string is the one behind Settings.ACTION_LOCATION_SOURCE_SETTINGS, and the result
     * returns as 1131.
     */
    protected void openGpsSetting() {
        startActivityForResult(new Intent(
                "android.settings.LOCATION_SOURCE_SETTINGS"), 1131);
    }

    /**
     * Recycles the thumbnail and has OomUtil drop the references held under the root view.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (currentThumbnailBitmap != null && !currentThumbnailBitmap.isRecycled()) {
            currentThumbnailBitmap.recycle();
        }
        OomUtil.unbindReferences(this, R.id.add_record_root);
    }

    private void L(String fun, String msg) {
        Dbg.logLocal(getClass(), fun, msg);
    }

    /**
     * With no connection, does not send now. On wifi, sends now. On mobile data, sends now unless
     * the wifi-only upload setting is on.
     */
    protected void updateSendSetting() {
        if (!NetUtil.isConnect(this)) {
            isSendNow = false;
        } else if (NetUtil.isWifiConnected(this)) {
            isSendNow = true;
        }
        else if (AppConfig.isWifiUpload()) {
            isSendNow = false;
        } else {
            isSendNow = true;
        }
    }

    /**
     * Stores the tag and refreshes its icon.
     */
    protected void setTag(int picTag) {
        this.picTag = picTag;
        updatePoiIcon();
    }

    protected void updatePoiIcon(){
        iconTag.setImageResource(AppImageResourceUtil.getTagResForRecord(picTag));
    }



    @Override
    protected int getRootIdForClean() {
        return R.id.view_root;
    }

    /**
     * A date before the minimum is replaced by 1900.01.01 with a toast, and time and zone are left
     * unchanged. Otherwise the date field is written at once, but the time and zone only after
     * checkDateAndTime passes. On failure, that check resets date and time to now.
     */
    @Override
    public void onChoose(BaseDialogChooserHolder<Calendar> dialogHolder, Calendar chosen) {
        needSubmit = true;
        Calendar calendar = chosen;
        Date date = calendar.getTime();
        SimpleDateFormat sourceFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");

        int year = calendar.get(Calendar.YEAR);
        int monthOfYear = calendar.get(Calendar.MONTH);
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

        Dbg.log(Dbg.SCOPE.TEST,"year:" + year + " month:" + monthOfYear + " day" + dayOfMonth );

        if(TimeUtil.isBeforeMinDate(year,monthOfYear,dayOfMonth)){
            currentImageDate = "1900." + com.dallarel.util.StringUtil.addZeroToSingleDigit(1) + "." + com.dallarel.util.StringUtil.addZeroToSingleDigit(1);
            updateDate();
            ToastUtil.toastMsg("不能设为早于1900年的时间...");
            return;
        }

        currentImageDate = year + "." + com.dallarel.util.StringUtil.addZeroToSingleDigit(monthOfYear + 1)
                + "." + com.dallarel.util.StringUtil.addZeroToSingleDigit(dayOfMonth);
        int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        String tempTime = com.dallarel.util.StringUtil.addZeroToSingleDigit(hourOfDay)
                + ":" + com.dallarel.util.StringUtil.addZeroToSingleDigit(minute);

        sourceFormat.setTimeZone(calendar.getTimeZone());
        // Formats the chosen instant in its own zone and keeps the third field, the numeric offset
        // such as "+0800". The offset is taken at that instant, so daylight saving is included.
        String chooseZone =  sourceFormat.format(date).split(" ")[2];
            if (checkDateAndTime(currentImageDate, tempTime, chooseZone)) {
                currentImageTime = tempTime;
                updateTime();
                updateDate();
                picZone = chooseZone;
                updateTimeZone();
            }
    }

    /**
     * A tap on any tag opens the picker with the full tag list.
     */
    @Override
    public void onClick(StickerTag tag) {
        invokeSelectStickerTag();
    }

    @Override
    public void onMoreClick() {

    }

    /**
     * A set tag takes precedence. Otherwise the result is 6 with a non-empty image path, 8 with a
     * located place, and 7 for neither. For example, picTag -1 with an empty path and a location
     * gives 8.
     */
    protected int getPicTag(String imagePath) {
        return  picTag >=0 ? picTag : (imagePath !=null && imagePath.length()>0 ? 6:
                currentImageLocation!=null && currentImageLocation.hasLocation() ? 8:
                        7);
    }

    /**
     * An empty string when the tag row is missing.
     */
    protected String getStickerTag() {
        return tagLayout==null ? "" : tagLayout.getTagsAsString();
    }

    protected abstract void photoClicked();

    protected  boolean isTag(){
        return getStickerTag() != null && getStickerTag().length() > 0;
    }

    /**
     * The edited record decides when present; otherwise a non-empty videoPath marks a video.
     */
    protected boolean isVideoRecord() {
        return resultRecord != null ? resultRecord.hasVideo() : videoPath != null && videoPath.length() > 0;
    }

    /**
     * Shows the play overlay on the thumbnail for video records.
     */
    protected void updateVideoPart() {
        if (isVideoRecord()) {
            iconVideoCover.setVisibility(View.VISIBLE);
        } else {
            iconVideoCover.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Plays the edited record's video when a record exists, otherwise the local videoPath.
     */
    protected void invokeVideoGallery() {
        if (resultRecord != null) {
            Intent intent = VideoPlayPresenter.buildIntent(resultRecord);
            startActivity(intent);
        } else {
            Intent intent = VideoPlayPresenter.buildIntent(videoPath);
            startActivity(intent);
        }
    }

    /**
     * Prefers the manager's current location, then the last one caught from the update broadcast;
     * it may return null.
     */
    protected TornerexLocation getDisplayLocation(){
        TornerexLocation location = TornerexLocationManager.INSTANCE.getCurrentLocation();
        if (location == null) {
            location = latestLocation;
        }
        return location;
    }

    /**
     * An update broadcast caches the location and retries setup. A failure broadcast changes the
     * status only when no location is attached, choosing by GPS state. A setting broadcast
     * re-checks the shown state against the new GPS state.
     */
    protected class LocationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.log(OperateRecordActivity.this.getClass().getSimpleName(), "location receive action:"+action);
            if(action.equals("com.dallarel.action.location.update")){
                latestLocation = TornerexLocationManager.INSTANCE.getCurrentLocation();
                tryToRelocation();
            } else if (action.equals("com.dallarel.action.location.failed")) {
                if (currentImageLocation==null || !currentImageLocation.hasLocation()) {
                    if (TornerexLocationManager.State_None == TornerexLocationManager.INSTANCE.getStateGPSSetting()) {
                        updateLocationStatus(LOCATION_NO);
                    } else if (TornerexLocationManager.State_Loading == TornerexLocationManager.INSTANCE.getStateGPSSetting()) {
                        updateLocationStatus(LOCATION_ING);
                    } else {
                        updateLocationStatus(LOCATION_IGNORED);
                    }
                }
            } else if (action.equals("com.dallarel.action.location.setting")) {
                notifyLocationSettingChanged();
            }
        }

        public LocationReceiver() {
        }
    }

    /**
     * Only logs the share type and result.
     */
    public void onEvent(ShareEvent event) {
        Logger.log(Logger.SCOPE.FRAMEWORK, getClass().getSimpleName()+ "_ShareEvent:"+event.getShareType() + ":" + event.getShareResult());
    }

}
