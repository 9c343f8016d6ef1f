/*
 * Draws one shade path over its whole area at each onDraw, with holes cut where the registered
 * views are. The views are kept in two lists, circles and rectangles, and their window positions
 * are turned into this view's coordinates at draw time, so views that move or resize are followed
 * at the next redraw. Adding a view triggers a redraw.
 */
package com.dallarel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Darkens everything it covers except the holes left over the views given to it: a circle inside
 * a view's bounds (appendBlankCircle) or the whole bounds (appendBlankRect). The holes follow the
 * views' current place and size at each draw.
 */
public class HighlightView extends View {

	/**
	 * Black at partial alpha, so the content under the shade stays faintly visible.
	 */
	private static final int SHADE_COLOR = 0x99000000;

	private final List<View> circleViews = new ArrayList<View>();
	private final List<View> rectViews = new ArrayList<View>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();
	/**
	 * Reused on every draw so onDraw allocates nothing.
	 */
	private final int[] selfLocation = new int[2];
	private final int[] viewLocation = new int[2];

	public HighlightView(Context context) {
		super(context);
		paint.setColor(SHADE_COLOR);
	}

	public HighlightView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(SHADE_COLOR);
	}

	public void appendBlankCircle(View view) {
		circleViews.add(view);
		invalidate();
	}

	public void appendBlankRect(View view) {
		rectViews.add(view);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		getLocationInWindow(selfLocation);
		path.reset();
		// With even-odd fill, an area inside both the outer rectangle and a hole shape is crossed
		// twice and is left unpainted, which makes the holes.
		path.setFillType(Path.FillType.EVEN_ODD);
		path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
		for (View v : circleViews) {
			v.getLocationInWindow(viewLocation);
			// Window coordinates minus this view's own give local ones: this view at (0, 100) and
			// a 80 by 60 view at (40, 300) give a center of (80, 230) and radius 30, half the
			// shorter side.
			float cx = viewLocation[0] - selfLocation[0] + v.getWidth() / 2f;
			float cy = viewLocation[1] - selfLocation[1] + v.getHeight() / 2f;
			path.addCircle(cx, cy, Math.min(v.getWidth(), v.getHeight()) / 2f, Path.Direction.CW);
		}
		for (View v : rectViews) {
			v.getLocationInWindow(viewLocation);
			float left = viewLocation[0] - selfLocation[0];
			float top = viewLocation[1] - selfLocation[1];
			path.addRect(left, top, left + v.getWidth(), top + v.getHeight(), Path.Direction.CW);
		}
		canvas.drawPath(path, paint);
	}
}
