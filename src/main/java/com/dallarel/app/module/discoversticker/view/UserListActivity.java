/*
 * Hosts a two-tab pager of user lists, one fragment per tab, with the tabs bound to the app bar
 * and the app bar title taken from the launching intent's param_name extra.
 */
package com.dallarel.app.module.discoversticker.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.dallarel.activity.R;
import com.dallarel.framework.activity.TornerexBaseActivity;
import com.dallarel.widget.appbar.TornerexAppBarWithTabs;
import com.tornerex.lib.util.ApplicationUtil;

public class UserListActivity extends TornerexBaseActivity {

    /**
     * Must match the positions handled in getItem and getPageTitle.
     */
    private static final int TAB_COUNT = 2;

    private ViewPager mPager;
    private TornerexAppBarWithTabs appbar_tabs;

    /**
     * The intent carries no extras, so the title extra stays unset unless the caller adds it.
     */
    public static Intent buildIntent() {
        return new Intent(ApplicationUtil.getContext(), UserListActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_list);
        appbar_tabs = (TornerexAppBarWithTabs) findViewById(R.id.appbar_tabs);
        mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setAdapter(new UserListFragmentAdapter(getSupportFragmentManager()));
        appbar_tabs.setupWithViewPager(mPager);
        appbar_tabs.setTitle(getIntent().getStringExtra("param_name"));
    }

    private class UserListFragmentAdapter extends FragmentPagerAdapter {

        public UserListFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page is a UserListFragment whose type is its tab index, 0 or 1.
            return UserListFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            return TAB_COUNT;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position 0 is titled visited and position 1 want; any other position gets no title.
            switch (position) {
                case 0:
                    return getString(R.string.action_visited);
                case 1:
                    return getString(R.string.action_want);
            }
            return null;
        }
    }
}
