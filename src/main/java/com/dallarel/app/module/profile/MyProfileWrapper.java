/*
 * Drives the signed-in user's own profile screen. It inflates the layout, builds request models on
 * the shared reqHandler, and reacts to their results by command id in onHandleData and
 * onHandleErrMsg. Each result lazily creates one ProfileSuperAdapter and then fills it with
 * profile, feed or tour data. curTab decides which model requestProfile refreshes and which one
 * the endless-scroll listener pages, while requestLoadingFlag counts finished responses so the
 * refresh spinner stops only once enough have arrived. Tours are read from the database off the UI
 * thread, and a touch listener stretches the header image when the list is pulled down at its top.
 */
package com.dallarel.app.module.profile;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jrummy.apps.dialogs.EasyDialog;
import com.dallarel.activity.MainActivity;
import com.dallarel.activity.R;
import com.dallarel.app.AbstractHomeViewWrapper;
import com.dallarel.app.NotificationDao;
import com.dallarel.app.model.LikeStickerModel;
import com.dallarel.app.model.UserFeedsModel;
import com.dallarel.app.model.me.MyToursModel;
import com.dallarel.app.model.me.MyUserProfileModel;
import com.dallarel.app.model.profile.AccountAPI;
import com.dallarel.app.module.discoversticker.viewholder.V6CellHolderStickerSimple;
import com.dallarel.app.module.setting.SettingActivity;
import com.dallarel.config.AccountConfig;
import com.dallarel.data.ClickReferData;
import com.dallarel.data.MyProfileData;
import com.dallarel.data.feed.FeedData;
import com.dallarel.data.feed.Tour;
import com.dallarel.data.sticker.Sticker;
import com.dallarel.data.svn.BaseTour;
import com.dallarel.framework.AbstractUiDecorator;
import com.dallarel.framework.TornerexAsyncTask;
import com.dallarel.framework.activity.AndroidDallarelActivity;
import com.dallarel.storage.datacache.SvnUIController;
import com.tornerex.lib.util.resource.ColorUtil;
import com.dallarel.util.UmengUtil;
import com.dallarel.util.debug.Dbg;
import com.dallarel.util.device.DeviceConfig;
import com.dallarel.util.image.ImageLoader;
import com.dallarel.widget.Listener.EndlessScrollListener;
import com.dallarel.widget.V4LoadingView;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.List;

