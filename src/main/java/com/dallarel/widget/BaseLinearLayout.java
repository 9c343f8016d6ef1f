/*
 * LinearLayout base whose only addition is a switch that asks HardwareAccelarationManager to
 * disable or re-enable hardware acceleration for this view.
 */
package com.dallarel.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.tornerex.lib.util.device.HardwareAccelarationManager;

public class BaseLinearLayout extends LinearLayout {

	public BaseLinearLayout(Context context) {
		super(context);
	}

	public BaseLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressLint("NewApi")
	public BaseLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// 关闭或开启硬件加速
	
	public void disableHardWareAcc(boolean disable){
		// getClass() passes the runtime subclass, not BaseLinearLayout, together with this view.
		if (disable)
			HardwareAccelarationManager.getInstance().disableHardWare(getClass(), this);
		else
			HardwareAccelarationManager.getInstance().turnOnHardWare(getClass(), this);
	}
}
