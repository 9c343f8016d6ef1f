/*
 * Runs a grid of photos that needs no id. buildIntent tags the intent with type 4 and a fixed
 * title, and createRecordSource returns a plaza pictures model. The view gets drag-to-refresh
 * bound to the data source.
 */
package com.dallarel.app.module.discoversticker.presenter;

import android.content.Intent;

import com.dallarel.app.model.GetPlazaPicsModel;
import com.dallarel.app.module.discoversticker.data.IRecord;
import com.dallarel.app.module.discoversticker.view.RecordGridFragment;
import com.dallarel.display.data.IDataSource;
import com.tornerex.lib.service.network.http.RequestHandler;

public class RecordGridPresenter_Plaza extends RecordGridPresenter {

	public static Intent buildIntent() {
		return buildIntent(4, "最热照片");
	}

	protected RecordGridPresenter_Plaza(Intent data) {
		super(data);
	}
	
	@Override
	protected IDataSource<? extends IRecord> createRecordSource(RequestHandler reqHandler, Intent data) {
		return new GetPlazaPicsModel(reqHandler);
	}
	
	@Override
	public void onViewInit(RecordGridFragment view) {
		super.onViewInit(view);
		// Called after the base initialization, this binds the view's drag refresh to this
		// presenter's data source.
		view.setDragRefresh(getDataSource());
	}

	@Override
	public int getType() {
		return 4;
	}

}
