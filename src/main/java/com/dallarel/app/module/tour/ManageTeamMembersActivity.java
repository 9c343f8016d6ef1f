/*
 * Shows the member list of one team tour, lets the user accept or reject join applicants and
 * remove members or invitees, and reports the resulting member count back to the caller. onCreate
 * reads the tour id from the Intent, builds the TeamModel and the list views, and asks the model
 * for members. Each request first freezes the edit button and shows a progress view. The model's
 * callback then lands in onHandleData or onHandleErrMsg, which unfreezes it. On success the raw
 * list is reordered into sortedMembers, which is the only list the adapter and all row click
 * handlers index into.
 */
package com.dallarel.app.module.tour;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jrummy.apps.dialogs.EasyDialog;
import com.dallarel.activity.R;
import com.dallarel.app.ModuleFactory;
import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.TeamModel;
import com.dallarel.data.SimpleUser;
import com.dallarel.framework.activity.AndroidDallarelActivity;
import com.dallarel.storage.datacache.SvnSubmitController;
import com.dallarel.util.ErrorCodeUtil;
import com.dallarel.util.StringUtil;
import com.dallarel.util.ToastUtil;
import com.dallarel.util.device.DeviceConfig;
import com.dallarel.util.image.ImageLoader;
import com.dallarel.widget.AvatarView;
import com.dallarel.widget.CommonButton;
import com.dallarel.widget.MsgToastView;

import java.util.LinkedList;
import java.util.List;

public class ManageTeamMembersActivity extends AndroidDallarelActivity {

	/**
	 * Issues all network requests for this screen and holds the latest member list, read back with
	 * getUIData after each callback.
	 */
	TeamModel model;
	public ImageLoader imageLoader;
	
	/** 当前成员角色 */
	private static final int ROLE_UNDEFINED = 200;
	private static final int ROLE_KING = 1;
	/**
	 * Comes from the "role" Intent extra, or ROLE_UNDEFINED when the caller sent none.
	 */
	int currentUserRole;
	
	/** 成员列表中的角色取值 */
	private static final String ROLE_S_KING = "1";
	private static final String ROLE_S_MEMBER = "2";
	private static final String ROLE_S_APPLY_JOIN = "3";
	private static final String ROLE_S_INVITED_BYKING = "4";
	
	/** 集团管理页面将会根据不同的操作模式做出不同的表现方式 */
	int mode;
	static final int MODE_VIEW = 1;
	static final int MODE_EDIT = 2;
	
	/**
	 * Reset to -1 before each sort and raised once per applicant, so it ends as the index of the
	 * last applicant row, or -1 when there are none.
	 */
	int splitIndex;
	/** 传入此页面的tour id */
	long tourId;
	String from;
	
	CommonButton btnBack;
	CommonButton btnEdit;
	TextView btnAdd;
	TextView tvEdit;
	TextView tvTitle;
	ListView listview;
	MsgToastView rlProgress;
	
	MyAdapter adapter;
	/**
	 * Raw list in server order, replaced on every successful callback; getTeamCnt counts from this
	 * list.
	 */
	private List<SimpleUser> teamMembers;
	/**
	 * Display order built by sortMembers; the adapter, dialogs and profile lookups all use
	 * positions in this list.
	 */
	LinkedList<SimpleUser> sortedMembers;
	
	static final String STR_VIEW = "编辑";
	static final String STR_EDIT = "完成";
	
	static final String STR_MEM_KICK = "踢出";
	static final String STR_MEM_ACCPECT = "批准";
	
