/*
 * Lets the user place a new named point on a map and register it with the server. onViewInit reads
 * the start coordinates and keyword and builds GetPoiModel. Once the map page has loaded, the map
 * is centred there, and each drag end updates the coordinates. OK sends addNewPoi, and the
 * REQ_ADD_NEW_POI reply returns the new point's id, name and coordinates as RESULT_OK.
 */
package com.dallarel.app.module.record.presenter;

import android.app.Activity;
import android.content.Intent;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.GetPoiModel;
import com.dallarel.app.module.record.view.ModifyLocationMapActivity;
import com.dallarel.config.AppConfig;
import com.dallarel.util.ToastUtil;
import com.tornerex.lib.framework.mvp.presenter.MvpBasePresenter;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.IDataReceiver;
import com.tornerex.lib.service.network.http.RequestHandler;

public class ModifyLocationMapPresenter extends MvpBasePresenter<ModifyLocationMapActivity> 
	implements ModifyLocationMapActivity.Callback,IDataReceiver{
	private GetPoiModel model;
	private String keyword = "";
	/**
	 * Start from the intent and are replaced each time a map drag ends. They are what OK submits
	 * and what the result returns.
	 */
	private double currentLat,currentLng;
	@Override
	public void onHandleData(AbstractProxyId aid) {
        int cmd = aid.getCmd();
		ModifyLocationMapActivity view = getView();
		if (view == null) return ;
		
		switch (cmd) {
        // Only the add reply is handled. The result repeats the keyword and type 13 sent in
        // onOkClicked, with an empty address.
        case ReqCommand.REQ_ADD_NEW_POI:{
            Intent intent = new Intent();
	        intent.putExtra("poi", keyword);
	        intent.putExtra("poiId", model.getAddedPoiId());
	        intent.putExtra("poiAddress", "");
	        intent.putExtra("type", 13);
	        intent.putExtra("isAdd", true);
	        intent.putExtra("lat", currentLat);
	        intent.putExtra("lng", currentLng);
	        
	        view.setResult(Activity.RESULT_OK, intent);
	        view.finish();
            break;
        }
        }
	}

	@Override
	public void onHandleErr(AbstractProxyId id, int errCode, String errMsg) {
		ModifyLocationMapActivity view = getView();
        if (view == null) return ;
        
        ToastUtil.toastError(view, errCode, errMsg);
	}

	@Override
	public void onPreHandleData(AbstractProxyId id, int errCode, String errMsg) {
		
	}

	@Override
	public void onViewInit(Intent intent) {
		// The model reports to this presenter, so server replies arrive in onHandleData and
		// onHandleErr.
		RequestHandler reqHandler = new RequestHandler(this);
		model = new GetPoiModel(reqHandler);
		
		ModifyLocationMapActivity view = getView();
        if (view == null) {
        	return ;
        }
        
        // Missing extras default to AppConfig.NO_LOCATION.
        currentLat = intent.getDoubleExtra("lat", AppConfig.NO_LOCATION);
		currentLng = intent.getDoubleExtra("lng", AppConfig.NO_LOCATION);
		keyword = intent.getStringExtra("keyword");
		
        view.setUpMap();
	}

	@Override
	public void onBackClicked() {
		ModifyLocationMapActivity view = getView();
        if (view == null) return ;
        
        view.finish();
	}

	@Override
	public void onOkClicked() {
		ModifyLocationMapActivity view = getView();
        if (view == null) return ;
        
        model.addNewPoi(currentLat, currentLng, keyword, null, 13);
	}

	@Override
	public void onWebPageLoaded() {
		ModifyLocationMapActivity view = getView();
        if (view == null) return ;
        
        // The map is set up only after its page has loaded, at the current coordinates.
        view.initMapView(currentLat, currentLng);
	}

	@Override
	public void onMapDragStart(double lat, double lng) {
		
	}

	@Override
	public void onMapDragEnd(double lat, double lng) {
		
		currentLat = lat;
		currentLng = lng;
		
		// A longitude below -180 is wrapped by 360, so -190 becomes 170. Values above 180 are kept
		// as they are.
		if (currentLng < -180) {
			currentLng += 360;
		}
	}

}
