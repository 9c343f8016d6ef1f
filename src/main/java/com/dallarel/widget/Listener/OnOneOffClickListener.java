/*
 * Passes a tap to the subclass's onOneClick only if at least sec milliseconds have passed since
 * the last accepted tap.
 */
package com.dallarel.widget.Listener;

import android.view.View;

import com.dallarel.util.debug.Dbg;

/* OnOneOffClickListener 
 * 只触发一次点击
 * */
public abstract class OnOneOffClickListener implements View.OnClickListener {

	private boolean isClickable = true;
	long lastClickTime = 0;
	final long sec = 1000;
	
	@Override
	public final void onClick(View v) {
		Dbg.log(Dbg.SCOPE.TEST, "OnOneOffClickListener onclick");
		long cur = System.currentTimeMillis();
		if(isClickable && ((cur - lastClickTime) >= sec)) {
			Dbg.log(Dbg.SCOPE.TEST, "OnOneOffClickListener onclick ok");
			lastClickTime = cur;
			isClickable = false;
			onOneClick(v);
			// reset clears the flag at once, so only the time gap blocks repeats: accepted at 5000
			// ms, a tap at 5600 is dropped, one at 6000 passes.
			reset();
		}else {
			Dbg.log(Dbg.SCOPE.TEST, "OnOneOffClickListener onclick disable");
		}
	}
	
	public abstract void onOneClick(View v);
	/* 重置，可再点击一次 */
	public void reset() {
		this.isClickable  = true;
	}
}
