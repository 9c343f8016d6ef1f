/*
 * Extends the data-list view contract with what a HomeListFragment exposes to its presenter: the
 * root layout, the list, the loading view, the list's bottom auto-load source and an empty-page
 * setter.
 */
package com.dallarel.app.module.discoversticker.view;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.dallarel.display.adapter.BaseHolderAdapter;
import com.dallarel.display.data.IDataSource;
import com.dallarel.widget.List.TornerexListView;
import com.dallarel.widget.V4LoadingView;

public interface HomeListView extends DataListView<BaseHolderAdapter> {
    RelativeLayout getRoot();
	TornerexListView getList();
    V4LoadingView getLoading();
	void setDragMore(IDataSource dataSource);
    void setEmptyPage(int emptyIcon, String emptyTxt);
    Activity getActivity();
}
