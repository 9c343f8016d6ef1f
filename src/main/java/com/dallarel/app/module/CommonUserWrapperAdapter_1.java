/*
 * Turns a list of titled user sections into RecyclerView rows: an optional header row, then a
 * title row and one row per user for each section that has users. setData copies the sections and
 * rebuilds helperList, a flat list in row order holding the "header" marker, the title strings and
 * the UserWrapper objects, which onBindViewHolder reads by position. getItemCount calls getCount,
 * which recomputes positionHolder, the row positions of section titles. getItemViewType depends on
 * that list, so getCount must run before view types are asked for. User rows either open a profile
 * or pass the click to a presenter, and they follow users in a background task; the header row
 * opens the like-people and nearby-people screens.
 */
package com.dallarel.app.module;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.ModuleFactory;
import com.dallarel.app.model.staticapi.SetAPI;
import com.dallarel.app.module.discoversticker.viewholder.V6SectionHolderTitle_1_1;
import com.dallarel.app.module.friend.ComradesUserActivity;
import com.dallarel.app.module.friend.NearbyUserActivity;
import com.dallarel.app.module.friend.fragment.ShowFriendsFragment;
import com.dallarel.app.module.login.LoginFollowFriendsActivityMvp;
import com.dallarel.data.SimpleUser;
import com.dallarel.data.UserListWrapper;
import com.dallarel.data.UserWrapper;
import com.dallarel.data.v6.SectionTitle;
import com.dallarel.display.viewholder.ViewHolder;
import com.dallarel.framework.activity.TornerexBaseActivity;
import com.dallarel.util.ToastUtil;
import com.dallarel.util.UmengUtil;
import com.dallarel.util.image.ImageLoader;
import com.dallarel.widget.AvatarView;
import com.dallarel.widget.LikeUserItem;
import com.tornerex.androidloclib.TornerexLocationManager;
import com.tornerex.androidloclib.bean.TornerexLocation;
import com.tornerex.lib.framework.mvp.presenter.MvpPresenter;

import java.util.ArrayList;
import java.util.List;

public class CommonUserWrapperAdapter_1 extends RecyclerView.Adapter<ViewHolder> {

	protected TornerexBaseActivity context;
	
	protected ImageLoader imageLoader;
	
	protected List<UserListWrapper> data = new ArrayList<UserListWrapper>();
	
	/**
	 * Row positions of section titles, filled only by getCount; getItemViewType treats any
	 * position found here as a title row.
	 */
	protected List<Integer> positionHolder = new ArrayList<Integer>();
	
	protected boolean isRecommended;
	
	/**
	 * 是否需要“我喜欢的人” 和 “附近的人” 头部
	 */
	protected boolean needHeader;
	
	protected View headerView;
	protected View itemLike;
	protected View itemNearby;
	
	/**
	 * View type ids returned by getItemViewType and switched on when creating and binding holders;
	 * TYPE_COUNT is the number of them.
	 */
	protected static final int TYPE_HEADER = 2;
	protected static final int TYPE_TITLE = 1;
	protected static final int TYPE_USER_CELL = 0;
	
	protected static final int TYPE_COUNT = 3;
	
	/**
	 * Raw list because it mixes the "header" String, section title Strings and UserWrapper
	 * entries; its index equals the adapter position.
	 */
	protected List helperList = new ArrayList();

	/**
	 * Optional; when it implements ShowFriendsFragment.ViewCallBack, user clicks go to it instead
	 * of opening a profile.
	 */
	private MvpPresenter presenter;

	public CommonUserWrapperAdapter_1(List<UserListWrapper> data, ImageLoader imageLoader, TornerexBaseActivity context) {
		this(data, imageLoader, context, false);
	}

	
	public CommonUserWrapperAdapter_1(List<UserListWrapper> data, ImageLoader imageLoader, TornerexBaseActivity context, boolean isRecommended) {
		this(data, imageLoader, context, isRecommended, false);
	}
	/**
	 * needHeader is assigned before setData so the first build of the helper list already starts
	 * with the header entry.
	 */
	public CommonUserWrapperAdapter_1(List<UserListWrapper> data, ImageLoader imageLoader, TornerexBaseActivity context, boolean isRecommended, boolean needHeader) {

		this.imageLoader = imageLoader;
		this.context = context;
		this.isRecommended = isRecommended;
		this.needHeader = needHeader;
		setData(data);
	}
	
