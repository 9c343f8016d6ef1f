/*
 * Screen for writing a comment or reply on an item. It reads the target item, reply id and preset
 * text from the launching intent and caps input at 800 characters, counting each emoji as one. The
 * state field switches the screen between the soft keyboard and an emoji pad, and the @ button
 * opens InputAtActivity and inserts the returned name at the cursor. The menu confirm item builds
 * resultComment and sends the text through the presenter, which then calls addSuccess to return
 * the comment and restoreState to re-enable editing. Emoji images can be downloaded on demand, and
 * EntryController reports back through the IEmojiCallback methods.
 */
package com.dallarel.app.module;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dallarel.activity.R;
import com.dallarel.app.EntryController;
import com.dallarel.app.module.emoji.EmojiModel;
import com.dallarel.app.module.emoji.EmojiPagerAdapter;
import com.dallarel.app.module.profile.InputAtActivity;
import com.dallarel.config.AccountConfig;
import com.dallarel.data.Comment;
import com.dallarel.framework.activity.TornerexMvpBaseActivity;
import com.dallarel.util.EmojiUtil;
import com.dallarel.util.ToastUtil;
import com.dallarel.util.UmengUtil;
import com.dallarel.util.debug.Dbg;
import com.dallarel.widget.EmojiPad;
import com.dallarel.widget.MsgToastView;
import com.dallarel.widget.appbar.TornerexAppBar;
import com.tornerex.lib.util.text.StringUtil;

public class CommentPublishActivity extends TornerexMvpBaseActivity<CommentPublishPresenter> implements EntryController.IEmojiCallback {
	public final static String ARG_PRESET 		= "to";
	public final static String ARG_ITEM_TYPE	= "itemtype";
	public final static String ARG_ITEM_ID		= "itemid";
	public final static String ARG_REPLY_ID		= "replyId";
	public final static String ARG_TYPE 		= "type";
	public final static String TAG 				= "CommentPublishActivity";
	private TornerexAppBar appbar_normal;

	private String titleName;

	/**
	 * Keeps the text within maxLen, counting each emoji as one character, and shows the remaining
	 * count in tvCnt after each change.
	 */
	class WordsCntWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {

			int len = EmojiUtil.getEmojiStringCount(s.toString());
			if(len > maxLen) {

				// Over the limit, the text is cut where the maxLen-th emoji-aware character ends,
				// so no emoji is split; setText makes this watcher run again on the shorter text.
				int end = EmojiUtil.getEmojiStringEnd(s.toString(),maxLen);

				mEdit.setText(s.subSequence(0, end));
				isByProgram = true;
				Toast.makeText(CommentPublishActivity.this, "最多800个字符哦。", Toast.LENGTH_SHORT).show();
			}
			else {
				setEditFocus();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		boolean isByProgram = false;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			int len = EmojiUtil.getEmojiStringCount(mEdit.getText().toString());
			// Remaining count, e.g. 795 characters gives "5"; it can be briefly negative until
			// afterTextChanged trims the text.
			tvCnt.setText("" + (maxLen - len));
		}
	}

	final int maxLen		= 800;
	private EditText mEdit;
	private ImageButton ibCnt;
	private TextView tvCnt;

	private long mReplyID;

	private int mItemType;
	private long mItemID;
	private String mTo;

	MsgToastView rlProgress;

	private String hidenText;

	private String type;

	ImageButton im_at;
	ImageButton im_shareSina;
	ImageButton im_shareQQ;
	ImageButton im_smiley;

	/**
	 * Static, so the comment built in ok() is still there when addSuccess fills in its id; it
	 * stays set after the activity finishes.
	 */
	public static Comment resultComment = null;

	//  状态定义
	private final static int STATE_NONE			= 0;
	private final static int STATE_KEYBOARD		= 1;
	private final static int STATE_EMOJI		= 2;

	/**
	 * Holds STATE_KEYBOARD or STATE_EMOJI once setup is done; changeState flips between them.
	 */
	int  state;
	EmojiPad emojiPad;
	EmojiModel emojiHelper;

	LinearLayout llShare;

