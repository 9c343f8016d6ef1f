/*
 * Shows a two-column staggered grid of live records, taking them from plaza, destination,
 * location-search or favourite models depending on type. The constructor inflates the layout and
 * wires the retry callback and the scroll listener, then initView starts the first page through
 * requestLiveRecords and getImagesInfo, which builds the matching model on reqHandler. Results
 * come back through onHandleData or onHandleErrMsg, keyed by request command. A first-page result
 * replaces the adapter, and a later-page result pushes the model's grown list into it.
 * isRequestFinished is shared by both callbacks and the scroll trigger, so a load-more request
 * waits until the previous response or error has arrived.
 */
package com.dallarel.app.module.plaza;

import android.graphics.Rect;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.AbstractHomeViewWrapper;
import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.AbstractListModel;
import com.dallarel.app.model.FavRecordsModel;
import com.dallarel.app.model.LiveRecordModel;
import com.dallarel.app.model.dest.DestinationRecordModel;
import com.dallarel.app.model.search.SearchLiveRecordModel;
import com.dallarel.app.module.profile.favour.FavourActivity;
import com.dallarel.app.module.search.SearchLiveRecordActivity;
import com.dallarel.framework.AbstractUiDecorator;
import com.dallarel.framework.activity.AndroidDallarelActivity;
import com.dallarel.util.device.DeviceConfig;
import com.dallarel.widget.FlowTag;
import com.dallarel.widget.V4LoadingView;

import java.util.ArrayList;
import java.util.List;

public class LiveRecordWrapperNew extends AbstractHomeViewWrapper {

	private View errorPage;
	
	private V4LoadingView loading;
	private LiveRecordAdapter adapter;
	
	
	/**
	 * Null until the first getImagesInfo call. Once built it is reused by later refreshes, and
	 * destroy releases and clears it.
	 */
	public AbstractListModel liveRecordModel;
	private static final int ITEMGAP = (int)(6 * DeviceConfig.getDensity());
	/**
	 * Set once a first-page response has been shown. refresh and initView read it to decide
	 * whether the loading view must cover the list again.
	 */
	private boolean hasResult;
	
	/** 类型 */
	private int type;
	
	private TextView errorHint;
	
	public static final int TYPE_PLAZA = 0;				//广场-城市视图
	public static final int TYPE_DESTINATION = 1;		//目的地-记录视图
	public static final int TYPE_SEARCH_LIVE_RECORD = 2;		//搜索-地点记录视图
	public static final int TYPE_FAVOUR_RECORD = 3;		//我喜欢的记录视图
	
	/**
	 * -1 means no destination. Any other value is passed to the destination, search and favourite
	 * models.
	 */
	private long destinationId;
	private boolean isDestination;
	
	private AsyncTask<Integer, Void, CustomResult> task;
	
	/** 分成两栏显示 */
	private static final int COLUMN_COUNT = 2;
	
	/**
	 * When false, the content shows at once and the first request runs without the loading
	 * animation.
	 */
	private boolean needLoadingShown;
	
    private RecyclerView mRecyclerView;
	
	public LiveRecordWrapperNew(AndroidDallarelActivity context, 
			AbstractUiDecorator uiDecorator, int type, long destinationId, View[] headers) {
		this(context, uiDecorator, type, destinationId, headers, true);
	}
	
