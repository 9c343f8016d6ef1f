/*
 * A guide page that plays a chained, one-time animation, each step started from the end callback
 * of the step before. The scroll view scrolls down, touches are then blocked and the top image
 * swapped, and an image slides down. Next a horizontal image slides in and fades up, and finally a
 * second horizontal image slides in while two icons fade in and grow. The slide distances are
 * measured from laid-out view positions inside showAnimation, so it must run after layout. Method
 * tracing is started in init and stopped after the last step or on detach.
 */
package com.dallarel.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Debug;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.dallarel.activity.R;
import com.dallarel.util.debug.Dbg;
import com.tornerex.lib.util.device.DeviceConfig;

public class SplashGuideView2 extends RelativeLayout {
    private ScrollView scrollView;
    private RelativeLayout scrollLayout;
    private View layout;
    private ImageView topGuideImg;
    private ImageView slidingDownImg;
    private ImageView slidingHorizontalImg1;
    private ImageView slidingHorizontalImg2;
    private ImageView subscriptionIcon;
    private ImageView tipsIcon;
    
    private float insertImgSlidingLength;
    private float insertImgSlidingLength2;
    
	public SplashGuideView2(Context context) {
		super(context);
		init();
	}

	public SplashGuideView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SplashGuideView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle); 
		init();
	}
	
	public void init() {
	    // Starts Android method tracing to a trace file named test. stopMethodTracing in
	    // showThreeImagesAnimation or onDetachedFromWindow ends it.
	    Debug.startMethodTracing("test"); 
    	layout = LayoutInflater.from(getContext()).inflate(R.layout.splash_guide_2, this);
    	scrollView = (ScrollView)findViewById(R.id.splash_guide_scroll_view_2);
    	scrollLayout = (RelativeLayout)findViewById(R.id.guide_scroll_layout_inner);
    	topGuideImg = (ImageView)findViewById(R.id.splash_toolbar_img_guide);
    	slidingDownImg = (ImageView)findViewById(R.id.guide_2_scroll_img_1);
    	slidingHorizontalImg1 = (ImageView)findViewById(R.id.horizontal_insert_img);
    	slidingHorizontalImg2 = (ImageView)findViewById(R.id.horizontal_insert_img2);
    	subscriptionIcon = (ImageView)findViewById(R.id.subscription_icon);
    	tipsIcon = (ImageView)findViewById(R.id.splash_guide_tips_icon_detail);
    }
	
	
	boolean isShowedAnimation = false;
	public void showAnimation() {
		if(!isShowedAnimation) {
			isShowedAnimation = true;
			Dbg.log(Dbg.SCOPE.LOGOUT, "start Animation " +scrollView.getHeight());
			// Both distances use getLeft and getWidth, which are zero before layout. With the
			// inner layout at left 100, image 2 at left 500 and 15 dp as 30 px, this gives 100 -
			// 500 + 30 = -370, a move to the left.
			insertImgSlidingLength2 = scrollLayout.getLeft() - slidingHorizontalImg2.getLeft() + DeviceConfig.getPxByDp(15);
	        // Distance from the right edge of the sliding-down image to the inner layout's right
	        // edge, less 9 dp: 100 + 600 - (150 + 200) - 18 = 332 px. It is applied to the first
	        // horizontal image, not to the image it is measured from.
	        insertImgSlidingLength = scrollLayout.getLeft() + scrollLayout.getWidth() -
	        		(slidingDownImg.getLeft() + slidingDownImg.getWidth()) - DeviceConfig.getPxByDp(9);
	        showScrollAnimation();
	        Dbg.log(Dbg.SCOPE.LOGOUT, "end Animation " +scrollView.getHeight());
		}
	}
	
	public void showScrollAnimation() {
        int itemHeight = 325;
        // Scrolls to 325 dp in pixels after 300 ms, over 300 ms at a constant rate.
        ObjectAnimator animScrollToTop = ObjectAnimator.ofInt(scrollView, "scrollY", DeviceConfig.getPxByDp(itemHeight));
        
        animScrollToTop.setStartDelay(300);
        animScrollToTop.setDuration(300);
        animScrollToTop.setInterpolator(new LinearInterpolator());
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
				// Consumes every touch from here on, so the user cannot scroll away during the
				// rest of the sequence.
				scrollView.setOnTouchListener(new OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						
						return true;
					}
				});
				topGuideImg.setImageResource(R.drawable.splash_guide_top_img_2);
				scrollDownImgAnimation();
			}
			
			@Override
			public void onAnimationCancel(Animator arg0) {
				
			}
		});
	}
	
	private void scrollDownImgAnimation() {
		// Moves the image 190 dp down from its laid-out position over 500 ms.
		ObjectAnimator slidingDownAnimation = ObjectAnimator.ofFloat(slidingDownImg, "translationY", DeviceConfig.getPxByDp(190));
		slidingDownAnimation.setDuration(500);
		slidingDownAnimation.setInterpolator(new LinearInterpolator());
		slidingDownAnimation.start();
		slidingDownAnimation.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator arg0) {
			}
			
			@Override
			public void onAnimationRepeat(Animator arg0) {
			}
			
			@Override
			public void onAnimationEnd(Animator arg0) {
				// Made visible only now, so it appears at the start of its slide-in.
				slidingHorizontalImg1.setVisibility(View.VISIBLE);
				addImgHorizontalAnimation();
			}
			
			@Override
			public void onAnimationCancel(Animator arg0) {
			}
		});
	}
	
	private void addImgHorizontalAnimation()
	{
	    AnimatorSet set = new AnimatorSet();
	    ObjectAnimator insertAnimation = ObjectAnimator.ofFloat(slidingHorizontalImg1, "translationX",insertImgSlidingLength);
	    // With a single value, alpha animates from the image's current alpha up to 1.
	    ObjectAnimator imgAnimation = ObjectAnimator.ofFloat(slidingHorizontalImg1,"alpha", 1.0f);
	    set.setDuration(300);
	    set.setInterpolator(new AccelerateInterpolator());
	    set.playTogether(insertAnimation,imgAnimation);
	    set.start();
	    set.addListener(new Animator.AnimatorListener() {
	        @Override
	        public void onAnimationStart(Animator animation) {

	        }

	        @Override
	        public void onAnimationEnd(Animator animation) {
	        	showThreeImagesAnimation();
	        }

	        @Override
	        public void onAnimationCancel(Animator animation) {

	        }

	        @Override
	        public void onAnimationRepeat(Animator animation) {

	        }

	    });
	}
	
	private void showThreeImagesAnimation() {
	    AnimatorSet set = new AnimatorSet();
	    ObjectAnimator insertAnimation = ObjectAnimator.ofFloat(slidingHorizontalImg2, "translationX",insertImgSlidingLength2);
	    ObjectAnimator imgAnimation = ObjectAnimator.ofFloat(slidingHorizontalImg2,"alpha", 1f);
	    ObjectAnimator imgSubscriptionAnimation = ObjectAnimator.ofFloat(subscriptionIcon, "alpha", 1f);
	    ObjectAnimator imgTipsAnimation = ObjectAnimator.ofFloat(tipsIcon, "alpha", 1f);
	    // Both icons grow from 60% to full size while fading to full alpha. All eight animators
	    // share one 300 ms accelerating run.
	    ObjectAnimator scaleSubscriptionImg= ObjectAnimator.ofFloat(subscriptionIcon, "scaleX", 0.6f, 1);
	    ObjectAnimator scaleSubscriptionImg2= ObjectAnimator.ofFloat(subscriptionIcon, "scaleY", 0.6f, 1);
	    ObjectAnimator scaleTipsImg= ObjectAnimator.ofFloat(tipsIcon, "scaleX", 0.6f, 1);
	    ObjectAnimator scaleTipsImg2= ObjectAnimator.ofFloat(tipsIcon, "scaleY", 0.6f, 1);
	 
	    slidingHorizontalImg2.setVisibility(View.VISIBLE);
	    subscriptionIcon.setVisibility(View.VISIBLE);
	    tipsIcon.setVisibility(View.VISIBLE);
	    set.setDuration(300);
	    set.setInterpolator(new AccelerateInterpolator());
	    set.playTogether(insertAnimation, scaleSubscriptionImg, scaleSubscriptionImg2, scaleTipsImg, scaleTipsImg2,imgAnimation,imgSubscriptionAnimation,imgTipsAnimation);
	    set.start();
	    
	    // Called right after start, so tracing stops before this last set has played out.
	    Debug.stopMethodTracing();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops tracing when the view leaves the window, covering a detach before the sequence
		// reached its last step.
		Debug.stopMethodTracing();
	}

}
