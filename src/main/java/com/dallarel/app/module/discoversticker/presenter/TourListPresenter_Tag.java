/*
 * Shows the tours for one tag. The data source creates a tag tour list model for the intent's id,
 * and onViewInit hides the filter that the base class shows. onFilterChanged is not overridden, so
 * filter changes reach the base's empty handler.
 */
package com.dallarel.app.module.discoversticker.presenter;

import android.content.Intent;

import com.dallarel.app.model.discover.GetTagTourListModel;
import com.dallarel.app.module.discoversticker.view.TourListFragment;
import com.dallarel.data.feed.Tour;
import com.dallarel.display.data.DataSource;
import com.dallarel.display.data.IDataSource;
import com.dallarel.display.data.ModelDataSource;
import com.tornerex.lib.service.network.http.RequestHandler;

public class TourListPresenter_Tag extends TourListPresenter {
	protected TourListPresenter_Tag(Intent data) {
		super(data);
	}

	@Override
	protected DataSource createDataSource(Intent data) {
		final long id = data.getLongExtra(PARAM_ID, -1);
		return new ModelDataSource<Tour>() {
			@Override
			protected IDataSource<Tour> createModel(RequestHandler reqHandler) {
				GetTagTourListModel model = new GetTagTourListModel(reqHandler);
				model.setTagId(id);
				return model;
			}
			
		};
	}

	@Override
	public void onViewInit(TourListFragment view) {
		super.onViewInit(view);
		// This must follow super, which makes the filter visible, so that the hidden state is what
		// remains.
		view.setShowFilter(false);
	}
}
