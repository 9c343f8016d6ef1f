/*
 * Contract a presenter drives: switch among loading, content, error and empty states, start
 * loading, and deliver a model of type M.
 */
package com.tornerex.lib.framework.mvp.lce;

import com.tornerex.lib.framework.mvp.view.MvpView;

/**
 * A MVP LCE (Loading - Content - Error) view.
 */
public interface MvpLceView<M> extends MvpView {

    void showLoading(String loadingMessage);

    void showContent();

    void showError(String errorMsg);

    void showEmptyPage(String emptyMsg);

    void loadData(boolean pullToRefresh);

    void setData(M data);
}
