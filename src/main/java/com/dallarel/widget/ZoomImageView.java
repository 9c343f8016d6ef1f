/*
 * Draws the picture through mDrawMatrix, the product of two matrices. mBaseMatrix places it by the
 * chosen scale type and rotation, and updateBaseMatrix rebuilds it for each new drawable, size,
 * rotation or scale type. mSuppMatrix holds the user's zoom and pan on top and is changed by the
 * gesture listeners and setScale. Every change goes through applyMatrix, which first lets
 * keepInBounds pull mSuppMatrix back so the picture is centred or covers the view, then multiplies
 * the two and hands the result to ImageView. The real scale type stays MATRIX; the one callers set
 * only steers placement.
 */
package com.dallarel.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * An image view the user can zoom (pinch, double tap) and pan. The picture is first placed by the
 * scale type it is given (fit, inside or crop) and turned by the image rotation; the zoom works on
 * top of that placement. A single tap goes to the OnViewTapListener.
 */
public class ZoomImageView extends ImageView {

	public interface OnViewTapListener {
		void onViewTap(View view, float x, float y);
	}

	/**
	 * Zoom relative to the placed picture: 1 is as placed, a double tap toggles between 1 and 2,
	 * and pinching stops at 3.
	 */
	private static final float MIN_SCALE = 1f;
	private static final float MID_SCALE = 2f;
	private static final float MAX_SCALE = 3f;

	private final Matrix mBaseMatrix = new Matrix();
	private final Matrix mSuppMatrix = new Matrix();
	private final Matrix mDrawMatrix = new Matrix();
	private final float[] mValues = new float[9];
	private final RectF mRect = new RectF();

	// Not initialised here: ImageView's constructor may already have set it through setScaleType.
	private ScaleType mScaleType;
	/**
	 * Degrees used by updateBaseMatrix; only quarter turns swap width and height when fitting.
	 */
	private float mRotate = 0f;
	private boolean mZoomEnabled = true;
	private OnViewTapListener mViewTapListener;

	private ScaleGestureDetector mScaleDetector;
	private GestureDetector mGestureDetector;

