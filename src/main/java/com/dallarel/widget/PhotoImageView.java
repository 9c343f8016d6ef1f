/*
 * Shows a photo through one matrix, mSuppMatrix, which carries turn, zoom and shift together and
 * is handed to the ImageView after every change. selfScale reads the current turn back out of that
 * matrix and works out the turned photo's bounding size. It lets arithScaleRate derive the fit
 * scale and zoom limits from that size, then rebuilds the matrix so the photo sits centred inside
 * the padding. Pinch gestures post scales onto the same matrix, clamped to the limits
 * arithScaleRate last set. rotate only posts a turn, and selfScale must run again for the turned
 * photo to be fitted.
 */
package com.dallarel.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Shows a photo through a matrix that the screen can turn (rotate) and that the user can pinch
 * between mMinZoom and mMaxZoom. selfScale fits the photo, as turned, into the view again. The
 * photo's size must be told with setImageWidth / setImageHeight before it is shown, unless the
 * view loads it itself from a url.
 */
public class PhotoImageView extends ImageView {

	/**
	 * Space inside the padding, filled in by selfScale and read by arithScaleRate.
	 */
	protected int displayWidth;
	protected int displayHeight;
	/**
	 * Photo size in pixels; 0 or less makes selfScale take the drawable's intrinsic size instead,
	 * and selfScale swaps in the turned size only while arithScaleRate runs.
	 */
	protected int imageWidth;
	protected int imageHeight;

	/** Scale that fits the photo into the view. */
	protected float scaleRate = 1f;
	/**
	 * Pinch bounds as absolute matrix scales; arithScaleRate replaces these defaults on every fit.
	 */
	protected float mMinZoom = 0.5f;
	protected float mMaxZoom = 2f;
	/** Scale that fills the view in both directions. */
	protected float maxDisplayZoom = 1f;

	/**
	 * The one matrix the photo is drawn with, shared by the pinch listener, rotate and selfScale,
	 * which resets it.
	 */
	protected Matrix mSuppMatrix = new Matrix();
	/**
	 * Reused by getRotationDegrees and getCurrentScale to read the matrix without allocating on
	 * each call.
	 */
	private final float[] mValues = new float[9];
	private ScaleGestureDetector mScaleDetector;

	public PhotoImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Taking the photo size up front means selfScale need not read it from the drawable.
	 */
	public PhotoImageView(Context context, int imageWidth, int imageHeight) {
		super(context);
		this.imageWidth = imageWidth;
		this.imageHeight = imageHeight;
		init(context);
	}

	public PhotoImageView(Context context, AttributeSet attrs, int imageWidth, int imageHeight) {
		super(context, attrs);
		this.imageWidth = imageWidth;
		this.imageHeight = imageHeight;
		init(context);
	}

	/**
	 * Loads the photo at url into the view.
	 */
	public PhotoImageView(Context context, String url) {
		super(context);
		init(context);
		// The load finishes after construction; the bitmap's own size is recorded before it is
		// set, so selfScale fits by the loaded pixels, and a failed or null load leaves the view
		// empty.
		ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, android.view.View view, Bitmap loadedImage) {
				if (loadedImage != null) {
					setImageWidth(loadedImage.getWidth());
					setImageHeight(loadedImage.getHeight());
					setImageBitmap(loadedImage);
					// If the view has no size yet, selfScale returns at once and onSizeChanged
					// fits the photo later.
					selfScale();
				}
			}

