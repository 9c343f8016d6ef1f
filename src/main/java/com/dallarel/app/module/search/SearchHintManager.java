/*
 * Keeps one process-wide store of recent search keywords, plus the models that fetch search hints,
 * hot tags and tour tags. The recent list is read from shared preferences once, when the singleton
 * is created. It is kept in memory newest first, capped at LATEST_SEACH_COUNT entries, and written
 * back as one comma-joined string after every change. Each change is pushed to one optional
 * listener as a copied list. getHints() starts the network fetches, and the getters later read
 * whatever those models hold.
 */
package com.dallarel.app.module.search;

import com.dallarel.activity.R;
import com.dallarel.app.DallarelApplication;
import com.dallarel.app.model.TourTagModel;
import com.dallarel.app.model.search.GetHotTagsModel;
import com.dallarel.app.model.search.SearchHintModel;
import com.dallarel.data.TourTag;
import com.dallarel.data.sticker.StickerTag;
import com.dallarel.storage.preference.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchHintManager {
    public static interface OnSearchHistoryUpdateListener {
        public void onUpdateSearchHistory(ArrayList<String> mDataList);
    }


    /**
     * Created eagerly with the class, so load() has already run by the first getInstance call.
     */
    private static SearchHintManager INSTANCE = new SearchHintManager();

    public static final int LATEST_SEACH_COUNT = 8;

    public static final String KEY_RECENT_SEARCH = "recent_search";

    private SearchHintModel searchHintModel = new SearchHintModel(null);

    private GetHotTagsModel getHotTagsModel = new GetHotTagsModel(null);

    private TourTagModel tourTagModel = new TourTagModel(null, 20);

    private List<String> recentSearchList;

    private OnSearchHistoryUpdateListener searchHistoryUpdateListener;

    private SearchHintManager() {
        load();
    }

    public static SearchHintManager getInstance() {
        return INSTANCE;
    }

    public void getHints() {
        searchHintModel.getContentHints();
        searchHintModel.getUserHints();
        getHotTagsModel.refresh();
        tourTagModel.refresh();
    }


    /**
     * Copies tour tag names into an array in the model's order. It returns null, not an empty
     * array, when the model holds no tags.
     */
    public String[] getTourTagsAsString() {
        String[] tmp = null;

        if (tourTagModel == null) tourTagModel = new TourTagModel(null, 20);

        List<TourTag> tourTags = tourTagModel.getTagData();

        if (tourTags != null && tourTags.size() != 0) {
            tmp = new String[tourTags.size()];
            int i = 0;
            for (TourTag tag : tourTags) {
                tmp[i++] = tag.name;
            }
        }
        return tmp;
    }

    /**
     * History comes from the in-memory recent list. Otherwise type 0 gives content hints, type 1
     * gives user hints, and any other type gives an empty list.
     */
    public List<String> getHints(int type, boolean isHistory) {
        return isHistory ? getHistorySearch() : getNetSearch(type);
    }


    public List<StickerTag> getHotTagsInland() {
        return getHotTagsModel.getHotTagsInland();
    }

    public List<StickerTag> getHotTagsAbroad() {
        return getHotTagsModel.getHotTagsAbroad();
    }


    /**
     * 将搜索关键词加入最近搜索列表
     */
    public void addRecentSearch(String keyWord) {

        // A repeated keyword is removed first, so it moves to the front instead of appearing
        // twice. The cap check then drops the oldest entry only if the list is still full. For
        // example, with 8 stored words a new word evicts index 7 and lands at index 0, while
        // re-adding an existing word leaves 7 entries, so nothing is evicted.
        if (recentSearchList.contains(keyWord)) {
            recentSearchList.remove(keyWord);
        }
        if (recentSearchList.size() == LATEST_SEACH_COUNT) {
            recentSearchList.remove(LATEST_SEACH_COUNT - 1);
        }
        // Blank or whitespace-only keywords are not stored, saved or announced. The listener gets
        // a copy, not the internal list.
        if (keyWord.trim().length() != 0) {
            recentSearchList.add(0, keyWord);
            saveRecentSearch();
            if (searchHistoryUpdateListener != null)
                searchHistoryUpdateListener.onUpdateSearchHistory(new ArrayList<String>(recentSearchList));
        }
    }

    public void saveRecentSearch() {
        // Each word is followed by a comma, so ["b","a"] is stored as "b,a,".
        StringBuilder recenSearch = new StringBuilder();
        for (String s : recentSearchList) {
            recenSearch.append(s);
            recenSearch.append(",");
        }

        SharedPreferenceUtil.saveKeyValue(DallarelApplication.getInstance(), KEY_RECENT_SEARCH, recenSearch.toString());
    }

    private void load() {
        String recentString = SharedPreferenceUtil.getStringValue(DallarelApplication.getInstance(), KEY_RECENT_SEARCH);

        recentSearchList = new ArrayList<String>();

        if (recentString == null || recentString.length() == 0) {
            return;
        }
        // String.split drops trailing empty strings, so "b,a," reads back as two items, not three.
        String[] items = recentString.split(",");
        if (items != null) {
            for (String s : items) {
                recentSearchList.add(s);
            }
        }

    }

    /**
     * Saves the empty list and notifies the listener with a fresh empty list.
     */
    public void clearRecentSearch() {
        recentSearchList.clear();
        saveRecentSearch();
        if (searchHistoryUpdateListener != null)
            searchHistoryUpdateListener.onUpdateSearchHistory(new ArrayList<String>());
    }

    private List<String> getNetSearch(int type) {
        List<String> mRet = new ArrayList<String>();

        switch (type) {
            case 0:
                mRet = searchHintModel.getContentHint();
                break;
            case 1:
                mRet = searchHintModel.getUserHint();
                break;
        }
        return mRet;
    }


    private List<String> getHistorySearch(int type) {
        List<String> mRet = new ArrayList<String>();

        switch (type) {
            case 0:
                break;
            case 1:
                break;
        }
        return mRet;
    }

    /**
     * Returns a copy so callers cannot change the stored history.
     */
    private List<String> getHistorySearch() {
        if (recentSearchList == null) {
            load();
        }
        return new ArrayList<String>(recentSearchList);
    }


    private List<String> mergeHints(List<String> historySearch, List<String> netSearchHint, int type) {
        List<String> mRet = new ArrayList<String>();

        if (historySearch.size() > 0) {
            mRet.add(DallarelApplication.getInstance().getResources().getText(R.string.latest_search).toString());
        }

        for (int i = 0; i < historySearch.size() && i < LATEST_SEACH_COUNT; i++) {
            mRet.add(historySearch.get(i));
        }

        if (netSearchHint.size() > 0) {
            if (type == SearchActivity.FILTER_ALL) {
                mRet.add(DallarelApplication.getInstance().getResources().getText(R.string.hot_search).toString());
            } else {
                mRet.add(DallarelApplication.getInstance().getResources().getText(R.string.guess_you_like).toString());
            }
        }

        mRet.addAll(netSearchHint);
        return mRet;
    }


    private List<String> getMergedContentHints() {
        return mergeHints(getHistorySearch(SearchActivity.FILTER_ALL),
                getNetSearch(SearchActivity.FILTER_ALL),
                SearchActivity.FILTER_ALL
        );
    }

    private List<String> getMergedUserHints() {
        return mergeHints(getHistorySearch(1),
                getNetSearch(1),
                1
        );
    }

    /**
     * Only one listener is kept; a new one replaces the previous one.
     */
    public void setOnSearchHistoryUpdateListener(OnSearchHistoryUpdateListener listener) {
        searchHistoryUpdateListener = listener;
    }

}
