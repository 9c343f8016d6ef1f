/*
 * Drives the friends feed screen. On first view setup it builds the feed model, hooks
 * pull-to-refresh and paging into the view, and starts the first load. Three kinds of feed request
 * share one model and keep their own reusable observers. Full loads and refreshes replace mUiData,
 * while page-downs append to it. An image ad is fetched alongside the feed and inserted by
 * whichever of the two arrives last. The remaining callbacks turn taps in feed items into like
 * requests or activity launches, and each launch is skipped when the view is gone.
 */
package com.dallarel.app.module.friend.presenter;

import android.content.Context;
import android.content.Intent;

import com.jalvaren.sdk.IAdResponseCallback;
import com.jalvaren.sdk.ImageSdk;
import com.jalvaren.sdk.logic.Request;
import com.jalvaren.sdk.logic.Response;
import com.jalvaren.sdk.model.image.ImageAd;
import com.jalvaren.sdk.model.image.ImageAds;
import com.dallarel.app.ModuleFactory;
import com.dallarel.app.SimpleObserver;
import com.dallarel.app.model.friend.LikeFeedsModel;
import com.dallarel.app.model.friend.LikeStickerModel;
import com.dallarel.app.model.friend.MyFeedsModel;
import com.dallarel.app.module.comment.CommentActivity;
import com.dallarel.app.module.discoversticker.StickerMainActivity;
import com.dallarel.app.module.friend.adapter.FriendFeedAdapter;
import com.dallarel.app.module.friend.fragment.FriendBaseView;
import com.dallarel.app.module.fulltour.impl.InvokeUtil;
import com.dallarel.config.AccountConfig;
import com.dallarel.data.feed.FeedData;
import com.dallarel.data.feed.ID_Tour;
import com.dallarel.data.feed.Record;
import com.dallarel.data.sticker.Sticker;
import com.dallarel.data.sticker.StickerTag;
import com.dallarel.framework.comm.PageDownRetriever;
import com.dallarel.framework.comm.Refresher;
import com.dallarel.util.UmengUtil;
import com.tornerex.lib.framework.exception.ErrorBundle;
import com.tornerex.lib.framework.mvp.presenter.TornerexBasePresenter;

import java.util.ArrayList;
import java.util.List;

public class FriendFeedPresenter extends TornerexBasePresenter<FriendBaseView> implements FriendFeedAdapter.ViewsOnClickCallBack, FriendBaseView.UICallback {

	private LikeStickerModel likeStickerModel;
	private MyFeedsModel feedsModel;
	private LikeFeedsModel likeModel;
    
    /**
     * Holds every feed item bound so far, so that a page-down can rebind the whole list after
     * appending. Only the two observer classes below write to it.
     */
    private List<FeedData> mUiData = new ArrayList<FeedData>();
    /**
     * Keeps the first ad from the last successful ad response so that each later feed load or
     * refresh can insert it again.
     */
    private ImageAd mImageAd;
    /**
     * Set by the first successful full load or refresh and never cleared. It tells the ad callback
     * whether the feed is already on screen or whether RefreshObserver will insert the ad later.
     */
    private boolean hasGotFriendFeedData = false;
	/**
	 * Shared sink for like requests, whose results are not used here. It is rebuilt on every
	 * onViewReady call with the current activity.
	 */
	private SimpleObserver mEmptyObserver;
	private RefreshObserver mLoadObserver;
	private RefreshObserver mRefreshObserver;
	private MoreDataObserver mMoreObserver;

	/**
	 * The like models and mEmptyObserver are rebuilt on every call. The feed model, the refresh
	 * and paging hooks, and the first load are created only while feedsModel is still null, so a
	 * repeated call keeps the feed data and observers it already has.
	 */
	public void onViewReady() {
		FriendBaseView view = getView();
		if (view != null) {
			likeModel = new LikeFeedsModel();
			likeStickerModel = new LikeStickerModel();
			if (feedsModel == null) {
				feedsModel = new MyFeedsModel();
				view.setRefresher(new Refresher() {
					@Override
					public void refresh() {
						onDataRefresh();
					}
				});
				view.setPageDownRetriever(new PageDownRetriever() {
					
					@Override
					public void pageDown() {
						onDataMore();
					}
					
					@Override
					public boolean hasMore() {
						// Paging asks the model directly, so the view can stop requesting pages as
						// soon as the model reports no further data.
						return feedsModel.hasMoreData();
					}
				});
				loadDataImpl();
			}
			mEmptyObserver = new SimpleObserver(view.getActivity());
			loadAD();
		}
	}
	
	
	public void onRetryLoading() {
		loadDataImpl();
	}
	
