/*
 * Hosts ShowFriendsFragment in its nearby mode and passes it the coordinates from the intent. All
 * listing is done by the fragment.
 */
package com.dallarel.app.module.friend;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.dallarel.activity.R;
import com.dallarel.app.module.friend.fragment.ShowFriendsFragment;
import com.dallarel.app.module.friend.presenter.FriendSearchPresenter;
import com.dallarel.framework.activity.TornerexBaseActivity;

/**
 * 附近的驴友Activity
 * The caller passes the last known position as the "lat" and "lng" extras.
 */
public class NearbyUserActivity extends TornerexBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.friendview_wrapper_container);

		// Missing extras default to 0, so the fragment then receives 0,0.
		double lat = getIntent().getDoubleExtra("lat", 0);
		double lng = getIntent().getDoubleExtra("lng", 0);
		ShowFriendsFragment fragment = ShowFriendsFragment.newInstance(FriendSearchPresenter.TYPE_NEARBY, lat, lng);

		// The fragment is added only on first creation. After a recreation the FragmentManager
		// restores the earlier one, and the instance built above is unused.
		FragmentManager fragmentMgr = getSupportFragmentManager();
		// Commits even after state has been saved, so onCreate never throws here; that transaction
		// is not kept in the saved state.
		if (savedInstanceState == null) {
			fragmentMgr.beginTransaction().add(R.id.friend_wrapper_container, fragment).commitAllowingStateLoss();
		}
	}
}
