/*
 * Base list-row holder that draws up to two preview comments, a "read all" row and the spacing
 * beneath a feed entry. getCommentsViews must run first to bind the views from the row layout.
 * Each handleCommentsViews overload then resets and fills those views for one entry, so a recycled
 * holder shows no stale rows. The two overloads differ only in where taps lead: the first opens
 * the sticker screen for stickerid, and the second records a stat event and opens CommentActivity
 * with the entry's ids and type.
 */
package com.dallarel.data.feed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.ModuleFactory;
import com.dallarel.app.module.comment.CommentActivity;
import com.dallarel.data.Comment;
import com.dallarel.util.EmojiUtil;
import com.dallarel.util.UmengUtil;
import com.dallarel.widget.AvatarView;
import com.tornerex.lib.util.device.DeviceConfig;

public abstract class FriendDynamicViewHolder extends ViewHolder {

	/**
	 * Row views bound by getCommentsViews; they are null until that method runs.
	 */
	public LinearLayout comment1;
	public LinearLayout comment2;
	public TextView commentContent1;
	public TextView commentContent2;
	public RelativeLayout topLayout;
	public LinearLayout commentMore;
	public TextView commentMoreContent;
	public View commentBottomMarginView;
	public AvatarView commentAva1, commentAva2;
	
	/**
	 * Opens the sticker screen with the source tag "cmt"; getContext() must be an Activity, or the
	 * cast throws.
	 */
	private void viewSticker(long stickerid) {
		ModuleFactory.getInstance().startStickerMainActivity((Activity)getContext(), stickerid, "cmt");
	}
	
	/**
	 * Changes only the top padding and keeps the other three sides; call it after
	 * handleCommentsViews, which sets left, top and right to 0.
	 */
	protected void setTopLayoutTopPadding(int pad){
		int left = topLayout.getPaddingLeft();
		int right = topLayout.getPaddingRight();
		int bottom = topLayout.getPaddingBottom();
		topLayout.setPadding(left, pad, right, bottom);
	}
	
	/**
	 * Read once per holder at construction; when true, getCommentsViews leaves the comment text
	 * line spacing at its default.
	 */
	private boolean isNote3 = DeviceConfig.isSamsung();
	protected FriendDynamicViewHolder(View rootView) {
		super(rootView);
	}
	
	public void getCommentsViews(View itemView) {
		// The padding target is the content_container inside record_bottom, not the root view;
		// both ids must exist, or the chained lookup throws.
		topLayout = (RelativeLayout) itemView.findViewById(R.id.record_bottom).findViewById(
				R.id.content_container);
		comment1 = (LinearLayout) itemView.findViewById(R.id.comment_1);
		comment2 = (LinearLayout) itemView.findViewById(R.id.comment_2);

		commentContent1 = (TextView) itemView.findViewById(R.id.comment_item_content_1);
		commentContent2 = (TextView) itemView.findViewById(R.id.comment_item_content_2);
		commentBottomMarginView = itemView.findViewById(R.id.bottom_margin_view);
//不是Note3
		if (!isNote3){
			// Adds no extra spacing and scales line height by the
			// tornerex_font_lineSpacingMultiplier dimension.
			commentContent1.setLineSpacing(0, DeviceConfig.getDimensionFloat(R.dimen.tornerex_font_lineSpacingMultiplier));
			commentContent2.setLineSpacing(0, DeviceConfig.getDimensionFloat(R.dimen.tornerex_font_lineSpacingMultiplier));
		}
		commentMore = (LinearLayout) itemView.findViewById(R.id.comments_more);
		commentMoreContent = (TextView) itemView.findViewById(R.id.comments_more_content);
		commentAva1 = (AvatarView)itemView.findViewById(R.id.avatar_1);
		commentAva2 = (AvatarView)itemView.findViewById(R.id.avatar_2);
	}

