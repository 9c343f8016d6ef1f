/*
 * Screen for writing a comment with a 1–5 star rating on an item named by intent extras, with
 * @-mentions and an emoji pad. onCreate reads the extras, wires the views and fakes a tap on the
 * text box to raise the keyboard. The emoji button toggles state between keyboard and emoji pad,
 * offering an emoji download first when none are available. ok() strips emoji brackets, locks the
 * inputs and sends the text and star count through AddCommentModel. The reply arrives in
 * onHandleData or onHandleErrMsg, which unlock the inputs; a success also finishes with RESULT_OK.
 */
package com.dallarel.app.module.discovery;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jrummy.apps.dialogs.EasyDialog;
import com.dallarel.activity.R;
import com.dallarel.app.EntryController;
import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.AddCommentModel;
import com.dallarel.app.module.emoji.EmojiModel;
import com.dallarel.app.module.emoji.EmojiPagerAdapter;
import com.dallarel.app.module.profile.InputAtActivity;
import com.dallarel.framework.ICommonConstants;
import com.dallarel.framework.activity.AndroidDallarelActivity;
import com.dallarel.util.EmojiUtil;
import com.dallarel.util.StringUtil;
import com.dallarel.util.ToastUtil;
import com.dallarel.util.UmengUtil;
import com.dallarel.util.debug.Dbg;
import com.dallarel.widget.EmojiPad;
import com.dallarel.widget.MsgToastView;
import com.dallarel.widget.OneImageButton;

public class DiscoverAddCommentActivity extends AndroidDallarelActivity implements EntryController.IEmojiCallback {

	public static final String TAG = "CommentPublishActivity";

	/**
	 * the bundle extra tag for comment publish,must pass when request
	 */
	public static final String COMMENT_ITEM_TYPE = "comment_item_type";
	/**
	 * Long extra with the id of the item being commented on; read with -1 as the default when
	 * absent.
	 */
	public static final String COMMENT_ITEM_ID = "comment_item_id";
	
	BtnOnClickListener mListener;
	
	Context context;
	
	private EditText mEdit;
	private TextView mBtnBack;
	private TextView mBtnOk;
	Button im_at; // 添加@
	Button im_smiley; // 添加表情
	
	EmojiPad emojiPad;
	
	EmojiModel emojiHelper;
	
	private int mItemType;
	private long mItemID;
	private long mReplyID;
	private String mTo;
	
	/**
	 * Sends the comment request; built in initData around reqHandler and destroyed in onDestroy.
	 */
	AddCommentModel model;
	
	MsgToastView rlProgress;
	
	private final static int STATE_NONE = 0;
	private final static int STATE_KEYBOARD = 1;
	private final static int STATE_EMOJI = 2;
	
	/**
	 * Which panel is up, STATE_KEYBOARD or STATE_EMOJI; set to STATE_KEYBOARD in intiSubviews and
	 * flipped by changeState and hackKeyboardShow.
	 */
	int state;

	private OneImageButton ibCnt;
	private TextView tvCnt;
	
	/**
	 * Spinner for an emoji download, kept so onDestroy and the download callbacks can dismiss it.
	 */
	private EasyDialog dialog;
	
	/**
	 * Rating sent with the comment; stays 5 unless a star is tapped.
	 */
	private int mStarCnt = 5;
	
	/**
	 * Copy of the "to" extra, prefixed to the text when type is "reply".
	 */
	private String hidenText;

