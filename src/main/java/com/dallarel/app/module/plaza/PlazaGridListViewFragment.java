/*
 * Shows plaza grid results in a two-column pull-to-refresh list fed by a PlazaGridModel. onAttach
 * creates modelHandler, and onViewCreated builds the adapter and a model bound to that handler,
 * then starts the first fetch. The adapter's refresh and load-more callbacks call model.update and
 * model.getMore. Replies come back through onHandleData and onHandleErr by command id, where the
 * model's UI list is handed to the adapter. A full-screen loading view covers the list until the
 * first data arrives, and helperHotHasData then changes what the refresh button does. The model
 * field is static, so every instance shares the model created by the latest onViewCreated.
 */
package com.dallarel.app.module.plaza;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.PlazaGridModel;
import com.dallarel.framework.activity.ReqFragment;
import com.dallarel.framework.comm.ReqHandler;
import com.tornerex.lib.util.resource.ColorUtil;
import com.dallarel.widget.CommonButton;
import com.dallarel.widget.RefreshListView_Gesture;
import com.dallarel.widget.V4LoadingView;
import com.tornerex.lib.service.network.http.AbstractProxyId;

/**
 * 显示推荐结果（照片流）
 */
public class PlazaGridListViewFragment extends ReqFragment implements View.OnClickListener{
	
	private static final int COUNT_SPAN = 2;
	
	protected RefreshListView_Gesture mListView;			// listview
    protected PlazaGridListViewAdapter mAdapter;		// adapter
	
	
	protected V4LoadingView 	mLoadingView;		// loading
	
	private RotateAnimation refreshAnimation;
	
	protected TextView tvTitle;
	protected CommonButton btnBack;
	protected CommonButton btnRefresh;
	
    /**
     * 热门model
     */
    protected static PlazaGridModel model;
    /**
     * PlazaGridModel takes the older ReqHandler type, so it gets this one; made and destroyed
     * with each attach like reqHandler.
     */
    private ReqHandler modelHandler;
	
	
	public static PlazaGridListViewFragment newInstance(){
		return new PlazaGridListViewFragment();
	}
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The model built in onViewCreated takes this handler, so onAttach must run first;
        // onDetach destroys it again.
        modelHandler = new ReqHandler(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	
    	View rootView = inflater.inflate(R.layout.fragment_plaza_grid_listview, container, false);
    	
		tvTitle = (TextView) rootView.findViewById(R.id.title);
		
		// The title comes from the hosting activity's intent extra "title"; the title view gets
		// null when the extra is absent.
		String title = getActivity().getIntent().getStringExtra("title");
		tvTitle.setText(title);
		
		btnBack = (CommonButton) rootView.findViewById(R.id.btn_nav_left);
		btnBack.setOnClickListener(this);
		
		btnRefresh = (CommonButton) rootView.findViewById(R.id.nav_subscribe);
		btnRefresh.setOnClickListener(this);
    	
    	mListView = (RefreshListView_Gesture) rootView.findViewById(R.id.listView);
    	mListView.setListviewBackground(ColorUtil.getColor(getActivity(), R.color.yellow_background));
    	// Alpha 0x00 makes the footer background fully transparent.
    	mListView.setFooterWithBg(0x00ffffff);
    	mListView.setColorBottom(ColorUtil.getColor(getActivity(), R.color.transparent));
    	
    	
		mLoadingView = (V4LoadingView) rootView.findViewById(R.id.loading);
		// The loading page stays up until onHandleData calls ok() or onHandleErr calls error().
		mLoadingView.loading();
		mLoadingView.setCallback(new V4LoadingView.ErrorPageCallback() {
			
			@Override
			public void onRetryLoading() {
				mLoadingView.loading();
				// Retrying from the error page does a full model refresh, the same as the first
				// fetch.
				model.refresh();
			}
		});
    	
        return rootView;
    }
    
    /**
     * 是否已经有热门数据
     */
    private boolean helperHotHasData = false;
    
    /**
     * 刷新热门
     */
    private void refresh() {
        // Once any reply has arrived, the button scrolls to the top, shows the list's own refresh
        // state and calls update. Before that, it repeats the full refresh behind the loading
        // page.
        if (helperHotHasData) {
            mListView.setSelection(0);
            mListView.setRefreshByParent();
            model.update();
        } else {
            model.refresh();
            mLoadingView.loading();
        }
    }
    
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
    	// 创建Adapter
    	mAdapter = new PlazaGridListViewAdapter(getActivity());
    	mListView.setAdapter(mAdapter);
    	
    	// Replies for this model arrive in onHandleData and onHandleErr through modelHandler.
    	model = new PlazaGridModel(modelHandler);
    	// 先拉一次
    	model.refresh();
    	
    	mAdapter.setOnListRefreshListener(new PlazaGridListViewAdapter.OnListRefreshListener() {
			
			@Override
			public void onRequestRefreshData() {
				model.update();
				
			}
			
			@Override
			public void onRequestMoreData(int page) {
				model.getMore();
				
			}
		});
    	
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 1501){
	        if(data!=null){
		        // A missing extra gives -1 + 1 = 0. The flat gallery index is turned into a row by
		        // integer division before Math.ceil, e.g. index 4 becomes 5, then 5/2 = 2.
		        int position = data.getIntExtra("position", -1) + 1;
		        if(position >= 0){
		        	position = (int) Math.ceil(position/2);
		        	if(mListView!=null)
		        	{
		                // Scrolls only when that row lies outside the visible range, so a row
		                // already on screen does not jump; the selection used is row + 1.
		                if(position<mListView.getFirstVisiblePos()||position>mListView.getLastVisiblePosition()){//当前页面看不到了
		                	mListView.setSelection(position + 1);
		                }
		        	}
		            
		        }
	        }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        modelHandler.destroy();
        modelHandler = null;
    }
    
    @Override
    public void onHandleData(AbstractProxyId id) {
    	switch (id.getCmd()) {
    		// Both refresh commands end the pull-to-refresh state, then fall through to the data
    		// update shared with load-more.
    		case ReqCommand.REQ_GET_PLAZA_GRID:
    		case ReqCommand.REQ_UPDATE_PLAZA_GRID:
    			mAdapter.notifyRefreshComplete();
    			// falls through
    		case ReqCommand.REQ_MORE_PLAZA_GRID:
        		helperHotHasData = true;
        		mLoadingView.ok();
        		// The adapter gets the model's UI list each time, then load-more is enabled again
        		// for the next page.
        		mAdapter.setData(model.getUIData());
        		mAdapter.notifyDataSetChanged();
        		mAdapter.notifyMayHaveMoreData();
        		break;
    		default:
    			break;
    	}
    }

    @Override
    public void onHandleErr(AbstractProxyId id, int errCode, String errMsg) {
		switch (id.getCmd()) {
		case ReqCommand.REQ_GET_PLAZA_GRID:
		case ReqCommand.REQ_UPDATE_PLAZA_GRID:{
			// A failed refresh or update ends the pull state and shows the error page, whose retry
			// does a full refresh.
			mAdapter.notifyRefreshFailed();
			mLoadingView.error();
		}break;
		case ReqCommand.REQ_MORE_PLAZA_GRID:
			// A failed load-more only re-enables loading more, so the list stays as it was and
			// scrolling can try again.
			mListView.mayHaveMoreDatas();
			break;
		default:
			break;
		}

    	// The base class still handles every error after the list-specific handling.
    	super.onHandleErr(id, errCode, errMsg);
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_nav_left:
			getActivity().onBackPressed();
			break;
		case R.id.nav_subscribe:
			refresh();
			break;
		default:
			break;
		}
	}

}
