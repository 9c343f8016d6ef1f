/*
 * Shows one item's comment thread in a RecyclerView: row 0 is the item header (tour, record or
 * want-go entry, built by ContentManager), row 1 holds the like and reply counts, the liked-user
 * avatars and a top reply, and every later row is one comment. The activity is the view for
 * CommentDispatcherPresenter. onCreate hands the presenter the launch type and id, then
 * refreshImpl, the pull-to-refresh layout and the load-more footer all send list requests to it.
 * Results come back through public methods such as setTour, setLikeUsers, refreshCommentPart,
 * addCommentSuccess and updateLikeCount. The bottom bar switches between the soft keyboard and an
 * emoji pad through the state field, and sending posts either a top-level comment or a reply to
 * currentComment.
 */
package com.dallarel.app.module.comment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dallarel.activity.R;
import com.dallarel.activity.wxapi.ShareUtil;
import com.dallarel.app.EntryController;
import com.dallarel.app.ModuleFactory;
import com.dallarel.app.model.IListDataSource;
import com.dallarel.app.module.CommentPublishActivity;
import com.dallarel.app.module.RefreshMoreView;
import com.dallarel.app.module.comment.presenter.CommentDispatcherPresenter;
import com.dallarel.app.module.discoversticker.presenter.RecordGalleryPresenter_WaterFull;
import com.dallarel.app.module.emoji.EmojiModel;
import com.dallarel.app.module.emoji.EmojiPagerAdapter;
import com.dallarel.app.module.fulltour.impl.InvokeUtil;
import com.dallarel.app.module.profile.InputAtActivity;
import com.dallarel.app.widget.viewholder.BaseViewHolder;
import com.dallarel.app.widget.viewholder.ViewHolderTourHead;
import com.dallarel.config.AccountConfig;
import com.dallarel.config.ThumbSizeConfig;
import com.dallarel.data.Comment;
import com.dallarel.data.SimpleUser;
import com.dallarel.data.feed.DestSceneryDest;
import com.dallarel.data.feed.DestSceneryScenery;
import com.dallarel.data.feed.FeedTitleItem;
import com.dallarel.data.feed.Record;
import com.dallarel.data.feed.Tour;
import com.dallarel.data.wantgo.CommentWantGoData;
import com.dallarel.display.viewholder.ViewHolder;
import com.dallarel.framework.activity.TornerexMvpBaseActivity;
import com.dallarel.util.ClickAbleSpannableStringUtil;
import com.dallarel.util.EmojiUtil;
import com.dallarel.util.MapHelper;
import com.dallarel.util.ToastUtil;
import com.dallarel.util.UmengUtil;
import com.dallarel.util.image.ImageLoader;
import com.dallarel.widget.AvatarView;
import com.dallarel.widget.CustomEditText;
import com.dallarel.widget.EmojiPad;
import com.dallarel.widget.LinkEnabledTextView;
import com.dallarel.widget.List.AutoMoreListViewHolder;
import com.dallarel.widget.List.TornerexListView;
import com.dallarel.widget.PoiAndTimeWidget;
import com.dallarel.widget.SwipeRefreshLayout;
import com.dallarel.widget.V4LoadingView;
import com.dallarel.widget.V4TourTitleWithArrowTextView;
import com.dallarel.widget.appbar.TornerexAppBar;
import com.tornerex.app.TornerexStringUtil;
import com.tornerex.lib.util.device.DeviceConfig;
import com.tornerex.lib.util.resource.ColorUtil;
import com.tornerex.lib.util.text.StringUtil;

import java.util.List;

