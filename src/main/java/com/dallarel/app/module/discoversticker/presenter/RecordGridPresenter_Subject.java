/*
 * Runs a grid of a subject's photos. Both buildIntent overloads tag the intent with type 1 and
 * store the subject id and an optional join button. createRecordSource reads the id to configure a
 * subject photos model, and onViewInit reads the button back to show an edit button on the view.
 */
package com.dallarel.app.module.discoversticker.presenter;

import android.content.Context;
import android.content.Intent;

import com.dallarel.activity.R;
import com.dallarel.app.model.v6.SubjectPhotosModel;
import com.dallarel.app.module.discoversticker.view.RecordGridFragment;
import com.dallarel.data.feed.Record;
import com.dallarel.data.v6.BtnInfo;
import com.dallarel.data.v6.Subject;
import com.dallarel.display.data.IDataSource;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.util.ApplicationUtil;

public class RecordGridPresenter_Subject extends RecordGridPresenter {
	protected static final String PARAM_ID = RecordGridPresenter_Subject.class + "_param_id";
	/**
	 * This key holds the join-button info, which onViewInit reads back as a Parcelable.
	 */
	protected static final String PARAM_BTN = RecordGridPresenter_Subject.class + "_param_btn";

	public static Intent buildIntent(Subject data) {
		Context con = ApplicationUtil.getContext();
		
		// The title is the subject name, turned into a String with toString, formatted into the
		// pictures title.
		Intent it = buildIntent(1, con.getResources().getString(R.string.discover_title_pics, data.getName().toString())); 
		it.putExtra(PARAM_ID, data.getId());
		it.putExtra(PARAM_BTN, data.getJoinPhoto());
		
		return it;
	}

	public static Intent buildIntent(long subjectId, String title, BtnInfo joinBtn) {
		Context context = ApplicationUtil.getContext();
		// A null title gives the generic images title; any other title is formatted into the
		// pictures title, as in the other overload.
		if (title == null) {
			title = context.getString(R.string.discover_title_images);
		} else {
			title = context.getString(R.string.discover_title_pics, title);
		}
		Intent it = buildIntent(1, title);

		it.putExtra(PARAM_ID, subjectId);
		it.putExtra(PARAM_BTN, joinBtn);
		return it;
	}

	protected RecordGridPresenter_Subject(Intent data) {
		super(data);
	}

	@Override
	protected IDataSource<Record> createRecordSource(RequestHandler reqHandler, Intent data) {
		SubjectPhotosModel source = new SubjectPhotosModel(reqHandler);
		// Each request asks for 18 items.
		source.setReqLength(18);
		source.setSubjectId(data.getLongExtra(PARAM_ID, -1));
		return source;
	}
	
	@Override
	public void onViewInit(RecordGridFragment view) {
		super.onViewInit(view);
		
		BtnInfo btnInfo = (BtnInfo) getData().getParcelableExtra(PARAM_BTN);
		// The button shows only when the intent carries it and its own show flag is true; a null
		// extra leaves the view unchanged.
		if ( btnInfo != null && btnInfo.show() ) {
			view.showEditBtn(btnInfo);
		}
	}

	@Override
	public int getType() {
		return 1;
	}
	
}
