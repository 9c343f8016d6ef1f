/*
 * Shows two product lists, bought and collected, as pages of a ViewPager with a tab bar, and
 * passes page changes and one activity result to the presenter through Callback. onCreate inflates
 * the layout. initViews then finds the pager and tab bar, and setViews attaches the adapter, the
 * page listener and the tabs. That order matters because setViews uses the views initViews
 * assigns. The adapter stores each page fragment in activity fields so that refreshFragment can
 * forward a result to the fragment of a given tab.
 */
package com.dallarel.app.module.profile.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import com.dallarel.activity.R;
import com.dallarel.app.module.profile.presenter.MyTaoProductListPresenter;
import com.dallarel.framework.activity.TornerexMvpBaseActivity;
import com.dallarel.widget.appbar.TornerexAppBarWithTabs;
import com.tornerex.lib.framework.mvp.presenter.MvpPresenter;

public class MyTaoProductListActivity extends TornerexMvpBaseActivity
        implements ViewPager.OnPageChangeListener{

    //1.global variables

    private ViewPager viewPager;
    private TornerexAppBarWithTabs appbar_tabs;

    private PagerAdapter adapter;
    /**
     * Cached page fragments, null until their page is first instantiated. Both getItem (new
     * instance) and instantiateItem (possibly a restored instance) set them.
     */
    private Fragment broughtFragment;//已买到
    private Fragment collectFragment;//已收藏

    //2.activity life

    @Override
    protected MvpPresenter createPresenter() {
        return new MyTaoProductListPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_tao_product_list_main);
        // Must run before setViews, which dereferences viewPager and appbar_tabs; with the order
        // reversed, setViews would throw a NullPointerException.
        initViews();
        setViews();
    }

    //3.inner methods

    //3.1.init view
    public void initViews(){
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        appbar_tabs = (TornerexAppBarWithTabs) findViewById(R.id.appbar_tabs);
    }

    /**
     * Non-static inner class, so it can read and write the activity's fragment fields and call
     * getString.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Any position other than 0 or 1 yields null; getCount keeps the pager within those
            // two positions.
            Fragment fragment = null;
            switch (position){
                case 0:
                    // Lazily creates each page fragment once; later calls reuse the cached
                    // instance.
                    if(broughtFragment == null)
                        broughtFragment = BoughtFragment.newInstance();
                    fragment = broughtFragment;
                    break;
                case 1:
                    if(collectFragment == null)
                        collectFragment = CollectFragment.newInstance();
                    fragment = collectFragment;
                    break;

                default:
                    break;
            }
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter may return a fragment the FragmentManager already holds, for
            // example after recreation, without calling getItem. Reassigning here keeps the fields
            // pointing at the fragments actually attached.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if(position == 0)
                broughtFragment = fragment;
            else if(position == 1)
                collectFragment = fragment;
            return fragment;
        }

        @Override
        public int getCount() {
            // Must match the cases handled in getItem and getPageTitle.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Null for positions outside 0..1.
            String title = null;
            switch (position){
                case 0:
                    title = getString(R.string.product_bought);
                    break;
                case 1:
                    title = getString(R.string.product_collected);
                    break;

                default:
                    break;
            }
            return title;
        }
    }

    /**
     * 可能要求数据刷新
     */
    public void refreshFragment(int currentTab,int requestCode,int resultCode,Intent data){
        // Forwards the result to the fragment of the given tab. If that page has not been
        // instantiated yet, the field is null and the result is dropped.
        switch (currentTab) {
            case 0:
                if(broughtFragment != null)
                    broughtFragment.onActivityResult(requestCode,resultCode,data);
                break;

            case 1:
                if(collectFragment != null)
                    collectFragment.onActivityResult(requestCode,resultCode,data);
                break;
            default:
                break;
        }
    }

    //////////////////////////// ViewPager.OnPageChangeListener ///////////////////////////////
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Passes the selected page index on only when a presenter exists and is a
        // MyTaoProductListPresenter; otherwise the event is ignored.
        if(presenter != null && presenter instanceof MyTaoProductListPresenter){
            ((Callback)presenter).onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
    //////////////////////////// ViewPager.OnPageChangeListener ///////////////////////////////


    //3.2.set view
    public void setViews(){

        adapter = new MyPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);

        // Registers the activity itself, so page selections reach onPageSelected and from there
        // the presenter.
        viewPager.setOnPageChangeListener(this);
        appbar_tabs.setupWithViewPager(viewPager);
    }

    //4.system life

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1452 is passed to the presenter; every other code gets only the
        // default handling in super.
        switch (requestCode){
            case 1452:
                if(presenter != null && presenter instanceof MyTaoProductListPresenter){
                    ((Callback)presenter).onActivityResult(requestCode,resultCode,data);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Contract the presenter is cast to when the activity forwards page selections and activity
     * results.
     */
    public interface Callback{

        void onPageSelected(int position);
        void onActivityResult(int requestCode, int resultCode, Intent data);

    }
}
