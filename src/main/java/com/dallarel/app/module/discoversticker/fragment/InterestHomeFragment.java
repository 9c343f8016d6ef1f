/*
 * Shows an interest's home page: a draggable cover header above a list that merges header items
 * from one request with paged subject items from another. onCreate starts both requests and wraps
 * the subjects model in a data source that puts the header items first. onCreateView builds the
 * cover, a spacer header and the adapter over that source. Responses reach onHandleData and
 * onHandleErr keyed by request command, where they refill the adapter or switch the loading page.
 * Scroll, cover-load and retry events all go through one callback object.
 */
package com.dallarel.app.module.discoversticker.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.dallarel.activity.R;
import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.v6.GetInterestHomeModel;
import com.dallarel.app.model.v6.GetInterestSubjectsModel;
import com.dallarel.app.module.discoversticker.InterestActivity;
import com.dallarel.display.data.DataSourceManager;
import com.dallarel.display.adapter.DisplayHolderAdapter;
import com.dallarel.display.data.IDataSource;
import com.dallarel.display.data.IDisplayData;
import com.dallarel.display.viewholder.ViewHolder;
import com.dallarel.app.module.discoversticker.viewholder.DragMoreListViewHolder;
import com.dallarel.app.module.discoversticker.viewholder.InterestCoverSectionHolder;
import com.dallarel.app.module.discoversticker.widget.DraggableListView;
import com.dallarel.data.discover.InterestHomeHead;
import com.dallarel.data.display.DisplayData;
import com.dallarel.data.display.DisplayData_Title_1_1;
import com.dallarel.framework.activity.ReqFragment;
import com.dallarel.util.device.DeviceConfig;
import com.dallarel.widget.V4LoadingView;
import com.tornerex.lib.service.network.http.AbstractProxyId;

import java.util.ArrayList;
import java.util.List;

public class InterestHomeFragment extends ReqFragment {
    
    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_INTEREST_ID = "interestId";
    private static final String ARG_TITLE = "title";

    protected DraggableListView mListView;
    protected V4LoadingView mLoadingView;
    
    private DisplayHolderAdapter mAdapter;
    
    private GetInterestHomeModel mInterestHomeModel;
    private GetInterestSubjectsModel mInterestSubjectsModel;
    private MyDataSource mDataSource;
    
    private InterestHomeHead mHeaderData;
    
    protected View mEmptyView;
    
    protected InterestCoverSectionHolder mCoverHolder;
    protected DragMoreListViewHolder mDragMoreHolder;
    
    private MyUICallback mUICallback;
    
    /**
     * Set when onCreate has started the requests, so that onCreateView shows the loading page; it
     * stays false when onCreate skips creation.
     */
    private boolean needLoading = false;
    
    private static final String KEY_HEADER_DATA = "header";
    
