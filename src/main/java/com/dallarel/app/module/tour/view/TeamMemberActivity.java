/*
 * Runs the team member screen as the passive view of an MVP pair. Clicks on quit, accept and
 * reject, member add and remove events from AddMemberWidget, loading retries and activity results
 * are all forwarded to the presenter through Callback. The presenter drives the loading view,
 * button visibility, widget editability and the member array through the public methods.
 */
package com.dallarel.app.module.tour.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.module.tour.presenter.TeamMemberPresenter;
import com.dallarel.data.TeamMember;
import com.dallarel.framework.activity.TornerexMvpBaseActivity;
import com.dallarel.widget.AddMemberWidget;
import com.dallarel.widget.V4LoadingView;
import com.tornerex.lib.framework.mvp.presenter.MvpPresenter;

public class TeamMemberActivity extends TornerexMvpBaseActivity implements View.OnClickListener, AddMemberWidget.AddMemberWidgetCallback, V4LoadingView.ErrorPageCallback{
	/**
	 * Events the presenter must handle. Each ((Callback) presenter) cast relies on createPresenter
	 * returning an object that implements this interface.
	 */
	public interface Callback {

		void onViewInit();

		void onBackButtonClicked();

		void onAddMember();

		void onRemoveMember(int left);

		void onQuitButtonClicked();

		void onAcceptButtonClicked();

		void onRejectButtonClicked();

		void onRetryLoading();
		
		void onActivityResult(int requestCode, int resultCode, Intent data);
	}
	
	private LinearLayout llQuit;
	private LinearLayout llAccept;
	private LinearLayout llReject;
	private AddMemberWidget addMemberWidget;
	private V4LoadingView loading;
	private TextView tvQuit;
	private TextView tvAccept;
	private TextView tvReject;
	
	@Override
	protected MvpPresenter createPresenter() {
		return new TeamMemberPresenter();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teammember_main);
		
		initViews();
		setViews();
	}
	
    private void initViews() {
    	addMemberWidget = (AddMemberWidget) findViewById(R.id.tmm_addmemberwidget);
    	loading = (V4LoadingView) findViewById(R.id.tmm_loading);
    	llQuit = (LinearLayout) findViewById(R.id.tmm_ll_quit);
    	llAccept = (LinearLayout) findViewById(R.id.tmm_ll_accept);
    	llReject = (LinearLayout) findViewById(R.id.tmm_ll_reject);
    	tvQuit = (TextView) findViewById(R.id.tmm_tv_quit);
    	tvAccept = (TextView) findViewById(R.id.tmm_tv_accept);
    	tvReject = (TextView) findViewById(R.id.tmm_tv_reject);
    }
    
    private void setViews() {
    	tvQuit.setOnClickListener(this);
    	tvAccept.setOnClickListener(this);
    	tvReject.setOnClickListener(this);
    	// The retry callback is registered before onViewInit, so a load that the presenter starts
    	// during init and that fails can already be retried.
    	loading.setCallback(this);
		
		((Callback)presenter).onViewInit();
    }

    //for add member callback
	@Override
	public void addMember() {
		((Callback)presenter).onAddMember();
	}

	//for add member callback
	@Override
	public void removeMember(int left) {
		((Callback)presenter).onRemoveMember(left);
	}

	/**
	 * Clicks come from the text views, not from the LinearLayout containers whose visibility the
	 * setters control.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tmm_tv_quit:
			((Callback)presenter).onQuitButtonClicked();
			break;
		case R.id.tmm_tv_accept:
			((Callback)presenter).onAcceptButtonClicked();
			break;
		case R.id.tmm_tv_reject:
			((Callback)presenter).onRejectButtonClicked();
			break;					
		}
	}
	
	@Override
	public void onRetryLoading() {
		((Callback)presenter).onRetryLoading();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		((Callback)presenter).onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * super is not called, so pressing back does not close the screen by itself; the presenter
	 * must finish the activity if it wants to leave.
	 */
	@Override
	public void onBackPressed() {
		((Callback)presenter).onBackButtonClicked();
	}
	
    public void loading() {
    	loading.loading();
    }
    
    public void loadingError() {
    	loading.error();
    }
	
    public void loadingOk() {
    	loading.ok();
    }
    
    /**
     * Registers this activity with the widget only when editable is true. A false value leaves any
     * earlier registration in place, so add and remove events keep arriving.
     */
    public void setAddMemberWidgetCallback(boolean editable) {
    	if (editable)
    		addMemberWidget.setCallback(this);
    }
    
	public void setAddMemberWidgetEditable(boolean editable) {
		addMemberWidget.setEnabled(editable);
	}
    
    public void setQuitButtonVisible(boolean visible) {
    	llQuit.setVisibility(visible? View.VISIBLE : View.GONE);
    }
    
	public void setAcceptButtonVisible(boolean visible) {
		llAccept.setVisibility(visible? View.VISIBLE : View.GONE);
	}
	
	public void setRejectButtonVisible(boolean visible) {
		llReject.setVisibility(visible? View.VISIBLE : View.GONE);
	}

    /**
     * Returns whatever array the widget holds, either as set through setTeamMember or as edited by
     * the user.
     */
    public TeamMember[] getTeamMember() {
    	return addMemberWidget.getMembers();
    }
    
    public void setTeamMember(TeamMember[] mem) {
    	addMemberWidget.setMembers(mem);
    }
    
	/**
	 * Changes the window's soft-input mode, so the keyboard also stays hidden on later focus
	 * changes in this window.
	 */
	public void hideKeyboard(){
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
}
