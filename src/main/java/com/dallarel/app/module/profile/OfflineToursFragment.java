/*
 * Shows offline tours in a list with a loading view. The presenter receives resume and pause from
 * this fragment and drives it through showLoading, showEmptyView, setData and
 * updateDownloadProgress. Each row is a ViewHolderOfflineTourHead, and the presenter is set as its
 * long-click listener.
 */
package com.dallarel.app.module.profile;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dallarel.activity.R;
import com.dallarel.app.module.discoversticker.viewholder.V6SectionHolderEmpty;
import com.dallarel.app.widget.viewholder.ViewHolderOfflineTourHead;
import com.dallarel.data.feed.Tour;
import com.dallarel.widget.List.TornerexListView;
import com.dallarel.widget.V4LoadingView;
import com.tornerex.lib.framework.mvp.view.TornerexMvpFragment;

import java.util.List;

public class OfflineToursFragment extends TornerexMvpFragment<OfflineToursPresenter>{
    
    public static final String TAG = OfflineToursFragment.class.getSimpleName();
    
    protected TornerexListView mListView;
    protected OfflineTourListAdapter mAdapter;
    protected V4LoadingView loading;
    
    public static OfflineToursFragment newInstance() {
        return new OfflineToursFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(
                R.layout.my_offline_tour_main, container, false);
        mListView = (TornerexListView)rootView.findViewById(R.id.listView);
        mListView.setItemAnimator(new DefaultItemAnimator());
        V6SectionHolderEmpty emptyView = V6SectionHolderEmpty.GENERATOR.generate(getActivity().getLayoutInflater(), mListView);
        emptyView.setHeightDimen(8, 1);
        mListView.addFooterView(emptyView.getView());
        
        loading = (V4LoadingView)rootView.findViewById(R.id.loadingView);
        return rootView;
    }
    
    @Override
    protected OfflineToursPresenter createPresenter() {
        return new OfflineToursPresenter();
    }

    @Override
    public View onCreateViewDelegate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        presenter.onViewResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onViewPause();
    }
    
    public void showLoading() {
        loading.loading();
    }

    public void showContent() {
        mListView.setVisibility(View.VISIBLE);
    }

    public void showEmptyView() {
        loading.showEmptyView(R.drawable.bg_myprofile_download_empty, getString(R.string.empty_profile_offline_trips_single_line));
    }

    /**
     * The first call creates the adapter and attaches it to the list. Later calls swap in the new
     * list and refresh every row.
     */
    public void setData(List<Tour> data) {
        if (mAdapter == null) {
            mAdapter = new OfflineTourListAdapter();
            mAdapter.setData(data);
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.setData(data);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only rows currently attached as children are refreshed, and only those holding a
     * ViewHolderOfflineTourHead. Other rows show the current progress when they are bound again.
     */
    public void updateDownloadProgress() {
        int c = mListView.getChildCount();
        for (int i = 0; i < c; i++) {
            RecyclerView.ViewHolder holder = mListView.getChildViewHolder(mListView.getChildAt(i));
            if (holder instanceof ViewHolderOfflineTourHead) {
                ((ViewHolderOfflineTourHead) holder).updateDownloadProgress();
            }
        }
    }
    
    private class OfflineTourListAdapter extends RecyclerView.Adapter<ViewHolderOfflineTourHead> {

        private List<Tour> data;

        public void setData(List<Tour> data) {
            this.data = data;
        }

        @Override
        public ViewHolderOfflineTourHead onCreateViewHolder(ViewGroup parent, int viewType) {
            return ViewHolderOfflineTourHead.GENERATOR.generate(LayoutInflater.from(parent.getContext()), parent);
        }

        @Override
        public void onBindViewHolder(ViewHolderOfflineTourHead holder, int position) {
            holder.setData(getItem(position));
            // The cast holds because OfflineToursPresenter implements
            // OfflineTourHeadClickedListener.
            holder.setOfflineListener((ViewHolderOfflineTourHead.OfflineTourHeadClickedListener)presenter);
        }

        @Override
        public int getItemCount() {
            // A null list gives zero rows, so setData(null) empties the list.
            return data == null ? 0 : data.size();
        }

        public Tour getItem(int position) {
            return data.get(position);
        }

    }

}
