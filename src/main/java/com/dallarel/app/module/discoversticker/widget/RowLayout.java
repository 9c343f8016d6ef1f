/*
 * Arranges children left to right in wrapping rows that all share one height: the tallest visible
 * child plus the vertical space. onMeasure computes each visible child's rectangle, padding
 * included, and stores it in a weak map keyed by child. onLayout only places children at those
 * stored rectangles, so measuring must run before layout. The row count found while measuring
 * reaches getRowCount only once layout has run.
 */
package com.dallarel.app.module.discoversticker.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import java.util.WeakHashMap;

public class RowLayout extends ViewGroup {
	
	private WeakHashMap<View, Rect> mLayoutMap = new WeakHashMap<View, Rect>();
	private int mVerticalSpace = 0;
	private int mHorizontalSpace = 0;

	private int mMeasureRowCount = 0;
    private int mRowCount = 0;
	
	public RowLayout(Context context) {
		super(context);
	}

	public RowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public RowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setVerticalSpace(int space_px) {
		if (mVerticalSpace != space_px) {
			mVerticalSpace = space_px;
			requestLayout();
		}
	}
	
	/**
	 * The value is converted to pixels with the display metrics and truncated, e.g. 8 in dip at
	 * density 1.5 gives 12 px.
	 */
	public void setVerticalSpaceDimen(int space, int unit) {
		setVerticalSpace((int) TypedValue.applyDimension(unit, space, getResources().getDisplayMetrics()));
	}
	
	public void setHorizontalSpace(int space_px) {
		if (mHorizontalSpace != space_px) {
			mHorizontalSpace = space_px;
			requestLayout();
		}
	}
	
	public void setHorizontalSpaceDimen(int space, int unit) {
		setHorizontalSpace((int) TypedValue.applyDimension(unit, space, getResources().getDisplayMetrics()));
	}
	
	public int getRowCount() {
	    return mRowCount;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthValue = MeasureSpec.getSize(widthMeasureSpec);
		int widthLimit = widthValue - (getPaddingLeft() + getPaddingRight());
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightValue = MeasureSpec.getSize(heightMeasureSpec);
		int heightLimit = heightValue - (getPaddingTop() + getPaddingBottom());
		
		// An unspecified height means no limit. A bounded spec with no room left after padding
		// ends measuring at zero width.
		if (heightMode == MeasureSpec.UNSPECIFIED) {
			heightLimit = 0;
		} else {// MeasureSpec.AT_MOST 和 MeasureSpec.EXACTLY
			if (heightLimit <= 0) {
				setMeasuredDimension(0, heightValue);
				return;
			}
		}
		
		if (widthMode == MeasureSpec.UNSPECIFIED) {
			widthLimit = 0;
		} else {// MeasureSpec.AT_MOST 和 MeasureSpec.EXACTLY
		    // A bounded width with no inner room ends at zero height. Otherwise children are
		    // offered at most the inner width.
		    if (widthLimit <= 0) {
                setMeasuredDimension(widthValue, 0);
                return;
            }
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthLimit, MeasureSpec.AT_MOST);
		}

		int startTop = 0;
		int right = 0;
		int bottom = 0;
		int rowHeight = 0;
		boolean hasVisible = false;
		
		int[] widths = new int[getChildCount()];
		int[] heights = new int[getChildCount()];
		
		for (int i = 0, n = getChildCount(); i < n; i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
			    hasVisible = true;
				// Each child gets an unspecified height so it reports its natural height; gone
				// children count as 0 by 0.
				child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				widths[i] = child.getMeasuredWidth();
				heights[i] = child.getMeasuredHeight();
			} else {
			    widths[i] = 0;
                heights[i] = 0;
			}
			if (rowHeight < heights[i]) {
                rowHeight = heights[i];
            }
		}
		
		rowHeight += mVerticalSpace;
		
        // With nothing visible, the measured width is the inner width without padding, and the
        // height is 0.
        if (!hasVisible || rowHeight <= 0) {
            mMeasureRowCount = 0;
            setMeasuredDimension(widthLimit, 0);
            return;
        }
        
        mMeasureRowCount = 1;
        bottom = rowHeight;
		int x = 0, y = startTop;
		for (int i = 0, n = hasVisible ? getChildCount() : 0; i < n; i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
			    Rect layoutRect = mLayoutMap.get(child);
			    if (layoutRect == null) {
			        layoutRect = new Rect();
			    }
			    
				// A child wraps only when its row already holds one (x > 0), so a child wider than
				// the row still gets a row of its own. Example: widthLimit 300, horizontal space
				// 10, widths 100. The children start at 5 and 115, and x reaches 220. The third
				// gives 220 + 100 + 5 = 325 ≥ 300, so it starts a new row at y = rowHeight.
				if (widthLimit > 0 && x > 0 && x + widths[i] + (mHorizontalSpace / 2) >= widthLimit) {
					x = 0;
					mMeasureRowCount++;
					y += rowHeight;
					bottom = y + rowHeight;
					
					// Once a row starts at or past the height limit, bottom is held at the limit,
					// but children are still placed beyond it.
					if (heightLimit > 0 && y >= heightLimit) {
					    bottom = heightLimit;
                    }
				}
				
				final int childLeft = x + (mHorizontalSpace / 2);
				final int childTop = y + (rowHeight - heights[i]) / 2;
				x += (widths[i] + mHorizontalSpace);
				
				if (right < x) {
					right = x;
				}
				
				layoutRect.set(childLeft, childTop, childLeft + widths[i], childTop + heights[i]);
				layoutRect.offset(getPaddingLeft(), getPaddingTop());
				
				mLayoutMap.put(child, layoutRect);
			} else {
				mLayoutMap.remove(child);
			}
		}
		
		// A bounded width takes the full inner width; only an unspecified width shrinks to the
		// widest row.
		if (widthLimit > 0) {
		    right = widthLimit;
		}
		
		right += (getPaddingLeft() + getPaddingRight());
		// EXACTLY uses the given height, while AT_MOST keeps the content bottom, which may already
		// be clamped above.
		if (heightLimit > 0 && heightMode != MeasureSpec.AT_MOST) {
		    bottom = heightLimit;
        }
		bottom += (getPaddingTop() + getPaddingBottom());

		setMeasuredDimension(right, bottom);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		layoutChildren();
	}
	
	protected void layoutChildren() {
	    
	    // Copying here makes getRowCount follow the last layout pass rather than a measure pass
	    // that was never laid out.
	    mRowCount = mMeasureRowCount;
	    
		for (int i = 0, n = getChildCount(); i < n; i++) {
			final View child = getChildAt(i);
			final Rect layoutRect = mLayoutMap.get(child);
			
			if (child.getVisibility() != GONE ) {
				if (layoutRect != null)
					child.layout(layoutRect.left, layoutRect.top, layoutRect.right, layoutRect.bottom);
			}
		}
	}
	
}
