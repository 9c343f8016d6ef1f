/*
 * Shows a two-tab friends screen, with a feed tab on the left and an activity tab on the right, on
 * one pull-to-refresh list view that swaps adapters when the tab changes. The constructor picks
 * the starting tab from two pending-item counts, inflates the layout and calls showLeftTab. That
 * method creates the request models and each tab's adapter on first use, giving every model
 * reqHandler. Results come back as numbered messages in onHandleData and onHandleErrMsg, which
 * copy model data into the adapter and update the loading view. The counts leftUpNum and
 * rightUpNum drive the tab labels, the MainActivity red dot and whether showing a tab refreshes
 * it.
 */
package com.dallarel.app.module.friend;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallarel.activity.MainActivity;
import com.dallarel.activity.R;
import com.dallarel.app.AbstractHomeViewWrapper;
import com.dallarel.app.model.GetUpdateModel;
import com.dallarel.app.model.LikeFeedsModel;
import com.dallarel.app.model.LikeStickerModel;
import com.dallarel.app.model.me.MyFeedsModel;
import com.dallarel.app.model.me.MyFriendsActivityModel;
import com.dallarel.config.AccountConfig;
import com.dallarel.data.PositionForList;
import com.dallarel.framework.activity.AndroidDallarelActivity;
import com.tornerex.lib.util.resource.ColorUtil;
import com.dallarel.util.OomUtil;
import com.dallarel.util.UmengUtil;
import com.dallarel.util.debug.Dbg;
import com.dallarel.util.device.DeviceConfig;
import com.dallarel.widget.CommonButton;
import com.dallarel.widget.RefreshListView_Gesture;
import com.dallarel.widget.RoundNotificationView;
import com.dallarel.widget.V4LoadingView;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;

public class FriendViewWrapper extends AbstractHomeViewWrapper implements View.OnClickListener, V4LoadingView.ErrorPageCallback {
	
	/**
	 * Values of selectedTab; any value other than TAB_FEED is treated as the activity tab by every
	 * check below.
	 */
	static final int TAB_FEED = 1;
	static final int TAB_ACTIVITY = 2;
	
	/**
	 * Read by notifyDataSetChanged to pick which adapter and model to sync, so it must be updated
	 * before showLeftTab runs.
	 */
	private int selectedTab = TAB_FEED;
	
	private RefreshListView_Gesture listview;
	private V4LoadingView loadingView;
	private RelativeLayout rlNav;
	private RoundNotificationView ivNews;
	private TextView btn_friends;
	private TextView btn_feeds;
	private CommonButton btnAdd;
	private View rootView;
	private View feedline;
	private View friendLine;
	
