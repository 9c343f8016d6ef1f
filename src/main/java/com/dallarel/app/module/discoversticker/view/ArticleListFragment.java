package com.dallarel.app.module.discoversticker.view;

import android.os.Bundle;

import com.dallarel.app.module.discoversticker.presenter.ArticleListPresenter;

public class ArticleListFragment extends DisplayListFragment {
    /**
     * Kept in this field and, when built via newInstance, in the arguments. It must be set before createPresenter
     * runs.
     */
    private String ids;

    public static ArticleListFragment newInstance(String ids) {
        ArticleListFragment fm = new ArticleListFragment();
        fm.setIds(ids);
        Bundle args = new Bundle();
        args.putString("ids", ids);
        fm.setArguments(args);
        return fm;
    }

    @Override
    protected ArticleListPresenter createPresenter() {
        if (ids == null && getArguments() != null) {
            ids = getArguments().getString("ids");
        }
        return ArticleListPresenter.createPresenter(getActivity().getIntent(), ids);
    }


    protected void setIds(String ids) {
        this.ids = ids;
    }
}
