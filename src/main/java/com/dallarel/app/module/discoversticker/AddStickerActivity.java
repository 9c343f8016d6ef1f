/*
 * Lets a logged-in user compose a sticker post from text, up to MAX_PIC local pictures, tags and
 * an optional product, then saves it and returns it as the activity result. onCreate checks the
 * login and then reads the intent extras and builds the views. From there, work happens in child
 * activities (gallery, tag picker, at-picker, product list, account binding), all started for a
 * result; onActivityResult folds each answer back into ivPics, the tag layout, the text or the
 * product. The confirm menu item runs sendSticker, which stores a LocalSticker through DBOperator,
 * starts StickerService and finishes. ShareViewHolder keeps the share icons in step with the sync
 * flags held in AccountConfig. The picture grid relies on ivPics always ending with one
 * placeholder item whose position is -1.
 */
package com.dallarel.app.module.discoversticker;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MenuItem.OnMenuItemClickListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.activity.wxapi.ShareUtil;
import com.dallarel.app.ModuleFactory;
import com.dallarel.app.DallarelApplication;
import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.AddStickerModel;
import com.dallarel.app.module.AndroidCommonActivity;
import com.dallarel.app.module.GalleryImagesActivity;
import com.dallarel.app.module.album.presenter.AlbumPresenter;
import com.dallarel.app.module.profile.InputAtActivity;
import com.dallarel.app.module.profile.view.MyTaoProductListActivity;
import com.dallarel.app.module.record.RecordPlatformActivityMvp;
import com.dallarel.app.service.StickerService;
import com.dallarel.app.service.SvnApi;
import com.dallarel.config.AccountConfig;
import com.dallarel.data.feed.TaoProduct;
import com.dallarel.data.sticker.LocalSticker;
import com.dallarel.data.sticker.Sticker;
import com.dallarel.data.sticker.StickerTag;
import com.dallarel.framework.ICommonConstants;
import com.dallarel.framework.ShareEvent;
import com.dallarel.storage.datacache.DBOperator;
import com.dallarel.util.ToastUtil;
import com.dallarel.util.UmengUtil;
import com.dallarel.util.annotation.NotProguard;
import com.dallarel.util.debug.Dbg;
import com.dallarel.util.image.ImageLoader;
import com.dallarel.util.platform.BindingAccountManager;
import com.dallarel.util.platform.BindingAccountManager.Account;
import com.dallarel.util.platform.PlatformChannelManager;
import com.dallarel.util.platform.PlatformChannelManager.SyncChannel;
import com.dallarel.util.platform.wechat.WXObject;
import com.dallarel.widget.StickerTagLayout;
import com.dallarel.widget.StickerTagLayout.OnTagClickListener;
import com.dallarel.widget.appbar.TornerexAppBar;
import com.tornerex.app.TornerexStringUtil;
import com.tornerex.app.imageloader.core.TornerexImageSize;
import com.tornerex.app.imageloader.listener.TornerexSimpleImageLoadingListener;
import com.dallarel.storage.preference.SharedPreferenceUtil;
import com.tornerex.lib.util.debug.Logger;
import com.tornerex.lib.util.device.DeviceConfig;
import com.tornerex.lib.util.resource.ColorUtil;
import com.tornerex.lib.util.text.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Write a sticker
 * arguments:
 * ARG_MAIN_TAG  main sticker tag.
 * ARG_EXTRA_TAG sticker tags which are optional.
 * ARG_RSTICKER_TAGS recommend sticker tags.
 * ARG_SHOW_COMMON_TAG true/false to show common tags or not.
 *
 * result:
 * ARG_STICKER  the sticker.
 */