	public LiveRecordWrapperNew(AndroidDallarelActivity context, 
			AbstractUiDecorator uiDecorator, int type, long destinationId, View[] headers, boolean needLoadingShown) {
		super(context);
		this.type = type;
		this.needLoadingShown = needLoadingShown;
		this.destinationId = destinationId;
		if(destinationId != -1){
			isDestination = true;
		}
		contentContainer = (ViewGroup)context.getLayoutInflater().inflate(
				R.layout.live_record_layout_new, null);
		errorHint = (TextView) contentContainer.findViewById(R.id.error_hint);
		// The loading view and errorPage below are looked up by the same id, so they are the same
		// view.
		loading = (V4LoadingView) contentContainer.findViewById(R.id.error_page);

		if(!needLoadingShown){
			//如果不需要loading，一开始就显示正常画面
			loading.ok();
		}
		
		// Retry restarts from the first page, not from the page that failed.
		loading.setCallback(new V4LoadingView.ErrorPageCallback() {
			
			@Override
			public void onRetryLoading() {
				loading.loading();
				requestLiveRecords();
			}
		});

        mRecyclerView = (RecyclerView)contentContainer.findViewById(R.id.multi_listview);
		mRecyclerView.addItemDecoration(new SpacesItemDecoration(DeviceConfig.getPxByDp(8)));
		StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(COLUMN_COUNT, StaggeredGridLayoutManager.VERTICAL);
		mRecyclerView.setLayoutManager(mLayoutManager);
		mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				// Sums the last fully visible position of each column and compares the sum with
				// the last index minus 3. With 40 items the last index is 39: columns ending at 17
				// and 18 give 35, below 36, while 18 and 19 give 37 and ask for more. The
				// isRequestFinished check in onHitBottom keeps repeated scroll steps from stacking
				// requests.
				int[] values = mLayoutManager.findLastCompletelyVisibleItemPositions(null);
				int lastItemPosition = mLayoutManager.getItemCount() - 1;
				int sum = 0;
				for(int t: values){
					sum+=t;
				}
				if(sum >= lastItemPosition - 3){
					//get more data
					onHitBottom();
				}
			}

		});
		
		errorPage = contentContainer.findViewById(R.id.error_page);
		
		initView();
	}
	
	/**
	 * With no model yet, shows loading if allowed and requests the first page. With a model but no
	 * result, hides the loading view and requests again. With both, nothing is requested.
	 */
	private void initView() {
		if(liveRecordModel == null){
			//加载画面
			if(needLoadingShown){
				loading.loading(); 
			}
			requestLiveRecords();
		}else{
			if(!hasResult){
				if(needLoadingShown){
					loading.ok(); 
				}
				requestLiveRecords();
			}
		}
	}


	@Override
	public void destroy() {
		super.destroy();
		if(task != null){
			task.cancel(true);
			task = null;
		}
		if(liveRecordModel != null){
			liveRecordModel.destroy();
			liveRecordModel = null;
		}
		if(mRecyclerView != null){
			mRecyclerView.setAdapter(null);
		}
		loading = null;
	}

	@Override
	public void refresh(){
		requestLiveRecords();
		if(hasResult == false){
			//加载画面
			loading.loading(); 
			errorPage.setVisibility(View.VISIBLE);
		}
	}
	

	@Override
	protected void releaseDelegate() {
		if(task != null){
			task.cancel(true);
			task = null;
		}
		loading.ok();
	}
	
	/**
	 * A first-page call builds the model for the current type only if none exists, then refreshes
	 * it. A more call asks the existing model for its next page, so it needs an earlier first-page
	 * call. Each model gets 40 as its count argument.
	 */
	public void getImagesInfo( boolean isRequestMore){
		new ArrayList<>();
		if (!isRequestMore) {
			if (type == TYPE_PLAZA) {
				if (liveRecordModel == null) {
					liveRecordModel = new LiveRecordModel(reqHandler, 40);
				} 
			} else if (type == TYPE_DESTINATION) {
				if (liveRecordModel == null) {
					liveRecordModel = new DestinationRecordModel(reqHandler, 40, destinationId);
				} 
			} else if (type == TYPE_SEARCH_LIVE_RECORD){
				if (liveRecordModel == null) {
					liveRecordModel = new SearchLiveRecordModel(reqHandler, destinationId, 40);
				}  
			} else if (type == TYPE_FAVOUR_RECORD){
				if (liveRecordModel == null) {
					liveRecordModel = new FavRecordsModel(reqHandler, destinationId, 40);
				}  
			}
			liveRecordModel.refresh();
		} else {
			liveRecordModel.getMore();
		}
	}
	
	/**
	 * Starts false, so load-more stays blocked until the first response or error sets it true.
	 */
	private boolean isRequestFinished;
	private void requestLiveRecords(){
		isRequestFinished = false;	
		getImagesInfo(false);
	}
	
	/**
	 * 上拉置底，加载更多数据
	 * */
	public void onHitBottom() {
		// All three conditions must hold. Clearing the flag before the call blocks further scroll
		// events until the response arrives.
		if (liveRecordModel != null && liveRecordModel.hasMoreData() && isRequestFinished) {
			isRequestFinished = false;
			getImagesInfo(true);
		}

	}
	
	public void onAutoScroll(int l, int t, int oldl, int oldt) {	
		
	}

	public void scrollTo(int x, int y) {
		if(mRecyclerView != null){
			mRecyclerView.scrollTo(x, y);
		}
	}

	public void onRefresh() {
		requestLiveRecords();
	}

	
	@Override
	public void onHandleErrMsg(int cmd, int errCode, String errMsg) {
		// A failed first page shows the error view. A failed later page keeps whatever the model
		// holds and rebinds it. Either way the flag is released so scrolling can try again, and
		// the activity gets the error. Destination record commands match neither case and get only
		// this shared handling.
		if(!isReleased) {
			switch(cmd){
			case ReqCommand.REQ_GET_LIVE_RECORD_ITEMS:
			case ReqCommand.REQ_GET_MY_FAV_RECORDS:
			case ReqCommand.REQ_GET_SEARCH_RECORD_LIST:
				loading.error();
				break;
			case ReqCommand.REQ_MORE_LIVE_RECORD_ITEMS:
			case ReqCommand.REQ_MORE_MY_FAV_RECORDS:
			case ReqCommand.REQ_MORE_SEARCH_RECORD_LIST:
				if(liveRecordModel.getUIData() != null && liveRecordModel.getUIData().size() > 0){
					adapter.setData(liveRecordModel.getUIData());
					adapter.notifyDataSetChanged();
				}
				break;
			}
			isRequestFinished = true;
			context.handleModelError(cmd, errCode, errMsg);
		}
		
	}

	@Override
	public void onHandleData(int cmd){
		// A first-page response builds a new adapter over the model's list and sets hasResult. A
		// later-page response reuses the adapter and swaps in the model's current list, and a like
		// response rebinds the list too. Nothing runs once the wrapper is released.
		if(!isReleased) {
			switch(cmd) {
			case ReqCommand.REQ_GET_LIVE_RECORD_ITEMS:
			case ReqCommand.REQ_GET_MY_FAV_RECORDS:
			case ReqCommand.REQ_GET_SEARCH_RECORD_LIST:
			case ReqCommand.REQ_GET_DESTINATION_RECORDS:
				loading.ok();
				errorPage.setVisibility(View.INVISIBLE);
				adapter = new LiveRecordAdapter(liveRecordModel.getUIData(), context);
				mRecyclerView.setAdapter(adapter);
				hasResult = true;
				// Favourite lists show the empty text when the model reports no more data and no records were loaded.
				if(!liveRecordModel.hasMoreData()){
					if(context instanceof FavourActivity
							&& (liveRecordModel.getUIData() == null || liveRecordModel.getUIData().size() == 0)){
						loading.showEmptyView(0, "没有喜欢的记录");
					}
				}else{
					if(errorHint != null){
						errorHint.setVisibility(View.GONE);
					}
				}
				// On the search screen, the title follows the display name the search model
				// returned.
				if(context instanceof SearchLiveRecordActivity){
					if(liveRecordModel instanceof SearchLiveRecordModel){
						((SearchLiveRecordActivity) context).setNarTitle(((SearchLiveRecordModel) liveRecordModel).getDisplayName());
					}
				}
				break;
			case ReqCommand.REQ_MORE_LIVE_RECORD_ITEMS:
			case ReqCommand.REQ_MORE_MY_FAV_RECORDS:
			case ReqCommand.REQ_MORE_DESTINATION_RECORDS:
			case ReqCommand.REQ_MORE_SEARCH_RECORD_LIST:
				
				if(liveRecordModel.getUIData() != null && liveRecordModel.getUIData().size() > 0){
					adapter.setData(liveRecordModel.getUIData());
					adapter.notifyDataSetChanged();
					if(!liveRecordModel.hasMoreData()){
					}
				}
				break;
			case ReqCommand.REQ_LIKE_RECORD:
				 
				// On the favourites screen, a like response also calls minusLocalCnt with 2 before
				// the list is redrawn from the model.
				if(getContext() instanceof FavourActivity){
					((FavourActivity) getContext()).minusLocalCnt(2);
				}
				adapter.setData(liveRecordModel.getUIData());
				adapter.notifyDataSetChanged();
				if(!liveRecordModel.hasMoreData()){
				}
				break;
			}
			isRequestFinished = true;
		}
	}



	public void setSelection(int i) {
		if(mRecyclerView != null){
			mRecyclerView.scrollToPosition(i);
		}
	}



	public void onLoadMore() {
		// Same gate as onHitBottom, for callers outside the scroll listener.
		if (liveRecordModel != null && liveRecordModel.hasMoreData() && isRequestFinished) {
			isRequestFinished = false;
			getImagesInfo(true);
		}
	}
	
	/**
	 * Gives each item half the space on each side, so two neighbouring columns are one full space
	 * apart, plus a full space below. Only child positions 0 and 1, the top item of each column,
	 * also get a top gap.
	 */
	public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

		private int space;

		public SpacesItemDecoration(int space) {
			this.space = space;
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			outRect.left = space / 2;
			outRect.right = space / 2;
			outRect.bottom = space;

			if (parent.getChildPosition(view) <= 1) {
				outRect.top = space;
			}
		}
	}
	
	/**
	 * Pairs a network result code with a list of FlowTag. It is the result type of the task field.
	 */
	class CustomResult{
		private int netResult;

		private List<FlowTag> result;
		
		public List<FlowTag> getResult() {
			return result;
		}

		public void setResult(List<FlowTag> result) {
			this.result = result;
		}

		public int getNetResult() {
			return netResult;
		}

		public void setNetResult(int netResult) {
			this.netResult = netResult;
		}
		
	}
}
