/*
 * A guide page that inflates its own layout, sizes the inner scroll content and plays a one-time
 * animation. The scroll view scrolls down, then touches on it are blocked, and a sticker image
 * appears and grows while the content behind it dims. showAnimation guards the sequence with a
 * flag, so repeated calls do nothing.
 */
package com.dallarel.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.dallarel.activity.R;
import com.tornerex.lib.util.device.DeviceConfig;

public class SplashGuideView1 extends RelativeLayout {
    private ScrollView scrollView;
    private RelativeLayout scrollLayout;
    private ImageView stickerImg;
    private boolean isShowedAnimation = false;
    public SplashGuideView1(Context context) {
		super(context);
		init();
	}

	public SplashGuideView1(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SplashGuideView1(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle); 
		init();
	}
	
	public void init() {
    	LayoutInflater.from(getContext()).inflate(R.layout.splash_guide_1, this);
    	scrollLayout = (RelativeLayout)findViewById(R.id.guide_scroll_layout_inner);
    	scrollView = (ScrollView)findViewById(R.id.splash_guide_scroll_view_1);
    	stickerImg = (ImageView)findViewById(R.id.enlarger_sticker_img);
    	// Fixes the inner layout to 200 by 400 dp with 9 dp side padding, converted to pixels
    	// through DeviceConfig. The cast below requires its params to be RelativeLayout params.
    	scrollLayout.setPadding(DeviceConfig.getPxByDp(9), 0, DeviceConfig.getPxByDp(9), 0);
    	LayoutParams lp = (LayoutParams)scrollLayout.getLayoutParams();
    	lp.width = DeviceConfig.getPxByDp(200);
    	lp.height = DeviceConfig.getPxByDp(400);
    	scrollLayout.setLayoutParams(lp);
    }
	
	public void showAnimation() {
		if(!isShowedAnimation) {
			isShowedAnimation = true;
			showScrollAnimation();
		}
	}
	
	public void showScrollAnimation() {
        int itemHeight = 195;
        // Scrolls to three items of 195 dp each, that is 585 dp in pixels, after a 500 ms delay
        // and over 500 ms with acceleration.
        ObjectAnimator animScrollToTop = ObjectAnimator.ofInt(scrollView, "scrollY", DeviceConfig.getPxByDp(itemHeight) * 3);
        
        animScrollToTop.setStartDelay(500);
        animScrollToTop.setDuration(500);
        animScrollToTop.setInterpolator(new AccelerateInterpolator());
        animScrollToTop.start();
        animScrollToTop.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator arg0) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animator arg0) {
				
			}
			
			@Override
			public void onAnimationEnd(Animator arg0) {
				stickerImg.setVisibility(View.VISIBLE);
				// Returning true consumes every touch, so the user can no longer scroll the view
				// once the animation has finished.
				scrollView.setOnTouchListener(new OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return true;
					}
				});
				scaleImageView(stickerImg);
			}
			
			@Override
			public void onAnimationCancel(Animator arg0) {
				
			}
		});
	}
	
	private void scaleImageView(ImageView iv) {
	    AnimatorSet set = new AnimatorSet();
	    ObjectAnimator animator = ObjectAnimator.ofFloat(iv, "scaleX", 1.0f, 1.3f);
	    ObjectAnimator animator2 = ObjectAnimator.ofFloat(iv, "scaleY", 1.0f, 1.3f);
	    // With a single value, alpha animates from its current value to 0.5. Both scale animators
	    // grow the sticker from 1.0 to 1.3 in the same 300 ms.
	    ObjectAnimator bgAnimator = ObjectAnimator.ofFloat(scrollLayout, "alpha", 0.5f);
	    set.setDuration(300);
		set.playTogether(animator, animator2, bgAnimator);
		set.start();
	}
}
