/*
 * Lists the display items of one scenery category within a locality, with paging. newInstance
 * stores the locality id and category as arguments; onCreate reads them, builds a
 * GetSceneryCategoryModel and requests the first page; onCreateView then wires the list, the
 * auto-more footer and the loading view to that model. Responses arrive in onHandleData and
 * onHandleErr, keyed by request command, which switch between the loading, empty, error and loaded
 * states. A zero-height header view gets a top margin when the first item is a
 * DisplayData_PGC_1_1.
 */
package com.dallarel.app.module.discoversticker.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.dallarel.activity.R;
import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.discover.GetSceneryCategoryModel;
import com.dallarel.data.display.DisplayData_PGC_1_1;
import com.dallarel.display.adapter.DisplayHolderAdapter;
import com.dallarel.display.data.IDisplayData;
import com.dallarel.display.viewholder.ViewHolder;
import com.dallarel.framework.activity.ReqFragment;
import com.dallarel.widget.List.AutoMoreListViewHolder;
import com.dallarel.widget.List.TornerexListView;
import com.dallarel.widget.V4LoadingView;
import com.tornerex.lib.service.network.http.AbstractProxyId;

public class SceneryCategoryFragment extends ReqFragment {
	
	/**
	 * Argument keys shared by newInstance and onCreate.
	 */
	private static final String ARG_LOC_ID = "locId";
	private static final String ARG_CATEGORY = "category";
    protected V4LoadingView mLoadingView;
    protected TornerexListView mListView;
    private DisplayHolderAdapter mAdapter;
    private long mLocId;
	private String mCategory;
	private GetSceneryCategoryModel mModel;
    protected AutoMoreListViewHolder mDragMoreHolder;
    /**
     * A blank header whose height starts at zero and is set by MyAdapter.
     */
    protected View blankHeaderView;
	
    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment SceneryCategoryFragment.
     */
    public static SceneryCategoryFragment newInstance(long locId, String category) {
    	SceneryCategoryFragment fragment = new SceneryCategoryFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_LOC_ID, locId);
        args.putString(ARG_CATEGORY, category);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fields are read and the first page is requested whenever the fragment has
        // arguments.
        if (getArguments() != null) {
        	mLocId = getArguments().getLong(ARG_LOC_ID);
        	mCategory = getArguments().getString(ARG_CATEGORY);
            // reqHandler comes from ReqFragment, and the model reports back through onHandleData
            // and onHandleErr.
            mModel = new GetSceneryCategoryModel(reqHandler);
            mModel.setCategory(mCategory);
            mModel.setLocalityId(mLocId);
            mModel.getMore();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_scenery_category, container, false);
        mListView = (TornerexListView) rootView.findViewById(R.id.listView);
        mLoadingView = (V4LoadingView) rootView.findViewById(R.id.loading);
        
        blankHeaderView = new View(getActivity());
        blankHeaderView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
        mListView.addHeaderView(blankHeaderView);
        
        mDragMoreHolder = AutoMoreListViewHolder.generate(mListView);
        // The auto-more footer pages through the same model, so later pages also end up in
        // onHandleData.
        mDragMoreHolder.setDataSource(mModel);
        mAdapter = new MyAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        // The spinner matches the request made in onCreate.
        if (savedInstanceState == null || mModel != null) {
        	mLoadingView.loading();
        }
        mLoadingView.setCallback(new V4LoadingView.ErrorPageCallback() {
			@Override
			public void onRetryLoading() {
				// Retry asks for the next page again and restarts the full-screen spinner.
				mModel.getMore();
				mLoadingView.loading();
			}
		});
        return rootView;
    }
    
	@Override
	public void onHandleData(AbstractProxyId id) {
		switch(id.getCmd()) {
			case ReqCommand.REQ_GET_SCENERY_CATEGORY: {
				// The adapter is reloaded with the model's whole data set on every response, not
				// just the newest page.
				mAdapter.loadData(mModel.getData());
				if (mModel.getData() == null || mModel.getData().size() == 0) {
					// An empty or missing result shows the empty message in place of the list.
					mLoadingView.showEmptyView(0, getActivity().getString(R.string.empty_scenery_category));
				} else {
					mLoadingView.ok();
				}
                // Called on every successful response so the footer can request further pages.
                mDragMoreHolder.loadFinish();
				break;
			}
			default:break;
		}
	}
	
	@Override
    public void onHandleErr(AbstractProxyId id, int errCode, String errMsg) {
        super.onHandleErr(id, errCode, errMsg);
        switch(id.getCmd()) {
	        case ReqCommand.REQ_GET_SCENERY_CATEGORY: {
	        	// A failure while the full-screen spinner shows turns into the error page with
	        	// retry; a failure during paging only marks the footer as failed.
	        	if (mLoadingView.isLoading()) {
	            	mLoadingView.error();
	        	} else if (mDragMoreHolder.isLoading()){
	        		mDragMoreHolder.loadFailed();
	        	}
	        	break;
	        }
	        default:
                break;
        }
    }
	
	private class MyAdapter extends DisplayHolderAdapter {

		public MyAdapter(Context context) {
			super(context);
		}
		
		@Override
		protected void adaptData(ViewHolder viewHolder,
			IDisplayData displayData, int position) {
			super.adaptData(viewHolder, displayData, position);
			// The blank header gets the v6_cell_margin height only when position 0 holds a
			// DisplayData_PGC_1_1; otherwise it stays at zero.
			if (displayData instanceof DisplayData_PGC_1_1 && position == 0) {
				blankHeaderView.getLayoutParams().height = getResources().getDimensionPixelOffset(R.dimen.v6_cell_margin);
			}
		}
		
	}

}
