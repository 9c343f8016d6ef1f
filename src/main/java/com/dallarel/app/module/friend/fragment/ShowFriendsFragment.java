/*
 * Shows a list of users for finding friends, with a search bar, a caption, a loading, empty and
 * error page, and automatic load-more. Its presenter is picked by FriendSearchPresenter from the
 * type and coordinates in the fragment arguments. The presenter fills the list through one of the
 * doBind methods, each using its own adapter class in the single adapter field. Search bar, retry
 * and row events go back to the presenter only when it implements ViewCallBack. The content view
 * is built once and reused when the fragment's view is recreated.
 */
package com.dallarel.app.module.friend.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.IListDataSource;
import com.dallarel.app.module.CommonUserWrapperAdapter_1;
import com.dallarel.app.module.friend.adapter.AddFriendSearchMainAdapter_1;
import com.dallarel.app.module.friend.adapter.NearbyUserAdapter_1;
import com.dallarel.app.module.friend.adapter.UserAdapter_1;
import com.dallarel.app.module.friend.presenter.FriendSearchPresenter;
import com.dallarel.data.SimpleUser;
import com.dallarel.data.UserListWrapper;
import com.dallarel.data.UserWrapper;
import com.dallarel.display.viewholder.ViewHolder;
import com.dallarel.framework.activity.TornerexBaseActivity;
import com.dallarel.util.UmengUtil;
import com.dallarel.util.image.ImageLoader;
import com.dallarel.widget.List.AutoMoreListViewHolder;
import com.dallarel.widget.List.TornerexListView;
import com.dallarel.widget.V4LoadingView;
import com.dallarel.widget.V4SearchBarLayout;
import com.tornerex.lib.framework.mvp.presenter.MvpPresenter;
import com.tornerex.lib.framework.mvp.view.TornerexMvpFragment;

import java.util.List;

public class ShowFriendsFragment extends TornerexMvpFragment implements V4LoadingView.ErrorPageCallback,V4SearchBarLayout.SearchBarCallback{

	/**
	 * 必须的参数
	 */
	public static final String ARG_TYPE = "TYPE";
	public static final String ARG_LAT = "lat";
	public static final String ARG_LNG = "lng";
	/**
	 * Defaults used when the fragment has no arguments.
	 */
	private int type = 1;
	private double lat = 0;
	private double lng = 0;

	/**
	 * Events reach the presenter only if it implements this interface; otherwise they are dropped.
	 */
	public interface ViewCallBack{

		void onViewReady();

		void onItemClicked(SimpleUser user);

		void onRetryLoading();

		void onViewMore();

		/**
		 * 搜索
		 * @param keyword
		 */
		void onSearch(String keyword);

		void onSearchCancel();

		void onRefresh();

	}

	private View contentView;

	V4SearchBarLayout searchBar;

	private TornerexListView listview;
	TextView tvMayKnown;
	private RecyclerView.Adapter<ViewHolder> adapter;

	V4LoadingView loadingView;
	TextView tvEmpty;

	private AutoMoreListViewHolder mMoreHolder;

