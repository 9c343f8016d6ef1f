/*
 * Shows one sticker post, looked up by the id passed in the intent, together with its pictures,
 * tags, product section, likers and comments, and lets the user like it, comment or reply, report,
 * share, edit or delete it. onCreate wires the input bar and starts two loads, the sticker with
 * its comments and the liker list, through models that report back on reqHandler. onHandleData and
 * onHandleErrMsg then react per command, refreshing the shared fields sticker, hotReply and users
 * and rebinding StickerAdapter. The adapter puts the header at position 0, the like and hot-reply
 * block at 1 and comments from 2 onward. The input bar switches between soft keyboard and emoji
 * pad through state, and currentComment decides whether a send posts a plain comment or a reply.
 */
package com.dallarel.app.module.discoversticker;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MenuItem.OnMenuItemClickListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.activity.wxapi.ShareUtil;
import com.dallarel.app.EntryController;
import com.dallarel.app.ModuleFactory;
import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.AbuseModel;
import com.dallarel.app.model.AddCommentModel;
import com.dallarel.app.model.AddStickerModel;
import com.dallarel.app.model.GetSimpleStickerModel;
import com.dallarel.app.model.IListDataSource;
import com.dallarel.app.model.LikeStickerModel;
import com.dallarel.app.model.LikeUserModel;
import com.dallarel.app.module.CommentPublishActivity;
import com.dallarel.app.module.GalleryImagesActivity;
import com.dallarel.app.module.comment.LikeUserListActivity;
import com.dallarel.app.module.discoversticker.receiver.UpdateStickerReceiver;
import com.dallarel.app.module.discoversticker.viewholder.V6SectionHolderProduct_1_1;
import com.dallarel.app.module.emoji.EmojiModel;
import com.dallarel.app.module.emoji.EmojiPagerAdapter;
import com.dallarel.app.module.fulltour.impl.InvokeUtil;
import com.dallarel.app.module.profile.InputAtActivity;
import com.dallarel.app.response.GetSimpleStickerResponse;
import com.dallarel.config.AccountConfig;
import com.dallarel.config.ThumbSizeConfig;
import com.dallarel.data.ClickReferData;
import com.dallarel.data.Comment;
import com.dallarel.data.LikeUser;
import com.dallarel.data.SimpleUser;
import com.dallarel.data.sticker.Sticker;
import com.dallarel.data.sticker.StickerPic;
import com.dallarel.data.sticker.StickerTag;
import com.dallarel.framework.ClipboardManager;
import com.dallarel.framework.ICommonConstants;
import com.dallarel.framework.activity.AndroidDallarelActivity;
import com.dallarel.util.EmojiUtil;
import com.dallarel.util.PicUrlUtil;
import com.dallarel.util.ToastUtil;
import com.dallarel.util.UmengUtil;
import com.dallarel.util.debug.Dbg;
import com.dallarel.util.image.ImageLoader;
import com.dallarel.util.image.ImageTag;
import com.dallarel.widget.AvatarView;
import com.dallarel.widget.CustomEditText;
import com.dallarel.widget.EmojiPad;
import com.dallarel.widget.LinkEnabledTextView;
import com.dallarel.widget.List.AutoMoreListViewHolder;
import com.dallarel.widget.List.TornerexListView;
import com.dallarel.widget.Listener.OnOneOffClickListener;
import com.dallarel.widget.StickerTagLayout;
import com.dallarel.widget.SwipeRefreshLayout;
import com.dallarel.widget.V4LoadingView;
import com.tornerex.app.TornerexStringUtil;
import com.tornerex.lib.service.notification.TornerexNotificationManager;
import com.tornerex.lib.util.device.DeviceConfig;
import com.tornerex.lib.util.resource.ColorUtil;
import com.tornerex.lib.util.text.StringUtil;

import java.util.Arrays;
import java.util.List;

/**
 * Activity is its own click listener for the send and emoji buttons, receives emoji download
 * callbacks from EntryController, and acts as the retry callback of the full-page loading view.
 */
