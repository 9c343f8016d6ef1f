/*
 * Hosts a RecordGridFragment with an optional refresh menu item whose visibility comes from a flag
 * that buildIntent places in the launch intent. It also passes a position returned from a gallery
 * request back to the fragment.
 */
package com.dallarel.app.module.discoversticker.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.dallarel.activity.R;
import com.dallarel.framework.ICommonConstants;

public class RecordGridActivity extends SingleFragmentActivity<RecordGridFragment> {

    private static final String FLAG_SHOW_REFRESH_BTN = "arg_show_refresh_btn";

    public static Intent buildIntent(String title, boolean showRefreshBtn) {
        return SingleFragmentActivity
                .buildIntent(title, RecordGridActivity.class)
                .putExtra(FLAG_SHOW_REFRESH_BTN, showRefreshBtn);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rebuilds the menu so onPrepareOptionsMenu reads the refresh flag.
        invalidateOptionsMenu();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        case ICommonConstants.CODE_REQUSET_DISCOVER_DEST_GALLERY :
            // Missing data or a missing extra gives -1, so only a returned non-negative position
            // moves the grid.
            int position = data != null ? data.getIntExtra("result_position", -1) : -1;
            if (position >= 0) {
                getFragment().setPosition(position);
            }
            break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected RecordGridFragment onCreateFragment(Intent data) {
        return new RecordGridFragment();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_refresh_button, menu);
        menu.findItem(R.id.menu_right).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Refresh goes to the fragment; returning false leaves the click unconsumed for
                // other handlers.
                getFragment().refresh();
                return false;
            }
        });
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Hidden unless the intent was built with showRefreshBtn set to true.
        menu.findItem(R.id.menu_right).setVisible(getIntent().getBooleanExtra(FLAG_SHOW_REFRESH_BTN, false));

        return super.onPrepareOptionsMenu(menu);
    }

}
