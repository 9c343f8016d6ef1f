/*
 * Hosts a text editor of at most 140 characters for composing a share message. The launching
 * intent's "type" extra decides the title, the prefilled text and which ids or links are read. The
 * OK button sends the text through a ShareModel request for known types, or returns it to the
 * caller for any other type. Each api_* sender disables the OK button and editor, starts the
 * progress bar and stores the toast suffix in msg; onHandleData or onHandleErrMsg undoes that when
 * the request answers. The state field records whether the soft keyboard or the emoji pad is in
 * view, and the weibo button mirrors account binding and forwarding settings kept in
 * AccountConfig.
 */
package com.dallarel.app.module;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jrummy.apps.dialogs.EasyDialog;
import com.dallarel.activity.R;
import com.dallarel.app.EntryController;
import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.LoginModel;
import com.dallarel.app.model.ShareModel;
import com.dallarel.app.module.emoji.EmojiModel;
import com.dallarel.app.module.emoji.EmojiPagerAdapter;
import com.dallarel.config.AccountConfig;
import com.dallarel.data.sticker.Sticker;
import com.dallarel.util.StringUtil;
import com.dallarel.util.ToastUtil;
import com.dallarel.util.UmengUtil;
import com.dallarel.util.platform.BindingAccountManager;
import com.dallarel.util.platform.PlatformChannelManager;
import com.dallarel.widget.CommonButton;
import com.dallarel.widget.EmojiPad;
import com.dallarel.widget.MsgToastView;
import com.dallarel.widget.OneImageButton;

public class ApiForwardingActivity extends PlatformActivity implements EntryController.IEmojiCallback, View.OnClickListener{
	public static final String TAG = ApiForwardingActivity.class.getSimpleName();				//定义该类到标签
	/**
	 * Counters show this minus the current length, and WordsCntWatcher cuts any longer text back
	 * to this size.
	 */
	private static final int CNT_SHARE_WORDS = 140;												//推荐给朋友的最大文案数量
	/**
	 * Keys of the launching intent's extras; the value under ARG_TYPE selects the branch taken in
	 * initSubviews, shareFromAPI and onClick.
	 */
	public final static String ARG_TYPE = "type";		
	public final static String ARG_UUID = "uuid";		
	public final static String ARG_ID_RECORD = "recordid";
	public final static String ARG_ID_TOUR = "tourid";
	public final static String ARG_TITLE = "title";
	public final static String ARG_DESCRIPTION = "des";
	public final static String ARG_FROM = "from";
	public final static String ARG_PICFILE = "url";
	public final static String ARG_PICDOMAIN = "domain";
	public final static String ARG_STICKER = "sticker";
	public final static String ARG_FILTER = "filter";
	public final static String ARG_WE_LINK_URL = "toUrl";
	public final static String ARG_WE_IMAGE_URL = "imageUrl";
	// 该类的状态
	private static final int STATE_KEYBOARD = 1;
	private static final int STATE_EMOJI = 2;
	
	
	// 界面对象
	private CommonButton btnBack, btnOk;				// 导航按钮
	private EditText edit;								// 文字输入框
	private OneImageButton ibCnt;						// 删除所有字符图标
	private TextView tvCnt;								// 可输入字数提示
	private TextView tvTitle;							// 展现文案标题
	Button im_emoji;									// 表情按钮
	private EmojiPad emojiPad;							// 表情窗口
	
	private MsgToastView rlProgress;						// loading条
	private EasyDialog dialog;								// 对话框

	// 参数设置
	private long paraTourId;										// 游记Id
	private long paraRecordId;									// 游记记录Id
	private String paraType;										// 参数设置
	private Sticker paraSticker;									// 分享帖子
	private String shareTitle;										// 分享文案标题
	private String shareDes;										// 分享文案内容
	private String shareUrl;										// 分享文案url
	private String shareDomain;									// 分享文案图片主域
	private String shareWebviewWechat;								// webview的微信分享文案
	
	private String paraWebviewToUrl;								//webview分享参数,指定微信跳转地址
	private String paraWebviewTxt;									//webview分享参数,指定微信/微博，跳转文案
	private String paraWebviewTitle;								//webview分享参数,指定微信标题
	private String paraWebviewImageUrl;								//webview分享参数,指定微信里的缩略图地址
	
