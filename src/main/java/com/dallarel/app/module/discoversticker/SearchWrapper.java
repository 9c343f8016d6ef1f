/*
 * Runs a sticker search screen in which one search bar drives three overlapping lists: recent and
 * hot tags, typed-ahead hints, and full results. Only some of them are visible at a time. Typing
 * sends a hint request through the hint model, and submitting sends a paged search through the
 * search model. Both answers come back to onHandleData, keyed by request command, where adapters
 * are created lazily and filled. The wrapper also registers itself with the SearchHintManager
 * singleton, so history changes made anywhere are pushed into its history adapter.
 */
package com.dallarel.app.module.discoversticker;

import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;

import com.dallarel.activity.R;
import com.dallarel.app.AbstractHomeViewWrapper;
import com.dallarel.app.ModuleFactory;
import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.search.GetHintDestAndUserModel;
import com.dallarel.app.model.search.SearchAllModel;
import com.dallarel.display.adapter.DisplayHolderAdapter;
import com.dallarel.app.module.discoversticker.widget.DraggableListView;
import com.dallarel.app.module.search.PreSearchAdapter;
import com.dallarel.app.module.search.SearchHintManager;
import com.dallarel.data.sticker.StickerTag;
import com.dallarel.framework.activity.AndroidDallarelActivity;
import com.tornerex.lib.util.resource.ColorUtil;
import com.dallarel.util.FontUtil;
import com.dallarel.util.StringUtil;
import com.dallarel.widget.V4LoadingView;
import com.dallarel.widget.V4SearchBarLayout;

import java.util.ArrayList;

