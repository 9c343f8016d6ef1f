/*
 * Supplies the scenery home list: a display adapter plus a model-backed data source for the
 * scenery id read from the intent extra "home_id", defaulting to -1. The model is kept so that
 * onDataOK can pass its response to the fragment's setHeader.
 */
package com.dallarel.app.module.discoversticker.fragment;

import android.content.Intent;

import com.dallarel.app.model.discover.GetSceneryHomeModel;
import com.dallarel.app.module.discoversticker.presenter.HomeListPresenter;
import com.dallarel.data.display.DisplayData;
import com.dallarel.display.adapter.BaseHolderAdapter;
import com.dallarel.display.adapter.DisplayHolderAdapter;
import com.dallarel.display.data.DataSource;
import com.dallarel.display.data.IDataSource;
import com.dallarel.display.data.IDisplayData;
import com.dallarel.display.data.ModelDataSource;
import com.tornerex.lib.service.network.http.RequestHandler;

/**
 * 风光首页
 *
 */

public class SceneryHomePresenter extends HomeListPresenter<IDisplayData, SceneryHomeFragment> {
    /**
     * Assigned when the data source creates its model; null before that.
     */
    private GetSceneryHomeModel model;

    protected SceneryHomePresenter(Intent data) {
        super(data);
    }

    @Override protected BaseHolderAdapter<IDisplayData,?> createAdapter(SceneryHomeFragment view) {
        return new DisplayHolderAdapter(view.getActivity());
    }

    @Override protected DataSource<? extends IDisplayData> createDataSource(Intent data) {
        final long id = data.getLongExtra("home_id", -1);

        return new ModelDataSource<DisplayData>() {
            @Override protected IDataSource<DisplayData> createModel(RequestHandler handler) {
                model = new GetSceneryHomeModel(handler);
                model.setSceneryId(id);
                return model;
            }
        };
    }

    @Override
    protected void onDataOK(SceneryHomeFragment view) {
        super.onDataOK(view);
        // Runs after the base handling, and reads the response from the model kept above.
        view.setHeader(model.getResponse());
    }
}
