/*
 * Base class for message-center tabs: a TornerexListView inside a swipe-refresh layout, plus a
 * V4LoadingView for the loading, error and empty pages. onViewCreated wires the list, the adapter
 * and the load-more holder, then casts the presenter to Callback and registers it for retry,
 * refresh and load-more, so every tab presenter must implement Callback. The presenter then drives
 * the screen through the public methods: setDataPage, the loading states, and the notify calls
 * that stop the refresh and load-more indicators. Subclasses supply the empty text and may add
 * headers or turn on long-press delete.
 */
package com.dallarel.app.module.message.view;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.module.message.mvp.MessageAdapter;
import com.dallarel.data.message.Message;
import com.dallarel.framework.activity.TornerexMvpBaseFragment;
import com.dallarel.widget.List.AutoMoreListViewHolder;
import com.dallarel.widget.List.TornerexListView;
import com.dallarel.widget.SwipeRefreshLayout;
import com.dallarel.widget.V4LoadingView;
import com.tornerex.lib.framework.mvp.presenter.MvpPresenter;
import com.tornerex.lib.util.device.DeviceConfig;

import java.util.List;

/**
 * One tab of the message center: a message list with pull-to-refresh, load-more and a loading
 * page. All user actions go to the presenter through Callback; the rows' button taps and deletes
 * go to it as a MessageUIListener.
 */
public abstract class MessageBaseFragment<P extends MvpPresenter> extends TornerexMvpBaseFragment<P> {

    private V4LoadingView loadingView;
    private TornerexListView listView;
    private SwipeRefreshLayout mRefreshLayout;
    private AutoMoreListViewHolder mMoreHolder;
    private MessageAdapter adapter;

    /**
     * Contract the tab presenters implement: retry, pull-to-refresh and load-more in one object.
     */
    public interface Callback extends V4LoadingView.ErrorPageCallback, android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener, AutoMoreListViewHolder.OnLoadMoreListener {
        /**
         * Called once from onViewCreated, after the loading page is shown and before
         * onViewInitialized.
         */
        void onViewInit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.message_fragment_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadingView = (V4LoadingView) view.findViewById(R.id.error_page_v4);
        listView = (TornerexListView) view.findViewById(R.id.listView);
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);

        // Headers must be added before the adapter is set (see WrappedListView.setAdapter).
        onListCreated(listView);
        // Generated after onListCreated, so it works on a list that already holds the subclass
        // headers.
        mMoreHolder = AutoMoreListViewHolder.generate(listView);
        adapter = new MessageAdapter();
        // Read from the subclass hook before the adapter is set; the default is false.
        adapter.setLongClickDeleteEnable(isLongClickDeleteEnable());
        listView.setAdapter(adapter);
        // The adapter passes the presenter to rows for their button taps and, when the presenter
        // is a MessageUIListener, uses it for deletes.
        adapter.setContextPresenter(presenter);

        // Throws ClassCastException if the presenter does not implement Callback.
        Callback callback = (Callback) presenter;
        loadingView.setCallback(callback);
        mRefreshLayout.setEnabled(true);
        mRefreshLayout.setOnRefreshListener(callback);
        mMoreHolder.setOnLoadMoreListener(callback);

        // The loading page is shown before onViewInit, so it is visible while the presenter starts
        // loading. setDataPage or loadingError replaces it later.
        loading();
        callback.onViewInit();
        onViewInitialized(callback);
    }

    /**
     * Subclasses add their header views here.
     */
    protected void onListCreated(TornerexListView listView) {
    }

    /**
     * Runs after the presenter's onViewInit. Tabs whose presenter does not load by itself start
     * the first load here.
     */
    protected void onViewInitialized(Callback callback) {
    }

    /**
     * A plain one-line entry above the messages, e.g. the way to private mail.
     */
    protected TextView addHeaderEntry(TornerexListView listView, String text, View.OnClickListener listener) {
        TextView entry = new TextView(getActivity());
        // 12 dp of padding on every side, converted to pixels by DeviceConfig.
        int pad = DeviceConfig.getPxByDp(12);
        entry.setPadding(pad, pad, pad, pad);
        entry.setText(text);
        entry.setOnClickListener(listener);
        // Full width, and only as tall as its text.
        entry.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        listView.addHeaderView(entry);
        return entry;
    }

    protected boolean isLongClickDeleteEnable() {
        return false;
    }

    protected abstract String getEmptyText();

    /**
     * showLoading()
     * keep the loadingView visible
     */
    public void loading() {
        loadingView.loading();
    }

    /**
     * show an error page with an "retry" button
     */
    public void loadingError() {
        loadingView.error();
    }

    /**
     * disable and gone the loadingView.
     */
    public void loadingOk() {
        loadingView.ok();
    }

    /**
     * The adapter keeps this list by reference. The loading page is cleared, since the
     * presenters hand over data without calling loadingOk.
     */
    public void setDataPage(List<Message> data) {
        adapter.setData(data);
        adapter.notifyDataSetChanged();
        loadingView.ok();
    }

    public void showEmptyView() {
        loadingView.showEmptyView(0, getEmptyText());
    }

    public void notifyRefreshFailed() {
        // Stops only the pull spinner; the load-more footer is left as it is.
        mRefreshLayout.setRefreshing(false);
    }

    public void notifyRefreshComplete() {
        mRefreshLayout.setRefreshing(false);
        // Also puts the load-more footer into its finished state with loadFinish.
        mMoreHolder.loadFinish();
    }

    public void notifyMoreFailed() {
        mMoreHolder.loadFailed();
    }

    public void showLoadingMore() {
        mMoreHolder.showLoading();
    }
}