/**
 *自己的profile充数据，管理加载时的loadingpage
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class MyProfileWrapper extends AbstractHomeViewWrapper
							implements View.OnClickListener
									 , ProfileSuperAdapter.ProfileAdapterSwitchListener
									 , V4LoadingView.ErrorPageCallback {
	public static final String TAG = "MyProfileWrapper";

	//----------------- Constant Define start ----------------
	private static final int TAB_FEED = 0;
	/**
	 * These values are passed straight to adapter.switchToTab; onTourClicked sets TAB_FAV and
	 * onFavClicked sets TAB_ACHV.
	 */
	private static final int TAB_FAV = 1;
	private static final int TAB_ACHV = 2;
	//----------------- Constant Define end ----------------


	private View footerView;

	/** listView: row为贴纸 -- feed -- tour */
	private ListView listview;
	/** Listview的Adapter, 将Viewholder的事件拦截并做处理 */
	private ProfileSuperAdapter adapter;
	/**
	 * Created lazily by initImageLoader and nulled in releaseDelegate, so the next initImageLoader
	 * call builds a fresh loader and hands it back to the adapter.
	 */
	protected ImageLoader imageLoader;

	/**
	 * profileModel, feedModel and myToursModel are built in initView with the same reqHandler, so
	 * they must not be used before the constructor has run initView.
	 */
	protected MyUserProfileModel profileModel;
	protected MyToursModel myToursModel;
	private UserFeedsModel feedModel;
	/**
	 * Created on the first like-icon click in a sticker cell and then reused, with only its
	 * sticker id changed per click.
	 */
	private LikeStickerModel likeStickerModel;

	/**
	 * Full-page state view: loading() on creation and refresh, ok() on any data, and error() only
	 * when an errCode of 2002 arrives before any profile data exists.
	 */
	protected V4LoadingView loading;
	/**
	 * Set only by showProgressDialog; stopProgressDialog dismisses it and clears the reference, so
	 * a later call is harmless.
	 */
	private EasyDialog sortDialog;

	/** title_bar */
	protected View rlNav;
	protected TextView txtTitle;
	protected View btnSetting;
	protected View btnRefresh;
	protected View updateIcon;

	/**
	 * Built once by initRefreshAnimation and spun on btnRefresh while a refresh is in flight.
	 */
	RotateAnimation refreshAnimation;

	protected int newMsgCount;
	protected int newFansCount;

	/**
	 * Starts on TAB_ACHV, so the first requestProfile(true) shows cached tours and then refreshes
	 * myToursModel.
	 */
	private int	curTab = TAB_ACHV;
	
	EndlessScrollListener endScrollListener;
	
	/**
	 * Set only by the three-argument constructor and copied into profileModel and feedModel just
	 * before they request.
	 */
	ClickReferData referData;

	/** 保存listview当前的position */
	private int helperListviewPosition;

	/** 保存当前listview中第一个子View的top */
    private int helperListviewFromTop;
    
    @Override
    public void follow(long userId, boolean isFollow) {
        
    }
    
	/**
	 * Inflates the layout and wires every view right away, so all view and model fields are ready
	 * before any request.
	 */
	public MyProfileWrapper(AndroidDallarelActivity context) {
		super(context);
		initContentContainer();
	}
	
	public MyProfileWrapper(AndroidDallarelActivity context, AbstractUiDecorator uiDecorator) {
		super(context, uiDecorator);
		initContentContainer();
	}
	/**
	 * Chains to the one-argument constructor, so referData is assigned after initView; it is read
	 * only later, when a request is made.
	 */
	public MyProfileWrapper(AndroidDallarelActivity context, ClickReferData referData) {
		this(context);
		this.referData = referData;
	}


	/**
	 * Does nothing while a loader exists. After releaseDelegate has dropped it, an existing
	 * adapter is attached to the list again and given the new loader.
	 */
	private void initImageLoader() {
		if(imageLoader == null) {
			imageLoader = ImageLoader.getInstance(context);
			if(adapter !=null) {
			    Dbg.log(Dbg.SCOPE.TEST, "MyProfileWrapper initImageLoader");
				listview.setAdapter(adapter);
		        adapter.setImageLoader(imageLoader);
			}
		}
	}

	public void updateView(MyProfileData profileData) {
		initImageLoader();
		//basic info
		txtTitle.setText(profileData.user.nickname);
	}

	/**
	 * Each call makes sure a loader exists and reloads tours from the database; that load counts
	 * toward requestLoadingFlag.
	 */
	@Override
	public void fillContent() {
	    Dbg.log(Dbg.SCOPE.TEST, "MyProfileWrapper fillContent");
		initImageLoader();
        updateTourState();
	}

	/**
	 * Runs from initContentContainer after contentContainer is inflated, since every findViewById
	 * here depends on it.
	 */
	protected void initView() {
		//title bar
		btnSetting = findViewById(R.id.btn_setting);
		btnRefresh = findViewById(R.id.btn_refresh);
		updateIcon = findViewById(R.id.update_icon);
		txtTitle = (TextView) findViewById( R.id.title);
		rlNav = findViewById(R.id.title_bar);
		loading = (V4LoadingView) findViewById(R.id.loading);
		loading.setCallback(this);

		//listview
		listview = (ListView) findViewById(R.id.v413_pm_listview);
		listview.setFadingEdgeLength(0);
		listview.setDivider(null);
		listview.setDividerHeight(0);
		//解决了Listview.scrollTo(0,0)  滑动Listview的时候背景变白
	    listview.setCacheColorHint(0);
	    listview.setBackgroundColor(ColorUtil.getColor(R.color.transparent));
	    listview.setScrollingCacheEnabled(true);
		listview.setFastScrollEnabled(false);

		profileModel = new MyUserProfileModel( reqHandler);
		feedModel = new UserFeedsModel(AccountConfig.getUserIdForLong(), reqHandler, 20, "myProfileFeeds");
		myToursModel = new MyToursModel(AccountConfig.getUserIdForLong(), reqHandler);

		initImageLoader();

		btnSetting.setOnClickListener(this);
		btnRefresh.setOnClickListener(this);
		rlNav.setOnClickListener(this);
		// The footer is inflated here but added to the list only when the adapter is first
		// created.
		footerView = LayoutInflater.from(context).inflate(R.layout.listview_footer,null);
		footerView.setVisibility(View.INVISIBLE);

        // The page stays in its loading state, with the nav buttons hidden, until command 45047
        // makes them visible.
        loading.loading();
        btnSetting.setVisibility(View.INVISIBLE);
        btnRefresh.setVisibility(View.INVISIBLE);

		// Only the feed tab pages. On every other tab, hasMoreDataToLoad returns false and
		// loadMoreData does nothing.
		endScrollListener = new EndlessScrollListener() {
			@Override
			protected void loadMoreData(int page) {
				switch (curTab) {
				case TAB_FEED:
					feedModel.getMore();
					break;
				default:
					break;
				}
			}
			@Override
			protected boolean hasMoreDataToLoad() {
				boolean hasMore = false;
				switch (curTab) {
				case TAB_FEED:
					hasMore = feedModel.hasMoreData();
					break;
				default:
					break;
				}
				return hasMore;
			}
		};
	}
	
    @Override
    protected void releaseDelegate() {
        if(null != imageLoader) {
            imageLoader.clearMyself();
            imageLoader = null;
        }
        if(null != listview) {
            listview.setAdapter(null);
        }
    }
	
	protected void initContentContainer() {
		contentContainer = (ViewGroup)context.getLayoutInflater().inflate(R.layout.v413_profile_main, null);
		initView();
	}

	/**
	 * Always requests the profile, plus the current tab's model. With first set on TAB_ACHV,
	 * cached tours are shown before myToursModel.refresh returns.
	 */
	public void requestProfile(boolean first){
		//setup referData
	    profileModel.setClickReferData(referData);
	    profileModel.getProfile();

		switch (curTab) {
		case TAB_FEED:
			feedModel.refresh();
			break;
		case TAB_ACHV:
		    if (first){
		        Dbg.log(Dbg.SCOPE.TEST, "getTourListFromDB requestPrfile");
		    	getTourListFromDB(first);
		    }
			myToursModel.refresh();
			break;
		default:
			break;
		}
	}

	@Override
	public void onHandleErrMsg(int cmd,int errCode, String errMsg) {
		if(errCode == 2002 && AccountAPI.profileData == null){
			loading.error();
		}
		stopLoading();
		switch (cmd) {
		case 19001:
			if(errCode == 2002){
				if(curTab == TAB_FEED && adapter != null){
					adapter.showLoadingError();
				}
			}
			break;
		default:
			break;
		}
		super.onHandleErrMsg(cmd, errCode, errMsg);
	}

	/**
	 * Counts responses up to zero before stopLoading runs. Profile (45047), the first feed page
	 * (19001) and non-first tour loads each add one. For example, a refresh on TAB_FEED sets it to
	 * -2, 45047 makes it -1, and 19001 makes it 0, which stops the spinner.
	 */
	int requestLoadingFlag = -2;

	@Override
	public void onHandleData(int cmd) {
		loading.ok();
		switch (cmd) {
        case 3008://从数据库读取我的trip,这里只显示短游记.
            // isFirst is false, so this load also bumps requestLoadingFlag.
            getTourListFromDB(false);
            break;
		case 45047:
			MyProfileData profileData = AccountAPI.profileData;
			if(context instanceof MainActivity && profileData.myUpdates != null) {
				((MainActivity)context).updateFromProfile(profileData.myUpdates);
			}
			btnSetting.setVisibility(View.VISIBLE);
			btnRefresh.setVisibility(View.VISIBLE);
			
			// Whichever of 45047, 19001 or the database task arrives first builds the adapter,
			// adds the footer and attaches the scroll listener. The others skip this, so the
			// footer is added only once.
			if(adapter == null){
				adapter = new ProfileSuperAdapter(context, imageLoader, true);
				adapter.setSwitchListener(this);
				adapter.setOnLoadingRetryListener(this);
				adapter.setStickerCellListener(new V6CellHolderStickerSimple.StickerCellClickDefaultListener(context) {
					@Override
					public void onLikeIconClick(Sticker sticker) {
						if(likeStickerModel == null) {
							likeStickerModel = new LikeStickerModel( reqHandler, 0);
						}
						likeStickerModel.setStickerId(sticker.getSticker_id());
						likeStickerModel.likeSticker(sticker.isLiked());
					}
				});
				listview.addFooterView(footerView);
				footerView.setVisibility(View.VISIBLE);
				listview.setOnScrollListener(endScrollListener);
				listview.setAdapter(adapter);
			}
			// The tab is switched before the new profile data is handed over.
			adapter.switchToTab(curTab);
			adapter.setUpProfileData(profileData);
			if (txtTitle != null && profileData!=null && profileData.user != null) {
				txtTitle.setText(profileData.user.nickname);
			}

			requestLoadingFlag ++;
			if (requestLoadingFlag >= 0){
				stopLoading();
			}
			
			// On TAB_ACHV the user map for the signed-in id is requested as a follow-up.
			if(curTab == TAB_ACHV) {
				profileModel.getUserMap(AccountConfig.getUserIdForLong());
			}
			
			footerView.setVisibility(View.GONE);
			showMsgTips();
			break;
		case 345:
			// Touches only an existing adapter: it re-sets the profile and rebuilds the fav map.
			if(adapter != null){
				adapter.setUpProfileData(AccountAPI.profileData);
				adapter.setUpFavMap();
			}
			break;
		case 19001:
			// Counted before the adapter check, so the first feed page counts even when it is the
			// one that creates the adapter.
			requestLoadingFlag ++;
			if(adapter == null){
				adapter = new ProfileSuperAdapter(context, imageLoader, true);
				adapter.setSwitchListener(this);
				adapter.setOnLoadingRetryListener(this);
				adapter.setStickerCellListener(new V6CellHolderStickerSimple.StickerCellClickDefaultListener(context) {
	                @Override
	                public void onLikeIconClick(Sticker sticker) {
	                    if(likeStickerModel == null) {
	                        likeStickerModel = new LikeStickerModel( reqHandler, 0);
	                    }
	                    likeStickerModel.setStickerId(sticker.getSticker_id());
	                    likeStickerModel.likeSticker(sticker.isLiked());
	                }
	            });
				listview.addFooterView(footerView);
				footerView.setVisibility(View.VISIBLE);
				listview.setOnScrollListener(endScrollListener);
				listview.setAdapter(adapter);
			}
			// Resets the endless listener so paging starts again from the first page; the footer
			// stays visible only while feedModel reports more data.
			endScrollListener.resetState();
	        footerView.setVisibility(feedModel.hasMoreData()?View.VISIBLE:View.GONE);
			adapter.setUpFeed(feedModel.getData());
			if (requestLoadingFlag >= 0){
				stopLoading();
			}
			break;
		case 19002:
			// Later feed pages re-set the whole feed list from feedModel.getData().
			adapter.setUpFeed(feedModel.getData());
	        footerView.setVisibility(feedModel.hasMoreData()?View.VISIBLE:View.GONE);
	    	break;
	    }
    }

    /**
     * 从数据库读取我的Tour.
     * @param isFirst
     */
    private void getTourListFromDB(final boolean isFirst) {
        // Reads the tours in the background and maps each BaseTour to its tourHead. A null list
        // from the store becomes an empty list, so the result is never null.
        new TornerexAsyncTask<Integer, Void, List<Tour>>(){
            @Override
            protected List<Tour> doInBackground(Integer... params) {
                List<BaseTour> tourList = SvnUIController.getInstance().getMyTours();
                int len = (tourList == null) ? 0 : tourList.size();
                List<Tour> tours = new ArrayList<Tour>();
                for (int i = 0; i < len; i++){
                    tours.add(tourList.get(i).tourHead);
                }
                return tours;
            }
            @Override
            protected void onPostExecute(List<Tour> result) {
                // Dismisses any sort dialog before touching the list.
                stopProgressDialog();
                if(adapter == null){
                    adapter = new ProfileSuperAdapter(context, imageLoader, true);
                    adapter.setSwitchListener(MyProfileWrapper.this);
                    adapter.setOnLoadingRetryListener(MyProfileWrapper.this);
                    // This path uses the default sticker listener, without the like handling that
                    // the network paths add.
                    adapter.setStickerCellListener(new V6CellHolderStickerSimple.StickerCellClickDefaultListener(context));
                    listview.addFooterView(footerView);
                    listview.setOnScrollListener(endScrollListener);
                    footerView.setVisibility(View.VISIBLE);
                    listview.setAdapter(adapter);
                }
                // On the first load an empty cache does not overwrite the adapter, and the flag is
                // untouched because myToursModel.refresh follows; a non-first load always replaces
                // the tours, even with an empty list.
                if (isFirst){
                    if (result != null && result.size() != 0){
                        adapter.setUpMyTours(result);
                    }
                } else {
                    adapter.setUpMyTours(result);
                }
                footerView.setVisibility(View.GONE);
                if (!isFirst){
                    requestLoadingFlag ++;
                    if (requestLoadingFlag >= 0){
                        stopLoading();
                    }
                }
            }
        }.executeTask(1);
    }

	/**
	 * update mytours数据
	 */
	public void updateTourState() {
		getTourListFromDB(false);
	}

	/**
	 * Stores the count and forwards it only if the adapter exists.
	 */
	public void showMsgTips(int tipNum) {
	    Dbg.log(Dbg.SCOPE.NOTIFICATION, "MyProfileWrapper showMsgTips n = " + tipNum);
		this.newMsgCount = tipNum;
		if (adapter != null){
			adapter.shwoMsgTips(tipNum);
		}
	}

	/**
	 * Sums new likes, messages and notifications, for example 2 + 1 + 0 = 3, and shows the total
	 * on the adapter.
	 */
	public void showMsgTips() {
	    Dbg.log(Dbg.SCOPE.NOTIFICATION, "showMsgTips ");
		if (adapter != null){
		    int count = NotificationDao.getInstance().getNewLike();
            count += NotificationDao.getInstance().getNewMsg();
            count += NotificationDao.getInstance().getNewNotify();
            Dbg.log(Dbg.SCOPE.NOTIFICATION, "MyProfileWrapper showMsgTips count = " + count);
            adapter.shwoMsgTips(count);
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_setting:
			invokeV4Setting();
			break;
		case R.id.btn_refresh:
		    // startLoading removes the refresh button's click listener, so repeated taps are
		    // ignored until stopLoading puts it back.
		    startLoading();
		    // Presets the counter for the responses the tab expects: -1 for TAB_FAV, -2 for
		    // TAB_FEED, and unchanged on TAB_ACHV.
		    if(curTab == TAB_FAV) {
		        requestLoadingFlag = -1;
		    } else if(curTab == TAB_FEED) {
                requestLoadingFlag = -2;
            }
            requestProfile(false);
		    break;
		case R.id.title_bar:
			if(listview != null){
				listview.setSelection(0);
			}
			break;
		default:
		    break;
		}
	}

	/** 将LoadingView设置出现 **/
	private void startLoading() {
	    // Scrolls to the top only once profile data has loaded.
	    if (AccountAPI.profileData != null){
	        listview.setSelection(0);
	    }
	    btnRefresh.setOnClickListener(null);
	    initRefreshAnimation();
        this.btnRefresh.startAnimation(refreshAnimation);
    }

    /** 将LoadingView设置消失 **/
    private void stopLoading() {
        // Restores the refresh click listener, stops the spin and clears the full-page loading
        // view together.
        btnRefresh.setOnClickListener(this);
        initRefreshAnimation();
        this.btnRefresh.clearAnimation();
        loading.ok();
    }

    /**
     * 初始化刷新按钮的旋转动画
     */
    private void initRefreshAnimation() {
        if (refreshAnimation == null) {
            // Rotates 0 to -359 degrees around the button's centre, 800 ms per turn, repeating
            // forever; the linear interpolator keeps the speed even from one turn to the next.
            refreshAnimation = new RotateAnimation(0, -359, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            refreshAnimation.setDuration(800);
            refreshAnimation.setInterpolator(new LinearInterpolator());
            refreshAnimation.setRepeatCount(Animation.INFINITE);
        }
    }

	protected void invokeV4Setting() {
		UmengUtil.stat(context, "v4_Event_ClickProfileTool");
		Intent intent = new Intent(context, SettingActivity.class);
		//拿到返回的settingData: appver/version/logined 等信息,注销后login等状态
		context.startActivityForResult(intent, 1231);
		context.overridePendingTransition(R.anim.push_up_in, R.anim.scale_small);
	}

	/**
	 * 显示更新图标
	 * @param needShown 是否显示
	 */
	public void showUpdateIcon(boolean needShown) {
		if (updateIcon != null){
		    updateIcon.setVisibility(needShown?View.VISIBLE:View.INVISIBLE);
		}
	}

	@Override
	public void refresh() {
		loading.loading();
		requestProfile(true);
	}

    public void update() {
    	// Shows the full-page loader only when no profile is cached; otherwise it refreshes
    	// silently.
    	if (AccountAPI.profileData == null) {
    		loading.loading();
    	}
    	profileModel.getProfile();
    }

    public void iconClick() {
        loading.loading();
        refresh();
    }

	public void onActivityResultForProfile(int requestCode, int resultCode, Intent data) {
	    // Falls through on purpose. Codes 1227 to 1231 reset on logout; when logged in they
	    // continue into 1251, which stops on the feed tab and otherwise continues into the refresh
	    // group starting at 1234.
	    switch(requestCode){
 	    case 1202:
 	    case 1222:
 	    case 1223:
            updateTourState();
            break;
        case 1227:
        case 1228:
        case 1229:
        case 1230:
        case 1231:
            if (!AccountConfig.isLogin()){
            	resetStateWhenLogout();
            	break;
            }
            // 已登录时继续向下执行
        case 1251:
            if (curTab == TAB_FEED){
                break;
            }
        case 1234:
        case 1239:
        case 1252:
        case 1253:
            //refresh profile
            shouldListviewResetPosition = false;
            requestProfile(false);
            break;
        case 1235:
            updateTourState();
            break;
	    }
	}
	
	private boolean shouldListviewResetPosition = true;

	/**
	 * Removing the footer and dropping the adapter lets the next response build a new adapter and
	 * add the footer once more without duplicating it.
	 */
	private void resetStateWhenLogout() {
	    //reset profile adapter
	    listview.removeFooterView(footerView);
	    adapter = null;
	}

    @Override
    public void onFeedClicked(boolean clicked) {
        curTab = TAB_FEED;
        if (!clicked){
        	feedModel.setClickReferData(referData);
        	feedModel.refresh();
            footerView.setVisibility(View.GONE);
        	if(adapter != null){
        		adapter.switchToTab(TAB_FEED);
        	}
        }
    }

    @Override
    public void onTourClicked(boolean clicked) {
        curTab = TAB_FAV;
        footerView.setVisibility(View.GONE);
        if (!clicked){
            myToursModel.refresh();
            if(adapter != null){
                adapter.switchToTab(TAB_FAV);
            }
        }
    }

    @Override
    public void onFavClicked() {
        curTab = TAB_ACHV;
        footerView.setVisibility(View.GONE);
        if(adapter != null){
            adapter.switchToTab(TAB_ACHV);
        }
    }

    /**
     * Set once the header image is reported loaded; after that the blur layer's alpha follows the
     * pull.
     */
    private boolean isDecodedBitmap = false;

    @Override
    public void onHeaderImageLoaded(ImageView iv, ImageView ivBlur) {
        //添加事件
        isDecodedBitmap = true;
        headerListener(iv, ivBlur);
    }

    @Override
    public void moveTop(BaseTour tour) {
        //do nothing
    }

	@Override
	public void like(long picid, boolean isLike) {
		feedModel.likeRecord(picid, isLike);
	}

    /** 开始sortdialog */
    private void showProgressDialog(String msg){
        // A non-cancelable indeterminate dialog whose reference replaces sortDialog.
        EasyDialog.Builder builder =new EasyDialog.Builder(context)
        .setCancelable(false)
        .setIndeterminateProgress(msg);
        sortDialog = builder.create();
        sortDialog.show();
    }

    /** 停止sortDialog */
    private void stopProgressDialog(){
        if (sortDialog != null){
            if (sortDialog.isShowing()){
                sortDialog.dismiss();
            }
            sortDialog = null;
        }
    }

	@Override
	public void likeWantGo(FeedData wantgo, boolean isLike) {
		if(wantgo.type == 15) {
			feedModel.likeWantGoRecord(wantgo.itemid, isLike);
		} else {
			feedModel.likeVisitedRecord(wantgo.itemid, isLike);
		}
	}

	@Override
	public void likeSticker(long stickerId, boolean isLike) {
	    LikeStickerModel likeStickerModel = new LikeStickerModel( reqHandler, stickerId);
	    likeStickerModel.likeSticker( isLike);
	}
	
	/**
	 * 1 while the first row sits at the top and a pull is being tracked, 0 otherwise; kept on the
	 * wrapper, so it survives a listener being replaced.
	 */
	private int pullMode = 0;

    private void headerListener(final ImageView tourBg, final ImageView tourBgBlur) {
        listview.setOnTouchListener(new View.OnTouchListener() {
            ValueAnimator resetAnimator;
            // Raw screen Y where the current pull started, or -1 when none is tracked.
            private float oldY = -1;
            // Last accepted drag distance, used as the starting value of the shrink animation.
            private float currentMove = 0;
            private float viewBaseHeight = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean needTrans = false;
                int action = event.getAction();
                float y = event.getRawY();
                // Enters pull mode when the first child's top is 0 and records the start Y; leaves
                // it as soon as the list has scrolled away from the top.
                if (listview.getChildCount() > 0){
                    if (0 == listview.getChildAt(0).getTop() && pullMode == 0) {
                        pullMode = 1;
                        oldY = y;
                    } else
                    if (0 != listview.getChildAt(0).getTop()){
                        pullMode = 0;
                        oldY = -1;
                    }
                }
                switch (action) {
                case MotionEvent.ACTION_DOWN:
                    clearResetAnimation();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float disY = y - oldY;
                    if (pullMode == 1){
                        if (disY <= 0){
                        } else {
                            // Returning true consumes the move, so the list does not scroll while
                            // the header stretches.
                            needTrans = true;
                            reLayoutImageView(disY);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    reset();
                    pullMode = 0;
                    break;
                default:
                    break;
                }
                return needTrans;
            }

            @SuppressLint("NewApi")
			private void reLayoutImageView(float height){
                if (tourBg != null) {
                    float maxHeight = DeviceConfig.getScreenHeight() - DeviceConfig.getPxByDp(150);
                    if (viewBaseHeight == 0) {
                        viewBaseHeight = tourBg.getHeight();
                    }
                    float toHeight = height / 1.9f + viewBaseHeight;

                    if (toHeight > maxHeight || toHeight < viewBaseHeight) {
                        currentMove = (maxHeight - viewBaseHeight) * 1.9f;
                        if (toHeight < viewBaseHeight){
                            currentMove = 0;
                        }
                        return;
                    }

                    currentMove = height;
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tourBg.getLayoutParams();
                    lp.height = (int) toHeight;
                    tourBg.setLayoutParams(lp);
                    // The blur view gets the same LayoutParams object, so both images keep one
                    // height.
                    tourBgBlur.setLayoutParams(lp);
                    // Fraction of the extra height used, for example base 300, max 1000 and height
                    // 650 give 0.5, which leaves the blur at half opacity.
                    float alpha = (toHeight - viewBaseHeight) / (maxHeight - viewBaseHeight);
                    if (isDecodedBitmap){
                        if (Build.VERSION.SDK_INT >= 11) {
                            tourBgBlur.setAlpha(1 - alpha);
                        } else {
                            // Below API 11 the int 0 to 255 overload is used, so an alpha of 0.5
                            // gives 255 - 127 = 128.
                            tourBgBlur.setAlpha(255 - (int) (255 * alpha));
                        }
                    }
                }
            }

            // Animates from currentMove (minus 10 when that stays positive) down to 0 over 200 ms.
            // Each frame calls reLayoutImageView, so at 0 the header is back at its base height
            // with the blur fully opaque.
            private void reset(){
                if (tourBg != null) {
                    if (viewBaseHeight == 0) {
                        viewBaseHeight = tourBg.getHeight();
                    }
                    resetAnimator = ValueAnimator.ofFloat(currentMove - 10 > 0 ? currentMove - 10 : currentMove, 0);
                    resetAnimator.setInterpolator(new AccelerateInterpolator());
                    resetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator value) {
                            float height = (Float) value.getAnimatedValue();
                            reLayoutImageView(height);
                        }
                    });
                    long ms = 200;
                    resetAnimator.setDuration(ms <= 0 ? 1 : ms);
                    resetAnimator.start();
                }
            }

            // Called on ACTION_DOWN, so a new touch stops a running shrink where it is.
            private void clearResetAnimation() {
                if (tourBg != null && resetAnimator != null) {
                    resetAnimator.cancel();
                }
            }
        });
    }

	@Override
	public void onStop() {
		super.onStop();
		//保存listview当前的position
		if(listview != null) {
			// Saves the first visible row and its pixel offset, for example 5 and -40, so
			// onRestart's setSelectionFromTop(5, -40) returns to the same spot after the adapter
			// is attached again.
			helperListviewPosition = listview.getFirstVisiblePosition();
			View v = listview.getChildAt(0);
			if(null != v) {
				helperListviewFromTop = v.getTop();
			}
			listview.setAdapter(null);
		}
	}

	@Override
	public void onRestart() {
		super.onRestart();
		if(null != listview) {
			listview.setAdapter(adapter);
			listview.setSelectionFromTop(helperListviewPosition, helperListviewFromTop) ;
		}
	}

    @Override
    public void onRetryLoading() {
        if(null != btnRefresh) {
            this.onClick(btnRefresh);
        }
    }

}
