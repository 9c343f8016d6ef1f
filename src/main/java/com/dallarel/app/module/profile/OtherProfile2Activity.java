/*
 * Shows another user's profile, looked up either by the numeric id or by the nickname from the
 * launching intent, in a list whose profile header and feed, trip and favourites tabs are drawn by
 * ProfileSuperAdapter. onCreate reads the parameters, builds request models around the shared
 * reqHandler, shows the loading page and calls refresh. Each result is then handled in
 * onHandleData by its ReqCommand code, and failures in onHandleErrMsg. The adapter and the list
 * footer are created by whichever result arrives first. The cached ProfileData416 holds the
 * follow, blacklist and record-push state that the "more" menu reads and that success branches
 * patch in place, and back navigation returns that state to the caller.
 */
package com.dallarel.app.module.profile;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jrummy.apps.dialogs.EasyDialog;
import com.dallarel.activity.R;
import com.dallarel.app.ModuleFactory;
import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.LikeStickerModel;
import com.dallarel.app.model.RemoveFanModel;
import com.dallarel.app.model.SetFollowRecordPushModel;
import com.dallarel.app.model.UserFeedsModel;
import com.dallarel.app.model.UserProfileModel;
import com.dallarel.app.module.discoversticker.viewholder.V6CellHolderStickerSimple;
import com.dallarel.config.AccountConfig;
import com.dallarel.data.ProfileData416;
import com.dallarel.data.feed.FeedData;
import com.dallarel.data.sticker.Sticker;
import com.dallarel.data.svn.BaseTour;
import com.dallarel.framework.activity.AndroidDallarelActivity;
import com.dallarel.util.ToastUtil;
import com.dallarel.util.api.ServerErrorConstant;
import com.dallarel.util.device.DeviceConfig;
import com.dallarel.util.image.ImageLoader;
import com.dallarel.widget.CommonButton;
import com.dallarel.widget.Listener.EndlessScrollListener;
import com.dallarel.widget.V4LoadingView;
import com.nineoldandroids.animation.ValueAnimator;

/** 其他用户profile页面 */
public class OtherProfile2Activity extends AndroidDallarelActivity  implements View.OnClickListener, ProfileSuperAdapter.ProfileAdapterSwitchListener, V4LoadingView.ErrorPageCallback {

	/**
	 * Log tag whose text is not the class name, so filter logs on this exact string.
	 */
	public static final String TAG = "OtherProfileActivity";
	/**
	 * Intent extra keys: ARG_USERID carries a long id and ARG_NICKNAME a string, and readParams
	 * expects at least one of them.
	 */
	public static final String ARG_USERID = "id";
	public static final String ARG_NICKNAME = "nickname";

	// 记录当前用户处于哪个tab
	private int curTab = TAB_FAV;
	/**
	 * Tab codes shared with ProfileSuperAdapter.switchToTab. curTab starts on TAB_FAV, so the
	 * first refresh requests only the profile and no feed page.
	 */
	private static final int TAB_FEED = 0;
	private static final int TAB_TRIP = 1;
	private static final int TAB_FAV = 2;

	/** 通用加载/报错页 */
	private V4LoadingView loading;

	// nav bar
	private CommonButton btnMore;
	//titleBar
	private TextView tvTitle;

	private ListView listview;
	/**
	 * Every model is built around reqHandler, and their results are handled by command code in
	 * onHandleData. likeStickerModel is created only on the first sticker like from a cell.
	 */
	private UserProfileModel profileModel;
	private UserFeedsModel feedModel;
	private RemoveFanModel removeFanModel;
	private LikeStickerModel likeStickerModel;

	//解析后的输入参数，当输入参数是根据id请求数据的时候，paraUserId有效，当输入参数是通过昵称请求数据的时候，paraNickname有效
	private long paraUserId;
	private String paraNickname;

	/**
	 * Attached to the list only once, in whichever onHandleData branch creates the adapter. After
	 * that it is only shown or hidden to signal that more feed pages exist.
	 */
	View footerView;

	private ProfileSuperAdapter adapter;
	EndlessScrollListener endScrollListener;
	private SetFollowRecordPushModel setFollowRecordPushModel;

	protected ImageLoader imageLoader;
	
	/**
	 * Title bar; tapping it jumps the list back to the first row.
	 */
	private View rlNav;
	
	/**
	 * 0 while the list is scrolled away from its top. The touch listener sets it to 1 when the
	 * first child sits flush at the top, and only then does a downward drag stretch the header
	 * image.
	 */
	private int pullMode = 0;

