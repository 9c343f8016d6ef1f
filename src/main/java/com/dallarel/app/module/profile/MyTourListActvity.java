/*
 * Shows the signed-in user's tours in a list. It first fills the list from the local cache on a
 * background thread, then asks MyToursModel to refresh; the replies arrive in onHandleData or
 * onHandleErrMsg. The adapter field stays null until whichever path delivers data first creates
 * it, and later loads reuse it through setTours. A long press locks a tour and offers a dialog:
 * the first item moves the tour to the top by saving a higher priority, and the other choices
 * unlock it. Returning from the create or tour screens reloads the list on the UI thread.
 */
package com.dallarel.app.module.profile;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.dallarel.activity.R;
import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.me.MyToursModel;
import com.dallarel.app.module.CommonTourListAdapter_1;
import com.dallarel.app.module.discoversticker.viewholder.V6SectionHolderEmpty;
import com.dallarel.app.module.fulltour.impl.InvokeUtil;
import com.dallarel.app.module.tour.CreateTourActivity;
import com.dallarel.app.widget.viewholder.ViewHolderTourHead;
import com.dallarel.app.widget.viewholder.ViewHolderTourHead_1;
import com.dallarel.config.AccountConfig;
import com.dallarel.data.LocalReply;
import com.dallarel.data.feed.Tour;
import com.dallarel.data.svn.BaseTour;
import com.dallarel.framework.TornerexAsyncTask;
import com.dallarel.framework.activity.AndroidDallarelActivity;
import com.dallarel.storage.datacache.SvnUIController;
import com.dallarel.util.image.ImageLoader;
import com.dallarel.widget.List.TornerexListView;
import com.dallarel.widget.V4LoadingView;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史行程列表页
 */
public class MyTourListActvity extends AndroidDallarelActivity{
	private Toolbar toolbar;
	protected TornerexListView tourList;
	protected MyToursModel myToursModel;
	/**
	 * Null until data first arrives. Every loader checks it to choose between creating the adapter
	 * and calling setTours.
	 */
	protected MyTourListAdapter myTourListAdapter;
	protected ImageLoader imageLoader;
	
	/**
	 * Switches between the loading, error and empty-page states shown over the list.
	 */
	protected V4LoadingView loading;
	private View buttonAddTour;