public class AddStickerActivity extends AndroidCommonActivity 
        implements OnClickListener, OnTagClickListener, KeyboardStateListener.OnMyKeyboardStateChangedListener{
    public static final String TAG = "AddStickerActivity";
    
    /**
     * the sticker returned as result
     */
    public static final String ARG_STICKER = "sticker";
    /**
     * sticker subject
     */
    public static final String ARG_SUBJECT = "sticker_subject";
    /**
     * main Sticker tag
     */
    public static final String ARG_MAIN_TAG = "main_tag";
    /**
     * extra(additional) Sticker tags
     */
    public static final String ARG_EXTRA_TAG = "extra_tag";
    /**
     * recommend sticker tags
     */
    public static final String ARG_RSTICKER_TAGS = "recommend_tags";
    /**
     * show recommended tags(baby tags)
     */
    public static final String ARG_SHOW_COMMON_TAG = "showcommondtag";
    /**
     * picture filepaths
     */
    public static final String ARG_FILENAMES = "s_filenames";
    /**
     * action type of the result: edit, add, or del
     */
    public static final String ARG_ACTIONTYPE = "action";

    public static final String ACTION_TYPE_ADD = "add";
    public static final String ACTION_TYPE_EDIT = "edit";
    public static final String ACTION_TYPE_DELETE = "del";
    
    private TornerexAppBar appbar_normal;
    
    /**
     * Upper bound on picture slots drawn by invalidateAddPicPart; invokeGallery also uses it to
     * work out how many pictures to request.
     */
    protected int MAX_PIC = 9;
    
    /**
     * Horizontal space in dp that is subtracted from the screen width to give the width passed to
     * the tag layout.
     */
    protected int leftMarginDp = 40;
    
    protected ImageLoader imageLoader;
    
    protected View rootView;
    protected EditText et;
    protected ScrollView scrollView;
    protected TextView tvDelete;
    protected TextView tvTourName;
    protected LinearLayout llPics;
    protected LinearLayout llBottom;
    protected StickerTagLayout tagLayout;
    /**
     * Picture slots in display order; initAddPicPart adds the placeholder and inserts elsewhere go
     * before it, so the placeholder stays last.
     */
    protected ArrayList<AddedImageView> ivPics = new ArrayList<AddedImageView>();
    /**
     * Index of the slot whose picture a gallery result should replace; -1 (or any index outside
     * ivPics) means new pictures are appended before the placeholder.
     */
    protected int curInsertPos = -1;
    protected int oldRequestLen = 0;
    
    protected AddStickerModel addStickerModel;
    
    protected StickerTag paraStickerTag;
    protected Parcelable[] extraTags;
    protected String paraSubject;
    protected StickerTag[] paraRTags;
    protected boolean paraShowComonTag;

    protected TextView txtAddProduct;
    protected ImageView iconTao;
    
    protected KeyboardStateListener keyStateListener;
    
    protected ShareViewHolder shareViewHolder;
    
    protected TaoProduct product;
    
    /**
     * Binds the three share icons inside the inflated share stub and keeps their artwork in step
     * with the per-channel sync flags; it holds no flag state of its own, since every read and
     * write goes through AccountConfig.
     */
    public class ShareViewHolder implements OnClickListener {
        
        public ImageView iconSyncQzone;
        public ImageView iconSyncWeibo;
        public ImageView iconSyncWeChat;
        public Context context;
        
        protected WXObject wxObj;
        public View root;
        
        public ShareViewHolder(Context context) {
            this.context = context;
            wxObj = new WXObject((Activity)context);
        }
        

        /**
         * With a null parent nothing is bound and the icon fields stay null.
         */
        public void initView(View parent) {
            if (parent != null) {
                root = parent;
                iconSyncQzone = (ImageView) parent.findViewById(R.id.tag_tencent);
                iconSyncWeibo = (ImageView) parent.findViewById(R.id.tag_sina);
                iconSyncWeChat = (ImageView) parent.findViewById(R.id.tag_weixin);
                
                iconSyncQzone.setOnClickListener(this);
                iconSyncWeibo.setOnClickListener(this);
                iconSyncWeChat.setOnClickListener(this);
            }
        }
        
        /**
         * A zero duration hides at once; any other value posts the change on root after that many
         * milliseconds.
         */
        public void hide(int duration) {
            if (duration == 0) {
                root.setVisibility(View.GONE);
            } else {
                root.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        root.setVisibility(View.GONE);
                    }}, duration);
            }
        }
        
        /**
         * Same timing rule as hide: 0 shows immediately, otherwise the change is delayed.
         */
        public void show(int duration) {
            if (duration == 0) {
                root.setVisibility(View.VISIBLE);
            } else {
                root.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        root.setVisibility(View.VISIBLE);
                    }}, duration);
            }
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.tag_sina:
                    UmengUtil.stat(context, "RecordEditShare_Sina");
                    changeSinaState();
                    break;
                case R.id.tag_weixin:
                    UmengUtil.stat(context, "RecordEditShare_WXFriends");
                    changeWeixinState();
                    break;
                case R.id.tag_tencent:
                    changeQZoneState();
                    UmengUtil.stat(context, "RecordEditShare_QQ");
                    break;
            }
        }
        
        /**
         * The icon is set for the state after the toggle: a channel that is synced now turns gray,
         * then the flag is flipped. When WeChat cannot share, only a toast is shown and the flag
         * is left alone.
         */
        protected void changeWeixinState() {
            SyncChannel channel = SyncChannel.WeChatMoments;
            if (wxObj.isReadyForShare()) {
                if (AccountConfig.isSync(channel)) {
                    iconSyncWeChat.setBackgroundResource(R.drawable.icon_share_wechat_gray);
                } else {
                    iconSyncWeChat.setBackgroundResource(R.drawable.icon_share_wechat);
                }
                AccountConfig.setSync(channel, !AccountConfig.isSync(channel));
            } else {
                ToastUtil.toastMsg(R.string.hint_no_wx);
            }
        }
        
        /**
         * Weibo can only be toggled once the Sina account is bound; otherwise the user is asked to
         * bind it first.
         */
        protected void changeSinaState() {
            SyncChannel channel = SyncChannel.weibo;
            if (AccountConfig.isBind(Account.Sina)) {
                if (AccountConfig.isSync(channel)) {
                    iconSyncWeibo.setBackgroundResource(R.drawable.icon_share_weibo_gray);
                } else {
                    iconSyncWeibo.setBackgroundResource(R.drawable.icon_share_weibo);
                }
                AccountConfig.setSync(channel, !AccountConfig.isSync(channel));
            }
            else {
                invokeShareSetting(channel.getAccountId());
            }
        }
        
        /**
         * QZone toggles without any binding or readiness check; the icon and the flag follow the
         * same order as the other channels.
         */
        protected void changeQZoneState() {
            SyncChannel channel = SyncChannel.QZone;
            if (AccountConfig.isSync(channel)) {
                iconSyncQzone.setBackgroundResource(R.drawable.icon_share_qzone_gray);
            } else {
                iconSyncQzone.setBackgroundResource(R.drawable.icon_share_qzone);
            }
            AccountConfig.setSync(channel, !AccountConfig.isSync(channel));
        }
        
        /**
         * Looks up the account for the channel id to name it in the dialog; only the positive
         * button goes on to open the binding screen, and the negative button just closes the
         * dialog.
         */
        protected void invokeShareSetting(int type) {
            Account a = BindingAccountManager.getAccount(type);
            CharSequence accountName = a.getAccountName(AddStickerActivity.this);
            String s = getString(R.string.exception_unbinding, accountName);
            
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(s);
            builder.setPositiveButton(
                    StringUtil.getStringRes(R.string.add_record_bindgo),
                  new DialogInterface.OnClickListener() {
                      @Override
                      public void onClick(DialogInterface dialog, int which) {
                          _invokeShareSetting(type);
                      }
                  });
            
            builder.setNegativeButton(
                    StringUtil.getStringRes(R.string.add_record_bindno),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            
            builder.create().show();
        }
        
        /**
         * Called from onResume so the icons reflect flags that may have changed while another
         * screen was on top.
         */
        public void updateShareState() {
            updateWeiboState();
            updateQZoneState();
            updateWeChatState();
        }
        
        /**
         * When WeChat is not ready, the sync flag is forced off as well as grayed, so a stale flag
         * cannot stay on.
         */
        protected void updateWeChatState() {
            if (wxObj.isReadyForShare()) {
                if (AccountConfig.isSync(SyncChannel.WeChatMoments)) {
                    iconSyncWeChat.setBackgroundResource(R.drawable.icon_share_wechat);
                } else {
                    iconSyncWeChat.setBackgroundResource(R.drawable.icon_share_wechat_gray);
                }
            } else {
                AccountConfig.setSync(SyncChannel.WeChatMoments, false);
                iconSyncWeChat.setBackgroundResource(R.drawable.icon_share_wechat_gray);
            }
        }
        
        /**
         * With Sina unbound, the icon is left untouched.
         */
        protected void updateWeiboState() {
            if(AccountConfig.isBind(Account.Sina)){
                if (AccountConfig.isSync(SyncChannel.weibo)) {
                    iconSyncWeibo.setBackgroundResource(R.drawable.icon_share_weibo);
                } else {
                    iconSyncWeibo.setBackgroundResource(R.drawable.icon_share_weibo_gray);
                }
            }
        }
        
        protected void updateQZoneState() {
            if (AccountConfig.isSync(SyncChannel.QZone)) {
                iconSyncQzone.setBackgroundResource(R.drawable.icon_share_qzone);
            } else {
                iconSyncQzone.setBackgroundResource(R.drawable.icon_share_qzone_gray);
            }
        }
        
        /**
         * Opens the binding screen; its answer arrives in onActivityResult under
         * CODE_REQUEST_SHARE and is passed to processShareSetting.
         */
        protected void _invokeShareSetting(int type) {
            Intent i = new Intent(context, RecordPlatformActivityMvp.class);
            i.putExtra("type", type);
            startActivityForResult(i, ICommonConstants.CODE_REQUEST_SHARE);
        }
    }
    
    /**
     * Turns sync on for the account carried in the "type" extra of the binding screen's result.
     */
    protected void processShareSetting(Intent data) {
        AccountConfig.setSync((Account)data.getSerializableExtra("type"), true);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before the login check, so the non-logged-in path still has a content
        // view while the activity finishes.
        setContentView(R.layout.sticker_addsticker);
        // only logged-in users may write a sticker
        if (!AccountConfig.isLogin()) {
            ModuleFactory.invokeLoginActivity(this);
            this.finish();
        }
        else {
            readParaAndSetView();
        }
    }
    
    /**
     * Reads the launch extras into the para* fields, wires the views, sizes the text box for the
     * screen and then builds the text, tag and picture parts. The tag-type check must run before
     * initTag, because initTag reads isActivitySubject.
     */
    protected void readParaAndSetView() {
        
        UmengUtil.stat(this, "V420_StickerList_WriteASticker");
        
        Intent preIntent = getIntent();
        paraStickerTag = (StickerTag)preIntent.getParcelableExtra(ARG_MAIN_TAG);
        extraTags = preIntent.getParcelableArrayExtra(ARG_EXTRA_TAG);
        paraSubject = preIntent.getStringExtra(ARG_SUBJECT);
        paraShowComonTag = preIntent.getBooleanExtra(ARG_SHOW_COMMON_TAG, false);
        Parcelable[] recommendTagsP = preIntent.getParcelableArrayExtra(ARG_RSTICKER_TAGS);
        // The extra comes back as Parcelable[], which cannot be cast to StickerTag[], so the
        // elements are copied into a correctly typed array; an element that is not a StickerTag
        // would make arraycopy throw ArrayStoreException.
        if (recommendTagsP != null && recommendTagsP.length > 0) {
            paraRTags = new StickerTag[recommendTagsP.length];
            System.arraycopy(recommendTagsP, 0, paraRTags, 0, recommendTagsP.length);
        }
        
        this.findViewById(R.id.sticker_add_iv).setOnClickListener(this);
        this.findViewById(R.id.sticker_add_ll_tag).setOnClickListener(this);
        this.findViewById(R.id.sticker_add_rl_tag).setOnClickListener(this);
        
        rootView = this.findViewById(R.id.view_root);
        appbar_normal = (TornerexAppBar)findViewById(R.id.appbar_normal);
        scrollView = (ScrollView)findViewById(R.id.sticker_add_sl_content);
        tvDelete = (TextView)findViewById(R.id.sticker_add_iv_delete);
        tvTourName = (TextView)findViewById(R.id.sticker_add_tv_tourname);
        llPics = (LinearLayout)findViewById(R.id.sticker_add_ll_pic);
        llBottom = (LinearLayout)findViewById(R.id.sticker_add_ll_bottom);
        tagLayout = (StickerTagLayout)findViewById(R.id.sticker_add_ll_tag);
        tagLayout.setTagFontSizeForDesign(14);
        tagLayout.setOnTagClickListener(this);
        tagLayout.initSingleLineAndAddSticker();
        // Keeps the tag row at least as wide as the screen minus leftMarginDp.
        tagLayout.setMinimumWidth(DeviceConfig.getScreenWidth() - DeviceConfig.getPxByDp(leftMarginDp));
        et = (EditText)findViewById(R.id.sticker_add_et);
        
        iconTao = (ImageView)findViewById(R.id.icon_tao);
        txtAddProduct = (TextView)findViewById(R.id.txt_tao_product);
        txtAddProduct.setOnClickListener(this);
        
        // Starts with no product so fillTaoData shows the empty "add" state.
        product = null;
        fillTaoData();

        // The share bar lives in a ViewStub; inflate replaces the stub, so this can run only once
        // per layout.
        ViewStub stub = (ViewStub)findViewById(R.id.share_stub);
        View inflated = stub.inflate();
        shareViewHolder = new ShareViewHolder(this);
        shareViewHolder.initView(inflated);
        
        // adjust editText height on different size of screen
        if (DeviceConfig.getScreenHeight() <= 800) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
                    DeviceConfig.getPxByDp(86));
            et.setLayoutParams(lp);
        } else if (DeviceConfig.getScreenHeight() <= 900) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
                    DeviceConfig.getPxByDp(110));
            et.setLayoutParams(lp);
        }

        // Main-tag types 5 and 6 both mark the post as an activity subject, which keeps the main
        // tag out of the tag layout and prepends it in sendSticker; type 5 also sets a fixed app
        // bar title.
        if (paraStickerTag != null) {
            switch (paraStickerTag.getType()) {
                case 5:
                    isActivitySubject = true;
                    appbar_normal.setTitle("参加活动");
                    break;
                case 6:
                    isActivitySubject = true;
                    break;
            }
        }
        
        initEditText(et);
        initTag();
        initAddPicPart();
        
        // The model reports back through reqHandler; a completed REQ_ADD_STICKER ends in
        // onHandleData.
        addStickerModel = new AddStickerModel(reqHandler);
        
        // Registered as a global layout listener so keyboard open/close can drive onKeyboardOpen
        // and onKeyboardClose; onDestroy removes it.
        keyStateListener = new KeyboardStateListener(rootView, this);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(keyStateListener);
    }
    
    protected void initEditText(EditText editText) {
      // While a finger is down, the parent is told not to intercept touches so the text box can
      // scroll inside the ScrollView; ACTION_UP gives interception back, and returning false lets
      // the EditText handle the event as usual.
      et.setOnTouchListener(new OnTouchListener() {  
            @Override  
            public boolean onTouch(View v, MotionEvent event) {  
                AddStickerActivity.this.et.getParent().requestDisallowInterceptTouchEvent(true);  
                switch (event.getAction() & MotionEvent.ACTION_MASK) {  
                    case MotionEvent.ACTION_UP:  
                        AddStickerActivity.this.et.getParent().requestDisallowInterceptTouchEvent(false);   
                        break;  
                }  
                return false;  
            }  
            
       });
      
       editText.addTextChangedListener(new EditAtTextWatcher(-1));
    }
    
    /**
     * Opens the at-picker when TornerexStringUtil.isAt accepts the new text and the text got
     * longer than on the previous change. Comparing lengths means deleting characters never
     * reopens the picker. Starting oldLen at -1 lets the very first edit qualify.
     */
    protected class EditAtTextWatcher implements TextWatcher {
        private int oldLen;

        public EditAtTextWatcher(int oldLen) {
            this.oldLen = oldLen;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String str = s.toString();
            int curLen = str.length();
            if (TornerexStringUtil.isAt(str) && (oldLen < curLen)) {
                invokeAtActivity();
            }
            oldLen = curLen;
        }
    }
    
    /**
     * Fills the tag layout from the launch extras and records each of those tags with
     * StickerHistoryManager. The main tag is left out for activity subjects, and null entries in
     * the extra tags are skipped.
     */
    protected void initTag() {
        ArrayList<StickerTag> list = new ArrayList<StickerTag>();
        if (paraStickerTag != null && !isActivitySubject) {
            list.add(paraStickerTag);
            StickerHistoryManager.addMA(paraStickerTag);
        }
        int count = extraTags == null ? 0 : extraTags.length;
        for (int i = 0; i < count; i ++) {
            if (extraTags[i] == null) {
                continue;
            }
            list.add((StickerTag)extraTags[i]);
            StickerHistoryManager.addMA((StickerTag)extraTags[i]);
        }
        tagLayout.setStickerTags(
                list, 
                100, 
                DeviceConfig.getScreenWidth() - DeviceConfig.getPxByDp(leftMarginDp));
    }
    
    /**
     * Creates the trailing placeholder slot. Its position stays -1, so the click calls
     * appendAPic(-1) and invokeGallery takes the append branch.
     */
    protected void initAddPicPart() {
        final AddedImageView iv = new AddedImageView(this, -1, null);
        ivPics.add(iv);
        iv.imageView.setImageResource(R.drawable.icon_camera_grey);
        iv.imageView.setBackgroundColor(ColorUtil.getColor(R.color.white));
        iv.imageView.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                appendAPic(iv.position);
            }
        });
        invalidateAddPicPart();
    }
    
    /**
     * getFilenames skips slots without a path, so the array covers only real pictures in display
     * order; because the placeholder is last, position still indexes that array correctly.
     */
    protected void viewPic(int position, boolean canDelete) {
        String[] path = getFilenames();
        Intent intent = new Intent(this, GalleryImagesActivity.class);
        intent.putExtra("filepath", path);
        intent.putExtra("curP", position);
        intent.putExtra("from", "AddStickerActivity");
        intent.putExtra("canDelete", canDelete);
        startActivityForResult(intent, ICommonConstants.CODE_REQUEST_VIEW_STICKER_PIC);
    }
    
    protected void appendAPic(int position) {
        curInsertPos = position;
        invokeGallery();
    }
    
    /**
     * Drops the slot and rebuilds the grid so the positions are renumbered.
     */
    protected void removeAPic(int position) {
        ivPics.remove(position);
        invalidateAddPicPart();
    }
    
    /**
     * Rebuilds the picture grid as rows of three, capped at MAX_PIC slots. Sizes, traced: if the
     * screen is 1080 px and 10dp is 30 px, each cell is (1080-60)/3 = 340 px; with a 4dp margin of
     * 12 px, the image side is 340-24 = 316 px.
     */
    protected void invalidateAddPicPart() {
        int column = 3;
        int width = DeviceConfig.getScreenWidth();
        int padding = DeviceConfig.getPxByDp(10);
        int oneWidth = (width - padding*2)/column;
        int oneMargin = DeviceConfig.getPxByDp(4);
        int imageWidth = oneWidth - oneMargin*2;
        
        llPics.setPadding(padding, padding, padding, padding);
        
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imageWidth, imageWidth);
        lp.leftMargin = oneMargin;
        lp.rightMargin = oneMargin;
        lp.bottomMargin = oneMargin;
        lp.topMargin = oneMargin;
        
        // Each row is emptied first so every slot's container loses its old parent; adding a view
        // that still has a parent would throw IllegalStateException.
        int childS = llPics.getChildCount();
        for (int i = 0; i < childS; i ++) {
            View v = llPics.getChildAt(i);
            if (v instanceof LinearLayout) {
                ((LinearLayout) v).removeAllViews();
            }
        }
        llPics.removeAllViews();
        
        // With nine pictures plus the placeholder there are 10 slots but only 9 are drawn, so the
        // placeholder disappears once the grid is full.
        int s = ivPics.size();
        if (s > MAX_PIC) {
            s = MAX_PIC;
        }   
        // The outer loop advances i only through the inner loop; for example, 5 slots give rows
        // [0,1,2] and [3,4].
        for (int i = 0; i < s; ) {
            LinearLayout tmpLinearLayout = new LinearLayout(this);
            tmpLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
            for (int endi = i + column; i < s && i < endi; i ++) {
                // setPositin leaves the placeholder at -1, while invalidateImageView gets the slot
                // index so the placeholder can show the camera icon at slot 0 and the plus icon
                // after that.
                ivPics.get(i).setPositin(i);
                ivPics.get(i).resetListener();
                ivPics.get(i).invalidateImageView(i);
                tmpLinearLayout.addView(ivPics.get(i).shitParent, lp);
            }
            llPics.addView(tmpLinearLayout);
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        if (shareViewHolder != null) {
            shareViewHolder.updateShareState();
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored here, except for the share-local request
        // handled after the switch.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case ICommonConstants.CODE_REQUEST_SHARE:
                    processShareSetting(data);
                    break;
                case ICommonConstants.CODE_REQUEST_VIEW_STICKER_PIC:
                    // The picture viewer returns the paths the user deleted; the loop walks
                    // backwards so removing slot i does not shift the slots still to be checked,
                    // and the placeholder's null path never matches.
                    ArrayList<String> deletePath = data.getStringArrayListExtra("delete");
                    if(deletePath == null || deletePath.size() == 0){
                        return;
                    }
                    int len = ivPics.size();
                    for(int i = len-1; i >= 0; i --){
                        for(String path:deletePath){
                            if(path.equals(ivPics.get(i).getPath())){
                                ivPics.remove(i);
                                break;
                            }
                        }
                    }
                    
                    invalidateAddPicPart();
                    break;
                case ICommonConstants.CODE_REQUEST_IMPORT:
                    
                    ArrayList<String> filenames = data
                            .getStringArrayListExtra("result_data_list");
                    
                    // An empty or missing list leaves the grid unchanged.
                    if (filenames == null || filenames.size() <= 0) {
                        break;
                    }
                    
                    // In replace mode only the first returned file is used, and the loop stops.
                    // Otherwise each file is inserted before the last slot: for [p1, placeholder]
                    // and files f1, f2 the list becomes [p1, f1, placeholder] and then [p1, f1,
                    // f2, placeholder]. An empty list is treated as length 1, so the insert index
                    // is 0.
                    for (String filepath : filenames) {
                        int len1 = ivPics.size();
                        if (curInsertPos >= 0 && curInsertPos < len1) {
                            ivPics.get(curInsertPos).setPath(filepath);
                            ivPics.get(curInsertPos).invalidateImageView(curInsertPos);
                            break;
                        }
                        else {
                            if (len1 == 0) {
                                len1 = 1;
                            }
                            AddedImageView iv = new AddedImageView(
                                    this,
                                    len1 - 1, 
                                    filepath,
                                    requestCode == ICommonConstants.CODE_REQUEST_IMPORT);
                            ivPics.add(len1 - 1, iv);
                        }
                    }
                    invalidateAddPicPart();
                    break;
                    
                case ICommonConstants.CODE_REQUEST_STICKER_SELECT_TAG:
                    // The tag picker's answer replaces every tag in the layout; a missing array
                    // clears them.
                    Parcelable[] ps = data.getParcelableArrayExtra("sticker_tag");
                    ArrayList<StickerTag> list = new ArrayList<StickerTag>();
                    if (ps != null) {
                        StickerTag[] paraTags = new StickerTag[ps.length];
                        System.arraycopy(ps, 0, paraTags, 0, ps.length);
                        for (int i = 0; i < paraTags.length; i++) {
                            list.add(paraTags[i]);
                        }
                    }
                    tagLayout.setStickerTags(list, 100, DeviceConfig.getScreenWidth() - DeviceConfig.getPxByDp(leftMarginDp));
                    break;
                case ICommonConstants.CODE_REQUEST_AT_FANS:
                    String type = data.getStringExtra("type");
                    // Drops the first character of the returned string and adds a trailing space;
                    // for "@amy" the text gets "amy " and the cursor moves to the end.
                    if(type.equals("ok")){
                        String res = data.getStringExtra("at") + " ";
                        et.append(res.subSequence(1, res.length()));
                        et.setSelection(et.getText().toString().length());
                    }
                    break;
                case ICommonConstants.CODE_REQUEST_SELECT_PRODUCT:
                    TaoProduct product = data.getParcelableExtra("product");
                    // A null product leaves the current choice as it was.
                    if(product != null){
                        this.product = product;
                        fillTaoData();
                    }
                    break;
                    
            }
        }
        // Checked whatever the result code: the sticker built in sendSticker is returned with
        // RESULT_OK and the activity finishes.
        if (ICommonConstants.CODE_REQUEST_SHARE_LOCAL == requestCode) {
            Intent intent = getIntent();
            intent.putExtra(ARG_STICKER, sticker);
            setResult(RESULT_OK, intent);
            this.finish();
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Dbg.system("STICKER destroy");
        if (imageLoader != null) {
            imageLoader.clearMyself();
            imageLoader = null;
        }
        if (rootView != null) {
            rootView.getViewTreeObserver().removeGlobalOnLayoutListener(keyStateListener);
        }
        StickerHistoryManager.clear();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
    }
    
    @Override
    protected int getRootIdForClean() {
        return R.id.view_root;
    }
    
    /**
     * All three tag views open the same tag picker.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.sticker_add_iv:
            case R.id.sticker_add_ll_tag:
            case R.id.sticker_add_rl_tag:
                invokeSelectStickerTag();
                break;
            case R.id.sticker_add_iv_delete:
                alertDeleteSticker();
                break;
            case R.id.txt_tao_product:
                selectProduct();
                break;
            default:
                break;
        }
    }

    /**
     * The positive button hides the keyboard and leaves with RESULT_CANCELED; the negative button
     * only closes the dialog, and the dialog cannot be dismissed by back or an outside touch.
     */
    private void showAlertWhenBack() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("您有尚在编辑的文字，确定要返回吗？")
               .setCancelable(false)
               .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                       hideKeyboard();
                       Intent intent = getIntent();
                       AddStickerActivity.this.setResult(RESULT_CANCELED, intent);
                       AddStickerActivity.this.finish();
                   }
               })
               .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                   }
               });
        AlertDialog alert = builder.create();
        alert.show();
    }
    
    @Override
    public void onBackPressed() {
        // With initContent left empty as initialised here, any typed text, even spaces alone,
        // brings up the confirmation before leaving.
        String words = et.getText().toString();
        if (initContent != null && !initContent.equals(words) ) {
            showAlertWhenBack();
        }
        else {
            hideKeyboard();
            Intent intent = getIntent();
            setResult(RESULT_CANCELED, intent);
            this.finish();
        }
    }
    
    protected void alertDeleteSticker() {
        
    }
    
    /**
     * Returns null when ivPics is empty; otherwise returns only the non-null paths, so a list
     * holding just the placeholder gives an empty array.
     */
    protected String[] getFilenames() {
        String[] ss = null;
        if (ivPics != null && ivPics.size() != 0) {
            ArrayList<String> arr = new ArrayList<String>();
            for (AddedImageView iv : ivPics) {
                if (iv.filepath != null) {
                    arr.add(iv.filepath);
                }
            }
            ss = arr.toArray(new String[arr.size()]);
        }
        return ss;
    }
    
    /**
     * A post counts as empty when the trimmed text has no characters and there are no picture
     * paths; both the null and the empty array from getFilenames count as no pictures.
     */
    protected boolean isEmptySticker() {
        String words = et.getText().toString();
        int wordLen = words.trim().length();
        String[] files = getFilenames();
        return (wordLen == 0 && (files == null || files.length == 0));
    }
    
    /**
     * Set by sendSticker and returned again by the share-local branch of onActivityResult.
     */
    LocalSticker sticker;
    
    private boolean isActivitySubject = false;
    
    /**
     * Checks that the post is not empty and that the trimmed text is at most 1500 characters,
     * showing an error toast if either check fails. It then builds a LocalSticker and stores the
     * tags for next time. The sticker is written to the local database before
     * StickerService.startSubmit is called. Finally the sticker goes back to the caller.
     */
    protected void sendSticker() {
        if (isEmptySticker()) {
            ToastUtil.toastBarError("帖子内容不能空", null);
        }
        else {
            
            String words = et.getText().toString();
            if (words.trim().length() > 1500) {
                ToastUtil.toastBarError("帖子不能多于1500字哦！", null);
                return;
            }
            hideKeyboard();
            
            sticker = new LocalSticker();
            sticker.createUUID();
            sticker.setWords(words);
            sticker.setLocalPics(getFilenames());
            // Sina sharing needs both the sync flag and a bound account.
            sticker.shareSina = AccountConfig.isSync(SyncChannel.weibo)
            		&& AccountConfig.isBind(Account.Sina);
            sticker.setProduct(product);
            StickerTag[] tags = tagLayout.getStickerTagsAsArray();
            // Computed before the save below, so the stored list is built from the previously
            // saved recent tags plus the current ones.
            StickerTag[] recentStickerTags = excludeDefTag(tags);
            SharedPreferenceUtil.saveJsonStringToLocal(DallarelApplication.getInstance(),
            		SvnApi.toGson(recentStickerTags),"rStickerTag");
            // The layout of an activity subject never holds the main tag, so it is put first here:
            // layout tags [A, B] become [main, A, B], and no layout tags give [main].
            if (isActivitySubject) {
                int len = tags == null ? 0 : tags.length;
                StickerTag []hTags = new StickerTag[len + 1];
                int i = 0;
                hTags[i ++] = this.paraStickerTag;
                for (int j = 0; j < len; j ++) {
                    hTags[i ++] = tags[j];
                }
                sticker.setTags(hTags);
            }
            else {
                sticker.setTags(tags);
            }
            
            // The last-update value is the current local time in the yyyy-MM-dd HH:mm:ss pattern.
            SimpleDateFormat df =   new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
            String formatDate = df.format(Calendar.getInstance().getTime());
            
            sticker.setLastupdate(formatDate);
            
            DBOperator.getInstance().addALocalSticker(sticker);
            
            StickerService.startSubmit();
            
            if (PlatformChannelManager.isAnySyncJumpingToActivity()) {
                syncToPlatform(sticker);
            }
            Intent intent = getIntent();
            intent.putExtra(ARG_STICKER, sticker);
            setResult(RESULT_OK, intent);
            this.finish();
            
        }
    }
    
    /**
     * Builds the list stored as recent tags: the current tags, minus the regular main tag,
     * followed by the previously saved ones, at most 10 in total. For tags [main, A, B], res is
     * [A, B] before the merge. A single regular main tag and no other tag gives null. Any
     * exception leaves the result as it stood, which is null unless the merge had already run.
     */
    public StickerTag[] excludeDefTag(StickerTag[] tags){
        StickerTag[] tags1  = null;
    	if(tags == null || tags.length == 0){
    		return tags1;
    	}
    	try{
    		String recentTagsStr = SharedPreferenceUtil.getJsonStringFromLocal(DallarelApplication.getInstance(),
    				"rStickerTag");
    		StickerTag[] recentStickerTags = SvnApi.fromGson(recentTagsStr,StickerTag[].class);
    		if(paraStickerTag!= null && !isActivitySubject){ //exclude common tag in main sticker 
                // res has one slot fewer than tags, because exactly one entry is expected to share
                // the main tag's id.
                if (tags != null && tags.length > 1) {
                    StickerTag[] res = new StickerTag[tags.length - 1];
                    int j = 0;
                    for(int i = 0; i < tags.length; i++){
                        if(tags[i].getTag_id() != paraStickerTag.getTag_id()){
                            res[j++] = tags[i];
                        }
                    }
                    tags1 = mergerTags(res,recentStickerTags);
                }
    		}else{
    			tags1 = mergerTags(tags,recentStickerTags);
    		}
    	}catch(Exception e){
    		
    	}
        return tags1;
    }
    
    /**
     * Concatenates first and then second, capped at 10 entries and with no de-duplication; 3 and 9
     * tags give all 3 followed by the first 7 of the second. When one side is null or empty, the
     * other is returned as it is, and two nulls give null.
     */
    protected  StickerTag[] mergerTags(StickerTag[] first,StickerTag[] second){
        StickerTag[] res = null;
        if(first == null && second == null){
            
        }else if(first == null || first.length == 0 ){
            res = second;
        }else if(second == null || second.length == 0){
            res = first;
        }else{
            int sum = first.length + second.length;
            sum = sum > 10 ? 10 : sum;
            res = new StickerTag[sum];
            int index = 0;
            for(StickerTag tag : first){
                if(index >= sum) return res;
                res[index++] = tag;
            }
            for(StickerTag tag : second){
            	if(index >= sum) return res;
            	res[index++] = tag;
            }
        }
        return res;
    }
    
    /**
     * Replace mode asks the album for one picture. Append mode asks for MAX_PIC + 1 - len, where
     * len counts the placeholder; for example, 3 pictures plus the placeholder give 9 + 1 - 4 = 6.
     */
    protected void invokeGallery() {
        int len = ivPics.size();
        UmengUtil.stat(this,
                "NPicSource", 
                "gallery");
        
        Intent intent;
        if (curInsertPos >= 0 && curInsertPos < len) {
        	 intent = AlbumPresenter.buildIntent(null, 1, 3);
            startActivityForResult(intent, ICommonConstants.CODE_REQUEST_IMPORT);
        } else {
        	 intent = AlbumPresenter.buildIntent(null, MAX_PIC + 1 - len, 3);
            startActivityForResult(intent, ICommonConstants.CODE_REQUEST_IMPORT);
        }
    }
    
    @Override
    protected void invokeImageFilter(Uri uri, String from) {
        String filepath = uri.getPath();
        d("invokeImageFilter " + filepath);
        int len = ivPics.size();
        // Same replace-or-insert rule as the gallery import in onActivityResult, but the replace
        // branch redraws only that slot and not the whole grid.
        if (curInsertPos >= 0 && curInsertPos < len) {
            ivPics.get(curInsertPos).setPath(filepath);
            ivPics.get(curInsertPos).invalidateImageView(curInsertPos);
        }
        else {
            AddedImageView iv = new AddedImageView(
                    this,
                    len - 1, 
                    filepath);
            ivPics.add(len - 1, iv);
            invalidateAddPicPart();
        }
    }
    
    @Override
    public void onHandleData(int cmd) {
        super.onHandleData(cmd);
        // REQ_ADD_STICKER is answered with the model's sticker and action type ACTION_TYPE_ADD,
        // and the activity finishes.
        if (ReqCommand.REQ_ADD_STICKER == cmd) {
            Intent intent = getIntent();
            Sticker sticker = addStickerModel.getSticker();
            intent.putExtra(ARG_STICKER, sticker);
            intent.putExtra(ARG_ACTIONTYPE, ACTION_TYPE_ADD);
            
            setResult(RESULT_OK, intent);
            this.finish();
        }
    }
    
    @Override
    public void onHandleErrMsg(int cmd, int errCode, String errMsg) {
        if (ReqCommand.REQ_GET_TAGS_BY_TEXT == cmd) {
            // errors of this command are not shown
        }
        else {
            super.onHandleErrMsg(cmd, errCode, errMsg);
        }
    }
    
    protected void d(String msg) {
        Dbg.log(Dbg.SCOPE.TEST, TAG + " " + msg);
    }
    
    //========== implements OnTagClickListener ========
    @Override
    public void onClick(StickerTag tag) {
        invokeSelectStickerTag();
    }
    
    @Override
    public void onMoreClick() {
        invokeSelectStickerTag();
    }
    
    /**
     * Passes the current tags, the text and the recommendation settings to the tag picker. "def"
     * is 1 only for a main tag that is not an activity subject, and taoStatus falls back to 0
     * without a main tag. The answer returns as CODE_REQUEST_STICKER_SELECT_TAG.
     */
    protected void invokeSelectStickerTag() {
    	UmengUtil.stat(this, "V420_AddSticker_EditTag");
        Intent intent = new Intent(this, SelectStickerTagActivity.class);
        if (paraRTags != null && paraRTags.length > 0) {
            intent.putExtra("rsticker_tag", paraRTags);
        }
        StickerTag[] ts = tagLayout.getStickerTagsAsArray();
        intent.putExtra("sticker_tag", ts);
        intent.putExtra("sticker_word", et.getText().toString());
        intent.putExtra("def", (paraStickerTag != null && ! isActivitySubject) ? 1 : 0);
        intent.putExtra("taoStatus", paraStickerTag != null ? paraStickerTag.taoStatus : 0);
        intent.putExtra("recommend", paraShowComonTag);
        startActivityForResult(intent, ICommonConstants.CODE_REQUEST_STICKER_SELECT_TAG);
    }
    
    /**
     * One grid slot: an image with a mask drawn over it, both inside shitParent, which is the view
     * invalidateAddPicPart puts into a row. A position of -1 marks the placeholder.
     */
    protected class AddedImageView{

        public String md5;
        private boolean deletable = true;
        public int position;
        public String filepath;
        private ImageView imageView;
        private ImageView shitMask;
        public RelativeLayout shitParent;
        public AddedImageView(Context context, int index, String path) {
            int column = 3;
            int width = DeviceConfig.getScreenWidth();
            int padding = DeviceConfig.getPxByDp(15);
            int oneWidth = (width - padding*2)/column;
            // Margin traced: with a 1080 px screen and 15dp as 45 px, oneWidth is (1080-90)/3 =
            // 330, oneMargin is 990/144 = 6 after integer division and the image side is 318 px.
            int oneMargin = oneWidth*column/144;
            int imageWidth = oneWidth - oneMargin*2;

            this.position = index;
            this.filepath = path;
            imageView = new ImageView(context);
            shitMask = new ImageView(context);
            shitParent = new RelativeLayout(context);
            imageView.setScaleType(ScaleType.CENTER_INSIDE);
            // The fixed id lets the mask's alignment rules point at the image; every slot uses the
            // same id, but the rules resolve among siblings inside each slot's own RelativeLayout.
            imageView.setId("SHIT".hashCode());

            RelativeLayout.LayoutParams shitRule = new RelativeLayout.LayoutParams(imageWidth, imageWidth);
            RelativeLayout.LayoutParams normalRule = new RelativeLayout.LayoutParams(imageWidth, imageWidth);
            shitRule.addRule(RelativeLayout.ALIGN_LEFT, imageView.getId());
            shitRule.addRule(RelativeLayout.ALIGN_RIGHT, imageView.getId());
            shitRule.addRule(RelativeLayout.ALIGN_TOP, imageView.getId());
            shitRule.addRule(RelativeLayout.ALIGN_BOTTOM, imageView.getId());
            shitMask.setBackgroundResource(R.drawable.mark_pic_yellow);
            
            
            shitParent.addView(imageView, normalRule);
            shitParent.addView(shitMask, shitRule);
        }
        
        /**
         * 
         * @param context
         * @param index
         * @param path
         * @param deletable whether can delete image
         */
        public AddedImageView(Context context, int index, String path, boolean deletable) {
            this(context, index, path);
            this.deletable = deletable;
        }

        public void setPath(String path) {
            this.filepath = path;
        }
        
        public String getPath() {
            return this.filepath;
        }
        
        /**
         * The placeholder's -1 is never overwritten, so it keeps its append role through every
         * redraw.
         */
        public void setPositin(int index) {
            if (position != -1) {
                this.position = index;
            }
        }
        
        public void setMD5(String md5) {
            this.md5 = md5;
        }
        
        public String getMD5() {
            return this.md5;
        }
        
        /**
         * Only real pictures get a listener that opens the viewer, and each call replaces the
         * previous one; the placeholder keeps the click listener set in initAddPicPart.
         */
        public void resetListener() {
            if (position >= 0) {
                imageView.setOnClickListener(new OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        viewPic(AddedImageView.this.position, AddedImageView.this.deletable);
                    }
                });
            }
        }
        
        public void setDeletable(boolean b) {
            this.deletable = b;
        }
        
        /**
         * For the placeholder, nowP chooses the icon: camera at slot 0, plus after that. Real
         * pictures load through the shared imageLoader, which is created on first use, at a
         * 200x200 target.
         */
        public void invalidateImageView(int nowP) {
            if (position < 0) {
                if (nowP > 0) {
                    imageView.setImageResource(R.drawable.icon_plus_add_grey);
                }
                else {
                    imageView.setImageResource(R.drawable.icon_camera_grey);
                }
            }
            else {
                if (imageLoader == null) {
                    imageLoader = ImageLoader.getInstance(AddStickerActivity.this);
                }
                
                imageView.setScaleType(ScaleType.CENTER_CROP);
                imageView.setBackgroundResource(R.drawable.bg_pic_placeholder_small);
                // The path is stored as the view tag so a load that finishes after the slot has
                // been given another path does not overwrite the newer picture.
                imageView.setTag(this.filepath);
                imageLoader.loadImage(filepath, new TornerexImageSize(200, 200), new TornerexSimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        String url = (String) imageView.getTag();
                        if (url != null && url.equals(imageUri)) {
                            imageView.setImageBitmap(loadedImage);
                        }
                    }
                });
            }
        }
    }

    protected void hideKeyboard(){
        InputMethodManager mgr = (InputMethodManager)this.getSystemService(INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(et.getWindowToken(), 0);
    }
    
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Pictures and tags are saved as JSON strings under "pics" and "tags".
        savedInstanceState.putString("pics", SvnApi.toGson(getFilenames()));
        savedInstanceState.putString("tags", SvnApi.toGson(tagLayout.getStickerTagsAsArray()));
    }
    
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // This runs after onCreate, so ivPics already ends with the placeholder and each restored
        // path is inserted before it, as in the gallery import.
        String[] filenames = SvnApi.fromGson(savedInstanceState.getString("pics"),String[].class);
        if (filenames != null && filenames.length > 0) {
            for (String filepath : filenames) {
                int len = ivPics.size();
                if (curInsertPos >= 0 && curInsertPos < len) {
                    ivPics.get(curInsertPos).setPath(filepath);
                    ivPics.get(curInsertPos).invalidateImageView(curInsertPos);
                    break;
                }
                else {

                    AddedImageView iv = new AddedImageView(
                            this,
                            len - 1, 
                            filepath);
                    ivPics.add(len - 1, iv);
                }
            }
            invalidateAddPicPart();
        }
        
        StickerTag[] tags = SvnApi.fromGson(savedInstanceState.getString("tags"), StickerTag[].class);
        // Restored tags replace the ones initTag put in the layout; a missing or empty array
        // leaves them alone.
        if (tags != null && tags.length > 0) {
            ArrayList<StickerTag> list = new ArrayList<StickerTag>();
            for (int i = 0; i < tags.length; i++) {
                list.add(tags[i]);
            }
            tagLayout.setStickerTags(list, 100, DeviceConfig.getScreenWidth() - DeviceConfig.getPxByDp(leftMarginDp));
        }
    }
    
    protected void invokeAtActivity() {
        Intent i = new Intent(this, InputAtActivity.class);
        i.putExtra("from", "addSticker");
        i.putExtra("id", -2L);
        i.putExtra("type", 0);
        startActivityForResult(i, ICommonConstants.CODE_REQUEST_AT_FANS);
    }
    
    protected void syncToPlatform(LocalSticker sticker) {
        ShareUtil.shareLocalSticker(this, sticker);
    }
    //============ Keyboard state listener ==============
    
    @Override
    public void onKeyboardOpen() {
        llBottom.setVisibility(View.GONE);
        if (shareViewHolder != null) {
            shareViewHolder.hide(0);
        }
    }

    @Override
    public void onKeyboardClose() {
        llBottom.setVisibility(View.VISIBLE);
        if (shareViewHolder != null) {
            shareViewHolder.show(100);
        }
    }
    
    
    
    /**
     * Shows the chosen product's name in orange with the "on" icon, or the default prompt in light
     * gray with the "off" icon when product is null.
     */
    protected void fillTaoData() {
        if (product != null) {
            txtAddProduct.setText(product.getName());
            txtAddProduct.setTextColor(ColorUtil.getColor(R.color.orange));
            iconTao.setImageResource(R.drawable.icon_tzls_32_gray_on);
        }
        else {
            txtAddProduct.setText(R.string.add_experience);
            txtAddProduct.setTextColor(ColorUtil.getColor(R.color.gray_light));
            iconTao.setImageResource(R.drawable.icon_tzls_32_gray_off);
        }
    }
    
    /**
     * With a product already chosen, a three-item dialog opens: item 0 picks another product, item
     * 1 clears the choice and refreshes the row, and item 2 does nothing. Without a product, the
     * picker opens directly.
     */
    protected void selectProduct() {
        if (this.product != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.select_operation);
            builder.setItems(new String[] {"更改体验", "删除体验", "取消"}, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0: {
                            invokeSelectProduct();
                            break;
                        }
                        case 1: {
                            AddStickerActivity.this.product = null;
                            fillTaoData();
                            break;
                        }
                    }
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }
        else {
            invokeSelectProduct();
        }
    }
    
    protected void invokeSelectProduct() {
    	UmengUtil.stat(this, "V502_EditRecord_AddExperience");
        Intent intent = new Intent(this, MyTaoProductListActivity.class);
        startActivityForResult(intent, ICommonConstants.CODE_REQUEST_SELECT_PRODUCT);
    }

    /**
     * Text compared against in onBackPressed to decide whether leaving needs confirmation.
     */
    protected String initContent = "";

    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_confirm_button, menu);
        MenuItem item = menu.findItem(R.id.menu_right);
        // The confirm item sends the post; returning false leaves the item's normal menu handling
        // in place.
        item.setOnMenuItemClickListener(new OnMenuItemClickListener() {
            
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                sendSticker();
                return false;
            }
        });
        return true;
    }
    
    @NotProguard
    public void onEvent(ShareEvent event) {
        Logger.log(Logger.SCOPE.FRAMEWORK, this.getClass().getSimpleName()+"_ShareEvent:"+event.getShareType()+":"+event.getShareResult());
    }
    
}