	/**
	 * Model
	 */
	private LikeFeedsModel likeModel;
	private LikeStickerModel likeStickerModel;
	private GetUpdateModel getUserModel;
	private MyFeedsModel feedsModel;
	private MyFriendsActivityModel activityModel;
	private FriendFeedAdapter feedsAdapter;
	private FriendActivityAdapter activityAdapter;
	/**
	 * Set once a first-page or refresh result has arrived for that tab; notifyDataSetChanged uses
	 * it to tell "still loading" from "loaded but empty".
	 */
	private boolean isLeftGet;
	private boolean isRightGet;
	/**
	 * Pending new-item counts for the feed (left) and activity (right) tabs; a positive value
	 * makes showing the tab force a refresh, and a successful refresh resets it to 0.
	 */
	private int leftUpNum;
	private int rightUpNum;
	/**
	 * Scroll position saved when the user leaves a tab; null until then, and scrollCurrentPosition
	 * ignores null.
	 */
	private PositionForList leftPosition;
	private PositionForList rightPosition;
	
	
	public FriendViewWrapper(AndroidDallarelActivity context,int upNum,int activityUpNum) {
		super(context);
		contentContainer = new LinearLayout(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		contentContainer.setLayoutParams(lp);
		
		// Activity tab is chosen when upNum is negative, or when upNum is 0 and activityUpNum is
		// nonzero. For example (0, 3) and (-1, 0) give TAB_ACTIVITY, while (0, 0) and (5, 0) give
		// TAB_FEED; initView may then override this.
		if (upNum <= 0 && (upNum != 0 || activityUpNum != 0)) {
			selectedTab = TAB_ACTIVITY;
		}
		else {
			// 默认为Feed
			selectedTab = TAB_FEED;
		}
		leftUpNum = upNum;
		rightUpNum = activityUpNum;
		// Builds the views immediately, so the wrapper is fully shown when the constructor
		// returns.
		fillContent();
	}
	
	@Override
	public void fillContent() {
		initView();
		// Cleared only after the views and models exist, because the message handlers skip all
		// work while isReleased is true.
		isReleased = false;
	}
	
	private void initView() {
        // Re-derives the tab from the current counts: a positive feed count wins, and a zero feed
        // count with positive activity count selects activity. With a negative feed count neither
        // branch runs, so the tab set in the constructor stands.
        if (leftUpNum > 0) {
            selectedTab = TAB_FEED;
        }else if(leftUpNum == 0 && rightUpNum > 0){
        	selectedTab = TAB_ACTIVITY;
        }
		initContent();
		generateAndShowSelectedTab();
	}
	
	private void initContent() {
		// Inflated with no parent; it is attached to contentContainer at the end of showLeftTab.
		rootView = ((RelativeLayout)LayoutInflater.from(this.context).inflate(R.layout.v4_news_view, null));
		
		listview = (RefreshListView_Gesture) rootView.findViewById(R.id.v4_news_view_listview);
		
		loadingView = (V4LoadingView)rootView.findViewById(R.id.v4_news_view_loading);
		loadingView.setCallback(this);
		
		rlNav = (RelativeLayout) rootView.findViewById(R.id.title_bar);
		
		ivNews = (RoundNotificationView) rootView.findViewById(R.id.v4_news_view_iv_new);
		btn_friends = ((TextView) rootView.findViewById(R.id.tv_friend));
		btn_feeds = ((TextView) rootView.findViewById(R.id.tv_feed));
		
		feedline = rootView.findViewById(R.id.divider_feed);
		friendLine = rootView.findViewById(R.id.divider_friend);
		
		btn_friends.setOnClickListener(this);
		btn_feeds.setOnClickListener(this);
		
		listview.setFooterWithBg(ColorUtil.getColor(R.color.yellow_background));
		listview.setListviewBackground(ColorUtil.getColor(R.color.yellow_background));
		
		btnAdd = (CommonButton) rootView.findViewById(R.id.v4_news_view_ib_add);
		btnAdd.setOnClickListener(this);
		
		rlNav.setOnClickListener(this);
		
		// Created here so it exists before showLeftTab hands it to FriendFeedAdapter; showLeftTab
		// also recreates it if it is null.
		likeModel = new LikeFeedsModel(reqHandler);
	}
	
	public void generateAndShowSelectedTab(){
		if (selectedTab == TAB_FEED) {
			showLeftTab(true);
		}
		else {
			showLeftTab(false);
		}
	}
	
    /**
     * true shows the feed tab, false the activity tab. It restyles both tab buttons and dividers
     * and ensures all models exist. It then binds the tab's adapter and re-attaches rootView.
     */
    private void showLeftTab(boolean isShowLeft) {
        if (isShowLeft) {
            btn_feeds.setTextColor(ColorUtil.getColor(R.color.white));
            feedline.setVisibility(View.VISIBLE);
            feedline.setBackgroundColor(ColorUtil.getColor(R.color.white));
            btn_friends.setTextColor(ColorUtil.getColor(R.color.white_a40));
            friendLine.setVisibility(View.INVISIBLE);
        } else {
            btn_friends.setTextColor(ColorUtil.getColor(R.color.white));
            friendLine.setVisibility(View.VISIBLE);
            friendLine.setBackgroundColor(ColorUtil.getColor(R.color.white));
            btn_feeds.setTextColor(ColorUtil.getColor(R.color.white_a40));
            feedline.setVisibility(View.INVISIBLE);
        }
        
        btn_friends.setSelected(isShowLeft);
        btn_feeds.setSelected(!isShowLeft);
        
        // Models are created once and shared by both tabs; all report through reqHandler.
        if(getUserModel == null){
        	getUserModel = new GetUpdateModel(reqHandler);
        }
        if(feedsModel == null){
        	feedsModel = new MyFeedsModel(reqHandler); // 好友圈数据
        }
        if(activityModel == null){
        	activityModel = new MyFriendsActivityModel(reqHandler, 40); // 好友动态
        }
        if(likeModel == null){
        	likeModel = new LikeFeedsModel(reqHandler);
        }
        if(likeStickerModel == null){
        	likeStickerModel = new LikeStickerModel(reqHandler);
        }

        // getFriendUpdate's result arrives as message 13001 and sets the new-friend badge via
        // updateNewFriend.
        if(AccountConfig.needGetUserListForFriendWrapper()){
        	getUserModel.getFriendUpdate();
        }
        if (isShowLeft) {
            Dbg.log(Dbg.SCOPE.LOGOUT,"friend view wrapp left side");
            // First visit to the tab: build the adapter, start a refresh and show the spinner
            // until data arrives.
            if (feedsAdapter == null) {
                feedsAdapter = new FriendFeedAdapter(context, feedsModel, getUserModel, likeModel, likeStickerModel);
                feedsModel.refresh();
                loadingView.loading();
                listview.setAdapter(feedsAdapter);
            } else {
                listview.setAdapter(feedsAdapter);
                notifyDataSetChanged();
                if (leftUpNum > 0) {
                    if (listview != null) {
                        listview.backToTheTop();
                        listview.setRefreshByParent();
                    }
                    feedsModel.refresh();
                    
                }
            }
        }
        else {
            Dbg.log(Dbg.SCOPE.LOGOUT,"friend view wrapp right side");
            if (activityAdapter == null) {
                activityAdapter = new FriendActivityAdapter(context, activityModel, getUserModel);
                activityModel.refresh();
                loadingView.loading();
                listview.setAdapter(activityAdapter);
            } else {
                listview.setAdapter(activityAdapter);
                notifyDataSetChanged();
                if (rightUpNum > 0) {
                    if (listview != null) {
                        listview.backToTheTop();
                        listview.setRefreshByParent();
                    }
                    activityModel.refresh();
                    
                }
            }
        }
        
        // rootView is removed and added back each time so the container holds exactly one child.
        contentContainer.removeAllViews() ;
        contentContainer.addView(rootView, 0);
        // Restores the position saved by onClick for this tab; on the first visit the saved
        // position is null, so nothing scrolls.
        scrollCurrentPosition(isShowLeft ? leftPosition : rightPosition);
    }
	
	/**
	 * Both branches make the same call, so this is equivalent to updateListView(isLeft).
	 */
	public void getListViewData(boolean isLeft) {
		if (isLeft) {
			updateListView(isLeft);
		}
		else {
			updateListView(isLeft);
		}
	}
	
	@Override
    public void onHandleErrMsg(int cmd, int errCode, String errMsg) {
    	// Messages can arrive after release, when the views may already be unbound, so they are
    	// ignored then.
    	if (!isReleased) {
    		super.onHandleErrMsg(cmd, errCode, errMsg);
    		switch (cmd) {
    		// A failure on 19001 turns the loading view into its error page, whose retry button
    		// calls onRetryLoading.
    		case 19001:
    			loadingView.error();
    			break;
    		case 19003:
    			// For 19003 only the refresh indicator is stopped; data already shown stays.
    			if (feedsAdapter!=null) {
    				feedsAdapter.notifyRefreshFailed();
    			}
    			initListViewListener();
    			break;
    			default:
    				break;
    		}
    	}
    }
	
	@Override
    public void onHandleData(int msgId) {
		if (!isReleased) {
			Dbg.log(Dbg.SCOPE.TEST, "dk onhandle data cmd:"+msgId);
			// 19001 and 19003 fill the feed tab and clear leftUpNum. 19004 and 19006 do the same
			// for the activity tab and rightUpNum. 19002 and 19005 append more pages and leave the
			// counts unchanged.
			switch (msgId) {
			case 13001:
				if (getUserModel!=null && getUserModel.getUpdatesData() != null) {
					updateNewFriend(getUserModel.getUpdatesData().getFriends());
				}
				break;
			case 19001:
				isLeftGet = true;
				Dbg.log(Dbg.SCOPE.TEST, "dk test get follows");
				if (feedsAdapter!=null) {
					// Copies the model data into the adapter before notifyDataSetChanged, which
					// then re-applies the model's UI data and picks the empty, loading or ok
					// state.
					feedsAdapter.setFeeds(feedsModel.getData());
					feedsAdapter.notifyRefreshComplete();
					feedsAdapter.notifyMayHaveMoreData();
					notifyDataSetChanged();
				}
				//列表提示数目清零
				leftUpNum = 0;
				updateNumsAndRedPointIcon();
				break;
			case 19002:
				if (feedsAdapter!=null) {
					feedsAdapter.setFeeds(feedsModel.getData());
					if (feedsModel.hasMoreData()) {
						feedsAdapter.notifyMayHaveMoreData();
					}
					else {
						feedsAdapter.notifyNoMoreData();
					}
					notifyDataSetChanged();
				}
				Dbg.log(Dbg.SCOPE.TEST, "dk get feeds more");
				break;
			case 19003:
				isLeftGet = true;
				if (feedsAdapter!=null) {
					feedsAdapter.setFeeds(feedsModel.getData());
					feedsAdapter.notifyRefreshComplete();
					if (feedsModel.hasMoreData()) {
						feedsAdapter.notifyMayHaveMoreData();
					}
					else {
						feedsAdapter.notifyNoMoreData();
					}
					notifyDataSetChanged();
				}
				//列表提示数目清零
				leftUpNum = 0;
				updateNumsAndRedPointIcon();
				Dbg.log(Dbg.SCOPE.TEST, "dk get feeds update");
				break;
			case 19004:
				isRightGet = true;
				if (activityAdapter != null) {
					activityAdapter.setActivityList(activityModel.getData());
					if (activityModel.hasMoreData()) {
						activityAdapter.notifyMayHaveMoreData();
					}
					else {
						activityAdapter.notifyNoMoreData();
					}
					notifyDataSetChanged();
				}
				//列表提示数目清零
				rightUpNum = 0;
				updateNumsAndRedPointIcon();
				Dbg.log(Dbg.SCOPE.TEST, "dk get activity refresh");
				break;
			case 19005:
				if (activityAdapter != null) {
					activityAdapter.setActivityList(activityModel.getData());
					if (activityModel.hasMoreData()) {
						activityAdapter.notifyMayHaveMoreData();
					}
					else {
						activityAdapter.notifyNoMoreData();
					}
					notifyDataSetChanged();
				}
				Dbg.log(Dbg.SCOPE.TEST, "dk get activity more");
				break;
			case 19006:
				isRightGet = true;
				if (activityAdapter != null) {
					activityAdapter.setActivityList(activityModel.getData());
					activityAdapter.notifyRefreshComplete();
					if (activityModel.hasMoreData()) {
						activityAdapter.notifyMayHaveMoreData();
					}
					else {
						activityAdapter.notifyNoMoreData();
					}
					notifyDataSetChanged();
				}
				//列表提示数目清零
				rightUpNum = 0;
				updateNumsAndRedPointIcon();
				Dbg.log(Dbg.SCOPE.TEST, "dk get activity more");
				break;
			default:
				break;
			}
			// Installed again after every handled message, replacing any earlier scroll listener
			// on the list.
			initListViewListener();
		}
	}
	
	private void initListViewListener() {
		// Pauses image loading while the list is flinging and resumes it when scrolling slows to
		// touch or stops.
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					TornerexImageLoader.getInstance().pause();
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					TornerexImageLoader.getInstance().resume();
					break;
				default:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}});
	}
	
	/**
	 * number is parsed leniently: null or non-numeric text counts as 0 and hides the badge. For
	 * 150, the badge reads "99+" and the add button's right padding becomes 33dp. For 12 it reads
	 * "12" with 24dp padding. For 5 the padding is left as it was.
	 */
	private void updateNewFriend(String number){
		int count = getIntValue(number);
		if (count>0) {
			ivNews.setVisibility(View.VISIBLE);
			if (count>99) {
				btnAdd.setPadding(DeviceConfig.getPxByDp(8), 0, DeviceConfig.getPxByDp(33), 0);
				ivNews.setText("99+");
			}
			else {
				if (count>=10) {
					btnAdd.setPadding(DeviceConfig.getPxByDp(8), 0, DeviceConfig.getPxByDp(24), 0);
				}
				ivNews.setText(String.valueOf(count));
			}
		}
		else {
			ivNews.setVisibility(View.GONE);
		}	
	}
	
	
	/**
	 * Syncs only the adapter of the selected tab, so that tab's adapter must already exist. An
	 * empty list shows the empty view if data has arrived, otherwise the spinner. A non-empty list
	 * hides the loading view and sets the load-more footer from hasMoreData.
	 */
	private void notifyDataSetChanged() {
		if (selectedTab == TAB_FEED) {
			feedsAdapter.setFeeds(feedsModel.getUIData());
			feedsAdapter.notifyDataSetChanged();
			if (feedsAdapter.getCount()==0) {
				if (isLeftGet) {
					feedsAdapter.notifyNoMoreData();
					loadingView.showEmptyView(0, "暂无动态内容");
				}
				else {
					loadingView.loading();
				}
			}
			else {
				loadingView.ok();
				if (!feedsModel.hasMoreData()) {
					feedsAdapter.notifyNoMoreData();
				}
				else {
					feedsAdapter.notifyMayHaveMoreData();
				}
			}
		}
		else {
			activityAdapter.setActivityList(activityModel.getUIData());
			activityAdapter.notifyDataSetChanged();
			if (activityAdapter.getCount() == 0) {
				if (isRightGet) {
					activityAdapter.notifyNoMoreData();
					loadingView.showEmptyView(0, "暂无动态内容");
				}
				else {
					loadingView.loading();
				}
			}
			else{
				loadingView.ok();
				if (!activityModel.hasMoreData()) {
					activityAdapter.notifyNoMoreData();
				}
				else {
					activityAdapter.notifyMayHaveMoreData();
				}
			}
		}
	}
	
	/**
	 * Integer.valueOf throws NumberFormatException for null or non-numeric input; the catch turns
	 * that into 0.
	 */
	private int getIntValue(String str) {
		int result = 0;
		try {
			result = Integer.valueOf(str);
		}
		catch (Exception e) {
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		Dbg.log(Dbg.SCOPE.TEST, "dk click "+v.getId());
		switch (v.getId()) {
		case R.id.title_bar:
			if(listview != null){
				listview.backToTheTop();
			}
			break;
		case R.id.v4_news_view_ib_add:
			invokeFindFriendActivity();
			break;
		case R.id.tv_feed:
			// The outgoing tab's position is saved before selectedTab changes, so tapping the
			// already selected tab does not overwrite the other tab's saved position.
			if (selectedTab == TAB_ACTIVITY) {
				// Captured before showLeftTab swaps the adapter, while the list still shows the
				// activity rows.
				rightPosition = getFirstVisiblePos();
			}
			selectedTab = TAB_FEED;
			Dbg.log(Dbg.SCOPE.TEST, "dk current tab "+selectedTab);
            UmengUtil.stat(context, "FeedPageContentClick"); 
			showLeftTab(true);
			break;
		case R.id.tv_friend:
			if (selectedTab == TAB_FEED) {
				leftPosition = getFirstVisiblePos();
			}
			selectedTab = TAB_ACTIVITY;
			Dbg.log(Dbg.SCOPE.TEST, "dk current tab "+selectedTab);
            UmengUtil.stat(context, "ActivityPageContentClick"); 
			showLeftTab(false);
			break;
		default:
			break;
		}
	}
    public PositionForList getFirstVisiblePos() {
    	// Returns null when the list view is absent; scrollCurrentPosition treats null as "do not
    	// scroll".
    	return (listview != null) ? listview.helperGetCurrentPositionForListView() : null;
    }
    
    public void scrollCurrentPosition(PositionForList pos) {
    	if (listview != null && pos != null) {
    		listview.helperScrollToCurrentPositionForListView(pos);
    	}
    }

	@Override
	protected void releaseDelegate() {
		OomUtil.unbindReferences(rootView);
		if (listview != null) {
			listview.resetUi();
			listview.setAdapter(null);
		}
		System.gc();
	}
	
	/**
	 * 更新小数目, 同时调用红点更新
	 */
	public void updateNumsAndRedPointIcon() {
        if (leftUpNum > 0) {
            btn_feeds.setText("关注 " + leftUpNum);
        } else {
            btn_feeds.setText("关注");
        }

        if (rightUpNum > 0) {
            btn_friends.setText("动态 " + rightUpNum);
        } else {
            btn_friends.setText("动态");
        }
        //是否显示朋友页小红点
        if (leftUpNum > 0 || rightUpNum > 0) {
            if (context instanceof MainActivity) {
                MainActivity mActivity = (MainActivity) context;
                mActivity.showFriendUpdateIcon(true);
            }
        } else {
            if (context instanceof MainActivity) {
                ((MainActivity) context).showFriendUpdateIcon(false);
            }
        }

	}

	/**
	 * 设置新内容小数目并更新显示
	 */
	public void showNewFeedCount(int upNum, int activityUpNum) {
		// Only stores the counts and relabels; the lists are not refreshed until a tab is shown or
		// updateListView is called.
		leftUpNum = upNum;
		rightUpNum = activityUpNum;
		updateNumsAndRedPointIcon();
	}
	
	/**
	 * @param isLeft 是否为关注列表
	 * 回到顶部，有新内容时刷新，否则显示已有数据
	 */
	public void updateListView(boolean isLeft) {
	    if (isLeft) {
            if (listview != null) {
                listview.backToTheTop();
                listview.setRefreshByParent();
            }
            if (feedsModel != null) {
                // A positive pending count triggers a network refresh whose result arrives as a
                // message; otherwise the cached model data is rebound at once.
                if (leftUpNum > 0) {
                    feedsModel.refresh();
                }else{
                    feedsAdapter.setFeeds(feedsModel.getData());
                    feedsAdapter.notifyRefreshComplete();
                    if (feedsModel.hasMoreData()) {
                        feedsAdapter.notifyMayHaveMoreData();
                    }
                    else {
                        feedsAdapter.notifyNoMoreData();
                    }
                    notifyDataSetChanged();
                }
            }
        } else {
            if (listview != null) {
                listview.backToTheTop();
                listview.setRefreshByParent();
            }
            if (activityModel != null) {
                if (rightUpNum > 0) {
                    activityModel.refresh();
                } else{
                    activityAdapter.setActivityList(activityModel.getData());
                    if (activityModel.hasMoreData()) {
                        activityAdapter.notifyMayHaveMoreData();
                    }
                    else {
                        activityAdapter.notifyNoMoreData();
                    }
                    notifyDataSetChanged();
                }
            }
        }
	}
	
	private void invokeFindFriendActivity() {
		// Nothing happens when not logged in.
		if (AccountConfig.isLogin()) {
		    // This is the same AccountConfig class whose needGetUserListForFriendWrapper flag
		    // showLeftTab checks before requesting friend updates. The badge is hidden at once
		    // instead of waiting for a new count.
		    AccountConfig.setGetUserListForFriendWrapper();
		    ivNews.setVisibility(View.GONE);
		    UmengUtil.stat(context,"v4FindFriend");
		    UmengUtil.stat(context," v4_Event_FindFriendClick");
		    Intent intentFind = new Intent(context,AddFriendActivity.class);
		    context.startActivity(intentFind);
		}
	}
	
	/**
	 * Unlike updateListView, this refreshes the selected tab whatever the pending counts are.
	 */
	public void refreshCurrentTab() {
		if (this.selectedTab == TAB_FEED) {
			if (listview != null) {
				listview.backToTheTop();
				listview.setRefreshByParent();
			}
			if (feedsModel != null) {
				feedsModel.refresh();
			}
		}
		else {
			if (listview != null) {
				listview.backToTheTop();
				listview.setRefreshByParent();
			}
			if (activityModel != null) {
				activityModel.refresh();
			}
        }
	}

	@Override
	public void onRetryLoading() {
		// Shows the spinner before refreshing, so the error page is replaced while the request
		// runs.
		loadingView.loading();
		// 点重试按钮
		refreshCurrentTab();
	}
}
