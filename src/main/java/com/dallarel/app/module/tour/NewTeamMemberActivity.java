/*
 * Shows a tour's team members and lets the user quit the team, accept or reject an invitation, or
 * edit the member list. onCreate reads the launching intent's extras, then initView creates a
 * TeamModel, picks which action rows to show from the tour's myRole, and requests the member list.
 * Replies arrive in onHandleData or onHandleErrMsg, keyed by ReqCommand. The action field records
 * which button sent a leave or invite request, so backWhenOk can return the matching result.
 * Member edits go through the static TeamMemberManager to AddTeamMemberForNewTour and back, and
 * isEdited decides whether onBackPressed saves and uploads the tour.
 */
package com.dallarel.app.module.tour;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.TeamModel;
import com.dallarel.config.AccountConfig;
import com.dallarel.data.SimpleUser;
import com.dallarel.data.TeamMember;
import com.dallarel.data.feed.Tour;
import com.dallarel.framework.activity.AndroidDallarelActivity;
import com.dallarel.storage.v6.TourSyncController;
import com.dallarel.util.image.ImageLoader;
import com.dallarel.widget.AddMemberWidget;
import com.dallarel.widget.V4LoadingView;

import java.util.List;

public class NewTeamMemberActivity extends AndroidDallarelActivity implements View.OnClickListener, AddMemberWidget.AddMemberWidgetCallback{
	private AddMemberWidget addMemberWidget;
	private  V4LoadingView loading;
	private LinearLayout llQuit, llAccept, llReject;
	private TextView tvQuit, tvAccept, tvReject;

	/**
	 * Read from the "isEdit" extra; it registers this activity as the widget callback and,
	 * together with role "1", turns on widget editing.
	 */
	private boolean isEditable = false;

	private static final int ACTION_QUIT = 1;
	private static final int ACTION_ACCEPT = 2;
	private static final int ACTION_REJECT = 3;
	/**
	 * Set by onClick before a leave or invite request and read when the reply arrives, because
	 * both replies share one branch in onHandleData; 0 means no button was pressed, so backWhenOk
	 * does nothing.
	 */
	private int action = 0;

	protected AsyncTask<Integer, Void, Integer> backgroundTask;
	protected ImageLoader imageLoader;
	private Tour paraTourHead;

	private TeamModel teamModel;

	/**
	 * Set by adding or removing a member; together with isEditable it decides whether a back press
	 * saves the tour.
	 */
	private boolean isEdited = false;

