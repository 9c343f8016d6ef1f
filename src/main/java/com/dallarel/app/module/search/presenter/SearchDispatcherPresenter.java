/*
 * Routes search-screen actions to three sub-presenters that all share the same SearchActivity
 * view. The history presenter is built as soon as the view attaches, while the hint and result
 * presenters are created on first use. Typing calls autoSearch to fetch hints; submitting a
 * keyword first records it through the hint presenter and then starts the result query. The clear
 * methods only act on sub-presenters that already exist, so they do nothing before the first
 * search.
 */
package com.dallarel.app.module.search.presenter;

import com.dallarel.app.module.search.SearchActivity;
import com.tornerex.lib.framework.mvp.presenter.MvpBasePresenter;

public class SearchDispatcherPresenter extends MvpBasePresenter<SearchActivity>
        implements SearchInterface.ISearchHint, SearchInterface.ISearchResult {

    private SearchHistoryPresenter searchHistoryPresenter;
    private SearchHintPresenter searchHintPresenter;
    private SearchResultPresenter searchResultPresenter;

    @Override
    public void attachView(SearchActivity view) {
        // The super call must come first, because the lazy initializers later attach
        // sub-presenters to whatever getView() returns.
        super.attachView(view);
        searchHistoryPresenter = new SearchHistoryPresenter();
        searchHistoryPresenter.attachView(view);
    }

    /**
     * Needs attachView to have run first; until then searchHistoryPresenter is null.
     */
    public void getHistoryAdapter() {
        searchHistoryPresenter.getHistoryAdapter();
    }

    @Override
    public void autoSearch(String key) {
        lazyInitHintPresenter();
        searchHintPresenter.autoSearch(key);
    }

    public void clearSearchHintAdapter() {
        if (searchHintPresenter != null) {
            searchHintPresenter.clearAdapter();
        }
    }

    @Override
    public void search(String keyword) {
        lazyInitHintPresenter();
        lazyInitResultPresenter();

        // The keyword is recorded as a recent search before the result request is sent.
        searchHintPresenter.onSearch(keyword);
        searchResultPresenter.search(keyword);
    }

    public void clearSearchResultAdapter() {
        if (searchResultPresenter != null) {
            searchResultPresenter.clearAdapter();
        }
    }

    public void onDestroy() {
    }

    /**
     * Reuses getView(), so it is only valid after attachView; a second call keeps the existing
     * instance.
     */
    private void lazyInitHintPresenter() {
        if (searchHintPresenter == null) {
            searchHintPresenter = new SearchHintPresenter();
            searchHintPresenter.attachView(getView());
        }
    }

    private void lazyInitResultPresenter() {
        if (searchResultPresenter == null) {
            searchResultPresenter = new SearchResultPresenter();
            searchResultPresenter.attachView(getView());
        }
    }
}
