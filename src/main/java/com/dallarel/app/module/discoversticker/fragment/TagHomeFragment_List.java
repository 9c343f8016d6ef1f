/*
 * The same tag home screen, but driven by the list-variant presenter built from the activity
 * intent.
 */
package com.dallarel.app.module.discoversticker.fragment;

public class TagHomeFragment_List extends TagHomeFragment {

    @Override
    protected TagHomePresenter_List createPresenter() {
        return new TagHomePresenter_List(getActivity().getIntent());
    }
}
