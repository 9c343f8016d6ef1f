/*
 * A ScrollView that stretches a header when the user drags down while the content is already at
 * the top. As the header grows, a blurred image fades out over the sharp one, and an optional
 * refresh icon turns. onTouchEvent records where the finger was when the scroll position hit zero
 * and passes the downward distance to reLayoutImageView. On release, reset animates that distance
 * back to zero through the same method. setDelegateView must be called before touches arrive,
 * because reLayoutImageView uses the header views without null checks.
 */
package com.dallarel.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.dallarel.util.device.DeviceConfig;
import com.nineoldandroids.animation.ValueAnimator;

public class BlurScrollView extends ScrollView {
	public interface BlurScrollViewCallback {
		public void refresh();
	}

	private ImageView delegateImageView;
	private ImageView delegateRefresh;
	private ImageView delegateBlurImageView;
	private View delegateRoot;

	private float oldY;
	/**
	 * 0 means normal scrolling; 1 means the view is at the top and a drag origin is stored in
	 * oldY.
	 */
	int mode;
	/** 当前的移动的距离 */
	private float currentMove;
	/** 初始的imageView的高度 */
	private int imageViewHeight;

	Matrix matrix = new Matrix();
	/**
	 * The refresh icon's matrix, captured on its first rotation and restored by reset.
	 */
	Matrix savedMatrix;

	/**
	 * The angle last applied to the refresh icon, in degrees, so each step rotates only by the
	 * difference.
	 */
	float oldAngle = 0f;

	public BlurScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BlurScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BlurScrollView(Context context) {
		super(context);
	}

	/**
	 * viewBaseHeight is used only in reset's duration math; reLayoutImageView uses its own fixed
	 * base of 340dp.
	 */
	public void setDelegateView(View root, ImageView originalImageView, ImageView blurImageView, int viewBaseHeight) {
		delegateRoot = root;
		delegateImageView = originalImageView;
		delegateBlurImageView = blurImageView;
		imageViewHeight = viewBaseHeight;
	}

	public void setDelegateView(View root, ImageView originalImageView, ImageView blurImageView, int viewBaseHeight,
	        ImageView refreshView) {
		delegateRoot = root;
		delegateImageView = originalImageView;
		delegateBlurImageView = blurImageView;
		imageViewHeight = viewBaseHeight;
		delegateRefresh = refreshView;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean result = true;
		// Raw screen Y is used, so the value does not depend on where this view sits on screen.
		float y = ev.getRawY();
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		int scrollViewY = getScrollY();

		// The origin is taken from the first event seen at scroll zero, and any event while
		// scrolled down clears it.
		if (scrollViewY == 0 && mode == 0) {
			oldY = y;
			mode = 1;
		} else if (scrollViewY != 0) {
			oldY = -1;
			mode = 0;
		}

		switch (action) {
		case MotionEvent.ACTION_DOWN: {
			// Stops a running reset animation so it cannot keep resizing the header during the new
			// gesture.
			clearResetAnimation();

			break;
		}
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			reset();
			mode = 0;
			break;
		case MotionEvent.ACTION_MOVE: {
			// When mode is 0, oldY may be -1, but disY is used only when mode is 1.
			float disY = y - oldY;

			if (mode == 1) {
				// A downward drag at the top is consumed here and never scrolls the view; an
				// upward drag gets the normal ScrollView handling.
				if (disY > 0) {
					reLayoutImageView(disY);

					return result;
				} else {
					return super.onTouchEvent(ev);
				}
			}
			break;
		}

		}

		result = super.onTouchEvent(ev);

		return result;
	}

	@SuppressLint("NewApi")
	private void reLayoutImageView(float height) {
		float maxHeight = DeviceConfig.getScreenHeight() - DeviceConfig.getPxByDp(100);
		int viewBaseHeight = DeviceConfig.getPxByDp(340);

		// The header grows at 1/1.9 of the finger's travel. For example, a 380px drag with a 680px
		// base (340dp at density 2) gives 200 + 680 = 880px.
		float toHeight = height / 1.9f + viewBaseHeight;

		// Out of range, the layout keeps its last height: currentMove is set to the distance
		// matching the maximum, or to 0 below the base.
		if (toHeight > maxHeight || toHeight < viewBaseHeight) {
			currentMove = (maxHeight - viewBaseHeight) * 1.9f;

			if (toHeight < viewBaseHeight) {
				currentMove = 0;
			}

			return;
		}

		currentMove = height;

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) delegateRoot.getLayoutParams();
		lp.height = (int) toHeight;
		delegateRoot.setLayoutParams(lp);

		// 设置透明度
		float alpha = (toHeight - viewBaseHeight) / (maxHeight - viewBaseHeight);

		// alpha is 0 at the base height and 1 at the maximum, so the blurred image fades out as
		// the header grows. The pre-Honeycomb branch uses the integer 0–255 form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			delegateImageView.setAlpha(1f);
			delegateBlurImageView.setAlpha(1 - alpha);
		} else { // 兼容2.x
			delegateBlurImageView.setAlpha(255 - (int) (255 * alpha));
		}

		if (delegateRefresh != null) {
			if (savedMatrix == null) {
				savedMatrix = delegateRefresh.getMatrix();
			}
			delegateRefresh.setScaleType(ImageView.ScaleType.MATRIX);
			// Turns from 0 to 180 degrees as the header grows. Only increases are applied, so
			// shrinking during a drag leaves the icon where it is.
			float curAngle = alpha * 180;
			if (curAngle > oldAngle) {
				// Rotates about the center of the drawable's bounds.
				matrix.postRotate(curAngle - oldAngle, delegateRefresh.getDrawable().getBounds().width() / 2,
				        delegateRefresh.getDrawable().getBounds().height() / 2);

				delegateRefresh.setImageMatrix(matrix);
			}

			oldAngle = curAngle;
		}
	}

	ValueAnimator resetAnimator;

	private void reset() {
		// Starts 10 below currentMove when that stays positive, otherwise at currentMove itself:
		// 300 starts at 290, 8 starts at 8. Each animated value goes back through
		// reLayoutImageView.
		resetAnimator = ValueAnimator.ofFloat(currentMove - 10 > 0 ? currentMove - 10 : currentMove, 0);
		resetAnimator.setInterpolator(new AccelerateInterpolator());
		resetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Float f = (Float) animation.getAnimatedValue();
				reLayoutImageView(f);

			}

		});

		float maxHeight = DeviceConfig.getScreenHeight() - DeviceConfig.getPxByDp(100);
		float toHeight = currentMove / 1.9f + imageViewHeight;

		// The duration scales with how far the header is stretched, up to 200ms at the maximum;
		// halfway gives 100ms. Zero or a negative value becomes 1ms.
		long ms = (long) (200 * (toHeight - imageViewHeight) / (maxHeight - imageViewHeight));

		resetAnimator.setDuration(ms > 0 ? ms : 1);
		resetAnimator.start();

		if (delegateRefresh != null) {
			// The icon's matrix is restored as soon as the animation starts, not when it ends.
			matrix.set(savedMatrix);
			delegateRefresh.setImageMatrix(savedMatrix);
		}
	}

	private void clearResetAnimation() {
		if (resetAnimator != null) {
			resetAnimator.cancel();
		}
	}
}
