/*
 * Hosts a friend feed in a list with swipe-to-refresh, automatic load-more and a loading, error
 * and empty page, driven by a FriendFeedPresenter through the FriendBaseView methods. The
 * presenter is told when the view is ready and when the user retries. It supplies the refresher
 * and page retriever, and pushes feed lists into doInitDatas and an ad through insertAD. The
 * content view is built once and reused across view recreations, so the list, holders and adapter
 * survive. Feed rows go through ADInsertedAdapter, which can slot one ad row into the list.
 */
package com.dallarel.app.module.friend.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvaren.sdk.model.image.ImageAd;
import com.dallarel.activity.MainActivity;
import com.dallarel.activity.R;
import com.dallarel.app.module.discoversticker.viewholder.V6CellHolderAD_1_2;
import com.dallarel.app.module.friend.adapter.FriendFeedAdapter;
import com.dallarel.app.module.friend.presenter.FriendFeedPresenter;
import com.dallarel.data.feed.FeedData;
import com.dallarel.display.viewholder.ViewHolder_Data;
import com.dallarel.framework.comm.PageDownRetriever;
import com.dallarel.framework.comm.Refresher;
import com.dallarel.widget.List.AutoMoreListViewHolder;
import com.dallarel.widget.List.TornerexListView;
import com.dallarel.widget.SwipeRefreshLayout;
import com.dallarel.widget.V4LoadingView;
import com.tornerex.lib.framework.mvp.presenter.MvpPresenter;
import com.tornerex.lib.framework.mvp.view.TornerexMvpFragment;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;

import java.util.List;

public class FriendBaseFragment extends TornerexMvpFragment implements FriendBaseView {

	protected V4LoadingView loadingView;


	protected View contentView;

	protected TornerexListView listView;
	protected AutoMoreListViewHolder mMoreHolder;
	protected SwipeRefreshLayout mRefreshLayout;
	/**
	 * Used only by doUpdate, which skips the call while it is null.
	 */
	protected OnUpdateCallBack refreshCallBack;
	protected FriendFeedAdapter adapter;

