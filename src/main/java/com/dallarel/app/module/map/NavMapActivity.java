/*
 * Makes the navigation button in the inherited map layout visible and sends its taps to the
 * presenter's onBtnNavClick; everything else comes from CommonMapActivity.
 */
package com.dallarel.app.module.map;

import android.os.Bundle;
import android.view.View;

import com.dallarel.activity.R;

/**
 * The map of one place with a button that hands the place to a navigation app. The presenter
 * (NavMapPresenter, chosen by the intent's type) draws the place like the common map.
 */
public class NavMapActivity extends CommonMapActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate must run first, because it sets up the layout in which btn_nav is looked
        // up.
        View btnNav = findViewById(R.id.btn_nav);
        btnNav.setVisibility(View.VISIBLE);
        btnNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onBtnNavClick();
            }
        });
    }
}
