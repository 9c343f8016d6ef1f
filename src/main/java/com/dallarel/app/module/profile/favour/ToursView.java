/*
 * Lists the tours a user has liked in a pull-to-refresh list with load-more, backed by
 * FavToursModel. The constructor inflates the layout, starts the first refresh and shows the
 * loading view. Model replies arrive in onHandleData or onHandleErrMsg, keyed by ReqCommand, and
 * both feed update, which rebuilds or refills TourListAdapter and picks the empty, loading or ok
 * state. Rows belonging to the logged-in user's own favourites offer an unlike dialog on long
 * press; a successful unlike refreshes the list and lowers the count shown in FavourActivity.
 */
package com.dallarel.app.module.profile.favour;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import com.jrummy.apps.dialogs.EasyDialog;
import com.dallarel.activity.R;
import com.dallarel.app.AbstractHomeViewWrapper;
import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.FavToursModel;
import com.dallarel.app.module.fulltour.impl.InvokeUtil;
import com.dallarel.app.widget.viewholder.ViewHolderTourHead;
import com.dallarel.config.AccountConfig;
import com.dallarel.data.FavTour;
import com.dallarel.data.feed.Tour;
import com.dallarel.framework.activity.AndroidDallarelActivity;
import com.dallarel.util.image.ImageLoader;
import com.dallarel.widget.AdapterRefreshAndMore;
import com.dallarel.widget.ErrorPageLayout;
import com.dallarel.widget.RefreshListView_Gesture;
import com.dallarel.widget.V4LoadingView;

import java.util.List;

/**
 * 收藏的游记显示，列表
 */
public class ToursView extends AbstractHomeViewWrapper implements V4LoadingView.ErrorPageCallback,ErrorPageLayout.ErrorPageCallback{

	private V4LoadingView loading;
	private View refreshView;
	
	private ImageLoader imgLoader;

	private RefreshListView_Gesture listView;
	private TourListAdapter adapter;

	private FavToursModel model;
	
	private List<FavTour> datas;
	
	/**
	 * When true, the next update creates a fresh adapter instead of swapping the list into the old
	 * one; update always clears it again.
	 */
	private boolean reset;
	
	/**
	 * Holds the tour id from the last long press, and the dialog reads it when an option is
	 * chosen, so the last row pressed is the one unliked.
	 */
	private long currentId;
	
	private ErrorPageLayout errorPage;

	public ToursView(AndroidDallarelActivity context, ImageLoader imgLoader, long userId) {
		super(context);
		contentContainer = (ViewGroup) context.getLayoutInflater().inflate(R.layout.cmtview, null);
		listView = (RefreshListView_Gesture) contentContainer.findViewById(R.id.listview);
		loading = (V4LoadingView) contentContainer.findViewById(R.id.error_page_v4);
		loading.setCallback(this);
		refreshView = contentContainer.findViewById(R.id.refresh_view);
		errorPage = (ErrorPageLayout) contentContainer.findViewById(R.id.error_page);
		
		listView.setShortFooter();
		listView.setListviewBackground(context.getResources().getColor(R.color.yellow_background));
		listView.setFooterBackground(context.getResources().getColor(R.color.yellow_background));
		
		datas = null;
		reset = false;
		
		this.imgLoader = imgLoader;
		
		// The model reports back through reqHandler, which leads to onHandleData or
		// onHandleErrMsg.
		model = new FavToursModel(reqHandler);
		model.userId = userId;
		model.refresh();
		loading.loading();
		errorPage.setCallback(this);
	}


	public void destroy() {
		if(listView != null) {
			listView.setAdapter(null);
		}
		if(model != null) {
			model.destroy();
		}
		imgLoader = null;
		if(datas != null)
			datas.clear();
	}

	public void update() {
		datas = model.getUIData();
		// The adapter is built on the first reply, or after reset; otherwise only its list
		// reference is replaced.
		if(reset == true || adapter == null) {
			adapter = new TourListAdapter(datas, context);
			listView.setAdapter(adapter); 
		}
		else
			adapter.setTours(datas);
		
		// The model saying more data exists is trusted only when the list is non-empty; an empty
		// page with more data still shows no footer.
		if(model.hasMoreData()) {
			if(datas != null && datas.size() > 0)
				adapter.notifyMayHaveMoreData();
			else
				adapter.notifyNoMoreData();
		} else {
			adapter.notifyNoMoreData();
		}
		adapter.notifyRefreshComplete();
		adapter.notifyDataSetChanged();
		// The empty hint depends on the adapter's count, which treats a null list as 0 rows.
		if(adapter.getCount() ==0){
			loading.showEmptyView(0, "没有喜欢的游记");
		}else{
			loading.ok();
		}
		reset = false;
	}
	
