/*
 * Shows the users who checked in at one destination item, in two tabs: visited and want-to-go. One
 * GetCheckUserList506Model serves both tabs. setCheckType clears it, gives it the new check type,
 * attaches that tab's adapter and asks for the first page. Replies come back through onHandleData
 * by request command; each fills the matching adapter and updates the loading view and the
 * load-more footer. Later pages are requested when the adapter calls requestMoreData on the same
 * shared model.
 */
package com.dallarel.app.module.discoversticker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.ModuleFactory;
import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.GetCheckUserList506Model;
import com.dallarel.app.module.discoversticker.data.IDestinationData;
import com.dallarel.app.module.discoversticker.viewholder.DestUserCellHolder;
import com.dallarel.data.SimpleUser;
import com.dallarel.framework.activity.AndroidDallarelActivity;
import com.dallarel.util.image.ImageLoader;
import com.dallarel.widget.AdapterRefreshAndMore;
import com.dallarel.widget.RefreshListView_Gesture;
import com.dallarel.widget.V4LoadingView;
import com.tornerex.lib.util.ApplicationUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 打卡好友
 *
 */
public class DestUserListActivity extends AndroidDallarelActivity {

	private static final String PARAM_ITEM_ID = "param_item_id";
	private static final String PARAM_ITEM_TYPE = "param_item_type";
	private static final String PARAM_CHECK_TYPE = "param_check_type";
	
	/**
	 * The item type extra is 1 when the item's dest type is 3, and 0 for any other dest type. For
	 * example, dest type 3 gives 1 and dest type 5 gives 0. onCreate passes it to the model
	 * together with the id.
	 */
	public static Intent buildIntent(int checkType, IDestinationData itemData) {
		Intent it = new Intent();
		it.setClass(ApplicationUtil.getContext(), DestUserListActivity.class);
		it.putExtra(PARAM_ITEM_ID, itemData.getId());
		it.putExtra(PARAM_ITEM_TYPE, itemData.getDestType() == 3 ? 1 : 0);
		it.putExtra(PARAM_CHECK_TYPE, checkType);
		return it;
	}
	
	@Override
	protected int getRootIdForClean() {
		return R.id.view_root;
	}

	/**
	 * Starts at -1 so the first setCheckType call with 0 or 1 differs from it and triggers a load.
	 */
	private int mCheckType = -1;
	
	private GetCheckUserList506Model mModel;
	
	private RefreshListView_Gesture mList;
	private V4LoadingView mLoading;
	
	/**
	 * There is one adapter per tab, and switching tabs swaps which one the list shows. An adapter
	 * keeps its old rows until the next reply replaces them, and the loading view covers the list
	 * meanwhile.
	 */
	private DestUserListAdapter mVisitAdapter;
	private DestUserListAdapter mWantAdapter;
	
	private TextView mBtnWant;
	private TextView mBtnVisited;
	
