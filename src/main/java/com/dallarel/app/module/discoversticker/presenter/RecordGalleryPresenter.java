/*
 * Base for the full-screen record gallery; createPresenter picks one subclass per launch type from
 * the type extra. Callers hand over the record list by pushing it into DataSourceManager and
 * passing only the returned token. createDataSource pops the list back by that token, and the
 * request handler is not used for it. onViewInit installs the subclass's page generator, shows the
 * whole list and jumps to the start position. onViewFinish returns the current position and record
 * to the caller.
 */
package com.dallarel.app.module.discoversticker.presenter;

import android.app.Activity;
import android.content.Intent;

import com.dallarel.app.module.discoversticker.data.IRecord;
import com.dallarel.app.module.discoversticker.view.RecordGalleryActivity;
import com.dallarel.app.module.discoversticker.viewholder.RecordGalleryPageHolder;
import com.dallarel.display.data.DataSource;
import com.dallarel.display.data.DataSourceManager;
import com.dallarel.display.data.IDataSource;
import com.dallarel.display.data.ModelDataSource;
import com.dallarel.display.viewholder.IGenerator;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.util.ApplicationUtil;

import java.util.List;

public abstract class RecordGalleryPresenter extends
		DataListPresenter<IRecord, List<? extends IRecord>, RecordGalleryActivity> {
	
	/**
	 * Type codes stored under PARAM_TYPE; createPresenter maps each code to one subclass.
	 */
	public static final int TYPE_SIMPLE = 0;
	public static final int TYPE_TOUR = 1;
	public static final int TYPE_WATER_FULL = 2;

	protected static final String PARAM_TYPE = "param_type";
	protected static final String PARAM_DATA_SOURCE = "param_data_source";
	protected static final String PARAM_POSITION = "param_position";
	protected static final String PARAM_VIDEO_POSITION = "param_video_position";
	
	public static final String RESULT_POSITION = "result_position";
	public static final String RESULT_RECORD = "result_record";
	
	public static Intent buildIntent(int type, String sourceToken, int position, int videoPosition) {
		
		Intent it = new Intent();
		it.setClass(ApplicationUtil.getContext(), RecordGalleryActivity.class);
		it.putExtra(PARAM_TYPE, type);
		it.putExtra(PARAM_DATA_SOURCE, sourceToken);
		it.putExtra(PARAM_POSITION, position);
		it.putExtra(PARAM_VIDEO_POSITION, videoPosition);
		return it;
	}
	
	public static RecordGalleryPresenter createPresenter(Intent data) {
		
		RecordGalleryPresenter presenter = null;
		
		// Any other value, including the -1 default when the extra is missing, leaves the
		// presenter null.
		int type = data.getIntExtra(PARAM_TYPE, -1);
		
		switch(type) {
			
		case TYPE_SIMPLE:
			presenter = new RecordGalleryPresenter_Simple(data);
			break;
		case TYPE_TOUR:
			presenter = new RecordGalleryPresenter_Tour(data);
			break;
		case TYPE_WATER_FULL:
			presenter = new RecordGalleryPresenter_WaterFull(data);
			break;
		}
		
		return presenter;
	}
	
	protected RecordGalleryPresenter(Intent data) {
	
		super(data);
	}

	@Override
	protected DataSource<? extends IRecord> createDataSource(Intent data) {

		// The token comes from DataSourceManager.push in a subclass buildIntent. The model is
		// popped by that token as IRecord.
		final String sourceToken = data.getStringExtra(PARAM_DATA_SOURCE);
		return new ModelDataSource<IRecord>() {

			@Override
			protected IDataSource<IRecord> createModel(
					RequestHandler reqHandler) {

				return DataSourceManager.pop(sourceToken,
						IRecord.class);
			}
		};
	}

	protected abstract IGenerator<? extends RecordGalleryPageHolder> createGenerator();
	
	@Override
	protected List<? extends IRecord> makePage(
			RecordGalleryActivity view,
			DataSource<? extends IRecord> dataSource) {

		// Each page is the whole list held by the source.
		return dataSource.getData();
	}

	public boolean getMoreData(RecordGalleryActivity view) {

		// Returns false in every case, since the gallery only shows the records handed over at
		// launch.
		return false;
	}

	@Override
	public void onViewInit(RecordGalleryActivity view) {
	
		view.setGenerator(createGenerator());
		view.setDataPage(getDataSource().getData());
		// Both positions fall back to -1 when their extra is missing. The Simple and WaterFull
		// builders always pass -1 as the video position.
		view.setPosition(getData().getIntExtra(PARAM_POSITION, -1));
		view.setVideoPosition(getData().getIntExtra(PARAM_VIDEO_POSITION, -1));
	}

	public void onViewFinish(RecordGalleryActivity view) {
		
		Intent intent = new Intent();
		intent.putExtra(RESULT_POSITION, view.getPosition());
		intent.putExtra(RESULT_RECORD, view.getRecord());
		
		// The result is RESULT_OK in every case and carries the position and record the view holds
		// at finish.
		view.setResult(Activity.RESULT_OK, intent);
	}
	
}
