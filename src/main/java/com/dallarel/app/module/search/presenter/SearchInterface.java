/*
 * Groups the three small contracts the search presenters implement: hint lookup, full keyword
 * search and dropping a cached adapter.
 */
package com.dallarel.app.module.search.presenter;

public class SearchInterface {

    public interface ISearchResult {

        void search(String keyword);
    }

    public interface ISearchHint {

        void autoSearch(String key);
    }

    public interface IClear {

        void clearAdapter();
    }
}
