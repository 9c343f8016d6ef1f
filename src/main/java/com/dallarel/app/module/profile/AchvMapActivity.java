/*
 * Shows AchvMapFragment inside R.id.container, adding it only on a fresh start, and returns
 * R.id.root from getRootIdForClean.
 */
package com.dallarel.app.module.profile;

import android.os.Bundle;

import com.dallarel.activity.R;
import com.dallarel.framework.activity.AndroidDallarelActivity;

/**
 * 地图炮单图
 */
public class AchvMapActivity extends AndroidDallarelActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_achv_map);

		// A restored activity already has the fragment back in its manager, so adding it again
		// would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, AchvMapFragment.newInstance())
					.commit();
		}
	}

	@Override
	protected int getRootIdForClean() {
		return R.id.root;
	}
}
