/*
 * Runs the search screen. A search bar in the app bar drives three stacked lists: recent history,
 * live hints while typing, and results. Their visibility is switched as the user types, submits or
 * clears, and a loading view sits over the results. Typing a non-empty word shows hints and asks
 * the presenter to auto-search. Submitting, tapping a history entry or retrying after an error all
 * go through search() or onSearchBarSearchClick, which pass the keyword to the presenter and show
 * the loading state. The presenter supplies list adapters through the public setters and reports
 * outcomes through loadOk, loadError and loadEmpty.
 */
package com.dallarel.app.module.search;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;

import com.dallarel.activity.R;
import com.dallarel.app.ModuleFactory;
import com.dallarel.app.module.search.presenter.SearchDispatcherPresenter;
import com.dallarel.data.sticker.StickerTag;
import com.dallarel.display.adapter.DisplayHolderAdapter;
import com.dallarel.framework.activity.TornerexMvpBaseActivity;
import com.dallarel.widget.List.TornerexListView;
import com.dallarel.widget.V4LoadingView;
import com.dallarel.widget.V4SearchBarLayout;
import com.dallarel.widget.appbar.TornerexAppBar;
import com.tornerex.lib.util.device.DeviceConfig;
import com.tornerex.lib.util.text.StringUtil;