	/**
	 * Copies the given sections into the adapter's own list, so later add or remove calls on the
	 * caller's list are not seen; null empties it. The helper list is then rebuilt from the same
	 * argument.
	 */
	public void setData(List<UserListWrapper> data){

		if(null != data){
			this.data.clear();
			this.data.addAll(data);
		}else{
			this.data.clear();
		}
		
		notifyDataSetChanged();
		constrcutHelperList(data);
	}
	
	public void setPresenter(MvpPresenter presenter) {
		this.presenter = presenter;
	}

	/**
	 * Sections with no items add nothing, as in getCount. Example: header plus sections of 2, 0
	 * and 1 users gives header, title, user, user, title, user, six entries.
	 */
	private void constrcutHelperList(List<UserListWrapper> data){
		helperList.clear();
		if(needHeader){
			helperList.add("header");
		}
		if(data==null) return;
		for(UserListWrapper wrapper : data){
			
			if(wrapper.getItems().size()>0){
				helperList.add(wrapper.getTitle());
				for(UserWrapper userWrapper : wrapper.getItems()){
					helperList.add(userWrapper);
				}
			}
			
		}
	}
	
	/**
	 * 一个模组没人，那么这个模组就不予显示了
	 */
	public int getCount(){
		// Cleared and refilled on each call, so the title positions match the current data.
		positionHolder.clear();
		// With no sections there are no rows at all, not even the header.
		if(null == data || data.size() == 0){
			return 0;
		}
		
		int count = 0;
		if(needHeader){
			count ++ ;
		}
		for(int i = 0, size = data.size(); i< size; ++i){
			UserListWrapper list =  data.get(i);
			int num =  list.getItems().size();
			// Example with the header and sections of 2, 0 and 1 users: titles go to positions 1
			// and 4, and the count comes to 6.
			if(num > 0){
				positionHolder.add(count);
				count += num + 1;
			}
		}
		return count ;
	}

	private ViewHolderUser createUserCell() {
		View convertView = new LikeUserItem(context);
		return new ViewHolderUser(convertView);
		
	}

	/**
	 * Walks the sections, adding each item count plus one for its title, and checks whether
	 * position is the last row of a section. Example with header and sections of 2 and 1 users:
	 * the last rows are 3 and 5.
	 */
	private boolean isLastItemInSection(int position){
		boolean result = false;
		int index = 0;
		if(needHeader){
			++index;
		}
		if(positionHolder.size() == 0){
			return result ;
		}
		for(UserListWrapper wrapper : data){
			int delta = wrapper.getItems().size() + 1;
			int lastItemPostion = index + delta - 1;
			if(lastItemPostion == position ){
				return true;
			}else{
				index += delta;
			}
		}
		return result;
	}
	
	/**
	 * Always logs the recommend-click event, and one more event for badge 3 users, before
	 * dispatching to the presenter or opening the profile by user id.
	 */
	protected void viewUser(SimpleUser simpleUser){
		UmengUtil.stat(context, "FeedPageRecommendUserClick");
		if(simpleUser.badge == 3){
			UmengUtil.stat(context, "FindFriendsInvitedTouristAvatarClick");
		}
		if(null != presenter && presenter instanceof ShowFriendsFragment.ViewCallBack){
			((ShowFriendsFragment.ViewCallBack)presenter).onItemClicked(simpleUser);
		}
		else{
			ModuleFactory.getInstance().startProfileActivity(context, simpleUser.userid);
		}
	}
		
	/**
	 * Casts the helper list entry, so it only works for positions whose view type is
	 * TYPE_USER_CELL.
	 */
	private UserWrapper getUser(int position){
		return (UserWrapper) helperList.get(position);
	}
	
	/**
	 * Holder for one user row; its add button follows the shown user in the background.
	 */
	class ViewHolderUser extends ViewHolder implements View.OnClickListener{

