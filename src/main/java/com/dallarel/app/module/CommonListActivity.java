/*
 * Shows one data source as a scrolling list, with optional pull-to-refresh and load-more, using
 * parameters handed over by buildIntent. buildIntent parks the source in DataSourceManager and
 * puts only a lookup token, the data class name and a Parcelable row generator in the intent.
 * onCreate resolves these back and finishes at once if any step fails. One MyUICallback object is
 * both the source's data listener and the loading view's retry handler, so each result or retry
 * updates the loading view, the adapter and the drag holders together. SourceBridge instances let
 * those holders drive the same mSource.
 */
package com.dallarel.app.module;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.module.discoversticker.data.BaseDataSource;
import com.dallarel.app.module.discoversticker.data.DataSourceManager;
import com.dallarel.app.module.discoversticker.data.HolderAdapter;
import com.dallarel.app.module.discoversticker.data.IDataHolder;
import com.dallarel.app.module.discoversticker.data.IDataSource;
import com.dallarel.app.module.discoversticker.viewholder.BaseViewHolder;
import com.dallarel.app.module.discoversticker.viewholder.DragMoreListViewHolder;
import com.dallarel.app.module.discoversticker.viewholder.DragRefreshListViewHolder;
import com.dallarel.app.module.discoversticker.viewholder.IDisplayRow;
import com.dallarel.app.module.discoversticker.widget.DraggableListView;
import com.dallarel.framework.activity.AndroidDallarelActivity;
import com.dallarel.widget.V4LoadingView;
import com.tornerex.lib.util.ApplicationUtil;

import java.util.List;

/**
 * 纯粹的用列表展示的activity
 */
public class CommonListActivity extends AndroidDallarelActivity {

    private static final String TOKEN = CommonListActivity.class.getName();
    public static final String ARG_TITLE = "arg_title";
    public static final String FLAG_NEED_REFRESH = "flag_need_refresh";
    public static final String FLAG_NEED_MORE = "flag_need_more";

    private static final String ARG_TOKEN = "arg_token";
    private static final String ARG_DATA_CLASSNAME = "arg_data_classname";
    private static final String ARG_GENERATOR = "arg_generator";
    private static final String ARG_SOURCE_TOKEN = "arg_source_token";


    /**
     * The source goes into DataSourceManager rather than into the intent, so it need not be
     * parcelable; the generator is read back with getParcelableExtra, so it must be. Callers add
     * ARG_TITLE, FLAG_NEED_REFRESH and FLAG_NEED_MORE to the returned intent themselves.
     */
    public static <E> Intent buildIntent(Class<E> dataClass, BaseDataSource<E> source,
            BaseViewHolder.IGenerator<? extends IDataHolder<E>> generator) {
        DataSourceManager.putSource(CommonListActivity.class, dataClass, source);
        String sourceToken =  DataSourceManager.buildToken(CommonListActivity.class);
        Intent it = new Intent(ApplicationUtil.getContext(), CommonListActivity.class);
        it.putExtra(ARG_TOKEN, TOKEN);
        it.putExtra(ARG_DATA_CLASSNAME, dataClass.getName());
        it.putExtra(ARG_SOURCE_TOKEN, sourceToken);
        it.putExtra(ARG_GENERATOR, generator);
        return it;
    }

    @Override
    protected int getRootIdForClean() {
        return R.id.main_root;
    }

    private MyUICallback mUICallback;

    private BaseDataSource mSource;
    private BaseViewHolder.IGenerator mGenerator;

    private DraggableListView mList;
    private MyAdapter mAdapter;
    private V4LoadingView mLoading;
    private DragRefreshListViewHolder mRefreshHolder;
    private DragMoreListViewHolder mMoreHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent it = getIntent();
        String token = it.getStringExtra(ARG_TOKEN);
        // ARG_TOKEN holds this class's name only when the intent was built by buildIntent; any
        // other intent closes the screen before a layout is set.
        if (!TOKEN.equals(token)) {
            finish();
            return;
        }

        String className = it.getStringExtra(ARG_DATA_CLASSNAME);
        Class<?> dataClass = null;
        try {
            // The data class is rebuilt from its name so that DataSourceManager.getSource is
            // queried with the same class used when the source was stored; an unknown name
            // finishes the activity.
            dataClass = CommonListActivity.class.getClassLoader().loadClass(className);
        } catch (ClassNotFoundException e) {
            finish();
            return;
        }

