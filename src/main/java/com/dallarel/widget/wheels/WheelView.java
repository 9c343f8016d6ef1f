/*
 * Draws the adapter's items itself rather than as children: onDraw asks for views around
 * currentItem, lays each out at itemHeight and draws it shifted by scrollingOffset. Touches go to
 * a GestureDetector. Drags call doScroll directly, while flings and animated moves run a Scroller
 * that computeScroll turns into doScroll steps. When motion ends, justify scrolls the remaining
 * offset away so an item sits centred. itemHeight is measured once from the current item's view
 * and reset whenever the adapter or its data changes.
 */
package com.dallarel.widget.wheels;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.support.v4.view.ViewCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.dallarel.widget.wheels.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of items: the current item sits in the middle with VISIBLE_ITEMS - 1 of its
 * neighbours around it. Dragging or flinging turns the wheel; it always comes to rest on an item,
 * and each change of the current item goes to the changing listeners. Only the items on show are
 * asked of the adapter, so an adapter may report a very large count.
 */
public class WheelView extends View {

	/**
	 * Number of item rows the measured height holds.
	 */
	private static final int VISIBLE_ITEMS = 5;
	/**
	 * Milliseconds for the snap to the nearest item; animated setCurrentItem takes twice that.
	 */
	private static final int JUSTIFY_DURATION = 200;