		protected RelativeLayout content;
		protected AvatarView head;
		protected TextView title;
		protected TextView add;
		protected TextView focus;
		protected TextView lastWord;
		
		protected SimpleUser user;
		protected View bottomLine;
		protected ImageView iconType;
		protected UserWrapper userWrapper;
		
		public ViewHolderUser(View view) {
			super(view);
			content = (RelativeLayout) view.findViewById(R.id.content);
			
			head = (AvatarView) view.findViewById(R.id.head);
			title = (TextView) view.findViewById(R.id.title);
			add = (TextView) view.findViewById(R.id.add);
			focus = (TextView) view.findViewById(R.id.follow);
			lastWord = (TextView) view.findViewById(R.id.lastword);	
			bottomLine = view.findViewById(R.id.user_bottom_line);
			iconType = (ImageView) view.findViewById(R.id.icon_type);
			add.setOnClickListener(this);
		}
		
		/**
		 * followStatus 1 or 3 shows the followed marker, 4 hides both controls, and any other
		 * value shows the add button. A type of "" hides the icon and "1" shows the icon_sina
		 * drawable; other type values leave the icon unchanged.
		 */
		public void set(final UserWrapper userWrapper) {
			this.user = userWrapper.getUser();
			this.userWrapper = userWrapper;
			head.setAvatar(user, imageLoader);
			title.setText(user.nickname);
			lastWord.setText(userWrapper.getDesc1());
			int badge = user.badge;
			if(user.followStatus == 1 || user.followStatus == 3){
				add.setVisibility(View.INVISIBLE);
				focus.setVisibility(View.VISIBLE);
			}else if(user.followStatus == 4){
				add.setVisibility(View.INVISIBLE);
				focus.setVisibility(View.INVISIBLE);
			}else{
				add.setVisibility(View.VISIBLE);
				focus.setVisibility(View.INVISIBLE);
			}
			if(userWrapper.getType().equals("")){
				iconType.setVisibility(View.GONE);
			}else if(userWrapper.getType().equals("1")){
				iconType.setVisibility(View.VISIBLE);
				iconType.setImageResource(R.drawable.icon_sina);
			}
		}
		@Override
		public void onClick(View v)
		{
			if(user.badge == 3){
				UmengUtil.stat(context, "FindFriendsInvitedTouristAvatarClick");
			}
			if(TextUtils.isEmpty(userWrapper.getType())){
				UmengUtil.stat(context, "FindFriendsStarUserFollow");
			}else{
				UmengUtil.stat(context, "FindFriendsRecUserFollow");
			}
			// Captures the user being followed, because the holder can be rebound to another user
			// before the request returns.
			final SimpleUser followUser = user;
			new AsyncTask<Integer, Void, Integer>() 
			{
	
				@Override
				protected Integer doInBackground(Integer... params) {
					// Runs off the main thread; the returned code is handled in onPostExecute on
					// the main thread.
					return SetAPI.setFollowSomebody(followUser.userid, true);
				}
	
				@Override
				protected void onPostExecute(Integer ret) {
					// Zero means success. The buttons change only if this holder still shows the
					// same user, but the captured user's status is updated in both cases: 2
					// becomes 3, anything else becomes 1.
					if (ret == 0) {
						if(user == followUser){
							add.setVisibility(View.INVISIBLE);
							focus.setVisibility(View.VISIBLE);
						}
						if(followUser.followStatus == 2){
							followUser.followStatus = 3;
						}else{
							followUser.followStatus = 1;
						}
					} else {
						ToastUtil.toastError(ret);
					}
					// On the login follow screen the menu is refreshed after both success and
					// failure.
					if(context instanceof LoginFollowFriendsActivityMvp){
						((LoginFollowFriendsActivityMvp)context).refreshMenu();
					}
				}
				
			}.execute(0);
			
			
		}
	}
	
	/**
	 * Holder for the header row with its like-people and nearby-people entries.
	 */
	class ViewHolderHeader extends ViewHolder{

		public View itemLike;

		public View itemNearby;

		protected ViewHolderHeader(View view) {
			super(view);
			itemLike = view.findViewById(R.id.v4_findfriend_item_like);
			itemNearby = view.findViewById(R.id.v4_findfriend_item_nearby);

		}
		
	}
	