	private ImageView[] starImageViews;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_with_keyboard_scenery);
		initData();
		intiSubviews();
		
		//show keyboard
		showKeyboard();
	}
	
	/**
	 * Runs 300 ms later on the main thread: a synthetic down/up touch pair at (0,0) makes the edit
	 * box behave as if tapped, so the soft keyboard opens. The up event also reaches the onTouch
	 * listener, so hackKeyboardShow runs too. Both events come from the MotionEvent pool and are
	 * recycled after dispatch.
	 */
	private void showKeyboard() {
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				EditText editText = (EditText)findViewById(R.id.edit_with_keyboard_edit);
				MotionEvent eventDown = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0.0f, 0.0f, 0);
		        editText.dispatchTouchEvent(eventDown);
		        MotionEvent eventUp = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0.0f, 0.0f, 0);
		        editText.dispatchTouchEvent(eventUp);
		        
		        eventDown.recycle();
		        eventUp.recycle();
				
			}
		}, 300);
		
	}
	
	/**
	 * Reads the request parameters from the launching intent; the numeric ids default to -1 and
	 * the string extras are null when missing.
	 */
	void initData() {
		Intent i = getIntent();
		mTo = i.getStringExtra("to");
		hidenText = mTo;
		mItemType = i.getIntExtra(COMMENT_ITEM_TYPE, -1);
		mItemID = i.getLongExtra(COMMENT_ITEM_ID, -1);
		mReplyID = i.getLongExtra("replyId", -1);
		tdName = i.getStringExtra("title");
		type = i.getStringExtra("type");
		
		Dbg.log(Dbg.SCOPE.TEST,"type id rId = " + mItemType + "," + mItemID + "," + mReplyID);
		
		context = this;
		model = new AddCommentModel(reqHandler);
	}
	
	@SuppressWarnings("deprecation")
	void intiSubviews() {
		mBtnBack = (TextView)findViewById(R.id.edit_with_keyboard_back);
		mBtnOk = (TextView)findViewById(R.id.edit_with_keyboard_ok);
		mEdit = (EditText) findViewById(R.id.edit_with_keyboard_edit);
		ibCnt = (OneImageButton)findViewById(R.id.edit_with_keyboard_words_delete);
		tvCnt = (TextView)findViewById(R.id.edit_with_keyboard_words_cnt);
		tvCnt.setVisibility(View.GONE);
		TextView title = (TextView)findViewById(R.id.edit_with_keyboard_title);
		title.setText(R.string.discover_scenery_add_comment_title);
		//表情面板
		emojiPad = (EmojiPad)findViewById(R.id.edit_with_keyboard_emojipad);
		
		rlProgress = (MsgToastView) findViewById(R.id.edit_with_hack);
		
		initEmoji();
		
		// Enforces the 800 limit and refreshes the remaining count on every edit.
		mEdit.addTextChangedListener(new WordsCntWatcher());
		// Any finger lift on the edit box while the emoji pad is up switches back to the keyboard;
		// returning false keeps the EditText's normal touch handling.
		mEdit.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction() & MotionEvent.ACTION_MASK;
                switch (action)
                {
                case MotionEvent.ACTION_UP:
                	hackKeyboardShow();
                	break;
                }
                
				return false;
			}
		});
		
		// "@"
		im_at = (Button) findViewById(R.id.edit_with_keyboard_at);
		
		// "表情"
		im_smiley = (Button) findViewById(R.id.edit_with_keyboard_emoji);
		
		im_at.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UmengUtil.stat(DiscoverAddCommentActivity.this, "NInput", "at");
				invokeFansActivity();
			}
		});

		im_smiley.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UmengUtil.stat(DiscoverAddCommentActivity.this, "NInput", "emoji");
				// The pad opens only when EmojiModel reports emojis available; otherwise the user
				// is offered a download.
				boolean available = EmojiModel.isEmojiAvailable();
				if (available) {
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
		mListener = new BtnOnClickListener();
		
		tvCnt.setText(maxLen+"");

		mBtnBack.setOnClickListener(mListener);
		mBtnOk.setOnClickListener(mListener);
		
		// Star views are the children of edit_with_keyboard_llshare after its first child, with
		// child i going to slot i-1. The layout must therefore hold exactly five stars after one
		// leading view, or the array overflows or keeps nulls that fail at setOnClickListener.
		starImageViews = new ImageView[5];
		LinearLayout llLayout = (LinearLayout) findViewById(R.id.edit_with_keyboard_llshare);
		for (int i = 1; i < llLayout.getChildCount(); i++) {
			ImageView iv = (ImageView) llLayout.getChildAt(i);
			starImageViews[i-1] = iv;
		}
		
		for (int i = 0; i < starImageViews.length; i++) {
			ImageView iv = starImageViews[i];
			final int j = i;
			
			iv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Tapping star j lights stars 0..j and dims the rest. For example, the third
					// star (j = 2) sets mStarCnt to 3, lights indexes 0–2 and dims 3–4.
					mStarCnt = j+1;
					int i = 0;
					for (; i <= j; i++) {
						
						starImageViews[i].setImageResource(R.drawable.icon_star_on_48);
					}
					
					for (; i < starImageViews.length; i++) {
						
						starImageViews[i].setImageResource(R.drawable.icon_star_32);
					}
					
				}
			});
		}
	}

	/**
	 * Non-cancelable yes/no dialog; yes starts the download, and no only closes it.
	 */
	void tellUserToDownloadEmojiOnce() {
		EasyDialog.Builder builder = new EasyDialog.Builder(this);
		builder.setMessage(R.string.tornerex_emoji_download)
				.setCancelable(false)
				.setPositiveButton("是",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
							     downloadEmojiNow();
							}
						})
				.setNegativeButton("否",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		EasyDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Shows a cancelable spinner and registers this activity as EntryController's callback, so
	 * onEmojiDownloadFinish or onEmojiDownloadFail closes the spinner.
	 */
	void downloadEmojiNow() {
		EasyDialog.Builder builder = new EasyDialog.Builder(this).setCancelable(true)
                .setIndeterminateProgress("正在下载表情...");
		dialog = builder.create();
		dialog.show();
		EntryController.getInstance().setCallback(this);
		EntryController.getInstance().downloadEmojiImages(true);
	}

	/**
	 * Opens the mention picker for a result; onActivityResult inserts the chosen name.
	 */
	private void invokeFansActivity() {
		Intent i = new Intent(this, InputAtActivity.class);
		i.putExtra("from", TAG);
		i.putExtra("id", -2L);
		i.putExtra("type", 0);
		startActivityForResult(i, ICommonConstants.CODE_REQUEST_DIS_CMT_FANS);
	}
	
	/**
	 * Hides the keyboard before finishing and reports RESULT_CANCELED with type "back" on the
	 * launching intent.
	 */
	private void back() {
		hideKeyboard();
		Intent intent = getIntent();
		intent.putExtra("type", "back");
		setResult(RESULT_CANCELED,intent);
		finish();
	}

	void showVoiceResultOnText(String res) {
		insertAString(res, 1);
	}

	void toastErr(String res) {
		Toast.makeText(this, res, Toast.LENGTH_SHORT).show();
	}

	String old = "";

	private final int maxLen = 800;
	
	String tdName = "";
	private String type;
	
	private void ok() {
		String text = mEdit.getText().toString();
		
		
		// Blank or whitespace-only text is rejected with a toast before any request is made.
		if (text.trim().equals("")) {
			Toast.makeText(this, "评论内容不能为空.", Toast.LENGTH_SHORT).show();
			return;
		}
		
		rlProgress.startProgress(StringUtil.getStringRes(R.string.hint_publishing));
		// For replies, the hidden "to" text is prepended before emoji brackets are stripped, so
		// the sent text differs from what the box shows.
		if("reply".equals(type)){
			text = emojiHelper.removeEmojiBrackets(hidenText + mEdit.getText().toString());
		}else{
			text = emojiHelper.removeEmojiBrackets(mEdit.getText().toString());
		}
		final String words = text;
		// The button and box stay disabled until onHandleData or onHandleErrMsg re-enables them,
		// so the button cannot send a second request meanwhile.
		mBtnOk.setEnabled(false);
		mEdit.setEnabled(false);
		
		
		model.addCommentWithStar(mItemType, mItemID, words, mStarCnt);
	}

	private void insertAAtSomebody(String at) {
		insertAString(at, 1);
	}

	private void insertAString(String insert, int type) {
		Editable ea = mEdit.getText();
		int cursor_start = Selection.getSelectionStart(ea);
		int cursor_end = Selection.getSelectionEnd(ea);
		if (cursor_start != -1) {
			String before = ea.subSequence(0, cursor_start).toString();
			String after = "";
			int len = ea.length();
			int afterPos = cursor_start;
			if (cursor_end != -1)
				afterPos = cursor_end;
			// When the cursor sits at the end, after stays empty.
			if (cursor_start < len)
				after = ea.subSequence(afterPos, len).toString();
			// The whole text is rebuilt through the emoji helper, which can change its length, so
			// the cursor position is bounds-checked before it is placed.
			mEdit.setText(emojiHelper.getEmojiStringAddBrackets(before+insert+after,this));
			int s = before.length() + insert.length();
			if (s <= mEdit.getText().length())
				mEdit.setSelection(s);
		}
	}
	
	public void hideKeyboard() {
		InputMethodManager mgr = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
		mgr.hideSoftInputFromWindow(mEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK)
		{
			if (requestCode == ICommonConstants.CODE_REQUEST_DIS_CMT_FANS) {
				// Only an "ok" result carries a name; a space is added after it before insertion.
				if (data.getStringExtra("type").equals("ok")) {
					String at = data.getStringExtra("at");
					insertAAtSomebody(at + " ");
				}
			}
		}
	}

	/**
	 * Routes the back and OK buttons by view id.
	 */
	class BtnOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.edit_with_keyboard_back:
				back();
				break;
			case R.id.edit_with_keyboard_ok:
				ok();
				break;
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
		dismissDialog();
		clearMyself();
	}
	
	/**
	 * Destroys the model and nulls it, so a repeated call does nothing.
	 */
	private void clearMyself() {
		if (model != null) {
			model.destroy();
			model = null;
		}
	}
	
	@Override
	protected int getRootIdForClean() {
		return R.id.edit_with_keyboard_root;
	}
	
	/**
	 * Acts only in emoji state: a tap on the text box hides the pad and brings back the keyboard.
	 */
	void hackKeyboardShow() {
		if (state == STATE_EMOJI) {
			state = STATE_KEYBOARD;
			showKeyboard();
			hideEmoji();
		}
	}
	
	/**
	 * Toggles between keyboard and emoji pad, showing the new panel and hiding the old; in any
	 * other state nothing changes.
	 */
	void changeState() {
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
		}
	}

	/**
	 * The emoji helper is bound to the edit box and shared by the pad's adapter, ok() and
	 * insertAString. It must therefore run after mEdit and emojiPad are found.
	 */
	void initEmoji() {
		if (mEdit != null) {
			emojiHelper = new EmojiModel(mEdit);
		}
		if (emojiPad != null && emojiHelper != null) {
			EmojiPagerAdapter adapter = new EmojiPagerAdapter(emojiHelper, this);
			emojiPad.setEmojiAdapter(adapter);
			emojiPad.setIndicatorCount(emojiHelper.getPageNumber());
		}
	}
	
	void showEmoji() {
		if (emojiPad != null) {
			emojiPad.setVisibility(View.VISIBLE);
			if (mEdit != null) {
				mEdit.requestFocus();
			}
		}
	}
	
	void hideEmoji() {
		if (emojiPad != null) {
			emojiPad.setVisibility(View.GONE);
		}
	}
	
	void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	
	@Override
	public void onEmojiDownloadFinish(String url) {
		// The work runs on the UI thread because it touches the dialog and a toast; the callback
		// is cleared so later downloads no longer reach this activity.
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
	 * Re-applies the selection end and focuses the box; called after each edit that stays within
	 * the limit.
	 */
	public void setEditFocus() {
        if (mEdit == null)
              return;
        int res = mEdit.getSelectionEnd();
        mEdit.setSelection(res);
        mEdit.requestFocus();
  }
	
	@Override
	public void onHandleData(int cmd) {
		// All four comment commands count as success: hide the keyboard, return RESULT_OK with
		// type "ok" and finish.
		switch (cmd) {
			case ReqCommand.REQ_COMMENT_TOUR:
			case ReqCommand.REQ_COMMENT_RECORD:
			case ReqCommand.REQ_COMMENT_DESTINATION:
			case ReqCommand.REQ_COMMENT_DISCOVER_SCENERY:
				
				
				hideKeyboard();
				ToastUtil.toastMsg("评论成功");
				Intent intent = getIntent();
				intent.putExtra("type", "ok");
				setResult(RESULT_OK,intent);
				finish();
				
				break;
		}
		// Progress and inputs are restored after any command, listed or not.
		rlProgress.stopProgress();
		mBtnOk.setEnabled(true);
        mEdit.setEnabled(true);
	}
	
	@Override
	public void onHandleErrMsg(int cmd, int errCode, String errMsg) {
		// The base class handles the error message; the inputs are unlocked so the comment can be
		// sent again.
		super.onHandleErrMsg(cmd, errCode, errMsg);
		rlProgress.stopProgress();
		mBtnOk.setEnabled(true);
        mEdit.setEnabled(true);
  }
	/**
	 * Lengths are counted by EmojiUtil.getEmojiStringCount rather than as raw chars.
	 */
	class WordsCntWatcher implements TextWatcher{

		boolean isByProgram = false;
		
		@Override
		public void afterTextChanged(Editable s) {
			String string2 = s.toString();
			int len = EmojiUtil.getEmojiStringCount(string2);
			
			// Over the limit, the text is cut at the end EmojiUtil gives for 800 counted units.
			// That setText fires this watcher again, which then finds the text within the limit.
			if (len > maxLen) {
				int end = EmojiUtil.getEmojiStringEnd(string2, maxLen);
				mEdit.setText(s.subSequence(0, end));
				isByProgram = true;
				Toast.makeText(DiscoverAddCommentActivity.this, "最多" + maxLen +"个字符哦。", Toast.LENGTH_SHORT).show();
			}
			else {
				
				setEditFocus();

			}
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
			String str = mEdit.getText().toString();
			int len = EmojiUtil.getEmojiStringCount(str);
			
			
			// Shows the remaining count; for example, 790 counted units shows 10. Past the limit
			// it briefly goes negative (805 shows -5) until afterTextChanged trims the text.
			tvCnt.setText(""+(maxLen - len));

		}
		
	}
}
