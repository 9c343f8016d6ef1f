/*
 * A View base class whose constructors each register the instance with HardwareAccelarationManager
 * to disable hardware acceleration; calling disableHardWareAcc(false) asks the manager to turn it
 * back on.
 */
package com.dallarel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.tornerex.lib.util.device.HardwareAccelarationManager;

public class BaseView extends View {

	public BaseView(Context context) {
		super(context);
		disableHardWareAcc(true);
		
	}
	public BaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		disableHardWareAcc(true);

	}
	public BaseView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		disableHardWareAcc(true);
		
	}
	
	
	
	/**
	 * The runtime class is passed, so the manager receives the subclass.
	 */
	public  void disableHardWareAcc(boolean disable) {
		if (disable) {
			HardwareAccelarationManager.getInstance().disableHardWare(this.getClass(), this);
		} else {
			HardwareAccelarationManager.getInstance().turnOnHardWare(this.getClass(), this);
		}
	}
}
