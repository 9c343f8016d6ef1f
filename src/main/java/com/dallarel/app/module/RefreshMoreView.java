/*
 * MVP view callbacks for the results of a first load and of loading more, including empty and
 * error outcomes.
 */
package com.dallarel.app.module;

import com.tornerex.lib.framework.mvp.view.MvpView;

public interface RefreshMoreView extends MvpView {

    void loadOk();
    void loadEmpty();
    void loadMoreOk();
    void loadError();
    void loadMoreError();
}