    /**
     * Id and title go into the arguments so they survive re-creation of the fragment; passing -1
     * as the id makes onCreate close the activity.
     */
    public static Fragment newInstance(long interestId, String title) {
        Bundle args = new Bundle();
        args.putLong(ARG_INTEREST_ID, interestId);
        args.putString(ARG_TITLE, title);
        
        InterestHomeFragment fragment = new InterestHomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Models and the data source are created whenever this instance does not have them yet,
        // including when state is restored.
        if (null == savedInstanceState || null == mDataSource) {
            long interestId = getArguments().getLong(ARG_INTEREST_ID, -1);
            // A missing id reads as -1, so the activity is closed and creation stops; mDataSource
            // stays null, which makes onCreateView return an unwired layout.
            if (interestId == -1) {
                getActivity().finish();
                return;
            }
            // The title argument fills the cover until the home response replaces mHeaderData.
            if (null == mHeaderData) {
                mHeaderData = new InterestHomeHead();
                mHeaderData.name = getArguments().getString(ARG_TITLE);
            }
            mInterestHomeModel = new GetInterestHomeModel(reqHandler);
            mInterestHomeModel.setInterestId(interestId);
            // The home request supplies the cover data and the list items that are shown before
            // the subjects.
            mInterestHomeModel.getMore();
            
            mInterestSubjectsModel = new GetInterestSubjectsModel(reqHandler);
            mInterestSubjectsModel.setInterestId(interestId);
            // Subjects are read through MyDataSource, so every adapter load gets the header items
            // followed by the subjects.
            mDataSource = new MyDataSource(mInterestSubjectsModel);
            mDataSource.getMore();
            DataSourceManager.putSource(getActivity(), DisplayData.class, mDataSource);
            
            // Shows the loading page once the view is built, whenever the requests were started.
            needLoading = true;
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_interest_home, container, false);
        // Without a data source, because creation stopped early, the bare layout is returned and
        // none of the view fields below are set.
        if (null == mDataSource) {
            return root;
        }
        mListView = (DraggableListView) root.findViewById(R.id.listView);
        mLoadingView = (V4LoadingView) root.findViewById(R.id.loading);
        
        mAdapter = new MyAdapter(getActivity());
        // Loads whatever the source holds at this moment, which may be empty before any response
        // arrives.
        mAdapter.loadData(mDataSource.getData());
        
        mUICallback = new MyUICallback();
        mLoadingView.setCallback(mUICallback);
        
        mCoverHolder = InterestCoverSectionHolder.GENERATOR.generate(inflater, mListView);
        mCoverHolder.setData(mHeaderData);
        mCoverHolder.setCoverLoadingListener(mUICallback);
        
        mDragMoreHolder = DragMoreListViewHolder.generate(mListView);
        // Drag-to-load-more pages the subjects model directly, so further pages add subjects and
        // leave the header items unchanged.
        mDragMoreHolder.setDataSource(mInterestSubjectsModel);
        mDragMoreHolder.hideMoreView();
        
        mListView.setOnScrollListener(mUICallback);
        // The cover becomes the drag header; its maximum drag height is set later in onCoverLoaded
        // from the image's proportions.
        mListView.addDragHeader(mCoverHolder.getView(), 1.0f, -1);
        
        // An 8dp spacer header between the cover and the list; MyAdapter collapses it to zero
        // height when the first item is a title.
        mEmptyView = new View(getActivity());
        mEmptyView.setLayoutParams(new AbsListView.LayoutParams(-1, DeviceConfig.getPxByDp(8)));
        mListView.addHeaderView(mEmptyView);
        
        // set adapter after add header
        mListView.setAdapter(mAdapter);
        
        if (needLoading) {
        	mLoadingView.loading();
		}
        return root;
    }

    @Override
    public void onHandleData(AbstractProxyId id) {
        switch (id.getCmd()) {
        case ReqCommand.REQ_GET_INTEREST_HOME: // interest home header
            // Home response: the new header goes to the cover, the head items go into the source,
            // and the adapter reloads the merged list.
            mHeaderData = mInterestHomeModel.getHeader();
            mCoverHolder.setData(mHeaderData);
            mDataSource.loadHeadData(mInterestHomeModel.getData());
            mAdapter.loadData(mDataSource.getData());
            break;
        case ReqCommand.REQ_GET_INTEREST_SUBJECTS: // interest subjects
            // Subjects response: hides the loading page, reloads the merged list and ends the
            // drag-more loading state.
            mLoadingView.ok();
            mAdapter.loadData(mDataSource.getData());
            mDragMoreHolder.loadFinish();
            break;
        default:
            break;
        }
    }

    @Override
    public void onHandleErr(AbstractProxyId id, int errCode, String errMsg) {
        switch (id.getCmd()) {
        case ReqCommand.REQ_GET_INTEREST_HOME:
        case ReqCommand.REQ_GET_INTEREST_SUBJECTS:
            // A failure of either request shows the error page, whose retry reissues both
            // requests.
            mLoadingView.error();
            mDragMoreHolder.loadError();
            break;
        default:
            break;
        }
    }
    
