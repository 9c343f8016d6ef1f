/*
 * Shows a locality's home page: a collapsing toolbar with a cover image and a destination panel,
 * above a list whose header sums up visiting users and whose footer also serves as the empty-state
 * area. LocalityHomePresenter loads the data, then calls setHeader to fill every section or
 * setEmptyPage when nothing came back. One MyUICallback instance takes cover clicks and
 * destination changes for all the holders. The panel and cover are bound in onViewCreated before
 * the superclass call, and the list header and footer are added in onListCreated.
 */
package com.dallarel.app.module.discoversticker.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.dallarel.activity.R;
import com.dallarel.app.module.discoversticker.data.IDestinationData;
import com.dallarel.app.module.discoversticker.presenter.RecordGridPresenter_Locality;
import com.dallarel.app.module.discoversticker.viewholder.BlankSectionHolder;
import com.dallarel.app.module.discoversticker.viewholder.DestCoverSectionHolder;
import com.dallarel.app.module.discoversticker.viewholder.DestPanelSectionHolder;
import com.dallarel.app.module.discoversticker.viewholder.DestUsersSectionHolder;
import com.dallarel.app.module.discoversticker.viewholder.ItemWrapSectionHolder;
import com.dallarel.app.response.discover.LocalityHomeHeader;
import com.dallarel.widget.List.TornerexListView;
import com.tornerex.lib.util.device.DeviceConfig;

public class LocalityHomeFragment extends BaseTagHomeFragment<LocalityHomePresenter> {

    @Override
    protected LocalityHomePresenter createPresenter() {
        // The presenter reads the locality id from the launching activity's intent, so that intent
        // must carry it.
        return new LocalityHomePresenter(getActivity().getIntent());
    }

    private DestPanelSectionHolder mPanelHolder;
    private DestUsersSectionHolder mUsersHolder;
    private ItemWrapSectionHolder mUserWrapper;
    private BlankSectionHolder mBlankFootHolder;
    private DestCoverSectionHolder mCoverHolder;
    private Toolbar toolbar;
    private CollapsingToolbarLayout collapsingToolbarLayout;

    /**
     * The last header passed to setHeader, null until the first successful load; the click
     * handlers check it before opening the gallery.
     */
    private LocalityHomeHeader mData;

