/*
 * Shows a paged list of users for a search id passed in the intent, with a follow button and a
 * profile link on each row. onCreate gives SearchUserListModel to both the list's load-more holder
 * and the full-page loading view, then starts the first refresh. onHandleData copies the model's
 * list into the adapter and clears whichever spinner is running. onHandleErrMsg switches that
 * spinner to its failed state, and onRetryLoading restarts from the error page.
 */
package com.dallarel.app.module.friend;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.ModuleFactory;
import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.search.SearchUserListModel;
import com.dallarel.app.model.staticapi.SetAPI;
import com.dallarel.app.module.AndroidCommonActivity;
import com.dallarel.config.AccountConfig;
import com.dallarel.data.SearchLsUser;
import com.dallarel.data.SimpleUser;
import com.dallarel.display.viewholder.ViewHolder;
import com.dallarel.util.ToastUtil;
import com.dallarel.util.image.ImageLoader;
import com.dallarel.widget.AvatarView;
import com.dallarel.widget.LikeUserItem;
import com.dallarel.widget.List.AutoMoreListViewHolder;
import com.dallarel.widget.List.TornerexListView;
import com.dallarel.widget.V4LoadingView;
import com.dallarel.widget.V4SearchBarLayout;
import com.dallarel.widget.appbar.TornerexAppBar;

import java.util.ArrayList;
import java.util.List;

public class SearchUserListActivity extends AndroidCommonActivity implements V4LoadingView.ErrorPageCallback{
	TextView tvMayKnown;
	V4LoadingView loadingView;
	TextView tvEmpty;

	/**
	 * searchId falls back to 0 when the extra is absent, and name may be null.
	 */
	long searchId;
	String name;
	SearchUserListModel apiModel;

