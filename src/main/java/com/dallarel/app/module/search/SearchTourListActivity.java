/*
 * Shows a paged list of tours for the searchId passed in the intent, titled with the "name" extra.
 * onCreate builds the list, a load-more holder, an 8dp spacer header and a loading view whose
 * retry button requests again. It then calls requestData, which asks SearchTourListPresenter to
 * refresh. The presenter answers through the RefreshMoreView methods and through setData and
 * setDataSource. The adapter is created lazily on the first setData.
 */
package com.dallarel.app.module.search;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;

import com.dallarel.activity.R;
import com.dallarel.app.model.IListDataSource;
import com.dallarel.app.module.RefreshMoreView;
import com.dallarel.app.module.discoversticker.viewholder.TourWithGapHolder;
import com.dallarel.app.module.search.presenter.SearchTourListPresenter;
import com.dallarel.data.FeedTour;
import com.dallarel.display.adapter.HolderAdapter;
import com.dallarel.framework.activity.TornerexMvpBaseActivity;
import com.dallarel.widget.List.AutoMoreListViewHolder;
import com.dallarel.widget.List.TornerexListView;
import com.dallarel.widget.V4LoadingView;
import com.dallarel.widget.appbar.TornerexAppBar;
import com.tornerex.lib.util.device.DeviceConfig;

import java.util.List;

public class SearchTourListActivity extends TornerexMvpBaseActivity<SearchTourListPresenter> implements RefreshMoreView {
    protected long searchId;
    private TornerexAppBar appbar_normal;
    protected String name;
    protected String from;
    protected TornerexListView list;
    protected AutoMoreListViewHolder mMoreHolder;
    private V4LoadingView loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_tour_list_main);
        // An intent without the extra gives -1. createPresenter reads the same extra with the same
        // default.
        searchId = getIntent().getLongExtra("searchId", -1L);
        name = getIntent().getStringExtra("name");
        from = getIntent().getStringExtra("from");
        list = (TornerexListView) findViewById(R.id.list_search_tour);
        // The holder is made from the list before the spacer header is added, and it is kept for
        // the load-more footer calls below.
        mMoreHolder = AutoMoreListViewHolder.generate(list);
        View view = new View(this);
        view.setLayoutParams(new AbsListView.LayoutParams(-1, DeviceConfig.getPxByDp(this, 8)));
        list.addHeaderView(view);
        loading = (V4LoadingView) findViewById(R.id.loading);
        appbar_normal = (TornerexAppBar) findViewById(R.id.appbar_normal);

        appbar_normal.setTitle(name);

        // The spinner is shown before the first request so that loadOk or loadError has a state to
        // replace.
        loading.loading();

        // On retry the spinner is shown again before the request is repeated, so a second failure
        // can switch it back to the error page.
        loading.setCallback(new V4LoadingView.ErrorPageCallback() {
            @Override
            public void onRetryLoading() {
                loading.loading();
                requestData();
            }
        });

        requestData();
    }

    @Override
    protected SearchTourListPresenter createPresenter() {
        // Made in super.onCreate, before onCreate reads searchId, so the extra is read here.
        return new SearchTourListPresenter(getIntent().getLongExtra("searchId", -1L));
    }

    @Override
    public void loadOk() {
        loading.ok();
        // The list is made visible here, together with hiding the loading view, once a load
        // succeeds.
        list.setVisibility(View.VISIBLE);
    }

    @Override
    public void loadError() {
        loading.error();
    }

    @Override
    public void loadMoreOk() {
        mMoreHolder.loadFinish();
    }

    @Override
    public void loadMoreError() {
        mMoreHolder.loadFailed();
    }

    @Override
    public void loadEmpty() {
    }


    protected void requestData() {
        // Without a presenter no request is sent and the spinner stays as it is.
        if (presenter != null) {
            presenter.refresh();
        }
    }

    /**
     * This is an overload of Activity.setTitle that takes a String and sets the app bar title, not
     * the window title.
     */
    public void setTitle(String title) {
        appbar_normal.setTitle(title);
    }

    public interface UICallback {
        public void refresh();
    }

    /**
     * The first call creates the adapter, fills it and attaches it to the list. Later calls pass
     * the new list to the same adapter and ask it to redraw. For example, a first call with 20
     * tours builds the adapter, and a second call with 40 reloads it and notifies.
     */
    public void setData(List<FeedTour> data) {
        if (adapter == null) {
            adapter = new SearchTourAdapter(this);
            adapter.loadData(data);
            list.setAdapter(adapter);
        } else {
            adapter.loadData(data);
            adapter.notifyDataSetChanged();
        }
    }

    public void setDataSource(IListDataSource dataSource) {
        this.mMoreHolder.setDataSource(dataSource);
    }

    /**
     * Null until the first setData; setData relies on this to decide whether to create and attach
     * the adapter.
     */
    private SearchTourAdapter adapter;

    /**
     * Each row shows a FeedTour through a TourWithGapHolder; only the item's mData is passed to
     * the holder.
     */
    private class SearchTourAdapter extends HolderAdapter<FeedTour, TourWithGapHolder> {

        public SearchTourAdapter(Context context) {
            super(context, TourWithGapHolder.GENERATOR);
        }

        @Override
        protected void adaptData(TourWithGapHolder holder, FeedTour data, int position) {
            holder.setData(data.mData);
        }
    }

}
