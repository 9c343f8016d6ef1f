/*
 * Draws a circular progress indicator: a stroked ring around a wedge that fills clockwise from
 * twelve o'clock in proportion to a progress value from 0 to 100. Each onDraw paints the ring and
 * wedge into an offscreen bitmap sized to the view, then draws that bitmap to the screen with a
 * translucent white paint. setProgress clamps the value and asks for a redraw, directly on the
 * thread that built the view, or through a posted runnable from any other thread. Progress
 * survives a state save and restore through SavedState. destory releases the bitmap, and the next
 * draw creates a new one.
 */
package com.dallarel.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

/**
 * A custom circle progress view
 */
public class CircleProgressView extends BaseView {
	private final String TAG = CircleProgressView.class.getSimpleName();
	/**
	 * Read only by setupBounds when insideRadius is 0, but initCircleProgress sets insideRadius to
	 * 50.
	 */
	private int defaultRimRadius = 30;

	private Canvas myCanvas;
	private Bitmap myBitmap;

	private Paint bitmapPaint;
	private Paint rimPaint;
	private Paint progressPaint;

	private int layoutWidth;
	private int layoutHeight;
	/** paint里的颜色 */
	private int rimColor;
	/** paint里的进度的颜色 */
	private int circleColor;
	/** 进度0-100 */
	private int progress;
	/**
	 * These radii are fixed pixel values of 50 and 60, so the ring is 10px thick whatever the
	 * view's size or the screen density.
	 */
	private int insideRadius;
	private int outsideRadius;

	private RectF rimRect;
	private RectF progressRect;

	public CircleProgressView(Context context) {
		this(context, null);
	}

	public CircleProgressView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initCircleProgress();

