/*
 * Runs a search result list for the current keyword. On view creation it builds a SearchAllModel
 * with search filter 2 and asks for the first page, then binds the model and a fresh
 * DisplayHolderAdapter to the view. Network replies come back through onHandleData and
 * onHandleErr, which act only on command 2100 and switch the loading view or the load-more footer.
 * onSearchStickerFragmentMvpCreate has to run before either handler, because both use mModel and
 * mAdapter.
 */
package com.dallarel.app.module.search;

import android.os.Bundle;

import com.dallarel.app.model.search.SearchAllModel;
import com.dallarel.display.adapter.DisplayHolderAdapter;
import com.tornerex.lib.service.network.http.AbstractProxyId;

public class SearchStickerPresenter extends AbsSearchPresenter<SearchStickerFragmentMvp>
        implements SearchStickerFragmentMvp.UICallback {
    private SearchAllModel mModel;
    private DisplayHolderAdapter mAdapter;


    public static SearchStickerPresenter createPresenter(){
        return new SearchStickerPresenter();
    }

    @Override
    public void onSearchStickerFragmentMvpCreate(Bundle savedInstanceState) {
        // A fresh creation builds a new model and sends the first request, and so does a restore,
        // where the presenter is new and has no model yet.
        if(savedInstanceState == null || mModel == null) {
            mModel = new SearchAllModel(reqHandler);
            mModel.setKey(keyword);
            mModel.setSearchFilter(2);
            mModel.getMore();
        }

        SearchStickerFragmentMvp view = getView();
        if (view!=null) {
            view.setDataSource(mModel);
            if (mModel.isRunning()) {
                view.setLoadingViewLoading();
            }
            // A new adapter is made for each view creation so that it belongs to the current
            // activity. It stays empty until the first onHandleData fills it.
            mAdapter = new DisplayHolderAdapter(view.getActivity());
            view.setAdapter(mAdapter);
        }
    }

    @Override
    public void onRetryLoading() {
        if (mModel != null) {
            // The model is emptied before asking again, so the retried request begins from an
            // empty list instead of adding to old data.
            mModel.clear();
            mModel.getMore();
        }
    }

    @Override
    public void onHandleData(AbstractProxyId id) {
        SearchStickerFragmentMvp view = getView();
        if (view==null) {
            return;
        }
        // Only command 2100 is acted on; any other command id is ignored here.
        switch (id.getCmd()) {
            case 2100:
                view.setLoadingViewOk();
                view.loadFinish();
                // The adapter is given the model's whole data list on each reply, not only the
                // newest page.
                mAdapter.loadData(mModel.getData());
                if(mAdapter.getCount() == 0){
                }
                break;
        }
    }

    @Override
    public void onHandleErr(AbstractProxyId id, int errCode, String errMsg) {
        // The base class handles the error first; the view updates below run only while a view is
        // attached.
        super.onHandleErr(id, errCode, errMsg);
        SearchStickerFragmentMvp view = getView();
        if (view==null) {
            return;
        }
        switch (id.getCmd()) {
            case 2100:
                // A full-page error is shown only when nothing has loaded yet. If items are
                // already on screen they stay, and only a load-more that is in progress is marked
                // as failed.
                if (mModel.getData()==null || mModel.getData().size() == 0) {
                    view.setLoadingViewError();
                }else if(view.mDragMoreHolderisLoading()){
                    view.loadFail();
                }
                break;
        }
    }

    @Override
    public void onPreHandleData(AbstractProxyId id, int errCode, String errMsg) {
    }


}