    private MyUICallback mUICallback = new MyUICallback();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedState) {
        return inflater.inflate(R.layout.discover_main_dest_home, parent, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedState) {
        mPanelHolder = DestPanelSectionHolder.GENERATOR.generate(view.findViewById(R.id.panel));
        mPanelHolder.setRequestHandler(null);
        mPanelHolder.setOnDestChangedListener(mUICallback);

        mCoverHolder = DestCoverSectionHolder.GENERATOR.generate(view.findViewById(R.id.cover));
        mCoverHolder.setCoverListener(mUICallback);

        showTitle(false, false);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        setToolbar(toolbar);
        // setHeader writes the title into this layout, so it must be found here before any data
        // arrives.
        collapsingToolbarLayout = (CollapsingToolbarLayout) view.findViewById(R.id.collapsing_toolbar);

        // Called after the holders are bound, so they already exist when the superclass's view
        // setup runs.
        super.onViewCreated(view, savedState);
    }

    @Override
    protected void onListCreated(TornerexListView listView) {
        super.onListCreated(listView);

        LayoutInflater inflater = getActivity().getLayoutInflater();
        mUserWrapper = ItemWrapSectionHolder.GENERATOR.generate(inflater, listView);
        // The users holder is inflated into the wrapper's container rather than the list, so the
        // wrapper can hide the whole header section at once.
        mUsersHolder = DestUsersSectionHolder.GENERATOR.generate(inflater, mUserWrapper.getWrapper());
        mBlankFootHolder = BlankSectionHolder.GENERATOR.generate(inflater, listView);

        mUserWrapper.setWrappedHolder(mUsersHolder);
        mBlankFootHolder.setHeightDimen(8, 1);

        listView.addHeaderView(mUserWrapper.getView());
        // The footer is the blank holder, which setEmptyPage later reuses to show the empty hint.
        listView.addFooterView(mBlankFootHolder.getView());
    }

    /**
     * Called by the presenter after a successful load; data and its locality are dereferenced
     * without checks, so both must be non-null.
     */
    public void setHeader(LocalityHomeHeader data) {
        mData = data;
        collapsingToolbarLayout.setTitle(data.getLocality().getName());
        mPanelHolder.setData(data.getLocality());
        mUsersHolder.setData(data.getLocality(), data.getTipUser());
        mUserWrapper.setWrappedHolder(mUsersHolder);
        // The users section is hidden only when both counts are zero; for example, 0 visitors and
        // 3 who want to go keeps it visible.
        mUserWrapper.hide(data.getLocality().getVisitUserCnt() == 0 && data.getLocality().getWantUserCnt() == 0);
        mCoverHolder.setCoverListener(mUICallback);
        mCoverHolder.setData(data.getData().getCover());
        mCoverHolder.setExtraText(data.getLocality().getNameEn(), data.getLocality().getPathNames(getActivity()));
        // The record count goes to the gallery control on the cover, and tapping that control
        // opens RecordGridPresenter_Locality for this locality.
        mCoverHolder.setGallery(data.getLocality().getRecordCnt());
    }

    @Override
    public void setEmptyPage(int drawable, String hint) {
        // The height is switched to WRAP_CONTENT so the blank footer grows to fit the hint.
        mBlankFootHolder.setBlankHint(drawable, hint);
        mBlankFootHolder.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * One instance serves as the cover listener and the destination-change listener for every
     * holder that needs one.
     */
    private class MyUICallback implements AbsListView.OnScrollListener, DestCoverSectionHolder.CoverListener,
            DestPanelSectionHolder.OnDestChangedListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {}

        @Override
        public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (listView.isShown()) {
                int navHeight = getResources().getDimensionPixelSize(R.dimen.v4_navbar_height);
                if (listView.getFirstVisiblePosition()   <= 0 && 
                    (!mCoverHolder.getView().isShown() || mCoverHolder.getView().getBottom() > navHeight)) {
                }
            }
        }

        @Override
        public void onCoverLoaded(DestCoverSectionHolder holder, Bitmap loadedImage) {
            // Returns early if the fragment is detached or the image failed to load.
            if (getActivity() == null || loadedImage == null) {
                return;
            }
            // Scales the image height to the screen width, keeping the aspect ratio; a 600x400
            // bitmap on a 1080-pixel-wide screen gives 400*1080/600 = 720.
            int imgH = loadedImage.getHeight() * DeviceConfig.getScreenWidth() / loadedImage.getWidth();
            // Converts 360 dp to pixels for the current density, for example 1080 px at density 3.
            int maxAllowedH = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                                360, getResources().getDisplayMetrics());
        }

        @Override
        public void onCoverClicked(DestCoverSectionHolder holder) {
            if (mData != null) {
                // Cover taps and gallery taps open the same record grid for the loaded locality,
                // and do nothing before the first header arrives.
                getActivity().startActivity(RecordGridPresenter_Locality.buildIntent(mData.getLocality()));
            }
        }

        @Override
        public void onGalleryClicked(DestCoverSectionHolder holder) {
            if (mData != null) {
                getActivity().startActivity(RecordGridPresenter_Locality.buildIntent(mData.getLocality()));
            }
        }

        @Override
        public void onScoreClicked(DestCoverSectionHolder holder) {

        }

        @Override
        public void onDestinationChanged(IDestinationData destData) {
            // Refreshes only the panel and users sections, with the same visibility rule as
            // setHeader, and leaves the cover and title as they are.
            mPanelHolder.setData(destData);
            mUsersHolder.setData(destData);
            mUserWrapper.hide(destData.getVisitUserCnt() == 0 && destData.getWantUserCnt() == 0);
        }
    }
}
