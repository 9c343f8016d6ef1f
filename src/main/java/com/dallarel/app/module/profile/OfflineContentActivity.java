/*
 * Hosts a two-page ViewPager whose tabs come from the app bar: offline tours at position 0 and
 * offline articles at position 1. Callers build the launching intent with buildIntent and pass the
 * page to open.
 */
package com.dallarel.app.module.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.dallarel.activity.MainActivity;
import com.dallarel.activity.R;
import com.dallarel.framework.activity.TornerexBaseActivity;
import com.dallarel.widget.appbar.TornerexAppBarWithTabs;

public class OfflineContentActivity extends TornerexBaseActivity {

    /**
     * Intent extra key; a value of 1 opens the articles page, and any other value leaves the pager
     * on the tours page.
     */
    public static final String ARG_PAGE = "page";
    private ViewPager mViewPager;
    private TornerexAppBarWithTabs appbar_tabs;
    
    public static Intent buildIntent(Context context, int page){
        Intent intent = new Intent(context, OfflineContentActivity.class);
        intent.putExtra(ARG_PAGE, page);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_content);
        
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        OfflineContentPagerAdapter contentPagerAdapter = new OfflineContentPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(contentPagerAdapter);
        
        appbar_tabs = (TornerexAppBarWithTabs) findViewById(R.id.appbar_tabs);
        appbar_tabs.setupWithViewPager(mViewPager);
        
        // The extra defaults to 0 when it is missing, so the first page is shown.
        if (getIntent().getIntExtra(ARG_PAGE, 0) == 1){
            mViewPager.setCurrentItem(1);
        }
    }
    
    /**
     * Covers exactly two positions. Position 0 yields the tours fragment, and any other position
     * yields the articles fragment.
     */
    private class OfflineContentPagerAdapter extends FragmentPagerAdapter{

        public OfflineContentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return position == 0 ? OfflineToursFragment.newInstance() : OfflineArticlesFragment.newInstance();
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // A position outside 0 and 1 gets a null title.
            String title = null;
            switch (position){
            case 0:
                title = getString(R.string.tab_tour_offline_content);
                break;
            case 1:
                title = getString(R.string.tab_article_offline_content);
                break;
            }
            return title;
        }
        
    }
    
    @Override
    public void onBackPressed() {
        if (MainActivity.isAlive()) {
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
