/*
 * Shows a list of recommended users, lets the viewer follow one from its row and open any user's
 * profile. onCreate builds the model on its own handler, then initSubviews fires the first load.
 * Successful replies come back through onHandleData, which copies the model's current list into
 * users and redraws. The adapter reads users directly, so that field is what the rows show, and
 * paging and pull-to-refresh both go back to the same model. onDestroy tears down the handler,
 * then the model and the image loader.
 */
package com.dallarel.app.module.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.ModuleFactory;
import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.me.MyRecommendedUserModel;
import com.dallarel.data.SimpleUser;
import com.dallarel.framework.activity.AndroidDallarelActivity;
import com.dallarel.framework.comm.ReqHandler;
import com.dallarel.util.image.ImageLoader;
import com.dallarel.widget.AdapterRefreshAndMore;
import com.dallarel.widget.AvatarView;
import com.dallarel.widget.CommonButton;
import com.dallarel.widget.MsgToastView;
import com.dallarel.widget.RefreshListView_Gesture;

import java.util.List;

public class RecommendedUserAcitivity extends AndroidDallarelActivity {
	private View viewRoot;
	private CommonButton ibBack;
	private TextView tvTitle;
	private RelativeLayout rlSearch;
	private RefreshListView_Gesture lvResult;
	MsgToastView toastView;
	private UserAdapter adapter;
	private List<SimpleUser> users;
	
