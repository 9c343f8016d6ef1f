/*
 * Shows a demo display list with a fixed title and no home button. Its data comes from a demo
 * model that takes no parameters, and it adds drag-refresh after the base setup.
 */
package com.dallarel.app.module.discoversticker.presenter;

import android.content.Intent;

import com.dallarel.app.model.AbstractItemArrayModel;
import com.dallarel.app.model.v6.GetDemoDisplayDataModel;
import com.dallarel.app.module.discoversticker.view.DisplayListFragment;
import com.dallarel.data.display.DisplayData;
import com.dallarel.display.data.DataSource;
import com.dallarel.display.data.IDisplayData;
import com.dallarel.display.data.ModelDataSource;
import com.tornerex.lib.service.network.http.RequestHandler;

public class DisplayListPresenter_Demo extends DisplayListPresenter {
    public static Intent buildIntent() {
        return DisplayListPresenter.buildIntent(TYPE_TOUR_OF_DEMO, "Uni-list Demo", false);
    }
    
    protected DisplayListPresenter_Demo(Intent data) {
        super(data);
    }

    @Override
    public void onViewInit(DisplayListFragment view) {
        super.onViewInit(view);
        // This runs after super.onViewInit, which has already created the data source and started
        // the first request, so drag-refresh binds to that same source.
        view.setDragRefresh(getDataSource());
    }

    @Override
    protected DataSource<? extends IDisplayData> createDataSource(Intent data) {
        return new ModelDataSource<DisplayData>(){
            @Override
            protected AbstractItemArrayModel<DisplayData,?> createModel(RequestHandler reqHandler) {
                return new GetDemoDisplayDataModel(reqHandler);
            }};
    }

}