		readAttrs(attrs);
	}

	private void initCircleProgress() {
		// can make it programmable
		outsideRadius = 60;
		insideRadius = 50;

		// 60 - 50 = 10, which is used as the ring's stroke width.
		int rimRadius = outsideRadius - insideRadius;

		// paint color
		circleColor = Color.WHITE;

		rimColor = Color.WHITE;

		// init paint for progress
		progressPaint = new Paint();

		progressPaint.setColor(circleColor);
		progressPaint.setAntiAlias(true);

		// init paint for rim
		rimPaint = new Paint();
		rimPaint.setStyle(Paint.Style.STROKE);
		rimPaint.setColor(rimColor);
		rimPaint.setStrokeWidth(rimRadius);
		rimPaint.setAntiAlias(true);

		// init paint for bitmap
		bitmapPaint = new Paint();
		// The 0x99 alpha applies when the whole offscreen bitmap is drawn, so ring and wedge both
		// appear translucent.
		bitmapPaint.setColor(0x99FFFFFF);
		bitmapPaint.setAntiAlias(true);
	}

	private void readAttrs(AttributeSet attrs) {
		// for programmable
	}

	public void destory() {
		if (myCanvas != null) {
			myCanvas = null;
		}
		// The bitmap is recycled only once and then set to null, so the next onDraw creates a
		// fresh one.
		if (myBitmap != null && !myBitmap.isRecycled()) {
			myBitmap.recycle();
			myBitmap = null;
		}
	}

	public synchronized int getProgress() {
		return progress;
	}

	/**
	 * Out-of-range values are clamped: 150 becomes 100 and -5 becomes 0. Setting the current value
	 * again causes no redraw.
	 */
	public synchronized void setProgress(int progress) {
		if (progress < 0) {
			progress = 0;
		}
		if (progress > 100) {
			progress = 100;
		}

		if (progress != this.progress) {
			this.progress = progress;
			refreshProgress(progress);
		}
	}

	/**
	 * Captured when the view is constructed, so the direct-redraw path applies to whichever thread
	 * built the view.
	 */
	private long myUIThread = Thread.currentThread().getId();

	private synchronized void refreshProgress(int progress) {
		if (myUIThread == Thread.currentThread().getId()) {
			doRefreshProgress(progress);
		} else {
			Runnable r = null;
			// Reuses the runnable left by the last posted run. The value it carries does not
			// affect drawing, because onDraw reads the progress field.
			if (refreshRunable != null) {
				r = refreshRunable;
				refreshRunable = null;
				((RefreshCircleProgressRunnable) r).setUp(progress);
			} else {
				r = new RefreshCircleProgressRunnable();
			}

			// post queues the runnable to run on the view's UI thread.
			post(r);
		}
	}

	private RefreshCircleProgressRunnable refreshRunable;

	private class RefreshCircleProgressRunnable implements Runnable {

		private int progress;

		public void setUp(int progress) {
			this.progress = progress;
		}

		@Override
		public void run() {
			doRefreshProgress(progress);

			// Leaves itself for reuse by the next refresh requested from another thread.
			refreshRunable = this;
		}

	}

	/**
	 * The argument is ignored; invalidate schedules onDraw, which reads the progress field.
	 */
	private synchronized void doRefreshProgress(int progress) {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// draw rim and progress
		drawOnNewCanvas();

		// draw bitmap
		canvas.drawBitmap(myBitmap, 0, 0, bitmapPaint);
	}

	private void drawOnNewCanvas() {
		if (myCanvas == null) {
			myCanvas = new Canvas();
		}

		// Created again whenever it differs from the size of the last onSizeChanged. Bitmap.createBitmap throws if either
		// size is 0, so the view must be laid out before it draws.
		if (myBitmap == null || myBitmap.getWidth() != layoutWidth || myBitmap.getHeight() != layoutHeight) {
			int w = layoutWidth;
			int h = layoutHeight;
			Bitmap.Config conf = Bitmap.Config.ARGB_8888; // see other conf types

			myBitmap = Bitmap.createBitmap(w, h, conf); // this creates a MUTABLE bitmap
			myCanvas = new Canvas(myBitmap); // 按照myBitmap初始化一个Canvas
		}

		// draw rim and progress
		myBitmap.eraseColor(Color.TRANSPARENT);
		// With the default radii, rimRect is 110px wide, so the circle's radius is 55. The 10px
		// stroke then covers 50 to 60px from the center.
		myCanvas.drawCircle(rimRect.centerX(), rimRect.centerY(), rimRect.width() / 2, rimPaint);

		// Starts at 270 degrees (twelve o'clock) and fills a wedge to the center. Integer math
		// truncates the sweep: 25 gives 90 degrees, and 33 gives 11880 / 100 = 118.
		myCanvas.drawArc(progressRect, 270, 1 * progress * 360 / 100, true, progressPaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec); // 获得view的大小
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		layoutWidth = w;
		layoutHeight = h;

		setupBounds();

		int rimRadius = outsideRadius - insideRadius;

		rimPaint.setStrokeWidth(rimRadius);
	}

	private void setupBounds() {
		// Used only when outsideRadius is 0.
		int minRadius = Math.min(layoutHeight, layoutWidth);

		if (outsideRadius == 0) {
			outsideRadius = minRadius;
		}
		if (insideRadius == 0) {
			insideRadius = outsideRadius - defaultRimRadius;
		}

		int rimRadius = outsideRadius - insideRadius;
		// Centers both rectangles. For a 200x200 view, xOffset = (200 - 100 - 10) / 2 = 45,
		// rimRect spans 45 to 155, and progressRect spans 50 to 150, so the wedge fills up to the
		// ring's inner edge.
		int xOffset = (layoutWidth - insideRadius * 2 - rimRadius) / 2;
		int yOffset = (layoutHeight - insideRadius * 2 - rimRadius) / 2;
		rimRect = new RectF(xOffset, yOffset, xOffset + insideRadius * 2 + rimRadius, yOffset + insideRadius * 2
		        + rimRadius);
		progressRect = new RectF(xOffset + rimRadius / 2, yOffset + rimRadius / 2, xOffset + rimRadius / 2
		        + insideRadius * 2, yOffset + rimRadius / 2 + insideRadius * 2);
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		SavedState ss = new SavedState(superState);
		ss.progress = progress;
		return ss;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// Assumes the state came from this class's onSaveInstanceState.
		SavedState ss = (SavedState) state;
		super.onRestoreInstanceState(ss.getSuperState());
		// Goes through setProgress, so the restored value is clamped and causes a redraw only if
		// it differs.
		setProgress(ss.progress);
	}

	/**
	 * Writes progress after the parent state; the Parcel constructor must read fields in that same
	 * order.
	 */
	static class SavedState extends View.BaseSavedState {
		int progress;

		SavedState(Parcelable superState) {
			super(superState);
		}

		private SavedState(Parcel in) {
			super(in);
			this.progress = in.readInt();
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeInt(this.progress);
		}

		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
			@Override
			public SavedState createFromParcel(Parcel in) {
				return new SavedState(in);
			}

			@Override
			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};
	}
}