	// 分享平台按钮
	Button sinaBtn, qqBtn, wxBtn;
	boolean isSmiley = false;
	//状态
	private int state;											// 该类的状态
	private LoginModel loginModel;								// 用户数据
	private ShareModel model;
	/**
	 * Used only for tell_friend: updateSinaState sets it true when weibo is bound, changeSinaState
	 * flips it, and api_tell_friend passes it on; other types use the persisted forward flag
	 * instead.
	 */
	private boolean isTellSina; 								// 是否文字传播,推荐朋友
	/**
	 * Suffix for the success toast, set just before each share request and read in onHandleData;
	 * empty when weibo is not part of the share.
	 */
	private String msg;
	private EmojiModel emojiHelper;
	private boolean isLocalRecord = false;											// 标识是否进入了本地游记分享。
	private boolean isLocalShare = false;
	private boolean dialogDissmissFlag = false;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_with_keyboard);
		// Models are created before the views so any share triggered from the UI finds model
		// already set.
		initData();
		initSubviews();
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// This runs after onCreate, so the restored type replaces the one initSubviews read from
		// the intent, while the views keep the setup done from the intent.
		if (savedInstanceState.containsKey("mType")) {
			paraType = savedInstanceState.getString("mType");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (paraType != null) {
			outState.putString("mType", paraType);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		clearMyself();
	}
	/**
	 * Releases the emoji cache and the share model; nulling model makes a second call skip the
	 * destroy.
	 */
	void clearMyself()
	{
		EmojiModel.clearCache();
		if(model!= null){
			model.destroy();
			model = null;
		}
	}
	
	void initData()
	{
		model = new ShareModel(reqHandler);
		if(loginModel == null){
			loginModel = new LoginModel(this, reqHandler);
		}
	}
	private void initSubviews() {
		btnBack = (CommonButton) findViewById(R.id.edit_with_keyboard_back);
		btnOk = (CommonButton) findViewById(R.id.edit_with_keyboard_ok);
		edit = (EditText) findViewById(R.id.edit_with_keyboard_edit);
		ibCnt = (OneImageButton) findViewById(R.id.edit_with_keyboard_words_delete);
		tvCnt = (TextView) findViewById(R.id.edit_with_keyboard_words_cnt);
		
		sinaBtn = (Button) findViewById(R.id.edit_with_keyboard_sina_check);
		qqBtn = (Button) findViewById(R.id.edit_with_keyboard_qq_check);
		wxBtn = (Button) findViewById(R.id.edit_with_keyboard_wx);
		// Both platform buttons stay hidden unless a type is present; the else branch below shows
		// them again.
		sinaBtn.setVisibility(View.GONE);
		qqBtn.setVisibility(View.GONE);
		
		tvTitle = (TextView) findViewById(R.id.edit_with_keyboard_title);
		im_emoji = (Button)findViewById(R.id.edit_with_keyboard_emoji);
		emojiPad = (EmojiPad)findViewById(R.id.edit_with_keyboard_emojipad);
		
		rlProgress = (MsgToastView) findViewById(R.id.edit_with_hack);
		// Must run after edit and emojiPad are looked up, because initEmoji skips its setup when
		// either is null.
		initEmoji();
		// 设置参数
		Intent intent = getIntent();
		paraType = intent.getStringExtra(ARG_TYPE);
		edit.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
		// Without a type the activity closes and none of the listeners below are attached.
		if (paraType == null) {
			finish();
		} 
		else {
			edit.setText("");
			edit.setSelection(0);
			tvCnt.setText(String.valueOf(CNT_SHARE_WORDS));
			sinaBtn.setVisibility(View.VISIBLE);
			qqBtn.setVisibility(View.VISIBLE);
			sinaBtn.setOnClickListener(this);
			qqBtn.setOnClickListener(this);
			wxBtn.setVisibility(View.VISIBLE);
			// Needs paraType already read, since tell_friend gets its own button logic there.
			updateSinaState();
			shareDomain = intent.getStringExtra(ARG_PICDOMAIN);					//分享的缩略图真实主域名
			// A type not listed here gets no title or extras but still shows the editor; onClick
			// then hands its text back through ok().
			switch (paraType) {
			case "share": // 分享记录
				tvTitle.setText("分享记录");
				// A missing record id stays -1, which api_share_record rejects with an error
				// toast.
				paraRecordId = intent.getLongExtra(ARG_ID_RECORD,-1L);		//分享的游记内容
				paraTourId = intent.getLongExtra(ARG_ID_TOUR,-1L);
				shareUrl = intent.getStringExtra(ARG_PICFILE);					//分享的内容
				shareDes = intent.getStringExtra(ARG_DESCRIPTION);
				shareTitle = intent.getStringExtra(ARG_TITLE);
				break;
			case "share_full": // 分享完整游记
				tvTitle.setText("分享游记");
				paraTourId = intent.getLongExtra(ARG_ID_TOUR,-1L);				//分享的游记内容
				shareUrl = intent.getStringExtra(ARG_PICFILE);					//分享的缩略图名字
				shareDes = intent.getStringExtra(ARG_DESCRIPTION);
				shareTitle = intent.getStringExtra(ARG_TITLE);
				break;
			case "share_achv": // 分享成就
				tvTitle.setText("分享成就");
				break;
			case "tell_friend": // 文字传播
				tvTitle.setText("告诉朋友");
				String txt = intent.getStringExtra(ARG_DESCRIPTION);
				if (txt != null && txt.trim().length() > 0) {
					edit.setHint(txt);
				}
				break;
			case "shareWebview": // webview
				tvTitle.setText("分享");
				shareUrl = intent.getStringExtra(ARG_PICFILE);						//分享图片
				shareDes = intent.getStringExtra(ARG_DESCRIPTION);					//分享文案内容
				shareTitle = intent.getStringExtra(ARG_TITLE);						//分享文案标题
				shareWebviewWechat = intent.getStringExtra("wechaturl");
				if (shareDes != null) {
					edit.setText(shareDes);
					// The counter is set by hand because WordsCntWatcher is attached only further
					// down; a 20-character description shows 120.
					tvCnt.setText(String.valueOf(CNT_SHARE_WORDS - shareDes.length()));
				}
				break;
			case "webview413":
				tvTitle.setText("分享");
				paraWebviewToUrl = intent.getStringExtra(ARG_WE_LINK_URL);
				paraWebviewTxt = intent.getStringExtra(ARG_DESCRIPTION);
				paraWebviewTitle = intent.getStringExtra(ARG_TITLE);
				paraWebviewImageUrl = intent.getStringExtra(ARG_WE_IMAGE_URL);
				// Bit 1 shows the weibo button and bit 2 or bit 4 shows the wx button; for example
				// filter 5 (1|4) shows both, filter 2 shows only wx, and the default 0 hides both.
				int filter = intent.getIntExtra(ARG_FILTER, 0);				//filter参数，1为sns,2为fri,4为tim
				qqBtn.setVisibility(View.GONE);
				sinaBtn.setVisibility((filter & 0x01) == 1 ? View.VISIBLE : View.GONE);
				wxBtn.setVisibility((filter&0x02) == 2 || (filter&0x04) == 4 ? View.VISIBLE : View.GONE);
				// Prefill falls back from the description to the target link and then to an empty
				// string, so the counter below never reads a null.
				String wxTxt = ((paraWebviewTxt == null) ? "" : paraWebviewTxt);
				if (wxTxt.length() == 0) {
					wxTxt = ((paraWebviewToUrl == null) ? "" : paraWebviewToUrl);
				}
				edit.setText(wxTxt);
				tvCnt.setText(String.valueOf(CNT_SHARE_WORDS - wxTxt.length()));
				break;
			case "shareSticker":
				paraSticker = intent.getParcelableExtra("sticker");
				// The sticker comes from the "sticker" extra and supplies both the title suffix
				// and the prefilled text.
				tvTitle.setText("分享" + paraSticker.getSubjectForShare());
				String sText = paraSticker.getTextForShare();
				edit.setText(sText);
				tvCnt.setText(String.valueOf(CNT_SHARE_WORDS - sText.length()));
				break;
			}
			// 单击事件
			ibCnt.setOnClickListener(this);
			im_emoji.setOnClickListener(this);
			btnBack.setOnClickListener(this);
			btnOk.setOnClickListener(this);
			// Attached after all prefills above, so those programmatic setText calls do not reach
			// the watcher.
			edit.addTextChangedListener(new WordsCntWatcher());
			// On finger up, a visible emoji pad is swapped back for the keyboard; returning false
			// lets the EditText still handle the touch for focus and cursor placement.
			edit.setOnTouchListener(new View.OnTouchListener(){
				@SuppressLint("ClickableViewAccessibility")
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Masking drops the pointer-index bits so multi-touch variants of an action
					// still match the cases below.
					int action = event.getAction() & MotionEvent.ACTION_MASK;

			        switch (action) {
			        case MotionEvent.ACTION_DOWN:
			            break;  
			        case MotionEvent.ACTION_UP:
			        	hackKeyboardShow();
			            
			            break;
					}
					return false;
				}					
			});

			// 显示键盘
			showKeyboard();
			// Matches the keyboard just requested, so the next emoji tap switches to the pad.
			state = STATE_KEYBOARD;
		}
	}

	class WordsCntWatcher implements TextWatcher {

		boolean isByProgram = false;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Updates on every edit; a paste reaching 150 characters briefly shows -10 until
			// afterTextChanged truncates it.
			int len = edit.getText().length();
			tvCnt.setText(String.valueOf(CNT_SHARE_WORDS - len));
		}

		@Override
		public void afterTextChanged(Editable s) {
			int len = s.length();
			// Truncating calls setText, which re-enters this watcher with exactly 140 characters,
			// so the second pass stops here; the cursor goes to the end and the counter reads 0.
			if (len > CNT_SHARE_WORDS) {
				edit.setText(s.subSequence(0, CNT_SHARE_WORDS));
				edit.setSelection(CNT_SHARE_WORDS);
		    	Toast.makeText(ApiForwardingActivity.this, "最多140个字符哦。", Toast.LENGTH_SHORT).show();
			}
		}
	}

	// 返回
	private void back() {
		// Checks the text returned by removeEmojiBrackets; non-blank text asks for confirmation
		// before leaving, blank text leaves at once.
		String words = emojiHelper.removeEmojiBrackets(edit.getText().toString());
		if (words != null && !words.trim().equals("")) {
			EasyDialog.Builder builder = new EasyDialog.Builder(this);
			builder.setMessage("您有尚在编辑的文字，确定要返回吗？")
					.setCancelable(false)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									backToLast();
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});
			EasyDialog alert = builder.create();
			alert.show();
		} else {
			backToLast();
		}
	}

	/**
	 * Reuses the launching intent as the result with empty words and type "back"; onHandleData
	 * also calls this after a successful share, so that path too ends with RESULT_CANCELED.
	 */
	private void backToLast() {
		hideKeyboard();

		Intent intent = getIntent();
		intent.putExtra("words", "");
		intent.putExtra("type", "back");
		setResult(RESULT_CANCELED, intent);
		finish();
	}

	// 确定输入
	private void ok() {
		hideKeyboard();
		String words = emojiHelper.removeEmojiBrackets(edit.getText().toString());
		// 返回数据
		Intent intent = getIntent();
		intent.putExtra("words", words);
		intent.putExtra("type", "ok");
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		hideKeyboard();
		if(isLocalShare){
			if(dialog!=null && dialog.isShowing()){
				dialog.dismiss();
			}
			isLocalShare = false;
			finish();
		}else if(dialog!=null && dialog.isShowing()){
			dialog.dismiss();
		}
		else{
			back();
		}
	}
	
	@Override
	protected int getRootIdForClean() {
		return R.id.edit_with_keyboard_root;
	}



	// ===========================================分享游记===========================================
	//判断分享平台是否绑定
	private void checkShareStateBeforeApiShare(){
		// A share starts only when weibo is bound and forwarding to it is on; otherwise the user
		// is told to enable a platform with the icons below.
		if(AccountConfig.isBind(BindingAccountManager.Account.Sina) && AccountConfig.isForward(PlatformChannelManager.ForwardChannel.weibo)){
			shareFromAPI();
			return;
		}
		ToastUtil.toastBarError("请点击下方图标来开启分享平台！", null);
	}
	
	//根据关联分享的类型以及内容进行分享
	private void shareFromAPI(){
		// Text is passed through removeEmojiBrackets before sending; a type with no case here
		// sends nothing.
		String words = emojiHelper.removeEmojiBrackets(edit.getText().toString());
		switch (paraType) {	
		case "share": // 分享记录
			api_share_record(words);
			break;
		case "share_full": // 分享游记
			api_share_tour(words);
			break;
		case "shareWebview": // webview
			api_share_webview(words);
			break;
		case "webview413":
			api_share_webview413(words);
			return;
		case "share_achv": // 分享成就
			api_share_achv(words);
			break;
		case "tell_friend": // 文字传播
			api_tell_friend(words);
			break;
		case "shareSticker":
			api_share_sticker(words);
			return;
		}
	}
	//分享文字传播
	private void api_tell_friend(String words){
		// Both branches show the same progress and lock the same controls; they differ only in
		// whether the request is told to post to weibo, which needs binding and isTellSina.
		if(AccountConfig.isBind(BindingAccountManager.Account.Sina) && isTellSina){
			msg = getToastMsgForApiShareFriend();
			rlProgress.startProgress(getString(R.string.hint_publishing));
			btnOk.setEnabled(false);
			edit.setEnabled(false);
			model.shareTellFriend(true, words);
		} 
		else {
			msg = getToastMsgForApiShareFriend();
			rlProgress.startProgress(getString(R.string.hint_publishing));
			btnOk.setEnabled(false);
			edit.setEnabled(false);
			model.shareTellFriend(false, words);
		}
	}
	//分享游记
	private void api_share_tour(String words) {
		// -1 from a missing extra ends here with an error toast and no request.
		if(paraTourId < 0){
			ToastUtil.toastBarError("分享失败，游记不存在。", null);
			return;
		}
		rlProgress.startProgress(StringUtil.getStringRes(R.string.hint_publishing));
		btnOk.setEnabled(false);
		edit.setEnabled(false);
		msg = getToastMsgForApiShare();
		// The forward argument repeats the condition checkShareStateBeforeApiShare already
		// required before this method is reached.
		model.shareATour(paraTourId,
				(AccountConfig.isBind(BindingAccountManager.Account.Sina) && AccountConfig.isForward(PlatformChannelManager.ForwardChannel.weibo)), words);
	}
	
	//分享成就
	private void api_share_achv(String words) {
		msg = getToastMsgForApiShare();
		rlProgress.startProgress(StringUtil.getStringRes(R.string.hint_publishing));
		btnOk.setEnabled(false);
		edit.setEnabled(false);
		model.shareAchivement(
				(AccountConfig.isBind(BindingAccountManager.Account.Sina) && AccountConfig.isForward(PlatformChannelManager.ForwardChannel.weibo)), words);
	}
	
	//分享webview内容
	private void api_share_webview(String words) {
		rlProgress.startProgress(StringUtil.getStringRes(R.string.hint_publishing));
		btnOk.setEnabled(false);
		edit.setEnabled(false);
		msg = getToastMsgForApiShare();
		// Sends the page image and the page description from the intent together with the edited
		// words.
		model.shareWebviewLink(shareUrl, shareDes, (AccountConfig.isBind(BindingAccountManager.Account.Sina) && AccountConfig.isForward(PlatformChannelManager.ForwardChannel.weibo)),words);
	}
	
	private void api_share_webview413(String words) {
		rlProgress.startProgress(StringUtil.getStringRes(R.string.hint_publishing));
		btnOk.setEnabled(false);
		edit.setEnabled(false);
		msg = getToastMsgForApiShare();
		// Uses the image URL and text from the intent's webview extras in place of shareUrl and
		// shareDes.
		model.shareWebviewLink(paraWebviewImageUrl, paraWebviewTxt,(AccountConfig.isBind(BindingAccountManager.Account.Sina) && AccountConfig.isForward(PlatformChannelManager.ForwardChannel.weibo)),words);
	}
	
	//分享记录
	private void api_share_record(String words) {
		if(paraRecordId >= 0){
			rlProgress.startProgress(StringUtil.getStringRes(R.string.hint_publishing));
			btnOk.setEnabled(false);
			edit.setEnabled(false);
			msg = getToastMsgForApiShare();
			model.shareARecord(paraRecordId,
					(AccountConfig.isBind(BindingAccountManager.Account.Sina) && AccountConfig.isForward(PlatformChannelManager.ForwardChannel.weibo)),words);
		}else{
			ToastUtil.toastBarError("分享失败，游记不存在。", null);
		}
	}
	
	
	//分享帖子
	private void api_share_sticker(String words){
		// Guards a share whose sticker extra was absent: an error toast is shown and no request is
		// made.
		if(paraSticker == null){
			ToastUtil.toastBarError("分享帖子出现异常，请退出重新进行分享", null);
			return;
		}else{
			rlProgress.startProgress(StringUtil.getStringRes(R.string.hint_publishing));
			btnOk.setEnabled(false);
			edit.setEnabled(false);
			msg = getToastMsgForApiShare();
			model.shareSticker(paraSticker.getSticker_id(),(AccountConfig.isBind(BindingAccountManager.Account.Sina)&& AccountConfig.isForward(PlatformChannelManager.ForwardChannel.weibo)),words);
		}
	}
	
	
	//获取分享文案中的提示文字
	private String getToastMsgForApiShareFriend(){
		// Gives the weibo platform name followed by a space when weibo is bound and chosen, or an
		// empty string otherwise; onHandleData appends it to the success toast.
		String to = "";
		if (AccountConfig.isBind(BindingAccountManager.Account.Sina) && isTellSina) {
			to += "新浪微博" + ' ';
		}
		return to;
	}
	//获取分享文案中的提示文字
	private String getToastMsgForApiShare(){
		String to = "";
		if (AccountConfig.isBind(BindingAccountManager.Account.Sina) && AccountConfig.isForward(PlatformChannelManager.ForwardChannel.weibo)){
			to += "新浪微博" + ' ';
		}
		return to;
	}
	
	//===========================================================分享文案置灰===================================
	//推荐朋友，选择新浪
	private void changeSinaState() {
		// Records a stat event for record and tour shares before the toggle below.
		if (paraType.equals("share_full")) {
			UmengUtil.stat(this, "TripViewShareTrip_Sina");
		} else if (paraType.equals("share")) {
			UmengUtil.stat(this, "TripViewShareRecord_Sina");
		}
		
        // When bound, tell_friend flips only the in-memory isTellSina, while other types flip the
        // persisted forward flag through saveSnsShareState, which later shares and sessions read;
        // an unbound account opens the bind prompt instead.
        if(AccountConfig.isBind(BindingAccountManager.Account.Sina)) {
        	if ("tell_friend".equals(paraType)) { // 文字传播才有效
        		if (isTellSina) {
        			sinaBtn.setBackgroundResource(R.drawable.icon_share_weibo_gray);
        		} 
        		else {
    				UmengUtil.stat(this, "v410_Event_SelectDisSpotClick");
    				sinaBtn.setBackgroundResource(R.drawable.icon_share_weibo);
        		}
        		isTellSina = (!isTellSina);
        	} 
        	else {	
        		// The icon shows the state after the flip: forwarding on now turns the icon gray
        		// and saves false, forwarding off colours it and saves true.
        		if (AccountConfig.isForward(PlatformChannelManager.ForwardChannel.weibo)) {
        			sinaBtn.setBackgroundResource(R.drawable.icon_share_weibo_gray);
        		}
        		else {
    				UmengUtil.stat(this, "v410_Event_SelectDisSpotClick");
        			sinaBtn.setBackgroundResource(R.drawable.icon_share_weibo);
        		}
        		AccountConfig.saveSnsShareState(ApiForwardingActivity.this, PlatformChannelManager.ForwardChannel.weibo, !AccountConfig.isForward(PlatformChannelManager.ForwardChannel.weibo));
        	}
        }
        else {
        	alertBindPlatform(BindingAccountManager.Account.Sina);
        }

	}
	
	//更新微博分享按钮状态.
	private void updateSinaState()
	{
		//实现对分享平台的置灰状态更改
		if("tell_friend".equals(paraType) && AccountConfig.isBind(BindingAccountManager.Account.Sina)) {  			//告诉朋友属于特殊逻辑
			// tell_friend with a bound account always resets to the coloured icon and isTellSina
			// true, including after the bind callbacks below.
			sinaBtn.setBackgroundResource(R.drawable.icon_share_weibo);
			isTellSina = true;
		}
		else if (AccountConfig.isBind(BindingAccountManager.Account.Sina)){   
			if (AccountConfig.isForward(PlatformChannelManager.ForwardChannel.weibo)) {
				sinaBtn.setBackgroundResource(R.drawable.icon_share_weibo);
			}
			else {
				
				sinaBtn.setBackgroundResource(R.drawable.icon_share_weibo_gray);
			}
		}
	}
	
	private void showKeyboard() {
		// 显示键盘
		InputMethodManager m = (InputMethodManager) getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput toggles rather than forces, so callers invoke this only when state says
		// the keyboard is not already in view.
		m.toggleSoftInput(0, InputMethodManager.SHOW_IMPLICIT);
	}

	private void hideKeyboard() {
		InputMethodManager mgr = (InputMethodManager) getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// Uses the editor's window token, so it acts on the window holding edit.
		mgr.hideSoftInputFromWindow(edit.getWindowToken(), 0);
	}
	
	private void dismissDialog(){
		if(dialog!=null && dialog.isShowing()){
			dialog.dismiss();
		}
	}
	
	private void alertBindPlatform(final BindingAccountManager.Account account) {
		// The message resource is formatted with the account's display name.
		String title = getString(R.string.exception_unbinding, account.getAccountName(this));
		

		final EasyDialog.Builder builder = new EasyDialog.Builder(this);
		builder.setMessage(title);
		builder.setPositiveButton("去绑定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// bindPlatform comes from the superclass; its outcome arrives through the
				// onBindPlatform* callbacks below, which refresh the weibo icon.
				bindPlatform(account);
			}
		});
		builder.setNegativeButton("不，算了",
				new DialogInterface.OnClickListener() {
					// Empty handler: the button simply closes the dialog and changes nothing.
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		
		builder.create().show();
	}


	public void onBindPlatformOK(BindingAccountManager.Account type) {		//绑定平台成功
		super.onBindPlatformOK(type);
				
		// Each bind outcome, success, cancel or failure, redraws the weibo icon from the current
		// binding and forwarding settings.
		updateSinaState();
	}
	public void onBindPlatformCancel(BindingAccountManager.Account type, String msg) {
		super.onBindPlatformCancel(type,msg);
		
		updateSinaState();
		
	}
	public void onBindPlatformFailed(BindingAccountManager.Account type, int errorCode, String msg) {
		super.onBindPlatformFailed(type,errorCode,msg);
		
		updateSinaState();
	}




	// ======================================表情相关============================================
	
	/**
	 * 键盘和表情之间切换并且更新状态。
	 */
	void hackKeyboardShow()
	{
		// Acts only from the emoji state; in keyboard state doing nothing avoids a toggleSoftInput
		// call that would hide the keyboard on a plain tap.
		if(state == STATE_EMOJI){
			state = STATE_KEYBOARD;
			showKeyboard();
			hideEmoji();
		}
	}
	/**
	 * 表情和键盘之间切换并且更新状态
	 */
	void changeEmojiPadAndKeyboardState()
	{
		// Each case updates state first, then shows the new input before hiding the old one.
		switch (state) {
		case STATE_KEYBOARD:
			state = STATE_EMOJI;
			showEmoji();
			hideKeyboard();
			break;
		case STATE_EMOJI:
			state = STATE_KEYBOARD;
			showKeyboard();
			hideEmoji();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 初始化表情选择界面
	 */
	void initEmoji()
	{
		if( edit != null ){
			// The helper is bound to the editor, and the pad receives an adapter over it plus one
			// indicator per emoji page.
			emojiHelper = new EmojiModel(edit);
		}
		if(emojiPad!=null && emojiHelper!=null){
			EmojiPagerAdapter adapter = new EmojiPagerAdapter(emojiHelper, this);
			emojiPad.setEmojiAdapter(adapter);
			emojiPad.setIndicatorCount(emojiHelper.getPageNumber());
		}
	}
	/**
	 * 显示表情选择界面
	 */
	void showEmoji()
	{ 
		if(emojiPad != null){
			emojiPad.setVisibility(View.VISIBLE);
			if(edit!=null){
				// Focus stays on the editor the helper was built with while the pad covers the
				// keyboard.
				edit.requestFocus();
			}
		}
	}
	/**
	 * 隐藏表情选择界面
	 */
	void hideEmoji()
	{
		if(emojiPad != null){
			emojiPad.setVisibility(View.GONE);
		}
	}


	
	//==================表情下载==================================
	void tellUserToDownloadEmojiOnce()
	{
    	// Shown when the emoji button is tapped and EmojiModel reports emojis unavailable; "是"
    	// starts the download and "否" only closes the dialog.
    	EasyDialog.Builder builder = new EasyDialog.Builder(this);
		builder.setMessage(R.string.tornerex_emoji_download)
		.setCancelable(false)
		.setPositiveButton("是", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				downloadEmojiNow();
			}
		})
		.setNegativeButton("否", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
       EasyDialog alert = builder.create();
       alert.show();
	}
	/**
	 *  开始下载表情
	 */
	void downloadEmojiNow()
	{
		
		EasyDialog.Builder builder = new EasyDialog.Builder(this)
        .setCancelable(true)
        .setIndeterminateProgress("正在下载表情...");
        // Kept in the dialog field so onBackPressed and the download callbacks can close it; the
        // user may also cancel it.
        dialog = builder.create();
        dialog.show();
        
        // The callback is registered before the download starts so its finish or fail call reaches
        // this activity; both handlers clear it again.
        EntryController.getInstance().setCallback(this);
        EntryController.getInstance().downloadEmojiImages(true);
	};
	
	@Override
	public void onEmojiDownloadFinish(String text)
	{
		// Posted to the UI thread so closing the dialog and showing the toast happen there
		// whatever thread reports the result.
		runOnUiThread(new Runnable(){
			@Override
			public void run(){
				dismissDialog();
				EntryController.getInstance().setCallback(null);
				ToastUtil.toastBarError("成功下载表情，快去试试吧。", null);
			}});
	}
	
	@Override
	public void onEmojiDownloadFail(long size, String text)
	{
		runOnUiThread(new Runnable(){
			@Override
			public void run(){
				dismissDialog();
				EntryController.getInstance().setCallback(null);
				ToastUtil.toastBarError("下载表情失败，请稍后重试", null);
			}});
	}

	// ========================================处理数据===========================================
	@Override
	public void onHandleData(int cmd) {
		// Any listed share command shows the success toast and closes the screen; other commands
		// change nothing but still reach the reset below.
		switch (cmd) {
		// 各类分享请求成功
		case ReqCommand.REQ_SHARE_TOUR:
		case ReqCommand.REQ_SHARE_RECORD:
		case ReqCommand.REQ_SHARE_CUSTOMIZED:
		case ReqCommand.REQ_SHARE_ARCHIVEMENT:
		case ReqCommand.REQ_SHARE_STICKER:
		case ReqCommand.REQ_TELL_FRIEND:
			ToastUtil.toastBarOK("成功分享到" + msg, null);
			backToLast();
			break;
		
		default:
			break;
		}
		// Runs for every command, undoing the locking done by the api_* senders.
		btnOk.setEnabled(true);
		edit.setEnabled(true);
		rlProgress.stopProgress();
	}
	
	@Override
	public void onHandleErrMsg(int cmd, int errno, String msg)
	{
		// The superclass handles the error first, then the controls are unlocked so the user can
		// retry.
		super.onHandleErrMsg(cmd, errno, msg);
		btnOk.setEnabled(true);
		edit.setEnabled(true);
		rlProgress.stopProgress();
	}

	// =====================================设置点击事件==========================================
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edit_with_keyboard_back:
			back();
			break;
		case R.id.edit_with_keyboard_ok:
			// Listed types go through the weibo check and the share API; any other type returns
			// the text to the caller through ok().
			switch (paraType) {
			case "share": // 分享记录
			case "share_full": // 分享完整游记
			case "tell_friend": // 文字传播
			case "shareWebview": // webview
			case "share_achv": // 分享成就
			case "webview413":
			case "shareSticker":
				checkShareStateBeforeApiShare();
				break;
			default:
				ok();
				break;
			}
			break;
		case R.id.edit_with_keyboard_words_delete:
			// Clearing fires WordsCntWatcher, which resets the counter to 140.
			edit.setText("");
			break;
		case R.id.edit_with_keyboard_sina_check:
			changeSinaState();
			break;
		case R.id.edit_with_keyboard_emoji:
			// With emojis present the tap swaps keyboard and pad; otherwise it offers to download
			// them.
			boolean available = EmojiModel.isEmojiAvailable();
			if(available){
				changeEmojiPadAndKeyboardState();
			}else {
				tellUserToDownloadEmojiOnce();
			}
		}
	}

}
