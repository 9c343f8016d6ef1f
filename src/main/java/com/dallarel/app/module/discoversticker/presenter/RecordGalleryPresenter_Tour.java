/*
 * Gallery presenter for the records of one tour, launched with TYPE_TOUR, with avatars hidden on
 * photo pages. Both builders wrap a record list in a SimpleDataSource, copy the tour's title into
 * the record when the record's own title is empty, and push the source under a token. The record's
 * index in the list becomes the start position. onViewInit removes one panel option after the base
 * setup. The generator's state toggles the panel and skips the update when no view is attached.
 */
package com.dallarel.app.module.discoversticker.presenter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.dallarel.app.module.discoversticker.data.IRecord;
import com.dallarel.app.module.discoversticker.view.RecordGalleryActivity;
import com.dallarel.app.module.discoversticker.viewholder.PhotoPageHolder;
import com.dallarel.app.module.discoversticker.viewholder.RecordGalleryPageHolder;
import com.dallarel.data.feed.Record;
import com.dallarel.data.feed.Tour;
import com.dallarel.display.data.DataSourceManager;
import com.dallarel.display.data.IDataSource;
import com.dallarel.display.data.SimpleDataSource;
import com.dallarel.display.data.StateHolder;
import com.dallarel.display.viewholder.IGenerator;

import java.util.List;

public class RecordGalleryPresenter_Tour extends RecordGalleryPresenter implements
		StateHolder.OnStateChangeListener {
	
	public static Intent buildIntent(Record record, Tour tour, List<Record> records, int videoPosition) {

		// Uses the given list rather than tour.records. If the record is not in it, indexOf yields
		// -1 and that becomes the start position.
		IDataSource<IRecord> dataSource = new SimpleDataSource<IRecord>(records);
		// Writes into the caller's record, so the tour title is available in the gallery even when
		// only the tour carried it.
		if (TextUtils.isEmpty(record.tourtitle)) {
			record.tourtitle = tour.title;
		}
		String token = DataSourceManager.push(record, dataSource);
		return buildIntent(TYPE_TOUR, token, dataSource.getData().indexOf(record), videoPosition);
	}
	
	public static Intent buildIntent(Record record, Tour tour, int videoPosition) {
		
		// Same as the builder above, but the source is the tour's own records.
		IDataSource<IRecord> dataSource = new SimpleDataSource<IRecord>(tour.records);
		if (TextUtils.isEmpty(record.tourtitle)) {
			record.tourtitle = tour.title;
		}
		String token = DataSourceManager.push(record, dataSource);
		return buildIntent(TYPE_TOUR, token, dataSource.getData().indexOf(record), videoPosition);
	}
	
	protected RecordGalleryPresenter_Tour(Intent data) {

		super(data);
	}

	@Override
	protected IGenerator<? extends RecordGalleryPageHolder> createGenerator() {

		PhotoPageHolder.CoStateGenerator generator = new PhotoPageHolder.CoStateGenerator() {
			@Override
			protected void onHolderGenerated(PhotoPageHolder holder) {
				
				super.onHolderGenerated(holder);
				holder.setShowAvatar(false);
			}
		};
		generator.getState().addOnStateChangeListener(this);
		return generator;
	}

	@Override
	public void onViewInit(RecordGalleryActivity view) {

		super.onViewInit(view);
		// Removes the panel option with this label after the base setup.
		view.removePanelOption("进入旅行");
	}
	
	@Override
	public void onStateChanged(StateHolder state, int newState, int oldState) {

		int visibility = (newState == 1) ? View.VISIBLE : View.INVISIBLE;
		if (getView() != null) {
			
			getView().setPanelVisibility(visibility);
		}
	}
}
