/*
 * Lets the user browse the candidate list for one tour's team, search all users by nickname,
 * invite users and accept or reject join requests. onCreate reads the tour id from the intent,
 * builds a TeamModel on the inherited reqHandler, sets up the list and search bar, then requests
 * the first page of team hints. Successful replies arrive in onHandleData, which replaces users
 * with the model's list, sets currentModel to team or search mode, redraws and hides the loading
 * overlay. currentModel decides whether paging asks for more team hints or more search results,
 * and leaving always finishes with RESULT_OK.
 */
package com.dallarel.app.module.tour;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jrummy.apps.dialogs.EasyDialog;
import com.dallarel.activity.R;
import com.dallarel.app.ModuleFactory;
import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.TeamModel;
import com.dallarel.data.SimpleUser;
import com.dallarel.data.TeamMember;
import com.dallarel.framework.activity.AndroidDallarelActivity;
import com.dallarel.util.ToastUtil;
import com.dallarel.util.device.DeviceConfig;
import com.dallarel.util.image.ImageLoader;
import com.dallarel.widget.AdapterRefreshAndMore;
import com.dallarel.widget.AvatarView;
import com.dallarel.widget.CommonButton;
import com.dallarel.widget.RefreshListView_Gesture;
import com.dallarel.widget.V4SearchBarLayout;

import java.util.ArrayList;
import java.util.List;