@Deprecated
public class SearchWrapper extends AbstractHomeViewWrapper implements View.OnClickListener,
		SearchHintManager.OnSearchHistoryUpdateListener, PreSearchAdapter.OnHistoryItemClickListener,
		V4SearchBarLayout.OnTextChangeListener, V4SearchBarLayout.SearchBarCallback {

	public static final int MAX_HINT_SIZE = 100;
	/**
	 * 搜索组件
	 */
	private V4SearchBarLayout searchBar;
	/**
	 * loading
	 */
	private V4LoadingView loading;
	/**
	 * 联想词列表
	 */
	private DraggableListView listHintTag;
	/**
	 * 搜索历史
	 */
	private RecyclerView listSearchHsitory;
	/**
	 * 搜索结果列表
	 */
	private DraggableListView mResultListView;

	private GetHintDestAndUserModel mHintModel;
	private SearchAllModel mSearchModel;

	private Typeface priceTypeFace;

	/**
	 * One-shot flag: search() sets it so the text change caused by writing the word into the bar
	 * does not start a hint lookup. The next onTextChanged clears it, and if no text change
	 * follows, it stays set until one does.
	 */
	private boolean isIgnoreTextChangeBySet;

	private PreSearchAdapter searchHistoryAdapter;

	/* Adapters */
	private DisplayHolderAdapter tagHintAdapter;

	private DisplayHolderAdapter tagResultAdapter;

	/**
	 * Views must exist before any callback fires, since the search bar and loading callbacks
	 * installed in initViews reference the list fields. The models use reqHandler from the
	 * superclass.
	 */
	public SearchWrapper(AndroidDallarelActivity context, V4SearchBarLayout searchBar) {
		super(context);
		priceTypeFace = FontUtil.getPriceFont(context);
		initViews();
		initModels();
	}

	@Override
	protected void releaseDelegate() {
		// default do nothing
	}

	private void initModels() {
		// Both models report through reqHandler, so their answers arrive in onHandleData as
		// REQ_GET_HINT_DEST_AND_USER and REQ_SEARCH_ALL, and their failures arrive in
		// onHandleErrMsg.
		mHintModel = new GetHintDestAndUserModel(reqHandler);
		mSearchModel = new SearchAllModel(reqHandler);
	}

	private void initViews() {
		contentContainer = (ViewGroup) getContext().getLayoutInflater().inflate(R.layout.search_content, null);
		contentContainer.setBackgroundColor(ColorUtil.getColor(R.color.white_dark));
		searchBar = (V4SearchBarLayout) findViewById(R.id.title_bar);
		searchBar.setStyle(0);
		searchBar.setOnTextChangeListener(this);
		searchBar.setCallback(this);

		listSearchHsitory = (RecyclerView) findViewById(R.id.list_search_history);
		listSearchHsitory.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

		listHintTag = (DraggableListView) findViewById(R.id.list_tag_hints);

		mResultListView = (DraggableListView) findViewById(R.id.list_search_result_tag);

		loading = (V4LoadingView) findViewById(R.id.loading);
		loading.setBackground(getContext().getResources().getColor(R.color.v416_bg));
		// Retry re-runs search() with whatever keyword is in the bar now, so the flag is set and
		// the full submit path runs again.
		loading.setCallback(new V4LoadingView.ErrorPageCallback() {
			@Override
			public void onRetryLoading() {
				search(searchBar.getSearchKeyword());
			}
		});
		searchHistoryAdapter = new PreSearchAdapter();
		// Seeds the history adapter once from the singleton; later changes come in through
		// onUpdateSearchHistory after the listener below is registered.
		searchHistoryAdapter.setHistory(SearchHintManager.getInstance().getHints(0, true));
		searchHistoryAdapter.setHotInland(SearchHintManager.getInstance().getHotTagsInland());
		searchHistoryAdapter.setHotAbroad(SearchHintManager.getInstance().getHotTagsAbroad());
		searchHistoryAdapter.setOnHistoryItemClickListener(this);
		SearchHintManager.getInstance().setOnSearchHistoryUpdateListener(this);

		listSearchHsitory.setAdapter(searchHistoryAdapter);

		listSearchHsitory.setVisibility(View.VISIBLE);

		updateTab();

	}

	@Override
	public void onSearchBarSearchClick(String keyword) {
		if (mResultListView != null)
			mResultListView.setSelection(0);
		SearchHintManager.getInstance().addRecentSearch(keyword);
		mSearchModel.setKey(keyword);
		mSearchModel.clear();
		mSearchModel.getMore();
		hideHistory();
		hideHints();
		loading.loading();
		searchBar.hideKeyboard();
	}

	@Override
	public void onSearchBarCancel() {
		onSearchBarClearText();
	}

	@Override
	public void onSearchBarEditFocus() {
		// default do nothing
	}

	@Override
	public void onSearchBarClearText() {
		loading.ok();
		updateTab();
		hideHints();
		hideResult();
		showHistory();
		listHintTag.setAdapter(null);
		tagHintAdapter = null;

		mResultListView.setAdapter(null);
		tagResultAdapter = null;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// default do nothing
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// default do nothing
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (isIgnoreTextChangeBySet) {
			isIgnoreTextChangeBySet = false;
		} else {
			// Non-empty text switches to the hint list and queries hints. Deleting the last
			// character goes back to the history view through the clear-text path.
			if (s.toString().length() > 0) {
				hideResult();
				listSearchHsitory.setVisibility(View.INVISIBLE);
				showHints();
				autoSearch(s.toString());
			} else {
				onSearchBarClearText();
			}

		}
	}

	private void autoSearch(String key) {
		mHintModel.setKey(key);
		mHintModel.clear();
		mHintModel.getMore();
	}

	public void showResult() {
		mResultListView.setVisibility(View.VISIBLE);
	}

	public void hideResult() {
		mResultListView.setVisibility(View.INVISIBLE);
	}

	public void showHints() {
		listHintTag.setVisibility(View.VISIBLE);
	}

	public void hideHints() {
		listHintTag.setVisibility(View.INVISIBLE);
	}

	public void showHistory() {
		listSearchHsitory.setVisibility(View.VISIBLE);
	}

	public void hideHistory() {
		listSearchHsitory.setVisibility(View.INVISIBLE);
	}

	private void clearHistorySearch() {
		SearchHintManager.getInstance().clearRecentSearch();
	}

	@Override
	public void onHandleErrMsg(int cmd, int errCode, String errMsg) {
		if (loading != null) {
			loading.error();
		}
		super.onHandleErrMsg(cmd, errCode, errMsg);
	}

	private void hideLoading() {
		if (loading != null) {
			loading.ok();
		}
	}

	@Override
	public void onHandleData(int cmd) {

		switch (cmd) {

		case ReqCommand.REQ_GET_HINT_DEST_AND_USER:
			// Drops a hint response if the box was emptied while the request was in flight, so
			// hints don't reappear over the history list.
			if (searchBar.getSearchKeyword() == null || searchBar.getSearchKeyword().length() == 0 || mHintModel.getResponse() == null)
				return;
			if (tagHintAdapter == null) {
				tagHintAdapter = new DisplayHolderAdapter(getContext());
				listHintTag.setAdapter(tagHintAdapter);
			}
			tagHintAdapter.loadData(mHintModel.getData());
			showHints();
			break;

		case ReqCommand.REQ_SEARCH_ALL:
			// The spinner is stopped before the staleness check, so it ends even when the response
			// is discarded.
			hideLoading();
			if (searchBar.getSearchKeyword() == null || searchBar.getSearchKeyword().length() == 0 || mSearchModel.getResponse() == null)
				return;
			hideHints();
			hideHistory();
			if (tagResultAdapter == null) {
				tagResultAdapter = new DisplayHolderAdapter(getContext());
				mResultListView.setAdapter(tagResultAdapter);
			}
			tagResultAdapter.loadData(mSearchModel.getData());
			// An empty result set shows the "no result" page on the loading view instead of a
			// blank list.
			if (tagResultAdapter.getCount() == 0) {
				loading.error();
				loading.showEmptyView(0, StringUtil.getStringRes(R.string.search_no_result));
			}
			showResult();
			break;
		default:
			break;
		}

	}

	@Override
	public void onUpdateSearchHistory(ArrayList<String> updatedHistoryList) {
		searchHistoryAdapter.setHistory(updatedHistoryList);
		searchHistoryAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onHistoryItemClick(String key, Object tag) {

		if (tag instanceof String)
			search(key);

		else if (tag instanceof StickerTag)
			getContext().startActivity(ModuleFactory.buildTagHomeIntent(getContext(), (StickerTag) tag, false));
	}

	@Override
	public void onClearBtnClick() {
		clearHistorySearch();
	}

	private void updateTab() {
		updateHistory();
	}

	private void updateHistory() {
		searchHistoryAdapter.notifyDataSetChanged();
	}

	/**
	 * Programmatic search: fills the bar, suppresses the hint lookup its text change would cause,
	 * and then takes the same path as pressing search.
	 */
	public void search(String word) {
		// Don't show suggestion
		isIgnoreTextChangeBySet = true;
		searchBar.setSearchWord(word);
		searchBar.hideKeyboard();
		onSearchBarSearchClick(word);
	}

	public void notifyUserLogin() {
	}

}
