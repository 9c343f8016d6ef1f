/*
 * Shows user feedback in four forms: plain Toasts, a coloured "toast bar" PopupWindow pinned under
 * the status bar, an icon fade/scale overlay, and a login-expired dialog. The toastMsg and
 * toastErr overloads all funnel into toastError, which dispatches on the error id. Id 0 shows the
 * text as a short Toast, 4 asks for login, the network ids show warning bars, and anything else
 * shows an error bar. Bars and icon overlays attach to the current activity from
 * DallarelApplication.stack and silently do nothing when there is none.
 */
package com.dallarel.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dallarel.activity.R;
import com.dallarel.app.ModuleFactory;
import com.dallarel.app.DallarelApplication;
import com.dallarel.config.AccountConfig;
import com.dallarel.framework.activity.TornerexBaseActivity;
import com.dallarel.util.api.ClientErr;
import com.tornerex.lib.util.device.DeviceConfig;
import com.tornerex.lib.util.resource.ColorUtil;
import com.tornerex.lib.util.text.StringUtil;

public class ToastUtil {
	
	/**
	 * Time in milliseconds passed as toastTime, so the error, warning and OK bars all dismiss
	 * themselves after 2 seconds.
	 */
	public static final int TOAST_BAR_TIME_SHORT = 2000;
	
	public static void toastMsg(Context context, int msgId) {
		// Error id 0 makes toastError show the text as a short Toast, and a null or empty string
		// shows nothing.
		toastErr(context, 0, StringUtil.getStringRes(msgId));
	}
	
	public static void toastMsg(Context context, String msg) {
		toastErr(context, 0, msg);
	}
	
	public static void toastError(Context c, int errId) {
		toastError(c, errId, null);
	}
	
	public static void toastError(int errId) {
		// Uses the application context. For id 4, askForLogin swaps it for the current activity,
		// because a dialog needs an Activity.
		toastError(DallarelApplication.getInstance(), errId, null);
	}
	
    public static void toastErr(Context c, int errId, String str_ok) {
    	toastError(c, errId, str_ok);
    }
    
	public static void toastErrLongTime(int err, String errString)
	{
		// Only the id-0 case with null or blank text is skipped. In every other case the text is
		// shown as a long Toast.
		if (err == 0) {
			if (errString == null || errString.trim().equals(""))
				return;
			Toast.makeText(DallarelApplication.getInstance(), errString, Toast.LENGTH_LONG).show();
		} else
			Toast.makeText(DallarelApplication.getInstance(), errString, Toast.LENGTH_LONG).show();
	}
	
	
    public static void toastError(Context context, int errId, String errMsg) {
    	if (errId == 0) {
    		if (!StringUtil.isEmpty(errMsg)) {
    			// The Toast always uses the application context rather than the context passed in.
    			Toast.makeText(DallarelApplication.getInstance(), errMsg, Toast.LENGTH_SHORT).show();
    		}
    		return;
    	}
    	switch(errId) {
    	// Clears the account state and shows a dialog that leads to the login screen.
    	case 4: { //未登录
			askForLogin(context);
		}break;
		case ClientErr.ERR_NETWORK: { //网络异常
			toastBarWarning(context.getString(R.string.title_network_error),
							context.getString(R.string.info_network_error));
			}break;
		case ClientErr.ERROR_CAUSE_OF_OFFLINE_MODE: { //网络没通
			toastBarWarning(context.getString(R.string.title_offline_mode),
							context.getString(R.string.info_network_error));
			}break;
		default:
			// errMsg becomes the bar's title, and the message line is hidden because msg is null.
			toastBarError(errMsg, null);
			break;
    	}
    }
    public static void toastMsg(int msgId) {
    	toastErr(DallarelApplication.getInstance(), 0, StringUtil.getStringRes(msgId));
    }
    
    public static void toastMsg(String msg) {
    	toastErr(DallarelApplication.getInstance(), 0, msg);
    }
    
    public static void toastMsg(String msg, int gravity) {
    	Toast toast = Toast.makeText(DallarelApplication.getInstance(), msg, Toast.LENGTH_SHORT);
    	// Passing -1 keeps the system's default Toast position. Any other gravity is applied with
    	// zero offsets.
    	if(gravity != -1){
    		toast.setGravity(gravity, 0, 0);
    	}
    	toast.show();
    }
    
    public static void toastMsgLongTime(String msg) {
    	toastErrLongTime(0, msg);
    }
    
    public static void toastBarError(String title, String msg) {
    	toastBarError(title, msg, null);
    }
    
