/*
 * Hosts a tabbed screen for one user. onViewInit reads the userId extra and either closes the
 * activity or builds its fragments and selects tab 0. The presenter tracks the selected tab so a
 * later activity result is handed to refreshFragment together with that tab index.
 */
package com.dallarel.app.module.profile.presenter;

import android.content.Intent;

import com.dallarel.app.module.profile.view.FavourActivity;
import com.tornerex.lib.framework.mvp.presenter.MvpBasePresenter;

public class FavourPresenter extends MvpBasePresenter<FavourActivity> implements FavourActivity.Callback{
	
	private int current_tab = 0;
	
	@Override
	public void onViewInit() {
		FavourActivity activity = getView();
		if (activity == null){
			return;
		}
		long userId = activity.getIntent().getLongExtra("userId", -1);
		// -1 is the getLongExtra default, so a missing userId extra closes the screen.
		if (userId == -1){
			activity.finish();
		}else{
			activity.initFragment(userId);
			activity.onPageSelected(0);
		}
	}

	@Override
	public void onPageSelected(int position) {
		current_tab = position;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		FavourActivity activity = getView();
		if (activity == null){
			return;
		}
		// current_tab starts at 0 and follows onPageSelected.
		activity.refreshFragment(current_tab, requestCode, resultCode, data);
	}

	@Override
	public void onHomeButtonClicked() {
		FavourActivity activity = getView();
		if (activity == null){
			return;
		}
		activity.finish();
	}

}
