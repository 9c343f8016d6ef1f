/*
 * Common view contract for screens that switch between loading, error and data states, typed by
 * data.
 */
package com.dallarel.app.module.discoversticker.view;

import com.tornerex.lib.framework.mvp.view.MvpView;

/**
 * 所有[Load][Content][Error]View的顶级接口。
 *
 * @see DataListView
 *
 */
public interface LceView<P> extends MvpView {

    void setLoadingPage();

    void setErrorPage(int errorTip, String errorMsg);

    void setDataPage(P data);
}
