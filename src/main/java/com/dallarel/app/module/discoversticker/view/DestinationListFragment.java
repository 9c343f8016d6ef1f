/*
 * Common list screen whose presenter is built from the hosting activity's launch intent.
 */
package com.dallarel.app.module.discoversticker.view;

import com.dallarel.app.module.discoversticker.presenter.DestinationListPresenter;

public class DestinationListFragment extends CommonListFragment<DestinationListPresenter> {
    @Override
    protected DestinationListPresenter createPresenter() {
        return DestinationListPresenter.createPresenter(getActivity().getIntent());
    }
}