	/**
	 * Shows the full-screen loading state, resets the model to its first page and runs the
	 * request. The observer is created with isLoad true, so a failure shows the load-error state
	 * instead of ending a pull-to-refresh.
	 */
	private void loadDataImpl() {
		FriendBaseView view = getView();
		if (view != null) {
			view.doShowLoading();
			feedsModel.refresh();
			if (mLoadObserver == null) {
				mLoadObserver = new RefreshObserver(view.getActivity(), true);
			}
	        execute(feedsModel.buildObservable(), mLoadObserver);
		}
	}
    
    /**
     * getMore moves the model to its next page before buildObservable is called. The result
     * reaches MoreDataObserver, which appends to what is already bound.
     */
    private void onDataMore() {
    	FriendBaseView view = getView();
    	if (feedsModel != null && view != null) {
    		feedsModel.getMore();
    		if (mMoreObserver == null) {
    			mMoreObserver = new MoreDataObserver(view.getActivity());
    		}
        	execute(feedsModel.buildObservable(), mMoreObserver);
    	}
    }
    
    /**
     * Same first-page request as loadDataImpl, but without the loading screen and with a failure
     * routed to doRefreshFailed. doUpdate runs even when there is no feed model yet.
     */
    private void onDataRefresh() {
    	FriendBaseView view = getView();
    	if (view != null) {
        	if (feedsModel != null ) {
        		feedsModel.refresh();
    			if (mRefreshObserver == null) {
    				mRefreshObserver = new RefreshObserver(view.getActivity(), false);
    			}
        		execute(feedsModel.buildObservable(), mRefreshObserver);
        	}
        	view.doUpdate();
    	}
    }
    
    /**
     * The ad and the feed can arrive in either order. If the feed is already shown, the ad is
     * inserted here; otherwise it is only stored and inserted when RefreshObserver binds the feed.
     */
    private void loadAD() {
        Context context = getView().getActivity();
        ImageSdk.getInstance(context).loadAd(context, 2, 1, 1, new IAdResponseCallback() {
            @Override
            public void onSuccess(Request request, Response response) {
            	if (getView() != null) {
                    if (response != null && response.model != null) {
                        if (response.model instanceof ImageAds) {
                            List<ImageAd> imageAdList = ((ImageAds) response.model).getImageAdList();
                            // Only the first ad of a non-empty list is kept, and a later response
                            // replaces it.
                            if (imageAdList != null && imageAdList.size() != 0) {
                                mImageAd = imageAdList.get(0);
                                if (hasGotFriendFeedData && mImageAd != null) {
                                	getView().insertAD(mImageAd);
                                }
                            }
                        }
                    }
            	}
            }

            @Override
            public void onFailure(Request request, int errorCode, String message) {

            }
        });
    }

	@Override
	public void onLikeSticker(boolean likeflag, long id) {
		execute(likeStickerModel.likeSticker(id, likeflag).buildObservable(), mEmptyObserver);
	}


	@Override
	public void onLikeWantGo(FeedData wantgo, boolean likeflag) {
    	// The boolean becomes the integer flag the model expects: true sends 1 and false sends 0.
    	// The item's own type is passed through.
    	execute(likeModel.likeFeeds(wantgo.type, wantgo.itemid, likeflag ? 1 : 0).buildObservable(), mEmptyObserver);
	}

	@Override
	public void onLikeRecord(long id, boolean likeflag) {
		// Records go through the same feed-like call with a fixed type of 1.
		execute(likeModel.likeFeeds(1, id, likeflag ? 1 : 0).buildObservable(), mEmptyObserver);
	}

