/*
 * Builds the pre-search adapter on attach from SearchHintManager's stored history and its inland
 * and abroad hot tags. It also registers itself as the manager's history-update listener, so
 * pushed history lists refresh the same adapter. getHistoryAdapter installs that adapter on the
 * view and depends on attachView having created it.
 */
package com.dallarel.app.module.search.presenter;

import com.dallarel.app.module.search.PreSearchAdapter;
import com.dallarel.app.module.search.SearchActivity;
import com.dallarel.app.module.search.SearchHintManager;
import com.tornerex.lib.framework.mvp.presenter.MvpBasePresenter;

import java.util.ArrayList;

public
class SearchHistoryPresenter extends MvpBasePresenter<SearchActivity>
        implements SearchHintManager.OnSearchHistoryUpdateListener {

    private PreSearchAdapter searchHistoryAdapter;

    @Override
    public
    void attachView(SearchActivity view) {
        super.attachView(view);
        searchHistoryAdapter = new PreSearchAdapter();
        searchHistoryAdapter.setHistory(
                SearchHintManager.getInstance().getHints(0, true)
        );
        searchHistoryAdapter.setHotInland(SearchHintManager.getInstance().getHotTagsInland());
        searchHistoryAdapter.setHotAbroad(SearchHintManager.getInstance().getHotTagsAbroad());
        // The view itself receives the history item clicks.
        searchHistoryAdapter.setOnHistoryItemClickListener(view);
        SearchHintManager.getInstance().setOnSearchHistoryUpdateListener(this);
    }

    public
    void getHistoryAdapter() {
        getView().setHistoryAdapter(searchHistoryAdapter);
        // Notifying after the install makes the list redraw with current data, even when the same
        // adapter was already set.
        searchHistoryAdapter.notifyDataSetChanged();
    }

    @Override
    public
    void onUpdateSearchHistory(ArrayList<String> updatedHistoryList) {
        // The pushed list replaces the whole history, and the notify call redraws it.
        searchHistoryAdapter.setHistory(updatedHistoryList);
        searchHistoryAdapter.notifyDataSetChanged();
    }
}