	public static ShowFriendsFragment newInstance(int type) {
		ShowFriendsFragment fragment = new ShowFriendsFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_TYPE, type);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * The third parameter is stored as the longitude under ARG_LNG.
	 */
	public static ShowFriendsFragment newInstance(int type, double lat, double ing) {
		ShowFriendsFragment fragment = new ShowFriendsFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_TYPE, type);
		args.putDouble(ARG_LAT, lat);
		args.putDouble(ARG_LNG, ing);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			type = getArguments().getInt(ARG_TYPE);
			lat = getArguments().getDouble(ARG_LAT, 0);
			// Coordinates fall back to 0 when only a type was given, as with the one-argument
			// newInstance.
			lng = getArguments().getDouble(ARG_LNG, 0);
		}

	}

	@Override
	protected MvpPresenter createPresenter() {
		// Reads the fields filled in onCreate; without arguments it gets type 1 and coordinates 0.
		return FriendSearchPresenter.getPresenter(type, lat, lng);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (presenter != null && presenter instanceof ViewCallBack) {
			((ViewCallBack) presenter).onViewReady();
		}
	}
	public View onCreateViewDelegate(LayoutInflater inflater, ViewGroup container,
									 Bundle savedInstanceState) {
		// Built once; a cached view is detached from any previous parent because a view can have
		// only one parent.
		if(contentView == null){
			contentView = LayoutInflater.from(getActivity()).inflate(R.layout.v4_findfriend_view, null);
			initViews();
		}
		ViewGroup parent = (ViewGroup) contentView.getParent();
		if(parent != null)
			parent.removeView(contentView);

		return contentView;
	}

	/**
	 * Needs initViews to have run, since mMoreHolder is created there.
	 */
	public void setListDataSource(IListDataSource ds) {
		mMoreHolder.setDataSource(ds);
	}


	public void loadMoreError(int servid) {

		// Only a failed search load-more ends the footer, and only while it is still loading;
		// other ids are ignored.
		switch (servid) {
			case ReqCommand.REQ_MORE_SEARCH_USER:
				if (mMoreHolder.isLoading()) {
					mMoreHolder.loadFailed();
				}
		}
	}


	//Other Methods
	private void initViews(){
		searchBar = (V4SearchBarLayout) this.contentView.findViewById(R.id.v4_findfriend_searchbar);
		listview = (TornerexListView) this.contentView.findViewById(R.id.list_content);
		tvMayKnown = (TextView) this.contentView.findViewById(R.id.v4_findfriend_item_mayknown_);
		loadingView = (V4LoadingView) this.contentView.findViewById(R.id.v4_findfriend_loading);
		tvEmpty = (TextView) this.contentView.findViewById(R.id.v4_findfriend_tv_empty);
		searchBar.setCallback(this);
		loadingView.setCallback(this);
		mMoreHolder = AutoMoreListViewHolder.generate(listview);
	}

	public void setShortFooter() {

	}

	public void setSearchBar(int style){

		searchBar.setStyle(style);
	}

	public void doLoading(String text) {
		if(loadingView != null){
			loadingView.loading(text);
		}
	}

	public void doHideLoading(){
		if(loadingView != null){
			loadingView.ok();
		}
	}

	/**
	 * Keeps the list showing if it already has rows; with no adapter or no rows the error page
	 * appears, and its retry goes through onRetryLoading to the presenter.
	 */
	public void doRefreshFailed() {
		if(adapter != null){
		}
		if(adapter != null && adapter.getItemCount() > 0){
			loadingView.ok();;
		}else{
			loadingView.error();
		}
	}


	public void initSearchBar(boolean isShow){
		searchBar.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	public void setSearchBarHint(String hint){
		searchBar.setSearchHint(hint);

	}
	public void initMyKnowTv(String myKnowTitle){
		// A null or empty title hides the caption.
		tvMayKnown.setVisibility(TextUtils.isEmpty(myKnowTitle) ? View.GONE : View.VISIBLE);
		tvMayKnown.setText(myKnowTitle);
	}

	public void doBindComradesData(List<SimpleUser> data){
		// Ends any footer load first, so a new data set never leaves the load-more indicator
		// running.
		hideMoreFooter();
		// Built on the first bind and reused after; the presenter is handed over so row taps reach
		// it.
		if(adapter == null){
			adapter = new UserAdapter_1(getActivity(), data);
			((UserAdapter_1)adapter).setPresenter(presenter);
			listview.setAdapter(this.adapter);
		}else{
			((UserAdapter_1)adapter).setData(data);
		}

		// An empty result shows the empty page; otherwise the loading view is hidden so the list
		// can be seen.
		if(adapter.getItemCount() == 0){
			showEmptyView();
		}else{
			loadingView.setVisibility(View.GONE);
		}

	}

	public void doBindNearByData(List<UserWrapper> data){
		hideMoreFooter();
		if(adapter == null){
			adapter = new NearbyUserAdapter_1(getActivity(), data);
			((NearbyUserAdapter_1)adapter).setPresenter(presenter);
			listview.setAdapter(this.adapter);
		}else{
			((NearbyUserAdapter_1)adapter).setData(data);
		}

		if(adapter.getItemCount() == 0){
			showEmptyView();
		}else{
			loadingView.setVisibility(View.GONE);
		}

	}

	public void doBindSearchMainData(List<SimpleUser> users) {

		// Unlike the other bind methods, ends the footer only when a load is running.
		if (mMoreHolder != null && mMoreHolder.isLoading()) {
			mMoreHolder.loadFinish();
		}

		// Any other adapter kind is dropped, so switching from another list to search results
		// builds a fresh search adapter instead of casting the wrong type.
		if (!(adapter instanceof AddFriendSearchMainAdapter_1)) {
			adapter = null;
		}
		if(adapter == null){
			adapter = new AddFriendSearchMainAdapter_1(getActivity(), users);
			((AddFriendSearchMainAdapter_1)adapter).setPresenter(presenter);
			listview.setAdapter(this.adapter);
		}else{
			((AddFriendSearchMainAdapter_1)adapter).setData(users);
		}

		if(adapter.getItemCount() == 0){
			showEmptyView();
		}else{
			loadingView.setVisibility(View.GONE);
		}
	}

	public void doBindRecommandData(List<UserListWrapper> list){

		hideMoreFooter();
		// The same switch for recommended lists: a different adapter kind is replaced by a new
		// CommonUserWrapperAdapter_1.
		if(!(adapter instanceof CommonUserWrapperAdapter_1)){
			adapter = null;
		}

		if(adapter == null){
			// The host activity must be a TornerexBaseActivity, or this cast fails.
			adapter = new CommonUserWrapperAdapter_1(list, ImageLoader.getInstance(getActivity()), (TornerexBaseActivity) getActivity(), true, true);
			((CommonUserWrapperAdapter_1)adapter).setPresenter(presenter);
			listview.setAdapter(this.adapter);
		}else{
			((CommonUserWrapperAdapter_1)adapter).setData(list);
		}
		if(adapter.getItemCount() == 0){
			showEmptyView();
		}else{
			loadingView.setVisibility(View.GONE);
		}
	}
	public void showEmptyView(){
		// Made visible again because the bind methods hide the loading view whenever rows exist.
		loadingView.setVisibility(View.VISIBLE);
		loadingView.showEmptyView(0, getString(R.string.empty_search_friends));
	}

	public void showFooterMore(boolean show){
	}

	private void hideMoreFooter() {

		if (mMoreHolder != null) {
			mMoreHolder.loadFinish();
		}
	}

	@Override
	public void onRetryLoading() {
		if(presenter != null && presenter instanceof ViewCallBack){
			((ViewCallBack)presenter).onRetryLoading();
		}
	}
	@Override
	public void onSearchBarSearchClick(String keyword) {
		// Recorded before the presenter check, so the click counts even when no presenter handles
		// the search.
		UmengUtil.stat(getActivity(), " v4_Event_FindFriendSearchClick");
		if(presenter != null && presenter instanceof ViewCallBack){
			((ViewCallBack)presenter).onSearch(keyword);
		}
	}
	@Override
	public void onSearchBarCancel() {

		if(presenter != null && presenter instanceof ViewCallBack){
			((ViewCallBack)presenter).onSearchCancel();
		}
	}
	@Override
	public void onSearchBarEditFocus() {
	}
	@Override
	public void onSearchBarClearText() {

	}

	public void doRefreshFinish(boolean hasMore) {
	}

}
