/*
 * Backs a photo edit screen: it reads the image uri and starting angle from the launching intent,
 * forwards rotate clicks to the view, and returns the result at most once. It also relays the
 * outcome of a child screen opened under request code 1128: an OK result passes its id and record
 * on to the caller, and a cancel just closes.
 */
package com.dallarel.app.module.record.presenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;

import com.dallarel.app.module.record.view.PhotoEditActivity;
import com.dallarel.framework.ICommonConstants;
import com.tornerex.lib.framework.mvp.presenter.MvpBasePresenter;

public class PhotoEditPresenter extends MvpBasePresenter<PhotoEditActivity> implements PhotoEditActivity.Callback,
ICommonConstants{
	
	private Uri uri;
	private int originAngle;
	/**
	 * Guards onEditButtonClicked so returnData runs at most once, even on repeated taps.
	 */
	private boolean isFinished = false;
	
	
	@Override
	public void onViewInit() {
		PhotoEditActivity _view = getView();
		if (_view == null) return;
		readParams();
		if (uri != null) {
			_view.setImageView(uri);
		}
	}
	
	
	@Override
	public void onBackButtonClicked() {
	    PhotoEditActivity _view = getView();
        if (_view == null) return;
		_view.finish();
	}


	@Override
	public void onEditButtonClicked() {
        PhotoEditActivity _view = getView();
        if (_view == null) return;
        if (!isFinished) {
			isFinished = true;
			// Passes the angle read from the intent (0 when absent); rotation state itself is kept
			// by the view.
			_view.returnData(originAngle);
        }
	}


	@Override
	public void onRotateLeftButtonClicked() {
	    PhotoEditActivity _view = getView();
        if (_view == null) return;
		_view.rotate(false);
	}


	@Override
	public void onRotateRightButtonClicked() {
	    PhotoEditActivity _view = getView();
        if (_view == null) return;
		_view.rotate(true);
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    PhotoEditActivity _view = getView();
        if (_view == null) return;
		if (resultCode == Activity.RESULT_OK) {
        	switch (requestCode) {
        	case 1128 :
        		Intent intent = new Intent();
        		// The id defaults to -1 when the child result carries none.
        		intent.putExtra("id", data.getLongExtra("id", -1L));
        		intent.putExtra("record", (Parcelable) data.getParcelableExtra("record"));
        		_view.setResult(Activity.RESULT_OK, intent);
        		_view.finish();
        	    return;
        	}
        } else if (resultCode == Activity.RESULT_CANCELED) {
        	switch (requestCode) {
        	case 1128 :
        		_view.finish();
        	    return;
        	}
        }
	}
	
	
	private void readParams() {
	    PhotoEditActivity _view = getView();
        if (_view == null) return;
		uri = _view.getIntent().getParcelableExtra("uri");
		originAngle = _view.getIntent().getIntExtra("angle", 0);
	}
	
}
