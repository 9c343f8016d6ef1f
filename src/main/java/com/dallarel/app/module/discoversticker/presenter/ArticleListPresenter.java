/*
 * Supplies a display-list presenter that pages article data for a locality id string given by the
 * caller. createPresenter wraps the constructor. onViewInit runs the base setup, which binds
 * drag-more and starts the first request, then attaches drag-refresh to the same lazily created
 * data source and sets the header margin. createDataSource builds a ModelDataSource whose model is
 * created on demand from the request handler.
 */
package com.dallarel.app.module.discoversticker.presenter;

import android.content.Intent;

import com.dallarel.activity.R;
import com.dallarel.app.model.v6.GetArticleListModel;
import com.dallarel.app.module.discoversticker.view.DisplayListFragment;
import com.dallarel.data.display.DisplayData;
import com.dallarel.display.data.DataSource;
import com.dallarel.display.data.IDataSource;
import com.dallarel.display.data.IDisplayData;
import com.dallarel.display.data.ModelDataSource;
import com.tornerex.lib.service.network.http.RequestHandler;

public class ArticleListPresenter extends DisplayListPresenter {
    public static ArticleListPresenter createPresenter(Intent data, String ids) {
        return new ArticleListPresenter(data, ids);
    }
    
    protected ArticleListPresenter(Intent data, String ids) {
        super(data);
        this.ids = ids;
    }

    /**
     * Holds the model most recently built by createModel; each new call to createModel replaces
     * it.
     */
    private GetArticleListModel model;
    private String ids;
    
    @Override
    public void onViewInit(DisplayListFragment view) {
        super.onViewInit(view);
        view.setDragRefresh(getDataSource());
        view.setHeadMarginHeight(view.getActivity().getResources().getDimensionPixelSize(R.dimen.v6_cell_margin));
    }
    
    @Override
    protected DataSource<? extends IDisplayData> createDataSource(Intent data) {
        return new ModelDataSource<DisplayData>(){
            @Override
            protected IDataSource<DisplayData> createModel(RequestHandler reqHandler) {
                model = new GetArticleListModel(reqHandler);
                // Asks for ten articles per request and passes the ids string to the model
                // unchanged.
                model.setReqLength(10);
                model.setLocalityIds(ids);
                return model;
            }};
    }
}
