/*
 * Shows the display list under one parent id. buildIntent stores the id beside the type code, and
 * createDataSource reads it back to configure a discover-dir model. onViewInit adds a header
 * margin after the base setup.
 */
package com.dallarel.app.module.discoversticker.presenter;

import android.content.Intent;

import com.dallarel.activity.R;
import com.dallarel.app.model.AbstractItemArrayModel;
import com.dallarel.app.model.v6.GetDiscoverDirModel;
import com.dallarel.app.module.discoversticker.view.DisplayListFragment;
import com.dallarel.data.display.DisplayData;
import com.dallarel.display.data.DataSource;
import com.dallarel.display.data.IDisplayData;
import com.dallarel.display.data.ModelDataSource;
import com.tornerex.lib.service.network.http.RequestHandler;

public class DisplayListPresenter_Dir extends DisplayListPresenter {

    public static Intent buildIntent(long id, String title) {
        Intent intent = DisplayListPresenter.buildIntent(TYPE_DIR, title, false);
        intent.putExtra(PARAM_ID, id);
        return intent;
    }
    
    protected DisplayListPresenter_Dir(Intent data) {
        super(data);
    }

    @Override
    protected DataSource<? extends IDisplayData> createDataSource(Intent data) {
        // Without the id extra this is -1, and the model is still built with pid -1.
        final long id = data.getLongExtra(PARAM_ID, -1);
        return new ModelDataSource<DisplayData>(){
            @Override
            protected AbstractItemArrayModel<DisplayData,?> createModel(RequestHandler reqHandler) {
                GetDiscoverDirModel source = new GetDiscoverDirModel(reqHandler);
                // The model requests ten items at a time.
                source.setReqLength(10);
                source.setPid(id);
                return source;
            }};
    }
    
    @Override
    public void onViewInit(DisplayListFragment view) {
        super.onViewInit(view);
        view.setHeadMarginHeight(view.getActivity().getResources().getDimensionPixelSize(R.dimen.v6_cell_margin));
    }

    /**
     * The key is scoped by class name, giving DisplayListPresenter_Dir_id, so it cannot clash with
     * the other subclasses' id keys.
     */
    private static final String PARAM_ID = DisplayListPresenter_Dir.class.getSimpleName() + "_id";
}
