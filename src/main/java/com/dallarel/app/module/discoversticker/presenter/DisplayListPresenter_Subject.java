/*
 * Shows the subject display list for one locality id, with the caller's title and no home button.
 * buildIntent stores the id under a class-scoped key. createDataSource reads it back and sets it
 * as the locality id of a subject model, and onViewInit adds a header margin after the base setup.
 */
package com.dallarel.app.module.discoversticker.presenter;

import android.content.Intent;

import com.dallarel.activity.R;
import com.dallarel.app.model.v6.LocalitySubjectModel;
import com.dallarel.app.module.discoversticker.view.DisplayListFragment;
import com.dallarel.data.display.DisplayData;
import com.dallarel.display.data.DataSource;
import com.dallarel.display.data.IDataSource;
import com.dallarel.display.data.IDisplayData;
import com.dallarel.display.data.ModelDataSource;
import com.tornerex.lib.service.network.http.RequestHandler;

public class DisplayListPresenter_Subject extends DisplayListPresenter {

    public static Intent buildIntent(long id, String title) {
        Intent intent = DisplayListPresenter.buildIntent(TYPE_SUBJECT_OF_LOCATION, title, false);
        intent.putExtra(PARAM_ID, id);
        return intent;
    }
    
    protected DisplayListPresenter_Subject(Intent data) {
        super(data);
    }

    @Override
    protected DataSource<? extends IDisplayData> createDataSource(Intent data) {
        // The id is captured when the source is built; an Intent without it gives -1.
        final long id = data.getLongExtra(PARAM_ID, -1);
        return new ModelDataSource<DisplayData>(){
            @Override
            protected IDataSource<DisplayData> createModel(RequestHandler reqHandler) {
                LocalitySubjectModel source = new LocalitySubjectModel(reqHandler);
                source.setLocId(id);
                return source;
            }};
    }
    
    @Override
    public void onViewInit(DisplayListFragment view) {
        super.onViewInit(view);
        view.setHeadMarginHeight(view.getActivity().getResources().getDimensionPixelSize(R.dimen.v6_cell_margin));
    }
    
    /**
     * The key is prefixed with the class name, giving DisplayListPresenter_Subject_id.
     */
    private static final String PARAM_ID = DisplayListPresenter_Subject.class.getSimpleName() + "_id";
}
