/*
 * Hosts a ShowFriendsFragment built with newInstance(3) inside friend_wrapper_container. The
 * fragment is added only on a fresh start, because after recreation the fragment manager restores
 * it and a second add would stack a duplicate.
 */
package com.dallarel.app.module.friend;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.dallarel.activity.R;
import com.dallarel.app.module.friend.fragment.ShowFriendsFragment;
import com.dallarel.framework.activity.TornerexBaseActivity;

/**
 * 找朋友Activity
 *
 */
public class AddFriendActivity extends TornerexBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.friendview_wrapper_container);
		
		ShowFriendsFragment fragment = ShowFriendsFragment.newInstance(3);
		
		FragmentManager fragmentMgr = getSupportFragmentManager();
		if (savedInstanceState == null) fragmentMgr.beginTransaction().add(R.id.friend_wrapper_container, fragment).commitAllowingStateLoss();
	}
}