    public static void toastBarError(String title, String msg, View.OnClickListener clickL) {
    	// The -1 for maskIcon hides the right icon. The -1 text colour is 0xFFFFFFFF, which is
    	// opaque white on the red background.
    	toastBar(R.drawable.icon_cancel_white_48, -1, R.drawable.bg_toast_red, -1, title, msg, TOAST_BAR_TIME_SHORT, clickL);
    }
    
    public static void toastBarWarning(String title, String msg) {
    	toastBarWarning(title, msg, null);
    }
    
    public static void toastBarWarning(String title, String msg, View.OnClickListener clickL) {
    	// Same layout as the error bar, but with blue text on a white background.
    	toastBar(R.drawable.icon_cancel_blue_48, -1, R.drawable.bg_toast_white,
    			 ColorUtil.getColor(R.color.blue), title, msg, TOAST_BAR_TIME_SHORT, clickL);
    }
    
    public static void toastBarOK(String title, String msg) {
    	toastBar(R.drawable.icon_yes_white_48, -1, R.drawable.bg_toast_green, -1, title, msg, TOAST_BAR_TIME_SHORT, null);
    }
    
    /**
     * toastTime <= 0，一直显示
     */
    public static void toastBar(int icon, int maskIcon, int background, int txtColor, String title, String msg, int toastTime, View.OnClickListener clickL) {
    	// Without a current activity there is no window to anchor the popup, so the bar is
    	// dropped.
    	if(!DallarelApplication.stack.hasCurrentActivity()){
    		return;
    	}
    	
    	final TornerexBaseActivity activity = DallarelApplication.stack.getCurrentActivity();
    	LayoutInflater inflater = LayoutInflater.from(activity);
    	Resources resources = activity.getResources();
    	// Inflated with no parent, so the bar's size comes from the PopupWindow constructor below
    	// rather than from layout params.
    	View root = inflater.inflate(R.layout.toast_item, null);
    	TextView txtTitle = (TextView)root.findViewById(R.id.text_title);
    	TextView txtMsg = (TextView)root.findViewById(R.id.text_msg);
    	ImageView iconView = (ImageView)root.findViewById(R.id.icon_left);
    	ImageView rightIcon = (ImageView)root.findViewById(R.id.icon_right);
    	
    	txtTitle.setText(title);
    	txtTitle.setTextColor(txtColor);
    	// A null title or message hides its TextView, so a bar can show only a title, only a
    	// message, or both.
    	txtTitle.setVisibility(title==null?View.GONE:View.VISIBLE);
    	txtMsg.setText(msg);
    	txtMsg.setTextColor(txtColor);
    	txtMsg.setVisibility(msg==null?View.GONE:View.VISIBLE);
    	// Resource ids of 0 or less mean "no icon" and hide the corresponding ImageView.
    	if(icon > 0){
    		iconView.setImageResource(icon);
    		iconView.setVisibility(View.VISIBLE);
    	}else{
    		iconView.setVisibility(View.GONE);
    	}
    	if (maskIcon > 0) {
    		rightIcon.setImageResource(maskIcon);
    		rightIcon.setVisibility(View.VISIBLE);
    	} else {
    		rightIcon.setVisibility(View.GONE);
    	}
    	
    	// The bar spans the full screen width and takes its height from the toast_bar_height
    	// dimension.
    	final PopupWindow window = new PopupWindow(root, DeviceConfig.getScreenWidth(), (int)resources.getDimension(R.dimen.toast_bar_height));
    	
    	// A tap dismisses the bar first, then forwards the click to the caller's optional
    	// listener.
    	root.setOnClickListener(new ToastClickL(window, clickL));
    	
    	// With toastTime of 0 or less, no timer is posted and the bar stays until it is tapped.
    	// The isShowing check stops the timer from dismissing a bar that was already tapped away.
    	if(toastTime > 0){
    		root.postDelayed(new Runnable() {
				@Override
				public void run() {
					if(window.isShowing()){
						window.dismiss();
					}
				}
			}, toastTime);
    	}
    	
    	window.setBackgroundDrawable(resources.getDrawable(background));
    	window.setContentView(root);
    	window.setAnimationStyle(R.style.AnimationPopup);
		
		// Anchored at top centre and shifted down by the status bar height, so it sits just under
		// the status bar.
		activity.showPopUpWindow(window, Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, DeviceConfig.getStatusBarHeight());
    }
    
    /**
     * Wraps the caller's listener so that tapping the bar always closes it. Either field may be
     * null.
     */
    private static class ToastClickL implements View.OnClickListener {
    	private PopupWindow window;
    	private View.OnClickListener clickL;
    	
