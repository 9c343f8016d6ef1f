/*
 * Shows the given user's favourited stickers in a list with pull-to-refresh, load-more paging and
 * a loading, error or empty overlay. Data work goes to a presenter that implements the nested
 * Callback. The private MyAdapter adds a cell click handler and two long-press targets per row;
 * both open the same action dialog and report the row position to the presenter. The content view
 * is inflated once and cached. onViewCreated passes the user id from the arguments to the
 * presenter and wires refresh and load-more to it; after that, the presenter drives loading
 * states, page data and removals through the public methods.
 */
package com.dallarel.app.module.profile.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dallarel.activity.R;
import com.dallarel.app.module.discoversticker.CommonStickerListAdapter;
import com.dallarel.app.module.discoversticker.viewholder.V6CellHolderSticker;
import com.dallarel.app.module.discoversticker.viewholder.V6CellHolderStickerSimple;
import com.dallarel.app.module.profile.presenter.StickerFragmentPresenter;
import com.dallarel.config.AccountConfig;
import com.dallarel.data.ClickReferData;
import com.dallarel.data.sticker.Sticker;
import com.dallarel.framework.activity.TornerexBaseActivity;
import com.dallarel.widget.List.AutoMoreListViewHolder;
import com.dallarel.widget.List.TornerexListView;
import com.dallarel.widget.SwipeRefreshLayout;
import com.dallarel.widget.V4LoadingView;
import com.tornerex.lib.framework.mvp.presenter.MvpPresenter;
import com.tornerex.lib.framework.mvp.view.TornerexMvpFragment;

import java.util.List;

/**
 * 我收藏的贴士
 */
public class StickerFragment extends TornerexMvpFragment implements V4LoadingView.ErrorPageCallback {

    private Context context;
    private View contentView;

    /**
     * Declared as the shared base type, but only ever assigned a MyAdapter, which the first
     * setDataPage call creates.
     */
    private CommonStickerListAdapter adapter;

    private TornerexListView listview;

    //下拉刷新控件
    private SwipeRefreshLayout mSwipeLayout;

    //上拉加载holder
    private AutoMoreListViewHolder mMoreHolder;


    private V4LoadingView loading;

    /**
     * The user id is read back in onViewCreated; an instance built without this factory has no
     * arguments there, so getArguments() returns null.
     */
    public static StickerFragment newInstance(long userId) {
        StickerFragment stickerFragment = new StickerFragment();
        Bundle args = new Bundle();
        args.putLong("userId", userId);
        stickerFragment.setArguments(args);
        return stickerFragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs after onCreateViewDelegate, so the widgets are already set. The presenter receives
        // the user id before the listeners are attached, and every cast here requires it to
        // implement Callback.
        super.onViewCreated(view, savedInstanceState);
        ((Callback)presenter).onViewInit(getArguments().getLong("userId"));

        mSwipeLayout.setOnRefreshListener((StickerFragment.Callback) presenter);
        mMoreHolder.setOnLoadMoreListener((StickerFragment.Callback) presenter);
        mSwipeLayout.setEnabled(true);
    }

    @Override
    protected MvpPresenter createPresenter() {
        // Returned without being stored here; onViewCreated relies on the presenter field holding
        // this object by the time it runs.
        return new StickerFragmentPresenter();
    }

