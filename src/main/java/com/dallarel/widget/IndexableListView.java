/*
 * Draws section labels in a strip at the right and catches touches that start in that strip.
 * Sections come from the adapter each time, so a new adapter or new data is reflected at the next
 * draw or touch. A touch that begins in the strip sets mIndexing, and until it ends every move
 * selects the section under the finger. Other touches go to the list as usual.
 */
package com.dallarel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * A ListView with an index strip down its right edge, listing the sections of its adapter (which
 * must be a SectionIndexer). Touching or dragging along the strip jumps to the section under the
 * finger. The strip shows while fast scroll is enabled.
 */
public class IndexableListView extends ListView {

	private boolean mIndexEnabled;
	/**
	 * True only from a down inside the strip until its up or cancel, so a drag that leaves the
	 * strip keeps indexing.
	 */
	private boolean mIndexing = false;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float mStripWidth;

	public IndexableListView(Context context) {
		super(context);
		init(context);
	}

	public IndexableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public IndexableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		// 24 dp converted to pixels: on a density 2 screen the strip is 48 px wide.
		mStripWidth = 24 * density;
		mPaint.setColor(Color.GRAY);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
				context.getResources().getDisplayMetrics()));
	}

	/**
	 * Shows or hides the index strip; the platform's own fast scroll thumb stays off.
	 */
	@Override
	public void setFastScrollEnabled(boolean enabled) {
		mIndexEnabled = enabled;
		invalidate();
	}

	private Object[] getIndexSections() {
		ListAdapter adapter = getAdapter();
		if (!(adapter instanceof SectionIndexer)) {
			// Any adapter that is not a SectionIndexer, or one with no sections, turns the strip
			// off without error.
			return null;
		}
		Object[] sections = ((SectionIndexer) adapter).getSections();
		return sections == null || sections.length == 0 ? null : sections;
	}

	@Override
	public void draw(Canvas canvas) {
		// Labels are drawn after the list's own content so they sit on top of the rows.
		super.draw(canvas);
		Object[] sections = mIndexEnabled ? getIndexSections() : null;
		if (sections == null) {
			return;
		}
		float top = getPaddingTop();
		// The inner height is split evenly: 600 px with 24 sections gives cells 25 px high.
		float cell = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) sections.length;
		float x = getWidth() - getPaddingRight() - mStripWidth / 2;
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		for (int i = 0; i < sections.length; i++) {
			// ascent is negative, so subtracting the mean of ascent and descent moves the baseline
			// down until the text is centered in its cell.
			float y = top + cell * i + cell / 2 - (fm.ascent + fm.descent) / 2;
			canvas.drawText(String.valueOf(sections[i]), x, y, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		Object[] sections = mIndexEnabled ? getIndexSections() : null;
		if (sections != null) {
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				if (ev.getX() >= getWidth() - getPaddingRight() - mStripWidth) {
					mIndexing = true;
					jumpTo(sections, ev.getY());
					// Returning true keeps the list from scrolling or clicking a row for a touch
					// meant for the strip.
					return true;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (mIndexing) {
					jumpTo(sections, ev.getY());
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mIndexing) {
					mIndexing = false;
					return true;
				}
				break;
			default:
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	private void jumpTo(Object[] sections, float y) {
		float cell = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) sections.length;
		// With 25 px cells and no padding, y = 130 gives index 5; a finger above the strip or
		// below its end is clamped to the first or last section.
		int index = (int) ((y - getPaddingTop()) / cell);
		index = Math.max(0, Math.min(sections.length - 1, index));
		setSelection(((SectionIndexer) getAdapter()).getPositionForSection(index));
	}
}
