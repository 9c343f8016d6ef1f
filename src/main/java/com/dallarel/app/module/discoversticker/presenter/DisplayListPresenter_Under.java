/*
 * Shows the display list loaded by GetLocalityUnderingModel for one locality id. buildIntent falls
 * back to the title_undering_list resource when the title is null or empty, and it enables the
 * home button. With no onViewInit override, this list gets only the base setup: drag-more binding
 * and the first request.
 */
package com.dallarel.app.module.discoversticker.presenter;

import android.content.Intent;
import android.text.TextUtils;

import com.dallarel.activity.R;
import com.dallarel.app.model.discover.GetLocalityUnderingModel;
import com.dallarel.data.display.DisplayData;
import com.dallarel.display.data.DataSource;
import com.dallarel.display.data.IDataSource;
import com.dallarel.display.data.IDisplayData;
import com.dallarel.display.data.ModelDataSource;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.util.ApplicationUtil;

public class DisplayListPresenter_Under extends DisplayListPresenter {

    public static Intent buildIntent(long id, String title) {
        Intent intent = DisplayListPresenter.buildIntent(TYPE_UNDER_OF_LOCATION, !TextUtils.isEmpty(title) ? title : ApplicationUtil.getContext().getResources().getString(R.string.title_undering_list), true);
        intent.putExtra(PARAM_ID, id);
        return intent;
    }

    protected DisplayListPresenter_Under(Intent data) {
        super(data);
    }
    
    @Override
    protected DataSource<? extends IDisplayData> createDataSource(Intent data) {
        // The id is captured once, when the source is created, and is -1 if the Intent carries no
        // id.
        final long id = data.getLongExtra(PARAM_ID, -1);
        return new ModelDataSource<DisplayData>(){
            @Override
            protected IDataSource<DisplayData> createModel(RequestHandler reqHandler) {
                GetLocalityUnderingModel source = new GetLocalityUnderingModel(reqHandler);
                source.setLocId(id);
                return source;
            }};
    }

    /**
     * The key is class-scoped, giving DisplayListPresenter_Under_id, so it does not collide with
     * the other subclasses' id extras.
     */
    private static final String PARAM_ID = DisplayListPresenter_Under.class.getSimpleName() + "_id";
}
