/*
 * Runs a grid of one scenery's records. buildIntent stores the scenery id under a class-specific
 * key, with type 2 and a formatted title, and createRecordSource reads that id back to configure a
 * scenery records model. getType returns the same 2 used when building the intent.
 */
package com.dallarel.app.module.discoversticker.presenter;

import android.content.Intent;

import com.dallarel.activity.R;
import com.dallarel.app.model.discover.GetSceneryRecordsModel;
import com.dallarel.data.feed.Record;
import com.dallarel.data.wantgo.SceneryItem;
import com.dallarel.display.data.IDataSource;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.util.ApplicationUtil;

public class RecordGridPresenter_Scenery extends RecordGridPresenter {
	protected static final String PARAM_ID = RecordGridPresenter_Scenery.class + "_param_id";
	
	public static Intent buildIntent(SceneryItem data) {
		String title = ApplicationUtil.getContext().getString(R.string.discover_title_pics, data.getName());
		Intent intent = buildIntent(2, title);
		intent.putExtra(PARAM_ID, data.getId());
		return intent;
	}
	
	protected RecordGridPresenter_Scenery(Intent data) {
		super(data);
	}

	@Override
	protected IDataSource<Record> createRecordSource(RequestHandler reqHandler, Intent data) {
		// This falls back to -1 when the intent was not built by buildIntent.
		long id = data.getLongExtra(PARAM_ID, -1);
		
		GetSceneryRecordsModel model = new GetSceneryRecordsModel(reqHandler);
		model.setSceneryId(id);
		return model;
	}
	
	@Override
	public int getType() {
		return 2;
	}
}
