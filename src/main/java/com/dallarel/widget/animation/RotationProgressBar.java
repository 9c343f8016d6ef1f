/*
 * Shows a loading image centred in a RelativeLayout and spins it endlessly. Each constructor reads
 * the optional image attribute where one is given, adds a 24 by 24 pixel ImageView and starts a
 * linear full-turn rotation around the image's centre. setVisibility stops the spin when the bar
 * is hidden and restarts it from zero when shown.
 */
package com.dallarel.widget.animation;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dallarel.activity.R;

public class RotationProgressBar extends RelativeLayout {

	protected ImageView loadImage;

	protected int imgId;

	public RotationProgressBar(Context context) {
		super(context);
		init();
	}

	public RotationProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributeSet(attrs, context);
		init();
	}

	public RotationProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributeSet(attrs, context);
		init();
	}

	void readAttributeSet(AttributeSet attrs, Context context) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.com_dallarel_widget_RotationProgressBar);
		int indexCount = a.getIndexCount();
		for (int i = 0; i < indexCount; ++i) {
			int attr = a.getIndex(i);
			switch (attr) {
			// Index 0 is the first attribute of the styleable; if that attribute has no resource
			// value, the default loading drawable is used.
			case 0:
				imgId = a.getResourceId(i, R.drawable.icon_loading);
				break;
			}
		}
		a.recycle();
	}

	protected void init() {
		loadImage = new ImageView(getContext());
		// A resource id of 0 means no image was set, so both the plain constructor and an absent
		// attribute end up on the default drawable.
		if (imgId == 0)
			imgId = R.drawable.icon_loading;
		loadImage.setImageResource(imgId);
		LayoutParams lp = new LayoutParams(24, 24);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		this.addView(loadImage, lp);
		startRotationAnimation();
	}

	protected void startRotationAnimation() {
		LinearInterpolator linf = new LinearInterpolator();
		RotateAnimation ra = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		ra.setInterpolator(linf);
		// The duration of each turn comes from an integer resource, and the infinite repeat count
		// keeps the image turning until clearAnimation is called.
		ra.setDuration(getResources().getInteger(R.integer.progress_bar_duration));
		ra.setRepeatCount(Animation.INFINITE);
		loadImage.startAnimation(ra);
	}

	public void setImgResourceId(int resourceId) {
		// This swaps the image only; a rotation that is already running carries on.
		imgId = resourceId;
		loadImage.setImageResource(imgId);
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		if (visibility == View.GONE || visibility == View.INVISIBLE) {
			loadImage.clearAnimation();
		} else {
			// restart the rotation whenever the bar becomes visible
			loadImage.clearAnimation();
			startRotationAnimation();
		}
	}

}