    /**
     * Requires the host to be an InterestActivity or the cast fails; hiding uses INVISIBLE, so the
     * title keeps its layout space.
     */
    private void showTitle(boolean show, boolean anim) {
        int v = (show ? View.VISIBLE : View.INVISIBLE);
        InterestActivity activity = (InterestActivity) getActivity();
        activity.showTitle(v, anim);
    }
    
    private class MyAdapter extends DisplayHolderAdapter {

        public MyAdapter(Context context) {
            super(context);
        }
        
        @Override
        protected void adaptData(ViewHolder holder, IDisplayData data, int pos) {
            super.adaptData(holder, data, pos);
            // When a title item is first in the list, the spacer is dropped so the title sits
            // directly under the cover.
            if (pos == 0 && data instanceof DisplayData_Title_1_1) {
                mEmptyView.getLayoutParams().height = 0;
            }
        }
        
    }
    
    /**
     * Handles list scrolling, cover loading and retry callbacks.
     */
    private class MyUICallback 
    implements AbsListView.OnScrollListener, InterestCoverSectionHolder.CoverLoadingListener, 
               V4LoadingView.ErrorPageCallback {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView listView, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            // Scroll events while the list is not shown leave the title alone.
            if (listView.isShown()) {
                int offset = getResources().getDimensionPixelSize(R.dimen.v4_navbar_height);
                
                // 显示标题的条件:滚出第一项或封面已滚出ActionBar
                boolean show = listView.getFirstVisiblePosition() > 0 || 
                               mCoverHolder.getView().getBottom() <= offset;
                showTitle(show, true);
            }
        }
        
        @Override
        public void onCoverLoaded(InterestCoverSectionHolder holder, Bitmap loadedImage) {
            if (getActivity() == null || loadedImage == null) {
                return;
            }
            // Cover height at full screen width keeping the image ratio, at least 360dp. Example:
            // a 1080px-wide screen and an 800x600 image give 1080*600/800 = 810px; at density 3,
            // 360dp is 1080px, so 1080 is used. Multiplying before dividing keeps integer
            // precision.
            int maxHeight = DeviceConfig.getScreenWidth() * 
                            loadedImage.getHeight() / loadedImage.getWidth();
            int defMaxHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 360,
                    getResources().getDisplayMetrics());
            mListView.setDragViewMaxHeight(mCoverHolder.getView(),
                    maxHeight > defMaxHeight ? maxHeight : defMaxHeight);
        }
        
        @Override
        public void onRetryLoading() {
            // Retry restarts both requests, because an error from either one shows the same error
            // page.
            mLoadingView.loading();
            mInterestHomeModel.getMore();
            mInterestSubjectsModel.getMore();
        }
        
    }
    
    /**
     * Combines the home request's items, kept in headData, with the subjects source, and puts the
     * head items first.
     */
    private static class MyDataSource implements IDataSource<DisplayData> {
        
        private ArrayList<DisplayData> headData = new ArrayList<DisplayData>();
        private ArrayList<DisplayData> data = new ArrayList<DisplayData>();
        private IDataSource<DisplayData> source;
        
        public MyDataSource(IDataSource<DisplayData> source) {
            this.source = source;
        }
        
        /**
         * Replaces all head items; a null list leaves none.
         */
        public void loadHeadData(List<DisplayData> data) {
            headData.clear();
            if (data != null) {
                headData.addAll(data);
            }
        }

        @Override
        public List<? extends DisplayData> getData() {
            // Rebuilds and returns the same list instance on every call, so a caller's earlier
            // reference changes as well. Example: 2 head items and 10 subjects give 12 items, with
            // the head items first.
            data.clear();
            data.addAll(headData);
            if (source.getData() != null) {
                data.addAll(source.getData());
            }
            return data;
        }

        @Override
        public void clear() {
            // Clearing and paging reach only the subjects source; head items change only through
            // loadHeadData.
            source.clear();
        }

        @Override
        public void getMore() {
            source.getMore();
        }

        @Override
        public boolean hasMore() {
            return source.hasMore();
        }
        
    }
    
}