			@Override
			public void onLoadingFailed(String imageUri, android.view.View view, FailReason failReason) {
			}
		});
	}

	private void init(Context context) {
		// With MATRIX the ImageView draws through the matrix given to setImageMatrix; other scale
		// types would ignore it.
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// The scale is the length of the matrix's first column, so it stays right while
				// the photo is turned.
				float scale = getCurrentScale();
				float factor = detector.getScaleFactor();
				// The factor is cut so the product lands exactly on the bound, e.g. scale 1.8,
				// factor 1.5 and mMaxZoom 2 give factor 2 / 1.8, about 1.11.
				if (scale * factor > mMaxZoom) {
					factor = mMaxZoom / scale;
				} else if (scale * factor < mMinZoom) {
					factor = mMinZoom / scale;
				}
				// Scaling about the fingers' focus keeps the point under them in place.
				mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				setImageMatrix(mSuppMatrix);
				return true;
			}
		});
	}

	public void setImageWidth(int imageWidth) {
		this.imageWidth = imageWidth;
	}

	public void setImageHeight(int imageHeight) {
		this.imageHeight = imageHeight;
	}

	/**
	 * A copy of the matrix that places the photo now (turn and zoom).
	 */
	public Matrix getmSuppMatrix() {
		return new Matrix(mSuppMatrix);
	}

	public void setmSuppMatrix(Matrix matrix) {
		// Matrix.set copies the values, so later changes to the caller's matrix do not move the
		// photo; the next selfScale replaces them.
		mSuppMatrix.set(matrix);
		setImageMatrix(mSuppMatrix);
	}

	/**
	 * Turns the photo by degrees around (px, py), in view pixels.
	 */
	public void rotate(float degrees, float px, float py) {
		// The turn is applied after the present zoom and shift, around a point in view pixels, and
		// the photo is not fitted again.
		mSuppMatrix.postRotate(degrees, px, py);
		setImageMatrix(mSuppMatrix);
	}

	/**
	 * Works out scaleRate and the zoom bounds from the view and photo sizes: the photo fits the
	 * view at scaleRate and may be zoomed between half of that and its own size (at least the view).
	 */
	protected void arithScaleRate() {
		// E.g. a 400x300 space and an 800x300 photo give scaleW 0.5 and scaleH 1, so scaleRate
		// 0.5, mMinZoom 0.25, maxDisplayZoom 1 and mMaxZoom 1.
		float scaleW = (float) displayWidth / (float) imageWidth;
		float scaleH = (float) displayHeight / (float) imageHeight;
		scaleRate = Math.min(scaleW, scaleH);
		mMinZoom = scaleRate / 2;
		maxDisplayZoom = Math.max(scaleW, scaleH);
		mMaxZoom = Math.max(1f, maxDisplayZoom);
	}

	/**
	 * Fits the photo, turned as it is now, into the middle of the view.
	 */
	public void selfScale() {
		// Padding is taken off so the photo is fitted to the content area only.
		displayWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		displayHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		Drawable d = getDrawable();
		// A size not told beforehand comes from the drawable; with neither, the call does nothing.
		if (imageWidth <= 0 || imageHeight <= 0) {
			if (d == null) {
				return;
			}
			imageWidth = d.getIntrinsicWidth();
			imageHeight = d.getIntrinsicHeight();
		}
		// Before layout the view is 0x0, so the call does nothing and onSizeChanged calls it again
		// later.
		if (displayWidth <= 0 || displayHeight <= 0 || imageWidth <= 0 || imageHeight <= 0) {
			return;
		}
		// The turn alone, without zoom or shift, tells how wide and high the photo now stands.
		float angle = getRotationDegrees();
		Matrix turn = new Matrix();
		turn.postRotate(angle);
		// The rectangle mapped through the turn is the bounding box, e.g. 800x300 turned 90
		// degrees gives 300 wide and 800 high, with left at -300 and top at 0.
		RectF bounds = new RectF(0, 0, imageWidth, imageHeight);
		turn.mapRect(bounds);
		// The turned size is swapped in only for arithScaleRate and the photo's own size is put
		// back, so the next call turns from the real size again.
		int savedW = imageWidth;
		int savedH = imageHeight;
		imageWidth = (int) bounds.width();
		imageHeight = (int) bounds.height();
		arithScaleRate();
		imageWidth = savedW;
		imageHeight = savedH;
		// The matrix is rebuilt from nothing, so any earlier zoom or shift is dropped and only the
		// turn survives.
		mSuppMatrix.reset();
		mSuppMatrix.postRotate(angle);
		// Shifting by the box's negative left and top puts the turned photo's corner at the
		// origin, so the scale and centring act on a box that starts at 0,0.
		mSuppMatrix.postTranslate(-bounds.left, -bounds.top);
		mSuppMatrix.postScale(scaleRate, scaleRate);
		// E.g. an unturned 800x300 photo in a 400x300 space is scaled to 400x150 and shifted 0
		// across and 75 down, plus the padding.
		mSuppMatrix.postTranslate(getPaddingLeft() + (displayWidth - bounds.width() * scaleRate) / 2f,
				getPaddingTop() + (displayHeight - bounds.height() * scaleRate) / 2f);
		setImageMatrix(mSuppMatrix);
	}

	private float getRotationDegrees() {
		mSuppMatrix.getValues(mValues);
		// atan2 of the first column ignores a uniform zoom; the result is rounded to whole
		// degrees, so 89.6 reads as 90.
		return Math.round(Math.toDegrees(Math.atan2(mValues[Matrix.MSKEW_Y], mValues[Matrix.MSCALE_X])));
	}

	private float getCurrentScale() {
		mSuppMatrix.getValues(mValues);
		// E.g. scale 0.5 turned 90 degrees stores 0 and 0.5 in these cells, and hypot gives 0.5.
		return (float) Math.hypot(mValues[Matrix.MSCALE_X], mValues[Matrix.MSKEW_Y]);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Each new size fits the photo again, which drops any zoom the user made.
		selfScale();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event reaches the pinch detector first so it sees the whole gesture.
		mScaleDetector.onTouchEvent(event);
		// While two fingers are down or a pinch runs, the event is consumed and never reaches
		// ImageView's click handling.
		if (event.getPointerCount() > 1 || mScaleDetector.isInProgress()) {
			return true;
		}
		// Claiming ACTION_DOWN keeps the rest of the gesture coming to this view even when it is
		// not clickable, which the pinch detector needs.
		return super.onTouchEvent(event) || event.getActionMasked() == MotionEvent.ACTION_DOWN;
	}
}
