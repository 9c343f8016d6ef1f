/*
 * Operations a list presenter uses to drive its screen: the widgets it may reach directly, the
 * data sources for refresh and paging, the empty page and a refresh request. The loading, data and
 * error pages come from the inherited interfaces.
 */
package com.dallarel.app.module.discoversticker.view;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.dallarel.display.adapter.BaseHolderAdapter;
import com.dallarel.display.data.IDataSource;
import com.dallarel.widget.List.TornerexListView;
import com.dallarel.widget.V4LoadingView;

public interface CommonListView extends DataListView<BaseHolderAdapter> {
    RelativeLayout getRoot();
    Activity getActivity();
    TornerexListView getList();
    V4LoadingView getLoading();
    void setDragRefresh(IDataSource dataSource);
    void setDragMore(IDataSource dataSource);
    void setEmptyPage(int emptyRes, String msg);
    void refresh();
}
