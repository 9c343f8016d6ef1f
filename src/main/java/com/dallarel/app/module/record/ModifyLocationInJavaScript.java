/*
 * Lets the user pick or change a location on a map drawn by JavaScript in a WebView, lists points
 * of interest (POIs) near the map center, and returns the chosen coordinates and POI to the caller
 * as the activity result. onCreate wraps the WebView in a JavascriptMap, reads the launch extras
 * and wires the views. setUpMap registers the JavaScript bridge before loading the local map page,
 * and the page-loaded callback then positions the map through initMapview. A drag that ends runs a
 * POI search through GetPoiModel; its replies come back through onHandleData, which merges
 * user-added POIs with the fetched ones and feeds the list adapter. Choosing a row, returning from
 * the search or add-POI screens, or pressing OK all lead to ok(), which builds the result intent
 * shortly afterwards; currentPoint, needSearch and needAutoLocation are shared between drags,
 * programmatic moves and location broadcasts.
 */
package com.dallarel.app.module.record;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jrummy.apps.dialogs.EasyDialog;
import com.dallarel.activity.R;
import com.dallarel.app.ClassNameUtil;
import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.GetPoiModel;
import com.dallarel.app.model.http.HttpGetter;
import com.dallarel.app.service.SvnApi;
import com.dallarel.config.AppConfig;
import com.dallarel.data.PoiData;
import com.dallarel.data.autocomplete.GoogleAutoCompleteResult;
import com.dallarel.data.feed.Record;
import com.dallarel.framework.TornerexAsyncTask;
import com.dallarel.framework.activity.AndroidDallarelActivity;
import com.dallarel.framework.comm.ReqHandler;
import com.dallarel.storage.PoiTextAdapter;
import com.dallarel.storage.PoiTextListAdapter;
import com.dallarel.storage.UserGeneratedPoisDataSource;
import com.dallarel.util.OomUtil;
import com.dallarel.util.ToastUtil;
import com.dallarel.util.debug.Dbg;
import com.dallarel.util.device.DeviceConfig;
import com.dallarel.widget.CommonButton;
import com.dallarel.widget.LoadingViewLinearLayout;
import com.dallarel.widget.RefreshListView_Gesture;
import com.tornerex.androidloclib.TornerexLocationManager;
import com.tornerex.androidloclib.bean.TornerexLocation;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.ui.javascriptmap.JavascriptMap;
import com.tornerex.lib.ui.javascriptmap.MapOptions;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own click listener, as the callback target of the POI list adapter (row taps and
 * paging), as the page-load listener of the JavaScript map, and as the target of ReqHandler
 * replies through onHandleData and onHandleErr.
 */
public class ModifyLocationInJavaScript extends AndroidDallarelActivity implements View.OnClickListener, PoiTextAdapter.OnPoiItemClickListener, PoiTextAdapter.OnPoiRequestMoreListener, JavascriptMap.OnWebPageLoadListener {

    /**
     * Used by every programmatic pan except the no-location fallback, which zooms out to level 1.
     */
    public static final int DEFAULT_ZOOM = 16; // 默认的缩放尺寸

    /**
     * 20 density-independent pixels turned into real pixels; the autocomplete dropdown is inset by
     * this on both sides, so at density 2 it is 40 px from each edge and 80 px narrower than the
     * search box.
     */
    private static final int GAP = (int) (20 * DeviceConfig.getDensity());

    private ImageView currentLocation;

    private TextView txtPoi, txtAddress;
    private View listWrapper;
    protected View loading;
    private View searchBtnContainer;
    private CommonButton btnCancel, btnOk, btnSearch, btnSearchCancel;
    private WebView webView;

    private RefreshListView_Gesture poiList;
    private LoadingViewLinearLayout rlProgress;

    private PoiTextListAdapter adapter;

    /**
     * -1 means no category tag is chosen yet; updateTypeContainer stores the tag code that is
     * picked, and getUserAddedPois treats -1 as 0 when filtering.
     */
    private int currentType = -1;

    /**
     * Stays true until the first drag ends; while it is true, a drag start does not clear
     * needAutoLocation, so only later drags stop location broadcasts from moving the map.
     */
    private boolean isFirst = true;

    /**
     * poiId, poiName, poiAddress and poiType hold the current choice that _ok writes into the
     * result; the ori* fields come from the launch intent and are used only to find and preselect
     * the matching POI.
     */
    private String poiId;
    private String oriPoiName;
    private String oriAddress;
    private int oriPicTag;
    /**
     * Either -1 or 0, as returned by getSelectedIndex after it moves a matching POI to the front
     * of the list.
     */
    private int selectedIndex = -1;
    private String poiName;
    private String poiAddress;
    private int poiType = -1;

    /**
     * Filled from the result of the add-POI or search screen; when true, _ok sends sid -1.
     */
    private boolean isAdd;

    /**
     * Both start at AppConfig.NO_LOCATION and only change from launch extras, location broadcasts,
     * or _ok copying currentPoint; map drags update currentPoint instead.
     */
    private double currentLng;
    private double currentLat;
    private LatLonPoint currentPoint;

    private View addItem;
    /**
     * updateCurrentPoint(lat, lng, zoom, requestPoi) sets this to requestPoi; onDragEnd uses up a
     * false value once by skipping the search and resetting the flag to true.
     */
    protected boolean needSearch = true;

    protected GetPoiModel model;
    // 由于删除原因的退出
    private View deleteContainer;

    private RelativeLayout navContainer;
    private RelativeLayout searchContainer;
    
    private ImageView ivClear;
    
    protected ReqHandler reqHandler;

    // 定位相关
    protected LocationReceiver locationReceiver;
    /**
     * True while location broadcasts may re-center the map; cleared when the caller supplied
     * coordinates, when the location is unavailable, by user drags after the first one, and when
     * an autocomplete suggestion is picked.
     */
    protected boolean needAutoLocation = true;
    /**
     * Set when an autocomplete suggestion is chosen; the next successful list reply pans the map
     * to the first result once and then clears it.
     */
    protected boolean needAutoSelection;

