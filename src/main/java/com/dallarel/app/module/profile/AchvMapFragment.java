/*
 * Loads a map page bundled in the app's assets into the inherited web-view map fragment, and adds
 * nothing to the front view.
 */
package com.dallarel.app.module.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

public class AchvMapFragment extends WebViewMapFragment {

	public static AchvMapFragment newInstance() {
		return new AchvMapFragment();
	}

	class JavascriptInterface {
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set after super.onCreate; the inner JavascriptInterface class declares no members of its
		// own.
		javascriptInterface = new JavascriptInterface();
	}

	@Override
	public void onCreateFrontView(LayoutInflater inflater, ViewGroup rootView,
			Bundle savedInstanceState) {
	}

	@Override
	public String getMapUrl() {
		return "file:///android_asset/maps/map_achv.html";
	}

}
