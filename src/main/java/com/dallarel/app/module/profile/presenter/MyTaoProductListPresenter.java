/*
 * Tracks which tab the pager last reported and forwards each activity result to the view, so the
 * view can refresh the fragment for that tab.
 */
package com.dallarel.app.module.profile.presenter;

import android.content.Intent;

import com.dallarel.app.module.profile.view.MyTaoProductListActivity;
import com.tornerex.lib.framework.mvp.presenter.MvpBasePresenter;

public class MyTaoProductListPresenter extends MvpBasePresenter<MyTaoProductListActivity> implements MyTaoProductListActivity.Callback{

    /**
     * Index of the last selected page. It stays 0 until onPageSelected is first called.
     */
    private int current_tab = 0;
    @Override
    public void onPageSelected(int position) {
        current_tab = position;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        MyTaoProductListActivity view = getView();
        if (view != null) {
            view.refreshFragment(current_tab, requestCode, resultCode, data);
        }
    }

}
