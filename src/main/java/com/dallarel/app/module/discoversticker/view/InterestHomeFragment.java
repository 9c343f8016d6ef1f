/*
 * Shows an interest's home page as a HomeListFragment, with a cover section and a collapsing
 * toolbar whose title comes from the cover data. The cover holder and toolbar are set up before
 * the base class wires the list and notifies the presenter. setCover, setHeader and setDataPage
 * then fill the page. An empty placeholder header sits first in the list. Its height is zero when
 * the first content below it is a DisplayData_Title_1_1 and a fixed dimension otherwise.
 */
package com.dallarel.app.module.discoversticker.view;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.dallarel.activity.R;
import com.dallarel.app.module.discoversticker.presenter.InterestHomePresenter;
import com.dallarel.app.module.discoversticker.viewholder.InterestCoverSectionHolder;
import com.dallarel.app.module.discoversticker.viewholder.V6SectionHolderEmpty;
import com.dallarel.app.module.plaza.SubscribeInterestActivity;
import com.dallarel.data.discover.InterestHomeHead;
import com.dallarel.data.display.DisplayData_Title_1_1;
import com.dallarel.display.adapter.BaseHolderAdapter;
import com.dallarel.display.data.IDisplayData;
import com.dallarel.display.viewholder.IViewHolder;
import com.dallarel.widget.List.TornerexListView;
import com.tornerex.lib.util.device.DeviceConfig;

import java.util.List;

/**
 * 微博话题详情fragment
 *
 */
public class InterestHomeFragment extends HomeListFragment<InterestHomePresenter> {

    protected InterestCoverSectionHolder mCoverHolder;
    protected V6SectionHolderEmpty mEmptyHolder;

    /**
     * Serves as the cover's loading listener; its onScroll handler decides whether the toolbar
     * title is shown.
     */
    private MyUICallback mUICallback = new MyUICallback();

    private Toolbar toolbar;
    private CollapsingToolbarLayout collapsingToolbarLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, the fragment's onCreateOptionsMenu and onOptionsItemSelected below are not
        // called.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.v6_main_interest_home, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        mCoverHolder = InterestCoverSectionHolder.GENERATOR.generate(view.findViewById(R.id.cover));
        mCoverHolder.setCoverLoadingListener(mUICallback);

        // Starts with the host activity's title hidden, without animation.
        showTitle(false, false);

        toolbar = (Toolbar)view.findViewById(R.id.toolbar);
        setToolbar(toolbar);

        collapsingToolbarLayout = (CollapsingToolbarLayout)view.findViewById(R.id.collapsing_toolbar);

        // Called last so that mCoverHolder, the toolbar and collapsingToolbarLayout are set before
        // the base class runs onListCreated and presenter.onViewInit.
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void onListCreated(TornerexListView listView) {
        // 使用一个 empty header view 作为占位区.
        mEmptyHolder = V6SectionHolderEmpty.GENERATOR.generate(getActivity().getLayoutInflater(), listView);
        // The placeholder starts at this default height until header or list data decide
        // otherwise.
        mEmptyHolder.setHeightDimen(8, 1);
        listView.addHeaderView(mEmptyHolder.getView());
    }

    @Override
    public void setDataPage(BaseHolderAdapter data) {
        super.setDataPage(data);
        // 根据Header是否存在Title区域，决定空占位区的高度显示多大。
        if (getList().getHeaderViewsCount() == 2) {
            if (data.getCount() > 0 && data.getItem(0) instanceof DisplayData_Title_1_1) {
                mEmptyHolder.setHeight(0);
            } else {
                mEmptyHolder.setHeightDimen(8, 1);
            }
        }
    }

    @Override
    protected InterestHomePresenter createPresenter() {
        // The presenter is built from the host activity's launch intent, so the fragment must be
        // attached when the base class asks for it.
        return InterestHomePresenter.createPresenter(getActivity().getIntent());
    }

    /**
     * Binds the head data to the cover and uses its title as the collapsing toolbar's title; it
     * needs onViewCreated to have run first.
     */
    public void setCover(InterestHomeHead data) {
        mCoverHolder.setData(data);

        // 设置 toolbar
        this.collapsingToolbarLayout.setTitle(data.getTitle());
    }

    /**
     * Each display item creates its own view holder through its generator, fills it, and is
     * appended as a list header after the placeholder, so calling this twice adds the headers
     * twice.
     */
    public void setHeader(List<? extends IDisplayData> datas) {
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        for (IDisplayData data : datas) {
            IViewHolder holder = data.getGenerator().generate(layoutInflater, getList());
            data.display(holder);
            getList().addHeaderView(holder.getView());
        }

        // 根据Header是否存在Title区域，决定空占位区的高度显示多大。
        if (datas.size() > 0 && datas.get(0) instanceof DisplayData_Title_1_1) {
            mEmptyHolder.setHeight(0);
        } else {
            mEmptyHolder.setHeightDimen(8, 1);
        }
    }

    /**
     * Left empty, so an empty result leaves the loading view without an empty page.
     */
    @Override
    public void setEmptyPage(int emptyIcon, String emptyTxt) {
        // 不展示空页面
    }

    // ------ 菜单相关 -----
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_interest_home, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the subscribe item is consumed; other items return false so the host activity can
        // handle them.
        boolean consume = true;
        switch (item.getItemId()) {
            case R.id.subscribe:
                SubscribeInterestActivity.startActivity(getActivity(), null);
                break;
            default:
                consume = false;
        }
        return consume;
    }

    private class MyUICallback implements AbsListView.OnScrollListener,
            InterestCoverSectionHolder.CoverLoadingListener {

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (view.isShown()) {
                int navbarHeight = getResources().getDimensionPixelSize(R.dimen.v4_navbar_height);
                // 如果列表已经滚动超过Cover区域，或者Cover区域的底端已到navbar高度以内，则显示标题。
                boolean showTitle = view.getFirstVisiblePosition() > 0
                        || mCoverHolder.getView().isShown() && mCoverHolder.getView().getBottom() <= navbarHeight;
                // Animated, unlike the initial hidden state set in onViewCreated.
                showTitle(showTitle, true);
            }

        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onCoverLoaded(InterestCoverSectionHolder holder, Bitmap loadedImage) {
            // Ignores callbacks after the fragment is detached or when no bitmap was loaded.
            if (getActivity() != null && loadedImage != null) {
                int scaleHeight = loadedImage.getHeight() * DeviceConfig.getScreenWidth() / loadedImage.getWidth();

                int maxScaleHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        360, getResources().getDisplayMetrics());
            }
        }
    }
}