	UserAdapter adapter;
	/**
	 * Snapshot of the first results, copied only while it is still null, so later pages never
	 * replace it.
	 */
	List<SearchLsUser> userMayKnown;
	private ImageLoader imageLoader;
	V4SearchBarLayout searchBar;
	private TornerexListView listview;
	private TornerexAppBar appbar_normal;
	private AutoMoreListViewHolder mMoreHolder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v4_findfriend_view);

		Intent intent = getIntent();
		searchId = intent.getLongExtra("searchId", 0);
		name = intent.getStringExtra("name");

		imageLoader = ImageLoader.getInstance(this);
		apiModel = new SearchUserListModel(searchId, reqHandler, 20);
		
		searchBar = (V4SearchBarLayout)findViewById(R.id.v4_findfriend_searchbar);
		
		tvMayKnown = (TextView) findViewById(R.id.v4_findfriend_item_mayknown_);
		loadingView = (V4LoadingView) findViewById(R.id.v4_findfriend_loading);
		loadingView.setCallback(this);
		tvEmpty = (TextView) findViewById(R.id.v4_findfriend_tv_empty);

		appbar_normal = (TornerexAppBar) findViewById(R.id.appbar_normal);
		// A null name becomes an empty title, and the first-page result later replaces it with the
		// model's title.
		appbar_normal.setTitle(name == null ? "" : name);

		listview = (TornerexListView)findViewById(R.id.list_content);
		searchBar.setVisibility(View.GONE);
		// Starts with no list, so getItemCount returns 0 until the first result arrives.
		adapter = new UserAdapter(null);
		listview.setAdapter(adapter);
		mMoreHolder = AutoMoreListViewHolder.generate(listview);
		mMoreHolder.setDataSource(apiModel);
		
		tvMayKnown.setVisibility(View.GONE);
		
		apiModel.refresh();
		loadingView.loading("正在查找搜索...");
	}

	@Override
	public void onRetryLoading() {
		apiModel.refresh();
		loadingView.loading("正在查找搜索...");
	}

	class Holder extends ViewHolder implements View.OnClickListener{
		protected RelativeLayout content;
		protected AvatarView head;
		protected TextView title;
		protected TextView add;
		protected TextView focus;
		protected TextView lastWord;
		protected SearchLsUser user;

		public Holder(View view) {
			super(view);
			content = (RelativeLayout)view.findViewById(R.id.content);
			head = (AvatarView) view.findViewById(R.id.head);
			title = (TextView) view.findViewById(R.id.title);
			add = (TextView) view.findViewById(R.id.add);
			focus = (TextView) view.findViewById(R.id.follow);
			lastWord = (TextView) view.findViewById(R.id.lastword);

			add.setOnClickListener(this);
		}

		/**
		 * followStatus 1 or 3 shows only the follow label, 4 hides both, and any other value, such
		 * as 2, shows only the add button.
		 */
		public void set(SearchLsUser user, boolean isEmpty) {
			this.user = user;
			head.setAvatar(user.user, imageLoader);
			title.setText(user.user.nickname);
			lastWord.setText(user.user.lastword);
			if (user.user.followStatus == 1
					|| user.user.followStatus == 3) {
				add.setVisibility(View.INVISIBLE);
				focus.setVisibility(View.VISIBLE);
			} else if (user.user.followStatus == 4) {
				add.setVisibility(View.INVISIBLE);
				focus.setVisibility(View.INVISIBLE);
			} else {
				add.setVisibility(View.VISIBLE);
				focus.setVisibility(View.INVISIBLE);
			}
		}

		@Override
		public void onClick(View v) {
			// When the user is not logged in, this opens the login screen and sends no request.
			if (!AccountConfig.isLogin()) {
				ModuleFactory.invokeLoginActivity(SearchUserListActivity.this);
				return;
			}
			// Captured before the background call, because this holder may be rebound to another
			// row while the request runs.
			final SearchLsUser target = user;
			new AsyncTask<Integer, Void, Integer>() {
				@Override
				protected Integer doInBackground(Integer... params) {
					return SetAPI.setFollowSomebody(target.user.userid, true);
				}

				@Override
				protected void onPostExecute(Integer result) {
					if (result == 0) {
						// Only touches the views if the holder still shows the same user, since
						// otherwise the row now belongs to someone else.
						if (user == target) {
							add.setVisibility(View.INVISIBLE);
							focus.setVisibility(View.VISIBLE);
						}
						// The change is stored on the data object so a later rebind shows it: 2
						// becomes 3, anything else becomes 1, and both values show the follow
						// label in set().
						if (target.user.followStatus == 2) {
							target.user.followStatus = 3;
						} else {
							target.user.followStatus = 1;
						}
					} else {
						ToastUtil.toastError(result);
					}
				}
			}.execute(0);
		}
	}

	protected void viewUser(SimpleUser simpleUser){
		ModuleFactory.getInstance().startProfileActivity(this, simpleUser.userid);
	}

	/**
	 * Keeps the caller's list by reference without copying, so setData only swaps the reference
	 * and must be followed by notifyDataSetChanged.
	 */
	private class UserAdapter extends RecyclerView.Adapter<ViewHolder> {
		private List<SearchLsUser> users;

		public void setData(List<SearchLsUser> users) {
			this.users = users;
		}
		public UserAdapter(List<SearchLsUser> users) {
			this.users = users;
		}
		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View convertView = new LikeUserItem(SearchUserListActivity.this);
			return new Holder(convertView);
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, final int position) {
			Holder h = (Holder)holder;
			// The listener is replaced on every bind and reads the list at the bound position when
			// tapped.
			h.getView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					viewUser(users.get(position).user);
				}
			});
			h.set(users.get(position), false);
		}

		@Override
		public int getItemCount() {
			return users == null ? 0 : users.size();
		}

		/**
		 * Sets followStatus on every entry with a matching id, duplicates included, then redraws
		 * the whole list even when users is null.
		 */
		public void updateUser(long userId, int followStatus){
			if(users != null){
				for(SearchLsUser mUser : users){
					if(mUser.user.userid == userId){
						mUser.user.followStatus = followStatus;
					}
				}
			}
			notifyDataSetChanged();
		}
	}

	@Override
	public void onHandleData(int cmd) {
		switch(cmd) {
		case ReqCommand.REQ_UPDATE_SEARCH_USER_LIST:
			updateSearchResults();
			// Only the first-page command also refreshes the app bar title.
			appbar_normal.setTitle(apiModel.getTitle());
			break;
		case ReqCommand.REQ_UPDATE_SEARCH_USER_LIST_MORE:
			updateSearchResults();
			break;
		}
	}

	private void updateSearchResults() {
		// Closes whichever spinner was showing: the more footer after a page append, or the full
		// loading view after the first load.
		if(mMoreHolder.isLoading()) {
			mMoreHolder.loadFinish();
		}
		if(loadingView != null && loadingView.isLoading()) {
			loadingView.ok();
		}
		List<SearchLsUser> users = apiModel.getUIData();
		if(userMayKnown == null) {//没下拉更多
			userMayKnown = new ArrayList<SearchLsUser>(users);
		}
		if(adapter == null) {
			adapter = new UserAdapter(users);
			listview.setAdapter(adapter);
		}else{
			adapter.setData(users);
			adapter.notifyDataSetChanged();
		}
		// The empty text follows the adapter count, so a search with no hits shows it and any
		// later non-empty result hides it.
		if(adapter.getItemCount() > 0){
			tvEmpty.setVisibility(View.GONE);
		} else {
			tvEmpty.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onHandleErrMsg(int cmd, int errCode, String errMsg) {
		// Errors from the two search commands skip the base-class handling, while any other
		// command falls through to it.
		switch(cmd) {
		case ReqCommand.REQ_UPDATE_SEARCH_USER_LIST_MORE:
		case ReqCommand.REQ_UPDATE_SEARCH_USER_LIST:
			break;
		default:
			super.onHandleErrMsg(cmd, errCode, errMsg);
			break;
		}
		// The full loading view takes priority, and the more footer is marked failed only when the
		// page loader is not showing.
		if(loadingView.isLoading()) {
			loadingView.error();
		} else if(mMoreHolder.isLoading()) {
			mMoreHolder.loadFailed();
		}
	}

	@Override
	protected int getRootIdForClean() {
		return R.id.view_root;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(imageLoader != null) {
			imageLoader.clearMyself();
			imageLoader = null;
		}
	}
}
