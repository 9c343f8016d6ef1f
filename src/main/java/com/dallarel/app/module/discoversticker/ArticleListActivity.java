/*
 * Shows a titled screen of article lists, one tab per locality group, each tab backed by an
 * ArticleListFragment filtered by that group's locality ids. Callers build the launch intent with
 * buildIntent, which carries the title and, optionally, a locality-id string. onCreate wires the
 * pager to the app bar tabs and then uses that string to choose the first visible tab.
 */
package com.dallarel.app.module.discoversticker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.dallarel.activity.R;
import com.dallarel.app.module.discoversticker.view.ArticleListFragment;
import com.dallarel.framework.activity.TornerexBaseActivity;
import com.dallarel.widget.appbar.TornerexAppBarWithTabs;
import com.tornerex.lib.util.ApplicationUtil;

public class ArticleListActivity extends TornerexBaseActivity {

    private static final String PARAM_TITLE = "param_title";
    private static final String PARAM_LOCALITY_IDS = "param_locality_ids";

    /**
     * TABS and LOC_IDS are parallel arrays: index i gives a tab's label and the locality filter
     * passed to its fragment. They must stay the same length, because getCount uses TABS.length
     * while getItem indexes LOC_IDS.
     */
    private static final String[] TABS = {"最新", "亚洲", "欧洲", "美洲", "其他"};
    private static final String[] LOC_IDS = {"", "505830", "505829", "505827,505831", "505825,505826,505828"};

    private ViewPager mViewPager;
    private TornerexAppBarWithTabs appbar_tabs;

    public static Intent buildIntent(String title){
        Intent intent = new Intent();
        intent.setClass(ApplicationUtil.getContext(), ArticleListActivity.class);
        intent.putExtra(PARAM_TITLE, title);
        return intent;
    }

    /**
     * Adds a locality-id string that onCreate matches against LOC_IDS to preselect a tab.
     */
    public static Intent buildIntent(String title, String localityIds){
        Intent intent = buildIntent(title);
        intent.putExtra(PARAM_LOCALITY_IDS, localityIds);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v6_main_discover_dir);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mViewPager.setAdapter(new ArticleListPagerAdapter(getSupportFragmentManager()));
        appbar_tabs = (TornerexAppBarWithTabs) findViewById(R.id.appbar_tabs);
        appbar_tabs.setTitle(getIntent().getStringExtra(PARAM_TITLE));
        appbar_tabs.setupWithViewPager(mViewPager);
        String ids = getIntent().getStringExtra(PARAM_LOCALITY_IDS);
        // A null or empty id string skips selection, so the pager stays on tab 0. Matching is
        // exact string equality on the whole comma-joined group. For example, "505827,505831"
        // selects index 3, while "505831" alone matches no entry and leaves tab 0.
        if(!TextUtils.isEmpty(ids)){
            for(int i = 0; i < LOC_IDS.length; i++){
                String locId = LOC_IDS[i];
                if(ids.equals(locId)){
                    mViewPager.setCurrentItem(i);
                }
            }
        }
    }

    /**
     * Creates one fragment per entry in LOC_IDS. FragmentPagerAdapter calls getItem only when the
     * fragment for a position is not already held by the fragment manager.
     */
    private class ArticleListPagerAdapter extends FragmentPagerAdapter {

        public ArticleListPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return ArticleListFragment.newInstance(LOC_IDS[position]);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TABS[position];
        }

        @Override
        public int getCount() {
            return TABS.length;
        }
    }

}
