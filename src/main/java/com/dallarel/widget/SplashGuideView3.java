/*
 * A guide page whose icon rows slide up one after another. Once the fifth row arrives, the fourth
 * row dims while the fifth and sixth rows grow slightly, and touches on the scroll view are then
 * blocked. showAnimation runs once per instance and reads the first row's height to set the shared
 * slide distance, so it must run after layout.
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
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.dallarel.activity.R;
import com.dallarel.util.debug.Dbg;

public class SplashGuideView3 extends RelativeLayout {
    private View layout;
    private LinearLayout iconLayoutRow1, iconLayoutRow2, iconLayoutRow3, iconLayoutRow4, iconLayoutRow5, iconLayoutRow6;
    private ScrollView scrollView;
    private int slidingLength;
    
	public SplashGuideView3(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public SplashGuideView3(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public SplashGuideView3(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle); 
		this.context = context;
		init();
	}
	
	private Context context;
	public void init() {
    	layout = LayoutInflater.from(getContext()).inflate(R.layout.splash_guide_3, this);
    	iconLayoutRow1 = (LinearLayout)findViewById(R.id.layout_row_1);
    	iconLayoutRow2 = (LinearLayout)findViewById(R.id.layout_row_2);
    	iconLayoutRow3 = (LinearLayout)findViewById(R.id.layout_row_3);
    	iconLayoutRow4 = (LinearLayout)findViewById(R.id.layout_row_4);
    	iconLayoutRow5 = (LinearLayout)findViewById(R.id.layout_row_5);
    	scrollView = (ScrollView)findViewById(R.id.guide_scroll_layout_inner);
    	Dbg.log(Dbg.SCOPE.DB, "width " + iconLayoutRow1.getWidth());
    	iconLayoutRow6 = (LinearLayout)findViewById(R.id.layout_row_6);
    }
	
	
	private boolean isShowedAnimation = false;
	public void showAnimation() {
		if(!isShowedAnimation) {
			isShowedAnimation = true;
	        // Negative, so rows move up by four row heights less 30 px. A 100 px row gives 0 -
	        // (400 - 30) = -370 px, and every row uses this same distance.
	        slidingLength = 0 - (iconLayoutRow1.getHeight() * 4 - 30);
	        // Each row starts 200 ms after the previous one. Rows 5 and 6 share the 1000 ms delay,
	        // so they travel together.
	        scrollLayoutAnimation(iconLayoutRow1, 500, 200); 
	        scrollLayoutAnimation(iconLayoutRow2, 500, 400);
	        scrollLayoutAnimation(iconLayoutRow3, 500, 600); 
	        scrollLayoutAnimation(iconLayoutRow4, 500, 800);
	        scrollLayoutAnimation(iconLayoutRow5, 500, 1000); 
	        scrollLayoutAnimation(iconLayoutRow6, 500, 1000);
		}
	}
	
	/**
	 * Animates translationY to the current slidingLength, which must be set before calling. The
	 * end listener acts only for the row whose id is layout_row_5, where it starts the closing
	 * scale and dim set.
	 */
	public void scrollLayoutAnimation(final LinearLayout layout, int duration, int delay) {
	    ObjectAnimator scrollAnim = ObjectAnimator.ofFloat(layout, "translationY",  slidingLength);
	    scrollAnim.setDuration(duration);
	    scrollAnim.setStartDelay(delay);
	    scrollAnim.setInterpolator(new LinearInterpolator());
	    scrollAnim.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator arg0) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animator arg0) {
				
			}
			
			@Override
			public void onAnimationEnd(Animator arg0) {
				// Rows 5 and 6 end at the same moment, but only row 5's end starts the closing
				// set, so it runs once.
				if (layout.getId()==R.id.layout_row_5) {
					AnimatorSet animSet = new AnimatorSet();
					// With a single value, row 4 fades from its current alpha to 0.5.
					ObjectAnimator alplaBgLayoutAnim = ObjectAnimator.ofFloat(iconLayoutRow4, "alpha", 0.5f);
					ObjectAnimator scaleRow5XAnim = ObjectAnimator.ofFloat(iconLayoutRow5, "scaleX", 1f, 1.1f); 
					ObjectAnimator scaleRow5YAnim = ObjectAnimator.ofFloat(iconLayoutRow5, "scaleY", 1f, 1.1f); 
					ObjectAnimator scaleRow6XAnim = ObjectAnimator.ofFloat(iconLayoutRow6, "scaleX", 1f, 1.1f); 
					ObjectAnimator scaleRow6YAnim = ObjectAnimator.ofFloat(iconLayoutRow6, "scaleY", 1f, 1.1f); 
					
					animSet.playTogether(alplaBgLayoutAnim, scaleRow5XAnim, scaleRow5YAnim, scaleRow6XAnim, scaleRow6YAnim);
					animSet.setDuration(500);
					animSet.start();
					animSet.addListener(new Animator.AnimatorListener() {
						
						@Override
						public void onAnimationStart(Animator arg0) {
							
						}
						
						@Override
						public void onAnimationRepeat(Animator arg0) {
							
						}
						
						@Override
						public void onAnimationEnd(Animator arg0) {
							// Consumes every touch, so the finished page can no longer be
							// scrolled.
							scrollView.setOnTouchListener(new OnTouchListener() {
								
								@Override
								public boolean onTouch(View v, MotionEvent event) {
									return true;
								}
							});
						}
						
						@Override
						public void onAnimationCancel(Animator arg0) {
							
						}
					});
				}
			}
			
			@Override
			public void onAnimationCancel(Animator arg0) {
				
			}
		});
	    scrollAnim.start();
	}
}
