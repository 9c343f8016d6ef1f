/*
 * Image view that splits taps into left and right halves and reports them through a
 * BannerActionClick callback, with hardware acceleration turned off for each instance at
 * construction.
 */
package com.dallarel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.tornerex.lib.util.device.HardwareAccelarationManager;

public class BannerImageView extends ImageView {
	private BannerActionClick callback;
	
	public BannerImageView(Context context) {
		super(context);
		disableHardWareAcc(true);
	}
	
	public BannerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		disableHardWareAcc(true);
    }

	public BannerImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		disableHardWareAcc(true);
	}
	
	public void disableHardWareAcc(boolean isDisable){
		if(isDisable){
			HardwareAccelarationManager.getInstance().disableHardWare(this.getClass(), this);
		} else {
			HardwareAccelarationManager.getInstance().turnOnHardWare(this.getClass(), this);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final int actionMask = action & MotionEvent.ACTION_MASK;
		final float x = event.getX();
		final float y = event.getY();
		
		switch (actionMask) {
		case MotionEvent.ACTION_UP:
			actionUp(x, y);
			break;
		}
		
		return true;
	}
	
	/**
	 * Releases on or beyond an edge are ignored. With width 400, x 150 calls leftClick, x 200
	 * calls rightClick, and x 0 or 400 does nothing; without a callback nothing happens.
	 */
	private void actionUp(float x, float y) {
		if (x <= 0 || y <= 0 ||  y >= this.getHeight() || x >= this.getWidth()) {
			return ;
		}
		if (x < this.getWidth() / 2) {
			if (callback != null) {
				callback.leftClick();
			}
		} else {
			if (callback != null) {
				callback.rightClick();
			}
		}
	}

	public BannerActionClick getCallback() {
		return callback;
	}

	public void setCallback(BannerActionClick callback) {
		this.callback = callback;
	}

	public interface BannerActionClick {
		void leftClick();
		void rightClick();
	}
}
