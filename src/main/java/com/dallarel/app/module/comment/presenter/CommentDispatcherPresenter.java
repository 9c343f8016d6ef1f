/*
 * Routes the comment screen's lifecycle and UI events to three child presenters that share one
 * CommentActivity: one for comments, one for like-users and one for the commented content.
 * attachView must run before onCreate, because onCreate calls initModelImpl, which hands the item
 * type and id to each child's initModel. onRefresh, onDestroy and the later click handlers all
 * rely on those child models existing. The item type given to onCreate is kept, and
 * onFavBtnClicked later uses it to pick which like call to make.
 */
package com.dallarel.app.module.comment.presenter;

import com.dallarel.app.module.comment.CommentActivity;
import com.dallarel.data.Comment;
import com.dallarel.data.feed.Record;
import com.dallarel.data.feed.Tour;
import com.tornerex.lib.framework.mvp.presenter.MvpBasePresenter;
import com.tornerex.lib.service.notification.TornerexNotificationManager;

public class CommentDispatcherPresenter extends MvpBasePresenter<CommentActivity> implements IRefresh, IDestroy {

	private CommentPresenter commentPresenter;
	private LikeUserPresenter likeUserPresenter;
	private ContentPresenter contentPresenter;

	/**
	 * Item type from onCreate; onFavBtnClicked reads it to choose the record, tour or feed like,
	 * and any other value makes that method do nothing.
	 */
	private int paraOnItemType;

	@Override
	public void attachView(CommentActivity view) {
		super.attachView(view);
		commentPresenter = new CommentPresenter();
		commentPresenter.attachView(view);
		contentPresenter = new ContentPresenter();
		contentPresenter.attachView(view);
		likeUserPresenter = new LikeUserPresenter();
		likeUserPresenter.attachView(view);
	}

	/**
	 * For "cmt" or "service" the id comes from the caller. Otherwise, including a null from, the
	 * id and the starting like state are read from a parcelable extra. In that branch only types 1
	 * and 4 initialize the child models; any other type leaves them without models.
	 */
	public void onCreate(String from, int paraOnItemType, long paraOnItemId) {
		this.paraOnItemType = paraOnItemType;
		if (from != null && (from.equals("cmt")||from.equals("service"))) {
			if(from.equals("service")){
				// Arriving from "service" also clears the notification with id 206.
				TornerexNotificationManager.getInstance(getView()).clearNotify(206);
			}
			initModelImpl(paraOnItemType,paraOnItemId);
			// For types 15 and 16 the like state comes from the boolean "islike" extra, which
			// defaults to false when absent.
			if (paraOnItemType == 15
					|| paraOnItemType == 16) {
				boolean isLike = getView().getIntent().getBooleanExtra("islike", false);
				getView().toggleLike(isLike);
			}
		} else {
			if (paraOnItemType == 4) {
				Tour tour = (Tour) getView().getIntent().getParcelableExtra("tour");
				initModelImpl(paraOnItemType, tour.id);
				getView().toggleLike(tour.isLiked);
				getView().setTour(tour);
			} else if (paraOnItemType == 1) {
				Record record = (Record) getView().getIntent().getParcelableExtra("record");
				initModelImpl(paraOnItemType, record.picid);
				getView().toggleLike(record.isLiked);
				getView().setRecord(record);
			}
		}
	}
	
	private void initModelImpl(int type,long id){
		commentPresenter.initModel(type, id);
		likeUserPresenter.initModel(type, id);
		contentPresenter.initModel(type, id);
	}

	@Override
	public void onRefresh() {
		contentPresenter.onRefresh();
		likeUserPresenter.onRefresh();
		commentPresenter.onRefresh();
	}

	@Override
	public void onDestroy() {
		commentPresenter.onDestroy();
		likeUserPresenter.onDestroy();
		contentPresenter.onDestroy();
	}

	/**
	 * isLike is passed through unchanged; the child sends its negation. Types other than 1, 4, 15
	 * and 16 send nothing.
	 */
	public void onFavBtnClicked(long paraOnItemId, boolean isLike){
		if (paraOnItemType == 1) {
			contentPresenter.likeRecord(paraOnItemId, isLike);
		} else if (paraOnItemType == 4) {
			contentPresenter.likeTour(paraOnItemId, isLike);
		} else if (paraOnItemType == 15 || paraOnItemType == 16){
			contentPresenter.likeFeed(paraOnItemId, isLike);
		}
	}

	public void onRequestComment(Comment cmt) {
		commentPresenter.addLocalComment(cmt);
	}

	public void onSendBtnClicked(long itemId, String comment, long cmtId) {
		commentPresenter.addComment(itemId, comment, cmtId);
	}

	public void onLoadMore(){
		commentPresenter.getMore();
	}

	public void onUpdate() {
		commentPresenter.update();
	}

	public boolean hasMoreData() {
		return commentPresenter.hasMoreData();
	}

	public void onDeleteClicked(long id) {
		commentPresenter.delete(id);
	}

	public void onReportAbuseClicked(long id, boolean isAbuse) {
		commentPresenter.reportAbuse(id, isAbuse);
	}

	public void onFavCommentBtnClicked(long id, boolean isLike) {
		commentPresenter.likeComment(id, isLike);
	}

	/**
	 * After the content's like changes, only the like-user list is reloaded.
	 */
	public void onFavContent() {
		likeUserPresenter.onRefresh();
	}

}
