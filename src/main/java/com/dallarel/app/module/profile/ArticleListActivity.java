/*
 * Puts ArticleListFragment in R.id.container for the user id taken from the launching intent, and
 * returns R.id.root from getRootIdForClean.
 */
package com.dallarel.app.module.profile;

import android.os.Bundle;

import com.dallarel.activity.R;
import com.dallarel.framework.activity.AndroidDallarelActivity;

public class ArticleListActivity extends AndroidDallarelActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article_list);
		
		// Without the extra, userId falls back to 0. It is passed to the fragment unchanged.
		long userId = getIntent().getLongExtra("userId", 0);
		

		// On recreation the fragment manager restores the existing fragment with its arguments, so
		// only a first start builds a new one.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, ArticleListFragment.newInstance(userId))
					.commit();
		}
	}

	@Override
	protected int getRootIdForClean() {
		return R.id.root;
	}
}