    /**
     * The POI last chosen from the list or from the search screen; _ok reads its sid when poiType
     * is 2.
     */
    private PoiData selectedPoi;
    
    /**
     * changeToCurrentLocation acts only while this is false.
     */
    private boolean flagCurrentState;
    
    // search module
    private AutoCompleteTextView searchBox;
    private GoogleAutoCompleteResult autoResult;
    /**
     * Passes the parsed autocomplete reply from searchAddressByDallarelWallAutoComplete back to
     * doInBackground on the same worker thread; the task removes it at once, so a reused pool
     * thread never sees an old reply.
     */
    private final ThreadLocal<GoogleAutoCompleteResult> lookupResult = new ThreadLocal<GoogleAutoCompleteResult>();
    private ArrayAdapter<String> autoListAdapter;
    private boolean isDropDownShown;
    /**
     * The autocomplete task in flight; each new keystroke cancels it before starting another, and
     * onPostExecute ignores cancelled tasks, so only the newest lookup fills the dropdown.
     */
    private TornerexAsyncTask<Integer, Void, Integer> searchTask;

    // tags
    private ImageView iconTagHotel;
    private ImageView iconTagFood;
    private ImageView iconTagScene;
    private ImageView iconTagOther;
    private View itemWrapper;
    
    // map
    private JavascriptMap map;

    private int autoCompleteCnt = 0;

    @Override
    protected void onCreate(Bundle icicle) {
        // Order matters: the JavascriptMap must exist before initSubviews calls setUpMap, and
        // initData must run before readPreParas because it resets the coordinates that
        // readPreParas then fills from the intent.
        super.onCreate(icicle);
        setContentView(R.layout.modify_location_javascript);
        webView = (WebView)findViewById(R.id.modify_location_webview);
        map = new JavascriptMap(webView);
        initData();
        readPreParas();
        initSubviews();
    }

    private void initData() {
        currentLng = AppConfig.NO_LOCATION;
        currentLat = AppConfig.NO_LOCATION;
        currentPoint = null;
        adapter = null;
        flagCurrentState = false;
        reqHandler = new ReqHandler(this);
        model = new GetPoiModel(reqHandler);
    }

    /**
     * Reads the starting coordinates, name and address from the launch intent; the picTag extra is
     * a record type, and Record.getPoiTypeFromRecordType turns it into a POI type so
     * getSelectedIndex can compare it with PoiData.getType.
     */
    private void readPreParas() {
        Intent intent = getIntent();

        if (intent == null) {
            currentLat = AppConfig.NO_LOCATION;
            currentLng = AppConfig.NO_LOCATION;
        } else {
            currentLat = intent.getDoubleExtra("lat", AppConfig.NO_LOCATION);
            currentLng = intent.getDoubleExtra("lng", AppConfig.NO_LOCATION);
            oriPoiName = intent.getStringExtra("poiName");
        }

        oriAddress = intent.getStringExtra("address");
        int tag = intent.getIntExtra("picTag", 0);
        oriPicTag = Record.getPoiTypeFromRecordType(tag);

        Dbg.log(Dbg.SCOPE.TEST, "modify google location " + currentLat + "," + currentLng);
        
        
        if (currentLat != AppConfig.NO_LOCATION && currentLng == AppConfig.NO_LOCATION) {
            
        }
    }

    /**
     * Does nothing when the same tag is tapped again; otherwise it sets the model's type,
     * highlights the tag and re-runs a fresh search at currentPoint, which is skipped while
     * currentPoint is still null.
     */
    protected void typeChanged(int type) {
        if (currentType != type) {
            model.setType(type);
            updateTypeContainer(type);
            invokePoiSearch(currentPoint, false);
        }
    }

    /**
     * Clears all four tags before selecting one: 2 is the scene icon, 5 hotel, 4 food and 0 other;
     * any other code, such as -1, leaves every tag unselected.
     */
    protected void updateTypeContainer(int type) {
        currentType = type;
        // update
        iconTagScene.setSelected(false);
        iconTagFood.setSelected(false);
        iconTagHotel.setSelected(false);
        iconTagOther.setSelected(false);
        switch (type) {
        case 2:
            iconTagScene.setSelected(true);
            break;
        case 5:
            iconTagHotel.setSelected(true);
            break;
        case 4:
            iconTagFood.setSelected(true);
            break;
        case 0:
            iconTagOther.setSelected(true);
            break;

        default:
            break;
        }
    }