	/**
	 * Member array handed to TeamMemberManager before adding members and read back from it
	 * afterwards.
	 */
	private TeamMember[] curMembers;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.teammember_main);
		readPreParams();
		initView();
		isEdited = false;
	}

	private void readPreParams() {
		Intent i = getIntent();
		from = i.getStringExtra("from");
		paraTourHead = i.getParcelableExtra("tourHead");
		isEditable = i.getBooleanExtra("isEdit", false);
	}
	//连接页面控件

	private void initView() {
		teamModel = new TeamModel(this.reqHandler, 100);

		imageLoader = ImageLoader.getInstance(this);

		addMemberWidget = (AddMemberWidget) findViewById(R.id.tmm_addmemberwidget);
		loading = (V4LoadingView) findViewById(R.id.tmm_loading);
		llQuit = (LinearLayout) findViewById(R.id.tmm_ll_quit);
		llAccept = (LinearLayout) findViewById(R.id.tmm_ll_accept);
		llReject = (LinearLayout) findViewById(R.id.tmm_ll_reject);
		tvQuit = (TextView) findViewById(R.id.tmm_tv_quit);
		tvAccept = (TextView) findViewById(R.id.tmm_tv_accept);
		tvReject = (TextView) findViewById(R.id.tmm_tv_reject);


		// Retry asks for the members again and shows the loading state; with no tour it does
		// nothing, so the error page stays.
		loading.setCallback(new V4LoadingView.ErrorPageCallback() {
			@Override
			public void onRetryLoading() {
				if (paraTourHead == null) {
					return;
				}
				teamModel.getTeamMembers(paraTourHead.id);
				loading.loading();
			}

		});
		//设置是否可以修改添加或删除成员
		if (isEditable) {
			// Only in edit mode is this activity set as the widget's callback, which is how
			// addMember and removeMember reach it.
			addMemberWidget.setCallback(this);
		}

		//获取团队信息，成员信息
		if (paraTourHead != null && paraTourHead.myRole != null) {
			// Editing needs both the extra and role "1"; for example, isEditable true with role
			// "2" still leaves the widget read-only.
			addMemberWidget.setEditable(isEditable && paraTourHead.myRole.equals("1"));
			//普通成员可以在这里退团
			if (paraTourHead.myRole.equals("2")) {
				llQuit.setVisibility(View.VISIBLE);
				llAccept.setVisibility(View.GONE);
				llReject.setVisibility(View.GONE);
			} else if (paraTourHead.myRole.equals("4")) {
				llQuit.setVisibility(View.GONE);
				llAccept.setVisibility(View.VISIBLE);
				llReject.setVisibility(View.VISIBLE);
			} else {
				llQuit.setVisibility(View.GONE);
				llAccept.setVisibility(View.GONE);
				llReject.setVisibility(View.GONE);
			}
			// Listeners go on the TextViews, so onClick switches on their ids rather than on the
			// row layouts.
			tvQuit.setOnClickListener(this);
			tvAccept.setOnClickListener(this);
			tvReject.setOnClickListener(this);


			//联网查询
			if (paraTourHead.id != 0) {
				teamModel.getTeamMembers(paraTourHead.id);
				loading.loading();
			}

		}else{
			// With no tour or no role the error page is shown at once.
			loading.error();
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.tmm_tv_quit:
			//点击退团按钮后的响应
			action = ACTION_QUIT;
			Tour tour = paraTourHead;
			teamModel.leaveTeam(tour.id);
			break;
		case R.id.tmm_tv_accept:
			action = ACTION_ACCEPT;
			// Sends the signed-in user's id as a string; true here accepts and false in the reject
			// case declines.
			teamModel.processInviteRequest(paraTourHead.id, String.valueOf(AccountConfig.getUserIdForLong()), true);
			break;
		case R.id.tmm_tv_reject:
			action = ACTION_REJECT;
			teamModel.processInviteRequest(paraTourHead.id, String.valueOf(AccountConfig.getUserIdForLong()), false);
			break;
		}
	}

	//跳转到邀请成员页面
	private void invokeAddMember() {
		Intent intent = new Intent(this, AddTeamMemberForNewTour.class);
		//取出所有组员，存在cur......
		curMembers = addMemberWidget.getMembers();
		//添加成员跳转
		TeamMemberManager.setCurrentMembers(curMembers);
		startActivityForResult(intent, 1429);
	}
	@Override
	protected void onDestroy() {
		if (imageLoader != null) {
			imageLoader.clearMyself();
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK with request 1429 applies the returned list; a cancelled add leaves the
		// widget unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1429:
				processAddMember(data);
				break;
			}
		}
	}

	//添加成员成功
	private void processAddMember(Intent data) {
		curMembers = TeamMemberManager.getCurrentMembers();
		// Cleared right after reading, so a later hand-off cannot pick up this list by mistake.
		TeamMemberManager.setCurrentMembers(null);
		addMemberWidget.setMembers(curMembers);
		isEdited = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void addMember() {
		invokeAddMember();

	}

	@Override
	public void removeMember(int left) {
		// Only marks the tour as edited; on back press the members are read from the widget.
		isEdited = true;
	}

	@Override
	public void onHandleData(int cmd) {
		switch(cmd) {
		case ReqCommand.REQ_GET_TEAM_MEMBERS:
			// Each SimpleUser becomes a TeamMember carrying its own role; null data leaves the
			// widget unchanged, but the loading view is still cleared.
			List<SimpleUser> u = teamModel.getUIData();
			if (u != null) {
				int len = u.size();
				TeamMember[] members = new TeamMember[len];
				for (int i = 0; i< len; ++ i) {
					members[i] = new TeamMember();
					members[i].setTeamMemberFromSimpleUser(u.get(i), u.get(i).role);
				}
				addMemberWidget.setMembers(members);
			}
			loading.ok();
			break;

		case ReqCommand.REQ_LEAVE_TEAM:
		case ReqCommand.REQ_PROCESS_INVITE_REQUEST:

			// Both replies close the screen in the way the stored action selects.
			backWhenOk(action);
			break;
		}
	}

	private void backWhenOk(int action) {
		// Each branch returns the launching intent with "action" and "refresh" set to true; only
		// quitting also adds "leave".
		if (action == ACTION_QUIT ) {
			hideKeyboard();
			Intent i = getIntent();
			i.putExtra("action", ACTION_QUIT);
			i.putExtra("refresh", true);
			i.putExtra("leave", true);
			setResult(RESULT_OK, i);
			finish();
		} else if (action == ACTION_ACCEPT) {
			hideKeyboard();
			Intent i = getIntent();
			i.putExtra("action", ACTION_ACCEPT);
			i.putExtra("refresh", true);
			setResult(RESULT_OK, i);
			finish();
		} else if (action == ACTION_REJECT) {
			hideKeyboard();
			Intent i = getIntent();
			i.putExtra("action", ACTION_REJECT);
			i.putExtra("refresh", true);
			setResult(RESULT_OK, i);
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		hideKeyboard();
		// Edits are saved only when both flags are true: the widget's members go into the tour,
		// which is updated and uploaded through TourSyncController and returned as the "tour"
		// extra with RESULT_OK; otherwise the result is RESULT_CANCELED.
		if (this.isEditable && this.isEdited) {
			//保存成员变更并上传游记
			Intent i = getIntent();
			paraTourHead.setMembers(addMemberWidget.getMembers());
			TourSyncController.INSTANCE.updateTour(paraTourHead);
			TourSyncController.INSTANCE.upload(this, paraTourHead.getID(), false);
			i.putExtra("tour", paraTourHead);
			this.setResult(RESULT_OK, i);
			finish();
		} else {
			Intent i = getIntent();
			this.setResult(RESULT_CANCELED, i);
			finish();
		}

	}

	@Override
	public void onHandleErrMsg(int cmd, int errCode, String errMsg) {
		switch(cmd) {
		case ReqCommand.REQ_GET_TEAM_MEMBERS:
			// Only a failed member fetch switches to the error page; every error is still passed
			// to the superclass.
			loading.error();
			break;
		}
		super.onHandleErrMsg(cmd, errCode, errMsg);
	}

	public void hideKeyboard(){
		// Hides the soft keyboard through the window's input mode; it is called before each
		// finish.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	@Override
	protected int getRootIdForClean() {
		return R.id.view_root;
	}
}
