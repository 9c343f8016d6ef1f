/*
 * Lets the user pick one of a tour's photos as its cover and returns the cropped result to the
 * caller. onCreate builds the screen only when it is started with "from" equal to "touredit" and a
 * positive tour id; otherwise it returns RESULT_CANCELED at once. The presenter loads pictures and
 * pushes them in through setData and the RefreshMoreView callbacks. ok(item) opens EditTourCover
 * for that picture under request code 1432. A successful result from it is copied into this
 * activity's intent and returned with RESULT_OK.
 */
package com.dallarel.app.module.tour;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.dallarel.activity.R;
import com.dallarel.app.model.IListDataSource;
import com.dallarel.app.module.GridImageAdapter;
import com.dallarel.app.module.RefreshMoreView;
import com.dallarel.app.module.tour.presenter.TourCoverCandidates2Presenter;
import com.dallarel.data.PicString;
import com.dallarel.framework.activity.TornerexMvpBaseActivity;
import com.dallarel.util.SizeUtil;
import com.dallarel.util.ToastUtil;
import com.dallarel.widget.List.AutoMoreListViewHolder;
import com.dallarel.widget.List.TornerexListView;
import com.dallarel.widget.V4LoadingView;
import com.tornerex.lib.util.device.DeviceConfig;

import java.util.List;

public class TourCoverCandidates2Activity extends TornerexMvpBaseActivity<TourCoverCandidates2Presenter> implements
        RefreshMoreView {
    TornerexListView listView;
    String from;
    long tourId;
    int selectedIndex;

    /**
     * COLUMN is the grid column count passed to SizeUtil for the cell size and margin.
     */
    static final int COLUMN = 3;
    private GridImageAdapter adapter;

    V4LoadingView mLoadingView;
    AutoMoreListViewHolder mMoreHolder;

    int image_width = 0;
    int image_height = 0;
    int margin;


    // ------------------------------------------lifecycle--------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent i = getIntent();
        from = i.getStringExtra("from");
        tourId = i.getLongExtra("tourid", 0);
        selectedIndex = -1;
        image_width = SizeUtil.getGridViewWidth(COLUMN);
        // Width and height come from the same getGridViewWidth(COLUMN) call, so the two values are
        // equal.
        image_height = SizeUtil.getGridViewWidth(COLUMN);
        margin = SizeUtil.getGridViewMargin(COLUMN);

        // The "tourid" extra defaults to 0, so a missing id fails this check and the screen
        // cancels without loading.
        if ("touredit".equals(from) && tourId > 0) {
            init();
        } else {
            cancel();
        }
    }

    @Override
    protected TourCoverCandidates2Presenter createPresenter() {
        return new TourCoverCandidates2Presenter();
    }


    void init() {
        setContentView(R.layout.tour_cover_candidate2);

        listView = (TornerexListView) findViewById(R.id.tour_cd_gridview);

        // The decoration gives only the first adapter position an 8dp top offset.
        listView.addItemDecoration(new CustomDecoration());
        mMoreHolder = AutoMoreListViewHolder.generate(listView);

        mLoadingView = (V4LoadingView) findViewById(R.id.loadingView);
        // The refresh is requested first and then the loading state is shown. The retry callback
        // below repeats the same pair.
        presenter.onRefresh(tourId);
        mLoadingView.loading();
        mLoadingView.setCallback(new V4LoadingView.ErrorPageCallback() {

            @Override
            public void onRetryLoading() {
                presenter.onRefresh(tourId);
                mLoadingView.loading();
            }
        });
    }

    public interface UICallback {
        void onRefresh(long tourid);
    }


    // ---------------------------------------- @Override -----------------------------------------
    /**
     * 加载成功
     */
    @Override
    public void loadOk() {
        mLoadingView.ok();
    }

    /**
     * 加载失败
     */
    @Override
    public void loadError() {
        mLoadingView.error();
    }

    @Override
    public void loadEmpty() {
    }

    /**
     * 加载更多成功
     */
    @Override
    public void loadMoreOk() {
        mMoreHolder.loadFinish();
    }

    /**
     * 加载更多失败
     */
    @Override
    public void loadMoreError() {
        mMoreHolder.loadFailed();
    }

    public void setData(List<PicString> data) {
        try {
            // The adapter is created and attached on the first data delivery. Later calls reuse it
            // and replace its data.
            if (adapter == null) {
                adapter = new GridImageAdapter();
                listView.setAdapter(adapter);
            }
            adapter.setData(data);
            adapter.notifyDataSetChanged();
            // An empty result still shows the empty grid, plus a toast saying the tour has no
            // photos yet.
            if (adapter.getItemCount() == 0) {
                ToastUtil.toastMsg("此游记还没有照片记录哦");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while binding shows a generic "unknown error, try later" toast and
            // leaves the screen with RESULT_CANCELED.
            Toast.makeText(this, "未知错误，请稍候重试。", Toast.LENGTH_SHORT).show();
            cancel_();
        }
    }

    public void setDataSource(IListDataSource dataSource) {
        mMoreHolder.setDataSource(dataSource);
    }

    /**
     * Writes type "cancel" and an empty id into the launching intent, returns it as
     * RESULT_CANCELED, and finishes.
     */
    void cancel() {
        Intent intent = getIntent();
        intent.putExtra("type", "cancel");
        intent.putExtra("id", "");
        setResult(Activity.RESULT_CANCELED, intent);
        finish();
    }

    /**
     * Sets the same extras and result as cancel(). It is used by back presses and by binding
     * failures.
     */
    void cancel_() {
        Intent intent = getIntent();
        intent.putExtra("type", "cancel");
        intent.putExtra("id", "");
        setResult(Activity.RESULT_CANCELED, intent);
        finish();
    }

    public void ok(PicString item) {
        // Hands the crop screen the tour id and the picture's file, domain, size and id, under the
        // keys EditTourCover reads.
        Intent intent = new Intent(this, EditTourCover.class);
        intent.putExtra("tourId", tourId);
        intent.putExtra("picfile", item.picfile);
        intent.putExtra("picdomian", item.picdomain);
        intent.putExtra("width", item.picw);
        intent.putExtra("height", item.pich);
        intent.putExtra("picid",item.picid);
        // The code 1432 must match the check in onActivityResult, or the crop result is ignored.
        startActivityForResult(intent, 1432);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code, or a result that is not OK, leaves this screen open with no
        // result set.
        if (requestCode == 1432 && resultCode == RESULT_OK) {
            processCover(data);
        }
    }


    private void processCover(Intent data) {
        // A null data intent also leaves the screen open. Otherwise the new domain and URL are
        // passed straight back to the caller.
        if (data != null) {
            String d = data.getStringExtra("newDomain");
            String url = data.getStringExtra("newUrl");

            Intent intent = getIntent();
            intent.putExtra("newDomain", d);
            intent.putExtra("newUrl", url);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private class CustomDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            int headerHeight = 0;
            if (position == 0) {
                headerHeight = DeviceConfig.getPxByDp(8);
            }
            outRect.set(0, headerHeight, 0, 0);
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back always goes through cancel_() and the caller gets
        // RESULT_CANCELED.
        cancel_();
    }
}
