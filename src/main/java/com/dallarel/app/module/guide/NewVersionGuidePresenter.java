/*
 * Drives the new-version guide fragment. Once the view is ready it shows the top-right image, and
 * the first click reveals the second set of images. Both steps need an attached view.
 */
package com.dallarel.app.module.guide;

import com.tornerex.lib.framework.mvp.presenter.MvpBasePresenter;

public class NewVersionGuidePresenter extends MvpBasePresenter<NewVersionGuideFragment> implements NewVersionGuideFragment.OnGuideClickedListener {

    public void onViewReady() {
        getView().showRightTopImg();
    }

    @Override
    public void firstClicked() {
        getView().showSecondImgs();
    }
}
