/*
 * Loads, pages, adds, deletes, reports and likes the comments of one item, and pushes the results
 * to CommentActivity. Requests go through CommentsModel and AddCommentModel, both created in
 * initModel around the shared CommentDataReceiver that attachView builds. Each reply reaches that
 * receiver, which picks the view update by request command and reads the model's current UI list.
 * onDestroy releases both models and nulls them, so initModel must run again before any further
 * call.
 */
package com.dallarel.app.module.comment.presenter;

import android.content.Context;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.AddCommentModel;
import com.dallarel.app.model.CommentsModel;
import com.dallarel.app.module.SimpleDataReceiver;
import com.dallarel.app.module.comment.CommentActivity;
import com.dallarel.data.Comment;
import com.tornerex.lib.framework.mvp.presenter.MvpBasePresenter;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.RequestHandler;

import java.util.List;

public class CommentPresenter extends MvpBasePresenter<CommentActivity> implements IRefresh, IDestroy {

	private CommentsModel cmtModel;
	private AddCommentModel addCmtModel;
	private CommentDataReceiver commentDataReceiver;

	/**
	 * Item type kept for addComment, which sends it with each new comment.
	 */
	private int type;

	@Override
	public void attachView(CommentActivity view) {
		super.attachView(view);
		commentDataReceiver = new CommentDataReceiver(view);
	}

	public void initModel(int type, long id) {
		this.type = type;
		// Comments are fetched in pages of 20, and both models report to the same receiver.
		cmtModel = new CommentsModel(type, id, new RequestHandler(commentDataReceiver), 20);
		addCmtModel = new AddCommentModel(new RequestHandler(commentDataReceiver));
	}

	@Override
	public void onRefresh() {
		cmtModel.refresh();
	}

	public void getMore(){
		cmtModel.getMore();
	}

	public void update() {
		cmtModel.update();
	}

	public boolean hasMoreData() {
		return cmtModel.hasMoreData();
	}

	public void delete(long id) {
		cmtModel.delete(id);
	}

	public void reportAbuse(long id, boolean isAbuse) {
		cmtModel.reportAbuse(id, isAbuse);
	}

	/**
	 * Inserts the comment into the model's list and redraws at once, without waiting for a reply.
	 * The null second argument passes no hot replies.
	 */
	public void addLocalComment(Comment cmt) {
		cmtModel.addLocalComment(cmt);
		getView().setComments(cmtModel.getUIData(), null);
	}

	public void addComment(long itemId, String comment, long cmtId) {
		addCmtModel.addComment(type, itemId,comment, cmtId);
	}

	/**
	 * The model receives the negation of isLike, so isLike is read as the current state and the
	 * request asks for the opposite.
	 */
	public void likeComment(long id, boolean isLike) {
		cmtModel.likeComment(id, !isLike);
	}

	private class CommentDataReceiver extends SimpleDataReceiver {

		public CommentDataReceiver(Context context) {
			super(context);
		}

		@Override
		public void onHandleData(AbstractProxyId id) {
			switch(id.getCmd()) {
			case ReqCommand.REQ_GET_COMMENTS:
				getView().refreshCommentPart(cmtModel.getUIData());
				break;
			case ReqCommand.REQ_MORE_COMMENTS:
				getView().setComments(cmtModel.getUIData(), null);
				getView().loadMoreOk();
				break;
			case ReqCommand.REQ_DELETE_COMMENTS:
				getView().reduceCommentCount();
				getView().setComments(cmtModel.getUIData(), null);
				break;
			case ReqCommand.REQ_ABUSE_COMMENT:
				getView().showReportSuccess();
				break;
			// For any of the three comment-add replies, the view's pending comment takes the id
			// from getCmtIdForResult before it is added locally. This lets later delete or like
			// calls match it by cmtid.
			case ReqCommand.REQ_COMMENT_TOUR:
			case ReqCommand.REQ_COMMENT_RECORD:
			case ReqCommand.REQ_COMMENT_DESTINATION:
				getView().addCommentCount();
				Comment comment = getView().getComment();
				comment.cmtid = addCmtModel.getCmtIdForResult();
				cmtModel.addLocalComment(comment);
				getView().addCommentSuccess(cmtModel.getUIData());
				break;
				//点赞成功之后刷新UI
			case ReqCommand.REQ_LIKE_COMMENT:
					// The first hot reply is toggled only if a comment with the same cmtid is in
					// the list. For example, a liked hot reply with likeCnt 5 becomes unliked with
					// 4. The view then redraws with both the list and the hot replies.
					List<Comment> cmts = cmtModel.getUIData();
					Comment[] notLikedHotReplys = getView().getHotReply();
					if(notLikedHotReplys != null && notLikedHotReplys.length != 0) {
						Comment hotComment = notLikedHotReplys[0];
						for(Comment c: cmts) {
							if(c.cmtid == hotComment.cmtid) {
								if(hotComment.isLiked) {
									hotComment.likeCnt--;
								} else {
									hotComment.likeCnt++;
								}
								hotComment.isLiked = !hotComment.isLiked;
								break;
							}
						}
					}
					getView().setComments(cmts, notLikedHotReplys);
				break;
			}
		}

		@Override
		public void onHandleErr(AbstractProxyId id, int errCode, String errMsg) {
			// Every error first restores the view state and finishes with setRefreshing, whatever
			// the command; only the two load commands get their own error display.
			getView().restoreState();
			switch(id.getCmd()) {
			case ReqCommand.REQ_GET_COMMENTS:
				getView().loadError();
				break;
			case ReqCommand.REQ_MORE_COMMENTS:
				getView().loadMoreError();
				break;
			}
			getView().setRefreshing();
			super.onHandleErr(id, errCode, errMsg);
		}

	}

	@Override
	public void onDestroy() {
		if(cmtModel != null){
			cmtModel.destroy();
			cmtModel = null;
		}
		if(addCmtModel != null){
			addCmtModel.destroy();
			addCmtModel = null;
		}
	}

}
