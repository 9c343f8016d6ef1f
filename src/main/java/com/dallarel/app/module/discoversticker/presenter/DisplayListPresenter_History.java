/*
 * Shows a display list of history subjects, titled by the caller, with no home button. It takes no
 * parameters beyond the type code, and the model is built from the request handler alone.
 * onViewInit adds a header margin sized from the v6_cell_margin dimension after the base setup has
 * bound drag-more and started loading.
 */
package com.dallarel.app.module.discoversticker.presenter;

import android.content.Intent;

import com.dallarel.activity.R;
import com.dallarel.app.model.AbstractItemArrayModel;
import com.dallarel.app.model.v6.HistorySubjectsModel;
import com.dallarel.app.module.discoversticker.view.DisplayListFragment;
import com.dallarel.data.display.DisplayData;
import com.dallarel.display.data.DataSource;
import com.dallarel.display.data.IDisplayData;
import com.dallarel.display.data.ModelDataSource;
import com.tornerex.lib.service.network.http.RequestHandler;

public class DisplayListPresenter_History extends DisplayListPresenter {

    public static Intent buildIntent(String title) {
        return DisplayListPresenter.buildIntent(TYPE_HISTORY, title, false);
    }
    
    protected DisplayListPresenter_History(Intent data) {
        super(data);
    }

    @Override
    protected DataSource<? extends IDisplayData> createDataSource(Intent data) {
        return new ModelDataSource<DisplayData>(){
            @Override
            protected AbstractItemArrayModel<DisplayData,?> createModel(RequestHandler reqHandler) {
                return new  HistorySubjectsModel(reqHandler);
            }};
    }
    
    @Override
    public void onViewInit(DisplayListFragment view) {
        super.onViewInit(view);
        // The margin is set after super.onViewInit, so it is applied after the first request has
        // already been issued.
        view.setHeadMarginHeight(view.getActivity().getResources().getDimensionPixelSize(R.dimen.v6_cell_margin));
    }
}
