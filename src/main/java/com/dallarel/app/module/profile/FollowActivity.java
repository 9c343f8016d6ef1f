/*
 * Shows either the users a given user follows or that user's fans, chosen by the intent's "type"
 * extra. The user comes from the "id" extra: a missing id finishes the activity, and -2 resolves
 * to the logged-in account. init wires the list, the paging footer, the swipe layout and the
 * loading view, hands type and user to the presenter, and picks an adapter and title by type. The
 * public load, set and stop methods drive those views and the adapter when called. A row tap
 * either returns "@nickname" to the caller or opens that user's profile.
 */
package com.dallarel.app.module.profile;

import android.content.Intent;
import android.os.Bundle;

import com.dallarel.activity.R;
import com.dallarel.app.ModuleFactory;
import com.dallarel.app.model.IListDataSource;
import com.dallarel.app.module.RefreshMoreView;
import com.dallarel.app.module.profile.presenter.FollowPresenter;
import com.dallarel.config.AccountConfig;
import com.dallarel.data.UserFollow;
import com.dallarel.framework.activity.TornerexMvpBaseActivity;
import com.dallarel.util.image.ImageLoader;
import com.dallarel.widget.List.AutoMoreListViewHolder;
import com.dallarel.widget.List.TornerexListView;
import com.dallarel.widget.SwipeRefreshLayout;
import com.dallarel.widget.V4LoadingView;
import com.dallarel.widget.appbar.TornerexAppBar;

import java.util.List;

public class FollowActivity extends TornerexMvpBaseActivity<FollowPresenter> implements V4LoadingView.ErrorPageCallback, RefreshMoreView{

	public static final int TYPE_FOLLOW	= 0;
	public static final int TYPE_FANS	= 1;

	private TornerexAppBar appbar_normal;

	/**
	 * -1 means unresolved; init finishes the activity while it stays -1.
	 */
	protected long userId = -1;
	/**
	 * Name of the launching screen; it decides what a row tap does in onClickItem.
	 */
	protected String from;
	protected int type;

