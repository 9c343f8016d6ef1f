/*
 * Adds automatic paging to a TornerexListView by adding a status footer to the list and listening
 * for scrolling. When the last adapter position, which is the footer, becomes fully visible while
 * the footer is empty, it asks the first paging source that has more data for the next page. It
 * then calls the optional OnLoadMoreListener. The footer stays in loading until the caller reports
 * the result with loadFinish or loadFailed, and only then can another page be requested.
 */
package com.dallarel.widget.List;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.dallarel.app.model.IListDataSource;
import com.dallarel.display.data.IDataSource;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.display.viewholder.ViewHolder;
import com.dallarel.framework.comm.PageDownRetriever;

/**
 * 自动加载更多列表控制类
 *
 *支持自动进行下一页加载和ListView显示
 */
public class AutoMoreListViewHolder extends ViewHolder {

    private static final IGenerator<AutoMoreListViewHolder> GENERATOR = new LayoutGenerator<AutoMoreListViewHolder>(AutoMoreListViewHolder.class, 0);

    /** 数据/状态管理 */
    private TornerexListView listView;
    private AutoMoreFooterHolder footerHolder;
    /** 下一页支持 */
    private PageDownRetriever mRetriever;

    private IDataSource<?> dataSource;

    /** 监听下一页状态对象 */
    public interface OnLoadMoreListener {
        /** 下一页被触发 */
        void onLoadMore();
    }

    /** 监听下一页状态 */
    private OnLoadMoreListener mOnLoadMoreListener;
    @Deprecated
    private IListDataSource listDataSource;

    /** 代码生成器 依附于ListView Control 类 */
    public static AutoMoreListViewHolder generate(TornerexListView view) {
        return GENERATOR.generate(view);
    }

    /**
     * The passed view must be a TornerexListView, because it is cast without a check.
     */
    protected AutoMoreListViewHolder(View view) {
        super(view);
        this.listView = (TornerexListView) view;

        // footer init
        this.footerHolder = AutoMoreFooterHolder.GENERATOR.generate(getInflater(), this.listView);
        // The footer must be added before the list's adapter is set, because WrappedListView wraps
        // the adapter only when a header or footer already exists at that moment.
        listView.addFooterView(this.footerHolder.getView());

        // 滚动机制
        RecyclerView.OnScrollListener listener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int lastItemPos;

                if(listView.getLayoutManager() instanceof LinearLayoutManager) {
                    lastItemPos = ((LinearLayoutManager) listView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
                } else if(listView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
                    // In a staggered grid each span reports its own last fully visible item, and
                    // the largest is used; spans reporting 9 and 10 give 10.
                    int[] positions = ((StaggeredGridLayoutManager) listView.getLayoutManager()).findLastCompletelyVisibleItemPositions(null);
                    int dd = 0;
                    for(int t : positions) {
                        if(t > dd) {
                            dd = t;
                        }
                    }
                    lastItemPos = dd;
                } else {
                    return;
                }

                int cnt = listView.getLayoutManager().getItemCount();
                // The count includes headers and footers, so cnt - 1 is the footer position.
                // Requiring the empty state keeps repeated scroll events from sending the same
                // request during loading. A failed footer waits for a tap instead.
                if (lastItemPos == cnt -1 && footerHolder.isStateEmpty()) {
                    loadMore();
                    // The listener is called even when loadMore found no source with more data.
                    if(mOnLoadMoreListener != null){
                        mOnLoadMoreListener.onLoadMore();
                    }
                }
            }
        };

        listView.addOnScrollListener(listener);

        footerHolder.setOnTxtLoadMoreClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the hint, which shows only in the failed state, retries the request the
                // same way the scroll path does.
                loadMore();
                if(mOnLoadMoreListener != null){
                    mOnLoadMoreListener.onLoadMore();
                }
            }
        });
    }

    /** 分页translater回调 */
    public void setPageDownRetriever(PageDownRetriever retriever) {
        this.mRetriever = retriever;
    }

    public void setDataSource(IDataSource<?> dataSource) {
        this.dataSource = dataSource;
    }

    /** 数据源 */
    @Deprecated
    public void setDataSource(IListDataSource dataSource) {
        this.listDataSource = dataSource;
    }

    /** 加载下一页数据 */
    private void loadMore(){
        // Sources are tried in this order: retriever, data source, then the deprecated list data
        // source. Only the first one that reports more data is asked. The footer switches to
        // loading before the request, so a scroll that arrives in the meantime does not repeat it.
        // If no source has more, the footer state is left unchanged.
        if (mRetriever != null && mRetriever.hasMore()) {
            footerHolder.showLoading();
            mRetriever.pageDown();
        }else if(dataSource != null && dataSource.hasMore()) {
            footerHolder.showLoading();
            dataSource.getMore();
        } else if ( this.listDataSource != null && this.listDataSource.hasMoreData()) {
            footerHolder.showLoading();
            this.listDataSource.getMore();
        }
    }

    /** 显示加载状态 */
    public void showLoading(){
        footerHolder.showLoading();
    }

    /** 加载完成状态 */
    public void loadFinish(){
        footerHolder.showEmpty();
    }

    /** 加载失败状态 */
    public void loadFailed(){
        footerHolder.showFailed();
    }

    /** 当前是否为加载中 */
    public boolean isLoading(){
        return footerHolder.isStateLoading();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener){
        mOnLoadMoreListener = listener;
    }
}
