/*
 * Shows a single login prompt whose button starts the login screen for a result. The fragment
 * keeps no state of its own.
 */
package com.dallarel.app.module.friend.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dallarel.activity.R;
import com.dallarel.app.module.login.LoginMainActivityMvp;
import com.dallarel.framework.ICommonConstants;
import com.dallarel.framework.activity.TornerexBaseFragment;

/**
 * 朋友页未登录时显示的页面：提示登录，点击进入登录界面。
 * MainActivity rebuilds its pages after a login, which replaces this fragment by FriendBaseFragment.
 */
public class FriendLogoutFragment extends TornerexBaseFragment implements View.OnClickListener {

	/**
	 * The Bundle is empty. No arguments are read.
	 */
	public static FriendLogoutFragment newInstance() {
		FriendLogoutFragment fragment = new FriendLogoutFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without attaching, because the container adds the view itself.
		View rootView = inflater.inflate(R.layout.fragment_friend_logout, container, false);
		// The fragment is the click listener, so onClick dispatches by view id.
		rootView.findViewById(R.id.friend_logout_login).setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.friend_logout_login:
			// Started from the activity so the result reaches MainActivity's onActivityResult, where
			// MainPresenter opens the friend tab when the login succeeds.
			Intent intent = new Intent(getActivity(), LoginMainActivityMvp.class);
			getActivity().startActivityForResult(intent, ICommonConstants.CODE_REQUEST_LOGIN_MAIN_FRIEND);
			break;
		default:
			break;
		}
	}
}
