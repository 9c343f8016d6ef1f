/*
 * Uses the same container setup as the find-friends screen but builds the fragment with
 * newInstance(2). The savedInstanceState check keeps a restored fragment from being added twice,
 * and commitAllowingStateLoss lets the add go through even after state was saved.
 */
package com.dallarel.app.module.friend;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.dallarel.activity.R;
import com.dallarel.app.module.friend.fragment.ShowFriendsFragment;
import com.dallarel.framework.activity.TornerexBaseActivity;

/**
 * 我的同程Activity
 *
 */
public class ComradesUserActivity extends TornerexBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.friendview_wrapper_container);
		
		ShowFriendsFragment fragment = ShowFriendsFragment.newInstance(2);
		
		FragmentManager fragmentMgr = getSupportFragmentManager();
		if (savedInstanceState == null) {
			fragmentMgr.beginTransaction().add(R.id.friend_wrapper_container, fragment).commitAllowingStateLoss();
		}
	}
}
