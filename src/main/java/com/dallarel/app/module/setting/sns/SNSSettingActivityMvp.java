/*
 * Shows switches for the Sina, Tencent and WeChat accounts, and passes its create, resume,
 * destroy, back and result events and every switch change to the presenter through UICallback.
 * Each switch carries its Account as a view tag, so one shared listener serves all three, and the
 * presenter reads the tag to learn which account changed. Switch positions are redrawn from
 * AccountConfig.isBind by updateSnsState, which the presenter and the dialog handlers call after
 * bind or unbind attempts, so a refused or cancelled toggle moves back. The activity also owns the
 * unbind confirmation dialog and a blocking progress dialog, both driven by the presenter.
 */
package com.dallarel.app.module.setting.sns;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.dallarel.activity.R;
import com.dallarel.app.module.PlatformActivityMvp;
import com.dallarel.config.AccountConfig;
import com.dallarel.util.ToastUtil;
import com.dallarel.util.platform.BindingAccountManager.Account;
import com.dallarel.widget.SwitchButton;
import com.dallarel.widget.SwitchButton.StateChangedListener;
import com.tornerex.lib.framework.mvp.presenter.MvpPresenter;
import com.tornerex.lib.util.resource.ColorUtil;

public class SNSSettingActivityMvp extends PlatformActivityMvp {
	
	/**
	 * Each switch gets an Account tag in onCreate, and the presenter casts that tag, so a switch
	 * without one would fail there.
	 */
	private SwitchButton mToggleSina;
	private SwitchButton mToggleQQ;
	private SwitchButton mToggleWX;
	/**
	 * Created by setProgressDialogContent and null until then; while it is showing, back presses
	 * are ignored.
	 */
	private ProgressDialog dialog;
	
	
	@Override
	protected MvpPresenter createPresenter() {
		return new SNSSettingrPresenter(this);
	}
	
	/**
	 * Guards every forward to the presenter, because the cast to UICallback holds only when the
	 * presenter is the SNSSettingrPresenter built in createPresenter.
	 */
	private boolean validate() {
		return presenter != null && presenter instanceof SNSSettingrPresenter;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sns_setting);
		
		View view = findViewById(R.id.sns_setting_root);
		view.setBackgroundColor(ColorUtil.getColor(R.color.common_setting_bg));
		
        mToggleSina = (SwitchButton) findViewById(R.id.sina_toggle);
        mToggleQQ = (SwitchButton) findViewById(R.id.qq_toggle);
        mToggleWX = (SwitchButton) findViewById(R.id.wx_toggle);
        
        // Tags must be set before any switch can fire, because the presenter identifies the
        // account only by its tag.
        mToggleSina.setTag(Account.Sina);
        mToggleQQ.setTag(Account.Tencent);
        mToggleWX.setTag(Account.WeChat);
        
        // Runs before the listener is attached, so this first sync cannot reach the presenter.
        updateSnsState();
        
        
        // The switch view itself is passed on so the presenter can read its tag.
        StateChangedListener stateChangedListener = new StateChangedListener() {
			@Override
			public void stateChangedListener(View view, boolean isOpen) {
				if(validate()) {
					((UICallback)presenter).onStateChangedListener(view, isOpen);
				}
			}
        };
        
        mToggleSina.setOnStateChangedListener(stateChangedListener);
        mToggleQQ.setOnStateChangedListener(stateChangedListener);
        mToggleWX.setOnStateChangedListener(stateChangedListener);
        
        // The presenter builds its request model here, and confirming an unbind uses that model.
        if(validate()) {
        	((UICallback)presenter).onCreate();
        }
	}
	
	/**
	 * Callers use this to undo a switch move that did not change the binding: turning WeChat off
	 * while logged in with WeChat leaves isBind true, so the switch flips back on.
	 */
	public void updateSnsState() {
		mToggleSina.switchByProgram(AccountConfig.isBind(Account.Sina));
        mToggleQQ.switchByProgram(AccountConfig.isBind(Account.Tencent));
        mToggleWX.switchByProgram(AccountConfig.isBind(Account.WeChat));
	}

    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	
    	if(validate()) {
    		((UICallback)presenter).onDestroy();
    	}
    }
    
    @Override
    public void onBackPressed() {

        // Keeps back from finishing the screen while an unbind request is in progress.
        if(dialog!=null && dialog.isShowing()) {
            return;
        }
    	
    	// The presenter sets RESULT_OK and finishes; super.onBackPressed is not called, so back
    	// closes the screen only through the presenter.
    	if(validate()) {
    		((UICallback)presenter).onBackPressed();
    	}
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {		
		// The presenter handles the bind screen's result (request code 1135) before the superclass
		// sees it.
		if(validate()) {
			((UICallback)presenter).onResult(requestCode, resultCode, data);
		}		
    	super.onActivityResult(requestCode, resultCode, data);
	}
    
    /**
     * Asks the user to confirm unbinding type. The positive button starts the unbind through the
     * presenter; the negative button and any dismissal resync the switches, because the user's
     * toggle has already moved the switch.
     */
    public void showAlertDialog(final Account type) {
        String msg = getString(R.string.dialog_unbind, type.getAccountName(this));

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.bind_unbind));
        builder.setMessage(msg);
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    	if(validate()) {
                    		((UICallback)presenter).onAlertDialogPositiveButton(type);
                    	}
                    }
                });

        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        updateSnsState();
                    }} );
        
        AlertDialog d = builder.create();
        // Dismissal also follows the positive button, when the binding may not have changed yet,
        // so the switch can return to on until the presenter's reply handler resyncs it.
        d.setOnDismissListener(new  DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(final DialogInterface dialog) {
				updateSnsState();
			}
		});
        d.show();
    }
    
    public void showToastBarOk(String msg) {
    	ToastUtil.toastBarOK(msg, null);
    }

    @Override
    public void showToastBarError(String msg) {
    	ToastUtil.toastBarError(msg, null);
    }
    
    /**
     * Each call makes a new indeterminate dialog; it must come before setProgressDialogCancelable,
     * which dereferences dialog.
     */
    public void setProgressDialogContent(String msg) {
    	dialog = ProgressDialog.show(this, "", msg, true);
    }
    
    public void setProgressDialogCancelable(boolean b) {
    	dialog.setCancelable(b);
    }
    
    /**
     * Does nothing when no progress dialog was shown or it is already closed.
     */
    public void dismissDialog() {
    	if(dialog != null && dialog.isShowing()) {
    		dialog.dismiss();
    	}
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	
    	// The presenter checks for a pending WeChat login reply here, since the user comes back to
    	// this screen after authorizing in WeChat.
    	if(validate()) {    	
    		((UICallback)presenter).onResume();
    	}
    }
    
    /**
     * Package-private contract the activity uses to reach the presenter.
     */
    interface UICallback {

    	/**
	     * <pre>
	     * 对话框弹出后的输入回调
	     * 
	     * @param type
	     */
	    public void onAlertDialogPositiveButton(Account type);

	    public void onResume();
    	
    	public void onResult(int requestCode, int resultCode, Intent data);

    	public void onBackPressed();

    	public void onDestroy();

    	public void onCreate();

    	public void onStateChangedListener(View view, boolean isOpen);

    	
    }
}
