/*
 * Shows a display list of plaza tours with the caller's title and no home button. The model needs
 * only the request handler. onViewInit first runs the base setup, which binds drag-more and starts
 * loading, then binds drag-refresh to the same data source and sets the header margin.
 */
package com.dallarel.app.module.discoversticker.presenter;

import android.content.Intent;

import com.dallarel.activity.R;
import com.dallarel.app.model.GetPlazaToursModel;
import com.dallarel.app.module.discoversticker.view.DisplayListFragment;
import com.dallarel.data.display.DisplayData;
import com.dallarel.display.data.DataSource;
import com.dallarel.display.data.IDataSource;
import com.dallarel.display.data.IDisplayData;
import com.dallarel.display.data.ModelDataSource;
import com.tornerex.lib.service.network.http.RequestHandler;

public class DisplayListPresenter_PlazaTour extends DisplayListPresenter {

    public static Intent buildIntent(String title) {
        return DisplayListPresenter.buildIntent(TYPE_TOUR_OF_PLAZA, title, false);
    }

    protected DisplayListPresenter_PlazaTour(Intent data) {
        super(data);
    }
    
    @Override
    protected DataSource<? extends IDisplayData> createDataSource(Intent data) {
        return new ModelDataSource<DisplayData>(){
            @Override
            protected IDataSource<DisplayData> createModel(RequestHandler reqHandler) {
                return new GetPlazaToursModel(reqHandler);
            }};
    }
    
    @Override
    public void onViewInit(DisplayListFragment view) {
        super.onViewInit(view);
        // getDataSource returns the instance already created by the base setup, so drag-more and
        // drag-refresh share one source.
        view.setDragRefresh(getDataSource());
        view.setHeadMarginHeight(view.getActivity().getResources().getDimensionPixelSize(R.dimen.v6_cell_margin));
    }
}
