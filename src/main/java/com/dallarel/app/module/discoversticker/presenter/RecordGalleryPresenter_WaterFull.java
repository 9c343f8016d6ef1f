/*
 * Gallery presenter for records from a waterfall list, launched with TYPE_WATER_FULL, with the
 * avatar shown on photo pages. Either builder pushes a SimpleDataSource under a token and starts
 * with no video position (-1). The generator's state makes the panel visible when it is 1 and
 * invisible otherwise.
 */
package com.dallarel.app.module.discoversticker.presenter;

import android.content.Intent;
import android.view.View;

import com.dallarel.app.module.discoversticker.data.IRecord;
import com.dallarel.app.module.discoversticker.viewholder.PhotoPageHolder;
import com.dallarel.app.module.discoversticker.viewholder.RecordGalleryPageHolder;
import com.dallarel.display.data.DataSourceManager;
import com.dallarel.display.data.IDataSource;
import com.dallarel.display.data.SimpleDataSource;
import com.dallarel.display.data.StateHolder;
import com.dallarel.display.viewholder.IGenerator;

import java.util.ArrayList;

public class RecordGalleryPresenter_WaterFull extends RecordGalleryPresenter implements
		StateHolder.OnStateChangeListener {

	public static Intent buildIntent(ArrayList<? extends IRecord> dataSource, int position) {
		
		// position must be a valid index into dataSource, or get throws IndexOutOfBoundsException.
		// The record at that index keys the push.
		IRecord record = dataSource.get(position);
		IDataSource<IRecord> ds = new SimpleDataSource<IRecord>(dataSource);
		String token = DataSourceManager.push(record, ds);
		return buildIntent(TYPE_WATER_FULL, token, position, -1);
	}

	/**
	 * Single-record variant: the one-item source always starts at position 0.
	 */
	public static Intent buildIntent(IRecord record) {

		IDataSource<IRecord> dataSource = new SimpleDataSource<IRecord>(record);
		String token = DataSourceManager.push(record, dataSource);
		return buildIntent(TYPE_WATER_FULL, token, 0, -1);
	}
	
	protected RecordGalleryPresenter_WaterFull(Intent data) {

		super(data);
	}

	@Override
	protected IGenerator<? extends RecordGalleryPageHolder> createGenerator() {

		PhotoPageHolder.CoStateGenerator generator = new PhotoPageHolder.CoStateGenerator() {
			@Override
			protected void onHolderGenerated(PhotoPageHolder holder) {
				
				super.onHolderGenerated(holder);
				holder.setShowAvatar(true);
			}
		};
		generator.getState().addOnStateChangeListener(this);
		return generator;
	}
	
	@Override
	public void onStateChanged(StateHolder state, int newState, int oldState) {

		int visibility = (newState == 1) ? View.VISIBLE : View.INVISIBLE;
		getView().setPanelVisibility(visibility);
	}
}
