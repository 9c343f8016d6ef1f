package com.dallarel.app.module.discoversticker.view;

import com.dallarel.app.module.discoversticker.presenter.UserListPresenter;

public class UserListFragment extends CommonListFragment<UserListPresenter> {
    private int type;

    /**
     * type is the pager position, 0 or 1, and is read when the presenter is created.
     */
    public static UserListFragment newInstance(int type) {
        UserListFragment fragment = new UserListFragment();
        fragment.setType(type);
        return fragment;
    }

    @Override
    protected UserListPresenter createPresenter() {
        return UserListPresenter.createPresenter(getActivity().getIntent(), type);
    }

    protected void setType(int type) {
        this.type = type;
    }
}
