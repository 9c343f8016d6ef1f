/*
 * Shows a SceneryCategoryFragment for one location id and category, with a title in the app bar.
 * Callers get the intent from buildIntent or start, which put all three extras. onCreate stops
 * early, leaving the bare layout without a title or fragment, when the location id is 0 or the
 * category is empty. The fragment is added only on first creation.
 */
package com.dallarel.app.module.discoversticker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.dallarel.activity.R;
import com.dallarel.app.module.discoversticker.fragment.SceneryCategoryFragment;
import com.dallarel.framework.activity.TornerexBaseActivity;
import com.dallarel.widget.appbar.TornerexAppBar;

public class SceneryCategoryActivity extends TornerexBaseActivity {
	private static final String ARG_LOC_ID = "locId";
	private TornerexAppBar appbar_normal;
	private static final String ARG_CATEGORY = "category";
	public static final String ARG_TITLE = "title";
	protected Fragment mFragment;

	public static Intent buildIntent(Context context, long locId, String category, String title) {
		Intent i = new Intent(context, SceneryCategoryActivity.class);
		i.putExtra(ARG_LOC_ID, locId);
		i.putExtra(ARG_CATEGORY, category);
		i.putExtra(ARG_TITLE, title);
		return i;
	}

	public static Intent buildIntent(Context context, long locId, String category, Bundle bundle) {

		// This overload takes the title from the bundle, or uses "" when there is no bundle.
		return buildIntent(context, locId, category, bundle != null ? bundle.getString(ARG_TITLE) : "");
	}

	public static void start(Context context, long locId, String category, String title) {
		context.startActivity(buildIntent(context, locId, category, title));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scenery_category);
		if (getIntent() == null) return;
		long locId = getIntent().getLongExtra(ARG_LOC_ID, 0);
		String category = getIntent().getStringExtra(ARG_CATEGORY);
		// A missing location id reads as 0 and is rejected here together with an empty category.
		if (locId == 0 || TextUtils.isEmpty(category)) return;

		appbar_normal = (TornerexAppBar) findViewById(R.id.appbar_normal);
		String title = getIntent().getStringExtra(ARG_TITLE);
		// A missing title becomes an empty app bar title.
		appbar_normal.setTitle(title == null ? "" : title);

		// After recreation the fragment manager restores the fragment, so adding it again would
		// duplicate it.
		if (savedInstanceState == null) {
			mFragment = SceneryCategoryFragment.newInstance(locId, category);
			// commitAllowingStateLoss lets the add proceed even if the state was already saved.
			getSupportFragmentManager().
					beginTransaction().add(R.id.fragment_container, mFragment).commitAllowingStateLoss();
		}
	}
}