	public ZoomImageView(Context context) {
		super(context);
		init(context);
	}

	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ZoomImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// If no scale type reached setScaleType during construction, FIT_CENTER is used.
		if (mScaleType == null) {
			mScaleType = ScaleType.FIT_CENTER;
		}
		// super is called because this class's override ignores MATRIX.
		super.setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = getScale();
				float factor = detector.getScaleFactor();
				// A pinch acts only while it can still move toward a bound: growing below 3 or
				// shrinking above 1.
				if ((scale < MAX_SCALE && factor > 1f) || (scale > MIN_SCALE && factor < 1f)) {
					// The factor is clamped so the new scale stays within 1 to 3, e.g. scale 2.5
					// with factor 1.5 gives 3 / 2.5 = 1.2.
					factor = Math.max(MIN_SCALE / scale, Math.min(factor, MAX_SCALE / scale));
					mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
					applyMatrix();
				}
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (mViewTapListener != null) {
					mViewTapListener.onViewTap(ZoomImageView.this, e.getX(), e.getY());
				}
				// The tap also counts as a click for any OnClickListener.
				return performClick();
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (!mZoomEnabled) {
					return false;
				}
				// Below 2 the tap zooms to 2 around the tap point; at 2 or more it goes back to 1,
				// e.g. from 2.6 by factor 1 / 2.6.
				float target = getScale() < MID_SCALE ? MID_SCALE : MIN_SCALE;
				float factor = target / getScale();
				mSuppMatrix.postScale(factor, factor, e.getX(), e.getY());
				applyMatrix();
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Panning works only when zoomed in; at scale 1 a drag moves nothing.
				if (!mZoomEnabled || getScale() <= MIN_SCALE) {
					return false;
				}
				// Scroll distances are the old position minus the new one, so they are negated to
				// move the picture with the finger.
				mSuppMatrix.postTranslate(-distanceX, -distanceY);
				applyMatrix();
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				performLongClick();
			}
		});
	}

	public void setOnViewTapListener(OnViewTapListener listener) {
		mViewTapListener = listener;
	}

	public void setIsZoomEnabled(boolean enabled) {
		mZoomEnabled = enabled;
		if (!enabled) {
			setScale(MIN_SCALE);
		}
	}

	/**
	 * Zoom relative to the placed picture; 1 shows it as placed.
	 */
	public void setScale(float scale) {
		mSuppMatrix.reset();
		// The new zoom replaces the current one and centres on the view's middle; keepInBounds
		// then moves it back inside the view if needed.
		mSuppMatrix.postScale(scale, scale, getWidth() / 2f, getHeight() / 2f);
		applyMatrix();
	}

	private float getScale() {
		mSuppMatrix.getValues(mValues);
		return (float) Math.sqrt(mValues[Matrix.MSCALE_X] * mValues[Matrix.MSCALE_X]
				+ mValues[Matrix.MSKEW_Y] * mValues[Matrix.MSKEW_Y]);
	}

	/**
	 * Turns the picture by degrees (clockwise) around its centre and places it again.
	 */
	public void setImageRotate(float rotate) {
		mRotate = rotate;
		updateBaseMatrix();
	}

	public float getImageRotate() {
		return mRotate;
	}

	@Override
	public void setScaleType(ScaleType scaleType) {
		// MATRIX is ignored so the view keeps drawing through its own matrix while placement stays
		// one of the fit kinds.
		if (scaleType == ScaleType.MATRIX) {
			return;
		}
		mScaleType = scaleType;
		// ImageView's constructor calls this before the matrices exist.
		if (mBaseMatrix != null) {
			updateBaseMatrix();
		}
	}

	@Override
	public ScaleType getScaleType() {
		return mScaleType;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// mSuppMatrix is still null when ImageView's constructor sets a drawable, before this
		// class's field initialisers run.
		if (mSuppMatrix == null) {
			return;
		}
		// A new picture starts unzoomed.
		mSuppMatrix.reset();
		updateBaseMatrix();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateBaseMatrix();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Without a picture, touches are handled as in a plain ImageView.
		if (getDrawable() == null) {
			return super.onTouchEvent(event);
		}
		if (mZoomEnabled) {
			mScaleDetector.onTouchEvent(event);
			// A zoomed picture keeps the drag for itself instead of giving it to a pager.
			if (getParent() != null) {
				// The request is renewed on every event so it follows the zoom as it changes.
				getParent().requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE || event.getPointerCount() > 1);
			}
		}
		mGestureDetector.onTouchEvent(event);
		// Every event is taken so the detectors always see the whole gesture.
		return true;
	}

	private void updateBaseMatrix() {
		Drawable d = getDrawable();
		int vw = getWidth() - getPaddingLeft() - getPaddingRight();
		int vh = getHeight() - getPaddingTop() - getPaddingBottom();
		mBaseMatrix.reset();
		// With no picture or no size yet, the base matrix stays identity, but applyMatrix still
		// runs so the drawn matrix is updated.
		if (d == null || vw <= 0 || vh <= 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			applyMatrix();
			return;
		}
		int dw = d.getIntrinsicWidth();
		int dh = d.getIntrinsicHeight();
		// Only quarter turns swap the sides, e.g. -90 % 180 is -90, whose absolute value is 90;
		// other angles fit by the unturned size.
		boolean turned = Math.abs(mRotate % 180) == 90;
		float rw = turned ? dh : dw;
		float rh = turned ? dw : dh;
		float scale;
		// E.g. a 200x100 picture in a 100x100 view scales by 1 for CENTER_CROP and CENTER, and by
		// 0.5 for CENTER_INSIDE and the fit types.
		if (mScaleType == ScaleType.CENTER_CROP) {
			scale = Math.max(vw / rw, vh / rh);
		} else if (mScaleType == ScaleType.CENTER_INSIDE) {
			scale = Math.min(1f, Math.min(vw / rw, vh / rh));
		} else if (mScaleType == ScaleType.CENTER) {
			scale = 1f;
		} else {
			// Every other type, FIT_XY, FIT_START and FIT_END included, is placed as FIT_CENTER.
			scale = Math.min(vw / rw, vh / rh);
		}
		// The picture's centre goes to the origin so turn and scale act around it, then moves to
		// the centre of the padded area.
		mBaseMatrix.postTranslate(-dw / 2f, -dh / 2f);
		mBaseMatrix.postRotate(mRotate);
		mBaseMatrix.postScale(scale, scale);
		mBaseMatrix.postTranslate(getPaddingLeft() + vw / 2f, getPaddingTop() + vh / 2f);
		applyMatrix();
	}

	private void applyMatrix() {
		keepInBounds();
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		setImageMatrix(mDrawMatrix);
	}

	/**
	 * Keeps a zoomed picture from being dragged away from the view's edges.
	 */
	private void keepInBounds() {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		// The box is taken through the full draw matrix, so it is in view pixels.
		Matrix m = new Matrix(mBaseMatrix);
		m.postConcat(mSuppMatrix);
		mRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		m.mapRect(mRect);
		// The whole view size is used, padding included.
		float w = getWidth();
		float h = getHeight();
		float dx = 0;
		float dy = 0;
		// A picture narrower than the view is centred across; a wider one is shifted only if an
		// edge has come inside, e.g. left at 30 gives dx -30.
		if (mRect.width() <= w) {
			dx = (w - mRect.width()) / 2f - mRect.left;
		} else if (mRect.left > 0) {
			dx = -mRect.left;
		} else if (mRect.right < w) {
			dx = w - mRect.right;
		}
		if (mRect.height() <= h) {
			dy = (h - mRect.height()) / 2f - mRect.top;
		} else if (mRect.top > 0) {
			dy = -mRect.top;
		} else if (mRect.bottom < h) {
			dy = h - mRect.bottom;
		}
		// The correction is kept only while zoomed in.
		if (getScale() > MIN_SCALE) {
			mSuppMatrix.postTranslate(dx, dy);
		} else {
			// Zoomed back out: the picture returns to the place it was given.
			mSuppMatrix.reset();
		}
	}
}
