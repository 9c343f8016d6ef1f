/*
 * Lets the user pick a contact from a fast-scrollable, alphabetically indexed list with a search
 * bar in the app bar, then opens a chat with that contact and closes itself. ContactsPresenter
 * drives it through showLoading, showContent, showError and setData, and gets item clicks and
 * retries back from here. setData stores the full list in ContactsAdapter and at once runs it
 * through the adapter's filter with the current search text, so the visible rows are the filtered
 * result. Each keystroke reruns the same filter, and each published result rebuilds the section
 * index used for fast scroll.
 */
package com.dallarel.app.module.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.SectionIndexer;

import com.dallarel.activity.R;
import com.dallarel.app.module.message.view.ChatMsgActivity;
import com.dallarel.app.module.profile.viewholder.ContactsHolder;
import com.dallarel.data.SimpleUser;
import com.dallarel.display.adapter.BaseHolderAdapter;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.framework.activity.TornerexMvpBaseActivity;
import com.dallarel.widget.IndexableListView;
import com.dallarel.widget.V4LoadingView;
import com.dallarel.widget.V4SearchBarLayout;
import com.dallarel.widget.appbar.TornerexAppBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContactsActivity extends TornerexMvpBaseActivity<ContactsPresenter> implements V4SearchBarLayout.OnTextChangeListener {

    protected IndexableListView mListView;
    protected V4LoadingView mLoadingView;
    protected TornerexAppBar mAppBar;
    protected V4SearchBarLayout mSearchBar;
    protected ContactsAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts);
        initViews();
        // The views must exist before this call, because onViewCreated may call showLoading or
        // setData right away.
        presenter.onViewCreated(getIntent(), savedInstanceState);
    }

    protected void initViews() {
        mListView = (IndexableListView) findViewById(R.id.list);
        mListView.setFastScrollEnabled(true);
        mLoadingView = (V4LoadingView) findViewById(R.id.loading);
        mLoadingView.setCallback(new V4LoadingView.ErrorPageCallback() {
            @Override
            public void onRetryLoading() {
                presenter.onRetryLoading();
            }
        });
        mAppBar = (TornerexAppBar) findViewById(R.id.appbar_normal);
        mSearchBar = new V4SearchBarLayout(this);
        mSearchBar.setStyle(0);
        mSearchBar.setSearchHint(getString(R.string.hint_search_contacts));
        mSearchBar.setOnTextChangeListener(this);
        mSearchBar.setSearchBarMode(1);
        mAppBar.addTitleView(mSearchBar);
    }

    @Override
    protected ContactsPresenter createPresenter() {
        return new ContactsPresenter(getIntent());
    }

    public void showContent() {
        mLoadingView.ok();
    }

    public void showLoading() {
        mLoadingView.loading();
    }

    public void showError() {
        mLoadingView.error();
    }

    public void setData(List<SimpleUser> list) {
        if ( mAdapter == null) {
            mAdapter = new ContactsAdapter(this);
            mListView.setAdapter(mAdapter);
        }

        mAdapter.setSourceData(list);
        // Reapplying the current keyword keeps an active search in effect when fresh data replaces
        // the offline list; the keyword is trimmed here, while onTextChanged passes the raw text.
        String key = mSearchBar.getSearchKeyword().trim();
        mAdapter.getFilter().filter(key);
    }

    /**
     * Called by the presenter on item click: passes the contact's name and id to the chat screen
     * and finishes, so going back from the chat does not return here.
     */
    public void ok(SimpleUser user) {
        Intent intent = new Intent(this, ChatMsgActivity.class);
        intent.putExtra("username", user.getName());
        intent.putExtra("userid", user.getUserId());
        startActivity(intent);
        finish();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if ( mAdapter != null) {
            // The adapter exists only after the first setData, so typing before any data arrives
            // filters nothing; that text is still applied later because setData reads the keyword.
            mAdapter.getFilter().filter(s);
        }
    }

    /**
     * Called after each filter pass with the constraint and match count; empty here, and
     * subclasses may override it.
     */
    protected void onFiltered(CharSequence constraint, int resultCount) {

    }

    public void hideKeyboard() {
        InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(mSearchBar.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        hideKeyboard();
    }

    /**
     * listView适配器
     */
    protected class ContactsAdapter extends BaseHolderAdapter<SimpleUser, ContactsHolder> implements Filterable, SectionIndexer {
        private SimpleUserFilter mFilter;
        private List<SimpleUser> mSourceData;
        /**
         * Rows currently shown; null means no rows, which getItemCount reports as zero.
         */
        private List<SimpleUser> mFilteredData;
        /**
         * Maps each section letter to the first filtered position whose helperSection equals it;
         * rebuilt on every filter result.
         */
        private HashMap<String, Integer> alphaIndexer;

        /**
         * Fast-scroll labels in index order; getPositionForSection looks these strings up as keys
         * of alphaIndexer, so they must match the helperSection values.
         */
        private String[] mSections = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

        public ContactsAdapter(Context context) {
            super(context);
        }

        public void setSourceData(List<SimpleUser> data) {
            mSourceData = data;
        }

        private void setFilteredData(List<SimpleUser> data) {
            mFilteredData = data;
            if(alphaIndexer == null) {
                alphaIndexer = new HashMap();
            }else {
                alphaIndexer.clear();
            }

            // getItemCount reads mFilteredData, which was just assigned, so a null result gives no
            // iterations and an empty index. Only the first position of each section is kept:
            // helperSection values A, A, B give A→0 and B→2.
            int size = getItemCount();
            for(int i = 0; i < size; ++i) {
                String section = mFilteredData.get(i).helperSection;
                if(!alphaIndexer.containsKey(section)) {
                    alphaIndexer.put(section, Integer.valueOf(i));
                }
            }

            loadData(mFilteredData);
        }

        @Override
        public IGenerator<? extends ContactsHolder> getHolderGenerator(int viewType) {
            return ContactsHolder.GENERATOR;
        }

        @Override
        protected void adaptData(ContactsHolder holder, final SimpleUser data, int position) {
            holder.setData(data);
            // A new listener is set on each bind so the click reports the item now bound to this
            // row.
            holder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.onItemClick(data);
                }
            });
        }

        public int getItemCount() {
            return mFilteredData == null ? 0 : mFilteredData.size();
        }

        @Override
        public Filter getFilter() {
            if ( mFilter == null) {
                mFilter = new SimpleUserFilter();
            }
            return mFilter;
        }

        @Override
        public Object[] getSections() {
            return mSections;
        }

        @Override
        public int getPositionForSection(int sectionIndex) {
            // Walks backward to the nearest section that has entries: with B first at 4 and D
            // first at 7, asking for C (index 2) returns 4. If no section at or before the index
            // has entries, 0 is returned.
            for (int i = sectionIndex; i >= 0; i--) {
                if (alphaIndexer.containsKey(mSections[i])) {
                    return alphaIndexer.get(mSections[i]);
                }
            }

            return 0;
        }

        @Override
        public int getSectionForPosition(int position) {
            return 0;
        }

        /**
         * As an android.widget.Filter, performFiltering runs off the UI thread and publishResults
         * runs on it.
         */
        protected class SimpleUserFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // A null or empty query shows the whole source list in its original order.
                if (constraint == null || constraint.length() == 0) {
                    results.values = mSourceData;
                    results.count = mSourceData == null ? 0 : mSourceData.size();
                } else {
                    // Matching is a case-insensitive substring test on helperIndex or nickname;
                    // the key "li" matches a nickname "Lily". With no source list yet, results
                    // keeps its default zero count.
                    final String key = constraint.toString().toLowerCase();
                    List<SimpleUser> filterRes = new ArrayList<>();
                    if ( mSourceData != null) {
                        for ( SimpleUser user : mSourceData) {
                            if ( user.helperIndex.toLowerCase().contains(key)
                                    || user.nickname.toLowerCase().contains(key)) {
                                filterRes.add(user);
                            }
                        }
                        results.values = filterRes;
                        results.count = filterRes.size();
                    }

                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // A zero count clears the rows and leaves the scroll position; otherwise the list
                // jumps back to the top so the new matches are in view.
                if (results.count == 0) {
                    setFilteredData(null);
                } else {
                    setFilteredData((List<SimpleUser>) results.values);
                    mListView.setSelection(0);
                }

                onFiltered(constraint, results.count);

            }
        }
    }
}