	private View wantLine;
	private View visitedLine;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sticker_check_user_list);
		
		long itemId = getIntent().getLongExtra(PARAM_ITEM_ID, 0);
		int itemType = getIntent().getIntExtra(PARAM_ITEM_TYPE, 0);
		int checkType = getIntent().getIntExtra(PARAM_CHECK_TYPE, 0);
		
		mList = (RefreshListView_Gesture) findViewById(R.id.list);
		
		mVisitAdapter = new DestUserListAdapter(this);
		mWantAdapter = new DestUserListAdapter(this);

		mList.setHeader(false);
		mList.setShortFooter();
		
		mLoading = (V4LoadingView) findViewById(R.id.loading);
		
		mBtnVisited = (TextView) findViewById(R.id.tv_visited);
		mBtnWant = (TextView) findViewById(R.id.tv_wantgo);
		
		visitedLine = findViewById(R.id.divider_visited);
		wantLine = findViewById(R.id.divider_wantgo);
		
		mBtnVisited.setOnClickListener(clickL);
		mBtnWant.setOnClickListener(clickL);
		
		mLoading.setCallback(new V4LoadingView.ErrorPageCallback() {
			@Override
			public void onRetryLoading() {
				// reset the current type so that setCheckType reloads it
				int currentType = mCheckType;
				mCheckType = -1;
				setCheckType(currentType);
			}
		});
		
		mLoading.loading();
		
		// The model is given the activity's request handler; onHandleData and onHandleErrMsg below
		// pick its replies out by command.
		mModel = new GetCheckUserList506Model(reqHandler);
		mModel.setItem(itemType, itemId);
		
		// Must run last, because setCheckType touches the tab views, the list, the loading view
		// and the model set up above.
		setCheckType(checkType);
	}
	
	private View.OnClickListener clickL = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			switch(v.getId()) {
			
			case R.id.tv_visited : 
				setCheckType(0);
				break;
				
			case R.id.tv_wantgo : 
				setCheckType(1);
				break;
			}
		}
	};

	@Override
	public void onHandleData(int cmd) {
		
		switch(cmd) {
		
		// setData clears the rows and refills them with whatever the model now holds. The empty
		// view is shown after ok() only when that leaves zero rows. hasMore decides whether the
		// footer keeps offering more.
		case ReqCommand.REQ_GET_VISIT_USER_LIST:
			mVisitAdapter.setData(mModel.getData());
			mLoading.ok();
			if(mVisitAdapter.getCount() == 0) {
				mLoading.showEmptyView(R.drawable.bg_dest_empty_friend, getString(R.string.discover_hint_no_visit));
			}
			
			if(mModel.hasMore()) {
				mVisitAdapter.notifyMayHaveMoreData();
			} else {
				mVisitAdapter.notifyNoMoreData();
			}
			
			break;
			
		case ReqCommand.REQ_GET_WANT_USER_LIST:
			mWantAdapter.setData(mModel.getData());
			mLoading.ok();
			if(mWantAdapter.getCount() == 0) {
				mLoading.showEmptyView(R.drawable.bg_dest_empty_friend, getString(R.string.discover_hint_no_want));
			}
			
			if(mModel.hasMore()) {
				mWantAdapter.notifyMayHaveMoreData();
			} else {
				mWantAdapter.notifyNoMoreData();
			}
			
			break;
		}
		
		super.onHandleData(cmd);
	}	

	@Override
	public void onHandleErrMsg(int cmd, int errCode, String errMsg) {
		
		switch(cmd) {
		
		// Both list requests share one error page; its retry callback reloads whichever tab is
		// current.
		case ReqCommand.REQ_GET_VISIT_USER_LIST:
		case ReqCommand.REQ_GET_WANT_USER_LIST:
			mLoading.error();
			break;
		}
		
		super.onHandleErrMsg(cmd, errCode, errMsg);
	}
	
	/**
	 * Type 0 highlights the visited tab and type 1 the want-to-go tab; any other value clears both
	 * highlights. The highlight always updates, but the model is cleared and reloaded only when
	 * the type changes, so tapping the active tab does nothing more.
	 */
	public void setCheckType(int checkType) {
		
		switch(checkType) {

		case 0 : 
			
			mBtnVisited.setSelected(true);
			mBtnWant.setSelected(false);
			
			visitedLine.setSelected(true);
			wantLine.setSelected(false);
			
			break;
			
		case 1 : 
			
			mBtnVisited.setSelected(false);
			mBtnWant.setSelected(true);
			
			visitedLine.setSelected(false);
			wantLine.setSelected(true);
			
			break;
			
		default : 
			
			mBtnVisited.setSelected(false);
			mBtnWant.setSelected(false);
			
			visitedLine.setSelected(false);
			wantLine.setSelected(false);
		}
		
		if(mCheckType != checkType) {
			
			mCheckType = checkType;
			mModel.clear();
			mModel.setCheckType(checkType);
			
			switch(mCheckType) {
			
			case 0 : 
				// The adapter is attached before getMore so the reply for this type lands in the
				// list now on screen.
				mList.setAdapter(mVisitAdapter);
				mModel.getMore();
				break;
				
			case 1 : 
				mList.setAdapter(mWantAdapter);
				mModel.getMore();
				break;
			}
			mLoading.loading();
			// Scrolls the newly attached list back to its first row.
			mList.setSelection(0);
		}
	}

	/**
	 * Holds its own list of users, and tapping a row opens that user's profile.
	 */
	public class DestUserListAdapter extends AdapterRefreshAndMore {
		
		private Context mContext;
		
		private LayoutInflater mInflater;
		
		private ImageLoader mImageLoader;
		
		private List<SimpleUser> mUserList;
		
		/**
		 * This one listener is shared by every row. It rebuilds the holder from the clicked view
		 * and reads the SimpleUser stored as its tag in getRefreshAndMoreView. The cast of
		 * mContext needs the adapter to be built with an AndroidDallarelActivity, as onCreate
		 * does.
		 */
		private View.OnClickListener clickL = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DestUserCellHolder holder = DestUserCellHolder.GENERATOR.generate(v);
				ModuleFactory.getInstance().startProfileActivity((AndroidDallarelActivity)mContext, ((SimpleUser)holder.getTag()).userid);
			}
		};
		
		public DestUserListAdapter(Context context) {
			mUserList = new ArrayList<SimpleUser>();
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
			mImageLoader = ImageLoader.getInstance(context);
		}
		
		public void setData(List<SimpleUser> data) {
			mUserList.clear();
			// A null list simply leaves the adapter empty.
			if (data != null) {
				mUserList.addAll(data);
			}
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return mUserList.size();
		}
		
		@Override
		public SimpleUser getItem(int position) {
			return mUserList.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getRefreshAndMoreView(int position, View convertView,
				ViewGroup parent) {
			DestUserCellHolder holder;
			
			// Reuses the holder behind convertView when the row is recycled. The tag is set again
			// on every bind, so a recycled row opens the user it now shows.
			if (convertView == null) {
				holder = DestUserCellHolder.GENERATOR.generate(mInflater, parent);
			} else {
				holder = DestUserCellHolder.GENERATOR.generate(convertView);
			}
			
			holder.setData(getItem(position));
			holder.setOnClickListener(clickL);
			holder.setTag(getItem(position));
			
			return holder.getView();
		}

		@Override
		protected void requestRefreshData() {
			
		}

		/**
		 * The page number is ignored: the shared model tracks its own position, so this loads the
		 * next page for whichever tab was last selected.
		 */
		@Override
		protected void requestMoreData(int page) {
			mModel.getMore();
		}
	}
}
