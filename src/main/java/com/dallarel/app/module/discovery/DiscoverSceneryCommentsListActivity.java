/*
 * Lists the comments on one item, identified by intent extras, in a paged list with like, report,
 * delete and add actions. CommentsModel and FavLocalityModel send requests and report back with a
 * command code to onHandleData or onHandleErrMsg, which then update CommentsAdapter. A successful
 * like is not reloaded from the server: the adapter records the new state and adjusts the shown
 * count by one. mfavingCommentId allows one like request at a time. Progress dialogs are kept in
 * the dialog field and dismissed when a result or error arrives.
 */
package com.dallarel.app.module.discovery;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jrummy.apps.dialogs.EasyDialog;
import com.dallarel.activity.R;
import com.dallarel.app.ModuleFactory;
import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.CommentsModel;
import com.dallarel.app.model.FavLocalityModel;
import com.dallarel.config.AccountConfig;
import com.dallarel.data.Comment;
import com.dallarel.framework.ICommonConstants;
import com.dallarel.framework.activity.AndroidDallarelActivity;
import com.dallarel.util.EmojiUtil;
import com.dallarel.util.StringUtil;
import com.dallarel.util.ToastUtil;
import com.dallarel.util.UmengUtil;
import com.dallarel.util.image.ImageLoader;
import com.dallarel.widget.AdapterRefreshAndMore;
import com.dallarel.widget.AvatarView;
import com.dallarel.widget.LinkEnabledTextView;
import com.dallarel.widget.RefreshListView_Gesture;
import com.dallarel.widget.V4LoadingView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DiscoverSceneryCommentsListActivity extends AndroidDallarelActivity 
implements LinkEnabledTextView.TextLinkClickListener, V4LoadingView.ErrorPageCallback {
	/**
	 * Extra keys, also used to start DiscoverAddCommentActivity.
	 */
	public static final String COMMENT_ITEM_TYPE = "comment_item_type";
	public static final String COMMENT_ITEM_ID = "comment_item_id";

	private FavLocalityModel mFavModel;
	private CommentsModel mCommentsModel;
	private List<Comment> mComments;
	private V4LoadingView loading;
	private long mSceneryid;
	/**
	 * Holds the most recently shown dialog, either the action menu or a progress dialog; any
	 * result or error dismisses whichever it holds.
	 */
	private Dialog dialog ;

	// for marking is Liking and do the UI change
	private long mfavingCommentId = 0;
	/**
	 * 0 means no like request is in flight. favComment ignores taps until cmd 340 or its error clears it.
	 */
	private boolean mIsLiked = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.discover_scenery_comment_list);

		// Both extras default to 0 when they are missing.
		int itemType = getIntent().getIntExtra(COMMENT_ITEM_TYPE, 0);
		mSceneryid = getIntent().getLongExtra(COMMENT_ITEM_ID, 0l);
		mCommentsModel = new CommentsModel(itemType, mSceneryid, reqHandler, 20);
		// The first load reports back as REQ_GET_COMMENTS, which builds the adapter in
		// populateView.
		mCommentsModel.refresh();

		mFavModel = new FavLocalityModel(reqHandler);

		loading = (V4LoadingView) findViewById(R.id.loading);
		loading.setCallback(this);
		// The spinner stays until populateView or loading.error replaces it.
		loading.loading();

		TextView addCommentTextView = (TextView) findViewById(R.id.scenery_comment_add_item);
		addCommentTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				navigateToAddCommentPage();

			}

		});

	}

	@Override
	protected void onResume() {
		// The adapter is null until the first load completes. onStop clears its image loader, so
		// it is fetched again here.
		RefreshListView_Gesture listView = (RefreshListView_Gesture) findViewById(R.id.comment_list_view);
		CommentsAdapter adapter = (CommentsAdapter) listView.getAdapter();
		if (adapter != null) {
			adapter.init();
		}

		super.onResume();
	}

	@Override
	protected void onStop() {
		RefreshListView_Gesture listView = (RefreshListView_Gesture) findViewById(R.id.comment_list_view);
		CommentsAdapter adapter = (CommentsAdapter) listView.getAdapter();
		if (adapter != null) {
			adapter.cleanUp();
		}
		super.onStop();
	}

	@Override
	public void onHandleData(int cmd) {
		switch (cmd) {
		case ReqCommand.REQ_GET_COMMENTS:
			mComments = mCommentsModel.getUIData();
			populateView();
			break;
		case ReqCommand.REQ_MORE_COMMENTS:
		// Paging and deletion reuse the existing adapter; onRefreshFinished assumes an earlier
		// REQ_GET_COMMENTS has already set one.
		case ReqCommand.REQ_DELETE_COMMENTS: {
			if(dialog != null){
				dialog.dismiss();
			}
			mComments = mCommentsModel.getUIData();
			onRefreshFinished();
			break;
		}
		case ReqCommand.REQ_LIKE_COMMENT:
			// Applies the state that was requested in favComment, then frees the lock so new like
			// taps are accepted.
			populateListView(mfavingCommentId, mIsLiked);
			mfavingCommentId = 0;
			break;
		case ReqCommand.REQ_ABUSE_COMMENT:
			if(dialog != null){
				dialog.dismiss();
			}
			ToastUtil.toastMsg("我们收到了举报，将尽快处理。");
			break;
		}

	}

	@Override
	public void onHandleErrMsg(int cmd, int errCode, String errMsg) {
		// Runs for every failed command, so a progress dialog never stays open after an error.
		if(dialog != null){
			dialog.dismiss();
		}

		switch (cmd) {
		case ReqCommand.REQ_GET_COMMENTS: {
			loading.error();
			break;
		}
		case ReqCommand.REQ_LIKE_COMMENT:
			// Frees the like lock so the user can tap again.
			mfavingCommentId = 0;
			break;
		}

		super.onHandleErrMsg(cmd, errCode, errMsg);
	}

	/**
	 * Asks for confirmation, then deletes; the result arrives as REQ_DELETE_COMMENTS.
	 */
	private void showDialog(final long commentid) {
		EasyDialog.Builder builder = new EasyDialog.Builder(this);
		builder.setMessage("\u522a\u9664\u8bc4\u8bba\uff1f");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int arg1) {
				deleteComment(commentid);
			}
		});
		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.create().show();
	}

	private void deleteComment(long id) {
		mCommentsModel.delete(id);
	}

	/**
	 * Builds a new adapter on each full load, so like overrides kept by the old adapter are
	 * dropped and the server's isLiked flags apply again.
	 */
	private void populateView() {
		if (null == mComments) {
			return;
		}

		loading = (V4LoadingView) findViewById(R.id.loading);
		View addCommentView = findViewById(R.id.add_comment_container);

		RefreshListView_Gesture listView = (RefreshListView_Gesture) findViewById(R.id.comment_list_view);

		listView.setHeader(false);
		listView.setShortFooter();

		// With no comments, the list view's visibility is left as it is and an empty message is
		// shown. An adapter is still set, so later paging or deletion can reuse it.
		if (mComments.size() > 0) {
			loading.ok();

			listView.setVisibility(View.VISIBLE);
			addCommentView.setVisibility(View.VISIBLE);
		} else {
			addCommentView.setVisibility(View.VISIBLE);
			loading.showEmptyView(0, getResources().getString(R.string.discover_scenery_empty_comments));

		}

		CommentsAdapter adapter = new CommentsAdapter(this, mComments);
		listView.setAdapter(adapter);
	}

	private void onRefreshFinished() {
		RefreshListView_Gesture listView = (RefreshListView_Gesture) findViewById(R.id.comment_list_view);

		CommentsAdapter adapter = (CommentsAdapter) listView.getAdapter();
		adapter.setComments(mComments);
		adapter.notifyDataSetChanged();

		updateListViewFooter();
	}

	private void updateListViewFooter() {
		RefreshListView_Gesture listView = (RefreshListView_Gesture) findViewById(R.id.comment_list_view);
		AdapterRefreshAndMore adapter = listView.getAdapter();
		// The footer state follows the model's hasMoreData after each page or deletion.
		if (!mCommentsModel.hasMoreData()) {
			if (adapter != null) {
				adapter.notifyNoMoreData();
			}
		} else {
			if (adapter != null) {
				adapter.notifyMayHaveMoreData();
			}
		}
	}

	private void populateListView(long commentid, boolean isLiked) {
		RefreshListView_Gesture listView = (RefreshListView_Gesture) findViewById(R.id.comment_list_view);

		CommentsAdapter adapter = (CommentsAdapter) listView.getAdapter();

		// true records the comment as liked, false as unliked; each call also clears the opposite
		// set.
		if (isLiked) {
			adapter.addLike(commentid);
		} else {
			adapter.removeLike(commentid);
		}

		adapter.notifyDataSetChanged();
	}

	/**
	 * The login check runs after the stat call. While a request is in flight, taps are ignored for
	 * every comment, not just the one being liked.
	 */
	public void favComment(long commentid, boolean isLike) {
		UmengUtil.stat(this, "V410SupportReviewBtnPress");
		if (checkNeedToLogin()) {
			return;
		}

		if (mfavingCommentId == 0) {
			mfavingCommentId = commentid;
			mIsLiked = isLike;
			mFavModel.likeComment(commentid, isLike);
		}
	}

	private boolean checkNeedToLogin() {
		if (!AccountConfig.isLogin()) {
			ModuleFactory.invokeLoginActivity(DiscoverSceneryCommentsListActivity.this);
			return true;
		}

		return false;
	}

	@Override
	public void onRetryLoading() {
		loading.loading();
		mCommentsModel.refresh();
	}

	private void navigateToAddCommentPage() {
		UmengUtil.stat(this, "SpotPageMoreReviewAddReviewClick");
		if (checkNeedToLogin()) {
			return;
		}

		Intent intent = new Intent(this, DiscoverAddCommentActivity.class);
		intent.putExtra(COMMENT_ITEM_TYPE, 50);
		intent.putExtra(COMMENT_ITEM_ID, mSceneryid);
		// On RESULT_OK, onActivityResult reloads the list through refresh.
		startActivityForResult(intent, ICommonConstants.CODE_REQUEST_DIS_CMT_ADD);

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Results other than RESULT_OK do not reach the superclass at all.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case ICommonConstants.CODE_REQUEST_DIS_CMT_ADD: {
				mCommentsModel.refresh();
				break;
			}
			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
			}
		}
	}

	public class CommentsAdapter extends AdapterRefreshAndMore {

		private final Context mContext;
		private List<Comment> mComments;
		/**
		 * Ids whose like state changed while this adapter was alive. addLike and removeLike keep
		 * each id in at most one of the two sets.
		 */
		private Set<Long> mLikes;
		private Set<Long> mUnLikes;
		private ImageLoader mImageLoader;

		public CommentsAdapter(Context context, List<Comment> comments) {
			mContext = context;
			mComments = comments;
			mLikes = new HashSet<Long>();
			mUnLikes = new HashSet<Long>();

			init();
		}

		public void setComments(List<Comment> comments) {
			mComments = comments;
		}

		public void addLike(long commentid) {
			mLikes.add(commentid);
			mUnLikes.remove(commentid);

		}

		public void removeLike(long commentid) {
			mUnLikes.add(commentid);
			mLikes.remove(commentid);
		}

		/**
		 * Called from the constructor and again from onResume after cleanUp.
		 */
		public void init() {
			mImageLoader = ImageLoader.getInstance(mContext);
		}

		public void cleanUp() {
			if (null != mImageLoader) {
				mImageLoader.clearMyself();
			}
		}

		@Override
		public int getCount() {
			return mComments.size();
		}

		@Override
		public Object getItem(int position) {
			return mComments.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		protected void requestRefreshData() {
		}

		@Override
		protected void requestMoreData(int page) {
			mCommentsModel.getMore();
		}

		@Override
		public View getRefreshAndMoreView(int position, View convertview, ViewGroup parent) {

			ViewHolder viewHolder;
			
			LayoutInflater inflater = LayoutInflater.from(mContext);

			// Views are recycled, so the child lookups happen only when a row is first inflated
			// and are read from the tag afterwards.
			if (convertview == null) {
				viewHolder = new ViewHolder();

				convertview = inflater.inflate(R.layout.discover_scenery_comment_item, parent, false);

				viewHolder.AvatarViewNew = (AvatarView) convertview.findViewById(R.id.user_avatar);

				viewHolder.userNameTextView = (TextView) convertview.findViewById(R.id.user_name);

				viewHolder.starLinearLayout = (LinearLayout) convertview.findViewById(R.id.star);

				viewHolder.upTextView = (TextView) convertview.findViewById(R.id.up);

				viewHolder.imageButton = (ImageButton) convertview.findViewById(R.id.up_button);

				viewHolder.commentBodyTextView = (TextView) convertview.findViewById(R.id.comment);

				convertview.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertview.getTag();
			}

			// If this comment is a like comment. do the UI change about up
			// button
			final Comment comment = (Comment) getItem(position);

			final String nickNameString = comment.user.nickname;

			String starString = comment.star;

			final String upString = "" + comment.likeCnt;
			final String bodyString = comment.words;

			viewHolder.AvatarViewNew.setAvatar(comment.user, mImageLoader);
			final long userid = comment.user.userid;
			viewHolder.AvatarViewNew.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ModuleFactory.getInstance().startProfileActivity((AndroidDallarelActivity)mContext, userid);
				}
			});
			viewHolder.userNameTextView.setText(nickNameString);
			viewHolder.commentBodyTextView.setText(EmojiUtil.getEmojiString(bodyString,viewHolder.commentBodyTextView.getTextSize()));

			LinkEnabledTextView.linkHelper(viewHolder.commentBodyTextView, DiscoverSceneryCommentsListActivity.this);

			// comment.star must be a numeric string, because Float.valueOf throws on null or
			// non-numeric text.
			populateStar(viewHolder.starLinearLayout, Float.valueOf(starString));

			final long commentid = comment.cmtid;

			boolean isLiked = comment.isLiked;

			// A local override beats the server flag, so a recycled row shows the state confirmed
			// by the last successful like request.
			if (mLikes.contains(commentid)) {
				isLiked = true;
			} else if (mUnLikes.contains(commentid)) {
				isLiked = false;
			}

			if (isLiked) {
				viewHolder.imageButton.setImageResource(R.drawable.btn_scenery_comment_selected);
			} else {
				viewHolder.imageButton.setImageResource(R.drawable.btn_scenery_comment_normal);
			}

			// The click sends the opposite of the state now shown.
			final boolean isLike = isLiked;
			viewHolder.imageButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mContext instanceof DiscoverSceneryCommentsListActivity) {
						DiscoverSceneryCommentsListActivity activity = (DiscoverSceneryCommentsListActivity) mContext;
						activity.favComment(commentid, !isLike);
					}

				}
			});

			// Adjusts the server count by one when the shown state differs from the server flag.
			// For example, likeCnt 5 with isLiked false, after a local like, shows 6; with isLiked
			// true, after a local unlike, it shows 4.
			long upCnt = Long.valueOf(upString);
			if (!Boolean.valueOf(comment.isLiked).equals(isLiked)) {

				if (comment.isLiked) {
					upCnt--;
				} else {
					upCnt++;
				}
			}
			viewHolder.upTextView.setText(String.valueOf(upCnt));

			View.OnLongClickListener longClickListener = new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					showDialog(comment.cmtid, comment.user.userid, comment.user.nickname);
					// Returning false reports the long click as not consumed.
					return false;
				}
			};
			viewHolder.commentBodyTextView.setOnLongClickListener(longClickListener);
			convertview.setOnLongClickListener(longClickListener);
			return convertview;
		}

		/**
		 * Maps the score to five icons in half steps. star = round(score * 2), and each icon takes
		 * min(star, 2), floored at 0, as an index into res, with star dropping by 2 per icon. For
		 * example, 3.5 gives 7, then indexes 2, 2, 2, 1, 0.
		 */
		public void populateStar(LinearLayout linearLayout, float score) {
			// Rows are recycled, so old stars must be removed before new ones are added.
			linearLayout.removeAllViews();
			int[] res = new int[] { R.drawable.icon_star_32, R.drawable.icon_star_half_32, R.drawable.icon_star_on_32 };

			int star = Math.round(score * 2);
			for (int i = 0; i < 5; i++, star = star - 2) {

				int i1 = star > 2 ? 2 : star;
				i1 = i1 < 0 ? 0 : i1;
				ImageView startView = getStarView();
				startView.setImageResource(res[i1]);
				linearLayout.addView(startView);

			}

		}

		private ImageView getStarView() {
			ImageView startView = new ImageView(mContext);
			int size = mContext.getResources().getDimensionPixelSize(R.dimen.discover_scenery_star_size);
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(size, size);
			startView.setLayoutParams(lp);
			startView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			return startView;
		}

		public class ViewHolder {
			AvatarView AvatarViewNew;
			TextView userNameTextView;
			LinearLayout starLinearLayout;
			TextView upTextView;
			ImageButton imageButton;
			TextView commentBodyTextView;
		}
	}

	@Override
	public void onTextLinkClick(View textView, String clickedString) {
		LinkEnabledTextView.textLinkClick(this, textView, clickedString);
	}

	/**
	 * The report item is always offered. The delete item is added only when the comment's author
	 * is the logged-in user, so which values 0 and 1 map to report and delete.
	 */
	public void showDialog(final long commentid, final long userid, final String userName) {

		String[] strItems = { "举报不良内容" };
		if (userid == AccountConfig.getUserIdForLong()) {
			strItems = new String[] { "举报不良内容", "删除此条评论" };
		}
		EasyDialog.Builder builder = new EasyDialog.Builder(this);
		builder.setNegativeButton(StringUtil.getStringRes(R.string.word_cancel), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.setItems(strItems, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dia, int which) {

				if (which == 0) {
					EasyDialog.Builder builder = new EasyDialog.Builder(DiscoverSceneryCommentsListActivity.this).setIndeterminateProgress("发送中");
					// Replaces the menu in the dialog field, so the REQ_ABUSE_COMMENT or error
					// handler dismisses this progress dialog.
					dialog = builder.create();
					dialog.show();
					mCommentsModel.reportAbuse(commentid, true);
				} else if (which == 1) {
					EasyDialog.Builder builder = new EasyDialog.Builder(DiscoverSceneryCommentsListActivity.this).setIndeterminateProgress("删除中");
					dialog = builder.create();
					dialog.show();
					mCommentsModel.delete(commentid);
				}
			}

		});

		// Shows the action menu; choosing an item overwrites this field with a progress dialog.
		dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

	}

	@Override
	public void onBackPressed() {
		Intent intent = getIntent();
		// Returns the launching intent with RESULT_OK and the extra type set to ok, then finishes.
		intent.putExtra("type", "ok");
		setResult(RESULT_OK, intent);
		finish();
	}
	
	@Override
	protected int getRootIdForClean() {
		return 0;
	}
}
