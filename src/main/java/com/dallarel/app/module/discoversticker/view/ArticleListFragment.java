package com.dallarel.app.module.discoversticker.view;

import com.dallarel.app.module.discoversticker.presenter.ArticleListPresenter;

public class ArticleListFragment extends DisplayListFragment {
    /**
     * Kept only in this field. It must be set, normally via newInstance, before createPresenter
     * runs.
     */
    private String ids;

    public static ArticleListFragment newInstance(String ids) {
        ArticleListFragment fm = new ArticleListFragment();
        fm.setIds(ids);
        return fm;
    }

    @Override
    protected ArticleListPresenter createPresenter() {
        return ArticleListPresenter.createPresenter(getActivity().getIntent(), ids);
    }


    protected void setIds(String ids) {
        this.ids = ids;
    }
}
