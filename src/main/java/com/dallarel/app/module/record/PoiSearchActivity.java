/*
 * Searches for points of interest near a coordinate, using text taken from the launching intent.
 * It lists the results with an "add" footer row and returns the chosen or newly created POI to the
 * caller as an activity result. invokeSearch asks a GetPoiModel for the first or the next page,
 * and answers come back through onHandleData by command code. The first page builds the list,
 * later pages refresh it, and the footer's more-data state follows model.hasMore. Tapping a row
 * returns it with isAdd false. The footer opens an add-POI screen, and its result is returned with
 * isAdd true.
 */
package com.dallarel.app.module.record;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.dallarel.activity.R;
import com.dallarel.app.ClassNameUtil;
import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.GetPoiModel;
import com.dallarel.data.PoiData;
import com.dallarel.framework.activity.AndroidDallarelActivity;
import com.dallarel.storage.PoiTextAdapter;
import com.dallarel.storage.PoiTextListAdapter;
import com.dallarel.storage.UserGeneratedPoisDataSource;
import com.dallarel.util.ToastUtil;
import com.dallarel.widget.RefreshListView_Gesture;
import com.dallarel.widget.V4LoadingView;

import java.util.ArrayList;

/**
 * 搜索附近地址
 */
public class PoiSearchActivity extends AndroidDallarelActivity implements PoiTextAdapter.OnPoiItemClickListener, PoiTextAdapter.OnPoiRequestMoreListener {

    public static final String TAG = PoiSearchActivity.class.getName() + "TAG";

    /**
     * Intent extra keys for the caller to fill, prefixed with the class name.
     */
    public static String POI_SEARCH_TEXT = PoiSearchActivity.class.getName() + "POI_SEARCH_TEXT";
    public static String GEO_POINT_LAT = PoiSearchActivity.class.getName() + "GEO_POINT_LAT";
    public static String GEO_POINT_LNG = PoiSearchActivity.class.getName() + "GEO_POINT_LNG";

    private V4LoadingView loading;
    
    private GetPoiModel model;