	public void handleCommentsViews(final Comment[] comments, int cntcomment, final long stickerid) {

		// Hide everything first, so rows left from a previous binding disappear when this entry
		// has fewer comments.
		comment1.setVisibility(View.GONE);
		comment2.setVisibility(View.GONE);
		commentMore.setVisibility(View.GONE);
		commentBottomMarginView.setVisibility(View.VISIBLE);

		// Sets a 15dp bottom padding only when there are comments to sit above; left, top and
		// right are zeroed in both branches.
		if (comments == null || comments.length == 0) {
			topLayout.setPadding(0, 0, 0, 0);
		} else {
			topLayout.setPadding(0, 0, 0, DeviceConfig.getPxByDp(15));
		}

		if (comments != null && comments.length > 0) {
			comment1.setVisibility(View.VISIBLE);
			// Words starting with "回复" follow the nickname after a space, and all others after a
			// colon; for example, "Ann" and "nice" give "Ann:nice", while "回复Bob ok" gives "Ann
			// 回复Bob ok".
			String userNick = (comments[0].words.indexOf("回复") == 0 ? comments[0].user.nickname
					+ " " : comments[0].user.nickname + ":") + comments[0].words;
			commentContent1.setText(EmojiUtil.getEmojiString(userNick, commentContent1.getTextSize()));
			commentAva1.setAvatar(comments[0].user);
			// Avatar taps open the commenter's profile; the listener reads comments[0] from the
			// captured array at click time.
			commentAva1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ModuleFactory.getInstance().startProfileActivity(getContext(),comments[0].user.userid);
				}
			});
			comment1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					viewSticker(stickerid);
				}
			});
		}

		// Only the first two comments are shown, whatever the array length.
		if (comments != null && comments.length > 1) {
			comment2.setVisibility(View.VISIBLE);

			String userNick = (comments[1].words.indexOf("回复") == 0 ? comments[1].user.nickname
					+ " " : comments[1].user.nickname + ":") + comments[1].words;
			commentContent2.setText(EmojiUtil.getEmojiString(userNick, commentContent2.getTextSize()));
			commentAva2.setAvatar(comments[1].user);
			commentAva2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ModuleFactory.getInstance().startProfileActivity(getContext(),comments[1].user.userid);
				}
			});
			comment2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					viewSticker(stickerid);
				}
			});
		}

		// The "read all" row depends on cntcomment, not on the array length. For example, two
		// comments with cntcomment 5 show both rows plus "阅读全部5条评论", and the margin view stays
		// visible; with cntcomment 2, the margin view is hidden.
		if (comments != null && comments.length != 0) {
			if (cntcomment > 2) {
				commentMore.setVisibility(View.VISIBLE);

				commentMoreContent.setText("阅读全部" + cntcomment + "条评论");
				commentMore.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						viewSticker(stickerid);
					}
				});
				commentBottomMarginView.setVisibility(View.VISIBLE);
			} else {
				commentBottomMarginView.setVisibility(View.GONE);
			}
		}

	}
	/**
	 * Same layout rules as the sticker overload, but taps on a comment or on the "read all" row
	 * record FeedPageCommentViewClick and open CommentActivity with islike, type, items,
	 * onitemtype and onitemid.
	 */
	public void handleCommentsViews(final Comment[] comments, long cntcomment, final long items, final boolean islike, final int type, final int onitemtype, final long onitemid) {

		comment1.setVisibility(View.GONE);
		comment2.setVisibility(View.GONE);
		commentMore.setVisibility(View.GONE);
		commentBottomMarginView.setVisibility(View.VISIBLE);

		if (comments == null || comments.length == 0) {
			topLayout.setPadding(0, 0, 0, 0);
		} else {
			topLayout.setPadding(0, 0, 0, DeviceConfig.getPxByDp(15));
		}

		if (comments != null && comments.length > 0) {
			comment1.setVisibility(View.VISIBLE);
			String userNick = (comments[0].words.indexOf("回复") == 0 ? comments[0].user.nickname
					+ " " : comments[0].user.nickname + ":") + comments[0].words;
			commentContent1.setText(EmojiUtil.getEmojiString(userNick, commentContent1.getTextSize()));
			commentAva1.setAvatar(comments[0].user);
			commentAva1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ModuleFactory.getInstance().startProfileActivity(getContext(),comments[0].user.userid);
				}
			});
			comment1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					UmengUtil.stat(getContext(), "FeedPageCommentViewClick");
					// The same "cmt" tag and literal false are passed on every tap path in this
					// method.
					Intent it = CommentActivity.createIntent(getContext(),"cmt", islike, false, type, items, onitemtype, onitemid);
					getContext().startActivity(it);
				}
			});
		}

		if (comments != null && comments.length > 1) {
			comment2.setVisibility(View.VISIBLE);

			String userNick = (comments[1].words.indexOf("回复") == 0 ? comments[1].user.nickname
					+ " " : comments[1].user.nickname + ":") + comments[1].words;
			commentContent2.setText(EmojiUtil.getEmojiString(userNick, commentContent2.getTextSize()));
			commentAva2.setAvatar(comments[1].user);
			commentAva2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ModuleFactory.getInstance().startProfileActivity(getContext(),comments[1].user.userid);
				}
			});
			comment2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					UmengUtil.stat(getContext(), "FeedPageCommentViewClick");
					Intent it = CommentActivity.createIntent(getContext(),"cmt", islike, false, type, items, onitemtype, onitemid);
					getContext().startActivity(it);

				}
			});
		}

		if (comments != null && comments.length != 0) {
			if (cntcomment > 2) {
				commentMore.setVisibility(View.VISIBLE);

				commentMoreContent.setText("阅读全部" + cntcomment + "条评论");
				commentMore.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						UmengUtil.stat(getContext(), "FeedPageCommentViewClick");
						Intent it = CommentActivity.createIntent(getContext(),"cmt", islike, false, type, items, onitemtype, onitemid);
						getContext().startActivity(it);
					}
				});
				commentBottomMarginView.setVisibility(View.VISIBLE);
			} else {
				// Unlike the sticker overload, the margin stays visible when cntcomment is 0 even
				// though comments exist; for example, one comment with cntcomment 1 hides it.
				commentBottomMarginView.setVisibility(cntcomment==0?View.VISIBLE:View.GONE);
			}
		}

	
	}

	

}
