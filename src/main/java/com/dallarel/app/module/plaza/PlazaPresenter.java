/*
 * Loads the plaza feed through GetPlazaModel and an image ad through ImageSdk, and feeds the
 * results to PlazaFragment. onViewCreated wires pull-to-refresh and paging to refreshPlaza and
 * requestMore, then starts the first page and the ad request without either waiting for the other.
 * First pages pass through PlazaSubscriber, which places the ad and splits special banners out of
 * the top banner before replacing the list; later pages go through PlazaMoreSubscriber and are
 * appended. mImageAd keeps the ad for whichever of ad or feed arrives second, and hasGotPlazaData
 * gates paging and late ad insertion.
 */
package com.dallarel.app.module.plaza;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.jalvaren.sdk.IAdResponseCallback;
import com.jalvaren.sdk.ImageSdk;
import com.jalvaren.sdk.logic.Request;
import com.jalvaren.sdk.logic.Response;
import com.jalvaren.sdk.model.image.ImageAd;
import com.jalvaren.sdk.model.image.ImageAds;
import com.dallarel.app.model.GetPlazaModel;
import com.dallarel.data.banner.DiscoverBanner;
import com.dallarel.data.display.DisplayData;
import com.dallarel.data.display.DisplayData_AD_1_1;
import com.dallarel.data.display.DisplayData_Advertise_1_1;
import com.dallarel.data.display.DisplayData_Advertise_1_2;
import com.dallarel.data.display.DisplayData_Banner_1_1;
import com.dallarel.framework.comm.PageDownRetriever;
import com.dallarel.framework.comm.Refresher;
import com.tornerex.app.framework.TornerexDefaultSubscriber;
import com.tornerex.lib.framework.exception.ErrorBundle;
import com.tornerex.lib.framework.mvp.presenter.TornerexBasePresenter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PlazaPresenter extends TornerexBasePresenter<PlazaFragment> {

    /**
     * Everything handed to the view so far; cleared on refresh and retry, and its emptiness is
     * what lets onViewCreated run its setup.
     */
    private List<DisplayData> mData = new ArrayList<>();
    /**
     * Set only by PlazaSubscriber and never reset, so refresh and retry leave it true.
     */
    private boolean hasGotPlazaData = false;
    private ImageAd mImageAd;

    private GetPlazaModel mModel = new GetPlazaModel();

    protected PlazaPresenter() {
    }

    public static PlazaPresenter createPresenter() {
        return new PlazaPresenter();
    }

    public void onViewCreated(Bundle savedInstanceState) {
        // Setup and the first request run only while nothing is loaded, so a recreated fragment
        // view keeps the items already shown.
        if (mData.size() == 0) {
            getView().setRefresher(new Refresher() {
                @Override
                public void refresh() {
                    refreshPlaza();
                }
            });
            getView().setPageDownRetriever(new PageDownRetriever() {
                @Override
                public boolean hasMore() {
                    // No next page before the first one is in: the empty list's footer is in view at once.
                    return hasGotPlazaData && mModel.hasMore();
                }

                @Override
                public void pageDown() {
                    requestMore();
                }
            });

            requestPlaza();
            requestAD();

            getView().showLoading();
        }
    }

    private void requestPlaza() {
        // No cache flags are set here, so the request runs with whatever flags the model holds.
        execute(mModel.buildObservable(), new PlazaSubscriber());
    }

    private void refreshPlaza() {
        // Resets paging to the first page and drops the old items before the reload; the cache is
        // not read, but the fresh first page is written to it.
        mModel.backToTop();
        mData.clear();
        execute(mModel.loadCache(false).storeCache(true).buildObservable(), new
                PlazaSubscriber());
    }

    private void requestMore() {
        // Later pages neither read nor write the cache.
        execute(mModel.loadCache(false).storeCache(false).buildObservable(),
                new PlazaMoreSubscriber());
    }

    private void requestAD() {
        ImageSdk.getInstance(getContext()).loadAd(
                getContext(),
                1,
                1,
                1,
                new IAdResponseCallback() {
                    @Override
                    public void onSuccess(Request request, Response r) {
                        // The callback can arrive after the fragment is gone, so the view is
                        // checked before anything is stored or shown.
                        if (getView() != null && r != null && r.model != null
                                && (r.model instanceof ImageAds)) {
                            List<ImageAd> list = ((ImageAds) r.model)
                                    .getImageAdList();
                            if (list != null && list.size() != 0) {
                                // Only the first ad in the response is used.
                                mImageAd = list.get(0);
                                // If the feed is already in, the ad is inserted now; otherwise it
                                // waits in mImageAd for PlazaSubscriber to place it.
                                if (hasGotPlazaData && mImageAd != null) {
                                    getView().insertAD(mImageAd);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Request request, int arg1, String arg2) {

                    }
                });
    }

    protected Context getContext() {
        // Null once the view is detached.
        return getView() != null ? getView().getActivity() : null;
    }

    private class PlazaSubscriber extends TornerexDefaultSubscriber<List<DisplayData>> {
        @Override
        public void onOver() {

        }

        @Override
        public void onRetrieve(List<DisplayData> data) {
            hasGotPlazaData = true;
            // Same placement rule as PlazaFragment.insertAD: index 5 only, skipped with fewer than
            // five items or when an ad is already there. This runs before the banner pass, so
            // banner positions below count the ad.
            if (mImageAd != null && data.size() >= 5 && (data.size() == 5 || !(data.get(5)
                    instanceof DisplayData_AD_1_1))) {
                data.add(5, new DisplayData_AD_1_1(mImageAd));
            }

            // Move video banners and banners with a list position out of the top banner
            if(data.size() > 0 && data.get(0) instanceof DisplayData_Banner_1_1){
                DisplayData_Banner_1_1 displayBanner = (DisplayData_Banner_1_1)data.get(0);
                DiscoverBanner[] bannerArray = displayBanner.getData();
                List<DiscoverBanner> bannerList = new ArrayList<>();
                if(bannerArray != null)
                    bannerList.addAll(Arrays.asList(bannerArray));
                // Each removal from bannerList is paired with i--, so the entry that shifts into
                // slot i is not skipped.
                for(int i = 0; i < bannerList.size(); i++){
                    DiscoverBanner banner = bannerList.get(i);
                    // A banner with a video becomes its own one-banner entry, inserted into the
                    // feed at the index its position gives.
                    if(!TextUtils.isEmpty(banner.getVideo())){
                        bannerList.remove(i--);
                        DisplayData_Advertise_1_2 videoBanner = new DisplayData_Advertise_1_2();
                        videoBanner.setData(new DiscoverBanner[]{banner});
                        data.add(banner.getPosition(), videoBanner);
                        continue;
                    }
                    // A run of adjacent banners that share a nonzero position becomes one entry at
                    // that index; banners at position 0 stay in the top banner. With positions [0,
                    // 3, 3, 0], at i = 1 both 3s are removed, the inner loop stops at the last 0
                    // with i = 1, and the i-- below makes the outer step land on 1 again, leaving
                    // [0, 0].
                    if(banner.getPosition() != 0){
                        int pos = banner.getPosition();
                        List<DiscoverBanner> newBannerList = new ArrayList<>();
                        for(; i < bannerList.size() && bannerList.get(i).getPosition() == pos; i++){
                            newBannerList.add(bannerList.remove(i--));
                        }
                        i--;
                        DisplayData_Advertise_1_1 newBanner = new DisplayData_Advertise_1_1();
                        newBanner.setData(newBannerList.toArray(new DiscoverBanner[newBannerList.size()]));
                        data.add(pos, newBanner);
                    }
                }

                // Writes back what is left, which can be an empty array.
                displayBanner.setData(bannerList.toArray(new DiscoverBanner[bannerList.size()]));
            }

            // mData gets the processed page, with the ad and the split banners included.
            mData.addAll(data);
            getView().showContent();
            getView().setData(data);
        }

        @Override
        public void onFail(ErrorBundle error) {
            getView().showError();
            getView().toastNetworkError();
        }
    }

    private class PlazaMoreSubscriber extends TornerexDefaultSubscriber<List<DisplayData>> {
        @Override
        public void onOver() {

        }

        @Override
        public void onRetrieve(List<DisplayData> data) {
            // Appended as received, with no ad placement and no banner splitting for later pages.
            mData.addAll(data);
            getView().showContent();
            getView().addData(data);
        }

        @Override
        public void onFail(ErrorBundle error) {
            getView().showError();
            getView().toastNetworkError();
        }
    }

    /**
     * Starts again from the first page after an error-page retry. The ad is not requested again,
     * so any stored mImageAd is placed by PlazaSubscriber.
     */
    public void onRetryLoading() {
        mModel.backToTop();
        mData.clear();
        requestPlaza();
        getView().showLoading();
    }

}
