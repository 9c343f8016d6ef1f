/*
 * Shows a bitmap spinning about the view centre. onDraw draws at the current angle and then
 * invalidates itself, so frames repeat continuously. The angle only advances by rotateAngle
 * degrees once redrawDelay milliseconds have passed since the last step, which keeps the speed
 * apart from the frame rate. Defaults come from init and can be overridden by XML attributes.
 */
package com.dallarel.widget.animation;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.view.View;

import com.dallarel.activity.R;

public class RotationLoadingView extends View {

	private Bitmap loadingBitmap;
	private float currentAngle;

	private int redrawDelay;
	private long lastDrawTimeMillis;
	private float rotateAngle;
	private boolean isRotation;
	private  PaintFlagsDrawFilter filter;

	public RotationLoadingView(Context context) {
		super(context);
		init();
	}

	public RotationLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		readAttrs(context, attrs);
	}

	public RotationLoadingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
		readAttrs(context, attrs);
	}

	private void init() {
		currentAngle = 0;
		// Defaults: a step of 20 degrees every 40 ms.
		redrawDelay =  40;
		rotateAngle = 20;
		isRotation = true;
		lastDrawTimeMillis = 0;

		loadingBitmap = BitmapFactory.decodeResource(this.getContext()
				.getResources(), R.drawable.icon_loading);
		filter = new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	}

	private void readAttrs(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.RotationLoadingView);
		final int N = a.getIndexCount();
		int index;
		for (int i = 0; i < N; i++) {
			index = a.getIndex(i);
			switch (index) {
			case R.styleable.RotationLoadingView_loadingIcon:
				int resID = a.getResourceId(index, 0);

				if (resID != 0) {
					loadingBitmap = BitmapFactory.decodeResource(context.getResources(),
							resID);
				}
				break;
			case R.styleable.RotationLoadingView_rotateAngle:
				rotateAngle = a.getFloat(index, rotateAngle);
				break;

			case R.styleable.RotationLoadingView_redrawDelay:
				redrawDelay = a.getInt(index, redrawDelay);
				break;

			case R.styleable.RotationLoadingView_isRotationWork:
				isRotation = a.getBoolean(index, isRotation);
				break;
			}
		}
		if (a != null)
			a.recycle();

		// Applies the attribute value and schedules the first draw, which starts the redraw loop.
		setRotation(isRotation);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (loadingBitmap != null) {
			// Sized to the bitmap whatever the parent's measure specs say. Because the bitmap is
			// drawn at 0, 0, this keeps the rotation centre on the bitmap's centre.
			setMeasuredDimension(loadingBitmap.getWidth(),
					loadingBitmap.getHeight());
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	public void setRotation(boolean isRotation) {
		this.isRotation = isRotation;
		this.postInvalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (loadingBitmap != null) {
			canvas.setDrawFilter(filter);
			canvas.rotate(currentAngle, getWidth() / 2,
					getHeight() / 2);
			canvas.drawBitmap(loadingBitmap, 0, 0, null);

			long currentTime = System.currentTimeMillis();

			// The first frame only records the time, so rotation starts one delay after the view
			// first draws.
			if (lastDrawTimeMillis == 0) {
				lastDrawTimeMillis = currentTime;
			} else {
				if (isRotation
						&& rotateAngle != 0) {
					if (currentTime - lastDrawTimeMillis >= redrawDelay) {
						lastDrawTimeMillis = currentTime;
						currentAngle += rotateAngle;
						// Rounded up to a whole degree and wrapped: 340 + 20 gives 360, then 0; a
						// step of 7.5 from 0 gives 8.
						currentAngle = (float) Math.ceil(currentAngle);
						currentAngle %= 360;
					}
				}
				
			}
			// Requested on every draw, even when rotation is off or the step is zero, so the view
			// keeps redrawing as long as it has a bitmap.
			this.invalidate();
		}
	}
}
