/*
 * Loads the commented item itself (a Record, a Tour or a CommentWantGoData) and sends likes on it,
 * updating CommentActivity's title, like state and content view. initModel builds only the model
 * matching the item type. onRefresh asks whichever model exists, checked in the order record,
 * tour, want-go. All models report to one ContentDataReceiver that switches on the request
 * command, and each successful detail load also asks the view to update its comments.
 */
package com.dallarel.app.module.comment.presenter;

import android.content.Context;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.LikeFeedsModel;
import com.dallarel.app.model.RecordModel;
import com.dallarel.app.model.SimpleTourModel;
import com.dallarel.app.model.SimpleWantgoVisitedModel;
import com.dallarel.app.module.SimpleDataReceiver;
import com.dallarel.app.module.comment.CommentActivity;
import com.dallarel.data.feed.Record;
import com.dallarel.data.feed.Tour;
import com.dallarel.data.wantgo.CommentWantGoData;
import com.tornerex.lib.framework.mvp.presenter.MvpBasePresenter;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.RequestHandler;

public class ContentPresenter extends MvpBasePresenter<CommentActivity> implements IRefresh, IDestroy {

	private SimpleTourModel simpleTourModel;
	private RecordModel recordModel;
	private SimpleWantgoVisitedModel wantgoModel;

	private ContentDataReceiver contentDataReceiver;

	/**
	 * Item type from initModel; likeFeed uses 15 to choose likeWantGoRecord and treats any other
	 * value as visited.
	 */
	private int type;

	@Override
	public void attachView(CommentActivity view) {
		super.attachView(view);
		contentDataReceiver = new ContentDataReceiver(view);
	}

	public void initModel(int type, long id) {
		this.type = type;
		// Types other than 1, 4, 15 and 16 create no model, so onRefresh then does nothing.
		if (type == 1) {
			recordModel = new RecordModel(id, new RequestHandler(contentDataReceiver));
		} else if (type == 4) {
			simpleTourModel = new SimpleTourModel(id, new RequestHandler(contentDataReceiver));
		} else if (type == 15
				|| type == 16) {
			wantgoModel = new SimpleWantgoVisitedModel(id, type, new RequestHandler(contentDataReceiver));
		}
	}

	@Override
	public void onRefresh() {
		if(recordModel != null) {
			recordModel.getRecord();
		} else if(simpleTourModel != null) {
			simpleTourModel.getTour();
		} else if(wantgoModel != null) {
			wantgoModel.getItem();
		}
	}

	private class ContentDataReceiver extends SimpleDataReceiver {

		public ContentDataReceiver(Context context) {
			super(context);
		}

		@Override
		public void onHandleData(AbstractProxyId id) {
			int command = id.getCmd();
			switch (command) {
			// Command 57 shares the like-success path with the tour and record likes, where the
			// view only updates its like count.
			case 57:
			case ReqCommand.REQ_LIKE_TOUR:
			case ReqCommand.REQ_LIKE_RECORD:
				getView().updateLikeCount();
				break;
			// Each detail reply reads the model's data, then sets the content, title and like
			// state before asking the comment section to update.
			case ReqCommand.REQ_GET_RECORD_DETAIL:
				Record record = recordModel.getData();
				getView().setTitle(record.tourtitle);
				getView().toggleLike(record.isLiked);
				getView().setRecord(record);
				getView().updateComments();
				break;
			case ReqCommand.REQ_GET_TOUR_SIMPLE:
				Tour tour = simpleTourModel.getData();
				getView().setTour(tour);
				getView().setTitle(tour.title);
				getView().toggleLike(tour.isLiked);
				getView().updateComments();
				break;
			case ReqCommand.REQ_GET_WANTGO_SIMPLE:
				CommentWantGoData wantgo = wantgoModel.getData();
				getView().setWantgo(wantgo);
				getView().toggleLike(wantgo.isLiked);
				getView().setTitle(wantgo.getTitle());
				getView().updateComments();
				break;
			}
		}

		@Override
		public void onHandleErr(AbstractProxyId id, int errCode, String errMsg) {
			// No command-specific error handling happens here; only the base receiver's handling
			// runs.
			@SuppressWarnings("unused")
			int cmd = id.getCmd();
			super.onHandleErr(id, errCode, errMsg);
		}

	}

	@Override
	public void onDestroy() {
		if (simpleTourModel != null) {
			simpleTourModel.destroy();
			simpleTourModel = null;
		}
		if (recordModel != null) {
			recordModel.destroy();
			recordModel = null;
		}
		if(wantgoModel != null) {
			wantgoModel.destroy();
			wantgoModel = null;
		}
	}

	/**
	 * Creates the tour model on first use when initModel did not, so a like can be sent even for
	 * an item not loaded as a tour. The request asks for the negation of isLike.
	 */
	public void likeTour(long paraOnItemId, boolean isLike) {
		if (simpleTourModel == null) {
			simpleTourModel = new SimpleTourModel(paraOnItemId, new RequestHandler(contentDataReceiver));
		}
		simpleTourModel.like(!isLike);
	}

	/**
	 * Same lazy creation as likeTour, here for the record model, again sending the negation of
	 * isLike.
	 */
	public void likeRecord(long paraOnItemId, boolean isLike) {
		if (recordModel == null) {
			recordModel = new RecordModel(paraOnItemId, new RequestHandler(contentDataReceiver));
		}
		recordModel.like(!isLike);
	}

	/**
	 * Builds a new LikeFeedsModel on each call, reporting to the same receiver; type 15 selects
	 * the want-go like and anything else the visited like.
	 */
	public void likeFeed(long paraOnItemId, boolean isLike) {
		LikeFeedsModel likefeedsmodel = new LikeFeedsModel(new RequestHandler(contentDataReceiver));
		if (type == 15) {
			likefeedsmodel.likeWantGoRecord(paraOnItemId, !isLike);
		} else {
			likefeedsmodel.likeVisitedRecord(paraOnItemId, !isLike);
		}
	}

}