	private Context context;
	private MyRecommendedUserModel model;
	/** MyRecommendedUserModel takes the older ReqHandler type, so it gets this one; destroyed in onDestroy like reqHandler. */
	private ReqHandler modelHandler;
	private ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_friend);
		context = this;
		initData();
		initSubviews();

	}

	/*
	 * 初始化数据
	 */
	private void initData() {
		// Null until the first reply, so getCount reports 0 and the list starts empty instead of
		// failing.
		users = null;
		modelHandler = new ReqHandler(this);
		model = new MyRecommendedUserModel(modelHandler);
		imageLoader = ImageLoader.getInstance(this);
	}

	/*
	 * 初始化布局效果
	 */
	private void initSubviews() {
		viewRoot = findViewById(R.id.find_friend_root);
		ibBack = (CommonButton) findViewById(R.id.find_friend_back);
		tvTitle = (TextView) findViewById(R.id.find_friend_title);
		rlSearch = (RelativeLayout)findViewById(R.id.find_friend_rl_search);
		lvResult = (RefreshListView_Gesture) findViewById(R.id.find_friend_listview);
		toastView = (MsgToastView) findViewById(R.id.find_friend_progress);
		tvTitle.setText("推荐用户");
		ibBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				back();
			}
		});
		rlSearch.setVisibility(View.GONE);
		adapter = new UserAdapter();
		lvResult.setShortFooter();
		lvResult.setAdapter(adapter);
		
		// The footer stays hidden until onHandleData learns from the model whether more pages
		// exist.
		lvResult.hideFooter();
		requestRecommendUser();
	}
	
	private void requestRecommendUser() {
		// Progress is shown before the request so the stopProgress calls in onHandleData and
		// onHandleErrMsg have something to close.
		toastView.startProgress("正在加载推荐用户...");
		model.refresh();
	}
	
	private void back() {
		onBackPressed();
	}
	
	private void updateUI() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		if(lvResult!=null){
			lvResult.invalidate();
		}
	}
	
	private void invokeFanUser(int position) {
		// position comes from the row bound in the adapter and must still index the current users
		// list when the button is tapped.
		long userId = users.get(position).userid;	
		toastView.startProgress("正在发送请求...");
		// The reply arrives as REQ_SET_USER_FOLLOW, which re-reads the model's list and redraws,
		// so the row shows whatever followStatus the model now holds.
		model.setFollow(userId, true);
	}
	
	private void viewUserProfile(long userId) {
		ModuleFactory.getInstance().startProfileActivity(this, userId);
	}

	
	/**
	 * Each step is skipped when its field is already null, and both references are dropped
	 * afterwards.
	 */
	private void clearMyself(){
		if(model!=null){
			model.destroy();
			model = null;
		}
		
		if(imageLoader!=null){
			imageLoader.clearMyself();
		}
		imageLoader = null;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// modelHandler is always created in initData during onCreate, so it is non-null here; it
		// is destroyed before the model.
		modelHandler.destroy();
		clearMyself();
	}

	@Override
	protected int getRootIdForClean() {
		return R.id.find_friend_root;
	}
	
	@Override
	public void onHandleData(int cmd) {
		switch (cmd) {
		case ReqCommand.REQ_GET_MY_RECOMMENDED_USER:
			toastView.stopProgress();
			// users is replaced by the model's list rather than merged with the old one.
			users = model.getUIData();
			updateUI();
			if(adapter!=null){
				// The footer follows the model: may-have-more keeps paging enabled, otherwise the
				// list shows its end.
				if(model.hasMoreData()){
					adapter.notifyMayHaveMoreData();
				}else{
					adapter.notifyNoMoreData();
				}
			}
			break;
		
			
		// Does the same list and footer update as the first case, but without stopping progress or
		// invalidating the list view.
		case 30:
			users = model.getUIData();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
				if(model.hasMoreData()){
					adapter.notifyMayHaveMoreData();
				}else{
					adapter.notifyNoMoreData();
				}
			}
			break;
			
		case ReqCommand.REQ_SET_USER_FOLLOW:
			toastView.stopProgress();
			users = model.getUIData();
			updateUI();
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onHandleErrMsg(int cmd, int errCode, String errMsg) {
		super.onHandleErrMsg(cmd, errCode, errMsg);

		switch (cmd) {
		case ReqCommand.REQ_GET_MY_RECOMMENDED_USER:
			toastView.stopProgress();
			break;
			
		case ReqCommand.REQ_SET_USER_FOLLOW:
			toastView.stopProgress();
			break;


		default:
			break;
		}
	}
	
	private class UserAdapter extends AdapterRefreshAndMore {

		@Override
		public int getCount() {
			// Null users count as an empty list, which is what the adapter sees before the first
			// reply.
			return users == null ? 0 : users.size();
		}

		@Override
		public Object getItem(int position) {
			return users == null ? null : users.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getRefreshAndMoreView(final int position, View convertView,
				ViewGroup parent) {
			View res = convertView;
			ViewHolder holder;
			if (res == null) {
				res = LayoutInflater.from(context).inflate(R.layout.cell_find_user,
						null);
				holder = new ViewHolder();
				holder.btnFan = (Button) res
						.findViewById(R.id.cell_find_friend_action);
				holder.ivAvatar = (AvatarView) res
						.findViewById(R.id.cell_find_friend_avatar);
				holder.tvFan = (TextView) res
						.findViewById(R.id.cell_find_friend_status);
				holder.tvName = (TextView) res
						.findViewById(R.id.cell_find_friend_name);
				holder.reason = (TextView) res.findViewById(R.id.cell_find_friend_reason);
				res.setTag(holder);
			} else {
				holder = (ViewHolder) res.getTag();
			}
			holder.ivAvatar.setAvatar(users.get(position), imageLoader);
			holder.tvName.setText(users.get(position).nickname);
			holder.reason.setText(users.get(position).why);
			int relation = users.get(position).followStatus;
			
			// 1、3: 已关注
			if(relation == 1 || relation == 3){
				holder.tvFan.setVisibility(View.VISIBLE);
				holder.btnFan.setVisibility(View.GONE);
				holder.tvFan.setText("已关注");
			} else if(relation == 4){ //这个家伙是我
				holder.tvFan.setVisibility(View.VISIBLE);
				holder.btnFan.setVisibility(View.GONE);
				holder.tvFan.setText("我");
			} else{
				// Any other status, such as 0 or 2, shows the follow button; its listener is set
				// on every bind because the row may be recycled from another position.
				holder.tvFan.setVisibility(View.GONE);
				holder.btnFan.setVisibility(View.VISIBLE);
				holder.btnFan.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						invokeFanUser(position);
					}
				});
			}
		
			// Resetting the listener ties a recycled row to this position; userid is read at click
			// time, so it comes from the list current then.
			res.setOnClickListener(null);
			res.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					viewUserProfile(users.get(position).userid);
				}
			});
			
			return res;
		}

		@Override
		protected void requestMoreData(int page) {
			// Paging and pull-to-refresh only forward to the model; the data they produce arrives
			// in onHandleData.
			model.getMore();
		}

		@Override
		protected void requestRefreshData() {
			model.refresh();
		}
	}
	
	private static class ViewHolder {
		public TextView tvFan;
		public Button btnFan;
		public TextView tvName;
		public TextView reason;
		public AvatarView ivAvatar;
	}
	
	@Override
	public void onBackPressed() {
		
		// from is not declared in this class, so it comes from the superclass; when it equals
		// "service", the main screen is started if needed before the normal back handling runs.
		if("service".equals(from)){
			ModuleFactory.startMainActivityIfNecessary(this);
		}
		super.onBackPressed();
	}
}
