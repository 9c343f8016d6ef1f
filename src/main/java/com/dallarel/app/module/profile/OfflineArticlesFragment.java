/*
 * Lists offline articles in a card-decorated RecyclerView with a loading and empty view. The
 * fragment forwards its lifecycle (view created, resume, pause, view destroyed) to its presenter.
 * The presenter drives the screen through showLoading, showEmptyView, showContent, setData and
 * removeItem. Every row holder is registered with the presenter's article download observer, and a
 * long press on a row hands its article to the presenter.
 */
package com.dallarel.app.module.profile;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dallarel.activity.R;
import com.dallarel.app.module.profile.viewholder.OfflineArticleCellHolder;
import com.dallarel.data.v6.ArticleDisplayData;
import com.dallarel.widget.List.TornerexListView;
import com.dallarel.widget.V4LoadingView;
import com.tornerex.lib.framework.mvp.view.TornerexMvpFragment;

import java.util.List;

public class OfflineArticlesFragment extends TornerexMvpFragment<OfflineArticlesPresenter> {
    protected V4LoadingView loadingView;
    protected TornerexListView listView;

    private OfflineArticleListAdapter adapter;

    public static OfflineArticlesFragment newInstance() {
        return  new OfflineArticlesFragment();
    }

    @Override
    protected OfflineArticlesPresenter createPresenter() {
        return new OfflineArticlesPresenter();
    }

    /**
     * Returns null because the layout is inflated in the onCreateView override below.
     */
    @Override
    public View onCreateViewDelegate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass result is discarded, and this fragment's own layout becomes the view.
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_offline_article_list, container, false);
        loadingView = (V4LoadingView) view.findViewById(R.id.loadingView);

        listView = (TornerexListView) view.findViewById(R.id.listView);
        listView.addItemDecoration(new TornerexListView.CardDecoration());
        listView.setItemAnimator(new DefaultItemAnimator());

        adapter = new OfflineArticleListAdapter();
        listView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter starts only once the views exist, since its callbacks touch loadingView
        // and the adapter.
        presenter.onViewCreated(savedInstanceState);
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

    @Override
    public void onDestroyView() {
        // The presenter is told before the superclass tears the view down, while the views are
        // still bound.
        presenter.onDestroyView();
        super.onDestroyView();
    }

    public void showLoading() {
        loadingView.loading();
    }

    public void showEmptyView() {
        loadingView.showEmptyView(R.drawable.bg_myprofile_download_empty, getActivity().getString(R.string.empty_profile_offline_articles_single_line));
    }

    public void showContent() {
        loadingView.ok();
    }

    /**
     * Keeps the caller's list and redraws every row.
     */
    public void setData(List<ArticleDisplayData> response) {
        adapter.setData(response);
        adapter.notifyDataSetChanged();
    }

    /**
     * The given view sits inside a row, so its parent is the row used to look up the adapter
     * position. A view not in the list yields -1, which the adapter's bounds check ignores.
     * Removing the last article switches to the empty page.
     */
    public void removeItem(View view) {
        adapter.removeItem(listView.getChildAdapterPosition((View) view.getParent()));
        if (adapter.getItemCount() == 0) {
            showEmptyView();
        }
    }

    private class OfflineArticleListAdapter extends RecyclerView.Adapter<OfflineArticleCellHolder> {
        /**
         * Assigned directly from setData, so removals change the list the presenter passed in.
         */
        private  List<ArticleDisplayData> data;

        public void setData(List<ArticleDisplayData> response) {
            data = response;
        }

        public void removeItem(int position) {
            if(data != null && position < data.size() && position >= 0) {
                data.remove(position);
                notifyItemRemoved(position);
            }
        }

        @Override
        public int getItemCount() {
            return data == null ? 0 : data.size();
        }

        /**
         * There is no null check, but it is only reached from onBindViewHolder with positions
         * below getItemCount, which is 0 while data is null.
         */
        public ArticleDisplayData getItem(int position) {
            return data.get(position);
        }

        @Override
        public OfflineArticleCellHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            OfflineArticleCellHolder holder = OfflineArticleCellHolder.GENERATOR.generate(LayoutInflater.from(parent.getContext()),parent);
            // Registration happens once per created holder, not per bind, because RecyclerView
            // reuses holders for different rows.
            presenter.getArticleDownloadObserver().addHandler(holder);
            return holder;
        }

        @Override
        public void onBindViewHolder(final OfflineArticleCellHolder holder, int position) {
            final ArticleDisplayData articleDisplayData  = getItem(position);
            holder.setData(articleDisplayData);
            // The listener is rebound on every bind so a recycled holder reports its current
            // article. Returning true consumes the long press.
            holder.ripple.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    presenter.onItemLongClick(v, articleDisplayData);
                    return true;
                }
            });

        }

    }

}