	private AbstractWheelTextAdapter viewAdapter;
	private int currentItem = 0;
	/**
	 * Pixels the wheel is turned past currentItem, kept within one item height by doScroll;
	 * positive moves the items down.
	 */
	private int scrollingOffset = 0;
	/**
	 * 0 means not measured yet; measureItemHeight fills it in, and scrolling and snapping do
	 * nothing until then.
	 */
	private int itemHeight = 0;
	/**
	 * True while a finger drags, so justify waits for the release.
	 */
	private boolean dragging = false;
	/**
	 * Scroller position at the last frame; every scroll starts at 0, so the difference is the step
	 * to apply.
	 */
	private int lastScrollerY;

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	/**
	 * Views kept by slot, so each redraw hands the adapter back the view it gave for that slot.
	 */
	private final List<View> itemViews = new ArrayList<View>();
	private Scroller scroller;
	private GestureDetector gestureDetector;

	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// A data set that shrank pulls the current item inside it, and the item height is
			// measured anew.
			clampCurrentItem();
			itemHeight = 0;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				dragging = true;
				// Scroll distance is old minus new, so negating it makes a downward drag positive.
				doScroll((int) -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				lastScrollerY = 0;
				// The fling starts at 0 with bounds of half the int range either way, so it runs
				// freely; doScroll stops it at the list ends.
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				dragging = false;
				ViewCompat.postInvalidateOnAnimation(WheelView.this);
				return true;
			}
		});
	}

	public void setViewAdapter(AbstractWheelTextAdapter adapter) {
		if (viewAdapter != null) {
			viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		viewAdapter = adapter;
		if (viewAdapter != null) {
			viewAdapter.registerDataSetObserver(dataObserver);
		}
		itemViews.clear();
		clampCurrentItem();
		itemHeight = 0;
		requestLayout();
		invalidate();
	}

	private void clampCurrentItem() {
		int count = getItemsCount();
		// Only an index past the end is moved; empty data leaves currentItem as it is.
		if (count > 0 && currentItem >= count) {
			int old = currentItem;
			currentItem = count - 1;
			scrollingOffset = 0;
			notifyChangingListeners(old, currentItem);
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void removeChangingListener(OnWheelChangedListener listener) {
		changingListeners.remove(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/**
	 * An index out of the adapter's range is moved into it. With animated the wheel turns to the
	 * item instead of jumping.
	 */
	public void setCurrentItem(int index, boolean animated) {
		int count = getItemsCount();
		if (count <= 0) {
			return;
		}
		// E.g. with 10 items, -3 becomes 0 and 15 becomes 9.
		index = Math.max(0, Math.min(count - 1, index));
		if (index == currentItem) {
			return;
		}
		// Without a measured height the jump is made at once.
		if (animated && itemHeight > 0) {
			scroller.forceFinished(true);
			lastScrollerY = 0;
			// The distance runs from what shows now to the target, e.g. from 7 to 4 at 40 pixel
			// items with offset 10 gives 3 * 40 - 10 = 110 down.
			scroller.startScroll(0, 0, 0, (currentItem - index) * itemHeight - scrollingOffset, JUSTIFY_DURATION * 2);
			ViewCompat.postInvalidateOnAnimation(WheelView.this);
			return;
		}
		scrollingOffset = 0;
		int old = currentItem;
		currentItem = index;
		notifyChangingListeners(old, currentItem);
		invalidate();
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private void notifyChangingListeners(int oldValue, int newValue) {
		// Listeners are called on a copy, so one may add or remove listeners while being told.
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	/**
	 * Moves the wheel by delta pixels (down is positive, which brings earlier items in) and
	 * changes the current item for each whole item passed. The ends of the list stop the wheel.
	 */
	private void doScroll(int delta) {
		if (itemHeight <= 0) {
			return;
		}
		scrollingOffset += delta;
		int count = getItemsCount();
		// Integer division counts whole items passed, e.g. offset 95 at height 40 gives 2, so the
		// item two earlier becomes current and 15 pixels stay.
		int itemsPassed = scrollingOffset / itemHeight;
		int pos = currentItem - itemsPassed;
		if (pos < 0) {
			pos = 0;
			// At the first item the offset is capped to what reaching item 0 needs, and a running
			// fling is stopped.
			scrollingOffset = Math.min(scrollingOffset, currentItem * itemHeight);
			scroller.forceFinished(true);
		} else if (pos >= count) {
			pos = count - 1;
			// At the last item the offset is capped the other way, and a running fling is stopped.
			scrollingOffset = Math.max(scrollingOffset, (currentItem - count + 1) * itemHeight);
			scroller.forceFinished(true);
		}
		if (pos != currentItem) {
			int old = currentItem;
			scrollingOffset -= (currentItem - pos) * itemHeight;
			currentItem = pos;
			notifyChangingListeners(old, currentItem);
		}
		// Keeps the offset within one item height.
		if (scrollingOffset > itemHeight || scrollingOffset < -itemHeight) {
			scrollingOffset %= itemHeight;
		}
		invalidate();
	}

	@Override
	public void computeScroll() {
		// Each frame applies the scroller's movement since the last frame; once it has finished,
		// justify snaps to an item.
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			int delta = y - lastScrollerY;
			lastScrollerY = y;
			if (delta != 0) {
				doScroll(delta);
			}
			if (scroller.isFinished()) {
				justify();
			} else {
				ViewCompat.postInvalidateOnAnimation(WheelView.this);
			}
		}
	}

	/**
	 * Turns the wheel to the nearest item once it has come to rest between two.
	 */
	private void justify() {
		if (dragging || scrollingOffset == 0 || itemHeight <= 0) {
			return;
		}
		int offset = scrollingOffset;
		// The offset is moved to the nearest item, e.g. height 40 and offset 25 gives -15, so the
		// wheel scrolls 15 more and the earlier item becomes current with offset 0.
		if (offset > itemHeight / 2) {
			offset -= itemHeight;
		} else if (offset < -itemHeight / 2) {
			offset += itemHeight;
		}
		lastScrollerY = 0;
		scroller.startScroll(0, 0, 0, -offset, JUSTIFY_DURATION);
		ViewCompat.postInvalidateOnAnimation(WheelView.this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || viewAdapter == null) {
			return false;
		}
		// The parent is asked not to take the drag, so the wheel still turns inside a scrolling
		// container.
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		gestureDetector.onTouchEvent(event);
		if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
			dragging = false;
			// A release without a fling snaps at once; after a fling, computeScroll snaps when it
			// ends.
			if (scroller.isFinished()) {
				justify();
			}
		}
		return true;
	}

	private View getItemView(int index, int slot) {
		// A slot's earlier view is handed back for reuse.
		View convert = slot < itemViews.size() ? itemViews.get(slot) : null;
		View view = viewAdapter.getItem(index, convert, null);
		if (slot < itemViews.size()) {
			itemViews.set(slot, view);
		} else {
			itemViews.add(view);
		}
		return view;
	}

	private int measureItemHeight(int width) {
		if (itemHeight > 0 || viewAdapter == null || getItemsCount() <= 0) {
			return itemHeight;
		}
		// The current item's view, measured at the content width with free height, sets the height
		// for all items.
		View view = getItemView(currentItem, 0);
		view.measure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		itemHeight = view.getMeasuredHeight();
		return itemHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int contentWidth = width - getPaddingLeft() - getPaddingRight();
		// E.g. 40 pixel items give 5 * 40 = 200 plus padding, which resolveSize may cut to the
		// parent's limit.
		int height = measureItemHeight(contentWidth) * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getItemsCount();
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		if (count <= 0 || measureItemHeight(width) <= 0) {
			return;
		}
		// Top of the middle row, where currentItem is drawn when the offset is 0.
		int centerTop = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - itemHeight) / 2;
		// One item beyond the visible ones on each side is also drawn, so a row sliding in is
		// already there, e.g. current 10 draws 7 through 13.
		int half = VISIBLE_ITEMS / 2 + 1;
		int slot = 0;
		for (int i = currentItem - half; i <= currentItem + half; i++) {
			if (i < 0 || i >= count) {
				continue;
			}
			// Slots count only items that exist, so near the ends fewer views are used.
			View view = getItemView(i, slot++);
			view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
			view.layout(0, 0, width, itemHeight);
			int save = canvas.save();
			canvas.translate(getPaddingLeft(), centerTop + (i - currentItem) * itemHeight + scrollingOffset);
			view.draw(canvas);
			canvas.restoreToCount(save);
		}
	}
}