    private String mText;
    private double mLat;
    private double mLng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.poi_search_layout);
        mText = getIntent().getStringExtra(POI_SEARCH_TEXT);
        // Missing coordinates default to 0.
        mLat = getIntent().getDoubleExtra(GEO_POINT_LAT, 0);
        mLng = getIntent().getDoubleExtra(GEO_POINT_LNG, 0);

        loading = (V4LoadingView) findViewById(R.id.loading);
        loading.loading();
        // Retry shows the loading state again and repeats the first-page search with the same text
        // and coordinates.
        loading.setCallback(new V4LoadingView.ErrorPageCallback() {
            @Override
            public void onRetryLoading() {
                loading.loading();
                invokeSearch(mText, mLat, mLng, false);
            }
        });

        invokeSearch(mText, mLat, mLng, false);
    }

    @Override
    public void onHandleData(int cmd) {
        switch (cmd) {
            // An empty first page still builds the list after the toast, so the footer row for
            // adding a new POI stays reachable.
            case ReqCommand.REQ_GET_POI_LIST:
                if (getMergedPois().size() == 0) {
                    Toast.makeText(this, R.string.poi_search_empty, Toast.LENGTH_SHORT).show();
                }
                populateView();
                updateListFooter();
                break;
                
            case ReqCommand.REQ_MORE_POI_LIST:
                rePopulateView();
                updateListFooter();
                break;
            default:
                break;
        }
    }

    /**
     * Builds a new adapter from a fresh copy of the model's list. -1 leaves every row unselected.
     * This also swaps the loading view for the list.
     */
    private void populateView() {
        RefreshListView_Gesture listView = (RefreshListView_Gesture) findViewById(R.id.poi_serach_list);

        PoiTextListAdapter adapter = new PoiTextListAdapter(this);
        adapter.setSelectedIndex(-1);
        adapter.setData(getMergedPois());
        
        listView.addFooterForListView(getFooterView());
        listView.setAdapter(adapter);
        
        listView.setHeader(false);
        listView.setShortFooter();

        loading.ok();
        listView.setVisibility(View.VISIBLE);
    }

    /**
     * Reuses the existing adapter for a further page, or builds the whole list if none is attached
     * yet.
     */
    private void rePopulateView() {
        RefreshListView_Gesture listView = (RefreshListView_Gesture) findViewById(R.id.poi_serach_list);

        PoiTextListAdapter adapter = (PoiTextListAdapter) listView.getAdapter();
        if (adapter != null) {
            adapter.setData(getMergedPois());
            adapter.notifyDataSetChanged();
        } else {
            populateView();
        }
    }

    public void showNoResult() {
        ToastUtil.toastMsg("没有找到附近地点");
    }

    /**
     * Expects the list's adapter to be set already, so it runs only after populateView or
     * rePopulateView.
     */
    protected void updateListFooter() {
        RefreshListView_Gesture listView = (RefreshListView_Gesture) findViewById(R.id.poi_serach_list);
        PoiTextListAdapter adapter = (PoiTextListAdapter) listView.getAdapter();
        if (model.hasMore()) {
            adapter.notifyMayHaveMoreData();
        } else {
            adapter.notifyNoMoreData();
        }
    }

    @Override
    protected int getRootIdForClean() {
        return 0;
    }

    private View getFooterView() {
        View addItem = getLayoutInflater().inflate(R.layout.add_poi_item, null);
        addItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createNewPoi();
            }
        });
        return addItem;
    }

    /**
     * The model is created once and bound to the activity's reqHandler, then reused for every
     * page. isMore false asks for the first page, and true asks for the next one.
     */
    private void invokeSearch(String text, double lat, double lng, boolean isMore) {
        if (model == null) {
            model = new GetPoiModel(reqHandler);
        }
        if (!isMore) {
            model.requestAllTypes(lat, lng, text);
            Log.d(TAG, "do search for text: " + text);
        } else {
            model.requestMoreAllTypes(lat, lng, text);
            Log.d(TAG, "request more for text: " + text);
        }

    }
    
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1213 is the request code createNewPoi uses to start the add-POI screen.
        switch (requestCode) {
        case 1213:
            if (resultCode == RESULT_OK) {
                // Rebuilds the new POI from the extras the add screen returned. A missing type or
                // coordinate becomes 0.
                PoiData poiData = new PoiData();
                poiData.setName(data.getStringExtra("poiName"));
                poiData.setId(data.getStringExtra("poiId"));
                poiData.setAddress(data.getStringExtra("poiAddress"));
                poiData.setType(data.getIntExtra("type", 0));
                poiData.setLat(data.getDoubleExtra("lat", 0));
                poiData.setLon(data.getDoubleExtra("lng", 0));
                ok(poiData, true);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Hands the POI back as a Serializable "poiData" extra with an isAdd flag, then closes this
     * screen.
     */
    private void ok(PoiData poiData, boolean isAdd) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("poiData", poiData);
        intent.putExtras(bundle);
        intent.putExtra("isAdd", isAdd);

        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Returns a new list holding the model's current POIs, so the adapter never shares the model's
     * own list.
     */
    private ArrayList<PoiData> getMergedPois() {
        ArrayList<PoiData> data = new ArrayList<PoiData>();

        data.addAll(model.getPoiList());

        return data;
    }

    /**
     * Queries UserGeneratedPoisDataSource with a PoiData that carries only the search coordinates.
     */
    private ArrayList<PoiData> getUserAddedPois() {
        UserGeneratedPoisDataSource dataSource = new UserGeneratedPoisDataSource();
        PoiData data = new PoiData();
        data.setLat(mLat);
        data.setLon(mLng);
        return dataSource.loadOfflineDataBearBy(data);
    }

    /**
     * The activity class comes from ClassNameUtil. It receives the search coordinates, and its
     * result arrives in onActivityResult under 1213.
     */
    protected void createNewPoi() {
		Intent intent = new Intent(this, ClassNameUtil.getAddPoiActivityClass());
        intent.putExtra("lat", mLat);
        intent.putExtra("lng", mLng);
        startActivityForResult(intent, 1213);
        
    }
    
    // ===================== PoiTextAdapter.OnPoiRequestMoreListener ====================

    @Override
    public void requestMore() {
        // Asks for the next page with the original search text and coordinates.
        invokeSearch(mText, mLat, mLng, true);
    }

    // ===================== PoiTextAdapter.OnPoiItemClickListener ====================

    @Override
    public void itemClicked(PoiData poiData) {
        // An existing POI is returned with isAdd false.
        ok(poiData, false);
    }

}
