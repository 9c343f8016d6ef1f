/*
 * Shows the plaza grid in a three-column RecyclerView with pull-to-refresh, paging, and a loading
 * view with retry. onAttach creates the request handler, onCreateView builds the views, and
 * onViewCreated creates the adapter and the model and starts the first load. Responses arrive in
 * onHandleData and onHandleErr, keyed by command. The model field is static, so every instance of
 * this fragment shares the last model created.
 */
package com.dallarel.app.module.plaza;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dallarel.activity.R;
import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.PlazaGridModel;
import com.dallarel.framework.activity.ReqFragment;
import com.dallarel.framework.comm.ReqHandler;
import com.dallarel.widget.PullToRefreshLayout;
import com.dallarel.widget.V4LoadingView;
import com.tornerex.lib.service.network.http.AbstractProxyId;

public class PlazaGridFragment extends ReqFragment {

    protected PullToRefreshLayout mRefreshLayout;
    protected RecyclerView mRecyclerView;
    protected GridLayoutManager mLayoutManager;
    protected PlazaGridAdapter mAdapter;
    protected V4LoadingView mLoadingView;

    /**
     * Created in onViewCreated, so the retry callback and the listeners that use it depend on that
     * step having run.
     */
    protected static PlazaGridModel model;
    protected ReqHandler reqHandler;

    private static final int COUNT_SPAN = 3;

    public static PlazaGridFragment newInstance() {
        return new PlazaGridFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        reqHandler = new ReqHandler(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_plaza_grid, container, false);

        mRefreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.swipeRefresh);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        mRecyclerView.addItemDecoration(new PlazaGridDecoration());
        mLayoutManager = new GridLayoutManager(getActivity(), COUNT_SPAN);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mLoadingView = (V4LoadingView) rootView.findViewById(R.id.loading);
        mLoadingView.loading();
        mLoadingView.setCallback(new V4LoadingView.ErrorPageCallback() {
            @Override
            public void onRetryLoading() {
                mLoadingView.loading();
                model.refresh();
            }
        });

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        mAdapter = new PlazaGridAdapter();
        mRecyclerView.setAdapter(mAdapter);

        model = new PlazaGridModel(reqHandler);
        model.refresh();

        mRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-down update. Its response also stops the refresh spinner.
                model.update();
            }
        });

        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Asks for more whenever a scroll step ends with the last item fully in view. With
                // 30 items, that happens once position 29 is fully visible.
                int lastItemPosition = mLayoutManager.findLastCompletelyVisibleItemPosition();
                int totalItemCount = mLayoutManager.getItemCount();
                if (lastItemPosition >= totalItemCount - 1) {
                    model.getMore();
                }
            }

        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The handler is dropped on detach and rebuilt on the next attach.
        reqHandler = null;
    }


    @Override
    public void onHandleData(AbstractProxyId id) {
        switch (id.getCmd()) {
            // The update case falls through after stopping the spinner, so all three commands
            // reload the adapter from the model's list.
            case ReqCommand.REQ_UPDATE_PLAZA_GRID:
                mRefreshLayout.setRefreshing(false);
            case ReqCommand.REQ_GET_PLAZA_GRID:
            case ReqCommand.REQ_MORE_PLAZA_GRID:
                mLoadingView.ok();
                mAdapter.setData(model.getUIData());
                mAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onHandleErr(AbstractProxyId id, int errCode, String msg) {
        switch (id.getCmd()) {
            // Same fall-through: an update error stops the spinner, then shows the error view like
            // the other two.
            case ReqCommand.REQ_UPDATE_PLAZA_GRID:
                mRefreshLayout.setRefreshing(false);
            case ReqCommand.REQ_GET_PLAZA_GRID:
            case ReqCommand.REQ_MORE_PLAZA_GRID:
                mLoadingView.error();
                break;
        }
    }

}