	/**
	 * Set when the header image has loaded; the blur overlay's alpha is changed during a stretch
	 * only after that.
	 */
	private boolean isDecodedBitmap = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v413_other_profile_main);
		// Order matters: readParams must fill paraUserId before the models are built with it, and
		// initView ends by calling refresh, which needs those models.
		readParams();
		initModelAndData();
		initView();
	}

	private void readParams(){
		// A missing id reads as -1. If neither extra is present, finish() is requested but the
		// method does not return, so onCreate carries on and refresh then issues no profile
		// request.
		paraUserId = getIntent().getLongExtra(ARG_USERID, -1);
		paraNickname = getIntent().getStringExtra(ARG_NICKNAME);
		if(paraUserId == -1 && paraNickname == null){
			finish();
		}
	}

	private void initModelAndData(){
		removeFanModel = new RemoveFanModel(reqHandler);
		setFollowRecordPushModel = new SetFollowRecordPushModel(reqHandler);
		// For a nickname lookup both models start with id -1. The REQ_GET_USER_PROFILE branch
		// later copies the resolved id into feedModel.
		profileModel = new UserProfileModel(paraUserId,reqHandler);
		feedModel = new UserFeedsModel(paraUserId, reqHandler, 20);
		// The shared loader is configured once for the app, with its disk cache on.
		imageLoader = ImageLoader.getInstance(this);
	}

	protected void initView() {
		loading = (V4LoadingView) findViewById(R.id.loading);
		loading.setCallback(this);
		btnMore = (CommonButton) findViewById(R.id.btn_more);
		tvTitle = (TextView) findViewById(R.id.title);
		listview = (ListView) findViewById(R.id.v413_opm_listview);
		// List styling: no fading edge, no divider and a transparent cache hint colour.
		listview.setFadingEdgeLength(0);
		listview.setDivider(null);
		listview.setDividerHeight(0);
		listview.setCacheColorHint(0);
		listview.setScrollingCacheEnabled (true);
		listview.setFastScrollEnabled(false);
		rlNav = findViewById(R.id.title_bar);
		
		// Hides the menu for the signed-in user's own id when it is known up front. The profile
		// result checks this again against the resolved id.
		if(paraUserId==AccountConfig.getUserIdForLong()){
			btnMore.setVisibility(View.INVISIBLE);
		}

		// Paging applies only to the feed tab. On the trip and favourites tabs the listener
		// reports no more data and loads nothing.
		endScrollListener = new EndlessScrollListener() {
			@Override
			protected void loadMoreData(int page) {
				switch (curTab) {
				case TAB_TRIP:
					break;
				case TAB_FAV:
					break;
				case TAB_FEED:
					feedModel.getMore();
					break;
				}
			}

			@Override
			protected boolean hasMoreDataToLoad() {
				switch (curTab) {
				case TAB_TRIP:
					return false;
				case TAB_FAV:
					return false;
				case TAB_FEED:
					return feedModel.hasMoreData();
				}
				return false;
			}
		};

	// Visibility is settled again in the REQ_GET_USER_PROFILE branch once the real user id is
	// known.
	btnMore.setVisibility(View.VISIBLE);
	btnMore.setOnClickListener(this);
	rlNav.setOnClickListener(this);
	// Inflated with no parent and kept invisible until an adapter is attached to the list.
	footerView = LayoutInflater.from(this).inflate(R.layout.listview_footer_short, null);
	footerView.setVisibility(View.INVISIBLE);
	// The loading page stays up until the first callback; onHandleData clears it for every
	// command.
	loading.loading();
	refresh();
}

	public void refresh() {
		// An id takes precedence over a nickname. For example, id 42 calls getProfile(), while id
		// -1 with nickname "abc" calls getProfileByNickname("abc"). The feed is reloaded only
		// while the feed tab is current.
		if(paraUserId!=-1){
			profileModel.getProfile();
		}else if(paraUserId==-1 && paraNickname != null){
			profileModel.getProfileByNickname(paraNickname);
		}
		switch (curTab) {
		case TAB_TRIP:
			break;
		case TAB_FAV:
			break;
		case TAB_FEED:
			feedModel.refresh();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases this activity's use of the loader and drops the reference, so later code must
		// not use imageLoader.
		if(imageLoader != null){
			imageLoader.clearMyself();
			imageLoader = null;
		}
	}
	
	@Override
	public void onHandleData(int cmd) {
		// Any successful result hides the loading view first. The follow, first-feed and profile
		// branches can each create the adapter. The adapter == null check ensures the footer is
		// added and the scroll listener set only once. The follow branch's adapter keeps the
		// default sticker listener, while the other two override the like icon.
		loading.ok();
		ProfileData416 data;
		switch (cmd) {
			case ReqCommand.REQ_SET_USER_FOLLOW:
				data = profileModel.getData();
				if (adapter == null) {
					adapter = new ProfileSuperAdapter(this, imageLoader, false);
					adapter.setSwitchListener(this);
					adapter.setStickerCellListener(new V6CellHolderStickerSimple.StickerCellClickDefaultListener(this));
					listview.addFooterView(footerView);
					footerView.setVisibility(View.VISIBLE);
					listview.setOnScrollListener(endScrollListener);
					listview.setAdapter(adapter);
				}

				adapter.setUpProfileData(data);
				break;
			case ReqCommand.REQ_GET_USERMAP:
				// Applied only when the adapter exists. The profile data is set again before the
				// favourites map is filled.
				if (adapter != null) {
					adapter.setUpProfileData(profileModel.getData());
					adapter.setUpFavMap();
				}
				break;
			case ReqCommand.REQ_GET_MY_DYNAMIC:
				// 首次获取feed
				if (adapter == null) {
				    adapter = new ProfileSuperAdapter(this, imageLoader, false);
				    adapter.setSwitchListener(this);
                    adapter.setStickerCellListener(new V6CellHolderStickerSimple.StickerCellClickDefaultListener(this){
                        @Override
                        public void onLikeIconClick(Sticker sticker) {
                            // Shared across likes. It is created with sticker id 0, and the real
                            // id is set before each call, with sticker.isLiked() passed to
                            // likeSticker.
                            if(likeStickerModel == null)
                                likeStickerModel = new LikeStickerModel(reqHandler, 0);
                            likeStickerModel.setStickerId(sticker.getSticker_id());
                            likeStickerModel.likeSticker(sticker.isLiked());
                        }
                    });
					listview.addFooterView(footerView);
					footerView.setVisibility(View.VISIBLE);
					listview.setOnScrollListener(endScrollListener);
					listview.setAdapter(adapter);
				}
				// resetState lets the endless listener page again after a fresh first page. The
				// footer stays visible only while the model reports more pages.
				endScrollListener.resetState();
				if(feedModel.hasMoreData()) footerView.setVisibility(View.VISIBLE);
				else footerView.setVisibility(View.GONE);
				adapter.setUpFeed(feedModel.getData());
				break;
			case ReqCommand.REQ_MORE_MY_DYNAMIC:
				// 加载更多feed
				adapter.setUpFeed(feedModel.getData());
				if(feedModel.hasMoreData()) footerView.setVisibility(View.VISIBLE);
				else footerView.setVisibility(View.GONE);
				break;
				
			case ReqCommand.REQ_REMOVE_FAN:
				/** 移除粉丝成功，更新本地的关注状态 */
				int oriFollowStatus = profileModel.getData().user.followStatus;
				//对方关注我 -> 无关系；相互关注 -> 只剩我关注对方
				switch(oriFollowStatus){
					case 2:
						profileModel.getData().user.followStatus = 0;
						break;
					case 3:
						profileModel.getData().user.followStatus = 1;
						break;
				}
				// Re-requests the profile, and the feed if that tab is current, after the local
				// patch.
				refresh();
				ToastUtil.toastMsg(R.string.fan_removed_success);
				break;
			case ReqCommand.REQ_SET_FOLLOW_RECORD_PUSH:
				// Flips the cached flag between "0" and "1" once the server accepts the change.
				// Any value other than "0", including null, counts as on and becomes "0".
				String onOrOff = profileModel.getData().recpush;
				if("0".equals(onOrOff)){
					/** 当前是关闭状态，只打开提醒 */
					profileModel.getData().recpush = "1";
					ToastUtil.toastMsg(R.string.record_push_turn_on);
				}else{
					/** 当前是打开状态，只关闭提醒 */
					profileModel.getData().recpush = "0";
					ToastUtil.toastMsg(R.string.record_push_turn_off);
				}
				break;
			case ReqCommand.REQ_ABUSE_USER:
				ToastUtil.toastMsg(R.string.report_success);
				break;
			case ReqCommand.REQ_GET_USER_PROFILE:
				// 获取到用户资料
				((TextView) findViewById(R.id.title)).setText(profileModel.getData().user.nickname);
				data = profileModel.getData();
				paraUserId = profileModel.userId;
				feedModel.setUserId(paraUserId);
				if (adapter == null) {
					adapter = new ProfileSuperAdapter(this, imageLoader, false);
					adapter.setSwitchListener(this);
					adapter.setStickerCellListener(new V6CellHolderStickerSimple.StickerCellClickDefaultListener(this){
						@Override
						public void onLikeIconClick(Sticker sticker) {
							if(likeStickerModel == null)
								likeStickerModel = new LikeStickerModel(reqHandler, 0);
							likeStickerModel.setStickerId(sticker.getSticker_id());
							likeStickerModel.likeSticker(sticker.isLiked());
						}
					});
					listview.addFooterView(footerView);
					footerView.setVisibility(View.VISIBLE);
					listview.setOnScrollListener(endScrollListener);
					listview.setAdapter(adapter);
				}
				// The adapter is given the current tab and non-self mode before the data. The
				// user-map request then sends its result to the REQ_GET_USERMAP branch.
				adapter.switchToTab(curTab);
				adapter.setIsMyself(false);
				adapter.setUpProfileData(data);
				updateTitle(data.user.nickname);
				profileModel.getUserMap(data.user.userid);
				footerView.setVisibility(View.GONE);
				// This check also covers opening one's own profile by nickname, where paraUserId
				// was -1 in initView.
				if(paraUserId==AccountConfig.getUserIdForLong()){
					btnMore.setVisibility(View.INVISIBLE);
				}else{
					btnMore.setVisibility(View.VISIBLE);
				}
				break;
		}
	}

	private void updateTitle(String title){
		tvTitle.setText(title);
	}

	@Override
	public void onHandleErrMsg(int cmd, int errCode, String errMsg) {
		// The base handler runs first. For a profile request, the not-found code shows an empty
		// page with a "user does not exist" message, and other codes show the error page, whose
		// retry calls onRetryLoading. For any other command, only when no profile has loaded yet
		// is the loading view cleared and the base handler called again.
		super.onHandleErrMsg(cmd, errCode,errMsg);
		if(cmd==ReqCommand.REQ_GET_USER_PROFILE){
			if(errCode==ServerErrorConstant.ERR_PROFILE_USER_NOTEXIT){
				loading.showEmptyView(0, "该用户不存在");
			}else{
				loading.error();
			}
		}else{
			if(profileModel.getData() == null){
				loading.ok();
				super.onHandleErrMsg(cmd, errCode, errMsg);
			}
		}
	}
	

	protected void viewUser(long userid){
		// Opens a profile for the given id through ModuleFactory.
		ModuleFactory.getInstance().startProfileActivity(this, userid);
	}

	@Override
	public void onClick(View v) {
		// The title bar scrolls to the top and the more button opens the context menu.
		switch(v.getId()){
			case R.id.title_bar:
				if(listview != null){
					listview.setSelection(0);
				}
				break;
			case R.id.btn_more:
				handleMoreClicked();
				break;
		}
	}

	/**
	 * 根据关注状态和黑名单状态弹出对应的操作菜单
	 */
	private void handleMoreClicked(){
		// Nothing happens until a profile has loaded. blackStatus picks the branch, and for values
		// 0 and 1 followStatus then picks the menu; any combination not listed, such as
		// blackStatus 1 with followStatus 2, shows no menu. In each dialog, the `which` index maps
		// to the action at the same position in choices.
		ProfileData416 data = profileModel.getData();
		if(data == null){
			return ;
		}
		
		int followStatus = data.user.followStatus;
		int blackStatus = data.user.blackStatus;
		// Final so the dialog listeners can use it after this method has returned.
		final long userId = data.user.userid;
		if(blackStatus == 0){
			/** 不在黑名单当中 */
			if(followStatus == 1){
				/** 我关注了对方：记录提醒开关，加入黑名单 */
				final int turnStatus;
				String pushText; 
				// The toggle offers the opposite of the current state: "0" offers turning
				// reminders on (turnStatus 1), and any other value offers turning them off
				// (turnStatus 0).
				if("0".equals(data.recpush)){
					pushText = "打开记录提醒";
					turnStatus = 1;
				}else{
					pushText = "关闭记录提醒";
					turnStatus = 0;
				}
				
				String[] choices = new String[]{pushText,"加入黑名单"};

			    EasyDialog.Builder builder = new EasyDialog.Builder(this);
			    builder.setItems(choices,new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int which) {
			        	dialog.dismiss();
			            // The 'which' argument contains the index position of the selected item
			        	switch(which){
				        	case 0:
				        		turnRecordStatus(turnStatus, userId);
				        		break;
				        	case 1:
				        		// false means add to the blacklist; removeSomebodyFromBlackList
				        		// asks for confirmation before sending.
				        		removeSomebodyFromBlackList(userId, false);
				        		break;
			        	}
			        }
			    }).setTitle("选择操作");
			    // Cancel only closes the dialog.
			    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int which) {
			        }
			    });
			    EasyDialog dialog = builder.create();
		        dialog.show();
			}else if(followStatus == 2){
				/** 对方关注了我：移除粉丝，加入黑名单 */
				
				String[] choices = new String[]{"移除粉丝","加入黑名单"};

			    EasyDialog.Builder builder = new EasyDialog.Builder(this);
			    builder.setItems(choices,new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int which) {
			        	dialog.dismiss();
			            // The 'which' argument contains the index position of the selected item
			        	switch(which){
				        	case 0:
				        		// Only sends the request; followStatus is patched when
				        		// REQ_REMOVE_FAN succeeds.
				        		removeFan(userId);
				        		break;
				        	case 1:
				        		removeSomebodyFromBlackList(userId, false);
				        		break;
			        	}
			        }
			    }).setTitle("选择操作");
			    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int which) {
			        }
			    });
			    EasyDialog dialog = builder.create();
		        dialog.show();
			} else if(followStatus == 3){
				/** 双向关注状态 */
				final int turnStatus;
				String pushText; 
				// Same toggle rule as the follow-only menu.
				if("0".equals(data.recpush)){
					pushText = "打开记录提醒";
					turnStatus = 1;
				}else{
					pushText = "关闭记录提醒";
					turnStatus = 0;
				}
				
				String[] choices = new String[]{pushText,"移除粉丝","加入黑名单"};

			    EasyDialog.Builder builder = new EasyDialog.Builder(this);
			    builder.setItems(choices,new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int which) {
			        	dialog.dismiss();
			            // The 'which' argument contains the index position of the selected item
			        	switch(which){
				        	case 0:
				        		turnRecordStatus(turnStatus, userId);
				        		break;
				        	case 1:
				        		removeFan(userId);
				        		break;
				        	case 2:
				        		removeSomebodyFromBlackList(userId, false);
				        		break;
			        	}
			        	
			        }
			    }).setTitle("选择操作");
			    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int which) {
			        }
			    });
			    EasyDialog dialog = builder.create();
		        dialog.show();
			} else if(followStatus == 0){
				/** 两边都没有关注，只有一个功能，就是加入黑名单 */
				String[] choices = new String[]{"加入黑名单"};

			    EasyDialog.Builder builder = new EasyDialog.Builder(this);
			    builder.setItems(choices,new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int which) {
			        	dialog.dismiss();
			            // The 'which' argument contains the index position of the selected item
			        	switch(which){
				        	case 0:
				        		removeSomebodyFromBlackList(userId, false);
				        		break;
			        	}
			        	
			        }
			    }).setTitle("选择操作");
			    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int which) {
			        }
			    });
			    EasyDialog dialog = builder.create();
		        dialog.show();
			}
		}else if(blackStatus == 1){
			/** 在黑名单当中，为主动拉黑，而不是被拉黑 */
			if(followStatus == 1){
				/** 提供记录提醒开关和解除黑名单两项功能 */
				final int turnStatus;
				String pushText; 
				// Same toggle rule; here the second item removes the block instead of adding one.
				if("0".equals(data.recpush)){
					pushText = "打开记录提醒";
					turnStatus = 1;
				}else{
					pushText = "关闭记录提醒";
					turnStatus = 0;
				}
				
				String[] choices = new String[]{pushText,"解除黑名单"};

			    EasyDialog.Builder builder = new EasyDialog.Builder(this);
			    builder.setItems(choices,new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int which) {
			        	dialog.dismiss();
			            // The 'which' argument contains the index position of the selected item
			        	switch(which){
							case 0:
								turnRecordStatus(turnStatus, userId);
								break;
				        	case 1:
				        		// true means remove from the blacklist, after confirmation.
				        		removeSomebodyFromBlackList(userId, true);
				        		break;
			        	}
			        }
			    }).setTitle("选择操作");
			    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int which) {
			        }
			    });
			    EasyDialog dialog = builder.create();
		        dialog.show();
			} else if(followStatus == 0){
				/** 两边都没有关注，只能解除黑名单 */
				String[] choices = new String[]{"解除黑名单"};

			    EasyDialog.Builder builder = new EasyDialog.Builder(this);
			    builder.setItems(choices,new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int which) {
			        	dialog.dismiss();
			            // The 'which' argument contains the index position of the selected item
			        	switch(which){
				        	case 0:
				        		removeSomebodyFromBlackList(userId, true);
				        		break;
			        	}
			        }
			    }).setTitle("选择操作");
			    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int which) {
			        }
			    });
			    EasyDialog dialog = builder.create();
		        dialog.show();
			}
		}else if(blackStatus == 2){
			// Offers only adding to the blacklist, like the no-follow case for blackStatus 0.
			String[] choices = new String[]{"加入黑名单"};

		    EasyDialog.Builder builder = new EasyDialog.Builder(this);
		    builder.setItems(choices,new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {
		        	dialog.dismiss();
		        	switch(which){
			        	case 0:
			        		removeSomebodyFromBlackList(userId, false);
			        		break;
		        	}
		        }
		    }).setTitle("选择操作");
		    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {
		        }
		    });
		    EasyDialog dialog = builder.create();
	        dialog.show();
		}else if(blackStatus == 3){
			// Offers only removing from the blacklist.
			String[] choices = new String[]{"解除黑名单"};

		    EasyDialog.Builder builder = new EasyDialog.Builder(this);
		    builder.setItems(choices,new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {
		        	dialog.dismiss();
		        	switch(which){
			        	case 0:
			        		removeSomebodyFromBlackList(userId, true);
			        		break;
		        	}
		        }
		    }).setTitle("选择操作");
		    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {
		        }
		    });
		    EasyDialog dialog = builder.create();
	        dialog.show();
		}
	}
	
	private void turnRecordStatus(int turnStatus, long userId){
		// Sends the requested push state. The cached recpush changes only in the
		// REQ_SET_FOLLOW_RECORD_PUSH success branch.
		if(setFollowRecordPushModel != null){
			setFollowRecordPushModel.setFollowRecordPush(turnStatus, userId);
		}
	}
	
	private void removeFan(long userId){
		// The request only; the local follow status changes in the REQ_REMOVE_FAN success branch.
		if(removeFanModel != null){
			removeFanModel.removeFan(userId);
		}
	}
	
	private void removeSomebodyFromBlackList(final long userId,final boolean isRemove){
		// isRemove true removes the user from the blacklist and false adds them. Both paths show a
		// yes/no dialog, and only "yes" sends profileModel.removeSomebodyFromBlackList with the
		// same flag.
		if(isRemove){
			EasyDialog.Builder builder = new EasyDialog.Builder(this);
			builder.setTitle("解除黑名单");
			builder.setMessage(R.string.hint_remove_from_black_list_title);
			builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					profileModel.removeSomebodyFromBlackList(userId, isRemove);
				}
			});
			builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			builder.show();
		} else {
			EasyDialog.Builder builder = new EasyDialog.Builder(this);
			builder.setTitle(R.string.hint_add_to_black_list_title);
			builder.setMessage(R.string.hint_add_to_black_list_message);
			builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					profileModel.removeSomebodyFromBlackList(userId, isRemove);
				}
			});
			builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			builder.show();
		}
	}

	public void onBackForResult(){

		Intent i = new Intent();
		// With a loaded profile this returns RESULT_OK, follow_flag and id. userId is added only
		// when blackStatus is neither 1 nor 3, so its absence marks those two states. Without
		// profile data the result is RESULT_CANCELED with an empty intent.
		if (profileModel != null && profileModel.getData() != null){
			i.putExtra("follow_flag", profileModel.getData().user.followStatus);
			i.putExtra("id", profileModel.getData().user.userid);
			if (profileModel.getData().user.blackStatus != 1 && profileModel.getData().user.blackStatus != 3) {
				i.putExtra("userId", profileModel.getData().user.userid);
			}
			setResult(RESULT_OK, i);
		} else {
			setResult(RESULT_CANCELED, i);
		}
		finish();
	}

	@Override
	public void onBackPressed() {
		//从推送或scheme进入时，返回需要回到主页
		if ("service".equals(from) || "SchemeUtil".equals(from)) {
			// These entries return no result; the default back handling finishes after
			// ModuleFactory.startMainActivityIfNecessary.
			ModuleFactory.startMainActivityIfNecessary(this);
			super.onBackPressed();
		} else {
			onBackForResult();
		}
	}

	@Override
	protected int getRootIdForClean() {
		// Root view id handed to the base activity.
		return R.id.view_root;
	}

	@Override
	public void onFeedClicked(boolean hasData) {
		// Every tab switch hides the footer. The feed is refreshed and the adapter switched only
		// when the adapter reports no data; otherwise only curTab changes here, so later scroll
		// paging targets the feed.
		curTab = TAB_FEED;
		footerView.setVisibility(View.GONE);
		if(!hasData) {
		feedModel.refresh();
		if(adapter!=null) adapter.switchToTab(TAB_FEED);
		}
	}
	
	@Override
	public void onTourClicked(boolean hasData) {
		// No request is made for trips, and the scroll listener disables paging for this tab.
		curTab = TAB_TRIP;
		footerView.setVisibility(View.GONE);
		if(!hasData) {
			if(adapter!=null) adapter.switchToTab(TAB_TRIP);
		}
	}
	@Override
	public void onFavClicked() {
		// Switches the adapter whether or not it already has data; paging stays off for this tab.
		curTab = TAB_FAV;
		footerView.setVisibility(View.GONE);
		if(adapter!=null) adapter.switchToTab(TAB_FAV);
	}
	
	/** 保存Listview 滑动位置 */
	private int helperListviewPosition;
	/**
	 * Saved in onStop and restored in onRestart, because the adapter is detached while the
	 * activity is stopped.
	 */
	private int helperListviewFromTop;

	private void headerListener(ImageView tourBg, ImageView tourBgBlur){
		
		// Pulling down at the top of the list stretches the header image and its blurred copy, and
		// releasing animates them back. Each call replaces the previous listener, so its fields
		// start fresh.
		listview.setOnTouchListener(new View.OnTouchListener() {
			
			// oldY is the raw Y where pull mode began (-1 when not pulling), currentMove is the
			// last accepted drag distance, and viewBaseHeight is the header's unstretched height,
			// read on first use.
			ValueAnimator resetAnimator;
			/** 老的 Y 点位置 */
			private float oldY = -1;
			private float currentMove = 0;
			private float viewBaseHeight = 0;
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				final int action = event.getAction();
				final float y = event.getRawY();
				if(listview.getChildCount() > 0){
					// Enters pull mode only once per gesture and anchors oldY at that touch;
					// scrolling the first row off the top clears both.
					if(listview.getChildAt(0).getTop() == 0 && pullMode == 0){
						/** 设置 动作为 "下拉模式" ,而且不允许重复设置该动作 */
						pullMode = 1;
						oldY = y;
					}else if(listview.getChildAt(0).getTop() != 0){
						pullMode = 0;
						oldY = -1;
					}
				}
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					clearResetAnimation();
					break;
				case MotionEvent.ACTION_MOVE:
					// The drag is measured from the anchor. Returning true consumes the move so
					// the list does not scroll while the header stretches. Example: anchor 300 and
					// current 400 give disY 100.
					float disY = y - oldY;
					if (pullMode == 1 && !(disY <= 0)) {
						reLayoutImageView(disY);
						return true;
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					// Release or cancel animates the header back and leaves pull mode.
					reset();
					pullMode = 0;
					break;
				default:
					// Other actions are not consumed, so the list handles them normally.
					return false;
				}
				return false;
			}
			
			/**
			 * 根据拖动距离改变图片大小
			 * @param height 拖动距离,1.9倍拖动率,
			 */
			@SuppressLint("NewApi")
			private void reLayoutImageView(float height) {
				if (tourBg != null) {
					final float rate = 1.9f;
					final float maxHeight = DeviceConfig.getScreenHeight() - DeviceConfig.getPxByDp(150);
					if (viewBaseHeight == 0) {
						viewBaseHeight = tourBg.getHeight();
					}
					// The height grows by the drag divided by 1.9 and is capped at screen height
					// minus 150 dp. Example: base 600 px and a drag of 190 give 700. When the
					// height is out of range nothing is resized. currentMove becomes the drag that
					// would reach the cap, so reset starts from there, or 0 when below the base.
					float toHeight = viewBaseHeight + height / rate;
					if (toHeight > maxHeight || toHeight < viewBaseHeight) {
						currentMove = maxHeight - viewBaseHeight;
						currentMove *= rate;
						if(toHeight < viewBaseHeight){
							currentMove = 0;
						}
						return;
					}
					currentMove = height;
					/** 放大图片, 虚拟的图片layout, 总是在原点上执行 */
					final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tourBg.getLayoutParams();
					lp.height = (int) toHeight;
					tourBg.setLayoutParams(lp);
					tourBgBlur.setLayoutParams(lp);
					// Stretch fraction, 0 at base height and 1 at the cap. Example: base 600, cap
					// 1200 and height 900 give 0.5, so the blur gets 0.5 here, or 255 - 127 = 128
					// on the integer setter for older platforms.
					float alpha = (toHeight - viewBaseHeight) / (maxHeight - viewBaseHeight);
					// 拉伸越多，模糊图越透明
					if(isDecodedBitmap){
						if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
							tourBgBlur.setAlpha(1-alpha);//gradient view
						}else{
							tourBgBlur.setAlpha(255-(int)(255f*alpha));
						}
					}
				}
			}
			
			private void reset() {
				if (tourBg != null) {
					if (viewBaseHeight == 0) {
						viewBaseHeight = tourBg.getHeight();
					}
					// Animates the drag from currentMove (less 10 when that stays positive) down
					// to 0 over 200 ms, resizing on every frame. Example: a currentMove of 190
					// runs 180 to 0, and the final 0 lays the header out at exactly its base
					// height.
					resetAnimator = ValueAnimator.ofFloat(currentMove - 10 > 0 ? currentMove - 10 : currentMove, 0);
					resetAnimator.setInterpolator(new AccelerateInterpolator());
					resetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

						@Override
						public void onAnimationUpdate(ValueAnimator value) {
							float f = (Float) value.getAnimatedValue();
							reLayoutImageView(f);
						}
					});
					long ms = 200;
					resetAnimator.setDuration(ms > 0 ? ms : 1);
					resetAnimator.start();
				}
			}
			
			private void clearResetAnimation() {
				// A new touch stops a running shrink, so the next pull starts from the current
				// size.
				if (tourBg != null && resetAnimator != null) {
					resetAnimator.cancel();
				}
			}
		});
	}
	

	@Override
	public void onHeaderImageLoaded(ImageView iv, ImageView ivBlur) {
		// Enables blur fading and installs the pull-to-stretch listener on these two views.
		isDecodedBitmap = true;
		headerListener(iv,ivBlur);
	}
	
	@Override
	public void follow(long userId, boolean isFollowing) {
		// Adapter actions go straight to the models, and their outcomes come back through
		// onHandleData or onHandleErrMsg.
		profileModel.setFollowSomebody(userId, isFollowing);
	}
	@Override
	public void like(long picid, boolean isLiked) {
		feedModel.likeRecord(picid, isLiked);
	}
	@Override
	public void moveTop(BaseTour tour) {
	}
	@Override
	public void likeWantGo(final FeedData wantgo,boolean isWantGo) {
		// type 15 为想去，其余为去过
		if(wantgo.type == 15){
			feedModel.likeWantGoRecord(wantgo.itemid, isWantGo);
		} else {
			feedModel.likeVisitedRecord(wantgo.itemid, isWantGo);
		}
	}
	@Override
	public void likeSticker(long stickerId, boolean isWantGo) {
		// A new model is built for each call with the sticker id. It is separate from the shared
		// likeStickerModel that the cell listeners use.
		LikeStickerModel likeStickerModel = new LikeStickerModel(reqHandler, stickerId);
		likeStickerModel.likeSticker(isWantGo);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Saves the first visible position and its pixel offset, then detaches the adapter.
		// onRestart reattaches the same adapter and restores that scroll. Example: position 3 with
		// top -40 brings row 3 back shifted 40 px up.
		if(listview != null){
			helperListviewPosition = listview.getFirstVisiblePosition();
			View childView = listview.getChildAt(0);
			if(childView != null){
				helperListviewFromTop = childView.getTop();
			}
			listview.setAdapter(null);
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		if(listview != null){
			listview.setAdapter(adapter);
			listview.setSelectionFromTop(helperListviewPosition, helperListviewFromTop);
		}
	}

    @Override
    public void onRetryLoading() {
        // Retrying from the error page sends the same profile request again, and the feed request
        // too while the feed tab is current.
        refresh();
    }
}
