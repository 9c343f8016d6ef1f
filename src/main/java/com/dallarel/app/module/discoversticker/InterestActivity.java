/*
 * Hosts an InterestHomeFragment for one interest id under a title bar with a back button. start
 * builds and sends the launch intent. onCreate closes the activity when the id is missing or
 * negative, and adds the fragment only on a fresh start. showTitle lets callers show or hide the
 * title, optionally with a fade.
 */
package com.dallarel.app.module.discoversticker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.module.discoversticker.fragment.InterestHomeFragment;
import com.dallarel.app.module.discoversticker.viewholder.BaseViewHolder;
import com.dallarel.framework.activity.AndroidDallarelActivity;

public class InterestActivity extends AndroidDallarelActivity implements View.OnClickListener {

	private static final String ARG_INTEREST_ID = "interestId";
	private static final String ARG_INTEREST_NAME = "name";
	
	private Fragment mFragment;
	private static final String ARG_INTEREST = "interest";
	protected TextView mTitleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_interest);
		
		// The default of -1 makes a missing id close the activity.
		long interestId = getIntent().getLongExtra(ARG_INTEREST_ID, -1);
		if (interestId < 0) {
			finish();
			return;
		}
		String title = getIntent().getStringExtra(ARG_INTEREST_NAME);
		
		mTitleView = (TextView) findViewById(R.id.title);
		// Without a name the title keeps the layout's own text.
		if (title != null) {
			mTitleView.setText(title);
		}
		findViewById(R.id.btn_back).setOnClickListener(this);
		// After recreation the fragment manager restores the fragment itself, so it is added only
		// when there is no saved state; mFragment then stays null.
		if (savedInstanceState == null) {
			mFragment = InterestHomeFragment.newInstance(interestId, title);
			
			getSupportFragmentManager().beginTransaction()
				.add(R.id.fragment_container, mFragment)
				.commit();
		}
	}

	
	@Override
	protected int getRootIdForClean() {
		return R.id.root;
	}


	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			super.onBackPressed();
		}
	}

	public static void start(Context context, long interestId, String name) {
		Intent intent = new Intent(context, InterestActivity.class);
		intent.putExtra(ARG_INTEREST_ID, interestId);
		intent.putExtra(ARG_INTEREST_NAME, name);
		context.startActivity(intent);
	}

	public void showTitle(int visibility, boolean fadeAnim) {
		// Fades only when asked to and when the visibility actually changes; otherwise the
		// visibility is set directly.
		if (fadeAnim && visibility != mTitleView.getVisibility()) {
			BaseViewHolder.fadeVisibility(mTitleView, visibility);
		} else {
			mTitleView.setVisibility(visibility);
		}
	}
}
