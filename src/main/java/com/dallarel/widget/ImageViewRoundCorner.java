/*
 * Clips each draw to a rounded rectangle inside the padding and draws the image inside the clip.
 * The radius is half the size given to the constructor, so a square view of that size shows its
 * image as a circle. The radius stays fixed if the view is later laid out at another size.
 */
package com.dallarel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.ImageView;

/**
 * A square image view of the given size drawn as a circle: its corner radius is half the size.
 * Image loaders read getmCornerPixel to round the bitmaps they put in it the same way.
 */
public class ImageViewRoundCorner extends ImageView {

	private int mCornerPixel;
	private final Path mClipPath = new Path();
	private final RectF mRect = new RectF();

	public ImageViewRoundCorner(Context context, int size) {
		super(context);
		// Size 96 gives a radius of 48; an odd size such as 97 is cut to 48 by integer division.
		mCornerPixel = size / 2;
		setScaleType(ScaleType.CENTER_CROP);
	}

	public int getmCornerPixel() {
		return mCornerPixel;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mRect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
		mClipPath.reset();
		mClipPath.addRoundRect(mRect, mCornerPixel, mCornerPixel, Path.Direction.CW);
		// Saving before clipping and restoring to that count afterwards keeps the clip from
		// reaching anything drawn later on the same canvas.
		int save = canvas.save();
		canvas.clipPath(mClipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
