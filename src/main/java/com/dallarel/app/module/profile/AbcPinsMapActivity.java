/*
 * Shows a user's map pins split into two overlays: pins with flag 1 (visited, blue marker) and
 * pins with flag 2 (want-to-go, red marker), with three tabs choosing which overlays are attached.
 * The first pins come from the static PinsManager and the map is zoomed to their bounding box.
 * After that, each later camera change asks UserProfileModel for the pins inside the visible
 * rectangle, and onHandleData reclassifies the reply and updates both overlays in place. Tapping a
 * marker attaches one shared info window showing that pin's title and list items. Tapping empty
 * map, zooming or switching tabs removes the window again.
 */
package com.dallarel.app.module.profile;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.UserProfileModel;
import com.dallarel.app.widget.MyMapView;
import com.dallarel.data.ProfileData.UserMapLatLng;
import com.dallarel.framework.activity.AndroidDallarelActivity;
import com.dallarel.util.SchemeUtil;
import com.dallarel.widget.appbar.TornerexAppBar;
import com.tencent.tencentmap.mapsdk.map.GeoPoint;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.OverlayItem;
import com.tornerex.lib.util.device.DeviceConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class AbcPinsMapActivity extends AndroidDallarelActivity implements View.OnClickListener, MarkerOverlay.OnItemTapListener {
    
    private static final int SCENERY_ZOOM_LEVEL = 5;
    /**
     * Map view from the layout. Each overlay and the info window popup are attached to and
     * detached from it.
     */
    protected MyMapView mapView;
    /**
     * Info window view, inflated once in onCreate and reused for every tapped marker. It is a
     * child of mapView only while a popup is shown.
     */
    private ViewGroup window;
    private TextView infoTitleView;
    private View titleDividerView;
    private ListView infoListView;
    protected String title;
    private TextView tvAll;
    private TextView tvVisited;
    private TextView tvWantgo;
    private InfoWindowListAdapter adapter;
    private LinearLayout llTvs;
    private final static int TAB_ALL = 0;
    private final static int TAB_WANT = 1;
    private final static int TAB_VISITED = 2;
    /**
     * Selected tab. Only showTvFocus sets it; onClick and onHandleData read it to decide which
     * overlays to attach.
     */
    private int curTab = TAB_ALL;
    /**
     * Pins with flag 1 and flag 2. classifyByFlags rebuilds both as new lists, and a pin with any
     * other flag is in neither.
     */
    private List<UserMapLatLng> visited;
    private List<UserMapLatLng> expected;
    /**
     * Current pin set: first the array from PinsManager, then each array returned in
     * model.userMap.list.
     */
    private UserMapLatLng[] latLngs;
    private UserProfileModel model;
    private Drawable redMarker;
    /**
     * Pixel offsets of the popup from the tapped point. The X offset is never changed from 0. The
     * Y offset becomes the red marker height and is negated in onTap, so the popup sits above the
     * pin image.
     */
    private int iTipTranslateX = 0;
    private int iTipTranslateY = 0;
    private Drawable blueMarker;

    /**
     * Created once in initAndSetupMap. onHandleData calls update on these objects rather than
     * replacing them, so the tab code can keep reattaching the same instances.
     */
    MarkerOverlay visitedOverlay;
    MarkerOverlay expectedOverlay;

    protected View resetButton; // 重置原始显示状态
	protected TornerexAppBar appbar_normal;

    /**
     * Corners of the opening view, built from the intent's bounds in microdegrees and used by
     * resetMap to zoom. The raw degree values below are used for its data request.
     */
    private GeoPoint defaultLeftTop;

    private GeoPoint defaultRightBottom;
    private double defaultTop;

    private double defaultRight;
    private double defaultBottom;
    private double defaultLeft;

    /**
     * 统计地图所有的pin值
     */
    public static class PinsManager {
        /**
         * Static hand-off of the pins into this activity. It must be set before onCreate runs,
         * because onCreate reads it only once. Nothing in this activity calls clear, so the array
         * stays referenced.
         */
        static UserMapLatLng[] latLngs;

        public static void setUserMapPins(UserMapLatLng[] userMapLatLngs) {
            latLngs = userMapLatLngs;
        }

        public static void clear() {
            latLngs = null;
        }

        /**
         * 获取地图所有的pins
         */
        public static UserMapLatLng[] getUsermapPins() {
            return latLngs;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_abc_pins_map);


        // The view ID is mapview_google, but it is cast to MyMapView, whose controller, overlays
        // and camera listener are used throughout.
        mapView = (MyMapView) findViewById(R.id.mapview_google);

        // 设置窗口信息
        window = (ViewGroup) getLayoutInflater().inflate(R.layout.passport_simple_map_window, null);
        infoTitleView = (TextView) window.findViewById(R.id.title_map_window);
        titleDividerView = window.findViewById(R.id.divider_title_map_window);
        infoListView = (ListView) window.findViewById(R.id.listView_map_window);
        
        // Read before initAndSetupMap classifies and frames these pins. If nothing was set, this
        // is null: both lists end up empty and animateToMarkers returns without zooming.
        latLngs  = PinsManager.getUsermapPins();


		Intent intent = getIntent();
        title = intent.getStringExtra("title");

        // Opening bounds in degrees. Missing extras give the box from 0,0 to longitude 180,
        // latitude 90. They are scaled by 1000000 and truncated to int, so lat2 39.9 becomes
        // 39900000.
        defaultLeft = intent.getDoubleExtra("lng1", 0);
        defaultBottom = intent.getDoubleExtra("lat1", 0);
        defaultRight = intent.getDoubleExtra("lng2", 180);
        defaultTop = intent.getDoubleExtra("lat2", 90);

        defaultLeftTop = new GeoPoint((int) (defaultTop*1000000), (int) (defaultLeft*1000000));
        defaultRightBottom = new GeoPoint((int) (defaultBottom*1000000),(int) (defaultRight * 1000000));

        appbar_normal = (TornerexAppBar) findViewById(R.id.appbar_normal);

        llTvs = (LinearLayout) findViewById(R.id.map_pics_ll);
        tvAll = (TextView) findViewById(R.id.map_pins_tv_all);
        tvWantgo = (TextView) findViewById(R.id.map_pins_tv_wantgo);
        tvVisited = (TextView) findViewById(R.id.map_pins_tv_visited);

        resetButton = findViewById(R.id.reset_map_btn);
        resetButton.setOnClickListener(this);
        tvAll.setOnClickListener(this);
        tvWantgo.setOnClickListener(this);
        tvVisited.setOnClickListener(this);

        // An empty or missing title extra falls back to the default string resource.
        appbar_normal.setTitle(TextUtils.isEmpty(title)?getString(R.string.title_simple_map_itinerary):title);

        // Selects TAB_ALL before the map setup, matching the setup's attaching both non-empty
        // overlays.
        showTvFocus(curTab);

        initAndSetupMap();


        // The model is created only after initAndSetupMap, so that setup must not call updatePins
        // or resetMap directly. A missing userId extra gives -1.
        model = new UserProfileModel(intent.getLongExtra("userId", -1), reqHandler);

    }

    /**
     * Order matters here: the overlays need the classified lists, and the camera listener must be
     * installed before animateToMarkers so that its first-change skip applies to the opening zoom.
     */
    private void initAndSetupMap() {
        mapView.setBuiltInZoomControls(false);

        redMarker = getResources().getDrawable(R.drawable.icon_profile_pin_red);
        blueMarker = getResources().getDrawable(R.drawable.icon_profile_pin_blue);
        // Y offset equals the marker image height, so a popup anchored at the pin's point clears
        // the marker.
        iTipTranslateY = redMarker.getIntrinsicHeight();
        // On this first call both lists are still null, so the initial pins are always classified
        // here.
        if(expected == null || visited == null) {
            classifyByFlags(latLngs);
        }
        expectedOverlay = new MarkerOverlay(this, expected , redMarker );
        visitedOverlay = new MarkerOverlay(this, visited, blueMarker);
        expectedOverlay.setOnItemTapListener(this);
        visitedOverlay.setOnItemTapListener(this);
        if (!expectedOverlay.isEmpty()) {
            mapView.addOverlay(expectedOverlay); // 添加到红色图标图层
        }
        if (!visitedOverlay.isEmpty()) {
            mapView.addOverlay(visitedOverlay); // 添加到蓝色图标图层
        }

        mapView.setOnCameraChangeListener(new MyMapView.OnCameraChangeListener() {
            public boolean initCameraChanging = true;

            @Override
            public void onChange(MapView mapView, GeoPoint geoPoint, GeoPoint geoPoint1, int newZoomLevel, int oldZoomLevel) {
                // The first change after installation is skipped. Every later pan or zoom reaches
                // updatePins and so issues a new request.
                if (initCameraChanging) {
                    //init 初始化视野的时候，不要进行取点
                    initCameraChanging = false;
                } else {
                    // A zoom level change closes the popup; a pure pan leaves it open while new
                    // pins load.
                    if (newZoomLevel != oldZoomLevel) {
                        //放大缩小，需要先隐藏原来的popwindow
                        onEmptyTap(null);
                    }
                    updatePins();
                }
            }
        });



        animateToMarkers(latLngs);
    }

    /**
     * 中心点变化时，获取新数据
     */
    private void updatePins() {
        // Spans are in microdegrees. The visible box is the center plus or minus half of each
        // span, converted back to degrees. Example: center longitude 116400000 with span 2000000
        // gives lng1 115.4 and lng2 117.4.
        int latSpan = mapView.getLatitudeSpan();
        int lngSpan = mapView.getLongitudeSpan();

        GeoPoint geoPoint1 = mapView.getMapCenter();
        double lng1 = (geoPoint1.getLongitudeE6() - lngSpan / 2) / 1E6;
        double lng2 = (geoPoint1.getLongitudeE6() + lngSpan / 2) / 1E6;

        double lat2 = (geoPoint1.getLatitudeE6() + latSpan / 2) / 1E6;
        double lat1 = (geoPoint1.getLatitudeE6() - latSpan / 2) / 1E6;

        // Argument order is south, west, north, east, the same order resetMap uses. The reply
        // arrives in onHandleData.
        model.getUserMap(model.userId, lat1, lng1, lat2, lng2);
    }

    /**
     * Both lists are always replaced with new ones, even for null or empty input, so pins from an
     * earlier request never remain. Flag 1 goes to visited, flag 2 to expected, and other flags
     * are dropped.
     */
    private void classifyByFlags(UserMapLatLng[] userMapLatLngs) {
        expected = new ArrayList<>();
        visited = new ArrayList<>();

        if( userMapLatLngs == null || userMapLatLngs.length==0) {
            return;
        }else {
            for(UserMapLatLng userMapLatLng : userMapLatLngs){
                if(userMapLatLng.flag == 1){
                    visited.add(userMapLatLng);
                }else if(userMapLatLng.flag == 2){
                    expected.add(userMapLatLng);
                }
            }
        }
    }
    
    private void showMarkerOverlay(int tabindex){
    	
    	
    	// Every tab first clears all overlays, then attaches only the non-empty overlays it shows
    	// and closes any open popup. Callers run showTvFocus first, so curTab already matches. An
    	// unknown index leaves the map unchanged.
    	switch (tabindex) {
        case TAB_ALL:
            mapView.clearAllOverlays();
            if (!expectedOverlay.isEmpty()) {
                mapView.addOverlay(expectedOverlay); // 添加到红色图标图层
            }
            if (!visitedOverlay.isEmpty()) {
                mapView.addOverlay(visitedOverlay); // 添加到蓝色图标图层
            }
    		onEmptyTap(null);
    		break;

        case TAB_WANT:
            mapView.clearAllOverlays();
            if (!expectedOverlay.isEmpty()) {
                mapView.addOverlay(expectedOverlay); // 添加到红色图标图层
            }
            onEmptyTap(null);
            break;
        case TAB_VISITED:
            mapView.clearAllOverlays();
            if (!visitedOverlay.isEmpty()) {
                mapView.addOverlay(visitedOverlay); // 添加到蓝色图标图层
            }
            onEmptyTap(null);
            break;
        default:
            break;
        }
    }

    /**
     * 调整地图视野大小，使所有pins都在视野之内
     */
    private void animateToMarkers(UserMapLatLng[] latLngs) {
        // Zooms to the bounding box of all non-null pins. Example: pins at lat 30 lng 120 and lat
        // 40 lng 110 give left 110, right 120, top 40, bottom 30. The corners are then (40000000,
        // 110000000) and (30000000, 120000000).
        if(latLngs == null || latLngs.length == 0) {
            return;
        }
        // Starting values lie outside any real coordinate, so the first non-null pin sets all four
        // bounds.
        double left = 2147483647;
        double right = -2147483648;
        double top = -2147483648;
        double bottom = 2147483647;
        for(UserMapLatLng userMapLatLng : latLngs) {
            if (userMapLatLng != null) {
                if(userMapLatLng.lng<left){
                    left = userMapLatLng.lng;
                }
                if(userMapLatLng.lng>right){
                    right = userMapLatLng.lng;
                }
                if(userMapLatLng.lat>top){
                    top = userMapLatLng.lat;
                }
                if(userMapLatLng.lat<bottom){
                    bottom = userMapLatLng.lat;
                }
            }
        }
        GeoPoint geoPoint1 = new GeoPoint((int) (top*1000000),(int) (left*1000000));
        GeoPoint geoPoint2 = new GeoPoint((int)(bottom*1000000), (int)(right*1000000));

        mapView.getController().zoomToSpan(geoPoint1, geoPoint2);
    }

    /**
     * Unions the bounding boxes of the given overlays. A single overlay uses its own corners
     * directly. With several overlays, those that are null or have no left-top corner are skipped.
     */
    private void animateToMarkers(MarkerOverlay ...markerOverlays) {
    	
    	
    	if(markerOverlays == null || markerOverlays.length == 0) {
    		return;
    	}
    	
    	GeoPoint geoPoint1 = null;
    	GeoPoint geoPoint2 = null;
    	
    	if(markerOverlays.length == 1 && markerOverlays[0]!=null) {
            geoPoint1 = markerOverlays[0].getLeftTop();
            geoPoint2 = markerOverlays[0].getRightBottom();
    	}else{
    		int minLng = Integer.MAX_VALUE;
    	    int maxLng = Integer.MIN_VALUE;
    		int minLat = Integer.MAX_VALUE;
    	    int maxLat = Integer.MIN_VALUE;
    		
    		for(MarkerOverlay markerOverlaye : markerOverlays) {
    			if(markerOverlaye != null && markerOverlaye.getLeftTop() != null) {
    				if(markerOverlaye.getLeftTop().getLongitudeE6() < minLng){
                        minLng = markerOverlaye.getLeftTop().getLongitudeE6();
                    }
    				if(markerOverlaye.getRightBottom().getLongitudeE6() > maxLng){
                        maxLng = markerOverlaye.getRightBottom().getLongitudeE6();
                    }
    				if(markerOverlaye.getLeftTop().getLatitudeE6() > maxLat){
                        maxLat = markerOverlaye.getLeftTop().getLatitudeE6();
                    }
    				if(markerOverlaye.getRightBottom().getLatitudeE6() < minLat){
                        minLat = markerOverlaye.getRightBottom().getLatitudeE6();
                    }
    			}
    		}

            geoPoint1 = new GeoPoint(maxLat, minLng);
            geoPoint2 = new GeoPoint(minLat, maxLng);

    	}
        mapView.getController().zoomToSpan(geoPoint1, geoPoint2);
    }

    /**
     * 获取数据成功回调方法
     */
    @Override
    public void onHandleData(int cmd) {
        switch (cmd) {
            // For cmd 345 the pins from model.userMap replace the current ones and are
            // reclassified. The existing overlay objects are then updated in place and the
            // non-empty ones for the current tab are attached again.
            case ReqCommand.REQ_GET_USERMAP:
                //显示pins
                latLngs = model.userMap.list;
                //分类处理，信息保存到expect,visited中
                classifyByFlags(latLngs);

                expectedOverlay.update(expected, redMarker);

                visitedOverlay.update(visited, blueMarker);

                mapView.clearAllOverlays();
                // TAB_ALL attaches both overlays, TAB_WANT only expected, and TAB_VISITED only
                // visited. This is the same choice showMarkerOverlay makes, except that an open
                // popup stays.
                if (curTab != TAB_VISITED && !expectedOverlay.isEmpty()) {
                    mapView.addOverlay(expectedOverlay); // 添加到红色图标图层
                }
                if (curTab != TAB_WANT && !visitedOverlay.isEmpty()) {
                    mapView.addOverlay(visitedOverlay); // 添加到蓝色图标图层
                }

                //刷新地图
                mapView.refreshMap();
                break;
            default:
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The map view and the analytics agent get the lifecycle calls after super on resume and
        // before super on pause.
        mapView.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        mapView.onPause();
        MobclickAgent.onPause(this);
        super.onPause();
    }
    
    private void back() {
    	finish();
    }
    
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	
    	// Back only finishes the activity and consumes the key; other keys go to the base class.
    	if (keyCode==KeyEvent.KEYCODE_BACK) {
   		 	back();
   		 	return true;
    	}
	    
        return super.onKeyDown(keyCode, event);
    }
	
    /**
     * Refills the shared window from the pin's title and items and returns it. For an item without
     * pin data it returns null and leaves the window as it was.
     */
    public View setInfoWindow(InformedOverlayItem item) {
    	
    	if(item.userMapLatLng == null) return null;

        // The adapter and its click listener are created on the first tap only. A row click opens
        // that row's link through SchemeUtil.
        if (adapter == null) {
            adapter = new InfoWindowListAdapter(this);
            infoListView.setAdapter(adapter);
            infoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    SchemeUtil.open(AbcPinsMapActivity.this, adapter.getItem(position).link);
                }
            });
        }


        adapter.setData(item.userMapLatLng.items);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) infoListView.getLayoutParams();
        // Height covers at most three 60dp rows plus the dividers between them. For example, with
        // 5 items, a 2px divider and 60dp as 120px, the height is 2*2 + 3*120 = 364px.
        int itemHeight = adapter.getCount() > 3 ? 3 : adapter.getCount();
        int dividerheight = infoListView.getDividerHeight();
        layoutParams.height = (itemHeight - 1) * dividerheight + itemHeight * DeviceConfig.getPxByDp(60);
        infoListView.setLayoutParams(layoutParams);
        adapter.notifyDataSetChanged();
        // The divider under the title shows only when there is both a title and at least one row.
        titleDividerView.setVisibility((adapter.getCount()==0 || item.userMapLatLng.title == null)?View.GONE:View.VISIBLE);

        if (item.userMapLatLng.title != null) {
            infoTitleView.setVisibility(View.VISIBLE);
            infoTitleView.setText(item.userMapLatLng.title.title);
            // The listener is replaced on every refill, so a title click opens the link of the pin
            // shown now, not an earlier one.
            infoTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SchemeUtil.open(AbcPinsMapActivity.this, item.userMapLatLng.title.link);
                }
            });
        }else {
            infoTitleView.setVisibility(View.GONE);
        }

        return window;
    }
    
	@Override
	public void onClick(View v) {
		
		int id = v.getId();
		

		// Each tab case acts only when the tab actually changes. Focus is updated first, so curTab
		// is set before the overlays are swapped.
		switch (id) {
		case R.id.map_pins_tv_all:
			if (curTab!=TAB_ALL) {
				showTvFocus(TAB_ALL);
				showMarkerOverlay(TAB_ALL);
			}
			break;
		case R.id.map_pins_tv_wantgo:
			if (curTab!=TAB_WANT) {
				showTvFocus(TAB_WANT);
				showMarkerOverlay(TAB_WANT);
			}
			break;
		case R.id.map_pins_tv_visited:
			if (curTab!=TAB_VISITED) {
				showTvFocus(TAB_VISITED);
				showMarkerOverlay(TAB_VISITED);
			}
			break;
            case R.id.reset_map_btn: // 重置
                resetMap();
                break;
		default:
			break;
		}
		
	}

    /**
     * 恢复到打开地图是的初始状态
     */
    private void resetMap() {
        // Zooms back to the intent's bounds and requests pins for the same box. The reply is
        // handled by onHandleData like any other request.
        mapView.getController().zoomToSpan(defaultLeftTop, defaultRightBottom);
        if(model != null) {
            model.getUserMap(model.userId, defaultBottom, defaultLeft, defaultTop, defaultRight);
        }
    }

    private void showTvFocus(int tabindex) {
		
		// All tabs are deselected and greyed, then the chosen one is selected and darkened. An
		// unknown index leaves every tab grey but still stores it.
		curTab = tabindex;
		
        tvAll.setSelected(false);
        tvVisited.setSelected(false);
        tvWantgo.setSelected(false);

        tvAll.setTextColor(0xffaaaaaa);
        tvWantgo.setTextColor(0xffaaaaaa);
        tvVisited.setTextColor(0xffaaaaaa);
    	
    	switch (tabindex) {
		case TAB_ALL:


            tvAll.setSelected(true);
            tvAll.setTextColor(0xff333333);
			break;
		case TAB_WANT:


           tvWantgo.setSelected(true);
            tvWantgo.setTextColor(0xff333333);

			break;
		case TAB_VISITED:


            tvVisited.setSelected(true);
            tvVisited.setTextColor(0xff333333);

			break;

		default:
			break;
		}
		
	}

	@Override
	public void onTap(OverlayItem item) {
		
		if (window==null) return;
		
		if(item == null) return;
		
		// The popup is anchored at the tapped point, centered horizontally, and raised by the
		// marker height through the negative Y offset.
		MapView.LayoutParams layoutParams = new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, item.getPoint(), iTipTranslateX, -iTipTranslateY, Gravity.CENTER|Gravity.BOTTOM);
		
		//判断是否窗口已经载入
		if (mapView.indexOfChild(window) == -1) {
			
			setInfoWindow((InformedOverlayItem) item);
			mapView.addView(window, layoutParams);
		} else {
			setInfoWindow((InformedOverlayItem) item);
			mapView.updateViewLayout(window, layoutParams);
		}
		
		//设置地图居中
		mapView.getController().animateTo(item.getPoint());
	}

	@Override
	public void onEmptyTap(GeoPoint pt) {
		
		// Does nothing when no popup is attached, which lets the tab code and the camera listener
		// call it unconditionally.
		if (mapView.indexOfChild(window)>=0) {
			mapView.removeView(window);
		}
	}

	@Override
	protected void onStop() {
		// The map view gets stop and destroy before the base class does.
		mapView.onStop();
		super.onStop();
	}

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
	protected int getRootIdForClean() {
		// Root view ID handed to the base activity.
		return R.id.root;
	}
}