	/**
	 * Empty here; the paging and refresh hooks are protected so subclasses can fill them in.
	 */
	protected void requestMoreData(int page){ }

	protected void requestRefreshData() {
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		ViewHolder holder = null;
		switch(viewType){
		case TYPE_USER_CELL:
			holder = createUserCell();
			break;
		case TYPE_TITLE:
			holder = V6SectionHolderTitle_1_1.GENERATOR.generate(context.getLayoutInflater(), parent);
			break;
		case TYPE_HEADER:
			holder = new ViewHolderHeader(context.getLayoutInflater().inflate(R.layout.v4_findfriend_view_header, parent, false));
			break;
		default:
				break;
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		
		// Listeners are set again on every bind because holders are reused for other positions;
		// each listener captures the UserWrapper for this position.
		switch(getItemViewType(position)){
		case TYPE_USER_CELL:
			ViewHolderUser h = (ViewHolderUser)holder;
			final UserWrapper userWrapper = getUser(position);
			h.head.setOnClickListener( new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(TextUtils.isEmpty(userWrapper.getType().toString())){
						UmengUtil.stat(context, "FindFriendsStarUserAvatarClick");
					}else{
						UmengUtil.stat(context, "FindFriendsRecUserAvatarClick");
					}
					viewUser(userWrapper.getUser());
				}
			});
			h.setOnClickListener( new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Only users with an empty type log the row-click event; every user row then
					// opens the user.
					if(TextUtils.isEmpty(userWrapper.getType().toString()))
					UmengUtil.stat(context, "FindFriendsStarUserClick");
					viewUser(userWrapper.getUser());
				}
			});
			h.set(userWrapper);
			// The last user of a section hides its bottom divider.
			if(isLastItemInSection(position)){
				h.bottomLine.setVisibility(View.INVISIBLE);
			}else{
				h.bottomLine.setVisibility(View.VISIBLE);
			}
			break;
		case TYPE_TITLE:
			V6SectionHolderTitle_1_1 h1 = (V6SectionHolderTitle_1_1) holder;
			// A title row's helperList entry is the section title String.
			h1.setData(SectionTitle.buildSimpleTitle((String)helperList.get(position)));
			break;
		case TYPE_HEADER:
			ViewHolderHeader h2 = (ViewHolderHeader) holder;
			h2.itemLike.setOnClickListener( new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					invokeLikeFriendActivity();
				}
			});
			h2.itemNearby.setOnClickListener( new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					invokeNearybyFriendActivity();
				}
			});	
				break;
		default:
			break;
		}
		
	}

	@Override
	public int getItemCount() {
		return getCount();
	}

	@Override
	public int getItemViewType(int position) {
		// Position 0 is the header when it is enabled; after that, membership in positionHolder
		// marks title rows and everything else is a user cell.
		if(needHeader && position == 0) return  TYPE_HEADER;
		return positionHolder.contains(position) ? TYPE_TITLE : TYPE_USER_CELL;
	}
	
	public int getViewTypeCount(){
		return TYPE_COUNT;
	}

	
	protected void invokeLikeFriendActivity() {
		UmengUtil.stat(context, "v4FriendC", "v4Friend_f");
		UmengUtil.stat(context, " v4_Event_CommonInterestClick");
		
		Intent intent = new Intent(context, ComradesUserActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * The nearby screen needs a last known location. Without one only a toast is shown; otherwise
	 * latitude and longitude go into the lat and lng extras.
	 */
	protected void invokeNearybyFriendActivity() {
		UmengUtil.stat(context, "v4FriendC", "v4Friend_n");
		UmengUtil.stat(context, " v4_Event_NearByClick");
		
		TornerexLocation ll = TornerexLocationManager.INSTANCE.getLastKnownLocation();
		if(ll == null){
			ToastUtil.toastMsg("没有获取到您的位置信息");
		}else{
			Intent intent = new Intent(context, NearbyUserActivity.class);
			intent.putExtra("lat", ll.getLat());
			intent.putExtra("lng", ll.getLng());
			context.startActivity(intent);
		}
	}
}