public class CommentActivity extends TornerexMvpBaseActivity<CommentDispatcherPresenter>
        implements OnClickListener, EntryController.IEmojiCallback,
        LinkEnabledTextView.TextLinkClickListener, RefreshMoreView, V4LoadingView.ErrorPageCallback {
    /**
     * Intent extra keys. The createIntent overloads near the end fill them, and onCreate reads
     * back the type, id, from, keyboard, scroll and liked values; ARG_POSITION is read in back().
     */
    public static final String ARG_ONITEMTYPE       = "type";
    public static final String ARG_ONITEMID         = "id";
    public static final String ARG_ONRELATIVETYPE   = "relativeType";
    public static final String ARG_ONRELATIVEID     = "relativeId";
    public static final String ARG_PREINTENT        = "from";
    public static final String ARG_IS_LIKED         = "islike";
    public static final String ARG_IS_SHOWKEYBOARD  = "isShowKeyBoard";
    public static final String ARG_POSITION         = "position";
    public static final String ARG_CONTENT_TOUR     = "tour";
    public static final String ARG_CONTENT_RECORD   = "record";
    public static final String ARG_CONTENT_WANTGO   = "wantgo";
    public static final String ARG_SCORLLTOCMT      = "s_cmt";
    public static final String FROM_COMMENT     = "cmt";
    /**
     * Set in onCreate whenever the from extra is non-null and non-empty, whatever its value. When
     * true, the back key finishes without a result and header taps open the full trip instead of
     * returning to the opener.
     */
    private boolean	isFromCmt = false;

    /**
     * Input modes for the bottom bar. changeState only flips between KEYBOARD and EMOJI, and any
     * other value makes changeButtonState fall back to the smile icon.
     */
    private static final int STATE_NONE     = 0x00;
    private static final int STATE_KEYBOARD = 0x01;
    private static final int STATE_EMOJI    = 0x02;

    private boolean	hasDataChanged = false;
    private int state;
    /**
     * Fallback top-reply array that setComments, addCommentSuccess and refreshCommentPart hand to
     * the adapter when no fresh array is passed.
     */
    private Comment[] hotReply;

    /**
     * View types returned by CommentAdapter.getItemViewType: position 0 is the header, position 1
     * the like row, and every later position a comment cell.
     */
    private static final int TYPE_COVER     = 0;
    private static final int TYPE_LIKE      = 1;
    private static final int TYPE_CELL      = 2;

    private EmojiModel emojiHelper;

    private EmojiPad emojiPad;
    private Button btnSend;// 发送按钮
    private ImageView btnSmiley;// 笑脸按钮
    private ImageView btnFav;

    private V4LoadingView loading;
    private SwipeRefreshLayout mRefeshLayout;
    private CommentAdapter commentAdapter;
    private CustomEditText editText;

    private ProgressDialog dialog;
    private TornerexListView commentList;
    private Tour tour;
    private CommentWantGoData wantgo;
    private Record record;
    private AutoMoreListViewHolder mMoreHolder;
    /**
     * Gate for rebuilding the liked-user avatar strip. setLikeUsers sets it and the delayed task
     * in initLikeUsers clears it, so rebinding row 1 does not redraw the avatars until a new list
     * arrives.
     */
    boolean isRefreshUserUI = true;

    private ImageLoader imageLoader;
    private List<SimpleUser> users;
    private boolean isEmojiShown;// 标记表情是否被打开过

    /**
     * Id of the item being commented on. onCreate takes it from the intent (default 0), and
     * setRecord or setTour overwrite it with the loaded model's id before later like, send and
     * user-list calls use it.
     */
    private long paraOnItemId;
    private int paraOnItemType;
    /**
     * One-shot flag: refreshCommentPart scrolls to the comments the first time data arrives, then
     * clears it.
     */
    private boolean paraScrollToCmtPart = false;
    private boolean isLike = false;
    private boolean isShowKeyBoard = false;
    private ContentManager contentManager;
    /**
     * Comment being replied to; null means the next send is a top-level comment. reply() sets it,
     * and the edit box's back key or a successful send clears it.
     */
    private Comment currentComment;

    /**
     * Counts shown in row 1 and returned to the opener by back(). They are seeded by setRecord,
     * setTour or setWantgo and then adjusted locally after likes, sends and deletes.
     */
    private int likeCount;
    private int commentCount;

    private TornerexAppBar appbar_normal;

    /**
     * Length after the last accepted change; WordsCntWatcher compares against it so that only
     * growing text can open the @ picker.
     */
    int oldLen = 0;//记录之前的字数，用以判断是否增加还是减少


    /**
     * Posts the delayed avatar-strip build. myRunnable keeps the last posted task so that
     * onDestroy can remove it before it runs.
     */
    private Handler myLikeUserHandle = new Handler();
    private Runnable myRunnable;

    /**
     * Reads the launch extras, wires the input bar, then starts the first load. The type defaults
     * to 1 and the id to 0 when those extras are absent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_content);

        initImageLoader();

        paraOnItemType = getIntent().getIntExtra(ARG_ONITEMTYPE, 1);
        paraOnItemId = getIntent().getLongExtra(ARG_ONITEMID, 0);

        from = getIntent().getStringExtra(ARG_PREINTENT);
        isShowKeyBoard = getIntent().getBooleanExtra(ARG_IS_SHOWKEYBOARD, false);
        paraScrollToCmtPart = getIntent().getBooleanExtra(ARG_SCORLLTOCMT, false);
        isLike = getIntent().getBooleanExtra(ARG_IS_LIKED, false);

        appbar_normal = (TornerexAppBar)findViewById(R.id.appbar_normal);
        appbar_normal.setTitle("");
        btnFav = (ImageView) findViewById(R.id.btn_fav);

        btnSmiley = (ImageView) findViewById(R.id.btn_emoji);
        emojiPad = (EmojiPad) findViewById(R.id.comment_pad_emoji);// 表情
        btnSend = (Button) findViewById(R.id.send);
        editText = (CustomEditText) findViewById(R.id.edit_comment);// 编辑框
        loading = (V4LoadingView) findViewById(R.id.loading);

        // Runs before refreshImpl below, so the presenter knows the source, type and id before the
        // first load is requested.
        presenter.onCreate(from, paraOnItemType, paraOnItemId);



        if (from != null && !from.equals("")) {
            isFromCmt = true;
        }

        // Picks the header view holder from the item type; it has to exist before the adapter
        // creates row 0.
        contentManager = new ContentManager(paraOnItemType, paraOnItemId);

        editText.setFocusable(true);

        editText.addTextChangedListener(new WordsCntWatcher());

        // 实现取消回复功能
        editText.setOnKeyBackListener(new CustomEditText.OnKeyBackListener() {
            @Override
            public void onKeyBack() {
                currentComment = null;
                editText.setHint(StringUtil.getStringRes(R.string.comment_hint));
            }
        });

        // On finger-up, leaves emoji mode for the keyboard. Returning false lets the edit box
        // still handle the touch, for example to place the cursor.
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction() & MotionEvent.ACTION_MASK;
                switch (action) {
                    case MotionEvent.ACTION_UP:
                        hackKeyboardShow();
                        break;
                }

                return false;
            }
        });

        if (isShowKeyBoard) {
            editText.requestFocus();
        }
        // Starts in keyboard mode even when no keyboard was requested, so the first emoji tap
        // switches to the pad.
        state = STATE_KEYBOARD;

        // 点击表情，切换显示
        initEmoji();


        btnFav.setOnClickListener(this);

        btnSmiley.setOnClickListener(this);
        btnSend.setOnClickListener(this);

        commentList = (TornerexListView) findViewById(R.id.list_content);
        mRefeshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        // One data source serves both pull-to-refresh and the auto load-more footer, so both end
        // in the same presenter calls.
        IListDataSource comment = new CommentDataSource();
        mRefeshLayout.setDataSource(comment);
        mMoreHolder = AutoMoreListViewHolder.generate(commentList);
        mMoreHolder.setDataSource(comment);
        loading.setCallback(this);
        // The loading page stays up until refreshCommentPart calls loading.ok(), or until
        // loadError switches it to the error page, whose retry comes back through onRetryLoading.
        loading.loading();
        refreshImpl();


    }

    /**
     * Sets the heart icon from the flag without touching likeCount; updateLikeCount is the path
     * that also changes the count.
     */
    public void toggleLike(boolean isLike) {
        this.isLike = isLike;
        if (isLike == true) {
            btnFav.setImageResource(R.drawable.icon_like_red_40);
        } else {
            btnFav.setImageResource(R.drawable.icon_like_red_line_40);
        }
    }

    /**
     * Takes the counts from the loaded record and adopts its picid as the item id.
     */
    public void setRecord(Record record) {
        this.record = record;
        likeCount = record.likeCnt;
        this.paraOnItemId = record.picid;
        commentCount = record.cntcmt;
    }

    /**
     * Same as setRecord for a tour: the tour id becomes the item id and its counts seed row 1.
     */
    public void setTour(Tour tour) {
        this.tour = tour;
        likeCount = tour.likeCnt;
        commentCount = tour.cntcmt;
        this.paraOnItemId = tour.id;
    }

    /**
     * Want-go data only seeds the counts; the item id stays as given in the intent.
     */
    public void setWantgo(CommentWantGoData wantgo) {
        this.wantgo = wantgo;
        likeCount = wantgo.likeCnt;
        commentCount = wantgo.cntcmt;
    }

    public void setTitle(String title) {
        appbar_normal.setTitle(title);
    }

    /**
     * Does nothing until refreshCommentPart has created the adapter.
     */
    public void updateComments() {
        if(commentAdapter != null) {
            commentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Called on touch-up in the edit box. It only acts in emoji mode, where it swaps the pad for
     * the keyboard and restores the smile icon.
     */
    void hackKeyboardShow() {
        if (state == STATE_EMOJI) {//emoji -> keyboard
            state = STATE_KEYBOARD;
            showKeyboard();
            hideEmoji();
            changeButtonState(state);
        }
    }

    /**
     * Shown when EmojiModel reports no emoji set. The positive button starts the download and the
     * negative one just closes the prompt.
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

    /**
     * Registers this activity as EntryController's callback so that onEmojiDownloadFinish or
     * onEmojiDownloadFail can close the progress dialog. The user may also close that dialog by an
     * outside touch or the back key.
     */
    void downloadEmojiNow() {
        dialog = ProgressDialog.show(CommentActivity.this, "", "正在下载表情...", true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        EntryController.getInstance().setCallback(this);// 参数是callback，即CommentActivity自身
        EntryController.getInstance().downloadEmojiImages(true);
    }

    // 切换键盘、表情状态
    void changeState() {
        // Shows the new input before hiding the old one. In STATE_NONE neither branch runs and
        // only the button icon is reset.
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
        changeButtonState(state);
    }

    /**
     * The icon shows the mode a tap switches to: a keyboard while the emoji pad is up, a smile
     * otherwise.
     */
    void changeButtonState(int buttonState) {
        switch (buttonState) {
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
     * EmojiModel works on the edit box, and the pad's adapter and page indicator come from it, so
     * the pad stays empty if either view is missing.
     */
    void initEmoji() {
        if (editText != null) {
            emojiHelper = new EmojiModel(editText);
        }

        if (emojiPad != null && emojiHelper != null) {
            EmojiPagerAdapter adapter = new EmojiPagerAdapter(emojiHelper, this);
            emojiPad.setEmojiAdapter(adapter);
            emojiPad.setIndicatorCount(emojiHelper.getPageNumber());
        }
    }

    /**
     * Requests focus so that emoji picked on the pad land in the edit box. isEmojiShown lets
     * reply() avoid popping the keyboard over the pad.
     */
    void showEmoji() {
        if (emojiPad != null) {
            emojiPad.setVisibility(View.VISIBLE);
            if (editText != null) {
                editText.requestFocus();
            }
            isEmojiShown = true;
        }
    }

    void hideEmoji() {
        if (emojiPad != null) {
            emojiPad.setVisibility(View.GONE);
            isEmojiShown = false;
        }
    }

    /**
     * toggleSoftInput flips the soft keyboard's visibility instead of forcing it open, so its
     * effect depends on whether the keyboard is already up.
     */
    private void showKeyboard() {
        //自动弹出键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * Hides the keyboard using the edit box's window token. HIDE_NOT_ALWAYS leaves it up if it was
     * shown with SHOW_FORCED.
     */
    public void hideKeyboard() {
        InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(editText.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void initImageLoader() {
        imageLoader = ImageLoader.getInstance(this);//初始化图像加载机
    }

    // 发送评论
    private void ok() {
        addComment();
    }

    /**
     * Retry from the error page restarts the spinner and runs the same refresh as onCreate.
     */
    @Override
    public void onRetryLoading() {
        loading.loading();
        refreshImpl();
    }

    /**
     * Opens the @ user picker with request code 1149. onActivityResult inserts the chosen name
     * when the picker returns type ok.
     */
    private void invokeAt() {
        Intent i = new Intent(this, InputAtActivity.class);
        i.putExtra("from", "cmt");
        i.putExtra("id", -2L);
        i.putExtra("type", 0);
        startActivityForResult(i, 1149);
    }

    /**
     * Removes a pending avatar-strip task, releases the image loader and dismisses any progress
     * dialog so nothing outlives the window. presenter.onDestroy runs right after super.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
        if (myLikeUserHandle != null && myRunnable != null) {
            myLikeUserHandle.removeCallbacks(myRunnable);
        }

        if (imageLoader != null) {
            imageLoader.clearMyself();
            imageLoader = null;
        }

        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        tour = null;
        users = null;
        from = null;
        commentAdapter = null;
    }

    @Override
    protected CommentDispatcherPresenter createPresenter() {
        return new CommentDispatcherPresenter();
    }

    /**
     * Every full refresh goes through here: the one from onCreate, the error-page retry and the
     * pull-down gesture via CommentDataSource.
     */
    protected void refreshImpl() {
        presenter.onRefresh();
    }

    // load more comments
    protected void getMore() {
        presenter.onLoadMore();
    }

    /**
     * Opens the tour's record-comment list; it does nothing without a tour.
     */
    private void viewRecordComment() {
        if (tour != null) {
            long tourId = tour.id;
            Intent intent = new Intent(this, RecordCommentActivity.class);
            intent.putExtra("tourId", tourId);
            startActivity(intent);
        }
    }

    /**
     * Marks the comment as the reply target and shows its author in the hint, so the next send
     * goes through actionReply. The keyboard is toggled only when the emoji pad is not up.
     */
    private void reply(Comment comment) {
        currentComment = comment;
        editText.setHint("回复 " + comment.user.nickname + ":");
        editText.requestFocus();
        if (!isEmojiShown) {
            showKeyboard();
        }
    }

    private void viewUser(Comment comment) {
        ModuleFactory.getInstance().startProfileActivity(this, comment.user.userid);
    }

    private void viewUser(SimpleUser likeUser) {
        ModuleFactory.getInstance().startProfileActivity(this, likeUser.userid);
    }

    /**
     * Full liked-user list, opened from the more cell at the end of the avatar strip and keyed by
     * the current item id and type.
     */
    private void invokeUserList() {
        Intent intent = new Intent(this, LikeUserListActivity.class);
        intent.putExtra("itemid", paraOnItemId);
        intent.putExtra("type", paraOnItemType);
        startActivity(intent);
    }

    /**
     * Send posts the text and the heart toggles the item like. The emoji button switches the input
     * mode only once EmojiModel reports the set available; otherwise it offers the download.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        case R.id.send:
            ok();
            break;
        case R.id.btn_fav:
            favContent();
            break;
        case R.id.btn_emoji:
            UmengUtil.stat(this, "NInput", "emoji");
            boolean t = EmojiModel.isEmojiAvailable();
            if (t) {
                changeState();
            } else {
                tellUserToDownloadEmojiOnce();
            }
            break;
        default:
            break;

        }
    }

    /**
     * Passes the current liked state so the presenter can choose between like and unlike. The icon
     * and count change later, in updateLikeCount.
     */
    private void favContent() {
        presenter.onFavBtnClicked(paraOnItemId, isLike);
    }

    private void share() {
        ShareUtil.shareTour(this, tour);
    }

    /***
     * 处理返回逻辑
     */
    private void back() {
        // Sends the current counts back to the opener before finishing. Type 4 adds the tour's
        // liked flag and id. Type 1 adds the record's liked flag, the list position from the
        // launch intent (-1 if absent) and the record itself. Any other type carries the counts
        // only.
        Intent intent = new Intent();

        // 传给详情页最新统计值
        intent.putExtra("commentCount", commentCount);
        intent.putExtra("likeCount", likeCount);

        if(paraOnItemType == 4) {
            intent.putExtra("isLiked", tour != null && tour.isLiked ? true : false);
            intent.putExtra("tourId", tour.id);
        } else if(paraOnItemType == 1) {
            intent.putExtra("isLiked", record != null && record.isLiked ? true : false);
            intent.putExtra("position", getIntent().getIntExtra(ARG_POSITION, -1));
            intent.putExtra("record", record);
        }

        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // A visible progress dialog absorbs the back press. Otherwise an activity opened with a
        // non-empty from finishes without a result, while any other returns the counts through
        // back().
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        } else {
            if(isFromCmt){
                super.onBackPressed();
                return;
            }
            back();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Only RESULT_OK results are handled here. Other result codes go to the superclass, and a
        // RESULT_OK for a request code not listed below is dropped.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1132) {
                // The publish screen leaves its comment in a static field. It is forwarded to the
                // presenter, then cleared so a later result cannot resend it.
                Comment cmt = CommentPublishActivity.resultComment;
                presenter.onRequestComment(cmt);
                CommentPublishActivity.resultComment = null;
            } else if (requestCode == 1135) {
                Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
            } else if (requestCode == 1149) {
                // Only type ok inserts text. The returned at string loses its first character and
                // gains a trailing space, so "@name" is appended as "name ", and the cursor then
                // moves to the end.
                if(data.getStringExtra("type").equals("ok")){
                    showKeyboard();
                    String res = data.getStringExtra("at") + " ";
                    editText.append(res.subSequence(1, res.length()));
                    editText.setSelection(editText.getText().toString().length());
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * A null hot array keeps the activity's hotReply. The adapter must already exist, which
     * refreshCommentPart ensures.
     */
    public void setComments(List<Comment> comments, Comment[] hot) {
        Comment[] hotList = hot == null ? hotReply : hot;
        commentAdapter.setComments(comments, hotList);
        commentAdapter.notifyDataSetChanged();
    }

    /**
     * Hides the delete dialog and lowers the count, clamping at zero: a count of 0 becomes -1 and
     * is reset to 0.
     */
    public void reduceCommentCount() {
        hideProgress();
        commentCount --;
        commentCount = commentCount < 0 ? 0 : commentCount;
        hasDataChanged = true;
    }

    /**
     * Hides the send dialog and raises the count, which row 1 shows on its next bind.
     */
    public void addCommentCount() {
        hideProgress();
        commentCount ++;
        hasDataChanged = true;
    }

    /**
     * Re-enables send, shows the new list, and resets reply mode and the edit box. Clearing the
     * text also runs WordsCntWatcher with an empty string, which sets oldLen back to 0 without
     * opening the picker.
     */
    public void addCommentSuccess(List<Comment> comments) {
        btnSend.setEnabled(true);
        commentAdapter.setComments(comments, hotReply);
        commentAdapter.notifyDataSetChanged();
        currentComment = null;
        editText.setHint(StringUtil.getStringRes(R.string.comment_hint));
        editText.setText("");
    }

    /**
     * Local copy of the comment being sent, built in addComment or actionReply just before the
     * presenter call and exposed through getComment.
     */
    private Comment hackComment;

    public Comment getComment() {
        return hackComment;
    }

    /**
     * Ends the report's progress dialog and confirms with a toast.
     */
    public void showReportSuccess() {
        hideProgress();
        ToastUtil.toastMsg("我们收到了举报，将尽快处理。");
    }

    @Override
    public void loadOk() {

    }

    @Override
    public void loadError() {
        // Switches to the error page only while the first-load spinner is up; a later refresh
        // failure leaves the shown list as it is.
        if (loading != null && loading.isLoading()) {
            loading.error();
        }
    }

    @Override
    public void loadEmpty() {

    }

    @Override
    public void loadMoreOk() {
        // 更多评论
        if (mMoreHolder.isLoading()) {
            mMoreHolder.loadFinish();
        }
    }

    @Override
    public void loadMoreError() {
        if (mMoreHolder.isLoading()) {
            mMoreHolder.loadFailed();
        }
    }

    /**
     * Stores the liked users and re-arms isRefreshUserUI. The strip is redrawn on the next bind of
     * position 1, not here.
     */
    public void setLikeUsers(List<SimpleUser> users) {
        this.users = users;
        isRefreshUserUI = true;

    }

    /**
     * Runs after a like toggle. It flips the liked flag of the record (type 1), the tour (type 4)
     * or isLike (types 15 and 16), then updates the icon and count. For example, a record with
     * likeCount 10 and isLiked false becomes liked with 11. Any other type leaves isLiked false,
     * so the icon goes to the outline and the count drops by one.
     */
    public void updateLikeCount() {
        hideProgress();
        boolean isLiked = false;
        if (paraOnItemType == 1) {
            record.isLiked = record.isLiked ? false : true;
            isLiked = record.isLiked;
        } else if (paraOnItemType == 4) {
            tour.isLiked = tour.isLiked ? false : true;
            isLiked = tour.isLiked;
        } else if (paraOnItemType == 15 || paraOnItemType == 16) {
            isLike = isLike ? false : true;
            isLiked = isLike;
        }


        ToastUtil.toastIcon(R.drawable.icon_like_red_140,isLiked);
        if (isLiked) {
            btnFav.setImageResource(R.drawable.icon_like_red_40);//如果点过以后，按钮变成填充的红心
            likeCount++;
        } else {
            btnFav.setImageResource(R.drawable.icon_like_red_line_40);//初始时按钮是空心，小红心
            likeCount--;
        }
        hasDataChanged = true;// 变化标志

        presenter.onFavContent();
    }

    /**
     * Dismisses the dialog without clearing the field. dismissDialog below differs in also
     * checking isShowing.
     */
    private void hideProgress() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public Comment[] getHotReply() {
        return hotReply;
    }

    private void addComment() {
        // The progress dialog appears before validation, so each path closes it: the empty-text
        // return here, the empty reply in actionReply, or hideProgress later through restoreState,
        // addCommentCount or reduceCommentCount.
        dialog = ProgressDialog.show(CommentActivity.this, "", "发送中", true);
        dialog.setCancelable(false);
        /**
         * 添加回复
         */
        if (currentComment == null) {
            // The text is trimmed, so whitespace-only input counts as empty. That path returns
            // before the keyboard is hidden, so the user can keep typing.
            String comment = editText.getText().toString().trim();
            if ("".equals(comment)) {
                ToastUtil.toastBarError("评论不能为空", null);
                dialog.dismiss();
                return;
            }
            // Send stays disabled until addCommentSuccess or restoreState re-enables it, which
            // blocks a second post of the same text.
            btnSend.setEnabled(false);
            hackComment = new Comment();
            hackComment.onitemtype = 1;
            hackComment.words = comment;
            hackComment.timestamp = StringUtil.getCurrentTime(StringUtil.dateFormat3);
            hackComment.onitemid = paraOnItemId;
            hackComment.user = AccountConfig.createAOwner();
            // -1 as the parent id marks a top-level comment; actionReply passes the target's cmtid
            // instead.
            presenter.onSendBtnClicked(paraOnItemId, comment, -1);
        } else {
            actionReply();
        }

        // Runs after both branches, including an empty reply, to drop the keyboard and the emoji
        // pad.
        hideKeyboard();
        hideEmoji();
    }


    // 快速回复
    protected void actionReply() {
        // Builds the reply text from the reply prefix, @, the target's nickname, a colon and the
        // typed words, and sends that full string with the target's cmtid. It relies on addComment
        // having shown the dialog it dismisses on empty input.
        String comment = editText.getText().toString().trim();//获取回复内容
        if ("".equals(comment)) {
            dialog.dismiss();
            ToastUtil.toastMsg("回复不能为空");
        } else {
            if (currentComment != null) {
                btnSend.setEnabled(false);
                hackComment = new Comment();
                hackComment.onitemtype = 1;
                hackComment.words = "回复 @" + currentComment.user.nickname + ":" + comment;
                hackComment.timestamp = StringUtil.getCurrentTime(StringUtil.dateFormat3);
                hackComment.onitemid = paraOnItemId;
                hackComment.user = AccountConfig.createAOwner();
                hackComment.cmtid = currentComment.cmtid;

                presenter.onSendBtnClicked(paraOnItemId, hackComment.words, currentComment.cmtid);

            }
        }
    }


    /**
     * Success path for a full load. It stops the pull spinner, reveals the input bar and the
     * content wrapper, and creates the adapter on first use or swaps its lists afterwards.
     */
    public void refreshCommentPart(List<Comment> comments) {
        // 停止系统的下拉
        if (commentAdapter != null && mRefeshLayout.isRefreshing()) {
            mRefeshLayout.setRefreshing(false);
        }
        LinearLayout bottomBar = (LinearLayout) findViewById(R.id.bottom_container);
        bottomBar.setVisibility(View.VISIBLE);
        loading.ok();
        RelativeLayout wrapper = (RelativeLayout) findViewById(R.id.content_wrapper);
        wrapper.setVisibility(View.VISIBLE);
        // 适配器
        if (commentAdapter == null) {
            commentAdapter = new CommentAdapter(comments, hotReply);
            commentList.setAdapter(commentAdapter);
        } else {
            commentAdapter.setComments(comments, hotReply);
        }
        commentAdapter.notifyDataSetChanged();

        // Only the first load honours the scroll flag. Position 3 is the second comment row,
        // because the header and the like row take positions 0 and 1.
        if (paraScrollToCmtPart) {
            paraScrollToCmtPart = false;
            commentList.smoothScrollToPosition(3);
        }
    }

    /**
     * Undoes addComment's busy state by hiding the progress dialog and re-enabling send.
     */
    public void restoreState() {
        hideProgress();
        btnSend.setEnabled(true);
    }

    /**
     * Stops the pull spinner without touching the list.
     */
    public void setRefreshing() {
        if (mRefeshLayout.isRefreshing()) {
            mRefeshLayout.setRefreshing(false);
        }
    }

    /**
     * ViewHolder.
     *
     */
    public class ViewHolderCover extends ViewHolder {
        public V4TourTitleWithArrowTextView tvLocation;
        public TextView tvStateDate;
        public TextView tvViewCnt;
        public TextView tvTourName;
        public ImageView pic;

        protected ViewHolderCover(View view) {
            super(view);
        }
    }

    /**
     * Holder for row 1: the counts, the liked-user avatar strip, the top-reply block and the
     * record-comment link.
     */
    public class ViewHolderLike extends ViewHolder {
        public TextView likes;
        public TextView comments;
        public LinearLayout content;// 点过赞的人
        public View goodComment;
        public View goodCommentTitle;
        public View topContainer;
        public View recordComment;

        protected ViewHolderLike(View convertView) {
            super(convertView);
            this.likes = (TextView) convertView.findViewById(R.id.text_like);
            this.comments = (TextView) convertView.findViewById(R.id.text_comment);

            this.content = (LinearLayout) convertView.findViewById(R.id.like_persons);
            this.goodComment = convertView.findViewById(R.id.good_reply);
            this.goodCommentTitle = convertView.findViewById(R.id.good_reply_layout);
            this.topContainer = convertView.findViewById(R.id.top_container);
            this.recordComment = convertView.findViewById(R.id.record_comment_wrapper);
        }
    }

    /**
     * Holder for a comment cell. cmt, ownerId and masterId are set at bind time so that
     * commentClick can read the comment that was tapped.
     */
    public class ViewHolderComment extends ViewHolder {
        public Comment cmt;
        public AvatarView avater;
        public TextView comment;
        public TextView time;
        public TextView user;
        public TextView zanCount;
        public ImageView iconZan;
        public long ownerId;
        public String masterId;
        protected ViewHolderComment(View view) {
            super(view);
            this.avater = (AvatarView) view.findViewById(R.id.avatar);
            this.comment = (TextView) view.findViewById(R.id.comment);
            this.time = (TextView) view.findViewById(R.id.time);
            this.user = (TextView) view.findViewById(R.id.user_name);
            this.zanCount = (TextView) view.findViewById(R.id.reply_cmt);
            this.iconZan = (ImageView) view.findViewById(R.id.icon_reply_good);
        }
    }


    /**
     * Adapter with two fixed rows in front of the comments, so the comment index is position - 2.
     */
    private class CommentAdapter extends RecyclerView.Adapter<ViewHolder> {
        private List<Comment> comments;
        private Comment[] goodReply;

        /**
         * Avatar slot width in pixels: 32dp plus a quarter of 18dp using integer division.
         * initLikeUsers uses it with avatarMargin to work out how many avatars fit.
         */
        final int avatarSize = DeviceConfig.getPxByDp(32) + DeviceConfig.getPxByDp(18) / 4;
        final int avatarMargin = DeviceConfig.getPxByDp(10);
        final int paddingLeftRight = DeviceConfig.getPxByDp(13);
        final int screenWidth = DeviceConfig.getScreenWidth();
        final int paddingRightLeft = DeviceConfig.getPxByDp(13);

        public CommentAdapter(List<Comment> comments, Comment[] goodRelpy) {
            setComments(comments, goodRelpy);
        }

        public void setComments(List<Comment> comments, Comment[] goodReply) {
            this.comments = comments;
            this.goodReply = goodReply;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewHolder holder = null;
            switch (viewType) {
            case TYPE_COVER:
                // Row 0 comes from the type-specific header holder. The other rows inflate without
                // a parent, so the layout root's params are not taken from the list.
                View convertView = contentManager.getView(CommentActivity.this);
                holder = new ViewHolderCover(convertView);
                break;
            case TYPE_LIKE:
                convertView = getLayoutInflater().inflate(R.layout.comment_second, null);
                holder = new ViewHolderLike(convertView);
                break;
            default:
                convertView = getLayoutInflater().inflate(R.layout.comment_item, null);
                holder = new ViewHolderComment(convertView);
                break;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (holder == null) {
                return;
            }

            switch(getItemViewType(position)) {
            case TYPE_COVER:
                ViewHolderCover coverHolder = (ViewHolderCover) holder;
                // Header data precedence is tour, then record, then want-go, by whichever is
                // non-null first. With none of them set, the row stays unbound.
                if (tour != null) {
                    contentManager.setData(tour, imageLoader);
                    // Outside the comment flow, a header tap just returns to the opener with the
                    // counts; with a from value, it opens the full trip.
                    holder.getView().setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!isFromCmt) {
                                back();
                            } else {
                                viewTripByTour();
                            }
                        }
                    });
                } else if (record != null) {
                    contentManager.setData(record, imageLoader);
                    holder.getView().setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!isFromCmt) {
                                back();
                            } else {
                                viewTripByRecord();
                            }
                        }
                    });
                } else if (wantgo != null) {
                    contentManager.setData(wantgo, imageLoader);
                    holder.getView().setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Types 15 and 16 open the locality page (40) or the scenery page (50)
                            // named by the want-go's own onitemtype and onitemid. Other types make
                            // the same 40/50 choice using the launch type and id.
                            if (paraOnItemType == 15 || paraOnItemType == 16) {
                                if (wantgo.onitemtype != 0) {
                                    if (wantgo.onitemtype == 40) {
                                        ModuleFactory.getInstance().startStickerLocalityMainPage(CommentActivity.this, wantgo.onitemid, "");
                                    } else if (wantgo.onitemtype == 50) {
                                        ModuleFactory.getInstance().startStickerSceneryMainActivity(CommentActivity.this, wantgo.onitemid, "");
                                    }
                                }
                            } else {
                                if (paraOnItemType == 40) {
                                    ModuleFactory.getInstance().startStickerLocalityMainPage(CommentActivity.this, paraOnItemId, "");
                                } else if (paraOnItemType == 50) {
                                    ModuleFactory.getInstance().startStickerSceneryMainActivity(CommentActivity.this, paraOnItemId, "");
                                }
                            }
                        }
                    });
                }

                break;
            case TYPE_LIKE:
             // 点赞人数和总评论数
                final ViewHolderLike likeHolder = (ViewHolderLike) holder;
                // getShortNumber formats the like count for the label. A commentCount of 0 shows a
                // no-replies text instead of a number.
                likeHolder.likes.setText(TornerexStringUtil.getShortNumber(likeCount) + "个赞");
                if (commentCount == 0) {
                    likeHolder.comments.setText("没有人回复");
                } else {
                    likeHolder.comments.setText("回复  " + commentCount);
                }

                likeHolder.goodComment.setVisibility(View.VISIBLE);

                // Hides the avatar strip only for a known empty list; a null list still shows it.
                if (users != null && users.size() == 0) {// 没有人点赞不显示点赞人列表
                    likeHolder.topContainer.setVisibility(View.GONE);
                } else {
                    likeHolder.topContainer.setVisibility(View.VISIBLE);
                    // measure(0, 0) gives the like label's unconstrained width, which
                    // initLikeUsers subtracts from the space left for avatars.
                    likeHolder.likes.measure(0, 0);
                    final int margin = likeHolder.likes.getMeasuredWidth();// 点赞数的宽度
                    initLikeUsers(likeHolder.content, margin);
                }

                // Only the first top reply is shown. It is bound into a ViewHolderComment built
                // over the like row's own view, which uses the same view ids as a comment cell.
                if (goodReply == null) {
                    likeHolder.goodComment.setVisibility(View.GONE);//精彩回复
                    likeHolder.goodCommentTitle.setVisibility(View.GONE);
                } else {
                    likeHolder.goodComment.setVisibility(View.VISIBLE);
                    likeHolder.goodCommentTitle.setVisibility(View.VISIBLE);
                    View convertView = likeHolder.getView();

                    final ViewHolderComment likeHolderCmt = new ViewHolderComment(convertView);
                    likeHolderCmt.avater = (AvatarView) convertView.findViewById(R.id.avatar);
                    likeHolderCmt.comment = (TextView) convertView.findViewById(R.id.comment);
                    likeHolderCmt.time = (TextView) convertView.findViewById(R.id.time);
                    likeHolderCmt.user = (TextView) convertView.findViewById(R.id.user_name);
                    likeHolderCmt.zanCount = (TextView) convertView.findViewById(R.id.reply_cmt);
                    likeHolderCmt.iconZan = (ImageView) convertView.findViewById(R.id.icon_reply_good);

                    likeHolderCmt.cmt = goodReply[0];
                    bindReply(likeHolderCmt, goodReply[0]);//精彩评论

                    likeHolder.goodComment.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            commentClick(likeHolderCmt);
                        }
                    });
                }
                // record comment
                if (paraOnItemType == 1 || paraOnItemType == 15 || paraOnItemType == 16) {
                    likeHolder.recordComment.setVisibility(View.GONE);
                }
                likeHolder.recordComment.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewRecordComment();
                    }
                });

                break;
            default:
                ViewHolderComment commentHolder = (ViewHolderComment) holder;

                // Position 2 maps to comment 0; for example, with 5 comments position 6 reads
                // index 4.
                final Comment comment = comments.get(position - 2);
                // The owner ids are filled only for type 4 when the tour has an owner; otherwise
                // they stay -1 and "-1".
                long ownerId = -1;
                String tourOwnerId = "-1";
                if(paraOnItemType == 4
                        && tour != null && tour.getOwner() != null) {
                    ownerId = tour.getOwner().userid;
                    tourOwnerId = String.valueOf(tour.getOwner().userid);
                }

                commentHolder.cmt = comment;
                commentHolder.ownerId = ownerId;
                commentHolder.masterId = tourOwnerId;
                // Final copy for the listeners below, which read its cmt at tap time.
                final ViewHolderComment fcommentHolder = commentHolder;
                holder.getView().setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 内容
                        commentClick(fcommentHolder);
                    }
                });

                commentHolder.avater.setAvatar(comment.user, imageLoader);
                // Emoji markup is rendered at the text view's own size, then linkHelper makes
                // links in the text clickable through onTextLinkClick.
                commentHolder.comment.setText(EmojiUtil.getEmojiString(comment.words, commentHolder.comment.getTextSize()));
                commentHolder.time.setText(TornerexStringUtil.v4GetDistanceTime(comment.timestamp));
                int badge = comment.user.badge;
                commentHolder.user.setText(comment.user.nickname);
                // 文字链接
                LinkEnabledTextView.linkHelper(commentHolder.comment, CommentActivity.this);

                commentHolder.comment.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 内容
                        commentClick(fcommentHolder);
                    }
                });
                commentHolder.user.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewUser(comment);
                    }
                });
                commentHolder.avater.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewUser(comment);
                    }
                });
                // The count is blank when there are no likes. The colour and icon follow whether
                // the viewer has liked that comment.
                commentHolder.zanCount.setText(comment.likeCnt > 0 ? comment.likeCnt + "" : "");
                commentHolder.zanCount.setTextColor(comment.isLiked ? ColorUtil.getColor(R.color.v416_text_blue) : ColorUtil.getColor(R.color.gray_light));
                commentHolder.iconZan.setImageResource(comment.isLiked ? R.drawable.icon_zan_blue : R.drawable.icon_zan_gray);
                // Both the icon and the count animate the icon and toggle the comment like through
                // the presenter.
                commentHolder.iconZan.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showZanAnimation(fcommentHolder.iconZan);
                        favComment(comment);
                    }
                });
                commentHolder.zanCount.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showZanAnimation(fcommentHolder.iconZan);
                        favComment(comment);
                    }
                });
                break;
            }

        }

        @Override
        public int getItemCount() {
            // There are always at least the two fixed rows: a null or empty list gives 2, and five
            // comments give 7.
            return comments == null ? 2 : comments.size() == 0 ? 2 : comments.size() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            switch(position) {
            case 0:
                return TYPE_COVER;
            case 1:
                return TYPE_LIKE;
            default:
                break;
            }

            return TYPE_CELL;
        }

        /**
         * Chooses the tap menu. The short menu (reply, and report with false) shows when the
         * viewer did not write the comment and owns neither the record, the record's tour (by
         * tourOwnerId) nor the tour. Otherwise a longer menu puts delete first and reports with
         * true. For example, the owner of a record's tour who taps someone else's comment gets
         * delete, reply and report.
         */
        private void commentClick(final ViewHolderComment holder) {
            final Comment cmt = holder.cmt;
            long tourOwnerId = 0;
            // tourOwnerId stays 0 when there is no record or the string does not parse, since any
            // exception is caught here and ignored.
            try {
            	tourOwnerId = Long.parseLong(record.tourOwnerId);
            } catch (Exception e) {
            	
            }
            if (cmt.user.userid != AccountConfig.getUserIdForLong()
                    && (record == null
                     || (record.getOwner() == null || record.getOwner().userid != AccountConfig.getUserIdForLong())
                     && tourOwnerId != AccountConfig.getUserIdForLong())
                    && (tour == null || tour.getOwner() == null || tour.getOwner().userid != AccountConfig.getUserIdForLong())) {
                AlertDialog.Builder builder = new AlertDialog.Builder(CommentActivity.this);
                builder.setNegativeButton(StringUtil.getStringRes(R.string.word_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.setItems(new String[] {"回复", "举报不良内容"},
                                 new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // reply button clicked
                        if (which == 0) {
                            reply(cmt);
                        } else if (which == 1) {
                            // report button clicked
                            CommentActivity.this.dialog = ProgressDialog.show(CommentActivity.this, "", "发送中", true);
                            CommentActivity.this.dialog.setCancelable(false);
                            presenter.onReportAbuseClicked(cmt.cmtid, false);
                        }
                    }
                });

                AlertDialog dialog = builder.create();
                // Tapping outside closes the menu without any action.
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(CommentActivity.this);
                builder.setTitle(R.string.select_operation);
                builder.setNegativeButton(StringUtil.getStringRes(R.string.word_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.setItems(new String[] {"删除此条评论", "回复", "举报不良内容"}, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            // delete comment
                            CommentActivity.this.dialog = ProgressDialog.show(CommentActivity.this, "", "删除中", true);
                            CommentActivity.this.dialog.setCancelable(false);
                            presenter.onDeleteClicked(cmt.cmtid);
                        } else if (which == 1) {
                            reply(cmt);
                        } else if (which == 2) {
                            CommentActivity.this.dialog = ProgressDialog.show(CommentActivity.this, "", "发送中", true);
                            CommentActivity.this.dialog.setCancelable(false);
                            presenter.onReportAbuseClicked(cmt.cmtid, true);
                        }
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
            }

        }

        /**
         * Rebuilds the avatar strip 300 ms later on the main thread, and only while
         * isRefreshUserUI is set. It reads users.size() at once, so it relies on setLikeUsers
         * having supplied a list.
         */
        private void initLikeUsers(final LinearLayout content, final int margin) {
            if (content != null && isRefreshUserUI == true) {
                final int size = users.size();

                if (size == 0) {
                    content.removeAllViews();
                } else {
                    myLikeUserHandle.postDelayed(myRunnable = new Runnable() {
                        @Override
                        public void run() {
                            content.removeAllViews();

                            isRefreshUserUI = false;
                            // Slots that fit beside the like label. With a width of 1080, paddings
                            // of 39, a label of 150, avatarSize 109 and avatarMargin 30:
                            // (1080-39-150-39)/139 = 6. One slot is held for the more cell, so up
                            // to 5 users show in full, and 6 or more show 5 avatars plus more.
                            final int cnt = (screenWidth - paddingLeftRight - margin - paddingRightLeft) / (avatarSize + avatarMargin);
                            final boolean more = size > cnt - 1;

                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            // Each avatar after the first gets a left margin; the first one, using
                            // layoutParamsF, sits flush.
                            layoutParams.setMargins(avatarMargin, 0, 0, 0);
                            layoutParams.gravity = Gravity.CENTER_VERTICAL;

                            LinearLayout.LayoutParams layoutParamsF = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            layoutParamsF.setMargins(0, 0, 0, 0);
                            layoutParamsF.gravity = Gravity.CENTER_VERTICAL;

                            if (!more) {
                                for (int i = 0; i < size; ++i) {
                                    final int fi = i;

                                    View v = LayoutInflater.from(CommentActivity.this).inflate(R.layout.v4_cell_avatar_single, null);
                                    AvatarView avatar = (AvatarView) v.findViewById(R.id.v4_cell_trword_avatar);
                                    if (i == 0) {
                                        content.addView(v, layoutParamsF);
                                    } else {
                                        content.addView(v, layoutParams);
                                    }

                                    // Stops early if the avatar view is missing or the users list
                                    // has changed since size was read.
                                    if (avatar == null || users == null || users.size() <= i) {
                                        break;
                                    }

                                    avatar.setAvatar(users.get(i), imageLoader);
                                    avatar.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            viewUser(users.get(fi));
                                        }
                                    });
                                }
                            } else {
                                // Adds cnt - 1 avatars, then the more cell that opens the full
                                // user list.
                                for (int i = 0; i < cnt - 1; ++i) {
                                    final int fi = i;

                                    View v = LayoutInflater.from(CommentActivity.this).inflate(R.layout.v4_cell_avatar_single, null);
                                    AvatarView avatar = (AvatarView) v.findViewById(R.id.v4_cell_trword_avatar);

                                    if (i == 0) {
                                        content.addView(v, layoutParamsF);
                                    } else {
                                        content.addView(v, layoutParams);
                                    }

                                    avatar.setAvatar(users.get(i), imageLoader);
                                    avatar.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            viewUser(users.get(fi));
                                        }
                                    });
                                }

                                View vMore = LayoutInflater.from(CommentActivity.this).inflate(R.layout.v4_cell_avatar_single_more, null);
                                content.addView(vMore, layoutParams);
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
            }
        }
    }

    /**
     * Maps the item type to a header holder: 4 to ViewHolderTourHead, 1 to ViewHolderRecord, and
     * 15 and 16 to ViewHolderWantgo with different link words. Other types leave contentHolder
     * null. getView and setData forward to the chosen holder.
     */
    private class ContentManager {
        private BaseViewHolder contentHolder;
        private int onItemType;
        private long onItemId;

        public ContentManager(int type, long id) {
            onItemType = type;
            onItemId = id;

            if (type == 4) {
                contentHolder = new ViewHolderTourHead();
            } else if (type == 1) {
                contentHolder = new ViewHolderRecord();
            } else if (type == 15) {
                contentHolder = new ViewHolderWantgo(" 想去 ");
            } else if (type == 16) {
                contentHolder = new ViewHolderWantgo(" 去过 ");
            }
        }

        public View getView(Context context) {
            return contentHolder.gettView(context);
        }

        public void setData(Object obj, ImageLoader imageLoader) {
            contentHolder.setData(obj, imageLoader);
        }

    }

    /**
     * Header for want-go entries: a place thumbnail, a clickable title made of the user, the link
     * words and the place, and a relative time.
     */
    private class ViewHolderWantgo extends BaseViewHolder {
        private ImageView ivPic;
        private LinkEnabledTextView tvUser;
        private TextView tvTime;
        private CommentWantGoData data;
        private DestSceneryDest locItem;
        private DestSceneryScenery sceneryItem;
        public String linkWords = " 想去 ";

        public ViewHolderWantgo(String linkword) {
            linkWords = linkword;
        }

        @Override
        public View gettView(Context context) {
            // Casts the context to CommentActivity to use its inflater, so it only works when
            // given this activity.
            View view = ((CommentActivity) context).getLayoutInflater().inflate(R.layout.comment_item_loc, null);//item_loc

            ivPic = (ImageView) view.findViewById(R.id.cmt_item_loc_iv);
            tvUser = (LinkEnabledTextView) view.findViewById(R.id.cmt_item_loc_tv_user);
            tvTime = (TextView) view.findViewById(R.id.cmt_item_loc_tv_timestamp);

            return view;
        }

        @Override
        public void setData(Object obj, ImageLoader imageLoader) {
            // Ignores anything that is not CommentWantGoData. An item that is neither a dest nor a
            // scenery leaves the views unfilled.
            if (obj == null || !(obj instanceof CommentWantGoData)) {
                return;
            }

            data = (CommentWantGoData) obj;

            if (data.item instanceof DestSceneryDest) {
                locItem = (DestSceneryDest) data.item;

                imageLoader.displayImage(ThumbSizeConfig.getBoxStyleUrl(locItem.picShow.getPicdomain(),
                                                                        locItem.picShow.getPicfile(), DeviceConfig.getPxByDp(80)), ivPic);

                // Three title parts: the user, the fixed link words, and the place tagged 40 for a
                // dest, matching the codes the header click checks.
                FeedTitleItem[] items = {new FeedTitleItem(data.user.userid, 10000, data.user.nickname),
                                         new FeedTitleItem(0, 10001, linkWords),
                                         new FeedTitleItem(locItem.id, 40, locItem.dispname)};
                Spannable spanTitle = ClickAbleSpannableStringUtil.getClickAbleTitle(items, CommentActivity.this);
                tvUser.setText(spanTitle);

                tvTime.setText(TornerexStringUtil.v4GetDistanceTime(data.timestamp));
            } else if (data.item instanceof DestSceneryScenery) {
                sceneryItem = (DestSceneryScenery) data.item;

                imageLoader.displayImage(ThumbSizeConfig.getBoxStyleUrl(sceneryItem.picShow.getPicdomain(),
                                                                        sceneryItem.picShow.getPicfile(), DeviceConfig.getPxByDp(80)), ivPic);

                // The same title for a scenery item, tagged 50.
                FeedTitleItem[] items = {new FeedTitleItem(data.user.userid, 10000, data.user.nickname),
                                         new FeedTitleItem(0, 10001, linkWords),
                                         new FeedTitleItem(sceneryItem.id, 50, sceneryItem.name)};
                Spannable spanTitle = ClickAbleSpannableStringUtil.getClickAbleTitle(items, CommentActivity.this);
                tvUser.setText(spanTitle);

                tvTime.setText(TornerexStringUtil.v4GetDistanceTime(data.timestamp));
            }

            // 评论点击处理
            LinkEnabledTextView.linkHelper(tvUser);
        }
    }

    /**
     * Header for a single record: picture or static map, video badge, tag icon, a description
     * trimmed to fit, the place and the capture time.
     */
    private class ViewHolderRecord extends BaseViewHolder {
        private ImageView ivPic;
        private ImageView ivPin;
        private FrameLayout flMask;
        private ImageView ivPlay;
        private ImageView ivTag;
        private ImageView ivLocation;
        private TextView tvDes;
        private TextView tvLocation;
        private TextView tvTimestamp;
        private Record record;

        @Override
        public View gettView(Context context) {
            View view = ((CommentActivity) context).getLayoutInflater().inflate(R.layout.comment_item_record, null);

            ivPic = (ImageView) view.findViewById(R.id.cmt_item_record_iv);
            ivPin = (ImageView) view.findViewById(R.id.cmt_item_record_iv_pin);
            ivTag = (ImageView) view.findViewById(R.id.cmt_item_record_iv_p);
            ivPlay = (ImageView) view.findViewById(R.id.cmt_item_record_play);

            ivLocation = (ImageView) view.findViewById(R.id.cmt_item_record_iv_p);
            tvDes = (TextView) view.findViewById(R.id.cmt_item_record_tv);
            tvLocation = (TextView) view.findViewById(R.id.cmt_item_record_tv_p);
            tvTimestamp = (TextView) view.findViewById(R.id.cmt_item_record_tv_time);

            flMask = (FrameLayout) view.findViewById(R.id.fl_item_record_iv);
            return view;
        }

        @Override
        public void setData(Object obj, ImageLoader imageLoader) {
            if (obj == null || !(obj instanceof Record)) {
                return;
            }

            record = (Record) obj;
            // Three picture cases: a picture file shows a 100dp thumbnail, a location-only record
            // shows a static map with the pin, and anything else hides the picture frame.
            flMask.setVisibility(View.VISIBLE);
            ivPin.setVisibility(View.GONE);

            if(record.picfile != null && record.picfile.length() > 0) {
                imageLoader.displayImage(ThumbSizeConfig.getBoxStyleUrl(record.picdomain,
                                                                        record.picfile, DeviceConfig.getPxByDp(100)), ivPic);
                // Outside the comment flow, the picture returns to the opener; with a from value,
                // it opens the gallery for this record.
                ivPic.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        //处理返回逻辑
                        if (!isFromCmt) {
                            back();
                        } else {
                            // 图片被点击
                            invokeSingleGallery(record);
                        }
                    }
                });
            } else if (record.isLocationRecord()) {

                // show tag and static map
                int mapWidth = DeviceConfig.getPxByDp(100);
                int mapHeight = DeviceConfig.getPxByDp(100);
                String mapUrl = MapHelper.getStaticMapFromGoogle2ForSinglePointWithoutPin(record.location.lat, record.location.lng, mapWidth, mapHeight, 1874);

                imageLoader.displayImage(mapUrl, ivPic);

                ivPin.setVisibility(View.VISIBLE);
            } else {
                flMask.setVisibility(View.GONE);
            }

            // show video icon
            if (record.hasVideo()) {
                // INVISIBLE keeps the play icon's space in the layout, unlike GONE.
                ivPlay.setVisibility(View.VISIBLE);
            } else {
                ivPlay.setVisibility(View.INVISIBLE);
            }

            // show tag.
            ivTag.setImageResource(PoiAndTimeWidget.getTagResource(record.picTag, true));

            // show description.
            String p = record.words;
            tvDes.setText(EmojiUtil.getEmojiString(p, tvDes.getTextSize()));

            // Line counts are known only after layout, so trimming waits for the first global
            // layout, and the listener removes itself so it runs once.
            ViewTreeObserver vto = tvDes.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    ViewTreeObserver obs = tvDes.getViewTreeObserver();
                    obs.removeGlobalOnLayoutListener(this);
                    if (tvDes.getLineCount() > 2) {
                        // getLineEnd(2) is the end offset of the third line. Two characters are
                        // dropped and three dots added, so if that offset is 60 the text becomes
                        // its first 58 characters plus "...".
                        int lineEndIndex = tvDes.getLayout().getLineEnd(2);
                        String text = tvDes.getText().subSequence(0, lineEndIndex - 2) + "..."; //后退两个字符加三个点号 两行放不下
                        tvDes.setText(text);
                    }
                }
            });

            // location
            if (!record.helperGetPoiName().equals("")) {
                ivLocation.setVisibility(View.VISIBLE);
                tvLocation.setVisibility(View.VISIBLE);
                tvLocation.setText(record.helperGetPoiName());
            } else if (record.location != null && !record.location.getDisplayString("").equals("")) {
                ivLocation.setVisibility(View.VISIBLE);
                tvLocation.setVisibility(View.VISIBLE);
                tvLocation.setText(record.location.getDisplayString(""));
            } else {
                ivLocation.setVisibility(View.GONE);
                tvLocation.setVisibility(View.GONE);
            }

            tvTimestamp.setText(TornerexStringUtil.v4GetTimeZoneBasicDateAndTime(record.pictime));

        }

    }

    /**
     * Opens the full trip positioned at this record, with request code 1138.
     */
    private void viewTripByRecord() {
        // Invoke full trip
        InvokeUtil.startFullTourForAutoPlayVideo(
            CommentActivity.this, record.picid, record.tourid, record.tourtitle, InvokeUtil.ID_TYPE_RECORD,
            -1, null, 1138, true);
    }

    /**
     * Opens the full trip by tour id, with the same request code as viewTripByRecord.
     */
    private void viewTripByTour() {
        InvokeUtil.startFullTour(CommentActivity.this, tour.id, tour.id,
                                 tour.title, InvokeUtil.ID_TYPE_TOUR, -1, null,
                                 1138);
    }

    private void invokeSingleGallery(Record record) {
        startActivity(RecordGalleryPresenter_WaterFull.buildIntent(record));
    }

    @Override
    public void onEmojiDownloadFinish(String url) {
        // runOnUiThread keeps the dialog and toast work on the main thread whichever thread
        // EntryController reports from. The callback is then cleared so EntryController no longer
        // holds this activity.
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
        // Same cleanup as the success path, with a failure toast.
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
     * Unlike hideProgress, dismisses only a dialog that is still showing.
     */
    void dismissDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Full launch intent and the only overload that sets the relative extras. It always asks for
     * the scroll to the comments.
     */
    public static Intent createIntent(Context context, String _from, boolean _isLiked, boolean _isShowKeyboard,
                                      int _onItemType, long _onItemId, int _onRelativeType, long _onRelativeId) {
        Intent intent = new Intent(context, CommentActivity.class);
        intent.putExtra(ARG_IS_LIKED, _isLiked);
        intent.putExtra(ARG_IS_SHOWKEYBOARD, _isShowKeyboard);
        intent.putExtra(ARG_PREINTENT, _from);
        intent.putExtra(ARG_ONITEMTYPE, _onItemType);
        intent.putExtra(ARG_ONITEMID, _onItemId);
        intent.putExtra(ARG_ONRELATIVETYPE, _onRelativeType);
        intent.putExtra(ARG_ONRELATIVEID, _onRelativeId);
        intent.putExtra(ARG_SCORLLTOCMT, true);
        return intent;
    }

    /**
     * Minimal launch by type and id, with no keyboard, no scroll and liked false.
     */
    public static Intent createIntent(Context context, String from, int onItemType, long onItemId) {
        Intent intent = new Intent(context, CommentActivity.class);
        intent.putExtra(ARG_PREINTENT, from);
        intent.putExtra(ARG_ONITEMTYPE, onItemType);
        intent.putExtra(ARG_ONITEMID, onItemId);
        return intent;
    }

    /**
     * Puts the record under ARG_CONTENT_RECORD and sets no id or from. paraOnItemId therefore
     * starts at 0 until setRecord replaces it, and back() returns a result.
     */
    public static Intent createIntent(Context context, int onItemType, Record record) {
        Intent intent = new Intent(context, CommentActivity.class);
        intent.putExtra(ARG_ONITEMTYPE, onItemType);
        intent.putExtra(ARG_CONTENT_RECORD, record);
        return intent;
    }

    /**
     * Adds the list position that back() echoes to the opener for type 1.
     */
    public static Intent createIntent(Context context, int onItemType, Record record, int recordPositon) {
        Intent intent = new Intent(context, CommentActivity.class);
        intent.putExtra(ARG_ONITEMTYPE, onItemType);
        intent.putExtra(ARG_CONTENT_RECORD, record);
        intent.putExtra(ARG_POSITION, recordPositon);
        return intent;
    }

    /**
     * Record launch with a from value and a keyboard flag; a non-empty from makes isFromCmt true,
     * and the scroll flag is always set.
     */
    public static Intent createIntent(Context context, String _from, boolean _isShowKeyboard, int _onItemType, Record _record) {
        Intent intent = new Intent(context, CommentActivity.class);
        intent.putExtra(ARG_ONITEMTYPE, _onItemType);
        intent.putExtra(ARG_PREINTENT, _from);
        intent.putExtra(CommentActivity.ARG_CONTENT_RECORD, _record);
        intent.putExtra(ARG_IS_SHOWKEYBOARD, _isShowKeyboard);
        intent.putExtra(ARG_SCORLLTOCMT, true);
        return intent;
    }

    /**
     * Skips from when it is null, leaving isFromCmt false.
     */
    public static Intent createIntent(Context context, String _from, int _onItemType, Tour _tour) {
        Intent intent = new Intent(context, CommentActivity.class);
        if (_from != null) {
            intent.putExtra(ARG_PREINTENT, _from);
        }
        intent.putExtra(ARG_ONITEMTYPE, _onItemType);
        intent.putExtra(ARG_CONTENT_TOUR, _tour);
        return intent;
    }

    /**
     * Binds the top reply like a comment cell, except that the like count is shown even when it is
     * 0 and the animation runs on the tapped view.
     */
    private void bindReply(final ViewHolderComment holder, final Comment comment) {
        holder.avater.setAvatar(comment.user, imageLoader);
        holder.comment.setText(EmojiUtil.getEmojiString(comment.words, holder.comment.getTextSize()));
        holder.time.setText(TornerexStringUtil.v4GetDistanceTime(comment.timestamp));
        holder.user.setText(comment.user.nickname);

        // 文字链接
        LinkEnabledTextView.linkHelper(holder.comment, this);

        holder.user.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                viewUser(comment);
            }
        });
        holder.avater.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                viewUser(comment);
            }
        });
        holder.zanCount.setText(comment.likeCnt + "");
        holder.zanCount.setTextColor(comment.isLiked ? ColorUtil.getColor(R.color.v416_text_blue) : ColorUtil.getColor(R.color.gray_light));
        holder.iconZan.setImageResource(comment.isLiked ? R.drawable.icon_zan_blue : R.drawable.icon_zan_gray);
        holder.iconZan.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 动画
                showZanAnimation(v);
                favComment(comment);
            }
        });
        holder.zanCount.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showZanAnimation(v);
                favComment(comment);
            }
        });
    }

    /**
     * Sends the comment id together with its current liked state.
     */
    private void favComment(Comment comment) {
        presenter.onFavCommentBtnClicked(comment.cmtid, comment.isLiked);
    }

    /**
     * Pops the view to 1.3x and back. The grow animators use ObjectAnimator's default 300 ms
     * duration, and the shrink ones start after a 300 ms delay and last 150 ms, so the pop ends
     * about 450 ms after the tap.
     */
    public void showZanAnimation(View img) {
        if (img != null) {
            AnimatorSet set = new AnimatorSet();
            ObjectAnimator ScaleXLarger = ObjectAnimator.ofFloat(img, "scaleX", 1.0f, 1.3f);
            ObjectAnimator ScaleYLarger = ObjectAnimator.ofFloat(img, "scaleY", 1.0f, 1.3f);
            ObjectAnimator ScaleXSmall = ObjectAnimator.ofFloat(img, "scaleX", 1.3f, 1.0f);
            ObjectAnimator ScaleYSmall = ObjectAnimator.ofFloat(img, "scaleY", 1.3f, 1.0f);
            ScaleXSmall.setDuration(150);
            ScaleYSmall.setDuration(150);
            ScaleXSmall.setDuration(150);
            ScaleYSmall.setDuration(150);
            ScaleXSmall.setStartDelay(300);
            ScaleYSmall.setStartDelay(300);
            set.playTogether(ScaleXLarger, ScaleYLarger, ScaleXSmall, ScaleYSmall);
            set.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }
            });
            set.start();
        }
    }

    /**
     * Bridges the refresh and load-more widgets to the presenter. refresh goes through
     * refreshImpl, and hasMoreData is answered by the presenter.
     */
    private class CommentDataSource implements IListDataSource {

        @Override
        public void refresh() {
            refreshImpl();
        }

        @Override
        public void update() {
            presenter.onUpdate();
        }

        @Override
        public void getMore() {
            presenter.onLoadMore();
        }

        @Override
        public boolean hasMoreData() {
            return presenter.hasMoreData();
        }

    }

    /**
     * Link taps in comment text go to LinkEnabledTextView's shared handler.
     */
    @Override
    public void onTextLinkClick(View textView, String clickedString) {
        LinkEnabledTextView.textLinkClick(this, textView, clickedString);
    }

    /**
     * Caps the comment length, opens the @ picker when a typed @ grows the text, and tints the
     * send button whenever there is text.
     */
    class WordsCntWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {
            int len = EmojiUtil.getEmojiStringCount(s.toString());
            // The limit is MAX_TEXT_LENGTH * 4 = 800 as counted by EmojiUtil. Beyond it, the text
            // is cut at the emoji-aware end offset for 800, which re-runs this watcher on the
            // shorter text, and a toast explains the cut.
            if (len > MAX_TEXT_LENGTH * 4) {
                int end = EmojiUtil.getEmojiStringEnd(s.toString(), MAX_TEXT_LENGTH * 4);

                editText.setText(s.subSequence(0, end));
                ToastUtil.toastMsg(R.string.add_comment_too_much_words);
            } else {
                String str = s.toString();

                // 记录字数
                int curLen = str.length();

                // 判断是@还是输入@,是@弹出at页面,否则不做处理
                if (TornerexStringUtil.isAt(str) && oldLen < curLen) {
                    invokeAt();
                }
                // Updated only in this branch, so a truncation changes oldLen only through the
                // re-run that setText causes.
                oldLen = curLen;
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The colour uses the raw length, so spaces alone still tint the button even though
            // addComment treats them as empty.
            if (s.length() > 0) {
                btnSend.setTextColor(getResources().getColor(R.color.v416_text_blue));
            } else {
                btnSend.setTextColor(getResources().getColor(R.color.input_send_color));
            }
        }
    }

    /**
     * Base length unit; WordsCntWatcher allows four times this value.
     */
    public static final int MAX_TEXT_LENGTH = 200;
}