	public interface OnUpdateCallBack{
		void onUpdate();
	}
	public static FriendBaseFragment newInstance() {
		FriendBaseFragment fragment = new FriendBaseFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected MvpPresenter createPresenter() {
		return new FriendFeedPresenter();
	}

	@Override
	public View onCreateViewDelegate(LayoutInflater inflater, ViewGroup container,
									 Bundle savedInstanceState) {
		// Inflated only on the first call; later calls return the same view with its list and
		// adapter intact.
		if(contentView == null){
			contentView = LayoutInflater.from(getActivity()).inflate(R.layout.friend_view_base_layout, null);
			listView = (TornerexListView) contentView.findViewById(R.id.listView);
			mRefreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.swipeRefresh);
			mMoreHolder = AutoMoreListViewHolder.generate(listView);

			loadingView = (V4LoadingView) contentView.findViewById(R.id.loadingview);
			loadingView.setCallback(new V4LoadingView.ErrorPageCallback() {

				@Override
				public void onRetryLoading() {
					((FriendFeedPresenter)presenter).onRetryLoading();
				}
			});

			// Image loading pauses while a fling settles and resumes once the list is idle or
			// dragged by hand, so images are not fetched for rows that only fly past.
			listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
					switch (newState) {
						case RecyclerView.SCROLL_STATE_IDLE:
						case RecyclerView.SCROLL_STATE_DRAGGING:
							TornerexImageLoader.getInstance().resume();
							break;
						case RecyclerView.SCROLL_STATE_SETTLING:
							TornerexImageLoader.getInstance().pause();
							break;
						default:
							break;
					}
				}
			});


		}
		// A cached view may still be attached to the container of an earlier view; Android lets a
		// view have only one parent, so it is detached before being returned.
		ViewGroup parent = (ViewGroup) contentView.getParent();
		if(parent != null)
			parent.removeView(contentView);

		return contentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if(presenter != null){
			((FriendFeedPresenter)presenter).onViewReady();
		}
	}

	@Override
	public void setRefresher(Refresher r) {
		mRefreshLayout.setRefresher(r);
	}

	@Override
	public void setPageDownRetriever(PageDownRetriever pr) {
		mMoreHolder.setPageDownRetriever(pr);
	}

	public void doShowLoading(){
		if(loadingView != null){
			loadingView.loading();
		}
	}

	public void loadOk(){
		if(loadingView != null){
			loadingView.ok();
		}
	}

	/**
	 * The first call with a presenter creates the ad-aware adapter and attaches it; later calls
	 * only swap its data. Without a presenter no adapter is made, yet an empty list still shows
	 * the empty page.
	 */
	public void doInitDatas(List<FeedData> datas){
		if(presenter != null){
			if(adapter == null){
				adapter = new ADInsertedAdapter(getActivity(), datas);
				adapter.setFriendFeedPresenter(presenter);
				listView.setAdapter(adapter);
			}else
				adapter.setData(datas);
		}
		if(datas.size() == 0)
			loadEmpty();
	}

	@Override
	public void doRefreshFinish(boolean succ) {
		// Ends the spinner and hides the main activity's friend update icon whatever succ is.
		mRefreshLayout.setRefreshing(false);
		MainActivity.showFriendUpdateIcon(false);
	}


	public void loadError() {
		if(loadingView != null){
			loadingView.error();
		}
	}

	public void loadEmpty() {
		loadingView.showEmptyView(0, getActivity().getString(R.string.empty_page_my_news));
	}

	public void doRefreshFailed() {
		mRefreshLayout.setRefreshing(false);
	}

	public void loadMoreOk() {
		mMoreHolder.loadFinish();
	}

	public void loadMoreError() {
		mMoreHolder.loadFailed();
	}

	public void doUpdate(){
		if(refreshCallBack != null && presenter != null){
			refreshCallBack.onUpdate();
		}
	}

	@Override
	public void insertAD(ImageAd imageAd) {
		// Ads that arrive before the first doInitDatas find no adapter and are dropped.
		if (adapter != null && adapter instanceof ADInsertedAdapter) {
			((ADInsertedAdapter) adapter).insertAD(imageAd);
		}
	}

	/**
	 * Feed adapter that can show one ad cell at POSITION_AD, shifting later items down by one.
	 */
	private class ADInsertedAdapter extends FriendFeedAdapter {

		/**
		 * Index of the ad row; insertAD needs at least this many feed items, so the ad never sits
		 * past the end.
		 */
		private final static int POSITION_AD = 3;

		private final static int TYPE_AD = 100;

		private ImageAd mImageAd;

		private boolean isAdInserted = false;

		public ADInsertedAdapter(Context context) {
			super(context);
		}

		public ADInsertedAdapter(Context context, List<FeedData> list) {
			super(context, list);
		}

		@Override
		public int getItemCount() {

			// Example: with 5 feed items and the ad inserted the count is 6; with 2 items the ad
			// is not counted and so never shows.
			int result;
			if (!isAdInserted) {
				result = super.getItemCount();
			} else {
				result = super.getItemCount();
				if (result >= POSITION_AD) result++;
			}
			return result;
		}

		@Override
		public int getItemViewType(int position) {

			// Rows before the ad keep their index, the ad row reports TYPE_AD, and later rows ask
			// the parent about position - 1, the feed item they actually show.
			return !isAdInserted ? super.getItemViewType(position)
					: position < POSITION_AD ? super.getItemViewType(position)
					: position == POSITION_AD ? TYPE_AD
					: super.getItemViewType(position - 1);
		}

		@Override
		public ViewHolder_Data onCreateViewHolder(ViewGroup parent, int viewType) {

			return viewType == TYPE_AD ?
					V6CellHolderAD_1_2.GENERATOR.generate(LayoutInflater.from(parent.getContext()), parent) :
					super.onCreateViewHolder(parent, viewType);
		}

		@Override
		public void onBindViewHolder(ViewHolder_Data holder, int position) {

			if (!isAdInserted) {
				super.onBindViewHolder(holder, position);
			} else if (position < POSITION_AD) {
				super.onBindViewHolder(holder, position);
			} else if (position == POSITION_AD){
				// The type check keeps a holder not built for TYPE_AD from being cast at this
				// index.
				if (holder instanceof V6CellHolderAD_1_2) {
					((V6CellHolderAD_1_2) holder).loadAd(mImageAd);
				}
			} else {
				// Example: with the ad at 3, row 4 binds feed item 3 and row 5 binds feed item 4.
				super.onBindViewHolder(holder, position - 1);
			}
		}

		public void insertAD(ImageAd imageAd) {

			// Only the first ad is taken; later calls are ignored even with a different ad,
			// because the flag is never cleared. notifyItemInserted adds just the one row instead
			// of redrawing everything.
			if (!isAdInserted && getItemCount() >= POSITION_AD) {
				isAdInserted =true;
				mImageAd = imageAd;
				notifyItemInserted(POSITION_AD);
			}
		}
	}
}