    	public ToastClickL(PopupWindow window, View.OnClickListener clickL) {
			super();
			this.window = window;
			this.clickL = clickL;
		}
    	
		@Override
		public void onClick(View v) {
			if (window != null && window.isShowing())
				window.dismiss();
			if (clickL != null)
				clickL.onClick(v);
		}
    	
    }
    
    //icon 透明度变化动画
    public static void toastIcon(int icon, final boolean isOn){
    	// The overlay needs a live activity whose root view is a ViewGroup. If either is missing,
    	// nothing is drawn.
    	if(!DallarelApplication.stack.hasCurrentActivity()){
    		return;
    	}
		
    	TornerexBaseActivity activity = DallarelApplication.stack.getCurrentActivity();
		if(activity.getView() == null || !(activity.getView() instanceof ViewGroup)){
			return;
		}
		final ViewGroup container = (ViewGroup) activity.getView();
		LayoutInflater inflater = LayoutInflater.from(container.getContext());
		// Passing the container lets the layout get proper layout params, but attachToRoot is
		// false because the view is added explicitly below.
		final View animLayout = inflater.inflate(R.layout.reminder_animation_layout, container, false);
		ImageView icon_ = (ImageView)animLayout.findViewById(R.id.remider_animation_icon);
		
		icon_.setImageResource(icon);
		container.addView(animLayout);
		
		Animator anim = null;
		// "On" fades in while shrinking to 0.7, then fades out while regrowing, 600 ms in total.
		// "Off" only fades out while growing from 0.7 to 1 over 300 ms.
		if(isOn){
			anim = iconOnAnim(icon_);
		}else{
			anim = iconOffAnim(icon_);
		}
		
		anim.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				// Removes the overlay once the animation finishes. The parent check skips removal
				// if the view has already been detached.
				if(animLayout.getParent() != null){
					container.removeView(animLayout);
				}
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		
		anim.start();
    }
    
    private static void askForLogin(Context context) {
    	// The account state is cleared first, so it is cleared even when no dialog can be shown.
    	AccountConfig.clearWhenLogoutOrTokenInvalid();
    	// AlertDialog needs an Activity context. Any other context is replaced by the current
    	// activity, and with no activity the method returns after clearing.
    	if (!(context instanceof Activity)) {
    		if (!DallarelApplication.stack.hasCurrentActivity()) {
    			return;
    		}
    		context = DallarelApplication.stack.getCurrentActivity();
    	}
    	final Context activity = context;
    	AlertDialog.Builder builder = new AlertDialog.Builder(context);
    	builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
    	builder.setMessage("登录已经过期，请登录后重试");
    	// The login screen opens on any dismissal of the dialog, because the positive button only
    	// dismisses it.
    	builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				ModuleFactory.invokeLoginActivity(activity);
			}
		});
    	AlertDialog dialog = builder.create();
    	dialog.show();
    }
    
    private static Animator iconOnAnim(View view){
    	// Plays two 300 ms phases in sequence: the first sets alpha 0 to 1 and scale 1 to 0.7, the
    	// second reverses both.
    	AnimatorSet set = new AnimatorSet();
    	ObjectAnimator alpha1 = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
		ObjectAnimator scaleX1 = ObjectAnimator.ofFloat(view, "scaleX", 1f, 0.7f);
		ObjectAnimator scaleY1 = ObjectAnimator.ofFloat(view, "scaleY", 1f, 0.7f);
		AnimatorSet a1 = new AnimatorSet();
		a1.setDuration(300);
		a1.playTogether(alpha1, scaleX1, scaleY1);
		
		
		ObjectAnimator alpha2 = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
		ObjectAnimator scaleX2 = ObjectAnimator.ofFloat(view, "scaleX", 0.7f, 1f);
		ObjectAnimator scaleY2 = ObjectAnimator.ofFloat(view, "scaleY", 0.7f, 1f);
		AnimatorSet a2 = new AnimatorSet();
		a2.setDuration(300);
		a2.playTogether(alpha2, scaleX2, scaleY2);
		
		set.playSequentially(a1, a2);
		
		return set;
    }
    
    private static Animator iconOffAnim(View view){
    	// A single 300 ms phase: alpha 1 to 0 while scale returns from 0.7 to 1.
    	AnimatorSet set = new AnimatorSet();
    	ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
		ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 0.7f, 1f);
		ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 0.7f, 1f);
		set.setDuration(300);
		set.playTogether(alpha, scaleY, scaleX);
		
		return set;
    }
    
}
