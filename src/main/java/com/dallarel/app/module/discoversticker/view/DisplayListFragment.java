/*
 * Display list whose list gets a header view of zero height. setHeadMarginHeight grows that header
 * to push the rows down; a height of 120, for example, moves the first row 120 pixels lower.
 */
package com.dallarel.app.module.discoversticker.view;

import android.view.View;
import android.widget.AbsListView;

import com.dallarel.app.module.discoversticker.presenter.DisplayListPresenter;
import com.dallarel.widget.List.TornerexListView;

public class DisplayListFragment extends CommonListFragment<DisplayListPresenter> {
    private AbsListView.LayoutParams mHeadParams;
    private View mHead;

    @Override
    protected DisplayListPresenter createPresenter() {
        return DisplayListPresenter.createPresenter(getActivity().getIntent());
    }

    @Override
    protected void onListCreated(TornerexListView list) {
        super.onListCreated(list);
        mHead = new View(getActivity());
        mHeadParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0);
        mHead.setLayoutParams(mHeadParams);
        list.addHeaderView(mHead);
    }
    
    /**
     * Only valid after onListCreated has run, because the header and its params are created there.
     */
    public void setHeadMarginHeight(int height) {
        mHeadParams.height = height;
        mHead.setLayoutParams(mHeadParams);
    }
}