    /**
     * 设置一些amap的属性
     */
    protected void setUpMap() {
        // JavaScript must be on for the map page; remote debugging of the WebView is enabled only
        // for debuggable builds on KitKat or later, where that API exists.
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0){
            WebView.setWebContentsDebuggingEnabled(true);
        }
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                result.confirm();
                return true;

            }
        });
        // Page script reaches the map's Java bridge under the name "markup"; as the note below
        // says, this must be registered before initMap.
        webView.addJavascriptInterface(map.getJavascriptInterface(), "markup");
        MapOptions options = new MapOptions();
        // Starts fully zoomed out at 0,0; initMapview moves the map once the page has loaded.
        options.setZoomLevel(1);
        options.setCenterLatLng(0, 0);
        map.initMap(options); // 注意这里必须先addJavascriptInterface,在initMap
        map.setOnDragListener(new JavascriptMap.OnDragListener() {

            @SuppressLint("NewApi") @Override
            public void onDragStart(double lat, double lng) {
                if (!isFirst) {
                    needAutoLocation = false;
                }
                if (isDropDownShown) {
                    searchBox.dismissDropDown();
                }

            }

            @SuppressLint("NewApi") @Override
            public void onDragEnd(double lat, double lng) {
                Dbg.log(Dbg.SCOPE.TEST, "dev onCameraChangeFinish(");
                if (isFirst) {
                    isFirst = false;
                }
                if (needSearch) {
                    
                    LatLonPoint point = new LatLonPoint(lat, lng);
                    currentPoint = point;
                    invokePoiSearch(point);
                    poiName = "";
                    poiId = "";
                } else {
                    needSearch = true;
                }
            }
        });
        map.setOnWebPageLoadListener(this);
        // Loading finishes in onWebPageLoaded, which calls initMapview; map calls made before that
        // point only affect the initial options.
        webView.loadUrl("file:///android_asset/javascriptmap/map-simple.html");
    }

    private void initMap() {
        setUpMap();
    }

    /**
     * Fetches and wires every view, then sets up the map; the delete row and the current-location
     * button depend on whether the caller passed coordinates, so readPreParas must already have
     * run.
     */
    private void initSubviews() {
        
        deleteContainer = findViewById(R.id.delete_container);
        deleteContainer.setOnClickListener(this);
        iconTagScene = (ImageView) findViewById(R.id.icon_tag_scene);
        iconTagHotel = (ImageView) findViewById(R.id.icon_tag_hotel);
        iconTagFood = (ImageView) findViewById(R.id.icon_tag_food);
        iconTagOther = (ImageView) findViewById(R.id.icon_tag_other);
        iconTagScene.setOnClickListener(this);
        iconTagHotel.setOnClickListener(this);
        iconTagFood.setOnClickListener(this);
        iconTagOther.setOnClickListener(this);
        if (currentLat != AppConfig.NO_LOCATION && currentLng != AppConfig.NO_LOCATION) {
            deleteContainer.setVisibility(View.VISIBLE);
        } else {
            deleteContainer.setVisibility(View.GONE);
        }
        
        txtPoi = (TextView) findViewById(R.id.txt_poi);
        if (TextUtils.isEmpty(oriPoiName)) {
            txtPoi.setVisibility(View.GONE);
        } else {
            txtPoi.setVisibility(View.VISIBLE);
            txtPoi.setText(oriPoiName);
        }
        txtAddress = (TextView) findViewById(R.id.txt_address);
        if (TextUtils.isEmpty(oriAddress)) {
            txtAddress.setVisibility(View.GONE);
        } else {
            txtAddress.setVisibility(View.VISIBLE);
            txtAddress.setText(oriAddress);
        }
        listWrapper = findViewById(R.id.list_wrapper);
        loading = findViewById(R.id.loading);
        
        // top search bar
        searchBtnContainer = (RelativeLayout) findViewById(R.id.search_btn_contaner);
        btnCancel = (CommonButton) findViewById(R.id.btn_nav_left);   
        btnOk = (CommonButton) findViewById(R.id.modify_location_nav_right);
        poiList = (RefreshListView_Gesture) findViewById(R.id.modify_location_listview);
        rlProgress = (LoadingViewLinearLayout) findViewById(R.id.modify_location_progress);
        adapter = new PoiTextListAdapter(this);
        
        ivClear = (ImageView) findViewById(R.id.icon_clear);
        btnSearch = (CommonButton) findViewById(R.id.btn_search);
        btnSearchCancel = (CommonButton) findViewById(R.id.btn_cancel);
        btnSearchCancel.setOnClickListener(this);
        // 实例化search box
        searchBox = (AutoCompleteTextView) findViewById(R.id.search_box);
        // The threshold applies to the widget's own filtering; lookups are started by the text
        // watcher below on every edit.
        searchBox.setThreshold(6);
        searchBox.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text inserted by choosing a suggestion also fires this callback; the
                // isPerformingCompletion check keeps that from starting another lookup.
                if (!searchBox.isPerformingCompletion()) {
                    invokeAutoComplete();
                }
                
                // Non-empty text shows the search button in place of the cancel button; clearing
                // the text swaps them back.
                if (s.length() > 0) {
                    btnSearchCancel.setVisibility(View.INVISIBLE);
                    btnSearch.setVisibility(View.VISIBLE);
                } else {
                    btnSearchCancel.setVisibility(View.VISIBLE);
                    btnSearch.setVisibility(View.INVISIBLE);
                }
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                
            }
        });
        searchBox.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // position indexes autoResult.getContents(), the same list the dropdown adapter
                // was built from in onPostExecute.
                String keywords = autoResult.getContents().get(position);
                hideKeyboard();
                needAutoLocation = false; // 取消定位
                needAutoSelection = true; // 直接移动到第一个选项，然后提示用户
                invokePoiSearchInNew(currentPoint, keywords);
            }
        });
        searchBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    changModeToSearch();
                }
            }
        });
        currentLocation = ((ImageView)findViewById(R.id.btn_current_location));
        // When coordinates were passed, the button keeps its layout visibility; otherwise it is
        // shown.
        if (currentLat != AppConfig.NO_LOCATION && currentLng != AppConfig.NO_LOCATION) {
            
        } else {
            currentLocation.setVisibility(View.VISIBLE);
        }

        searchContainer = (RelativeLayout) findViewById(R.id.modify_location_search_container);
        navContainer = (RelativeLayout) findViewById(R.id.title_bar);

        initMap();

        // The add-POI footer is attached before the adapter is set on the list.
        poiList.addFooterForListView(getFooterView());
        poiList.setShortFooter();
        poiList.setHeader(false);

        poiList.setAdapter(adapter);

        btnCancel.setOnClickListener(this);
        btnOk.setOnClickListener(this);
        currentLocation.setOnClickListener(this);
        searchBox.setOnClickListener(this);
        searchBox.clearFocus();
        
        ivClear.setVisibility(View.GONE);
        ivClear.setOnClickListener(this);
        btnSearch.setOnClickListener(this);

        // Before any search has run there is nothing to page, so the adapter starts in the
        // no-more-data state.
        if (adapter != null) {
            adapter.notifyNoMoreData();
        }

        setUpEditText();
    }

    /**
     * 显示添加item
     */
    private View getFooterView() {
        addItem = getLayoutInflater().inflate(R.layout.add_poi_item, null);
        addItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                createNewPoi();
            }
        });
        return addItem;
    }

    /**
     * The footer divider is shown while more pages may follow and hidden on the last page.
     */
    private void showOrHideBottomLine(boolean needShown) {
        
        if (addItem.findViewById(R.id.bottom_line) != null) {
            addItem.findViewById(R.id.bottom_line).setVisibility(
                    needShown ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * 创建新的POI
     */
    protected void createNewPoi() {
        // Passes the map's live center, read from the JavaScript map rather than currentPoint, and
        // the chosen tag; request code 1213 is handled in onActivityResult, which commits the
        // returned POI.
        Intent intent = new Intent(this, ClassNameUtil.getAddPoiActivityClass());
        LatLonPoint point = getCenterPoint();
        intent.putExtra("lat", point.getLatitude());
        intent.putExtra("lng", point.getLongitude());
        intent.putExtra("type", currentType);
        startActivityForResult(intent, 1213);
    }

    /**
     * Called from onResume and undone in onPause, so location updates and setting changes are only
     * handled while the screen is in the foreground.
     */
    protected void registerMyReceiver() {
        Dbg.system("Add record registerMyReceiver");
        locationReceiver = new LocationReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dallarel.action.location.update");
        filter.addAction("com.dallarel.action.location.setting");
        registerReceiver(locationReceiver, filter);
    }

    private void initMapview() {
        // Three starting cases: caller coordinates pan there at DEFAULT_ZOOM without a direct
        // search; a location fix still loading shows the last known position with a spinner until
        // tryToRelocation hides it; otherwise the map shows the world view with an alert.
        if (currentLat != AppConfig.NO_LOCATION && currentLng != AppConfig.NO_LOCATION) {
            needAutoLocation = false;
            currentPoint = new LatLonPoint(currentLat, currentLng);
            updateCurrentPoint(currentPoint);

        } else {
            needAutoLocation = true;
            if (TornerexLocationManager.INSTANCE.getStateGPSSetting() == TornerexLocationManager.State_Loading) {
                changeToLastLocation();                
                loading.setVisibility(View.VISIBLE);
                currentLocation.setVisibility(View.INVISIBLE);
            } else {
                needAutoLocation = false;
                moveMaptoDefaultPostionWhenNoLocation();
                showAlertIfNoLocation();
                currentLocation.setVisibility(View.VISIBLE);
                loading.setVisibility(View.INVISIBLE);
            }
            
        }
        
        // A "type" extra, if given, preselects a tag and runs a search for it.
        int type = getIntent().getIntExtra("type", -1);
        if (type != -1) {
            typeChanged(type);
        }
    }

    private void moveMaptoDefaultPostionWhenNoLocation() {
        // Zoom 1 at 0,0 with requestPoi false, so needSearch becomes false and the progress bar is
        // hidden.
        double lat = 0;
        double lng = 0;
        int zoomLevel = 1;
        boolean requestPoi = false;
        updateCurrentPoint(lat, lng, zoomLevel, requestPoi); // 当前地图的显示区域及中心点
    }

    private void showAlertIfNoLocation() {
        EasyDialog.Builder builder = new EasyDialog.Builder(this);
        builder.setTitle(R.string.no_location_alert_title);
        builder.setMessage(R.string.no_location_alert_message);
        builder.setPositiveButton(R.string.no_location_alert_button, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }
    
    /**
     * Empties the search box and hides the clear icon; the text change also runs the watcher,
     * which swaps the buttons.
     */
    private void clearKeywords() {
        if (searchBox != null) {
            searchBox.setText("");
            ivClear.setVisibility(View.GONE);
        }

    }

    
    /**
     * 查询
     */
    private void invokeAutoComplete() {
        // Cancels the previous lookup first; an empty or all-blank key starts nothing, which also
        // leaves any old dropdown as it was.
        if (searchTask != null) {
            searchTask.cancel(true);
        }
        final String key = searchBox.getText().toString().trim();
        if (key == null || key.length() == 0) {
            return;
        }
        searchTask = new TornerexAsyncTask<Integer, Void, Integer>() {
            private GoogleAutoCompleteResult found;
            
            @Override
            protected Integer doInBackground(Integer... params) {
                // Runs on the worker thread; a 0 result means the ThreadLocal was filled, and 1
                // means it was not and found stays null.
                int ret = searchAddressByGoogleAutoComplete(key);
                found = lookupResult.get();
                lookupResult.remove();
                return ret;
            }

            @Override
            protected void onPostExecute(Integer result) {
                if (!isCancelled()) {
                    // Only a 0 result reads found; 1 dismisses the dropdown.
                    if (result == 0) { // 成功
                        autoResult = found;
                        autoListAdapter = new ArrayAdapter<String>(ModifyLocationInJavaScript.this, R.layout.auto_complete_item, autoResult.getContents());
                        searchBox.setAdapter(autoListAdapter);
                        // The dropdown is GAP narrower on each side and shifted right by GAP, so
                        // it sits centered under the box.
                        searchBox.setDropDownWidth(searchBox.getWidth() - GAP * 2);
                        searchBox.setDropDownHorizontalOffset(GAP);
                        // Showing a dropdown while the activity is finishing is skipped.
                        if (!isFinishing()) {
                            searchBox.showDropDown();
                        }
                    } else  {
                        searchBox.dismissDropDown();
                    }
                }
            }
            
        };
        searchTask.executeTask(1);
    }
    
    private int searchAddressByGoogleAutoComplete(String key) {
        return searchAddressByDallarelWallAutoComplete(key);
    }
    
    /**
     * 通过地点自动补全接口查询候选地址
     * @param input 输入的关键字
     * @return 0 表示有结果，1 表示没有结果
     */
    private int searchAddressByDallarelWallAutoComplete(String input) {
        // The input is URL-encoded as UTF-8; if that fails, the raw input is sent. The request is
        // biased to a 1000-metre radius only when currentLat and currentLng are known, which map
        // drags alone do not set.
        String key = input;
        try {
            key = URLEncoder.encode(input, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String url;
        if (currentLat != AppConfig.NO_LOCATION && currentLng != AppConfig.NO_LOCATION) {
            url = "http://maps.example/maps/api/place/autocomplete/json?input=" + key + "&language=zh-CN&location=" + currentLat + "," + currentLng + "&radius=1000&sensor=false&key=YOUR_API_KEY";
        } else {
            url = "http://maps.example/maps/api/place/autocomplete/json?input=" + key + "&language=zh-CN&sensor=false&key=YOUR_API_KEY";
        }
        String ans = HttpGetter.get(url.replace(" ", "+"));
        GoogleAutoCompleteResult r = SvnApi.fromGson(ans, GoogleAutoCompleteResult.class);
        // A missing or unparsable reply, or one with no predictions, returns 1 and leaves the
        // ThreadLocal empty.
        if (r == null || r.getPredictions() == null || r.getPredictions().length <= 0) {
            return 1;
        } else {
            lookupResult.set(r);
            return 0;
        }
        
    }

    private void setUpEditText()  {
        // Both the keyboard's search action and a hardware Enter key open the search screen with
        // the typed text; returning true consumes the event, and other actions pass through.
        searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean processed = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard();
                    invokePoiSearchInNew(currentPoint,searchBox.getEditableText().toString());
                    processed = true;
                } else if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    hideKeyboard();
                    invokePoiSearchInNew(currentPoint,searchBox.getEditableText().toString());
                    processed = true;
                }
                return processed;
            }
        });
    }

    protected void updateListFooter() {

        // Reads hasMore from the model after each reply to set both the divider and the adapter's
        // paging state.
        if (model.hasMore()) {
            showOrHideBottomLine(true);
            adapter.notifyMayHaveMoreData();
        } else {
            showOrHideBottomLine(false);
            adapter.notifyNoMoreData();
        }
    }

    private void updateCurrentPoint(LatLonPoint p) {
        updateCurrentPoint(p, false);
    }

    /**
     * This overload only zooms to DEFAULT_ZOOM and pans; it changes neither currentPoint nor
     * needSearch, so any search must be asked for through reqeustPoi.
     */
    private void updateCurrentPoint(LatLonPoint p, boolean reqeustPoi) {
        map.setZoomLevel(DEFAULT_ZOOM);
        map.panTo(p.lat, p.lng);
        if (reqeustPoi) {
            invokePoiSearch(p);
        }
    }

    private void updateCurrentPoint(double lat, double lng, boolean requestPoi) {
        updateCurrentPoint(lat, lng, DEFAULT_ZOOM, requestPoi);
    }

    private void updateCurrentPoint(double lat, double lng, int zoomLevel, boolean requestPoi) {
        // Unlike the LatLonPoint overloads, this one replaces currentPoint and sets needSearch, so
        // a following drag-end event searches only when requestPoi is true.
        needSearch = requestPoi;
        LatLonPoint p = new LatLonPoint(lat, lng);
        currentPoint = p;
        if (!requestPoi) {
            // No search follows, so the progress bar is hidden here instead of by a list reply.
            hideJiePangProgress();
        }
        
        map.setZoomLevel(zoomLevel);
        map.panTo(lat, lng);
    }

    private void cancel() {
        this.hideKeyboard();
        Intent i = new Intent();
        // Callers get RESULT_CANCELED with an empty intent.
        setResult(RESULT_CANCELED, i);
        finish();
    }

    private void showJiePangProgress() {
        rlProgress.setVisibility(View.VISIBLE);
    }

    private void hideJiePangProgress() {
        rlProgress.setVisibility(View.INVISIBLE);
    }

    private void updatePoiTv(String s, String address) {
        poiName = s;
        poiAddress = address;
    }

    private void ok() {
        // The keyboard is hidden first and _ok runs 300 ms later on the main thread, giving the
        // keyboard time to close before the screen finishes.
        hideKeyboard();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            
            @Override
            public void run() {
                _ok();
            }
        }, 300);
        
    }
    
    private void _ok() {
        // currentPoint, when set, wins over the launch or relocation coordinates; if no
        // coordinates exist at all, the screen cancels instead of returning a result.
        if (currentPoint != null) {
            currentLat = currentPoint.getLatitude();
            currentLng = currentPoint.getLongitude();
        }

        if (currentLat != AppConfig.NO_LOCATION && currentLng != AppConfig.NO_LOCATION) {
            double lat = currentLat;
            double lng = currentLng;

            TornerexLocation data = new TornerexLocation();
            data.setLat(lat);
            data.setLng(lng);
            String poi = poiName;
            // A null or empty POI name is replaced with a fixed default label, so "poi" is never
            // empty in the result.
            if (poi == null || poi.length() == 0) {
                poi = "已设置位置";
            }

            Intent intent = new Intent();
            intent.putExtra("lat", lat);
            intent.putExtra("lng", lng);
            intent.putExtra("poi", poi);
            intent.putExtra("poiAddress", poiAddress);
            intent.putExtra("poiId", poiId);
            intent.putExtra("poiType", poiType);

            // sid rules: an added POI sends -1; otherwise a selected POI of type 2 sends its own
            // sid, a selected POI of any other type sends -1, and with no selected POI no sid
            // extra is put at all.
            if (isAdd) {
                intent.putExtra("sid", -1L);
            } else {
                if (poiType == 2) {
                    if (selectedPoi != null) {
                        intent.putExtra("sid", selectedPoi.getSid());
                    }
                } else {
                    if (selectedPoi != null) {
                        intent.putExtra("sid", -1L);
                    }
                }
            }
            setResult(RESULT_OK, intent);
            finish();
        } else {
            cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases view references under the map root once the activity is destroyed.
        OomUtil.unbindReferences(this, R.id.map_root);
    }

    @Override
    protected int getRootIdForClean() {
        return 0;
    }

    /**
     * 隐藏软键盘
     */
    public void hideKeyboard() {
        InputMethodManager mgr = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(searchBox.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Turns the two location broadcasts into calls on the activity: an update tries to re-center
     * the map, and a setting change calls notifyLocationSettingChanged.
     */
    protected class LocationReceiver extends BroadcastReceiver {

        public LocationReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Dbg.log(Dbg.SCOPE.TEST, "location receive action:" + action);
            if (action.equals("com.dallarel.action.location.update")) {
                tryToRelocation();
            } else if (action.equals("com.dallarel.action.location.setting")) {
                notifyLocationSettingChanged();
            }
        }
    }

    /**
     * 合并用户添加的POI和查询到的POI
     */
    private ArrayList<PoiData> getMergedPois() {
        // User-added POIs come first and the model's results are appended, so the list always
        // starts with the user's own POIs; a new list is built on each call.
        ArrayList<PoiData> data = getUserAddedPois();
        data.addAll(model.getPoiList());
        return data;
    }

    /**
     * 每次调用都重新读取当前位置附近用户添加的POI
     */
    private ArrayList<PoiData> getUserAddedPois() {
        // Needs currentPoint to be non-null because it reads its coordinates; the store is queried
        // again on every call.
        UserGeneratedPoisDataSource dataSource = new UserGeneratedPoisDataSource();
        PoiData data = new PoiData();
        data.setLat(currentPoint.getLatitude());
        data.setLon(currentPoint.getLongitude());
        // Filtered by currentType; -1, until a category is chosen, means no filter.
        return dataSource.loadOfflineDataBearBy(data, currentType == -1 ? 0 : currentType);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unRegisterMyReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerMyReceiver();
    }

    private int getSelectedIndex(String oriPoiName, String oriAddress, int picTag, List<PoiData> poiList) {
        // Returns -1 for a null or empty list or a missing original name. A match needs equal
        // names, equal addresses (both null counts as equal) and equal types. For example, with
        // [A, B, C] and B matching, the list becomes [B, A, C] and 0 is returned; it returns right
        // after moving the item, so the loop does not go on over the changed list.
        if (poiList == null || poiList.size() == 0 || oriPoiName == null) {
            return -1;
        }
        for (PoiData poi : poiList) {
            if (oriPoiName.equals(poi.getName()) && TextUtils.equals(oriAddress, poi.getAddress())
                    && picTag == poi.getType()) {
                poiList.remove(poi);
                poiList.add(0, poi);
                return 0;
            }

        }
        return -1;

    }

    protected void unRegisterMyReceiver() {
        // Nulling the field makes a second call harmless, since onPause can run again before a new
        // receiver is registered.
        if (locationReceiver != null) {
            unregisterReceiver(locationReceiver);
            locationReceiver = null;
        }
    }

    @Override
    public void onHandleData(int cmd) {
        switch (cmd) {
        // A fresh result page: the merged list is rebuilt, the original POI is moved to the front
        // if present, and when it is found its name and the listed address become the current
        // choice.
        case ReqCommand.REQ_GET_POI_LIST: {
            poiList.setVisibility(View.VISIBLE);
            List<PoiData> list = getMergedPois();
            selectedIndex = getSelectedIndex(oriPoiName, oriAddress, oriPicTag, list);
            if (selectedIndex != -1) {
                poiName = oriPoiName;
                poiAddress = list.get(selectedIndex).getAddress();
            }
            hideJiePangProgress();
            adapter.setData(list);
            adapter.setSelectedIndex(selectedIndex);
            if (list.size() > 0) {
                adapter.notifyDataSetChanged();
                showNoResult(false);
                // Scrolls back to the first row so a new search never opens mid-list.
                poiList.setSelection(0);
                if (needAutoSelection) {
                    // 自动选择第一个搜索项
                    needAutoSelection = false;
                    PoiData item = list.get(0);
                    // Pans to the first result with requestPoi false, so the drag-end event from
                    // that pan does not start another search.
                    updateCurrentPoint(item.getLat(), item.getLng(), false);
                }
            } else {
                adapter.notifyDataSetChanged();
                poiList.setVisibility(View.VISIBLE);
                showNoResult(true);
            }
            updateListFooter();
            break;
        }
        case ReqCommand.REQ_MORE_POI_LIST: {
            // A paged reply rebuilds the whole merged list from the model rather than appending
            // rows; an empty result hides the list.
            hideJiePangProgress();
            List<PoiData> list = getMergedPois();
            selectedIndex = getSelectedIndex(oriPoiName, oriAddress, oriPicTag, list);
            adapter.setData(list);
            if (list.size() > 0) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else {
                poiList.setVisibility(View.INVISIBLE);
                showNoResult(true);
            }
            updateListFooter();
            break;
        }
        default:
            break;
        }
    }

    @Override
    public void onHandleErrMsg(int cmd, int errCode, String errMsg) {
        // A failed first page and a failed later page are handled the same way: the progress bar
        // and the list are hidden and the empty-result toast is shown.
        switch (cmd) {
        case ReqCommand.REQ_GET_POI_LIST:
            hideJiePangProgress();
            poiList.setVisibility(View.INVISIBLE);
            showNoResult(true);
            break;
        case ReqCommand.REQ_MORE_POI_LIST: {
            hideJiePangProgress();
            poiList.setVisibility(View.INVISIBLE);
            showNoResult(true);
            break;
        }
        default:
            break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
        // Add-POI result: the returned name, id, address, type and coordinates become the choice
        // and are committed at once; missing coordinates default to -1.
        case 1213:
            if (resultCode == RESULT_OK) {
                poiName = data.getStringExtra("poiName");
                poiId = data.getStringExtra("poiId");
                poiAddress = data.getStringExtra("poiAddress");
                poiType = data.getIntExtra("type", poiType);
                isAdd = data.getBooleanExtra("isAdd", false);
                double lat = data.getDoubleExtra("lat", -1);
                double lng = data.getDoubleExtra("lng", -1);
                currentPoint = new LatLonPoint(lat, lng);
                ok();
            }
            break;
        // Search-screen result: the returned PoiData becomes the selected POI and is committed
        // through ok().
        case 3131:
            if (resultCode == RESULT_OK) {
                PoiData poiData = (PoiData) data.getSerializableExtra("poiData");
                isAdd = data.getBooleanExtra("isAdd", false);
                LatLonPoint p = new LatLonPoint(poiData.getLat(), poiData.getLng());
                currentPoint = p;
                updatePoiTv(poiData.getName(), poiData.getAddress());
                poiId = poiData.getId();
                adapter.notifyDataSetChanged();
                poiType = poiData.getType();
                selectedPoi = poiData;
                ok();
            }
            break;
        
        default:
            break;
        }
        
        // The superclass is called for every request code, including the two handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 返回当前地图的中心位置
     */
    public LatLonPoint getCenterPoint() {
        // Reads the center from the JavaScript map at the time of the call, so it reflects drags
        // that have not yet updated currentPoint.
        LatLonPoint point = new LatLonPoint(map.getCenterLat(), map.getCenterLng());
        Dbg.log(Dbg.SCOPE.TEST, "dev test:lat:" + map.getCenterLat() + " lng:" + map.getCenterLng());
        return point;
    }

    protected void tryToRelocation() {
        Dbg.system("MyLoc tryToRelocation");

        // Does nothing unless the setting state is not None and the manager holds a current
        // location that has a fix; when it does, the spinner is always replaced by the
        // current-location button, even if the map is not moved.
        if (TornerexLocationManager.INSTANCE.getStateGPSSetting() != TornerexLocationManager.State_None
                && TornerexLocationManager.INSTANCE.getCurrentLocation() != null
                && TornerexLocationManager.INSTANCE.getCurrentLocation().hasLocation()) {

            TornerexLocation currentLocation = TornerexLocationManager.INSTANCE.getCurrentLocation();
            if (needAutoLocation) {
                // 如果位于界面上，不允许重新定位，而是界面上的最新地址，也即最后拖动地图获取到的poi地址
                currentLat = currentLocation.getLat();
                currentLng = currentLocation.getLng();
                currentPoint = new LatLonPoint(currentLat, currentLng);
                updateCurrentPoint(currentPoint);
            }
            loading.setVisibility(View.INVISIBLE);
            this.currentLocation.setVisibility(View.VISIBLE);
        }
    }

    public void showNoResult(boolean isNoResult) {
        // Passing false does nothing; there is no view to hide.
        if (isNoResult) {
            ToastUtil.toastMsg("没有找到附近地点");
        }
    }

    private void invokePoiSearchInNew(LatLonPoint geoPoint,String text) {
        // The search text is always sent; the coordinates only when a point is known. Request code
        // 3131 brings the chosen POI back through onActivityResult.
        Intent intent = new Intent(this, PoiSearchActivity.class);
        intent.putExtra(PoiSearchActivity.POI_SEARCH_TEXT, text);
        if (geoPoint != null) {
            intent.putExtra(PoiSearchActivity.GEO_POINT_LAT, geoPoint.getLatitude());
            intent.putExtra(PoiSearchActivity.GEO_POINT_LNG, geoPoint.getLongitude());
        }
        startActivityForResult(intent, 3131);
    }
    
    private void invokePoiSearch(LatLonPoint geoPoint) {
        invokePoiSearch(geoPoint, false);
    }

    private void invokePoiSearch(LatLonPoint geoPoint, boolean isMore) {
        // A null point starts nothing. Paging calls model.getMore and ignores the coordinates;
        // only a fresh search shows the progress bar.
        if (geoPoint != null) {
            if (!isMore) {
                showJiePangProgress();
            }
            double lat = geoPoint.getLatitude();
            double lng = geoPoint.getLongitude();
            if (model != null) {
                if (isMore) {
                    model.getMore();
                } else {
                    model.refresh(lat, lng);
                }
            }

        }
    }

    private void invokePoiSearch(LatLonPoint geoPoint, String text, boolean isMore) {
        double lng;
        double lat;
        // A null point becomes 0,0 rather than -1, so the next overload still searches with
        // coordinates.
        if (geoPoint == null) {
            lat = lng = 0;
        } else {
            lat = geoPoint.getLatitude();
            lng = geoPoint.getLongitude();
        }
        invokePoiSearch(text, lat, lng, isMore);
    }

    private void invokePoiSearch(String text, double lat, double lng, boolean isMore) {
        showNoResult(false); // hide empty tip text
        if (!isMore) {
            showJiePangProgress();
        }
        if (model != null) {
            if (!isMore) {
                // A -1 in either coordinate switches to a search by text alone.
                if (lat != -1 && lng != -1) {
                    model.refresh(lat, lng, text);
                } else {
                    model.refresh(text);
                }
            } else {
                model.getMore();
            }
        }
    }



    @Override
    public void onClick(View v) {
        // Tag buttons map to type codes: other 0, scene 2, hotel 5, food 4.
        switch (v.getId()) {
        case R.id.btn_nav_left:
            onBackPressed();
            break;
        case R.id.btn_cancel:
            searchBtnContainer.setVisibility(View.GONE);
            searchBox.clearFocus();
            hideKeyboard();
            break;
        case R.id.btn_search:
            hideKeyboard();
            invokePoiSearchInNew(currentPoint,searchBox.getEditableText().toString());
            break;
        case R.id.search_box:
            // Tapping the box reopens the suggestion dropdown only when it already holds non-blank
            // text.
            if (!searchBox.getEditableText().toString().trim().equals("")) {
                searchBox.showDropDown();
            } 
            changModeToSearch();
            break;
        case R.id.icon_clear:
                clearKeywords();
            break;
        case R.id.modify_location_nav_right:
            ok();
            break;
        case R.id.btn_current_location:
            changeToCurrentLocation();
            break;
        case R.id.delete_container: {
            deleteCurrentPoi();
        }
            break;
        case R.id.icon_tag_other:
            typeChanged(0);
            break;
        case R.id.icon_tag_scene:
            typeChanged(2);
            break;
        case R.id.icon_tag_hotel:
            typeChanged(5);
            break;
        case R.id.icon_tag_food:
            typeChanged(4);
            break;
        default:
            break;
        }
    }

    private void deleteCurrentPoi() {
        // Asks for confirmation; only the positive button reports the deletion.
        EasyDialog.Builder builder = new EasyDialog.Builder(this);
        builder.setTitle(R.string.delete_poi);
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                poiDeleted();
            }
        });
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }

        });
        builder.create().show();
    }

    protected void poiDeleted() {
        // The result is RESULT_OK with deleted=true and no coordinates, so callers must check
        // "deleted" before reading a location.
        Intent intent = new Intent();
        intent.putExtra("deleted", true);
        setResult(RESULT_OK, intent);
        finish();
    }


    private void changModeToSearch() {
        searchBtnContainer.setVisibility(View.VISIBLE);
    }

    /**
     * 切换到当前位置
     */
    private void changeToCurrentLocation() {
        if (flagCurrentState == false) {
            TornerexLocation curLocation;

            // Prefers the manager's current location and falls back to the last known one; the
            // previous choice is cleared either way.
            if (TornerexLocationManager.INSTANCE.getCurrentLocation() == null) {
                curLocation = TornerexLocationManager.INSTANCE.getLastKnownLocation();
            } else {
                curLocation = TornerexLocationManager.INSTANCE.getCurrentLocation();
            }
            poiName = "";
            poiId = "";
            poiAddress = "";
            if (curLocation != null && curLocation.hasLocation()) {
                // moveToLocationIfOK pans with requestPoi true, and the search is also started
                // here directly behind a progress bar.
                if (moveToLocationIfOK(curLocation) && curLocation != null) {
                    showJiePangProgress();
                    model.refresh(curLocation.getLat(), curLocation.getLng());
                }
            } else {
                // With no usable fix the map falls back to the zoomed-out world view with no
                // search.
                moveMaptoDefaultPostionWhenNoLocation();
            }
        }
    }

    /**
     * true 表示移动成功
     * 
     * @param data
     * @return
     */
    private boolean moveToLocationIfOK(TornerexLocation data) {
        // Returns true once the map has been asked to pan there with a search; a null location or
        // an exception shows the cannot-locate toast and returns false.
        if (data != null) {
            try {
                double dlat = data.getLat();
                double dlng = data.getLng();

                updateCurrentPoint(dlat, dlng, true);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        toastCannotGetCurLocation();
        return false;
    }

    /**
     * 将切换到上次的地址
     */
    private void changeToLastLocation() {
        // With no last known location this falls back to changeToCurrentLocation, which can still
        // use a current fix or the world view.
        TornerexLocation curLocation = TornerexLocationManager.INSTANCE.getLastKnownLocation();

        if (curLocation == null) {
            changeToCurrentLocation();
        } else if (moveToLocationIfOK(curLocation)) {
        }
    }

    private void toastCannotGetCurLocation() {
        ToastUtil.toastMsg("对不起，无法获得当前位置信息");
    }

    private void changeToSearchMode() {
        searchContainer.setVisibility(View.VISIBLE);
        searchBox.requestFocus();
        showKeyboard();
    }

    private void changeToNavMode() {
        hideKeyboard();
    }

    protected void showKeyboard() {
        // Toggles the soft keyboard instead of showing it for a specific view.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    @Override
    public void onHandleData(AbstractProxyId id) {
        // Unwraps the command from the proxy id, so both reply paths share the command-based
        // handlers.
        onHandleData(id.getCmd());
    }

    @Override
    public void onHandleErr(AbstractProxyId id, int errCode, String errMsg) {
        onHandleErrMsg(id.getCmd(), errCode, errMsg);
    }

    @Override
    public void onWebPageLoaded() {
        // Map positioning waits for the page, because calls made before the page script is ready
        // may not reach it.
        initMapview();
    }
    
    private static class ViewHolder {
        public TextView poi_name, poi_address;
    }

    @Override
    public void requestMore() {
        // Paging uses the model's stored query; with isMore true the text and coordinates given
        // here are not used.
        invokePoiSearch(currentPoint, "", true);
    }

    @Override
    public void itemClicked(PoiData item) {
        LatLonPoint p = new LatLonPoint(item.getLat(), item.getLng());
        currentPoint = p;
        updatePoiTv(item.getName(), item.getAddress());
        poiId = item.getId();
        adapter.notifyDataSetChanged();
        poiType = item.getType();
        selectedPoi = item;
        ok();
    }
    protected void notifyLocationSettingChanged() {
    }


    public int getCenterMapX() {
        // Returns half of the screen height left after the nav and search bars: a 1920 px screen
        // with 150 px and 130 px bars gives (1920 - 280) / 2 = 820.
        int top = navContainer.getHeight() + searchContainer.getHeight();
        return (DeviceConfig.getDeviceScreenHeight(this) - top) / 2;
    }

    public int getCenterMapY() {
        // For a 1080 px wide screen this returns 540.
        return DeviceConfig.getDeviceScreenWidth(this) / 2; // 总是屏幕的中心位置。screenW=mapW
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    public void onBackPressed() {
        hideKeyboard();
        super.onBackPressed();
    }


    
    /**
     * Mutable coordinate pair; as a non-static inner class, each instance keeps a reference to the
     * enclosing activity.
     */
    public class LatLonPoint {

        public double lat;
        public double lng;
        
        public LatLonPoint(double lat, double lng) {
            this.lat = lat;
            this.lng = lng;
        }
        
        public double getLatitude() {
            return lat;
        }
        public double getLongitude() {
            return lng;
        }
    }
}