public class AddTeamMembersActivity extends 
AndroidDallarelActivity implements V4SearchBarLayout.SearchBarCallback {

	/**
	 * Built in initData on the inherited reqHandler, so its replies land in onHandleData and
	 * onHandleErrMsg; destroyed and nulled in clearMySelf.
	 */
	TeamModel teamModel;
	ArrayList<TeamMember> curMembers;
	long tourId;
	/**
	 * Rows of the list, replaced wholesale by each reply or by onSearchBarCancel; null before the
	 * first reply, which getCount treats as empty.
	 */
	List<SimpleUser> users;
	String keyWord;
	/**
	 * Set by the MyAdapter constructor, so it stays null until initSubViews has run.
	 */
	public ImageLoader imageLoader;
	String from = "";
	
	//view
	View rlProgress;
	CommonButton btnCancel;
	TextView tvTitle;
	RefreshListView_Gesture listview;
	MyAdapter adapter;

	//flag
	final int MODEL_TEAM = 0;
	final int MODEL_SEARCH = 1;
	/**
	 * Picks the request requestMoreData sends; team mode comes from initData, team replies and
	 * search cancel, search mode from search replies.
	 */
	private int currentModel;
	
	//constant
	final String STR_KING = "队长";
	final String STR_MEMBER = "成员";
	final String STR_APPLYJOIN = "申请";
	final String STR_INVITEDBYKING = "已邀请";
	final String STR_R_MEMBER = "批准加入";
	final String STR_FRIEND = "添加";
	final String STR_REJECTED = "已拒绝";
	final String STR_INVITE = "邀请";
	final String STR_BLANK = "";
	final String STR_QA_ACCEPT = "接受";
	final String STR_QA_REJECT = "拒绝";
	
	int textPaddingLeftRight = (int) (8.0f * DeviceConfig.getDensity());
	int textPaddingTopBottom = (int) (2.0f * DeviceConfig.getDensity());
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_team_member);

		readParamFromPreActivity();
		
		initData();
		
		initSubViews();
		
		requestTeamMembers();
	}
	
	void initData(){
		teamModel 		= new TeamModel(reqHandler, 20);
		currentModel = MODEL_TEAM;
	}
	
	void readParamFromPreActivity(){
		Intent intent = getIntent();
		// A missing extra yields 0, which is then sent as the tour id in every team request.
		this.tourId = intent.getLongExtra("tourid", 0);
		this.from = intent.getStringExtra("from");
		
		
		// Copies the manager's members into a fresh list; a null array leaves it empty.
		TeamMember[] paraTeamMembers = TeamMemberManager.getCurrentMembers();
		curMembers = new ArrayList<TeamMember>();
		if(paraTeamMembers!=null){
			for(TeamMember m:paraTeamMembers){
				curMembers.add(m);
			}
		}
		
		
	}
	
	void initSubViews(){
		btnCancel = (CommonButton) findViewById(R.id.add_team_member_back);
		searchBar = (V4SearchBarLayout) findViewById(R.id.add_team_member_searchbar);
		searchBar.setStyle(1);
		listview = (RefreshListView_Gesture) findViewById(R.id.add_team_member_listview);
		listview.setShortFooter();
		// The pull-to-refresh header is turned off, which matches the empty requestRefreshData in
		// the adapter.
		listview.setHeader(false);
		adapter = new MyAdapter();
		listview.setAdapter(adapter);
		
		rlProgress = findViewById(R.id.loading_wrapper);
		// The empty listener makes the overlay consume taps, so the list beneath cannot be used
		// while a request is pending.
		rlProgress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishWithResult();
			}
		});
		searchBar.setCallback(this);
		
		searchBar.setSearchHint("输入昵称搜索所有用户");
	}
	
	private void searchUser(String key) {
		// Blank or all-space input such as "  " only shows a toast; any other input is sent
		// untrimmed.
		if (key == null || key.trim().equals("")) {
			ToastUtil.toastMsg("请输入昵称哦");
		} else {
			doSearchRequest(key);
		}
	}
	
	void requestTeamMembers(){
		freezeUIWhenRequest();
		teamModel.getHintTeamMembers(tourId);
	}
	
	void finishWithResult() {
		// Both the cancel button and back press end here, so the caller sees RESULT_OK whether or
		// not anything changed.
		setResult(RESULT_OK);
		finish();
		
	}
	
	void searchMembersByNickname(){
		if(searchBar!=null){
			// The keyword is read straight from the bar, without the blank check that searchUser
			// applies.
			String keyword = searchBar.getSearchKeyword();
			doSearchRequest(keyword);
		}
	}
	
	void doSearchRequest(String keyword){
		freezeUIWhenRequest();
		teamModel.searchUser(tourId, keyword);
	}
	
	void freezeUIWhenRequest(){
		rlProgress.setVisibility(View.VISIBLE);
	}
	
	void freeUIAfterRequest(){
		rlProgress.setVisibility(View.INVISIBLE);
	}
	
	void toastErr(int err_code){
		ToastUtil.toastErr(this, err_code, null);
	}
	
	void showResultOnListView(){
		// Redraws from users, then sets the footer from the model's paging flag so the list either
		// offers another page or shows its end.
		adapter.notifyDataSetChanged();
		if(teamModel.hasMoreData()){
			adapter.notifyMayHaveMoreData();
		}else{
			adapter.notifyNoMoreData();
		}
	}
	
	private void processJoinRequest(final int position) {
		EasyDialog.Builder builder = new EasyDialog.Builder(this);
		builder.setMessage(users.get(position).nickname+"请求加入团队?");
		builder.setTitle("处理请求");
		builder.setPositiveButton(STR_QA_ACCEPT, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Each dialog button dismisses first, then sends the decision for the user at the
				// captured position; the overlay stays up until the reply.
				dialog.dismiss();
				acceptUserRequest(position);
				
			}
		});
		builder.setNegativeButton(STR_QA_REJECT, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				rejectUserReuest(position);
			}
		});
		builder.create().show();
	}
	
	private void acceptUserRequest(int position) {
		freezeUIWhenRequest();
		long userid = users.get(position).userid;
		// The id is sent as a string, for example 1024 becomes "1024", together with "accept" or
		// "reject".
		teamModel.processJoinRequest(tourId, userid+"", "accept");
	}
	
	private void rejectUserReuest(int position) {
		freezeUIWhenRequest();
		long userid = users.get(position).userid;
		teamModel.processJoinRequest(tourId, userid+"", "reject");
	}
	
	private void invokeFriendProfileActivity(int position) {
		// -1 marks failure: any exception while reading users, such as a null list or a stale
		// position, leaves it in place and no profile opens.
		long userId = -1;
		try {
			userId = users.get(position).userid;
		} catch (Exception e) {
		}
		if (userId != -1) {
			viewUserProfile(userId);
		}
	}
	
	void addFriend(int position){
		// The reply, REQ_ADD_MEMBERS, reloads users but keeps the current mode.
		String userId = "" + users.get(position).userid;
		freezeUIWhenRequest();
		teamModel.addMembers(tourId, userId);
	}
	

	void viewUserProfile(long userId) {
		ModuleFactory.getInstance().startProfileActivity(this,userId);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		clearMySelf();
	}
	
	void clearMySelf(){
		if(imageLoader!=null){
			imageLoader.clearMyself();
			imageLoader = null;
		}
		
		if(listview!=null){
			// Detaching the adapter drops the list's reference to it before the view field is
			// cleared.
			listview.setAdapter(null);
			listview = null;
		}
		
		if(teamModel!=null){
			teamModel.destroy();
			teamModel = null;
		}
		
		// destory后 清理无用图片
		System.gc();
		System.gc();
	}
	
	@Override
	public void onBackPressed() {
		finishWithResult();
	}
	
	@Override
	public void onHandleData(int cmd) {
		switch (cmd) {

		case ReqCommand.REQ_SEARCH_USER:
			currentModel = MODEL_SEARCH;
			users = teamModel.getUIData();
			// A null or empty result still falls through to the redraw below, so the list shows
			// empty after the toast.
			if(users == null || users.size() == 0){
				ToastUtil.toastMsg("没有搜索到相关用户。");
			}
			break;
			
		case ReqCommand.REQ_MORE_SEARCH_USER:
			currentModel = MODEL_SEARCH;
			users = teamModel.getUIData();
			break;
			
		case ReqCommand.REQ_GET_HINT_TEAM_MEMBERS:
		case ReqCommand.REQ_GET_HINT_TEAM_MEMBERS_MORE:
			currentModel = MODEL_TEAM;
			users = teamModel.getUIData();
			break;
			
		// currentModel is left as it was, so paging continues from the list that was showing.
		case ReqCommand.REQ_ADD_MEMBERS:
			users = teamModel.getUIData();
			break;
		}
		
		// Runs for every command, including ones not named in the switch, so each successful reply
		// redraws and hides the overlay.
		showResultOnListView();
		freeUIAfterRequest();
	}
	
	@Override
	public void onHandleErrMsg(int cmd, int errCode, String errMsg) {
		
		switch (cmd) {
		// A failed search page keeps the footer ready for another try and leaves the overlay
		// alone, since requestMoreData never shows it.
		case ReqCommand.REQ_MORE_SEARCH_USER:
			if(adapter!=null){
				adapter.notifyMayHaveMoreData();
			}
			break;
		case ReqCommand.REQ_ADD_MEMBERS:
			freeUIAfterRequest();
			break;
		default:
			// Other failures hide the overlay, and an empty list shows its end instead of a
			// loading footer.
			freeUIAfterRequest();
			if(adapter!=null && adapter.getCount() == 0){
				adapter.notifyNoMoreData();
			}
			break;
		}
		// The base handler runs after the local cleanup.
		super.onHandleErrMsg(cmd, errCode, errMsg);
	}

	@Override
	protected int getRootIdForClean() {
		return R.id.view_root;
	}

	//search bar
	V4SearchBarLayout  searchBar;


	@Override
	public void onSearchBarSearchClick(String keyword) {
		searchUser(keyword);
	}

	@Override
	public void onSearchBarCancel() {
		// Restores the model's default users and team mode without a new request, so the next page
		// comes from team hints again.
		users = teamModel.getDefUsrs();
		currentModel = MODEL_TEAM;
		showResultOnListView();
		freeUIAfterRequest();
	}

	@Override
	public void onSearchBarEditFocus() {
		
	}

	@Override
	public void onSearchBarClearText() {
		// Only redraws; users keeps the last search result until cancel or a new reply.
		adapter.notifyDataSetChanged();
	}
	
	//CellAdapter
	class MyAdapter extends AdapterRefreshAndMore{
		public MyAdapter(){
			// Fetched here so imageLoader is ready before the first row is bound.
			imageLoader = ImageLoader.getInstance(getApplicationContext());
		}
		@Override
		public int getCount() {
			return users == null ? 0 : users.size();
		}

		@Override
		public Object getItem(int position) {
			// Positions past the end yield null instead of throwing.
			return users == null ? null : 
					position < users.size() ? users.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getRefreshAndMoreView(final int position, View v, ViewGroup parent) {
			MyHolder holder = null;
			if(v == null){
				v = LayoutInflater.from(AddTeamMembersActivity.this).inflate(R.layout.cell_add_member, null);
				holder = new MyHolder();
				holder.v = v;
				holder.action = (Button) v.findViewById(R.id.cell_add_member_action);
				holder.avatar = (AvatarView) v.findViewById(R.id.cell_add_member_avatar);
				holder.role = (TextView) v.findViewById(R.id.cell_add_member_role);
				holder.nickname = (TextView) v.findViewById(R.id.cell_add_member_nickname);
				holder.ivArrow = (ImageView) v.findViewById(R.id.cell_add_member_iv_arrow);
				
				v.setTag(holder);
			}else {
				holder = (MyHolder) v.getTag();
			}
			
			// set data to view;
			holder.avatar.setAvatar(users.get(position), imageLoader);
			holder.nickname.setText(users.get(position).nickname);
			holder.nickname.setTextColor(Color.BLACK);
			

			int badge = users.get(position).badge;
			String role = users.get(position).role;
			if(role==null) role = "";
			
			// Rows are recycled, so listeners, button background, visibility and text are reset
			// before the role branch sets them; otherwise a reused row could keep another user's
			// invite button or row action.
			holder.v.setOnClickListener(null);
			holder.action.setOnClickListener(null);
			holder.action.setBackgroundResource(0);
			holder.action.setVisibility(View.GONE);
			holder.action.setText(STR_BLANK);
			
			// Roles "1" to "4" each show a label with no button, and only "3" makes the whole row
			// open the join dialog; any other value, including a null role turned into "", shows
			// the invite button.
			if(role.equals("1")){//队长
				holder.role.setText(STR_KING); // 队长
				holder.role.setBackgroundColor(0xFF0090EC);
				holder.ivArrow.setVisibility(View.GONE);
				holder.action.setVisibility(View.GONE);
				
			} else if(role.equals("2")){// 队员
				holder.role.setText(STR_MEMBER);
				holder.role.setBackgroundColor(0xFF7FCD05);
				holder.ivArrow.setVisibility(View.GONE);
				holder.action.setVisibility(View.GONE);
				
			}else if(role.equals("3")){
				holder.role.setText(STR_APPLYJOIN);// 已申请加入
				holder.role.setBackgroundColor(0xFFFF8C00);
				holder.ivArrow.setVisibility(View.VISIBLE);
				holder.action.setVisibility(View.GONE);
				holder.v.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						processJoinRequest(position);
					}
				});
				
			}else if(role.equals("4")){
				holder.role.setText(STR_INVITEDBYKING);// 已邀请加入
				holder.role.setBackgroundColor(0xFF7FCD05);
				holder.ivArrow.setVisibility(View.GONE);
				holder.action.setVisibility(View.GONE);
			}else{
				
				holder.role.setText("");
				holder.role.setBackgroundColor(0x00FFFFFF);
				
				holder.action.setVisibility(View.VISIBLE);
				holder.ivArrow.setVisibility(View.GONE);
				holder.action.setText(STR_INVITE);// 邀请
				holder.action.setBackgroundResource(R.drawable.v4_btn_list_sky_bg);
				// Converts 14 and 6 density-independent units to pixels, for example density 2.0
				// gives 28 and 12.
				int leftRightPadding = (int) (DeviceConfig.getDensity() * 14.0f);
				int topBottomPadding = (int) (DeviceConfig.getDensity() * 6.0f);
				holder.action.setPadding(leftRightPadding, topBottomPadding, leftRightPadding, topBottomPadding);
				holder.action.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						addFriend(position);
					}
				});
					
			}
			
			// The avatar opens the profile whatever the role.
			holder.avatar.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					invokeFriendProfileActivity(position);
				}
			});
			
			return v;
		}
		@Override
		protected void requestRefreshData() {
		}
		@Override
		protected void requestMoreData(int page) {
			if(currentModel==MODEL_SEARCH){
				teamModel.searchMoreUser();
			}else{
				teamModel.getMoreHintTeamMembers(tourId);
			}
		}
	}
	
	class MyHolder{
		View v;
		AvatarView avatar = null;
		TextView role = null;
		TextView nickname = null;
		Button action = null;
		ImageView ivArrow = null;

		public MyHolder() {
		}
	}
}
