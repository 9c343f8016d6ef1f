/*
 * Shows a list of users that the presenter loads and supplies an adapter for, while this activity
 * only owns the list and loading views. Lifecycle and menu events reach the presenter through the
 * nested UICallback interface, and only when the presenter is a LoginFollowFriendsPresenter.
 * Changing the menu title is a round trip: refreshMenu asks the presenter, which flags the change
 * and invalidates the menu, so onPrepareOptionsMenu calls back into showMenuItemTitle.
 */
package com.dallarel.app.module.login;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.dallarel.activity.R;
import com.dallarel.app.module.CommonUserWrapperAdapter_1;
import com.dallarel.framework.activity.TornerexMvpBaseActivity;
import com.dallarel.util.ToastUtil;
import com.dallarel.widget.List.TornerexListView;
import com.tornerex.lib.framework.mvp.presenter.MvpPresenter;

public class LoginFollowFriendsActivityMvp extends
		TornerexMvpBaseActivity{
	
	private TornerexListView list;
	private View loading;
	/**
	 * Guards every cast of presenter to UICallback; LoginFollowFriendsPresenter implements that
	 * interface, so a true result means the cast cannot fail.
	 */
	private boolean validate() {
		return presenter !=null&& presenter instanceof LoginFollowFriendsPresenter;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_follow_friends_main);
		list = (TornerexListView) this.findViewById(R.id.list_content);
		loading = findViewById(R.id.loading);
		if (validate()) {
			((UICallback)presenter).onCreate();
		}
	}

	@Override
	protected MvpPresenter createPresenter() {
		return new LoginFollowFriendsPresenter();
	}
	
	public void showLoadingInvisable() {
		loading.setVisibility(View.INVISIBLE);
	}
	public void showListVisable() {
		list.setVisibility(View.VISIBLE);
	}
	public void setAdapter(CommonUserWrapperAdapter_1 adapter) {
		list.setAdapter(adapter);
	}
	
	public void showError(int errCode,String errMsg){
		ToastUtil.toastError(this, errCode, errMsg);
	}
	
	/**
	 * 显示  menu item 文本
	 */
	public void showMenuItemTitle(Menu menu){
		// Looks up the item inflated from menu_skip_text in onCreateOptionsMenu, so it only works
		// once that menu exists.
		menu.findItem(R.id.menu_right).setTitle(getResources().getString(R.string.chooser_btn_finish));
	}
	
	public void refreshMenu(){
		if (validate()) {
			((UICallback)presenter).onRefreshMenu();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		getMenuInflater().inflate(R.menu.menu_skip_text, menu);
		MenuItem item=menu.findItem(R.id.menu_right);
		item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				if (validate()) {
					((UICallback)presenter).onMenuItemClick();
				}
				// Returning false leaves the click unconsumed, so the platform's usual menu-item
				// handling still runs after the presenter is told.
				return false;
			}
		});
		return true;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if (validate()) {
			((UICallback)presenter).onPrepareOptionsMenu(menu);
		}
		return super.onPrepareOptionsMenu(menu);
	}
	
	public static interface UICallback {
		void onCreate();
		void onMenuItemClick();
		void onRefreshMenu();
		void onPrepareOptionsMenu(Menu menu);
	}
	
}