public class SearchActivity extends TornerexMvpBaseActivity<SearchDispatcherPresenter>
        implements V4SearchBarLayout.OnTextChangeListener,
        PreSearchAdapter.OnHistoryItemClickListener,
        V4SearchBarLayout.SearchBarCallback {

    /**
     * These are search filter codes. SearchDestPresenter gives FILTER_TAG to its model, and
     * SearchHintManager compares against FILTER_ALL to choose the hint heading.
     */
    public static final int FILTER_ALL = 0;
    public static final int FILTER_TAG = 1;
    public static final int FILTER_STICKER = 2;
    public static final int FILTER_USER = 3;
    public static final int FILTER_TOUR = 4;

    public static final int MAX_HINT_SIZE = 100;

    /**
     * search() sets this just before it writes the keyword into the bar. The next onTextChanged
     * call clears it and returns early, so a word set by code does not switch to the hint list or
     * start an auto-search on top of the real search.
     */
    private boolean isIgnoreTextChangeBySet;

    private TornerexListView mResultListView;
    private TornerexListView listHintTag;
    private TornerexListView listSearchHistory;

    private V4LoadingView loading;
    protected TornerexAppBar appbar_normal;
    private V4SearchBarLayout searchBar;
    protected View contentRoot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_content);

        // Zero resources turn off the window transition. The screen animates itself in with
        // startIntroAnimation and out with onBackPressed.
        overridePendingTransition(0, 0);

        initViews();

        // This runs only on a fresh start, so neither the deep-link search nor the intro animation
        // repeats when the activity is recreated.
        if (savedInstanceState == null) {
            // When from is "SchemeUtil", the searchKey extra is searched at once and no intro
            // animation plays. An empty or missing key leaves the screen in its initial state.
            if ("SchemeUtil".equals(from)) {
                String searchKey = getIntent().getStringExtra("searchKey");
                if (!StringUtil.isEmpty(searchKey)) {
                    search(searchKey);
                }
            } else {
                // Waiting for the first pre-draw pass means the layout has been measured, so the
                // scale animation starts from real sizes.
                contentRoot.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        searchBar.requestFocus();

                        // The listener removes itself so the focus request and the intro animation
                        // happen once, not on every frame.
                        contentRoot.getViewTreeObserver().removeOnPreDrawListener(this);
                        startIntroAnimation();
                        return true;
                    }
                });
            }
        }
    }

    @Override
    protected SearchDispatcherPresenter createPresenter() {
        return new SearchDispatcherPresenter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    public void setHistoryAdapter(PreSearchAdapter preSearchAdapter) {
        listSearchHistory.setAdapter(preSearchAdapter);
    }

    public void setHintAdapter(DisplayHolderAdapter adapter) {
        listHintTag.setAdapter(adapter);
    }

    public void setResultAdapter(DisplayHolderAdapter adapter) {
        mResultListView.setAdapter(adapter);
    }

    /**
     * Replaces the loading indicator with the no-result message.
     */
    public void loadEmpty() {
        loading.showEmptyView(0, StringUtil.getStringRes(R.string.search_no_result));
    }

    private void initViews() {

        contentRoot = findViewById(R.id.content_root);

        appbar_normal = (TornerexAppBar) findViewById(R.id.appbar_normal);

        // No up arrow is shown. Leaving goes through onSearchBarCancel or the back key, and both
        // end in onBackPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        // The search bar is built in code, not inflated. This activity listens to both its text
        // changes and its search, cancel and clear events.
        searchBar = new V4SearchBarLayout(this);
        searchBar.setStyle(0);
        searchBar.setSearchHint(StringUtil.getStringRes(R.string.v416_search_hint));
        searchBar.setOnTextChangeListener(this);
        searchBar.setCallback(this);

        appbar_normal.addTitleView(searchBar);

        listSearchHistory = (TornerexListView) findViewById(R.id.list_search_history);
        listSearchHistory.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        listHintTag = (TornerexListView) findViewById(R.id.list_tag_hints);
        mResultListView = (TornerexListView) findViewById(R.id.list_search_result_tag);

        loading = (V4LoadingView) findViewById(R.id.loading);
        // Retrying from the error page runs search again with whatever word is in the bar.
        loading.setCallback(new V4LoadingView.ErrorPageCallback() {
            @Override
            public void onRetryLoading() {
                search(searchBar.getSearchKeyword());
            }
        });

        // The presenter must already exist when initViews runs. setHistoryAdapter is the public
        // entry point for attaching the history adapter it provides.
        presenter.getHistoryAdapter();

        updateTab();
    }

    /**
     * The content grows down from its top edge (pivot 0), from 10% to full height over 200 ms on
     * an accelerating curve. The history list is made visible at alpha 0 and fades in over 100 ms
     * only after the scale ends, so it is never seen stretched.
     */
    private void startIntroAnimation() {
        listSearchHistory.setVisibility(View.VISIBLE);
        listSearchHistory.setAlpha(0f);
        contentRoot.setScaleY(0.1f);
        contentRoot.setPivotY(0);
        contentRoot.animate()
                .scaleY(1)
                .setDuration(200)
                .setInterpolator(new AccelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        listSearchHistory.animate().alpha(1)
                                .setDuration(100).start();
                    }
                }).start();
    }

    @Override
    public void onSearchBarSearchClick(String keyword) {
        if (mResultListView != null) {
            mResultListView.scrollToPosition(0);
        }

        presenter.search(keyword);
        hideHistory();
        hideHints();
        loading.loading();

        searchBar.hideKeyboard();
    }

    @Override
    public void onSearchBarCancel() {
        onSearchBarClearText();
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        searchBar.hideKeyboard();
        contentRoot.animate().translationY(-DeviceConfig.getScreenHeight(this)).setDuration(200).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if ("service".equals(from)) {
                    ModuleFactory.startMainActivityIfNecessary(SearchActivity.this);
                }
                supportFinishAfterTransition();
                overridePendingTransition(0, 0);
            }
        }).start();

    }

    @Override
    public void onSearchBarEditFocus() {

    }

    @Override
    public void onSearchBarClearText() {
        loading.ok();
        updateTab();
        hideHints();
        hideResult();
        showHistory();
        listHintTag.setAdapter((RecyclerView.Adapter) null);
        presenter.clearSearchHintAdapter();
        mResultListView.setAdapter((RecyclerView.Adapter) null);
        presenter.clearSearchResultAdapter();

    }


    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (isIgnoreTextChangeBySet) {
            isIgnoreTextChangeBySet = false;
            return;
        }
        if (s.toString().length() > 0) {
            hideResult();
            listSearchHistory.setVisibility(View.INVISIBLE);
            showHints();
            autoSearch(s.toString());
        } else {
            onSearchBarClearText();
        }
    }

    private void autoSearch(String key) {
        presenter.autoSearch(key);
    }

    public void showResult() {
        mResultListView.setVisibility(View.VISIBLE);
    }

    /**
     * Screen state is read from visibility: results count as shown only while their list is
     * VISIBLE, not merely when an adapter is attached.
     */
    public boolean isStateResult() {
        return mResultListView.getVisibility() == View.VISIBLE;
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
        listSearchHistory.setVisibility(View.VISIBLE);
    }

    public void hideHistory() {
        listSearchHistory.setVisibility(View.INVISIBLE);
    }

    /**
     * loadError and loadOk do nothing if they are called before initViews has set loading.
     */
    public void loadError() {
        if (loading != null)
            loading.error();
    }

    private void clearHistorySearch() {
        SearchHintManager.getInstance().clearRecentSearch();
    }

    public void loadOk() {
        if (loading != null)
            loading.ok();
    }


    /**
     * Returns true for both a null keyword and a zero-length one.
     */
    public boolean isSearchWordsEmpty() {
        return searchBar.getSearchKeyword() == null || searchBar.getSearchKeyword().length() == 0;
    }

    @Override
    public void onHistoryItemClick(String text, Object item) {
        if (item instanceof String) {
            search(text);
        } else if (item instanceof StickerTag) {
            ModuleFactory.getInstance().invokeTag(SearchActivity.this, (StickerTag) item);
        }

    }

    @Override
    public void onClearBtnClick() {
        clearHistorySearch();
    }

    private void updateTab() {
        updateHistory();
    }

    private void updateHistory() {

    }


    /**
     * Writes the keyword into the bar with the flag set so the change is not treated as typing,
     * hides the keyboard, then takes the same path as a submit.
     */
    public void search(String s) {
        isIgnoreTextChangeBySet = true;
        searchBar.setSearchWord(s);
        searchBar.hideKeyboard();
        onSearchBarSearchClick(s);

    }
}
