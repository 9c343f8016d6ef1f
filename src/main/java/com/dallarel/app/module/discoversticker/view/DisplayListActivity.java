/*
 * Single-fragment activity that shows a DisplayListFragment, with an optional home button in the
 * action bar. Callers build its intent with buildIntent, whose flag decides whether the button is
 * visible.
 */
package com.dallarel.app.module.discoversticker.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.dallarel.activity.R;
import com.dallarel.app.ModuleFactory;

public class DisplayListActivity extends SingleFragmentActivity<DisplayListFragment> {
    private static final String FLAG_SHOW_HOME_BTN = "arg_show_home_btn";

    public static Intent buildIntent(String title, boolean showHomeBtn) {
        return buildIntent(title, DisplayListActivity.class)
                .putExtra(FLAG_SHOW_HOME_BTN, showHomeBtn);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Forces the menu to be rebuilt so that onPrepareOptionsMenu applies the intent flag.
        invalidateOptionsMenu();
    }

    @Override
    protected DisplayListFragment onCreateFragment(Intent data) {
        return new DisplayListFragment();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home_button, menu);
        menu.findItem(R.id.menu_right).setOnMenuItemClickListener(
                new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        ModuleFactory.startMainActivityIfNecessary(DisplayListActivity.this);
                        // Returning false leaves the click unconsumed, so normal menu item
                        // handling still runs.
                        return false;
                    }
                });
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // Hidden unless the launch intent set the flag; intents not built by buildIntent default
        // to false.
        menu.findItem(R.id.menu_right).setVisible(
                getIntent().getBooleanExtra(FLAG_SHOW_HOME_BTN, false));
        return super.onPrepareOptionsMenu(menu);
    }
}