	@Override
	public void onViewDestination(long locid, String name) {
		FriendBaseView view = getView();
		if (view != null) {
			Intent intent = ModuleFactory.getInstance().buildLocalityPushIntent(view.getActivity(), locid, name);
			intent.putExtra("refer", 213);
			intent.putExtra("id1", "" + AccountConfig.getUserId());
			view.getActivity().startActivity(intent);
		}
	}

	@Override
	public void onViewScenary(long scenaryid, String seneryname) {
		FriendBaseView view = getView();
		if (view != null) {

			Intent intent = ModuleFactory.buildTagHomeIntent(view.getActivity(), seneryname, 3, scenaryid);
			intent.putExtra("refer", 213);
			intent.putExtra("id1", "" + AccountConfig.getUserId());
			view.getActivity().startActivity(intent);
		}
	}

	@Override
	public void onInvokeTourActivity(long id, long recordid, String tourname) {
		FriendBaseView view = getView();
		if (view != null) {
			InvokeUtil.startFullTourForAutoPlayVideo(view.getActivity(), recordid, id, tourname, 1, 17, String.valueOf(AccountConfig.getUserId()), 0, true);
		}
	}

	@Override
	public void onInvokeTourActivity(long id, String tourname) {
		FriendBaseView view = getView();
		if (view != null) {
			InvokeUtil.viewTour(view.getActivity(), new ID_Tour(id, null));
		}
	}

	@Override
	public void onInvokeCommentRecordActivity(Record rec) {
		FriendBaseView view = getView();
		if (view != null) {

			UmengUtil.stat(view.getActivity(), "FeedPageCommentClick");
			UmengUtil.stat(view.getActivity(), "v4NormalMode", "v4NormalMode_C");
			Intent intent = CommentActivity.createIntent(view.getActivity(), "friend", false, 1, rec);
			view.getActivity().startActivity(intent);
		}
	}

	@Override
	public void onViewPassport(long uid) {
		FriendBaseView view = getView();
		if (view != null) {
			UmengUtil.stat(view.getActivity(), "V410ProfilePassportBtnPress");
			ModuleFactory.getInstance().viewUserMedal(view.getActivity(), uid);
		}
	}

	@Override
	public void onInvokeStickerMain(long stickerId) {
		FriendBaseView view = getView();
		if (view != null) {
			Intent intent = new Intent(view.getActivity(), StickerMainActivity.class);
			intent.putExtra("stickerId", stickerId);
			view.getActivity().startActivity(intent);
		}
	}

	@Override
	public void onCommentTheSticker(Sticker data) {
		FriendBaseView view = getView();
		if (view != null) {
			ModuleFactory.getInstance().startStickerMainActivity(view.getActivity(), data.getSticker_id(), "cmt", 1240);
		}
	}

	@Override
	public void onInvokeCommentWantgoRecordActivity(long recordid, boolean isWantGo, int templateid, int startgrade, long startitemid) {
		FriendBaseView view = getView();
		if (view != null) {

			UmengUtil.stat(view.getActivity(), "FeedPageCommentClick");
			// The comment type is 15 only when the template is 15; any other template, for example
			// 3, gives 16.
			int type;
			if (templateid == 15) {
				type = 15;
			} else {
				type = 16;
			}
			Intent intent = CommentActivity.createIntent(view.getActivity(), "cmt", isWantGo, false, type, recordid, startgrade, startitemid);
			view.getActivity().startActivity(intent);
		}
	}

	@Override
	public void onInvokeStartTourActivity(long tourid, String tourname, long recid) {
		FriendBaseView view = getView();
		if (view != null) {
			InvokeUtil.startFullTourForAutoPlayVideo(view.getActivity(), recid, tourid, tourname, 1, -1, String.valueOf(AccountConfig.getUserId()), -1, true);
		}
	}

	@Override
	public void onInvokeTourActivity1(long tourId, String tourTitle) {
		FriendBaseView view = getView();
		if (view != null) {
			InvokeUtil.viewTour(view.getActivity(), new ID_Tour(tourId, null));
		}
	}

	@Override
	public void onInvokeRecActivity(long recid, long tourid, String tourtitle) {
		FriendBaseView view = getView();
		if (view != null) {
			InvokeUtil.startFullTourForAutoPlayVideo(view.getActivity(), recid, tourid, tourtitle, 1, -1, String.valueOf(AccountConfig.getUserId()), -1, true);
		}
	}

