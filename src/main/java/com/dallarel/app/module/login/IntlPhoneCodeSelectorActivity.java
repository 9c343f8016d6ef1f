/*
 * Lets the user pick an international dialling code from a fast-scrolling list. onCreate requests
 * the list from GetCountryCodeModel while the loading view spins. Success builds a new
 * IntlPhoneCodeListAdapter from the model's response. Failure switches the loading view to its
 * error page, whose retry callback shows loading again and repeats the request.
 */
package com.dallarel.app.module.login;

import android.os.Bundle;
import android.widget.ListView;

import com.dallarel.activity.R;
import com.dallarel.app.model.GetCountryCodeModel;
import com.dallarel.framework.activity.AndroidDallarelActivity;
import com.dallarel.widget.IndexableListView;
import com.dallarel.widget.V4LoadingView;
import com.dallarel.widget.appbar.TornerexAppBar;

public class IntlPhoneCodeSelectorActivity extends AndroidDallarelActivity
		implements V4LoadingView.ErrorPageCallback {

	public static final String ARG_CODE = "code";

	private TornerexAppBar appbar_normal;
	protected ListView listView;
	protected V4LoadingView loadingView;
	private IntlPhoneCodeListAdapter adapter;

	private GetCountryCodeModel model;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_country_code_selector);
		// Slides in from below; onBackPressed plays the matching push_down exit.
		overridePendingTransition(R.anim.push_up_in, R.anim.post_delay);

		appbar_normal = (TornerexAppBar) findViewById(R.id.appbar_normal);
		appbar_normal.setTitleNavigationIcon(getResources().getDrawable(R.drawable.nav_cancel_48_white));

		// Cast to IndexableListView, which fails if the layout holds another type; the view is
		// kept as a plain ListView.
		listView = (IndexableListView) findViewById(R.id.listView);
		listView.setFastScrollEnabled(true);

		model = new GetCountryCodeModel(reqHandler);
		model.request();
		loadingView = (V4LoadingView) findViewById(R.id.loading);
		loadingView.setCallback(this);
		loadingView.loading();
	}

	@Override
	public void onHandleData(int cmd) {
		loadingView.ok();
		// Each successful reply replaces the adapter with a new one built from the latest
		// response.
		adapter = new IntlPhoneCodeListAdapter(model.getResponse());
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onHandleErrMsg(int cmd, int errCode, String errMsg) {
		super.onHandleErrMsg(cmd, errCode, errMsg);
		loadingView.error();
	}

	@Override
	protected int getRootIdForClean() {
		return R.id.root;
	}

	@Override
	public void onRetryLoading() {
		loadingView.loading();
		model.request();
	}

	@Override
	public void onBackPressed() {
		// The exit animation is set after the parent handles back, pairing with the entry
		// animation in onCreate.
		super.onBackPressed();
		overridePendingTransition(R.anim.post_delay, R.anim.push_down);
	}

}
