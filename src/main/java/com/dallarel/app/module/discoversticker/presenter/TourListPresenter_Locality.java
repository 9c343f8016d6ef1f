/*
 * Shows the tours for one locality. The data source lazily creates a locality tours model for the
 * intent's id and keeps it in mModel. That lets filter changes reconfigure the model and lets a
 * successful load push the response's filter tags to the view.
 */
package com.dallarel.app.module.discoversticker.presenter;

import android.content.Intent;

import com.dallarel.app.model.discover.GetLocalityToursModel;
import com.dallarel.app.module.discoversticker.view.TourListFragment;
import com.dallarel.data.feed.Tour;
import com.dallarel.data.sticker.StickerTag;
import com.dallarel.display.data.DataSource;
import com.dallarel.display.data.IDataSource;
import com.dallarel.display.data.ModelDataSource;
import com.tornerex.lib.service.network.http.RequestHandler;

public class TourListPresenter_Locality extends TourListPresenter {
	/**
	 * This stays null until the data source calls createModel.
	 */
	private GetLocalityToursModel mModel;
	
	protected TourListPresenter_Locality(Intent data) {
		super(data);
	}

	@Override
	protected DataSource createDataSource(Intent data) {
		final long id = data.getLongExtra(PARAM_ID, -1);
		return new ModelDataSource<Tour>() {
			@Override
			protected IDataSource<Tour> createModel(RequestHandler reqHandler) {
				mModel = new GetLocalityToursModel(reqHandler);
				mModel.setLocalityId(id);
				return mModel;
			}
			
		};
	}
	
    @Override
    public void onFilterChanged(TourListFragment view, StickerTag filter, int target, int subOption) {
    	// This dereferences mModel, so it needs the model to have been created first; the new
    	// filter takes effect on the request that follows.
    	mModel.setFilter(filter, target, subOption);
 
    	request(view);
    }

	@Override
	protected void onDataOK(TourListFragment view) {
		super.onDataOK(view);
		// Filter options come from the latest response, so they are refreshed on every successful
		// load.
		view.setFilterOptions(mModel.getResponse().getFilterTags());
	}
	
	
}
