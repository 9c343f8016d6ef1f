/*
 * Hosts the plaza grid screen and adds a PlazaGridListViewFragment to its container on a fresh
 * start only, since after recreation the fragment manager restores the one already there.
 */
package com.dallarel.app.module.plaza;

import android.os.Bundle;

import com.dallarel.activity.R;
import com.dallarel.framework.activity.AndroidDallarelActivity;

public class PlazaGridActivity extends AndroidDallarelActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tmp_plaza_grid);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, PlazaGridListViewFragment.newInstance())
                    .commit();
        }
    }

    @Override
    protected int getRootIdForClean() {
        return R.id.root;
    }
}