	private BasicAdapter adapter;
	private TornerexListView listView;
	protected V4LoadingView loading;
	protected boolean isStopped;
	private ImageLoader imgLoader;
	private AutoMoreListViewHolder moreListViewHolder;
	private SwipeRefreshLayout swipeRefreshLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lookfollow);

		listView = null;
		loading = null;
		isStopped = false;

		adapter = null;

		init();
	}

	protected void init() {
		// A missing "id" extra yields the default -1, so the activity closes before any view is
		// bound.
		userId = getIntent().getLongExtra("id", -1);
		from = null;
		from = getIntent().getStringExtra("from");
		if (userId == -1) {
			finish();
		} else {
			// -2 stands for the current account
			if (userId == -2)
				userId = AccountConfig.getUserIdForLong();

			// Checked again because the account lookup for -2 may itself give back -1.
			if (userId == -1) {
				finish();
			} else {
				listView = (TornerexListView) findViewById(R.id.list_content);
				swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
				moreListViewHolder = AutoMoreListViewHolder.generate(listView);
				loading = (V4LoadingView) findViewById(R.id.loading);
				loading.setCallback(this);
				type = getIntent().getIntExtra("type", TYPE_FOLLOW);
				appbar_normal = (TornerexAppBar) findViewById(R.id.appbar_normal);

				// Runs before the adapter exists, so the presenter gets type and user id before
				// anything can be shown.
				presenter.onCreate(type, userId);
				imgLoader = ImageLoader.getInstance(this);
				switch (type) {
					case TYPE_FANS:
						adapter = new FansAdapter(this, imgLoader);
						appbar_normal.setTitle("粉丝");
						break;
					case TYPE_FOLLOW:
					default:
						// Any type value other than TYPE_FANS falls through here and gets the
						// following list and title.
						adapter = new FollowAdapter_1(this, imgLoader);
						appbar_normal.setTitle("关注");
						break;
				}
				listView.setAdapter(adapter);

				// The loading state is entered here, and loadError acts only while it is still
				// showing.
				loading.loading();
			}
		}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Runs only after the window is attached, so the first fetch starts once the views are on
		// screen.
		presenter.refresh();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (listView != null);
		listView = null;
		loading = null;
		presenter.onDestroy();
		if (adapter != null) {
			adapter.destroy();
			adapter = null;
		}

		if (imgLoader != null) {
			imgLoader.clearMyself();
			imgLoader = null;				
		}
	}

	@Override
	protected FollowPresenter createPresenter() {
		return new FollowPresenter();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The presenter receives the result directly; the base implementation is not called.
		presenter.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 点列表中某项时才调用此方法，点加关注按钮的不调用此方法
	 */
	public void onClickItem(int pos) {
		UserFollow item = adapter.getItem(pos);
		if (item == null || item.user == null)
			return;

		// A null from, or "service", opens the profile. Only the comment and record screens get an
		// "@nickname" result; any other non-null from ignores the tap.
		if ((from != null) && (!from.equals("service"))) {
			if (from.equals("CommentPublishActivity") || from.equals("addRecord")) {
				// The launching intent is reused as the result intent, so its extras go back along
				// with "type" and "at".
				Intent intent = getIntent();
				intent.putExtra("type", "ok");
				intent.putExtra("at", "@" + item.user.nickname);// 如果之后有人名带空格，解析就出问题了
				setResult(RESULT_OK, intent);
				this.finish();
			}
		} else {
			ModuleFactory.getInstance().startProfileActivity(this, item.user.userid);
		}
	}

	public void update(){
		presenter.update();
	}

	public void getMore(){
		presenter.getMore();
	}

	public void setFollowSomebody(long userId, boolean isFollow){
		presenter.followSomeone(userId, isFollow);
	}

	/* 显示errorpage的一些callback处理开始 */
	@Override
	public void onRetryLoading() {
		presenter.refresh();
	}

	@Override
	public void loadOk() {
		loading.ok();
	}

	@Override
	public void loadError() {
		// Errors are shown only while the initial loading state is up, so a failed refresh leaves
		// an already shown list in place.
		if (loading != null && loading.isLoading()) {
			loading.error();
		}
	}

    @Override
    public void loadEmpty() {
		String emptyStr = "";
		// Fans of the current account and fans of another user get different texts; if the type
		// matches neither, the text stays at its initial value.
		if(type == TYPE_FOLLOW){
			emptyStr = getString(R.string.empty_follow);
		} else if(type == TYPE_FANS && userId == AccountConfig.getUserIdForLong()){
			emptyStr = getString(R.string.empty_fans_mine);
		} else if(type == TYPE_FANS){
			emptyStr = getString(R.string.empty_fans_others);
		}
		loading.showEmptyView(R.drawable.bg_dest_empty_friend, emptyStr);
    }

	@Override
	public void loadMoreOk() {
		// Both paging callbacks act only while the footer is loading, so a late or repeated call
		// does nothing.
		if (moreListViewHolder.isLoading()) {
			moreListViewHolder.loadFinish();
		}
	}

	@Override
	public void loadMoreError() {
		if (moreListViewHolder.isLoading()) {
			moreListViewHolder.loadFailed();
		}
	}

	/* 显示errorpage的一些callback处理结束 */
	public void setDataSource(IListDataSource dataSource){
		// The paging footer and the pull-to-refresh layout share the same source.
		moreListViewHolder.setDataSource(dataSource);
		swipeRefreshLayout.setDataSource(dataSource);
	}

	public void setData(List<UserFollow> data){
		adapter.setData(data);
		adapter.notifyDataSetChanged();
	}

	public void stopRefreshing(){
		// Null-checked because init can finish early without ever binding the swipe layout.
		if(swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()){
			swipeRefreshLayout.setRefreshing(false);
		}
	}

	/**
	 * The calls the activity makes into its presenter, from create through refresh, paging and
	 * follow toggling to destroy.
	 */
	public interface UICallback {
		void onCreate(int type, long userId);
		void refresh();
		void getMore();
		void update();
		void followSomeone(long userId, boolean isFollow);
		void onDestroy();
	}

}