	Context context;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.edit_with_keyboard);
		initData();
		intiSubviews();
	}


	String old = "";

	/**
	 * Missing numeric extras become -1. mTo is copied to hidenText because reply mode clears mTo,
	 * but ok() still puts hidenText in front of the posted text.
	 */
	void initData() {

		Intent i = getIntent();
		mTo = i.getStringExtra(ARG_PRESET);
		hidenText = mTo;
		mItemType = i.getIntExtra(ARG_ITEM_TYPE, -1);
		mItemID = i.getLongExtra(ARG_ITEM_ID, -1);
		mReplyID = i.getLongExtra(ARG_REPLY_ID, -1);
		type = i.getStringExtra(ARG_TYPE);
		titleName = i.getStringExtra("name");
		Dbg.log(Dbg.SCOPE.TEST, "type id rId = " + mItemType + "," + mItemID + "," + mReplyID);

		context = this;
	}

	void intiSubviews() {

		appbar_normal = (TornerexAppBar) findViewById(R.id.appbar_normal);

		mEdit   = (EditText)this.findViewById(R.id.edit_with_keyboard_edit);
		ibCnt   = (ImageButton)this.findViewById(R.id.edit_with_keyboard_words_delete);
		tvCnt   = (TextView)this.findViewById(R.id.edit_with_keyboard_words_cnt);
		llShare = (LinearLayout)this.findViewById(R.id.edit_with_keyboard_llshare);
		im_shareSina = (ImageButton)this.findViewById(R.id.edit_with_keyboard_sina_check);
		im_shareSina.setVisibility(View.GONE);
		im_shareQQ   = (ImageButton)this.findViewById(R.id.edit_with_keyboard_qq_check);
		im_shareQQ.setVisibility(View.GONE);
		llShare.setVisibility(View.GONE);

		emojiPad = (EmojiPad)this.findViewById(R.id.edit_with_keyboard_emojipad);

		rlProgress = (MsgToastView)this.findViewById(R.id.edit_with_hack);

		// Needs mEdit and emojiPad already found, because initEmoji wraps mEdit in an EmojiModel
		// and skips setup when either is null.
		initEmoji();

		mEdit.addTextChangedListener(new WordsCntWatcher());

		// In reply mode the preset text is not shown and is added at send time; otherwise it
		// becomes the editor's starting text.
		if("reply".equals(type)){
			appbar_normal.setTitle(getResources().getString(R.string.reply_title));
			mTo = "";
		}else{
			appbar_normal.setTitle(titleName == null ? "" : titleName);
			mEdit.setText(mTo);
		}

		mEdit.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// On finger-up, hackKeyboardShow swaps the emoji pad back for the keyboard;
				// returning false lets the EditText still handle the touch itself.
				int action = event.getAction() & MotionEvent.ACTION_MASK;
				switch(action) {
				case MotionEvent.ACTION_UP:
					hackKeyboardShow();
					break;
				}
				return false;
			}
		});

		// Puts the cursor after the preset text; in reply mode mTo is "" so it lands at 0.
		if(mTo!= null) {
			int to_len = mTo.length();
			mEdit.setSelection(to_len);
		}

		im_at = (ImageButton)this.findViewById(R.id.edit_with_keyboard_at);
		im_at.setVisibility(View.VISIBLE);
		im_smiley = (ImageButton)this.findViewById(R.id.edit_with_keyboard_emoji);

		im_at.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UmengUtil.stat(CommentPublishActivity.this, "NInput", "at");
				invokeFansActivity();
			}
		});

		im_smiley.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UmengUtil.stat(CommentPublishActivity.this, "NInput", "emoji");

				// The pad opens only when emoji images are available; otherwise the user is asked
				// to download them.
				boolean t = EmojiModel.isEmojiAvailable();
				if(t == true) {
					changeState();
				} else {
					tellUserToDownloadEmojiOnce();
				}
			}
		});

		ibCnt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mEdit.setText("");
			}
		});

		showKeyboard();
		state = STATE_KEYBOARD;
		tvCnt.setText("800");
	}

	/**
	 * The dialog can't be dismissed by tapping outside it: "yes" starts the download, "no" just
	 * closes it.
	 */
	void tellUserToDownloadEmojiOnce() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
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
		AlertDialog alert = builder.create();
		alert.show();
	}

	private ProgressDialog dialog;				// 正在加载进度框
	/**
	 * This activity is registered as EntryController's callback before the download starts, so the
	 * finish or fail callback can close the progress dialog; both clear the callback again.
	 */
	void downloadEmojiNow() {
		dialog = ProgressDialog.show(this, "", "正在下载表情...", true);
		dialog.setCancelable(true);
		EntryController.getInstance().setCallback(this);
		EntryController.getInstance().downloadEmojiImages(true);
	}

	private void invokeFansActivity() {
		Intent i = new Intent(CommentPublishActivity.this, InputAtActivity.class);
		i.putExtra("from", "CommentPublishActivity");
		i.putExtra("id", -2l);
		i.putExtra("type", 0);
		// Request code 1405 is the one onActivityResult checks for.
		startActivityForResult(i, 1405);
	}

	private void back() {


		hideKeyboard();

		Intent t = getIntent();
		// The caller gets RESULT_CANCELED with type "back", as opposed to "ok" from addSuccess.
		t.putExtra("type", "back");

		setResult(RESULT_CANCELED, t);
		finish();
	}

	void showVoiceResultOnText(String res) {
		insertAString(res,1);
	}

	void toastErr(String res) {
		Toast.makeText(this, res, Toast.LENGTH_SHORT).show();
	}

	private void ok() {

		String text = mEdit.getText().toString();
        // Whitespace-only text is rejected.
        if(text.trim().equals("")) {
            Toast.makeText(this, "评论内容不能为空.", Toast.LENGTH_SHORT).show();
        } else {
            rlProgress.startProgress(StringUtil.getStringRes(R.string.hint_publishing));
	        // For a reply the sent text is hidenText followed by the typed text; both cases go
	        // through removeEmojiBrackets before sending.
	        if ("reply".equals(type)) {
	            text = emojiHelper.removeEmojiBrackets(hidenText + mEdit.getText().toString());
	        } else {
	            text = emojiHelper.removeEmojiBrackets(mEdit.getText().toString());
	        }

	        final String words = text;

			// Editing stays off until restoreState, and the menu click handler checks isEnabled,
			// so ok() can't send twice while a request is pending.
			mEdit.setEnabled(false);
			// Local copy handed to the caller on success; cmtid stays 0 until addSuccess sets the
			// id the presenter passes.
			resultComment = new Comment();
			resultComment.cmtid = 0;
			resultComment.words = words;
			resultComment.timestamp = StringUtil.getCurrentTime(StringUtil.dateFormat3);
			resultComment.onitemid = mItemID;
			resultComment.onitemtype = mItemType;
			resultComment.user = AccountConfig.createAOwner();

			presenter.addComment(mItemType, mItemID, words, mReplyID);
		}
	}

	private void insertAAtSomebody(String at) {
		insertAString(at, 1);
	}

	private void insertAString(String insert, int type) {
		Editable ea = mEdit.getText();

		int cursor_start = Selection.getSelectionStart(ea);
		int cursor_end   = Selection.getSelectionEnd(ea);

		if(cursor_start != -1) {

			String before = ea.subSequence(0, cursor_start).toString();
			int len = ea.length();
			String after = "";
			int after_ = (cursor_end == -1) ? cursor_start :cursor_end;
			if(cursor_start < len) {
				after = ea.subSequence(after_, len).toString();
			}

			mEdit.setText(emojiHelper.getEmojiStringAddBrackets(before + insert +after, this));

			int s = before.length() + insert.length();
			// Keeps setSelection in range if the re-rendered text is shorter than before plus
			// insert.
			if(s <= mEdit.getText().length()) {
				mEdit.setSelection(s);
			}
		}
	}

	private void showKeyboard() {
		InputMethodManager mgr = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		// toggleSoftInput flips visibility rather than forcing it on; it runs at startup and when
		// leaving the emoji pad.
		mgr.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	public void hideKeyboard() {
		InputMethodManager mgr = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		mgr.hideSoftInputFromWindow(mEdit.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
	}

	 @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK )
		{
			if(requestCode == 1405){
				// The chosen name gets a trailing space so that further typing starts a new word.
				if (data.getStringExtra("type").equals("ok")) {
					String at = data.getStringExtra("at");
					insertAAtSomebody(at +" ");
				}
			}
		}
	}


	@Override
	public void onBackPressed() {
		back();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes a download progress dialog that is still showing so it does not outlive the
		// activity.
		dismissDialog();
	}

	@Override
	protected CommentPublishPresenter createPresenter() {
		return new CommentPublishPresenter();
	}

	/**
	 * Acts only in emoji mode; a tap in keyboard mode changes nothing.
	 */
	void hackKeyboardShow() {
		if(state == STATE_EMOJI)
		{
			state = STATE_KEYBOARD;

			showKeyboard();
			hideEmoji();

			changeButtonState(state);
		}
	}

	/**
	 * Flips between keyboard and emoji pad, hiding one as it shows the other; STATE_NONE is left
	 * unchanged.
	 */
	void changeState() {

		switch(state) {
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

		changeButtonState(state);
	}

	void initEmoji() {

		if(mEdit != null)
			emojiHelper = new EmojiModel(mEdit);

		if(emojiPad != null) {
			if(emojiHelper != null) {
				EmojiPagerAdapter adapter = new EmojiPagerAdapter(emojiHelper, this);
				emojiPad.setEmojiAdapter(adapter);
				emojiPad.setIndicatorCount(emojiHelper.getPageNumber());
			}
		}
	}

	void showEmoji() {
		if(emojiPad != null) {
			emojiPad.setVisibility(View.VISIBLE);
			if(mEdit != null)
				mEdit.requestFocus();
		}
	}

	void hideEmoji() {
		if(emojiPad != null) {
			emojiPad.setVisibility(View.GONE);
		}
	}

	/**
	 * The icon shows the mode the button switches to: a smiley while typing, a keyboard while the
	 * pad is open.
	 */
	void changeButtonState(int s) {
		switch(s) {
			case STATE_KEYBOARD:
				im_smiley.setBackgroundResource(R.drawable.icon_smile_blue_40);
				break;
			case STATE_EMOJI:
				im_smiley.setBackgroundResource(R.drawable.icon_keyboard_blue_40);
				break;
			default:
				im_smiley.setBackgroundResource(R.drawable.icon_smile_blue_40);
				break;
		}
	}

	void dismissDialog() {
		if(dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	public void onEmojiDownloadFinish(String url) {

		// Dialog and toast work is posted to the UI thread, so the download callback may come from
		// any thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissDialog();

				EntryController.getInstance().setCallback(null);
				ToastUtil.toastMsg("成功下载表情，快去试试吧。");
			}
		});
	}

	@Override
	public void onEmojiDownloadFail(long currentPos, String url) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissDialog();
				EntryController.getInstance().setCallback(null);
				ToastUtil.toastMsg("下载表情失败，请稍后重试");
			}
		});
	}

	/**
	 * Reapplies the selection end and requests focus, so the cursor stays put after each edit
	 * within the limit.
	 */
	public void setEditFocus() {
		if(mEdit != null) {
			int res = mEdit.getSelectionEnd();
			mEdit.setSelection(res);
			mEdit.requestFocus();
		}
	}

	/**
	 * Needs resultComment from ok(). It returns the comment under "cmt" with type "ok" and
	 * RESULT_OK.
	 */
	public void addSuccess(long id) {
		resultComment.cmtid = id;
		hideKeyboard();
        ToastUtil.toastMsg("评论成功");
        Intent t = getIntent();
        t.putExtra("type", "ok");
        t.putExtra("cmt", resultComment);

        setResult(RESULT_OK, t);
        finish();
	}

	/**
	 * Called after every response, success or error, to end the progress view and allow editing
	 * again.
	 */
	public void restoreState() {
		rlProgress.stopProgress();
		mEdit.setEnabled(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_confirm_button, menu);
		MenuItem item = menu.findItem(R.id.menu_right);
		item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				if (mEdit.isEnabled()) {
					ok();
				}
				return false;
			}
		});
		return true;
	}
}
