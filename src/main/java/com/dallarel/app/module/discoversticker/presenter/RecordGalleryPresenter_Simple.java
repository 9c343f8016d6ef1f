/*
 * Gallery presenter for a record inside a list, launched with TYPE_SIMPLE, with the avatar shown
 * on each photo page. buildIntent looks up the record in the given source and falls back to a
 * one-item source at position 0 when the source is null or lacks the record. For example, a record
 * absent from a ten-item list becomes position 0 of a list of one. The generator's state drives
 * the panel: state 1 shows it, and any other state hides it.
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

public class RecordGalleryPresenter_Simple extends RecordGalleryPresenter implements
		StateHolder.OnStateChangeListener {

	public static Intent buildIntent(IRecord record, IDataSource<? extends IRecord> dataSource) {
		new Exception().printStackTrace();
		int position = -1;
		if (dataSource == null) {
			position = -1;
		} else {
			position = dataSource.getData().indexOf(record);
		}
		
		if (position < 0) {
			dataSource = new SimpleDataSource<IRecord>(record);
			position = 0;
		}
		
		String token = DataSourceManager.push(record, dataSource);
		return buildIntent(TYPE_SIMPLE, token, position, -1);
	}
	
	protected RecordGalleryPresenter_Simple(Intent data) {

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
		// Registering this presenter on the generator's state routes page state changes to
		// onStateChanged.
		generator.getState().addOnStateChangeListener(this);
		return generator;
	}
	
	@Override
	public void onStateChanged(StateHolder state, int newState, int oldState) {

		int visibility = (newState == 1) ? View.VISIBLE : View.INVISIBLE;
		getView().setPanelVisibility(visibility);
	}
}
