/*
 * Shows the articles a given user has favorited in a swipe-to-refresh list with automatic paging,
 * and lets the list's owner un-favorite an entry by long press. onCreate starts the first fetch
 * through GetFavArticleModel before any view exists. Responses come back through onHandleData and
 * onHandleErr, which rebind the adapter from the model's UI data and switch the loading view
 * between loading, empty, error and content states. The needShowLoading flag carries that state
 * across view recreation, so onCreateView can restore the right page from the model when the
 * cached content view is returned again.
 */
package com.dallarel.app.module.profile;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dallarel.activity.R;
import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.FavArticleModel;
import com.dallarel.app.model.GetFavArticleModel;
import com.dallarel.app.module.profile.view.FavourActivity;
import com.dallarel.config.AccountConfig;
import com.dallarel.data.PGC;
import com.dallarel.framework.activity.ReqFragment;
import com.dallarel.widget.List.AutoMoreListViewHolder;
import com.dallarel.widget.List.TornerexListView;
import com.dallarel.widget.V4LoadingView;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.util.device.DeviceConfig;

import java.util.List;

public class ArticleListFragment extends ReqFragment implements
        ArticleAdapter.OnArticleLongClickListener,
        V4LoadingView.ErrorPageCallback,
        SwipeRefreshLayout.OnRefreshListener, AutoMoreListViewHolder.OnLoadMoreListener {


    private static final String ARG_USER_ID = "userId";
    private long userId;
    /**
     * True from the first fetch in onCreate until a response or error arrives; onCreateView uses
     * it to choose between the spinner and the model's cached data.
     */
    private boolean needShowLoading = false;

    protected View contentView;
    protected V4LoadingView loadingView;
    protected TornerexListView listView;
    protected com.dallarel.widget.SwipeRefreshLayout mSwipeLayout;
    protected AutoMoreListViewHolder mMoreHolder;

    private ArticleAdapter adapter;
    private FavArticleModel favArticleModel;
    private GetFavArticleModel getFavArticleModel;

    public ArticleListFragment() {
    }

    /**
     * The user id travels in the arguments Bundle, so it is still available when the framework
     * recreates the fragment through the empty constructor.
     */
    public static ArticleListFragment newInstance(long userId) {
        ArticleListFragment fragment = new ArticleListFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_USER_ID, userId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments userId stays 0, and that value is still passed to the model.
        if (getArguments() != null) {
            userId = getArguments().getLong(ARG_USER_ID);
        }
        // Starting the fetch here means it runs once per fragment instance, not each time the view
        // is rebuilt.
        getFavArticleModel = new GetFavArticleModel(reqHandler);
        getFavArticleModel.setUserId(userId);
        getFavArticleModel.refresh();
        needShowLoading = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept in a field and reused when the view is recreated, so view
        // lookup and listener setup happen only on the first call.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_article_list, container, false);

            loadingView = (V4LoadingView) contentView.findViewById(R.id.loadingView);
            loadingView.setCallback(this);
            listView = (TornerexListView) contentView.findViewById(R.id.listView);
            listView.addItemDecoration(new CustomDecoration());
            listView.setItemAnimator(new DefaultItemAnimator());

            mSwipeLayout = (com.dallarel.widget.SwipeRefreshLayout) contentView.findViewById(R.id.swipeRefresh);
            mSwipeLayout.setOnRefreshListener(this);
            mSwipeLayout.setEnabled(true);
            mMoreHolder = AutoMoreListViewHolder.generate(listView);
            mMoreHolder.setOnLoadMoreListener(this);
        }
        if (needShowLoading) {
            loadingView.loading();
        } else {
            // With no request pending, the page is rebuilt from what the model already holds: an
            // empty list shows the empty placeholder, otherwise the rows are rebound.
            if (getFavArticleModel.getUIData().size() == 0) {
                loadingView.showEmptyView(R.drawable.bg_myprofile_pgc_empty, getString(R.string.hint_no_fav_pgc));
            } else {
                loadingView.ok();
                setData(getFavArticleModel.getUIData(), getFavArticleModel.hasMoreData());
            }
        }

        return contentView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only request code 1504 triggers a reload; the result code and returned Intent are not
        // inspected.
        if (requestCode == 1504) {
            getFavArticleModel.update();
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    /**
     * The adapter is created and attached to the list only on the first call; each later call
     * replaces its data and redraws every row.
     */
    public void setData(List<PGC> data, boolean hasMore) {
        if (adapter == null) {
            adapter = new ArticleAdapter(getActivity());
            adapter.setOnArticleLongCLidkListener(this);
            listView.setAdapter(adapter);

        }
        adapter.setData(data);
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onHandleData(AbstractProxyId id) {
        switch (id.getCmd()) {

            case ReqCommand.REQ_FAV_ARTICLE: {
                // An un-favorite reply removes the matching row by id and animates only that
                // removal; a negative position means the id was not in the adapter, so nothing is
                // notified.
                int position = adapter.removeItemById(favArticleModel.getResponse().id);
                if (position >= 0) {
                    adapter.notifyItemRemoved(position);
                }

                break;
            }
            case ReqCommand.REQ_GET_ARTICLE_COLLECTION:
            case ReqCommand.REQ_UPDATE_ARTICLE_COLLECTION:
            case ReqCommand.REQ_MORE_ARTICLE_COLLECTION: {
                // Any of the three collection replies ends both the pull-to-refresh and the
                // load-more indicators before rebinding the whole list from the model.
                mSwipeLayout.setRefreshing(false);
                mMoreHolder.loadFinish();
                setData(getFavArticleModel.getUIData(), getFavArticleModel.hasMoreData());

                break;
            }
        }
        // Runs after every handled command, including an un-favorite, so removing the last row
        // switches to the empty placeholder.
        if (adapter.getItemCount() == 0) {
            loadingView.showEmptyView(R.drawable.bg_myprofile_pgc_empty, getString(R.string.hint_no_fav_pgc));
            needShowLoading = false;
        } else {
            loadingView.ok();
            needShowLoading = false;
        }

    }

    @Override
    public void onHandleErr(AbstractProxyId id, int errCode, String errMsg) {
        switch (id.getCmd()) {
            // No break: a failed load-more also falls through to show the full error page, like
            // the initial and refresh failures.
            case ReqCommand.REQ_MORE_ARTICLE_COLLECTION:
                mMoreHolder.loadFailed();
            case ReqCommand.REQ_GET_ARTICLE_COLLECTION:
            case ReqCommand.REQ_UPDATE_ARTICLE_COLLECTION:
                loadingView.error();
                break;
        }
        needShowLoading = false;
        // The common error is reported only while this fragment is visible and hosted by a
        // FavourActivity.
        if (getUserVisibleHint() && getActivity() instanceof FavourActivity)
            ((FavourActivity)getActivity()).handleCommonError(0, errCode, errMsg);
    }

    @Override
    public boolean onArticleLongClick(String id, int position) {
        // The menu is offered only when the listed user is the signed-in account; otherwise false
        // is returned and the long press is not consumed.
        if (userId == AccountConfig.getUserIdForLong()) {
            // 本人
            final String[] choices = new String[] {"取消赞","取消"};
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.select_operation);
            builder.setItems(choices,new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    switch(which) {
                        // Only the first choice acts: it sends an un-favorite request for this
                        // article, whose reply is handled under REQ_FAV_ARTICLE in onHandleData,
                        // creating the model on first use. Any other choice just closes the
                        // dialog.
                        case 0: {
                            if (favArticleModel == null) {
                                favArticleModel = new FavArticleModel(reqHandler);
                            }
                            favArticleModel.fav(id, false);
                            break;
                        }
                        default:
                    }

                }
            });
            AlertDialog alert = builder.create();
            alert.show();
            return true;
        }
        return false;
    }

    @Override
    public void onRetryLoading() {
        if (getFavArticleModel == null) {
            getFavArticleModel = new GetFavArticleModel(reqHandler);
        }
        getFavArticleModel.refresh();
    }

    @Override
    public void onRefresh() {
        getFavArticleModel.update();
    }

    @Override
    public void onLoadMore() {
        // Guards against paging past the end; the footer spinner is shown only when a next page is
        // actually requested.
        if (getFavArticleModel.hasMoreData()) {
            getFavArticleModel.getMore();
            mMoreHolder.showLoading();
        }
    }

    /**
     * Adds an 8dp gap above the first item only; every other item keeps zero offsets.
     */
    private class CustomDecoration extends RecyclerView.ItemDecoration {


        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            if (position == 0) {
                outRect.top = DeviceConfig.getPxByDp(8);
            }
        }

    }
}