	@Override
	public void onInvokeStartDestinationActivity(long geo, String disname) {
		FriendBaseView view = getView();
		if (view != null) {
			// A null destination name is passed on as an empty string. The scenery variant below
			// does the same.
			ModuleFactory.getInstance().startStickerLocalityMainPage(view.getActivity(), geo, disname == null ? "" : disname);
		}
	}

	@Override
	public void onInvokeStartSceneryActivity(long geo, String disname) {
		FriendBaseView view = getView();
		if (view != null) {
			ModuleFactory.getInstance().startStickerSceneryMainActivity(view.getActivity(), geo, disname == null ? "" : disname);
		}
	}

	@Override
	public void onInvokeStartStickerActivity(long share_id) {
		FriendBaseView view = getView();
		if (view != null) {
			ModuleFactory.getInstance().startStickerMainActivity(view.getActivity(), share_id);
		}
	}

	@Override
	public void onInvokeTag1(StickerTag tag) {
		FriendBaseView view = getView();
		if (view != null) {
			ModuleFactory.getInstance().invokeTag(view.getActivity(), tag);
		}
	}


	@Override
	public void onViewsClick(long uid) {
		FriendBaseView view = getView();
		if (view != null) {
			ModuleFactory.getInstance().startProfileActivity(view.getActivity(), uid);
		}
	}


	@Override
	public void onInvokeTag(StickerTag tag) {
		FriendBaseView view = getView();
		if (view != null) {
			ModuleFactory.getInstance().invokeTag(view.getActivity(), tag);
		}
	}

	/**
	 * Unsubscribes all four observers. Any that were never created are still null at this point.
	 */
	@Override
	public void onDestroy() {
		unsubscribe(mLoadObserver);
		unsubscribe(mRefreshObserver);
		unsubscribe(mMoreObserver);
		unsubscribe(mEmptyObserver);
	} 

	/**
	 * Handles first-page results for both the initial load and pull-to-refresh. isLoad only
	 * chooses which failure state the view shows.
	 */
	private final class RefreshObserver extends SimpleObserver<List<FeedData>> {

		private final boolean isLoad;
		
		public RefreshObserver(Context context, boolean isload) {
			super(context);
			this.isLoad = isload;
		}

		@Override
		public void onRetrieve(List<FeedData> feeds) {
			// mUiData is replaced even when the view is gone, so a later page-down appends to the
			// newest first page.
			super.onRetrieve(feeds);
			mUiData.clear();
			mUiData.addAll(feeds);
			FriendBaseView view = getView();
			if (view != null) {
				hasGotFriendFeedData = true;
				view.loadOk();
				view.doInitDatas(feeds);
				view.doRefreshFinish(feedsModel.hasMoreData());
                // Re-inserts the stored ad after every fresh bind, so a refresh keeps showing it.
                if (mImageAd != null) {
                	view.insertAD(mImageAd);
                }
			}
		}
		
		@Override
		public void onFail(ErrorBundle error) {
			FriendBaseView view = getView();
			if (view != null) {
				// The error itself is reported through the base class only while the fragment is
				// visible to the user. The view's failure state is updated either way.
				if (view.getUserVisibleHint()) {
					super.onFail(error);
				}
				if (isLoad) {
					view.loadError();
				} else {
					view.doRefreshFailed();
				}
			}
		}
	}
	
	/**
	 * Handles page-down results by growing mUiData and rebinding the whole accumulated list. If
	 * the view is gone, the page is dropped and mUiData is left unchanged.
	 */
	private final class MoreDataObserver extends SimpleObserver<List<FeedData>> {

		public MoreDataObserver(Context context) {
			super(context);
		}

		@Override
		public void onRetrieve(List<FeedData> feeds) {
			super.onRetrieve(feeds);
			FriendBaseView view = getView();
			if (view != null) {
				mUiData.addAll(feeds);
				view.loadOk();
				view.doInitDatas(mUiData);
				view.loadMoreOk();
			}
		}
		
		@Override
		public void onFail(ErrorBundle error) {
			FriendBaseView view = getView();
			if (view != null) {
				if (view.getUserVisibleHint()) {
					super.onFail(error);
				}
				view.loadMoreError();
			}
		}
	}
}
