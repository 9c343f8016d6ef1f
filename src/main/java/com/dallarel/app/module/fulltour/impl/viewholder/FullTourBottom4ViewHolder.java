/*
 * A bottom bar with four buttons whose views are looked up once from a root view passed to the
 * constructor. The bar can be shown or hidden in two ways: instantly by toggling visibility, or
 * animated while scrolling by sliding the root view's y coordinate over the bar's height in 200
 * ms. All four show/hide methods record the result in uiState, so a repeated scroll request in the
 * same direction does nothing. A separate call greys out and disables the second button's icon.
 */
package com.dallarel.app.module.fulltour.impl.viewholder;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.tornerex.lib.util.device.DeviceConfig;

public class FullTourBottom4ViewHolder {
    
    static final int STATE_SHOW = 0;
    static final int STATE_HIDE = 1;
    
    /**
     * Bar height in pixels, computed once from 45 dp; the scroll animations move the root by
     * exactly this distance.
     */
    int viewHeight = DeviceConfig.getPxByDp(45);
    
    public View rootView;

    public TextView tv1;
    public TextView tv2;
    public TextView tv3;
    public TextView tv4;
    
    public ImageView iv1;
    public ImageView iv2;
    public ImageView iv3;
    public ImageView iv4;
    
    public LinearLayout ll1;
    public LinearLayout ll2;
    public LinearLayout ll3;
    public LinearLayout ll4;
    
    /**
     * Shared by hide/show and the scroll methods; it reflects the last request, not whether an
     * animation has finished.
     */
    int uiState = STATE_SHOW;
    AnimationDrawable animation;

    
    public FullTourBottom4ViewHolder(View rootView){
        init(rootView);
    }
    
    private void init(View rootView){
        this.rootView = rootView;
        ll1 = (LinearLayout) rootView.findViewById(R.id.ttbn4_ll_1);
        ll2 = (LinearLayout) rootView.findViewById(R.id.ttbn4_ll_2);
        ll3 = (LinearLayout) rootView.findViewById(R.id.ttbn4_ll_3);
        ll4 = (LinearLayout) rootView.findViewById(R.id.ttbn4_ll_4);
        
        iv1 = (ImageView) rootView.findViewById(R.id.ttbn4_iv_1);
        iv2 = (ImageView) rootView.findViewById(R.id.ttbn4_iv_2);
        iv3 = (ImageView) rootView.findViewById(R.id.ttbn4_iv_3);
        iv4 = (ImageView) rootView.findViewById(R.id.ttbn4_iv_4);
        
        tv1 = (TextView) rootView.findViewById(R.id.ttbn4_tv_1);
        tv2 = (TextView) rootView.findViewById(R.id.ttbn4_tv_2);
        tv3 = (TextView) rootView.findViewById(R.id.ttbn4_tv_3);
        tv4 = (TextView) rootView.findViewById(R.id.ttbn4_tv_4);        
    }
    
    public void hide(){
        uiState = STATE_HIDE;
    	rootView.setVisibility(View.GONE);
    }
    
    public void show(){
        uiState = STATE_SHOW;
        rootView.setVisibility(View.VISIBLE);
    }
    
    public void hideWhenScrollDown(){
        if (uiState == STATE_HIDE) // already hidden
            return;
        uiState = STATE_HIDE;
        // Animates the absolute y property from 0 down to viewHeight, so the view is moved rather
        // than made GONE and stays laid out.
        ObjectAnimator hideAnimator = ObjectAnimator.ofFloat(rootView, "y", 0, viewHeight);
        hideAnimator.setDuration(200);
        hideAnimator.setInterpolator(new AccelerateInterpolator());
        
        hideAnimator.start();
    }
    
    public void showWhenScrollUpOrHitBottom(){
        if (uiState == STATE_SHOW) // already visible
            return;
        // A prior hide() leaves the root GONE, and sliding it back would show nothing, so
        // visibility is restored before animating.
        if (rootView.getVisibility() != View.VISIBLE)
            rootView.setVisibility(View.VISIBLE);
        uiState = STATE_SHOW;
        ObjectAnimator showAnimator = ObjectAnimator.ofFloat(rootView, "y", viewHeight, 0);
        showAnimator.setDuration(200);
        showAnimator.setInterpolator(new AccelerateInterpolator());
        
        showAnimator.start();
    }
    
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void setEditButtonDisable(){
    	// On API 11 and up View.setAlpha(float) dims text and icon to half. Older devices lack it,
    	// so the text gets a color with alpha 0x7f and the icon uses ImageView.setAlpha(int),
    	// where 128 of 255 is about half.
    	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
    		tv2.setAlpha(0.5f);
            iv2.setAlpha(0.5f);
    	}else{
    		tv2.setTextColor(0x7f555555);
            iv2.setAlpha(128);
    	}
        // Only the icon view is made unclickable and disabled; the dimming above is purely visual.
        iv2.setClickable(false);
        iv2.setEnabled(false);
    }
}