	@Override
	public void onHandleData(int cmd) {
		switch(cmd) {
		case ReqCommand.REQ_GET_MY_FAV_TOURS:
			loading.setVisibility(View.GONE);
			refreshView.setVisibility(View.GONE);
			update();
			break;
		case ReqCommand.REQ_MORE_MY_FAV_TOURS:
			update();
			break;
		case ReqCommand.REQ_LIKE_TOUR:
			update();
			// An unlike that empties the list triggers a full refresh with a new adapter, in case
			// further pages still hold liked tours.
			if(datas.size() == 0) {
				reset = true;
				model.refresh();
				refreshView.setVisibility(View.VISIBLE);
			}
			//通知Activity 对相应的数字进行修改
			if(getContext() instanceof FavourActivity)
			{
				((FavourActivity)getContext()).minusLocalCnt(0);
			}
			break;
		}
	}
	
	@Override
	public void onHandleErrMsg(int cmd, int errCode, String errMsg) {
		switch(cmd) {
		case ReqCommand.REQ_GET_MY_FAV_TOURS:
			loading.setVisibility(View.GONE);
			refreshView.setVisibility(View.GONE);
			if(adapter!=null){
				adapter.notifyRefreshFailed();
			}
			loading.error();
			break;
		// A failed load-more or unlike keeps the current rows and re-enables the footer so the
		// user can try again.
		case ReqCommand.REQ_MORE_MY_FAV_TOURS:
		case ReqCommand.REQ_LIKE_TOUR:
			if(adapter != null){
				adapter.notifyMayHaveMoreData();
				if(adapter.getCount() ==0){
					loading.showEmptyView(0, "没有喜欢的游记");
				}else{
					loading.ok();
				}
			}
			break;
		}
		// Every failure is also passed to the activity's shared error handling, whatever the
		// command.
		context.handleModelError(cmd, errCode, errMsg);
	}
	
	/**
	 * A list adapter for the refresh-and-more list: each row is a ViewHolderTourHead kept as the
	 * row's tag.
	 */
	class TourListAdapter extends AdapterRefreshAndMore
	{
		private List<FavTour> tours;

		private List<FavTour> getData()
		{
			return tours;
		}
		public TourListAdapter(List<FavTour> tours,
				AndroidDallarelActivity activity) {
			this.tours = tours;
		}

		public void setTours(List<FavTour> tours) {
			this.tours = tours;
		}

		@Override
		public int getCount() {
			return tours == null ? 0 : tours.size();
		}

		@Override
		public Object getItem(int position) {
			return tours.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just positions, so they do not stay with a tour when the list changes.
			return position;
		}

		@Override
		public View getRefreshAndMoreView(int position, View convertView, ViewGroup parent) {
			ViewHolderTourHead holder;
			if (convertView == null) {
				holder = new ViewHolderTourHead();
				convertView = holder.gettView(context);
			} else {
				holder = (ViewHolderTourHead) convertView.getTag();
			}
			bindData(tours.get(position), holder, position, convertView);
			return convertView;
		}

		protected void bindData(FavTour data, ViewHolderTourHead holder,final int position,View convertView)
		{
			Tour tour = tours.get(position).tour;
			if(tour != null)
			{
				holder.setData(tour, imgLoader);
				// The long-press handler is attached only when the list belongs to the logged-in
				// account, since model.userId is fixed for this view.
				if(model.userId == AccountConfig.getUserIdForLong())
					//是自己已经登录账号的收藏才允许长按取消
				{
					convertView.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View arg0) {
							List<FavTour> tours = getData();
							// The list is read again when the press happens, because update may
							// have swapped in an empty list since the row was bound.
							if(tours==null || tours.size()==0)
							{//数据为空获取单个item崩溃
								return true; // 已经处理，不该继续触发
							}
							
							final FavTour tour = getData().get(position);
							currentId = tour.tour.id;
							final String op1 = "取消喜欢";
							final String[] mOperations = new String[] {op1, "返回"};

							EasyDialog.Builder builder = new EasyDialog.Builder(context);

							builder.setTitle("操作");
							builder.setItems(mOperations, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									switch(which)
									{
										case 0:
											// Passing false asks the model to unlike the tour;
											// success comes back as REQ_LIKE_TOUR in onHandleData.
											model.likeTour(currentId, false);
											break;

										default:
											break;
									}
								}
							});
							builder.create().show();
							return true;
						}
					});
				}				
				convertView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							List<FavTour> tours = getData();
							// The list is read again when the tap happens; an empty list makes the
							// tap do nothing rather than index into it.
							if(tours!=null&& tours.size()!=0){
								FavTour tour = getData().get(position);
								InvokeUtil.startFullTour(context, tour.tour.id, tour.tour.id, "", 4,
								16,
								String.valueOf(AccountConfig.getUserId()),-1);
							}
						}
	
					});
			}
		}

		@Override
		protected void requestMoreData(int type) {
			model.getMore();
		}
        
		@Override
		protected void requestRefreshData() {
			model.refresh();
		}

	}


	@Override
	protected void releaseDelegate() {	}


	/**
	 * The retry icon on the error page hides that page, shows the refresh indicator and starts the
	 * first load again.
	 */
	@Override
	public void iconClick() {
		errorPage.setVisibility(View.GONE);
		model.refresh();
		refreshView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onRetryLoading() {
		model.refresh();
	}


}
