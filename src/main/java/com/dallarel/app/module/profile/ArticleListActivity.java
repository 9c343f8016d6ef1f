package com.dallarel.app.module.profile;

import android.os.Bundle;

import com.dallarel.activity.R;
import com.dallarel.framework.activity.AndroidDallarelActivity;

public class ArticleListActivity extends AndroidDallarelActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article_list);
		
		// Without the extras, userId falls back to 0 and bundle is null. Both are passed to the
		// fragment unchanged.
		long userId = getIntent().getLongExtra("userId", 0);
		Bundle bundle = getIntent().getBundleExtra("bundle");
		

		// Skipped on recreation because the restored fragment already occupies the container.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, ArticleListFragment.newInstance(bundle, userId))
					.commit();
		}
	}

	@Override
	protected int getRootIdForClean() {
		return R.id.root;
	}
}