    @Override
    public View onCreateViewDelegate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates and initialises only once per fragment instance; when the view is recreated,
        // the same cached view is returned.
        if (contentView == null) {
            context = getActivity();
            contentView = LayoutInflater.from(context).inflate(R.layout.cmtview, null);
            initViews();
        }
        // Detaches the cached view from any earlier parent, since Android will not add a child
        // that already has one.
        ViewGroup vp = (ViewGroup) contentView.getParent();
        if (vp != null) vp.removeView(contentView);
        return contentView;
    }

    private void initViews() {
        listview = (TornerexListView) contentView.findViewById(R.id.listView);

        mMoreHolder = AutoMoreListViewHolder.generate(listview);

        mSwipeLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.swipeRefresh);

        loading = (V4LoadingView) contentView.findViewById(R.id.error_page_v4);
        loading.setCallback(this);
        // Starts in the loading state until the presenter reports ok, error or empty.
        loading();
    }

    public void showEmptyView() {
        loading.showEmptyView(R.drawable.bg_myprofile_sticker_empty, getString(R.string.hint_no_fav_sticker));
    }

    public void loading() {
        loading.loading();
    }

    public void loadingError() {
        loading.error();
        // Stops the pull-to-refresh spinner on failure as well as on success, so a user-started
        // refresh is ended by either outcome.
        mSwipeLayout.setRefreshing(false);
    }

    public void loadingOk() {
        loading.ok();
        mSwipeLayout.setRefreshing(false);
    }

    /**
     * The first call wraps the list in a MyAdapter; later calls pass it to setStickers and redraw
     * every row. loadFinish resets the load-more footer in both cases.
     */
    public void setDataPage(List<Sticker> data) {
        if (adapter == null) {
            adapter = new StickerFragment.MyAdapter(data, (TornerexBaseActivity)getActivity());
            listview.setAdapter(adapter);
        } else {
            adapter.setStickers(data);
            adapter.notifyDataSetChanged();
        }
        mMoreHolder.loadFinish();
    }

    /**
     * Does nothing before the first page arrives, because no adapter exists yet.
     */
    public void removeData(long stickerId) {
        if (adapter != null) {
            adapter.deleteStickerCell(stickerId);
        }
    }

    /**
     * Wraps the shared sticker list adapter with per-row click and long-press handling; the
     * holder's setData fills the row itself.
     */
    private class MyAdapter extends CommonStickerListAdapter {

        /**
         * Set only in the constructor; later setStickers calls go to the inherited method, not to
         * this class.
         */
        public List<Sticker> stickers;

        public MyAdapter(List<Sticker> stickers,
                         TornerexBaseActivity context) {
            super(stickers, context);
            this.stickers = stickers;
        }

        @Override
        public void onBindViewHolder(V6CellHolderSticker holder, final int position) {
            // Rebuilt on every bind with a fixed code and the signed-in account's id as a string,
            // then passed to the default cell click listener.
            ClickReferData refer = new ClickReferData(513,
                    ""+AccountConfig.getUserId(), 0L);
            holder.setStickerCellListener(
                    new V6CellHolderStickerSimple.StickerCellClickDefaultListener(StickerFragment.this.context, refer));

            // position is captured when the row is bound, so the presenter receives the row's
            // index as of that bind.
            holder.getHolder().getRootView().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    String[] arrayFruit = new String[] {
                            "取消赞",
                            "取消"
                    };

                    // getActivity() is read when the long press happens, not when the row is
                    // bound.
                    AlertDialog.Builder builder  = new AlertDialog.Builder(StickerFragment.this.getActivity());
                    builder.setTitle(R.string.select_operation);
                    builder.setItems(arrayFruit, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            switch (which) {
                                // Only index 0 acts; choosing index 1 just closes the dialog.
                                case 0:
                                    if (StickerFragment.this.presenter != null && StickerFragment.this.presenter instanceof StickerFragmentPresenter) {
                                        ((Callback)StickerFragment.this.presenter).onCancelClicked(position);
                                    }
                                    break;
                            }
                        }
                    });
                    builder.create().show();
                    // Returning true consumes the long press, so no normal click follows it.
                    return true;
                }
            });

            // The word view gets its own copy of the same dialog and handler as the root view.
            holder.getHolder().getWordView().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    String[] arrayFruit = new String[] {
                            "取消赞",
                            "取消"
                    };

                    AlertDialog.Builder builder  = new AlertDialog.Builder(StickerFragment.this.getActivity());
                    builder.setTitle(R.string.select_operation);
                    builder.setItems(arrayFruit, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            switch (which) {
                                case 0:
                                    if (StickerFragment.this.presenter != null && StickerFragment.this.presenter instanceof StickerFragmentPresenter) {
                                        ((Callback)StickerFragment.this.presenter).onCancelClicked(position);
                                    }
                                    break;
                            }
                        }
                    });
                    builder.create().show();
                    return true;
                }
            });
            // getItem is inherited; its result is cast to Sticker for the holder.
            holder.setData(
                    (Sticker)getItem(position));
        }
    }

    public  void showLoadingMore() {
        mMoreHolder.showLoading();
    }

    public void notifyMoreFailed() {
        mMoreHolder.loadFailed();
    }

    @Override
    public void onRetryLoading() {
        // Retry from the error overlay reaches the presenter only when it is the expected
        // presenter class.
        if (presenter != null && presenter instanceof StickerFragmentPresenter) {
            ((Callback)presenter).onRetryLoading();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (presenter != null && presenter instanceof StickerFragmentPresenter) {
            ((Callback)presenter).onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * onCancelClicked takes a list position, not a sticker id, whereas removeData takes the id.
     */
    public interface Callback extends android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener, AutoMoreListViewHolder.OnLoadMoreListener{

        void onActivityResult(int requestCode, int resultCode, Intent data);

        void onViewInit(long userId);

        void onRetryLoading();
        void onCancelClicked(int position);
    }
}
