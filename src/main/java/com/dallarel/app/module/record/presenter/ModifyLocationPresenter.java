/*
 * Drives a place-picking screen. It loads nearby points of interest for a coordinate, switches to
 * keyword search, and returns the chosen or newly created place to the caller as an activity
 * result. Two GetPoiModel instances share one RequestHandler whose replies arrive in onHandleData,
 * and isSearchMode decides which model both sends requests and supplies the list for replies.
 * currentLat and currentLng come from the launching intent and are filled from the location
 * manager when unknown, and each request branch checks them first. onViewInit must run before the
 * other callbacks, since it creates the models they use.
 */
package com.dallarel.app.module.record.presenter;

import android.app.Activity;
import android.content.Intent;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.GetPoiModel;
import com.dallarel.app.model.IListDataSource;
import com.dallarel.app.module.record.view.ModifyLocationActivity;
import com.dallarel.app.module.record.view.ModifyLocationMapActivity;
import com.dallarel.config.AppConfig;
import com.dallarel.data.PoiData;
import com.dallarel.framework.ICommonConstants;
import com.dallarel.util.ToastUtil;
import com.dallarel.util.debug.Dbg;
import com.tornerex.androidloclib.TornerexLocationManager;
import com.tornerex.androidloclib.bean.TornerexLocation;
import com.tornerex.lib.framework.mvp.presenter.MvpBasePresenter;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.IDataReceiver;
import com.tornerex.lib.service.network.http.RequestHandler;