        String sourceToken = it.getStringExtra(ARG_SOURCE_TOKEN);
        IDataSource source = DataSourceManager.getSource(sourceToken, dataClass);

        BaseViewHolder.IGenerator generator = it.getParcelableExtra(ARG_GENERATOR);

        // Only a BaseDataSource is accepted, because the listener registration, the retry path and
        // SourceBridge all call its methods; a missing source or a missing generator also ends the
        // activity here.
        if (source == null || !(source instanceof BaseDataSource) || generator == null) {
            finish();
            return;
        }

        mSource = (BaseDataSource) source;
        mGenerator = generator;

        mAdapter = new MyAdapter(mGenerator);
        mUICallback = new MyUICallback();

        // Registered before the first getMore below, so the first result reaches the callback.
        mSource.addDataListener(mUICallback);

        DataSourceManager.putSource(this, dataClass, mSource);

        String title = it.getStringExtra(ARG_TITLE);
        boolean needRefresh = it.getBooleanExtra(FLAG_NEED_REFRESH, false);
        boolean needMore  = it.getBooleanExtra(FLAG_NEED_MORE, false);

        setContentView(R.layout.main_common_list);

        mList = (DraggableListView) findViewById(R.id.list);
        mLoading = (V4LoadingView) findViewById(R.id.loading);
        mLoading.setCallback(mUICallback);

        if (title != null) {
            ((TextView)findViewById(R.id.title)).setText(title);
        }

        // Each flag attaches its own holder to the same list, and each holder gets its own
        // SourceBridge; both bridges forward to mSource.
        if (needRefresh) {
            mRefreshHolder = DragRefreshListViewHolder.generate(mList);
            mRefreshHolder.setDataSource(new SourceBridge());
        }

        if (needMore) {
            mMoreHolder = DragMoreListViewHolder.generate(mList);
            mMoreHolder.setDataSource(new SourceBridge());
        }

        mList.setAdapter(mAdapter);
        // Requests the first page and shows the loading state; the result arrives through
        // MyUICallback.onDataReceive.
        mSource.getMore();
        mLoading.loading();
    }

    private class MyAdapter extends HolderAdapter {

        public MyAdapter(BaseViewHolder.IGenerator generator) {
            super(CommonListActivity.this, generator);
        }

        @Override
        protected void adaptData(BaseViewHolder holder, Object data, int position) {
            ((IDataHolder)holder).setData(data);
            // Rows that implement IDisplayRow also get their position and their neighbours. With 3
            // items, position 0 gets (null, item 1), position 1 gets (item 0, item 2), and
            // position 2 gets (item 1, null).
            if (holder instanceof IDisplayRow) {
                ((IDisplayRow) holder).setDataPosition(position);
                ((IDisplayRow) holder).setDataConsistent(position - 1 >= 0 ? getItem(position - 1) : null,
                        position + 1 < getCount() ? getItem(position + 1) : null);
            }
        }
    }

    private class MyUICallback implements V4LoadingView.ErrorPageCallback,
            BaseDataSource.DataListener {

        @Override
        public void onRetryLoading() {
            mLoading.loading();
            // Clears the source before getMore, so a retry starts from an empty source rather than
            // adding to what it held.
            mSource.clear();
            mSource.getMore();
        }

        @Override
        public void onDataReceive(BaseDataSource<?> source, boolean success) {

            if (success) {
                mLoading.ok();
                mAdapter.loadData(source.getData());
                if (mRefreshHolder != null)
                    mRefreshHolder.loadFinish();
                if (mMoreHolder != null)
                    mMoreHolder.loadFinish();
            } else {
                // On failure the error page is shown, and its retry leads back to onRetryLoading.
                // The adapter is loaded with null, the refresh holder is only finished, and only
                // the load-more holder gets loadError.
                mLoading.error();
                mAdapter.loadData(null);
                if (mRefreshHolder != null)
                    mRefreshHolder.loadFinish();
                if (mMoreHolder != null)
                    mMoreHolder.loadError();
            }
        }
    }

    /**
     * The drag holders take the display layer's data source; this hands them mSource.
     */
    private class SourceBridge implements com.dallarel.display.data.IDataSource<Object> {

        @Override
        public List<?> getData() {
            return mSource.getData();
        }

        @Override
        public void clear() {
            mSource.clear();
        }

        @Override
        public void getMore() {
            mSource.getMore();
        }

        @Override
        public boolean hasMore() {
            return mSource.hasMore();
        }
    }
}