	@Override
	protected int getRootIdForClean() {
		return R.id.view_root;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_tour_main);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(getString(R.string.title_profile_my_trips));
		toolbar.setTitleTextAppearance(this, R.style.font_nav_title_white);
		setSupportActionBar(toolbar);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		buttonAddTour = findViewById(R.id.join_event);
		buttonAddTour.setVisibility(View.VISIBLE);
		buttonAddTour.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				createNewTour();
			}
		});
				
		tourList = (TornerexListView)findViewById(R.id.list_content); 
		V6SectionHolderEmpty empty = V6SectionHolderEmpty.GENERATOR.generate(getLayoutInflater(), tourList);
		empty.setHeightDimen(8, 1);
		// Adds an empty spacer holder as a footer so the last tour is not flush with the bottom
		// edge.
		tourList.addFooterView(empty.getView());
		
		imageLoader = ImageLoader.getInstance(this);
		
		// Refresh results come back through reqHandler and reach onHandleData as REQ_GET_MY_TOURS.
		myToursModel = new MyToursModel(AccountConfig.getUserIdForLong(), reqHandler);
		
		loading = (V4LoadingView) findViewById(R.id.loading);
		loading.setCallback(new V4LoadingView.ErrorPageCallback() {

			@Override
			public void onRetryLoading() {
				myToursModel.refresh();
			}
		});		
		showLoading();
		
		// Reads the cached tours off the main thread so the list can show before the network
		// refresh finishes.
		new TornerexAsyncTask<Integer, Void, List<BaseTour>>() {

			@Override
			protected List<BaseTour> doInBackground(Integer params[]) {
				List<BaseTour> myTours = SvnUIController.getInstance().getMyTours();
				// An empty cache is turned into null, so the spinner stays up instead of flashing
				// the empty page before the refresh reports.
				if (myTours == null || myTours.size() == 0) {
					myTours = null;
				}
				return myTours;
				
			}

			@Override
			protected void onPostExecute(List<BaseTour> result) {
				if (result == null) {
					//数据还没建立好
					showLoading();
				} else {
					loading.ok();
					myTourListAdapter = new MyTourListAdapter(result, MyTourListActvity.this);
					tourList.setAdapter(myTourListAdapter);
					myTourListAdapter.notifyDataSetChanged();
					tourList.setVisibility(View.VISIBLE);					
					loading.setVisibility(View.INVISIBLE);
				}
				// Runs whether or not the cache had data, so a network refresh always follows the
				// cached load.
				refreshMyTours();
			}
			
		}.executeTask(1);
	}

	protected void refreshMyTours() {
		if (myToursModel != null)
			myToursModel.refresh();		
	}
	
	private void showLoading() {
		loading.loading();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Releases the image loader's resources and drops the reference, so a second cleanup is
		// skipped.
		if (imageLoader != null) {
			imageLoader.clearMyself();
			imageLoader = null;
		}
		ViewHolderTourHead.clearDownloadTags();
	}
		
	@Override
	public void onHandleData(int cmd) {
		switch (cmd) {
		case ReqCommand.REQ_GET_MY_TOURS:
			// Once the model has refreshed, rereads the cache off the main thread and rebuilds or
			// updates the adapter.
			new TornerexAsyncTask<Integer, Void, List<BaseTour>>(){

				@Override
				protected List<BaseTour> doInBackground(Integer... params) {
					return SvnUIController.getInstance().getMyTours();
				}

				@Override
				protected void onPostExecute(List<BaseTour> result) {
					if (myTourListAdapter == null) {
						myTourListAdapter = new MyTourListAdapter(result, MyTourListActvity.this);
						tourList.setAdapter(myTourListAdapter);
						myTourListAdapter.notifyDataSetChanged();
						tourList.setVisibility(View.VISIBLE);
					} else {
						// Passes a new ArrayList, so the adapter holds its own list rather than
						// the one the controller returned.
						myTourListAdapter.setTours(new ArrayList<BaseTour>(result));
						myTourListAdapter.notifyDataSetChanged();
					}
					
					
					// Chooses the empty page or the list from the adapter's item count after the
					// update.
					if (myTourListAdapter.getCount() == 0) {
						loading.showEmptyView(R.drawable.bg_dest_empty_trip, getString(R.string.empty_page_my_record_list));
					} else {
						loading.ok();
					}
				}
			}.executeTask(1);
			break;
		}
	}
	
	@Override
	public void onHandleErrMsg(int cmd, int errCode, String errMsg) {
		super.onHandleErrMsg(cmd, errCode, errMsg);
		switch (cmd) {
		case ReqCommand.REQ_GET_MY_TOURS:
			loading.ok();
			// The error page appears only when nothing was ever displayed. Otherwise the cached
			// list stays visible after a failed refresh.
			if (myTourListAdapter == null) {
				loading.error();
			}
			break;
		}
	}


	protected void viewMyTour(BaseTour tour) {
		// Request code 1138 is matched in onActivityResult to reload the list on return.
		InvokeUtil.startFullTourForMyTour(this, tour.tourHead.getID(), -1, null, 1138);
	}
	
	private void createNewTour(){
		Intent intent = new Intent(this, CreateTourActivity.class);
		intent.putExtra("from", "tourList");
		startActivityForResult(intent, 1421);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads for either request code whatever the result code, so a cancelled screen also
		// triggers a reload.
		if(requestCode == 1421 || requestCode == 1138){
			updateLocalTourList();
		}
	}
	
	/**
	 * Reads the cache synchronously on the UI thread, unlike the other loaders.
	 */
	private void updateLocalTourList(){
		List<BaseTour> myTours = SvnUIController.getInstance().getMyTours();
		
		if (myTours != null && myTours.size() > 0) {
			loading.ok();
		} else {
			loading.showEmptyView(R.drawable.bg_dest_empty_trip, getString(R.string.empty_page_my_record_list));
		}
		// A null cache becomes an empty list, so the adapter is never given null.
		List<BaseTour> tours = myTours != null ? new ArrayList<BaseTour>(myTours) : new ArrayList<BaseTour>();
		if(myTourListAdapter == null){
			myTourListAdapter = new MyTourListAdapter(tours, this);
			tourList.setAdapter(myTourListAdapter);

		}else{
			myTourListAdapter.setTours(tours);
		}
		myTourListAdapter.notifyDataSetChanged();
	}
	
	private void moveTour(BaseTour t) {
		BaseTour tour = new BaseTour();
		tour.tourHead = t.tourHead;
		// Sends a new BaseTour that carries only the tour head. When ans is 0, the reply's object
		// is the locked tour.
		final LocalReply reply = SvnUIController.getInstance().getTourForOperation(tour);
		int ans = reply.getAns();
		if (ans == 0) {
			BaseTour tour1 = (BaseTour) reply.getObj();
			final BaseTour fTour = tour1;
			final CharSequence items1[] =
				new CharSequence[] {"置顶旅行", "取消"};

				AlertDialog.Builder builder = new AlertDialog.Builder(this);

				//设置一个下拉的列表选择项
				builder.setItems(items1, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						// Item 0 hands the locked tour to moveTop, and any other item unlocks it
						// directly.
						if (item == 0)
							moveTop(fTour);
						else
							SvnUIController.getInstance().unlockTour(fTour);
					}
				});
				// Unlocks if the dialog is dismissed without a choice, so backing out does not
				// leave the tour locked.
				builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						SvnUIController.getInstance().unlockTour(fTour);
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
				
		} else if (ans == 1) 
			SvnUIController.toastTourLocked();
		else if (ans == 3) 
			SvnUIController.toastGlobalLockBlocked();
		else 
			SvnUIController.toastTourError();
	}
	
	/**
	 * Holds the indeterminate dialog shown while moveTop saves. It is cleared to null once
	 * dismissed.
	 */
	private ProgressDialog sortDialog;

	private void showProgressDialog(String msg) {
		// Indeterminate and not cancelable, so the user waits until onPostExecute dismisses it.
		sortDialog = ProgressDialog.show(this, "", msg, true, false);
	}

	private void stopProgressDialog() {
		if (sortDialog != null) {
			if (sortDialog.isShowing()) 
				sortDialog.dismiss();
			sortDialog = null;
		}
	}
	
	/**
	 * Takes the priority of the tour currently first in the adapter and adds one. For example, if
	 * the first tour has priority 5, the moved tour gets 6.
	 */
	public void moveTop(BaseTour tour) {
		
		List<Tour> tours; 	
		if (myTourListAdapter != null) {
			tours = myTourListAdapter.getDataTours();
		} else 
			return;
		
		// With a single tour there is nothing to reorder, so the method only releases the lock.
		if (tours == null || tours.size() == 1) {
			SvnUIController.getInstance().unlockTour(tour);
			return;
		}
		
		int priority = tours.get(0).priority;
		
		priority ++;
		
		int toPriority = priority;
		
		tour.tourHead.priority = toPriority;
		tour.tourHead.localStateHelper = 1;
		showProgressDialog("正在置顶游记 “" + tour.tourHead.title + "”");
		new AsyncTask<BaseTour, Void, Integer>() {

			@Override
			protected Integer doInBackground(BaseTour... params) {
				// Saves and then unlocks in the background. The unlock happens whatever editTour
				// returns, and that result is not inspected.
				int res = SvnUIController.getInstance().editTour(params[0]);
				SvnUIController.getInstance().unlockTour(params[0]);
				return res;
			}
			
			@Override
			protected void onPostExecute(Integer result) {
				stopProgressDialog();
				// Reloads from the cache after saving, so the list is reordered from stored data
				// rather than adjusted in memory.
				List<BaseTour> myTours = SvnUIController.getInstance().getMyTours();
				myTourListAdapter.setTours(new ArrayList<BaseTour>(myTours));
				myTourListAdapter.notifyDataSetChanged();
				
			}
		}.execute(tour);

	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		// The toolbar home arrow behaves like the back key.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
	
	/**
	 * Binds each BaseTour's head into a tour row and wires click to open the tour and long press
	 * to the move dialog.
	 */
	class MyTourListAdapter extends CommonTourListAdapter_1<BaseTour>{

		public MyTourListAdapter(List<BaseTour> tours,
				AndroidDallarelActivity context) {
			super(tours, context);
			
			
		}
		
		/**
		 * Returns the tour heads in adapter order. moveTop reads element 0 of this list.
		 */
		public List<Tour> getDataTours() {
			List<Tour> tourHeads = new ArrayList<Tour>();
			int len = tours.size();
			for (int i = 0; i < len; i++){
				Tour t = tours.get(i).tourHead;
				tourHeads.add(t);
			}
			return tourHeads;
		}
		
		@Override
		protected void bindData(final BaseTour baseTour,
				final ViewHolderTourHead_1 holder, int position) {
			// Reads the head by position from the adapter's list. A null head leaves the row
			// unbound.
			Tour tour = tours.get(position).tourHead;
			if (tour == null) 
				return;
			holder.setUserId(AccountConfig.getUserIdForLong());
			holder.setData(tour);
			//whole item need to react to event
			holder.findViewById(R.id.layout_round_corner).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					viewMyTour(baseTour);
				}
			});
			holder.findViewById(R.id.layout_round_corner).setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					moveTour(baseTour);
					// Returning true consumes the long press, so no click fires after it.
					return true;
				}
			});				
		}
	}
}