public class ModifyLocationPresenter  extends MvpBasePresenter<ModifyLocationActivity> implements IDataReceiver,
ModifyLocationActivity.Callback, ICommonConstants {
	
	/**
	 * Maximum age in milliseconds (ten minutes) of a last known location before relocate or locate
	 * refuse to use it.
	 */
	public static final long TIME_INTERVAL = 600000L;
	/**
	 * POI type passed when creating a new place, also returned in the result under "type".
	 */
	public static final int TYPE_LOCATION_DEFAULT = 13;
	/**
	 * Nearby-list model, used while isSearchMode is false; onSearchCancel rebinds its cached list.
	 */
	private GetPoiModel model;
	/**
	 * Keyword-search model; it also performs place creation and holds the id of the added place.
	 */
	private GetPoiModel model_search;
	private String oriPoiName = "";
	private String oriAddress = "";
	/**
	 * Last search text; it is sent with search requests and returned as the new place's name.
	 */
	private String keyword = "";
	/**
	 * Coordinates used for every request; they start from the intent and may be replaced by a
	 * device fix in relocate or locate.
	 */
	private double currentLat;
	private double currentLng;
	/**
	 * Chooses which model request, onHandleData and hasMoreData use; onSearchBarClicked sets it
	 * and onSearchCancel clears it.
	 */
	private boolean isSearchMode = false;
	private boolean hasPhotoPoi = false;
	/**
	 * Read from the intent; when true, the add item creates a place straight from the device
	 * position instead of showing the dialog.
	 */
	private boolean isPhotoNewCaptured = false;
	
	@Override
	public void onHandleData(AbstractProxyId id) {
		int cmd = id.getCmd();
		ModifyLocationActivity _view = getView();
		// Replies that arrive after the view is detached are dropped.
		if (_view == null) return;
		switch (cmd) {
		case ReqCommand.REQ_GET_POI_LIST:
			// After a first page, an empty list shows the no-result state; the loading state ends
			// either way.
			if (isSearchMode && model_search.getPoiList().size() == 0) {
				_view.showNoResult();
			} else if (!isSearchMode && model.getPoiList().size() == 0) {
				_view.showNoResult();
			}
			_view.showLoadingOk();
		// The first-page case falls through here without a break, so that page is also bound and
		// the footer updated, as with a load-more reply.
		case ReqCommand.REQ_MORE_POI_LIST:
		    _view.setDataPage(isSearchMode ? model_search.getPoiList() : model.getPoiList());
            _view.updateListFooter(isSearchMode ? model_search.hasMore() : model.hasMore());
			break;
		// Creation reply: returns the keyword as name, the id assigned by model_search, an empty
		// address and the current coordinates, flagged isAdd, then closes the screen.
		case ReqCommand.REQ_ADD_NEW_POI:
			Intent intent = new Intent();
			intent.putExtra("poi", keyword);
			intent.putExtra("poiId", model_search.getAddedPoiId());
			intent.putExtra("poiAddress", "");
			intent.putExtra("type", TYPE_LOCATION_DEFAULT);
			intent.putExtra("isAdd", true);
			intent.putExtra("lat", currentLat);
			intent.putExtra("lng", currentLng);
			_view.setResult(Activity.RESULT_OK, intent);
			_view.finish();
			return;
		}
	}

	@Override
	public void onHandleErr(AbstractProxyId id, int errCode, String errMsg) {
		ModifyLocationActivity _view = getView();
		if (_view == null) return;
		ToastUtil.toastError(_view, errCode, errMsg);
		_view.setDataPage(null);
		_view.showLoadingError();	
	}

	@Override
	public void onPreHandleData(AbstractProxyId id, int errCode, String errMsg) {
		
	}

	@Override
	public void onViewInit(Intent intent) {
		RequestHandler reqHandler = new RequestHandler(this); 
		model = new GetPoiModel(reqHandler);
		model_search = new GetPoiModel(reqHandler);
		CustomDataSource source = new CustomDataSource(); 
		getView().setListDataSource(source);
		getData(intent);
		request(false);
	}
	
	private void getData(Intent intent) {
		// 1000.0 marks an unknown coordinate
		currentLat = intent.getDoubleExtra("lat", AppConfig.NO_LOCATION);
		currentLng = intent.getDoubleExtra("lng", AppConfig.NO_LOCATION);
		oriPoiName = intent.getStringExtra("poiName");
		oriAddress = intent.getStringExtra("address");
		isPhotoNewCaptured = intent.getBooleanExtra("isPhotoNewCaptured", false);
        hasPhotoPoi = intent.getBooleanExtra("hasPhotoPoi", false);
	}
	
	/**
	 * Routes a page request to the active model. Without known coordinates, the nearby first page
	 * goes through relocate, later nearby pages use the coordinate-less getMore, and search uses
	 * keyword-only calls. With coordinates, every call passes them. Only a first page shows the
	 * loading state.
	 */
	private void request(boolean isLoadMore) {
	    ModifyLocationActivity _view = getView();
	    if (_view == null) return;
        if (!isLoadMore) {
            _view.showLoading();
        }
	    if (!isSearchMode) {
            if (!isLoadMore) {
                if (currentLat == AppConfig.NO_LOCATION || currentLng == AppConfig.NO_LOCATION) {
                    relocate();
                } else {
                    model.refresh(currentLat, currentLng);
                }
            } else {
                if (currentLat == AppConfig.NO_LOCATION || currentLng == AppConfig.NO_LOCATION) {
                    model.getMore();
                } else {
                    model.getMore(currentLat, currentLng);
                } 
            }
        } else {
            if (!isLoadMore) {
                if (currentLat == AppConfig.NO_LOCATION || currentLng == AppConfig.NO_LOCATION) {
                    model_search.refresh(keyword);
                } else {
                    model_search.requestAllTypes(currentLat, currentLng, keyword);
                }
            } else {
                if (currentLat == AppConfig.NO_LOCATION || currentLng == AppConfig.NO_LOCATION) {
                    model_search.getMore(keyword);
                } else {
                    model_search.requestMoreAllTypes(currentLat, currentLng, keyword);
                }
            }
            
        }
	}

    /**
     * Looks for a device position when the nearby list has no coordinates. A current fix is tried
     * first, then a last known one younger than TIME_INTERVAL: one saved 5 minutes ago gives
     * 300000 < 600000 and is used, while one 12 minutes old is not. A found position is stored and
     * the nearby list refreshed. With no usable position the empty state is shown and loading
     * ended. With State_None the user is asked to open location settings.
     */
    private void relocate() {
        Dbg.system("MyLoc tryToRelocation");
        if (TornerexLocationManager.INSTANCE.getStateGPSSetting() != TornerexLocationManager.State_None) {
            if (TornerexLocationManager.INSTANCE.getCurrentLocation() != null 
                    && TornerexLocationManager.INSTANCE.getCurrentLocation().hasLocation()) {
                TornerexLocation location = TornerexLocationManager.INSTANCE.getCurrentLocationWithoutTimeOut();
                currentLat = location.getLat();
                currentLng = location.getLng();
                model.refresh(currentLat, currentLng);
            } else {
                if (TornerexLocationManager.INSTANCE.getLastKnownLocation() != null) {
                    TornerexLocation dbLocation = TornerexLocationManager.INSTANCE.getLastKnownLocation();
                    long lastLocalUpdateTime = dbLocation.getLastUpdateTime();
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - lastLocalUpdateTime < TIME_INTERVAL) {
                        currentLat = dbLocation.getLat();
                        currentLng = dbLocation.getLng();
                        model.refresh(currentLat, currentLng);
                    } else {
                        ModifyLocationActivity _view = getView();
                        if (_view == null) return;
                        _view.showNoResult();
                        _view.showLoadingOk();
                    }
                } else {
                    ModifyLocationActivity _view = getView();
                    if (_view == null) return;
                    _view.showNoResult();
                    _view.showLoadingOk();
                }
            }
        } else {
            ModifyLocationActivity _view = getView();
            if (_view == null) return;
            _view.alertOpenGpsSetting();
        }
        
    }
    
    /**
     * Same position lookup as relocate, but the found position is used to create a place named by
     * keyword through model_search, whose reply closes the screen in onHandleData. When no usable
     * position exists, only the no-result state is shown and the loading state is left as it is.
     */
    private void locate() {
        Dbg.system("MyLoc tryToRelocation");
        if (TornerexLocationManager.INSTANCE.getStateGPSSetting() != TornerexLocationManager.State_None) {
            if (TornerexLocationManager.INSTANCE.getCurrentLocation() != null 
                    && TornerexLocationManager.INSTANCE.getCurrentLocation().hasLocation()) {
                TornerexLocation location = TornerexLocationManager.INSTANCE.getCurrentLocationWithoutTimeOut();
                currentLat = location.getLat();
                currentLng = location.getLng();
                model_search.addNewPoi(currentLat, currentLng, keyword, null, TYPE_LOCATION_DEFAULT);
            } else {
                if (TornerexLocationManager.INSTANCE.getLastKnownLocation() != null) {
                    TornerexLocation dbLocation = TornerexLocationManager.INSTANCE.getLastKnownLocation();
                    long lastLocalUpdateTime = dbLocation.getLastUpdateTime();
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - lastLocalUpdateTime < TIME_INTERVAL) {
                        currentLat = dbLocation.getLat();
                        currentLng = dbLocation.getLng();
                        model_search.addNewPoi(currentLat, currentLng, keyword, null, TYPE_LOCATION_DEFAULT);
                    } else {
                        ModifyLocationActivity _view = getView();
                        if (_view == null) return;
                        _view.showNoResult();
                    }
                } else {
                    ModifyLocationActivity _view = getView();
                    if (_view == null) return;
                    _view.showNoResult();
                }
            }
        } else {
            ModifyLocationActivity _view = getView();
            if (_view == null) return;
            _view.alertOpenGpsSetting();
        }
        
    }
    
    /**
     * List hooks: refresh and update both reload the first page, getMore asks for the next page,
     * and hasMoreData follows the active model.
     */
    private class CustomDataSource implements IListDataSource {

        @Override
        public void refresh() {
            request(false);
        }

        @Override
        public void update() {
            request(false);
        }

        @Override
        public void getMore() {
            request(true);
        }

        @Override
        public boolean hasMoreData() {
            return isSearchMode ? model_search.hasMore() : model.hasMore();
        }
    }

    @Override
    public void onConfirmOpenGPSClicked() {
        ModifyLocationActivity _view = getView();
        if (_view != null) {
            // Opens the system location settings screen so the user can enable location.
            Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            _view.startActivityForResult(intent, 1131);
        }
    }

    @Override
    public void onErrorClicked() {
        request(false);
    }

    @Override
    public void onSearchBarClicked() {
        isSearchMode = true;
        ModifyLocationActivity _view = getView();
        if (_view != null) {
            _view.setDataPage(null);
            _view.updateListFooter(false);
            _view.switchMode(isSearchMode);
        }
    }
    
    @Override
    public void onPoiItemClicked(PoiData poiData) {
        ModifyLocationActivity _view = getView();
        if (_view != null) {
            _view.setItemSelected();
            Intent intent = new Intent();
            intent.putExtra("lat", poiData.getLat());
            intent.putExtra("lng", poiData.getLng());
            intent.putExtra("poi", poiData.getName());
            intent.putExtra("poiAddress", poiData.getAddress());
            intent.putExtra("poiId", poiData.getId());
            intent.putExtra("poiType", poiData.getType());
            // The sid extra is always set: the place's own sid for type 2 and -1 for every other
            // type.
            if (poiData.getType() == 2) {
                if (poiData != null) {
                    intent.putExtra("sid", poiData.getSid());
                }
            } else {
                if (poiData != null)
                    intent.putExtra("sid", -1L);
            }
            
            _view.setResult(Activity.RESULT_OK, intent);
            _view.hideKeyboard();
            _view.finish();
        }
    }
    
    @Override
    public void onPoiRequestMore() {
        request(true);
    }

    @Override
    public void onSearch(String content) {
        if (content.length() == 0) return;
        keyword = content;
        request(false);
        ModifyLocationActivity _view = getView();
        if (_view != null) {
            _view.showFooterView(true);
            _view.setFootViewText(keyword, isPhotoNewCaptured);
        }
    }

    @Override
    public void onSearchCancel() {
        this.isSearchMode = false;
        ModifyLocationActivity _view = getView();
        if (_view != null) {
            _view.setDataPage(model.getPoiList());
            _view.updateListFooter(model.hasMore());
            _view.switchMode(isSearchMode);
        }
    }

    @Override
    public void onAddItemClicked() {
        ModifyLocationActivity _view = getView();
        if (_view != null) {
            if (isPhotoNewCaptured) {
                onCreatePoiByCurrentLocation();
            } else {   
                _view.showDialog(hasPhotoPoi);
            }
        }
    }

    @Override
    public void onCreatePoiByPhoto() {
        model_search.addNewPoi(currentLat, currentLng, keyword, null, TYPE_LOCATION_DEFAULT);
    }

    @Override
    public void onCreatePoiByCurrentLocation() {
        locate();
    }

    @Override
    public void onCreatePoiBySearchMap() {
        ModifyLocationActivity _view = getView();
        if (_view != null) {
            Intent intent = new Intent(_view, ModifyLocationMapActivity.class);
            intent.putExtra("lat", currentLat);
            intent.putExtra("lng", currentLng);
            intent.putExtra("keyword", keyword);
            _view.startActivityForResult(intent, 1213);
        }            
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ModifyLocationActivity _view = getView();
        if (_view != null && requestCode == 1213 
                && resultCode == Activity.RESULT_OK) {
            _view.setResult(Activity.RESULT_OK, data);
            _view.finish();
            return;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int count) {
        if (count > 0) {
            keyword = s.toString();
            request(false);
            ModifyLocationActivity _view = getView();
            if (_view != null) {
                _view.showFooterView(true);
                _view.setFootViewText(keyword, isPhotoNewCaptured);
            }
        }
        
    }

    @Override
    public void onBackPressed() {
        if (isSearchMode) {
            onSearchCancel();
        } else {
            ModifyLocationActivity _view = getView();
            if (_view != null) {
                _view.setResult(Activity.RESULT_CANCELED);
                _view.finish();
            }
        }
    }

}