	/**
	 * Multiplying by density turns dp into pixels, e.g. 8 dp at density 2.0 gives 16 px; the int
	 * cast truncates.
	 */
	int textPaddingLeftRight = (int) (DeviceConfig.getDensity() * 8.0F);
	int textPaddingTopBottom = (int) (DeviceConfig.getDensity() * 2.0F);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manage_team_member);
		
		readParamFromPreActivity();
		
		// A tour id of 0 arriving from "mytrip" marks a tour that is not yet on the server, so the
		// screen closes with RESULT_CANCELED before any views are wired. A missing extra yields -1
		// instead and proceeds.
		if (tourId == 0 && from != null && from.equals("mytrip")) {
			ToastUtil.toastMsg("该游记为离线游记，还不能进行团队管理");
			cancel();
		} else {
			// The order matters: initOthers creates the model, and initSubViews creates the
			// adapter, which also creates imageLoader. requestMembers needs both the model and the
			// views it freezes.
			initOthers();
			initSubViews();
			requestMembers();
		}
		
	}
	
	void readParamFromPreActivity() {
		Intent i = getIntent();
		// Defaults to -1 when absent, so only an explicit 0 triggers the offline check in
		// onCreate.
		tourId = i.getLongExtra("tourid", -1);
		from = i.getStringExtra("from");
		currentUserRole = i.getIntExtra("role", ROLE_UNDEFINED);
	}
	
	void initSubViews() {
		btnBack = (CommonButton) findViewById(R.id.manage_team_member_back);
		btnEdit = (CommonButton) findViewById(R.id.manage_team_member_edit);
		tvEdit = (TextView) findViewById(R.id.manage_team_member_edit1);
		btnAdd = (TextView) findViewById(R.id.manage_team_member_tv_add);
		tvTitle = (TextView) findViewById(R.id.manage_team_member_title);
		listview = (ListView) findViewById(R.id.manage_team_member_listview);
		listview.setCacheColorHint(0);
		
		// The empty footer is added before setAdapter, which older ListView versions require for
		// footers.
		View emptyFooter = LayoutInflater.from(this).inflate(R.layout.v4_listview_empty_footer, null);
		listview.addFooterView(emptyFooter);
		adapter = new MyAdapter();
		listview.setAdapter(adapter);
		
		rlProgress = (MsgToastView) findViewById(R.id.manage_team_member_prl);
		
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				wv();
			}
		});
		
		// The edit controls stay hidden until a member list with more than one entry arrives in
		// onHandleData.
		btnEdit.setVisibility(View.INVISIBLE);
		tvEdit.setVisibility(View.INVISIBLE);
		btnEdit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				changeActionMode();
			}
		});
		
		btnAdd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				invokeAddMemeberActivity();
			}
		});
		
		initRoleState();
	}
	
	void initRoleState() {
		switch (currentUserRole) {
		default:
			break;
		}
	}
	
	void initOthers() 	{
		mode = MODE_VIEW;
		// reqHandler is supplied by the base activity; the model reports results through it, and
		// they arrive in onHandleData or onHandleErrMsg.
		model = new TeamModel(reqHandler, 20);
		model.setFromClass(ManageTeamMembersActivity.class.getSimpleName());
		splitIndex = -1;
	}
	
	void requestMembers() {
		// The freeze is undone only by freeUIAfterRequest, which both callback paths call.
		freezeUIWhenRequest();
		model.getTeamMembers(tourId);
	}
	
	/** 返回并带回成员数量 */
	void wv() {
		// Pushes the local count before finishing; the same king-plus-member count goes into the
		// "memCnt" extra of the returned Intent.
		updateLocalTeamMember();
		Intent intent = getIntent();
		intent.putExtra("memCnt", getTeamCnt());
		setResult(RESULT_OK, intent);
		finish();
	}
	
	void cancel() {
		Intent intent = getIntent();
		setResult(RESULT_CANCELED, intent);
		finish();
	}
	
	/** member和king的数量总称为team cnt, 注意！ */
	int getTeamCnt() {
		// Applicants, invitees, null roles and unknown roles are excluded. For example, roles 1,
		// 2, 3, 4 give 2. A null list gives 0.
		int res = 0;
		if (teamMembers != null) {
			for(SimpleUser u : teamMembers) {
				if (ROLE_S_KING.equals(u.role) || ROLE_S_MEMBER.equals(u.role)) {
					res++;
				}
			}
		}
		return res;
	}
	
	void freezeUIWhenRequest() {
		btnEdit.setEnabled(false);
		rlProgress.startProgress(StringUtil.getStringRes(R.string.pb_request));
	}
	
	void freeUIAfterRequest() {
		btnEdit.setEnabled(true);
		rlProgress.stopProgress();
	}
	
	void changeActionMode() {
		// The toggle only changes mode and header controls; notifyDataSetChanged makes getView
		// rebuild every row with the mode's role badges and buttons.
		if (mode == MODE_VIEW) {
			mode = MODE_EDIT;
			
			btnEdit.setIconId(R.drawable.icon_correct_white_48, R.drawable.icon_correct_white_48);
			tvTitle.setText(StringUtil.getStringRes(R.string.title_memberlist));
			tvEdit.setVisibility(View.INVISIBLE);
		} else if (mode == MODE_EDIT) {
			mode = MODE_VIEW;
			
			btnEdit.setIconId(R.drawable.icon_edit_white_48, R.drawable.icon_edit_white_48);
			tvEdit.setVisibility(View.VISIBLE);
			tvTitle.setText(StringUtil.getStringRes(R.string.title_memberlist));
		}
		adapter.notifyDataSetChanged();
	}
	
	void showResultOnListView() {
		adapter.notifyDataSetChanged();
	}
	
	void invokeAddMemeberActivity() {
		Intent i = new Intent(this, AddTeamMembersActivity.class);
		i.putExtra("tourid", tourId);
		i.putExtra("from", "manage_team");
		// The same request code is checked in onActivityResult to reload members after a
		// successful add.
		startActivityForResult(i, 1429);
	}
	
	void toastErr(int err_code, String ok) {
		// A zero code shows the given success text unless it is empty. Any other code shows the
		// text from ErrorCodeUtil. ok must not be null, since equals is called on it.
		if (err_code == 0) {
			if (ok.equals("")) {
			} else {
				Toast.makeText(this, ok, Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, ErrorCodeUtil.getMsgFromErrorCode(err_code, ""), Toast.LENGTH_SHORT).show();
		}
	}
	
	private void invokeFriendProfileActivity(int position) {
		long userId = -1;
		// Any failure here, such as a null list or an out-of-range position, leaves userId at -1,
		// so no profile is opened.
		try {
			userId = sortedMembers.get(position).userid;
		} catch (Exception e) {
			
		}
		if (userId != -1) {
			viewUserProfile(userId);
		}
	}
	
	void viewUserProfile(long userId) {
		ModuleFactory.getInstance().startProfileActivity(this, userId);
	}
	
	private void processJoinRequest(final int position) {
		// The position indexes sortedMembers; accepting or rejecting both end in a
		// REQ_PROCESS_JOIN callback that reloads and re-sorts the list.
		EasyDialog.Builder builder = new EasyDialog.Builder(this);
		builder.setMessage(sortedMembers.get(position).nickname + "请求加入团队?");
		builder.setTitle(STR_R_MEMBER);
		builder.setPositiveButton(STR_QA_ACCEPT, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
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
	
	void acceptUserRequest(int position) {
		freezeUIWhenRequest();
		long userid = sortedMembers.get(position).userid;
		// The user id is sent as a decimal string, together with the action word "accept" or
		// "reject".
		model.processJoinRequest(tourId, "" + userid, "accept");
	}
	
	void rejectUserReuest(int position) {
		freezeUIWhenRequest();
		long userid = sortedMembers.get(position).userid;
		model.processJoinRequest(tourId, "" + userid, "reject");
	}
	
	/**
	 * Keeps a second remove dialog from opening on repeated taps. It is cleared by confirm, by
	 * cancel, and by dismissing the dialog without a button.
	 */
	private boolean isDialogOn;
	void kickUserOut(final int position) {
		if (!isDialogOn) {
			EasyDialog.Builder builder = new EasyDialog.Builder(this);
			// The message is built as head + nickname + tail, which puts the nickname in quotes.
			builder.setMessage(STR_D_MSG_HEAD + sortedMembers.get(position).nickname + STR_D_MSG_TAIL);
			builder.setTitle(STR_D_TITLE);
			builder.setPositiveButton(STR_D_OK, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					isDialogOn = false;
					kickUserOut_(position);
				}
			});
			builder.setNegativeButton(STR_D_CANCEL, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					isDialogOn = false;
					dialog.dismiss();
				}
			});
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					isDialogOn = false;
				}
			});
			builder.create().show();
			// Set only after show succeeds, so a failure in building the dialog leaves the guard
			// open.
			isDialogOn = true;
		}
	}
	
	void kickUserOut_(int position) {
		freezeUIWhenRequest();
		long userid = sortedMembers.get(position).userid;
		// The result arrives as REQ_REMOVE_TEAM_MEMBERS, which reloads the list and recomputes the
		// edit button state.
		model.removeTeamMembers(tourId, "" + userid, true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (requestCode == 1429) {
				// 添加成员返回后重新刷新成员
				requestMembers();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * teamMembers经过此算法被划分为一个有序表。
	 */
	void sortMembers() {
		// The final order is applicants, then kings, then invitees, then everyone else. The first
		// three groups come out in reverse of their input order, because each new entry is
		// inserted at the front of its group. Example: roles 2, 3, 1, 4, 3 give [3b, 3a, 1, 4, 2],
		// and splitIndex ends at 1.
		splitIndex = -1;
		if (sortedMembers == null)
			sortedMembers = new LinkedList<SimpleUser>();
		sortedMembers.clear();
		try {
			int cnt3 = 0, cnt1 = 0;
			// A null teamMembers throws here. The catch then nulls sortedMembers, so getCount
			// returns 0 and the list shows empty.
			for (SimpleUser user : teamMembers) {
				// role是申请待处理
				if (ROLE_S_APPLY_JOIN.equals(user.role)) {
					sortedMembers.addFirst(user);
					splitIndex ++;
					cnt3 ++;
				} else if (ROLE_S_KING.equals(user.role)) {
					// role是排第二的
					sortedMembers.add(cnt3, user);
					cnt1 ++;
				} else if (ROLE_S_INVITED_BYKING.equals(user.role)) {
					// role是邀请
					sortedMembers.add(cnt3 + cnt1, user);
				} else {
					// 普通团队成员
					sortedMembers.addLast(user);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			sortedMembers = null;
		}
	}
	
	private void updateLocalTeamMember() {
		// An empty or unsorted list skips the update, so a failed load never writes a count of
		// zero into local storage.
		if (sortedMembers == null || sortedMembers.size() == 0) {
			return;
		} else {
			int cnt = 0;
			for (SimpleUser u : sortedMembers) {
				if (ROLE_S_KING.equals(u.role) || ROLE_S_MEMBER.equals(u.role)) {
					cnt++;
				}
			}
			// Counts the same two roles as getTeamCnt, but over sortedMembers, and stores that
			// count against this tour id.
			SvnSubmitController.getInstance().updateTeamTourMemberCnt(tourId, cnt);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		clearMySelf();
	}
	
	void clearMySelf() {
		// Each reference is released and nulled, so a second call does nothing.
		if (imageLoader != null) {
			imageLoader.clearMyself();
			imageLoader = null;
		}
		if (listview != null) {
			listview.setAdapter(null);
			listview = null;
		}
		if (model != null) {
			model.destroy();
			model = null;
		}
		System.gc();
		System.gc();
	}
	
    @Override
    public void onHandleData(int cmd) {
    	switch (cmd) {
		case ReqCommand.REQ_GET_TEAM_MEMBERS:
			teamMembers = model.getUIData();
			// More than one entry of any role makes the edit button visible; its icon follows the
			// current mode, so a reload during edit mode keeps the confirm icon.
			if (teamMembers != null && teamMembers.size() > 1) {
				if (mode == MODE_VIEW) {
					btnEdit.setVisibility(View.VISIBLE);
					btnEdit.setIconId(R.drawable.icon_edit_white_48, R.drawable.icon_edit_white_48);
					tvEdit.setVisibility(View.VISIBLE);
				} else if (mode == MODE_EDIT) {
					btnEdit.setVisibility(View.VISIBLE);
					btnEdit.setIconId(R.drawable.icon_correct_white_48, R.drawable.icon_correct_white_48);
					tvTitle.setText(StringUtil.getStringRes(R.string.title_memberlist));
					tvEdit.setVisibility(View.INVISIBLE);
				}
			} else { // 只有一个队员，则设置不能编辑
				btnEdit.setVisibility(View.INVISIBLE);
				tvEdit.setVisibility(View.INVISIBLE);
			}
			// Sorting must come before notifying the adapter, which reads only sortedMembers.
			sortMembers();
			showResultOnListView();
			freeUIAfterRequest();
			break;
		// Join handling does not touch the edit button; it only reloads, re-sorts and redraws.
		case ReqCommand.REQ_PROCESS_JOIN:
			teamMembers = model.getUIData();
			sortMembers();
			showResultOnListView();
			freeUIAfterRequest();
			break;
		case ReqCommand.REQ_REMOVE_TEAM_MEMBERS:
			teamMembers = model.getUIData();
			if (teamMembers != null && teamMembers.size() > 1) {
				if (mode == MODE_VIEW) {
					btnEdit.setVisibility(View.VISIBLE);
					btnEdit.setIconId(R.drawable.icon_edit_white_48, R.drawable.icon_edit_white_48);
					tvEdit.setVisibility(View.VISIBLE);
				} else if (mode == MODE_EDIT) {
					btnEdit.setVisibility(View.VISIBLE);
					btnEdit.setIconId(R.drawable.icon_correct_white_48, R.drawable.icon_correct_white_48);
					tvTitle.setText(StringUtil.getStringRes(R.string.title_memberlist));
					tvEdit.setVisibility(View.INVISIBLE);
				}
			} else {
				btnEdit.setVisibility(View.INVISIBLE);
				tvEdit.setVisibility(View.INVISIBLE);
			}
			sortMembers();
			showResultOnListView();
			freeUIAfterRequest();
			break;
		}
	}
    
    @Override
    public void onHandleErrMsg(int cmd, int errCode, String errMsg) {
    	super.onHandleErrMsg(cmd, errCode, errMsg);
    	// Base handling runs first; then the UI is unfrozen so the user can retry.
    	freeUIAfterRequest();
    }
    
    @Override
	public void onBackPressed() {
		// Back does the same as the back button: it returns RESULT_OK with the member count
		// instead of the default cancel.
		wv();
	}
	
	@Override
	protected int getRootIdForClean() {
		return R.id.view_root;
	}

	class MyAdapter extends BaseAdapter {

		public MyAdapter() {
			// Sets the activity's imageLoader, so the loader exists only once the adapter is built
			// in initSubViews.
			imageLoader = ImageLoader.getInstance(getApplicationContext());
		}
		
		@Override
		public int getCount() {
			return sortedMembers == null ? 0 : sortedMembers.size();
		}

		@Override
		public Object getItem(int position) {
			// Guards against a null list and positions past the end, returning null instead of
			// throwing.
			return sortedMembers == null || position >= sortedMembers.size() ? null : sortedMembers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View res = convertView;
			MyHolder holder;
			
			// New rows are inflated and their child views cached in a MyHolder tag; recycled rows
			// reuse that holder.
			if (res == null) {
				res = LayoutInflater.from(ManageTeamMembersActivity.this).inflate(R.layout.cell_add_member, null);
				holder = new MyHolder();
				holder.v = res;
				holder.action = (Button) res.findViewById(R.id.cell_add_member_action);
				holder.avatar = (AvatarView) res.findViewById(R.id.cell_add_member_avatar);
				holder.role = (TextView) res.findViewById(R.id.cell_add_member_role);
				holder.nickname = (TextView) res.findViewById(R.id.cell_add_member_nickname);
				holder.header = (TextView) res.findViewById(R.id.cell_add_member_header);
				holder.ivArrow = (ImageView) res.findViewById(R.id.cell_add_member_iv_arrow);
				
				res.setTag(holder);
			} else {
				holder = (MyHolder) res.getTag();
			}
			
			holder.avatar.setAvatar(sortedMembers.get(position), imageLoader);
			holder.nickname.setText(sortedMembers.get(position).nickname);
			// Listeners, background, text and visibility are cleared first because a recycled row
			// still carries the state of the member it showed before.
			holder.action.setOnClickListener(null);
			holder.v.setOnClickListener(null);
			holder.action.setBackgroundResource(0);
			holder.action.setVisibility(View.GONE);
			holder.action.setText("");
			// In edit mode, member and invitee rows get a remove button and applicant rows open
			// the accept/reject dialog. King, null and unknown roles get no action.
			if (mode == MODE_EDIT) { // 管理模式下
				String role = sortedMembers.get(position).role;
				if (role == null) {
					holder.role.setText("");
					// 0xFFFFFF has a zero alpha byte, so the badge background is fully
					// transparent.
					holder.role.setBackgroundColor(0xFFFFFF);
					holder.ivArrow.setVisibility(View.GONE);
					holder.action.setVisibility(View.GONE);
				} else if (role.equals(ROLE_S_KING)) {
					holder.role.setText(STR_KING);
					holder.role.setBackgroundColor(0xFF0090EC);
					holder.ivArrow.setVisibility(View.GONE);
					holder.action.setVisibility(View.GONE);
				} else if (role.equals(ROLE_S_MEMBER)) {
					holder.role.setText(STR_MEMBER);
					holder.role.setBackgroundColor(0xFF7FCD05);
					
					holder.action.setVisibility(View.VISIBLE);
					holder.ivArrow.setVisibility(View.GONE);
					// 12 dp becomes 24 px at density 2.0. Invitee buttons use 14 dp instead.
					int leftRightPadding = (int) (12 * DeviceConfig.getDensity());
					int topBottomPadding = (int) (6 * DeviceConfig.getDensity());
					holder.action.setPadding(leftRightPadding, topBottomPadding, leftRightPadding, topBottomPadding);
					holder.action.setTextColor(0xffffffff);
					holder.action.setText(STR_MEMBER_R);
					holder.action.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// position is fixed when the row is bound and is looked up in
							// sortedMembers when tapped.
							kickUserOut(position);
						}
					});
				} else if (role.equals(ROLE_S_APPLY_JOIN)) {
					holder.role.setText(STR_APPLYJOIN);
					holder.role.setBackgroundColor(0xFFFF8C00);
					holder.ivArrow.setVisibility(View.VISIBLE);
					holder.action.setVisibility(View.GONE);
					holder.v.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							processJoinRequest(position);
						}
					});
				} else if (role.equals(ROLE_S_INVITED_BYKING)) {
					holder.role.setText(STR_INVITEDBYKING);
					holder.role.setBackgroundColor(0xFF7FCD05);
					holder.ivArrow.setVisibility(View.GONE);
					holder.action.setVisibility(View.VISIBLE);
					int leftRightPadding = (int) (14 * DeviceConfig.getDensity());
					int topBottomPadding = (int) (6 * DeviceConfig.getDensity());
					
					holder.action.setPadding(leftRightPadding, topBottomPadding, leftRightPadding, topBottomPadding);
					holder.action.setTextColor(0xffffffff);
					holder.action.setText(STR_MEMBER_R);
					holder.action.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							kickUserOut(position);
						}
					});
				} else {
					holder.role.setText("");
					holder.role.setBackgroundColor(0xFFFFFF);
					holder.ivArrow.setVisibility(View.GONE);
					holder.action.setVisibility(View.GONE);
				}
				
			} else if (mode == MODE_VIEW) { // 非管理模式下
				String role = sortedMembers.get(position).role;
				if (role == null) {
					holder.role.setText("");
					holder.role.setBackgroundColor(0xFFFFFF);
					holder.action.setVisibility(View.GONE);
					holder.ivArrow.setVisibility(View.GONE);
				} else if (role.equals(ROLE_S_KING)) {
					holder.role.setText(STR_KING);
					holder.role.setBackgroundColor(0xFF0090EC);
					holder.action.setVisibility(View.GONE);
					holder.ivArrow.setVisibility(View.GONE);
				} else if (role.equals(ROLE_S_MEMBER)) {
					holder.role.setText(STR_MEMBER);
					holder.role.setBackgroundColor(0xFF7FCD05);
					holder.action.setVisibility(View.GONE);
					holder.ivArrow.setVisibility(View.GONE);
				} else if (role.equals(ROLE_S_APPLY_JOIN)) {
					holder.role.setText(STR_APPLYJOIN);
					holder.role.setBackgroundColor(0xFFFF8C00);
					holder.action.setVisibility(View.GONE);
					holder.ivArrow.setVisibility(View.VISIBLE);
					holder.v.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							processJoinRequest(position);
						}
					});
				} else if (role.equals(ROLE_S_INVITED_BYKING)) {
					holder.role.setText(STR_INVITEDBYKING);
					holder.role.setBackgroundColor(0xFF7FCD05);
					holder.action.setVisibility(View.GONE);
					holder.ivArrow.setVisibility(View.GONE);
				} else {
					holder.role.setText("");
					holder.role.setBackgroundColor(0xFFFFFF);
					holder.action.setVisibility(View.GONE);
					holder.ivArrow.setVisibility(View.GONE);
				}
			}
			// The header view of this shared cell layout is always hidden on this screen.
			holder.header.setVisibility(View.GONE);
			// A tap on the avatar, in either mode, opens that member's profile through
			// invokeFriendProfileActivity.
			holder.avatar.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					invokeFriendProfileActivity(position);
				}
			});
			return res;
		}
		
	}
	
	class MyHolder {
		/**
		 * Root of the row, kept so the whole row can take the applicant click listener.
		 */
		View v;
		AvatarView avatar = null;
		TextView role = null;
		TextView nickname = null;
		Button action = null;
		TextView header = null;
		ImageView ivArrow = null;
		
		public MyHolder() {}
	}
	
	final String STR_KING = "队长";
	final String STR_MEMBER = "成员";
	final String STR_APPLYJOIN = "已申请";
	final String STR_INVITEDBYKING = "已邀请";
	/**
	 * Title of the accept/reject dialog; its buttons use STR_QA_ACCEPT and STR_QA_REJECT.
	 */
	final String STR_R_MEMBER = "处理请求";
	final String STR_KICKED = "已踢出";
	final String STR_FRIEND = "添加";
	
	/**
	 * Label on the remove button for member and invitee rows in edit mode.
	 */
	final String STR_MEMBER_R = "移除";
	final String STR_REJECTED = "已拒绝";
	
	// 移除成员对话框用
	final String STR_D_TITLE = "移除成员";
	/**
	 * The dialog message is STR_D_MSG_HEAD, then the nickname, then STR_D_MSG_TAIL.
	 */
	final String STR_D_MSG_HEAD = "确定要移除成员\"";
	final String STR_D_MSG_TAIL = "\"吗?";
	final String STR_D_OK = "确定";
	final String STR_D_CANCEL = "取消";
	final String STR_QA_ACCEPT = "接受";
	final String STR_QA_REJECT = "拒绝";
	
}