public class StickerMainActivity extends AndroidDallarelActivity
		implements OnClickListener, EntryController.IEmojiCallback, V4LoadingView.ErrorPageCallback {

	/**
	 * Intent extra key read in onCreate; when the extra is absent stickerId falls back to -1.
	 */
	public static final String PARA_STICKER_ID = "stickerId";
	private long stickerId;
	private TornerexListView stickerList;
	private StickerAdapter adapter;
	/**
	 * Id of the comment whose like icon should play the scale animation on its next bind; -1 means
	 * none, and bindCommentItemHolder resets it after playing once.
	 */
	private long animCmtId = -1;

	private Button btnSend;
	private ImageView btnSmiley;
	private CustomEditText editText;
	/**
	 * Tracks whether the emoji pad is visible, so replyComment only opens the soft keyboard when
	 * the pad is not covering input.
	 */
	private boolean isEmojiShown;

	private EmojiModel emojiHelper;

	private Sticker sticker;
	private V4LoadingView loading;
	/**
	 * Hot replies from the latest sticker response; only the first is shown, in the block at
	 * adapter position 1, and it is passed back in on every adapter.setData call.
	 */
	private Comment[] hotReply;
	private EmojiPad emojiPad;
	private ImageLoader imageLoader;
	/**
	 * Runs the delayed avatar-row rebuild posted by initLikeUsers on the main thread.
	 */
	private Handler myLikeUserHandle = new Handler();
	private Runnable myRunnable;
	private ProgressDialog dialog;
	private GetSimpleStickerModel getSimpleStickerModel;
	private AbuseModel abuseModel;
	private AddStickerModel addStickerModel;
	private LikeStickerModel likeStickerModel;
	private AddCommentModel addCmtModel;

	private ImageView btnZan;

	/**
	 * One of the STATE_ constants; onCreate starts it at STATE_KEYBOARD and changeState and
	 * hackKeyboardShow flip it between keyboard and emoji.
	 */
	private int state;
	/**
	 * Liker list from likeUserModel, replaced on each like-user response and read by
	 * bindLikeUserHolder and initLikeUsers.
	 */
	private List<SimpleUser> users;
	private LikeUserModel likeUserModel;
	/**
	 * Comment being replied to; null means the next send posts a plain comment. Cleared on back
	 * key and after a successful send.
	 */
	private Comment currentComment;
	/**
	 * Text length seen on the previous edit, so WordsCntWatcher opens the @ picker only when the
	 * text grew, not when characters were deleted.
	 */
	private int oldLen = 0;
	/**
	 * Local copy of the comment just sent; on REQ_COMMENT_STICKER it is inserted into the model
	 * list so the new comment appears without reloading.
	 */
	private Comment hackComment;
	/**
	 * Gate for initLikeUsers: set true whenever new liker data arrives and cleared once the avatar
	 * row is rebuilt, so rebinding position 1 for other reasons does not rebuild the row again.
	 */
	private boolean isRefreshUserUI = true;
	/**
	 * Stays true until the first sticker response; while true onPrepareOptionsMenu leaves the
	 * share and edit items hidden, since sticker is still null.
	 */
	private boolean isFirst = true;
	private MenuItem item_share;
	private MenuItem item_edit;
	private SwipeRefreshLayout mRefeshLayout;
	private AutoMoreListViewHolder mMoreHolder;
	
	@Override
	protected int getRootIdForClean() {
		return R.id.root;
	}
	
	/**
	 * Must run after editText and emojiPad are looked up; it builds the EmojiModel on the edit
	 * text and gives the pad an adapter and page indicator count from it. If either view is
	 * missing the pad gets no adapter.
	 */
	private void initEmoji() {
		if(editText != null) {
			emojiHelper = new EmojiModel(editText);
		}
		if(emojiPad != null) {
			if(emojiHelper != null) {
				EmojiPagerAdapter adapter = new EmojiPagerAdapter(emojiHelper, this);
				emojiPad.setEmojiAdapter(adapter);
				emojiPad.setIndicatorCount(emojiHelper.getPageNumber());
			}
		}
	}

	private static final int STATE_NONE = 0;
	private static final int STATE_KEYBOARD = 1;
	private static final int STATE_EMOJI = 2;
	private View topLine;
	private View bottomBar;
	private static final int LINE_COUNT = 3;
	/**
	 * Builds the input bar, hooks its listeners, then starts both loads before setting up the list
	 * and pull-to-refresh; the bottom bar stays invisible until the first sticker response makes
	 * it visible.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sticker_main);
		topLine = findViewById(R.id.top_line);
		loading = (V4LoadingView) findViewById(R.id.loading);
		bottomBar = findViewById(R.id.bottom_bar);
		bottomBar.setVisibility(View.INVISIBLE);

		btnZan = (ImageView) findViewById(R.id.btn_zan);

		btnSmiley = (ImageView) findViewById(R.id.btn_emoji);
		emojiPad = (EmojiPad) findViewById(R.id.comment_pad_emoji);
		btnSend = (Button) findViewById(R.id.send);
		editText = (CustomEditText) findViewById(R.id.edit_comment);

		this.initEmoji();

		btnSmiley.setOnClickListener(this);
		btnSend.setOnClickListener(this);
		// OnOneOffClickListener guards the like button against repeated taps; without login it
		// opens the login screen, otherwise it toasts and requests the opposite of the current
		// like state.
		btnZan.setOnClickListener(new OnOneOffClickListener() {

			@Override
			public void onOneClick(View v) {
				UmengUtil.stat(StickerMainActivity.this, "V420_StickerDetailView_UsefulTip");
				if(!AccountConfig.isLogin()) {
					ModuleFactory.invokeLoginActivity(StickerMainActivity.this);
				} else {
					if (sticker != null) {
						ToastUtil.toastIcon(R.drawable.icon_like_red_140, !sticker.isLiked());
						likeTheSticker(!sticker.isLiked());
					}
				}
			}
		});

		editText.setFocusable(true);
		editText.addTextChangedListener(new WordsCntWatcher());
		// Pressing back inside the edit text drops any pending reply target and restores the
		// default hint, so the next send is a plain comment.
		editText.setOnKeyBackListener(new CustomEditText.OnKeyBackListener() {

			@Override
			public void onKeyBack() {
				currentComment = null;
				editText.setHint(StringUtil
						.getStringRes(R.string.comment_hint));
			}

		});

		// On ACTION_UP a logged-out user is sent to login, focus is moved to topLine and the event
		// is consumed so the field never gets focus or a keyboard. A logged-in tap switches from
		// the emoji pad back to the keyboard; returning false lets the edit text still handle the
		// touch itself.
		editText.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction() & MotionEvent.ACTION_MASK;
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_UP:
					if(!AccountConfig.isLogin()) {
						ModuleFactory.invokeLoginActivity(StickerMainActivity.this);
						topLine.requestFocus();
						return true;
					} else {
						hackKeyboardShow();
					}
				}
				return false;
			}
		});

		// The caller can ask for the keyboard to open on entry by passing isShowKeyboard true.
		if (getIntent().getBooleanExtra("isShowKeyBoard", false)) {
			editText.requestFocus();
		}
		
		state = STATE_KEYBOARD;
		
		imageLoader = ImageLoader.getInstance(this);
		getSimpleStickerModel = new GetSimpleStickerModel(reqHandler,
				referData);
		stickerId = getIntent().getLongExtra(PARA_STICKER_ID, -1L);

		// Liker model is created and refreshed before the sticker model, both sharing reqHandler,
		// so either response may arrive first; onHandleData handles users arriving before the
		// adapter exists.
		likeUserModel = new LikeUserModel(String.valueOf(19),
				String.valueOf(stickerId), reqHandler, 20);
		likeUserModel.refresh();
		getSimpleStickerModel.setStickerId(stickerId);
		getSimpleStickerModel.refresh();

		abuseModel = new AbuseModel(reqHandler);
		addStickerModel = new AddStickerModel(reqHandler);
		addCmtModel = new AddCommentModel(reqHandler);
		
		stickerList = (TornerexListView) findViewById(R.id.list_content);
		mRefeshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
		// One data source object drives both pull-to-refresh and auto load-more, so both gestures
		// go through the same models.
		StickerDataSource stiker = new StickerDataSource(likeUserModel, getSimpleStickerModel); 
		mRefeshLayout.setDataSource(stiker);
		mMoreHolder = AutoMoreListViewHolder.generate(stickerList);
		mMoreHolder.setDataSource(stiker);
		
		// The loading view shows a spinner until onHandleData calls ok(), and calls onRetryLoading
		// from its error page.
		loading.setCallback(this);
		loading.loading();
		// When opened with a from value of service, the matching system notification (id 209) is
		// cleared.
		if("service".equals(from)) {
			TornerexNotificationManager.getInstance(this).clearNotify(209);
		}
		
	}

	/**
	 * Called on each touch of the edit text; only the emoji state changes anything, moving back to
	 * keyboard, hiding the pad and swapping the smiley icon.
	 */
	private void hackKeyboardShow() {
		switch (state) {
		case STATE_NONE:
			break;
		case STATE_KEYBOARD:
			break;
		case STATE_EMOJI:
			state = STATE_KEYBOARD;
			showKeyboard();
			hideEmoji();
			changeButtonState(state);
			break;
		}
	}

	/**
	 * Releases the images this activity's ImageLoader instance was tracking.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (imageLoader != null) {
			imageLoader.clearMyself();
		}
	}

	@Override
	public void onHandleData(int cmd) {
		if (cmd != 36) {
			
			if (loading != null) {
				loading.ok();
			}
		}
		switch (cmd) {
		// First sticker response: creates the adapter, stores sticker and hot replies, reveals the
		// input bar and enables the options menu. Later responses reuse the adapter through
		// setData, so the update, more, comment, delete and like-comment branches depend on this
		// one having run first.
		case ReqCommand.REQ_GET_SIMPLE_STICKER:
			// 第一次加载
			bottomBar.setVisibility(View.VISIBLE);
			GetSimpleStickerResponse response = (GetSimpleStickerResponse) getSimpleStickerModel
					.getResponse();
			adapter = new StickerAdapter(response.getSticker(),
					getSimpleStickerModel.getUIData(),
					response.getHotCmt());
			stickerList.setAdapter(adapter);
			stickerList.setVisibility(View.VISIBLE);
			sticker = response.getSticker();
			hotReply = response.getHotCmt();
			updateContent(response.getSticker());
			refreshBottomPart();
			// When opened from a comment link the list scrolls to position 3, the value
			// getViewTypeCount returns; positions 0 and 1 are the header and the like block.
			if("cmt".equals(from)) {
				stickerList.smoothScrollToPosition(adapter.getViewTypeCount());
			}
			if (mRefeshLayout.isRefreshing()) {
				mRefeshLayout.setRefreshing(false);
			}
			// Clearing isFirst before invalidateOptionsMenu makes onPrepareOptionsMenu show the
			// share item, and the edit item when the current user owns the sticker.
			isFirst = false;
			invalidateOptionsMenu();
			// A caller can pass likePressed true to like the sticker as soon as it has loaded.
			if(getIntent().getBooleanExtra("likePressed", false) && stickerId!=-1) {
				likeTheSticker(true);
			}
			break;
		// Refresh response: the existing adapter gets the new sticker, comment list and hot
		// replies and redraws in place, and any swipe spinner is stopped.
		case ReqCommand.REQ_UPDATE_SIMPLE_STICKER:
			bottomBar.setVisibility(View.VISIBLE);
			response = (GetSimpleStickerResponse) getSimpleStickerModel
					.getResponse();
			adapter.setData(response.getSticker(),
					getSimpleStickerModel.getUIData(), response.getHotCmt());
			adapter.notifyDataSetChanged();
			sticker = response.getSticker();
			hotReply = response.getHotCmt();
			updateContent(response.getSticker());
			if (mRefeshLayout.isRefreshing()) {
				mRefeshLayout.setRefreshing(false);
			}
			break;
		// Load-more response: the model's list has grown, so the adapter is rebound with the kept
		// sticker and hot replies and the load-more footer is finished.
		case ReqCommand.REQ_MORE_SIMPLE_STICKER:
			adapter.setData(sticker, getSimpleStickerModel
					.getUIData(), hotReply);
			adapter.notifyDataSetChanged();
			if (mMoreHolder.isLoading())
				mMoreHolder.loadFinish();
			break;
		// Successful send of the comment or reply built in addComment or actionReply: bumps the
		// comment count by one, appends hackComment to the model list, re-enables send and resets
		// the input to plain-comment mode with an empty field.
		case ReqCommand.REQ_COMMENT_STICKER:
			if (dialog != null)
				dialog.dismiss();
			sticker.setCntcmt(sticker.getCntcmt() + 1);
			updateContent(sticker);
			getSimpleStickerModel.addCmt(hackComment);
			adapter.setData(sticker, getSimpleStickerModel
					.getUIData(), hotReply);
			adapter.notifyDataSetChanged();
			btnSend.setEnabled(true);
			
			hackComment.cmtid = addCmtModel.getCmtIdForResult();
			currentComment = null;
			editText.setHint(StringUtil.getStringRes(R.string.comment_hint));
			editText.setText("");
			break;
		// Favourite toggle confirmed by the server; the local flag is flipped to match rather than
		// reloading the sticker.
		case ReqCommand.REQ_ADD_STICKER_TO_FAV:
			sticker.setFav(sticker.isFav() ? false : true);
			updateContent(sticker);
			break;
		// Initial liker list: stored and flagged for rebuild; no notify is needed here because the
		// adapter, when created, binds position 1 with these users.
		case ReqCommand.REQ_GET_LIKE_USERS:
			Dbg.log(Dbg.SCOPE.TEST, "initLikeUsers 992");
			isRefreshUserUI = true;
			users = likeUserModel.getUIData();
			break;
		// Updated liker list, typically after a like toggle; the notify rebinds position 1, which
		// rebuilds the avatar row because isRefreshUserUI is set again.
		case ReqCommand.REQ_GET_LIKE_USERS_UPDATE:
			users = likeUserModel.getUIData();
			isRefreshUserUI = true;
			if(adapter != null) {
				adapter.notifyDataSetChanged();
			}
			break;
		// Deletion confirmed; the count is decremented and the model list is assumed to have
		// dropped the comment already, so only a rebind is needed.
		case ReqCommand.REQ_DELETE_COMMENTS:
			sticker.setCntcmt(sticker.getCntcmt() - 1);
			adapter.setData(sticker, getSimpleStickerModel
					.getUIData(), hotReply);
			adapter.notifyDataSetChanged();
			updateContent(sticker);
			break;
		// Like toggle confirmed: the count moves by one against the old state, then the state
		// flips. For example liked with 10 becomes unliked with 9. The liker list is then
		// refreshed so avatars match.
		case ReqCommand.REQ_LIKE_STICKER:
			if (sticker != null) {
				sticker.setCntzan(sticker.isLiked() ? sticker.getCntzan() - 1
						: sticker.getCntzan() + 1);
				sticker.setLiked(!sticker.isLiked());
				updateContent(sticker);
			}
			if(likeUserModel != null) {
				likeUserModel.update();
			}
			break;
		// Sticker deleted: returns the command and id to the caller, broadcasts the change with
		// the removed sticker, and closes this screen.
		case ReqCommand.REQ_DEL_STICKER:
			Intent i = new Intent();
			i.putExtra("cmd", cmd);
			i.putExtra("stickerId", stickerId);
			setResult(RESULT_OK, i);
			UpdateStickerReceiver.sendBroadcast(this, 3, sticker);
			finish();
			break;
		case ReqCommand.REQ_ABUSE_COMMENT:
		case ReqCommand.REQ_ABUSE_STICKER:
			ToastUtil.toastBarOK("已经提交", null);
			break;
		// Comment like toggled: hot replies are re-read from the model's response so the hot reply
		// block also shows the new like state.
		case ReqCommand.REQ_LIKE_COMMENT:
			response = (GetSimpleStickerResponse) getSimpleStickerModel
					.getResponse();
			hotReply = response.getHotCmt();
			adapter.setData(sticker, getSimpleStickerModel
					.getUIData(), hotReply);
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	private void refreshBottomPart() {
		LinearLayout bottomPart = (LinearLayout) findViewById(R.id.bottom_container);
		bottomPart.setVisibility(View.VISIBLE);
	}

	/**
	 * Only syncs the like button icon with the sticker's liked flag; other header fields are
	 * redrawn by the adapter.
	 */
	private void updateContent(Sticker sticker) {
		if(sticker != null) {
			if(btnZan != null){
				btnZan.setImageResource(sticker.isLiked()?R.drawable.icon_like_red_40:R.drawable.icon_like_red_line_40);
			}
		}
	}

	/**
	 * Stops whichever progress indicator is active: swipe refresh takes priority, then a pending
	 * load-more is marked failed, and only otherwise does a still-loading full page switch to its
	 * error view. A failed send also dismisses its dialog and re-enables the send button.
	 */
	@Override
	public void onHandleErrMsg(int cmd, int errCode, String errMsg) {
		super.onHandleErrMsg(cmd, errCode, errMsg);
		switch (cmd) {
		case ReqCommand.REQ_COMMENT_STICKER:
			if (dialog != null)
				dialog.dismiss();
			btnSend.setEnabled(true);
			break;
		default:
			break;
		}

		if (mRefeshLayout.isRefreshing()) {
			mRefeshLayout.setRefreshing(false);
		} else if (mMoreHolder.isLoading()) {
			mMoreHolder.loadFailed();
		} else {
			if (loading != null && loading.isLoading()) {
				loading.error();
			}
		}
	}

	/**
	 * The smiley button needs login and downloaded emoji images; if the images are missing the
	 * user is asked to download them instead of toggling the pad.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send:
			addComment();
			break;
		case R.id.btn_emoji:
			if(!AccountConfig.isLogin()) {
				ModuleFactory.invokeLoginActivity(this);
			} else {
				boolean t = EmojiModel.isEmojiAvailable();
				if (t) {
					changeState();
				} else {
					tellUserToDownloadEmojiOnce();
				}
			}
			
			break;
		default:
			break;
		}
	}

	/**
	 * Toggles keyboard and emoji pad so only one is shown at a time, then updates the smiley icon
	 * to match the new state; STATE_NONE leaves everything unchanged.
	 */
	private void changeState() {
		switch (state) {
		case STATE_NONE:
			break;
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

	/**
	 * The button shows a keyboard icon while the emoji pad is open and a smiley otherwise,
	 * including for STATE_NONE.
	 */
	private void changeButtonState(int s) {
		switch (s) {
		case STATE_KEYBOARD:
			btnSmiley.setImageResource(R.drawable.icon_smile_blue_40);
			break;
		case STATE_EMOJI:
			btnSmiley.setImageResource(R.drawable.icon_keyboard_blue_40);
			break;
		default:
			btnSmiley.setImageResource(R.drawable.icon_smile_blue_40);
			break;
		}
	}

	/**
	 * Shows a cancellable progress dialog and registers this activity as the emoji callback before
	 * starting the download; onEmojiDownloadFinish or onEmojiDownloadFail later dismisses the
	 * dialog and unregisters.
	 */
	private void downloadEmojiNow() {
		dialog = ProgressDialog.show(StickerMainActivity.this, "", "正在下载表情...", true);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		EntryController.getInstance().setCallback(this);
		EntryController.getInstance().downloadEmojiImages(true);
	}

	/**
	 * Confirmation dialog that cannot be dismissed by back; the positive button starts the
	 * download and the negative one just closes the dialog.
	 */
	private void tellUserToDownloadEmojiOnce() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.tornerex_emoji_download).setCancelable(false)
				.setPositiveButton("是", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						downloadEmojiNow();
					}
				}).setNegativeButton("否", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Binds one comment row and is shared by list rows and the hot reply block. The like count is
	 * blank when zero and blue when liked. Tapping the like icon or the count records the comment
	 * in animCmtId before requesting the toggle, so the rebind after the server reply plays the
	 * scale animation on that row.
	 */
	private void bindReply(ViewHolderCmt holder, final Comment comment) {
		holder.avater.setAvatar(comment.user, imageLoader);
		holder.user.setText(comment.user.nickname);
		holder.zanCount
				.setText(comment.likeCnt > 0 ? comment.likeCnt + "" : "");
		holder.zanCount.setTextColor(comment.isLiked ? ColorUtil.getColor(R.color.v416_text_blue) 
				: ColorUtil.getColor(R.color.gray_light));
		
		// Emoji are rendered at the text view's own text size so inline images line up with the
		// surrounding text.
		holder.comment.setText(EmojiUtil.getEmojiString(comment.words, holder.comment.getTextSize()));
		holder.iconZan.setImageResource(comment.isLiked?R.drawable.icon_zan_blue:R.drawable.icon_zan_gray);
		
		LinkEnabledTextView.linkHelper(holder.comment, new LinkEnabledTextView.TextLinkClickListener(){

			@Override
			public void onTextLinkClick(View textView, String clickedString) {
				LinkEnabledTextView.textLinkClick(StickerMainActivity.this, textView, clickedString);
			}
			
		});
		holder.time.setText(TornerexStringUtil.v4GetDistanceTime(comment.timestamp));
		holder.user.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				viewUser(comment.user);
			}
		});
		holder.avater.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				viewUser(comment.user);
			}
		});
		// Tapping the comment text opens the same action menu as tapping the whole row.
		holder.comment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				actionCommentMore(comment);
			}
		});
		
		holder.iconZan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!AccountConfig.isLogin()) {
					ModuleFactory.invokeLoginActivity(StickerMainActivity.this);
				} else {
					animCmtId = comment.cmtid;
					favComment(comment);
				}
			}
		});
		
		holder.zanCount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!AccountConfig.isLogin()) {
					ModuleFactory.invokeLoginActivity(StickerMainActivity.this);
				} else {
				animCmtId = comment.cmtid;
				favComment(comment);
				}
			}
		});
	}

	/**
	 * Opens the profile of the given user by id.
	 */
	protected void viewUser(SimpleUser user) {
		ModuleFactory.getInstance().startProfileActivity(this,
				user.userid);
	}

	private void shareTheSticker() {
		UmengUtil.stat(this, " StickerShare");
		UmengUtil.stat(this, "StickerShare");
		ShareUtil.shareSticker(this, sticker);
	}

	private void actionCommentMore() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.select_operation);
		String[] words;
		if (sticker.getUser().userid == AccountConfig.getUserIdForLong()) {
			words = new String[] { "举报", "编辑", "删除" };
			builder.setItems(words, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case 0:
						abuseTheSticker();
						break;
					case 1:
						editTheSticker();
						break;
					case 2:
						deleteTheSticker();
						break;
					default:
						break;
					}
				}
			});
		} else {
			words = new String[] { "举报" };
			builder.setItems(words, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case 0:
						abuseTheSticker();
						break;
					default:
						break;
					}
				}
			});
		}
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();
	}

	private void commentTheSticker() {
		Intent commentIntent = new Intent(this,	CommentPublishActivity.class);
		commentIntent.putExtra("itemtype", 19);
		commentIntent.putExtra("itemid", stickerId);
		startActivityForResult(commentIntent, ICommonConstants.CODE_REQUEST_COMMENT_STICKER);
	}

	private void favTheSticker() {
		ToastUtil.toastIcon(R.drawable.icon_star_yellow_140, !sticker.isFav());
		GetSimpleStickerResponse response = (GetSimpleStickerResponse) getSimpleStickerModel
				.getResponse();
		if (response != null && response.getSticker() != null) {
			if (likeStickerModel == null) {
				likeStickerModel = new LikeStickerModel(reqHandler, stickerId);
			}
			likeStickerModel.addToFav(!sticker.isFav());
		}
	}

	/**
	 * Creates the like model lazily on first use; does nothing before the sticker has loaded. The
	 * result arrives as REQ_LIKE_STICKER.
	 */
	private void likeTheSticker(boolean isLiked) {
		if(sticker != null) {
			if(likeStickerModel == null) {
				likeStickerModel = new LikeStickerModel(reqHandler, stickerId);
			}
			likeStickerModel.likeSticker(isLiked);
		}
	}

	/**
	 * Retry from the loading view's error page repeats both initial loads.
	 */
	@Override
	public void onRetryLoading() {
		loading.loading();
		likeUserModel.refresh();
		getSimpleStickerModel.refresh();
	}

	/**
	 * Menu for a tap on the header: needs login, offers report and delete for the sticker's owner
	 * and only report for everyone else; item indices map to the switch cases, so reordering words
	 * needs matching case changes.
	 */
	private void actionHeaderClicked() {
		UmengUtil.stat(this, "V420_StickerDetailView_MoreOptions");
		if (AccountConfig.isLogin()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.select_operation);
			String[] words;
			if (sticker.getUser().userid == AccountConfig
					.getUserIdForLong()) {
				words = new String[] { "举报", "删除" };
				builder.setItems(words, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							abuseTheSticker();
							break;
						case 1:
							deleteTheSticker();
							break;
						default:
							break;
						}
					}
				});
			} else {
				words = new String[] { "举报" };
				builder.setItems(words, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							abuseTheSticker();
							break;
						default:
							break;
						}
					}
				});
			}
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			builder.create().show();
		} else {
			ModuleFactory.invokeLoginActivity(this);
		}
	}

	/**
	 * Switches the input into reply mode for the given comment: stores the target, shows a reply
	 * hint with its author's nickname and focuses the field.
	 */
	protected void replyComment(Comment comment) {
		currentComment = comment;
		editText.setHint("回复 " + comment.user.nickname + ":");
		editText.requestFocus();
		if(!isEmojiShown) {
			showKeyboard();
		}
	}

	/**
	 * Send button handler. The progress dialog is shown before validation, so each exit path must
	 * dismiss it: the empty check here, actionReply's empty check, or the send result handlers.
	 */
	private void addComment() {
		if (addCmtModel == null) {
			addCmtModel = new AddCommentModel(reqHandler);
		}
		dialog = ProgressDialog.show(StickerMainActivity.this, "", "发送中", true);
		dialog.setCancelable(false);

		// Plain comment path: the trimmed text must be non-empty; send is disabled until the
		// request succeeds or fails so the same text cannot be posted twice.
		if (currentComment == null) {
			String comment = editText.getText().toString().trim();
			if ("".equals(comment)) {
				ToastUtil.toastBarError("评论不能为空", null);
				dialog.dismiss();
				return;
			} else {
				btnSend.setEnabled(false);
				// hackComment mirrors what the server will store, stamped with the local current
				// time and the current user, so it can be shown right away on success.
				hackComment = new Comment();

				hackComment.onitemtype = 1;
				hackComment.words = comment;
				hackComment.timestamp = StringUtil
						.getCurrentTime(StringUtil.dateFormat3);
				hackComment.onitemid = stickerId;
				hackComment.user = AccountConfig.createAOwner();
				addCmtModel.addComment(19,
						stickerId, comment, -1L);
			}
		} else {
			// In reply mode validation and sending are done by actionReply.
			actionReply();
		}
		// Keyboard and emoji pad are closed on every send that gets past the plain-comment empty
		// check.
		hideKeyboard();
		hideEmoji();
	}

	/**
	 * Focuses the edit text as well, so emoji picked from the pad are inserted into it.
	 */
	private void showEmoji() {
		if(emojiPad != null) {
			emojiPad.setVisibility(View.VISIBLE);
			if(editText != null) {
				editText.requestFocus();
			}
			
			isEmojiShown = true;
		}
	}

	private void hideEmoji() {
		if(emojiPad != null) {
			emojiPad.setVisibility(View.GONE);
			isEmojiShown = false;
		}
	}

	/**
	 * Rebuilds the row of liker avatars inside content. margin is the measured width of the like
	 * count text sharing the row. Returns early when there is nothing new to draw, and clears the
	 * row when the list is empty.
	 */
	private void initLikeUsers(final LinearLayout content, final int margin) {
		if (content == null || users == null || !isRefreshUserUI) {
			return;
		}
		final int size = users.size();
		if (size == 0) {
			content.removeAllViews();
			return;
		}
		// The rebuild is posted 300 ms later on myLikeUserHandle; the stored runnable is the one
		// that clears isRefreshUserUI, so a bind before it runs leaves the flag set.
		myLikeUserHandle.postDelayed(myRunnable = new Runnable() {
			@Override
			public void run() {

				content.removeAllViews();
				isRefreshUserUI = false;
				// Number of avatar slots that fit: free width divided by one avatar plus its gap.
				// With assumed pixel values screenWidth 1080, both paddings 39, margin 200,
				// avatarSize 109 and avatarMargin 30 this gives 802 / 139 = 5 slots.
				int cnt = (screenWidth - paddingLeftRight - margin - paddingRightLeft)/ (avatarSize + avatarMargin);
				boolean markMore = false;
				// More users than cnt - 1 means one slot is kept for the more cell. With 5 slots,
				// 5 or more users show 4 avatars plus the more cell, while 4 users show all 4
				// avatars.
				if (size > cnt - 1) {
					markMore = true;
				}
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(avatarMargin, 0, 0, 0);
				layoutParams.gravity = Gravity.CENTER_VERTICAL;
				
				// The first avatar gets no left margin so the row starts flush with the like
				// count; later ones get avatarMargin on the left.
				LinearLayout.LayoutParams layoutParamsF = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParamsF.setMargins(0, 0, 0, 0);
				layoutParamsF.gravity = Gravity.CENTER_VERTICAL;
				
				if (!markMore) {
					for (int i = 0; i< size;i++) {
						final int fi = i;
						View v = LayoutInflater.from(StickerMainActivity.this).inflate(R.layout.v4_cell_avatar_single, null);
						AvatarView avatar = (AvatarView) v.findViewById(R.id.v4_cell_trword_avatar);
						if(i ==0) {
							content.addView(v, layoutParamsF);
						} else {
							content.addView(v, layoutParams);
						}
						
						// users may have been replaced between posting and running, so each index
						// is checked against the current list before use.
						if (avatar == null || users == null || users.size() == 0
								|| i > users.size() - 1) {
							return;
						}

						avatar.setAvatar(users.get(i),imageLoader);
						avatar.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								viewUser(users.get(fi));
							}
						});
					}

				} else {
					for (int i = 0; i < cnt-1; i++) {
						final int fi = i;
						View v = LayoutInflater.from(StickerMainActivity.this).inflate(
								R.layout.v4_cell_avatar_single, null);
						AvatarView avatar = (AvatarView) v
								.findViewById(R.id.v4_cell_trword_avatar);
						
						if(i==0){
							content.addView(v, layoutParamsF);
						}else{
							content.addView(v, layoutParams);
						}
						
						avatar.setAvatar(users.get(i),imageLoader);
						avatar.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								viewUser(users.get(fi));
							}
						});
					}
					// The more cell opens the full liker list screen.
					LinearLayout parent = content;
					View vMore = LayoutInflater.from(StickerMainActivity.this)
							.inflate(R.layout.v4_cell_avatar_single_more, null);
					parent.addView(vMore, layoutParams);
					vMore.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							invokeUserList();
						}
					});
				}
			}

		}, 300);
	}

	/**
	 * Avatar sizes and paddings used by initLikeUsers for the slot count, computed once when the
	 * activity object is constructed.
	 */
	final int avatarSize = DeviceConfig.getPxByDp(32) +DeviceConfig.getPxByDp(18)/4;
	final int avatarMargin = DeviceConfig.getPxByDp(10);
	final int paddingLeftRight = DeviceConfig.getPxByDp(13);
	final int screenWidth = DeviceConfig.getScreenWidth();
	final int paddingRightLeft = DeviceConfig.getPxByDp(13);

	/**
	 * Fills the header's picture area. One picture uses the single large image view sized to its
	 * aspect ratio; two or more use a grid of up to three rows of LINE_COUNT cells. A null sticker
	 * or no pictures hides the whole area.
	 */
	public void addPic(LinearLayout picContainer, Sticker sticker) {
		if (sticker == null) {
			picContainer.setVisibility(View.GONE);
		} else {
			LinearLayout container0 = (LinearLayout) picContainer.findViewById(R.id.first_pics);
			LinearLayout container1 = (LinearLayout) picContainer.findViewById(R.id.second_pics);
			LinearLayout container2 = (LinearLayout) picContainer.findViewById(R.id.third_pics);

			final View container = picContainer.findViewById(R.id.pic_single_container);
			final ImageView iv = (ImageView) picContainer.findViewById(R.id.pic_single);

			// Original-size urls are collected into ss for the gallery opened on tap, while the
			// views themselves load scaled or small-cover urls.
			StickerPic[] pics = sticker.getPics();
			if (pics.length == 0) {
				picContainer.setVisibility(View.GONE);
			} else {
				if (pics.length == 1) {
					container0.setVisibility(View.GONE);
					container1.setVisibility(View.GONE);
					container2.setVisibility(View.GONE);
					container.setVisibility(View.VISIBLE);
				} else {
					container0.setVisibility(View.VISIBLE);
					container1.setVisibility(View.VISIBLE);
					container2.setVisibility(View.VISIBLE);
					container.setVisibility(View.GONE);
				}
				picContainer.setVisibility(View.VISIBLE);
			}
			if (pics.length == 1) {
				final String[] ss = new String[pics.length];
				ss[0] = PicUrlUtil.getPicOUrl(pics[0].getPicdomain())
						+ pics[0].getPicfile();;
				
				// A single picture is capped at half the screen height and the screen width minus
				// 70 dp.
				int maxHeight = (int) (DeviceConfig.getScreenHeight() * 1.0 * 0.5);
				int maxWidth  = DeviceConfig.getScreenWidth() - DeviceConfig.getPxByDp(70);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				// Landscape or square images are fitted by width and portrait ones by height,
				// keeping aspect ratio. For example a 1200x800 image with maxWidth 900 becomes
				// 900x600, and a 600x1600 image with maxHeight 960 becomes 360x960.
				if (pics[0].getPicw() >= pics[0].getPich()) {
					params.width  = pics[0].getPicw() > maxWidth ? maxWidth : pics[0].getPicw();
					params.height = (int) (1.0f*pics[0].getPich() * params.width / pics[0].getPicw());
				} else {
					params.height = pics[0].getPich() > maxHeight ? maxHeight : pics[0].getPich();
					params.width = (int) (1.0f*pics[0].getPicw() * params.height / pics[0].getPich());
				}
				iv.setLayoutParams(params);
				iv.setAdjustViewBounds(true);
				ImageTag t = new ImageTag();
				t.setImageHeight(params.height);
				t.setImageWidth(params.width);
				// The image is requested at the computed display width, and the tag carries the
				// target size and url for the image loader.
				String url = ThumbSizeConfig.getFullScaledUrl(pics[0].getPicdomain(), pics[0].getPicfile(), params.width);
				t.setUrl(url);
				iv.setTag(t);
				iv.setBackgroundResource(R.drawable.bg_pic_placeholder_small);
				
				imageLoader.displayImageBySetPlaceholder(url, iv, 0);
				
				addListenerForImage(iv, 0, ss);
				
				
			} else {
				// Grid cells are squares of a third of the width left after 48 dp of margins,
				// filled row by row in picture order.
				final String[] ss = new String[pics.length];
				for(int i = 0; i < ss.length; i++) {
					ss[i] = PicUrlUtil.getPicOUrl(pics[i].getPicdomain())
							+ pics[i].getPicfile();
				}
				
				int layoutWidth	= DeviceConfig.getScreenWidth() - DeviceConfig.getPxByDp(48);
				int height = layoutWidth/3;
				
				// Cell i of a row is the first child of the row's i-th child view; the rows hold
				// pictures 0-2, 3-5 and 6-8.
				for (int i = 0; i< Math.min(pics.length, LINE_COUNT); i++) {
					ImageView image = (ImageView) (((ViewGroup)container0.getChildAt(i)).getChildAt(0));
					fillImage(image, pics[i], height, ss, i);
				}
				
				// Rows are hidden when not reached. For example 5 pictures fill row 0 with 0-2 and
				// row 1 with 3-4 at child indices 0-1, and hide row 2; more than 9 pictures still
				// show only the first 9.
				if (pics.length > 3) {
					if (pics.length <= 6) {
						for (int i = LINE_COUNT; i< Math.min(pics.length, LINE_COUNT*2);i++) {
							ImageView image = (ImageView) (((ViewGroup)container1.getChildAt(i-3)).getChildAt(0));
							fillImage(image, pics[i], height, ss, i);
						}
						container2.setVisibility(View.GONE);			
					} else if (pics.length > 6) {
						for (int i = LINE_COUNT; i< Math.min(pics.length, LINE_COUNT*2);i++) {
							ImageView image = (ImageView) (((ViewGroup)container1.getChildAt(i-3)).getChildAt(0));
							fillImage(image, pics[i], height, ss, i);
						}
						for (int i = LINE_COUNT*2; i< Math.min(pics.length, LINE_COUNT*3);i++) {
							ImageView image = (ImageView) (((ViewGroup)container2.getChildAt(i-6)).getChildAt(0));
							fillImage(image, pics[i], height, ss, i);
						}
					}	
				} else {
					// Two or three pictures fit in the first row, so the other two rows are
					// hidden.
					container1.setVisibility(View.GONE);
					container2.setVisibility(View.GONE);
				}
				picContainer.requestLayout();
			}
		}
	}
	
	
	/**
	 * Sets a grid cell's height to the given square size, loads its small cover image over a
	 * placeholder, and makes a tap open the gallery at pos.
	 */
	private void fillImage(ImageView image, StickerPic pic, int height, final String[] urls, final int pos){
		FrameLayout.LayoutParams lp0 = (FrameLayout.LayoutParams) image.getLayoutParams();
		lp0.height =  height;
		String url = PicUrlUtil.getSmallCoverUrl(pic.getPicdomain(), pic.getPicfile());
		
		image.setLayoutParams(lp0);
		
		image.setBackgroundResource(R.drawable.bg_pic_placeholder_small);
		imageLoader.displayImageBySetPlaceholder(url, image, 0);
		addListenerForImage(image, pos, urls);
	}
	
	/**
	 * A tap opens the gallery with every original url and the index of the tapped picture, so the
	 * user can swipe to the others.
	 */
	private void addListenerForImage(ImageView image,final int pos,final String[] urls){
		if(image != null){
			image.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					UmengUtil.stat(StickerMainActivity.this, "V420_StickerCell_TipImage");
					Intent intent = new Intent(StickerMainActivity.this, GalleryImagesActivity.class);
					intent.putExtra("urls", urls);
					intent.putExtra("curP", pos);
					startActivity(intent);
				}
			});
		}
	}
	
	/**
	 * Action menu for a comment, requiring login. When neither the comment's author nor the
	 * sticker's owner is the current user the menu offers reply, copy and report; otherwise a
	 * fourth item deletes the comment.
	 */
	protected void actionCommentMore(final Comment comment) {
		if (!AccountConfig.isLogin()) {
			ModuleFactory.invokeLoginActivity(this);
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.select_operation);
			String[] words;
			if (comment.user.userid != AccountConfig.getUserIdForLong()
					&& sticker.getUser().userid != AccountConfig.getUserIdForLong()) {
				words = new String[] { "回复", "复制", "举报" };
				builder.setItems(words, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							replyComment(comment);
							break;
						case 1:
							copyComment(comment);
							break;
						case 2:
							abuseComment(comment.cmtid);
							break;
						default:
							break;
						}
					}
				});
			} else {
				words = new String[] { "回复", "复制", "举报", "删除" };
				builder.setItems(words, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							replyComment(comment);
							break;
						case 1:
							copyComment(comment);
							break;
						case 2:
							abuseComment(comment.cmtid);
							break;
						case 3:
							deleteTheComment(comment);
							break;
						default:
							break;
						}
					}
				});
			}
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			builder.create().show();
		}
	}

	protected void copyComment(Comment comment) {
		ClipboardManager.getInstance().setClipData(comment.words);
	}

	/**
	 * The model reports the deletion as REQ_DELETE_COMMENTS, where the comment count is
	 * decremented.
	 */
	protected void deleteTheComment(Comment comment) {
		getSimpleStickerModel.deleteCmt(comment.cmtid);
	}

	/**
	 * Asks for confirmation before deleting; the message differs when the sticker has a positive
	 * tour id. On confirm the result arrives as REQ_DEL_STICKER, which closes this screen.
	 */
	protected void deleteTheSticker() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("删除帖子操作");
		if (sticker != null && sticker.getTourid() > 0) {
			builder.setMessage(R.string.tornerex_msg_delete_sticker_which_is_record);
		} else {
			builder.setMessage(R.string.tornerex_msg_delete_sticker);
		}
		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				addStickerModel.deleteSticker(stickerId);
			}
		});
		builder.setNegativeButton("否", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();
	}

	/**
	 * The edit screen reports back through onActivityResult with CODE_REQUEST_STICKER_EDIT.
	 */
	protected void editTheSticker() {
		ModuleFactory.getInstance().startEditStickerActivity(this,
				sticker, ICommonConstants.CODE_REQUEST_STICKER_EDIT);
	}

	/**
	 * Result arrives as REQ_ABUSE_STICKER, which shows a confirmation toast.
	 */
	protected void abuseTheSticker() {
		abuseModel.abuseSticker(stickerId);
	}

	protected void abuseComment(long cmtId) {
		abuseModel.abuseCmt(cmtId);
	}

	/**
	 * Handles results of the @ picker, comment and reply screens and the sticker editor.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Appends the chosen name from the @ picker without its first character and with a
		// trailing space, then puts the cursor at the end; an at extra of "@abc" appends "abc ".
		case ICommonConstants.CODE_REQUEST_AT_FANS:
			if (resultCode == RESULT_OK && data.getStringExtra("type").equals("ok")) {
				showKeyboard();
				String res = data.getStringExtra("at") + " ";
				editText.append(res.subSequence(1, res.length()));
				editText.setSelection(editText.getText().toString().length());
			}
			break;
		// A comment or reply posted from another screen comes back as a parcelable; it is appended
		// to the model list and the count is bumped, matching what REQ_COMMENT_STICKER does for
		// comments sent from this screen.
		case ICommonConstants.CODE_REQUEST_COMMENT_STICKER:
		case ICommonConstants.CODE_REQUEST_REPLY_STICKER:
			if (resultCode == RESULT_OK) {
				sticker.setCntcmt(sticker.getCntcmt() + 1);
				updateContent(sticker);
				Comment cmt = data.getParcelableExtra("cmt");
				getSimpleStickerModel.addCmt(cmt);
				adapter.setData(sticker, getSimpleStickerModel
						.getUIData(), hotReply);
				adapter.notifyDataSetChanged();
			}
			break;
		// After editing, "edit" reloads the sticker and "del" closes this screen returning OK to
		// its caller.
		case ICommonConstants.CODE_REQUEST_STICKER_EDIT:
			if(resultCode == RESULT_OK){
				String actionType = data.getStringExtra("action");
				if("edit".equals(actionType)){
					getSimpleStickerModel.update();
				}else if("del".equals(actionType)){
					Intent intent = getIntent();
					setResult(RESULT_OK, intent);
					finish();
				}
			}
			break;
		default:
			break;
		}
	}

	private SpannableString getDisplayWord(Comment comment, float size) {
		SpannableString commentWord;
		if (comment.words.startsWith("回复")) {
			SpannableString word = EmojiUtil.getEmojiString(comment.user.nickname + " " + comment.words, size);
			commentWord = getCommentWord(comment, word);
		} else {
			SpannableString word = EmojiUtil.getEmojiString(comment.user.nickname + ": " + comment.words, size);
			commentWord = getCommentWord(comment, word);
		}
		return commentWord;
	}

	private SpannableString getCommentWord(Comment comment, SpannableString builder) {
		String words = comment.words;
		if (words.startsWith("回复")) {
			words = comment.user.nickname + " " + comment.words;
			int start = words.indexOf(comment.user.nickname);
			int len = comment.user.nickname.length();
			int end = start + len;
			builder.setSpan(new ForegroundColorSpan(Color.DKGRAY), start, end,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), start, end,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			final int START = "回复 ".length();
			start = words.indexOf("回复 @");
			if (start != -1) {
				start = start + START;
				end = words.indexOf(":");
				builder.setSpan(new ForegroundColorSpan(Color.DKGRAY), start,
						end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				builder.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
						start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

		} else {
			words = comment.user.nickname + ":" + words;
			int start = words.indexOf(comment.user.nickname + ":");
			int len = (comment.user.nickname + ":").length();
			int end = start + len;
			builder.setSpan(new ForegroundColorSpan(Color.DKGRAY), start, end,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), start, end,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		}
		return builder;
	}

	/**
	 * Opens the full liker list for this sticker, using the same item type value 19 as the liker
	 * model.
	 */
	private void invokeUserList() {
		Intent intent = new Intent(this, LikeUserListActivity.class);
		intent.putExtra("itemid", stickerId);
		intent.putExtra("type", 19);
		startActivity(intent);
	}

	/**
	 * toggleSoftInput flips the keyboard's visibility, so this opens it only when it is currently
	 * hidden.
	 */
	private void showKeyboard() {
		InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		im.toggleSoftInput(0, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * Uses the edit text's window token, which exists only once the view is attached.
	 */
	public void hideKeyboard() {
		InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mgr.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Opens the @ picker; its pick returns through onActivityResult as CODE_REQUEST_AT_FANS.
	 */
	private void invokeAt() {
		Intent i = new Intent(this, InputAtActivity.class);
		i.putExtra("from", "cmt");
		i.putExtra("id", -2L);
		i.putExtra("type", 0);
		startActivityForResult(i, ICommonConstants.CODE_REQUEST_AT_FANS);
	}

	/**
	 * Sends a reply to currentComment. An empty text dismisses addComment's progress dialog and
	 * toasts; otherwise the reply text is prefixed with the target author's nickname, and the
	 * target comment id goes as the last argument to addComment, where plain comments pass -1.
	 */
	protected void actionReply() {
		String comment = editText.getText().toString().trim();
		if ("".equals(comment)) {
			dialog.dismiss();
			ToastUtil.toastMsg("回复不能为空");
		} else if (currentComment != null) {
			btnSend.setEnabled(false);
			hackComment = new Comment();
			hackComment.onitemtype = 1;
			hackComment.words = "回复 @" + currentComment.user.nickname + ":"
					+ comment;
			hackComment.timestamp = StringUtil
					.getCurrentTime(StringUtil.dateFormat3);
			hackComment.onitemid = 19L;
			hackComment.user = AccountConfig.createAOwner();
			hackComment.cmtid = currentComment.cmtid;
			addCmtModel.addComment(19,
					stickerId, hackComment.words,
					currentComment.cmtid);
		}
	}

	/**
	 * Download callbacks are marshalled with runOnUiThread so dismissing the dialog and toasting
	 * happen on the main thread; the callback is unregistered once the download ends.
	 */
	@Override
	public void onEmojiDownloadFinish(String url) {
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
	 * Safe to call when no dialog was ever shown or it was already dismissed.
	 */
	private void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Requests the opposite of the comment's current like state; the result arrives as
	 * REQ_LIKE_COMMENT.
	 */
	private void favComment(Comment comment) {
		getSimpleStickerModel.likeComment(comment.cmtid, !comment.isLiked);
	}

	/**
	 * Plays a bump on the like icon: the grow from 1.0 to 1.3 starts at once with its default
	 * duration, while the shrink back to 1.0 starts after 300 ms and lasts 150 ms.
	 */
	public void showZanAnimation(View img) {
		if (img != null) {
			AnimatorSet set = new AnimatorSet();
			ObjectAnimator ScaleXLarger = ObjectAnimator.ofFloat(img, "scaleX",
					1.0f, 1.3f);
			ObjectAnimator ScaleYLarger = ObjectAnimator.ofFloat(img, "scaleY",
					1.0f, 1.3f);
			ObjectAnimator ScaleXSmall = ObjectAnimator.ofFloat(img, "scaleX",
					1.3f, 1.0f);
			ObjectAnimator ScaleYSmall = ObjectAnimator.ofFloat(img, "scaleY",
					1.3f, 1.0f);
			ScaleXSmall.setDuration(150);
			ScaleYSmall.setDuration(150);

			ScaleXSmall.setDuration(150);
			ScaleYSmall.setDuration(150);

			ScaleXSmall.setStartDelay(300);
			ScaleYSmall.setStartDelay(300);

			set.playTogether(ScaleXLarger, ScaleYLarger, ScaleXSmall,
					ScaleYSmall);
			set.start();
		}
	}

	/**
	 * Views of the block at adapter position 1: like and comment counts, the liker avatar row and
	 * the hot reply section.
	 */
	public class ViewHolderLike extends RecyclerView.ViewHolder {
		public View root;
		public TextView likes;
		public TextView comments;
		public LinearLayout content;
		public View goodComment;
		public View goodCommentTitle;
		public View commentLayout;
		public View topContainer;

		public ViewHolderLike(View convertView) {
			super(convertView);
			root = convertView;
			likes = (TextView) convertView.findViewById(R.id.text_like);
			comments = (TextView) convertView.findViewById(R.id.text_comment);
			 content= (LinearLayout) convertView.findViewById(R.id.like_persons);
			goodComment = convertView.findViewById(R.id.good_reply);
			goodCommentTitle = convertView.findViewById(R.id.good_reply_layout);
			commentLayout = convertView.findViewById(R.id.comment_layout);
			topContainer = convertView.findViewById(R.id.top_container);
		}
	}

	/**
	 * Views of a single comment row, also reused for the hot reply inside the position-1 block.
	 */
	private class ViewHolderCmt extends RecyclerView.ViewHolder {
		public View root;
		public AvatarView avater;
		public TextView comment;
		public TextView time;
		public TextView user;
		public TextView zanCount;
		public ImageView iconZan;

		public ViewHolderCmt(View convertView) {
			super(convertView);
			root = convertView;
			avater = (AvatarView) convertView.findViewById(R.id.avatar);
			comment = (TextView) convertView.findViewById(R.id.comment);
			time = (TextView) convertView.findViewById(R.id.time);
			user = (TextView) convertView.findViewById(R.id.user_name);
			zanCount = (TextView) convertView.findViewById(R.id.reply_cmt);
			iconZan = (ImageView) convertView.findViewById(R.id.icon_reply_good);
		}
	}

	/**
	 * Views of the sticker header at adapter position 0.
	 */
	private class ViewHolderHeader extends RecyclerView.ViewHolder {
		public View root;
		public AvatarView avatar;
		public TextView txtUser;
		public TextView txtFrom;
		public TextView txtWords;
		public TextView txtTime;
		public LinearLayout picContainer;
		public StickerTagLayout stickerTag;
		public View fromContainer;

		public ViewHolderHeader(View convertView) {
			super(convertView);
			root = convertView;
			avatar = (AvatarView) convertView.findViewById(R.id.avatar);
			txtUser = (TextView) convertView.findViewById(R.id.txt_user);
			txtFrom = (TextView) convertView.findViewById(R.id.text_from);
			txtTime = (TextView) convertView.findViewById(R.id.text_time);
			txtWords = (TextView) convertView.findViewById(R.id.sticker_words);
			picContainer = (LinearLayout) convertView
					.findViewById(R.id.pic_container);
			stickerTag = (StickerTagLayout) convertView.findViewById(R.id.sticker_tag);
			fromContainer = convertView.findViewById(R.id.bottom_container);
		}
	}

	/**
	 * View types returned by getItemViewType: position 0 is the header, 1 the like block, and
	 * every later position a comment.
	 */
	public static final int TYPE_HEADER = 0;
	public static final int TYPE_CELL = 1;
	public static final int TYPE_ZAN = 2;

	/**
	 * Adapter over the sticker, its comment list and hot replies. Rows come from item position
	 * alone, so comments always start at position 2.
	 */
	private class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		private List<Comment> data;
		private Sticker sticker;
		private Comment[] goodReply;

		public StickerAdapter(Sticker tour, List<Comment> data, Comment[] goodReply) {
			setData(tour, data, goodReply);
		}

		/**
		 * Only swaps references; callers must call notifyDataSetChanged afterwards.
		 */
		public void setData(Sticker tour, List<Comment> data, Comment[] goodReply) {
			this.data = data;
			this.sticker = tour;
			this.goodReply = goodReply;
		}

		/**
		 * Opens the full tour the sticker came from, using its picture and tour ids.
		 */
		public void invokeTour() {
			if (sticker != null) {
				InvokeUtil.startFullTour(StickerMainActivity.this,
						sticker.getPicid(), sticker.getTourid(),
						sticker.getTourname(),
						1, 18,
						String.valueOf(sticker.getSticker_id()), -1);
			}
		}

		@Override
		public int getItemViewType(int position) {
			if (position == 0) {
				return TYPE_HEADER;
			} else if (position == 1) {
				return TYPE_ZAN;
			}
			return TYPE_CELL;
		}

		/**
		 * Not a RecyclerView override; its value 3 is used as an offset, giving the number of rows
		 * before the first comment as 3 - 1 = 2.
		 */
		public int getViewTypeCount() {
			return 3;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
			RecyclerView.ViewHolder holder = null;
			if (type == TYPE_HEADER) {
				holder = createHeaderHolder(parent);
			} else if (type == TYPE_ZAN){
				holder = createHolderIntro(parent);
			}else if (type == TYPE_CELL){
				holder = createHolderCommentItem(parent);
			}
			return holder;
		}

		/**
		 * A null holder from onCreateViewHolder for an unknown type is skipped.
		 */
		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			if (holder == null) {
				return;
			}
			switch (getItemViewType(position)) {
			case TYPE_HEADER:
				bindHeadHolder((ViewHolderHeader) holder);
				break;
			case TYPE_CELL:
				bindCommentItemHolder((ViewHolderCmt) holder, position);
				break;
			case TYPE_ZAN:
				bindLikeUserHolder((ViewHolderLike) holder);
				break;
			default:
				break;
			}
			
		}

		@Override
		public int getItemCount() {
			// Two fixed rows plus one per comment, so 5 comments give 7 items and a null list
			// still gives the header and like block.
			return data == null ? 2 : data.size() + 2;
		}

		/**
		 * Binds the header from the adapter's own sticker; every tap on the header or its text
		 * opens the report/delete menu.
		 */
		private void bindHeadHolder(ViewHolderHeader holder) {
			holder.avatar.setAvatar(sticker.getUser(), imageLoader);
			holder.txtUser.setText(sticker.getUser().nickname);
			holder.txtTime.setText("更新于 "
					+ TornerexStringUtil.v4GetDistanceTime(sticker
							.getLastupdate()));
			SpannableString displayWords = EmojiUtil.getEmojiString(
					sticker.getWords(), holder.txtWords.getTextSize());
			// Text that is empty after emoji conversion hides the text view so no blank line
			// remains.
			if (displayWords != null && displayWords.length() > 0) {
				holder.txtWords.setVisibility(View.VISIBLE);
				holder.txtWords.setText(displayWords);
			} else {
				holder.txtWords.setVisibility(View.GONE);
			}
			
			LinkEnabledTextView.linkHelper(holder.txtWords, new LinkEnabledTextView.TextLinkClickListener(){

				@Override
				public void onTextLinkClick(View textView, String clickedString) {
					LinkEnabledTextView.textLinkClick(StickerMainActivity.this, textView, clickedString);
				}
				
			});
			addPic(holder.picContainer, sticker);
			
			V6SectionHolderProduct_1_1 holderProcut = V6SectionHolderProduct_1_1.GENERATOR.generate(holder.root.findViewById(R.id.product));
			holderProcut.setData(sticker.getProduct());
			
			// Tag layout width is the screen width less 46 dp of margins, converted with the
			// device density.
			int width = (int) (DeviceConfig.getScreenWidth() - 46 * DeviceConfig.getDensity());
			holder.stickerTag.setStickerTags(Arrays.asList(sticker.getTags()), 100, width);
			holder.stickerTag.setOnTagClickListener(new StickerTagLayout.OnTagClickListener() {
				@Override
				public void onMoreClick() {
				}
				@Override
				public void onClick(StickerTag tag) {
					UmengUtil.stat(StickerMainActivity.this, "V420_StickerCell_TipTagContent");
					// The click referrer is stored on the activity and on ModuleFactory before the
					// tag screen opens.
					referData = new ClickReferData(214, "" + tag.getTag_id(), 0L);
					ModuleFactory.getInstance().setReferData(referData);
					ModuleFactory.getInstance().invokeTag(StickerMainActivity.this, tag);
				}
			});
			
			// The tour link row appears only when the sticker has a tour name; tapping it opens
			// that tour.
			if (StringUtil.isEmpty(sticker.getTourname())) {
				holder.fromContainer.setVisibility(View.GONE);
				holder.txtFrom.setVisibility(View.INVISIBLE);
			} else {
				holder.fromContainer.setVisibility(View.VISIBLE);
				holder.txtFrom.setText(" " + sticker.getTourname());
				holder.txtFrom.setVisibility(View.VISIBLE);
				holder.txtFrom.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						UmengUtil.stat(StickerMainActivity.this, "V420_StickerCell_TipFromTour");
						invokeTour();
					}

				});
			}
			holder.avatar.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					viewUser(sticker.getUser());
				}
			});
			
			holder.root.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					actionHeaderClicked();
				}
			});
			holder.txtWords.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					actionHeaderClicked();
				}
			});
		}

		private ViewHolderHeader createHeaderHolder(ViewGroup parent) {
			View convertView = getLayoutInflater().inflate(
					R.layout.sticker_header, parent, false);
			return new ViewHolderHeader(convertView);
		}

		private ViewHolderLike createHolderIntro(ViewGroup parent) {
			View convertView = getLayoutInflater().inflate(R.layout.sticker_comment,
					parent, false);
			ViewHolderLike holder;
			holder = new ViewHolderLike(convertView);
			return holder;
		}
		
		/**
		 * Binds the like/comment counts, rebuilds the avatar row when there are likers and shows
		 * the first hot reply if any. Returns early when there are no hot replies, leaving that
		 * section hidden.
		 */
		private void bindLikeUserHolder(ViewHolderLike holder) {
			holder.likes.setText(TornerexStringUtil.getShortNumber(sticker.getCntzan()) + "个赞");
			if(sticker.getCntcmt() == 0) {
				holder.comments.setText("没有人回复");
			} else {
				holder.comments.setText("全部" + sticker.getCntcmt() + "个回复");
			}
			
			holder.commentLayout.setOnClickListener(null); 
			
			// With no likers the top container is hidden and initLikeUsers is not called.
			if(users == null || users.size() == 0) {
				holder.topContainer.setVisibility(View.GONE);
			} else {
				holder.topContainer.setVisibility(View.VISIBLE);
				// The count text is measured before layout so its width can be passed to
				// initLikeUsers as the space the avatars must leave.
				holder.likes.measure(0, 0);
				int margin = holder.likes.getMeasuredWidth();
				initLikeUsers(holder.content, margin);
			}
			holder.topContainer.setOnClickListener(null);
			// The hot reply section hides when goodReply is null or empty.
			if (goodReply == null || goodReply.length <=0) {
				holder.goodCommentTitle.setVisibility(View.GONE);
				holder.goodComment.setVisibility(View.GONE);
				return;
			}
			holder.goodCommentTitle.setVisibility(View.VISIBLE);
			holder.goodComment.setVisibility(View.VISIBLE);
			
			// The hot reply views are inside this block's layout, so a ViewHolderCmt is built over
			// the block root and bound with the same bindReply used for comment rows.
			ViewHolderCmt holderCmt = new ViewHolderCmt(holder.root);
			holderCmt.avater = (AvatarView) holder.root.findViewById(R.id.avatar);
			holderCmt.comment = (TextView) holder.root.findViewById(R.id.comment);
			holderCmt.time = (TextView) holder.root.findViewById(R.id.time);
			holderCmt.user = (TextView) holder.root.findViewById(R.id.user_name);
			holderCmt.zanCount = (TextView) holder.root.findViewById(R.id.reply_cmt);
			holderCmt.iconZan = (ImageView) holder.root.findViewById(R.id.icon_reply_good);
			
			final Comment comment = goodReply[0]; // 只取第一个
			bindReply(holderCmt, comment);
			
			holder.goodComment.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					actionCommentMore(comment);
				}
			});
		}
		
		private ViewHolderCmt createHolderCommentItem(ViewGroup parent) {
			View convertView = getLayoutInflater().inflate(R.layout.sticker_comment_item,
					parent, false);
			return new ViewHolderCmt(convertView);
		}
		
		/**
		 * Binds a comment row, playing the like animation once if this comment's like was just
		 * tapped.
		 */
		private void bindCommentItemHolder(ViewHolderCmt holder, int position) {
			// Position 2 maps to comment 0, position 3 to comment 1, and so on.
			final Comment comment = data.get(position-(getViewTypeCount()-1));
			if (comment.cmtid == animCmtId) {
				showZanAnimation(holder.iconZan);
				animCmtId = -1;
			}
			bindReply(holder, comment);
			holder.root.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					actionCommentMore(comment);
				}
			});
		}
	}

	private void viewUser(LikeUser likeUser) {
		ModuleFactory.getInstance().startProfileActivity(this, likeUser.getU().userid);
	}

	/**
	 * Enforces the 800-unit comment length counted by EmojiUtil and opens the @ picker when typing
	 * produces an @ mention. Also colours the send button blue when the field has text.
	 */
	class WordsCntWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
			int len = EmojiUtil.getEmojiStringCount(s.toString());
			final int maxLen = 800;
			// Over the limit the text is cut at the end EmojiUtil gives for 800 units; setText
			// fires this watcher again with the shorter text.
			if (len > maxLen) {
				int end = EmojiUtil
						.getEmojiStringEnd(s.toString(), maxLen);
				editText.setText(s.subSequence(0, end));
				ToastUtil.toastMsg(R.string.add_comment_too_much_words);
			} else {
				String str = s.toString();
				int curLen = str.length();

				// oldLen < curLen makes only growth open the picker, so deleting characters near
				// an @ does not reopen it.
				if (TornerexStringUtil.isAt(str) && oldLen < curLen) {
					invokeAt();
				}
				oldLen = curLen;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (s.length() > 0)
				btnSend.setTextColor(getResources().getColor(R.color.v416_text_blue));
			else
				btnSend.setTextColor(getResources().getColor(
						R.color.input_send_color));
		}

	}

	/**
	 * Hides the keyboard before the normal back handling closes the screen.
	 */
	@Override
	public void onBackPressed() {
		hideKeyboard();
		super.onBackPressed();
	}
	
	/**
	 * Both items start hidden and are shown by onPrepareOptionsMenu after the first sticker load;
	 * each click handler returns false.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_sticker_main, menu);
		item_share = menu.findItem(R.id.menu_share);
		item_share.setOnMenuItemClickListener(new OnMenuItemClickListener() {
			
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				shareTheSticker();
				return false;
			}
		});
		item_edit = menu.findItem(R.id.menu_edit);
		item_edit.setOnMenuItemClickListener(new OnMenuItemClickListener() {
			
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				editTheSticker();
				return false;
			}
		});
		item_edit.setVisible(false);
		item_share.setVisible(false);
		return true;
	}
	
	/**
	 * Until the first load only returns true, leaving both items hidden; afterwards share is
	 * always shown and edit only for the sticker's owner.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if (!isFirst) {
			item_share.setVisible(true);
			if (sticker.getUser().userid == AccountConfig.getUserIdForLong()) {
				item_edit.setVisible(true);
			} else {
				item_edit.setVisible(false);
			}
			return super.onPrepareOptionsMenu(menu);
		}
		return true;
	}
	
	/**
	 * Bridges pull-to-refresh and load-more to the liker and sticker models; refresh and update
	 * reload both, getMore pages both.
	 */
	private class StickerDataSource implements IListDataSource{
		
		private LikeUserModel likeUserMode;
		private GetSimpleStickerModel stickerModel;
		
		public StickerDataSource(LikeUserModel likeUserMode, GetSimpleStickerModel stickerModel) {
			this.likeUserMode = likeUserMode;
			this.stickerModel = stickerModel;
		}
		
		@Override
		public void refresh() {
			likeUserMode.refresh();
			getSimpleStickerModel.update();
		}

		@Override
		public void update() {
			likeUserMode.update();
			getSimpleStickerModel.update();
		}

		@Override
		public void getMore() {
			stickerModel.getMore();
			likeUserMode.getMore();
		}

		@Override
		public boolean hasMoreData() {
			return stickerModel.hasMoreData();
		}
		
	}
	
}
