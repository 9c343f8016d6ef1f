/*
 * A CommonListFragment whose presenter is built from the activity intent plus a list type chosen
 * by the caller.
 */
package com.dallarel.app.module.discoversticker.view;

import android.os.Bundle;

import com.dallarel.app.module.discoversticker.presenter.UserListPresenter;

public class UserListFragment extends CommonListFragment<UserListPresenter> {
    private static final String ARG_TYPE = "type";

    private int type;

    public static UserListFragment newInstance(int type) {
        UserListFragment fragment = new UserListFragment();
        fragment.setType(type);
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected UserListPresenter createPresenter() {
        Bundle args = getArguments();
        if (args != null) {
            // The arguments bundle survives fragment recreation, while the field then falls back
            // to 0; the field value is used only when the bundle or its key is absent.
            type = args.getInt(ARG_TYPE, type);
        }
        return UserListPresenter.createPresenter(getActivity().getIntent(), type);
    }

    protected void setType(int type) {
        this.type = type;
    }
}
