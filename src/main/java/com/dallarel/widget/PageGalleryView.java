/*
 * Shows one adapter item per page in a horizontal strip. Item i sits at x = i * (mPageWidth +
 * mItemSpace) in content coordinates, and the view's own horizontal scroll offset picks what is
 * visible. Every scroll goes through onScroll, which clamps it between the first and last page;
 * the resulting onScrollChanged derives the fractional page mSelectedPos, lays out only the one or
 * two pages it touches, and reports selection changes. Touch drags move the offset directly, and
 * on release scrollAlign starts a Scroller animation that computeScroll steps until a whole page
 * rests at the left edge. A registered DataSetObserver rebinds pages whenever the adapter's data
 * changes.
 */
package com.dallarel.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Scroller;

import java.lang.ref.WeakReference;

public class PageGalleryView extends AdapterView<BaseAdapter> {
	/**
	 * Two slots suffice because layoutChildren places at most two consecutive positions, and
	 * consecutive positions map to different slots through position % 2.
	 */
	private static final int CHILDREN_CACHE_SIZE = 2;
	private BaseAdapter mAdapter;
	private AdapterDataSetObserver mObserver;
	/**
	 * Views are held weakly, so a page removed from layout may be collected; a cleared slot then
	 * hands the adapter a null convertView.
	 */
	private WeakReference<View>[] mViewBuffer = new WeakReference[CHILDREN_CACHE_SIZE];
	/**
	 * Adapter position held by each slot, or -1 after a data change; a slot's view counts as that
	 * page only when this matches.
	 */
	private int[] mChildrenPosition = new int[CHILDREN_CACHE_SIZE];
	private int mPageWidth;
	private int mPageHeight;
	private int mLayoutHead;
	private int mLayoutTail;	
	private int mLayoutWidth;
	private int mLayoutHeight;
	/**
	 * Fractional page index at the left edge, scrollX / (page width + space); its rounded value is
	 * the selected item.
	 */
	private float mSelectedPos = 0;
	/**
	 * Page requested by setSelection, reapplied on layout and scroll until the offset lands on it;
	 * -1 means none pending.
	 */
	private int mSetSelectedPos = -1;
	/**
	 * Last position reported to the item-selected listener, -1 after onNothingSelected, used to
	 * skip repeated reports.
	 */
	private int mSelection = -1;
	private int mItemSpace = 0;
	private Scroller mScroller;
	/**
	 * touchSessionID counts ACTION_DOWN events in onTouchEvent; scrollTouchSessionID records the
	 * session that last fired an end callback, so head or tail is reported at most once per touch.
	 */
	private int touchSessionID = 0;
	private int scrollTouchSessionID = 0;	
	private VelocityTracker mVelocityTracker = VelocityTracker.obtain();
	private float mLastPressX;
	private float mLastPressY;
	/**
	 * Copy of the ACTION_DOWN event, the origin for the slop and direction tests; recycled and set
	 * to null on up or cancel.
	 */
	private MotionEvent srcEvent;
	private int mScrollState = OnScrollListener.SCROLL_STATE_IDLE;
	private final int touchSlop;
	private final int minFlingVelocity;
	private OnItemSelectedListener mOnItemSelectedListener;
	private OnScrollToEndListener mOnScrollToEndListener;
	private OnScrollListener mOnScrollListener;
	private LayoutParams params = new LayoutParams(
			LayoutParams.WRAP_CONTENT,
			LayoutParams.WRAP_CONTENT);
	
	public PageGalleryView(Context context) {
		super(context);
		// Touch slop decides when a drag is taken from the children; the minimum fling velocity
		// gates the fling branch of scrollAlign.
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		minFlingVelocity = ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity();		
		init();
	}

	public PageGalleryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();			
		minFlingVelocity = ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity();		
		init();
	}

	public PageGalleryView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();			
		minFlingVelocity = ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity();				
		init();
	}

	private void init() {
		mScroller = new Scroller(getContext());		
	}
	
	@Override
	public BaseAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public int getCount() {
		return mAdapter == null ? 0 : mAdapter.getCount();
	}

	@Override
	public void setSelection(int position) {
		// Out-of-range positions, and any position while there is no adapter, are ignored.
		if(position < 0 || position >= ( mAdapter == null ? 0 : mAdapter.getCount()))
			return;
		mSetSelectedPos = position;
		// Before the first layout the page width is 0, so the jump waits in mSetSelectedPos and
		// onLayout applies it.
		if(mPageWidth > 0)
			scrollTo((mPageWidth + mItemSpace) * position, 0);
	}

	public void setSpace(int space) {
		mItemSpace = space <= 0 ? 0 : space;
		layoutChildren();
	}
	
	public int getScrollState() {
		return mScrollState;
	}	

	@Override
	public View getSelectedView() {
		// Null when the rounded page has no cached view.
		int pos = Math.round(mSelectedPos);		
		return getChildAtPos(pos);
	}

	@Override
	public int getSelectedItemPosition() {
		return Math.round(mSelectedPos);
	}

	@Override
	public void setAdapter(BaseAdapter adapter) {
		// The same observer instance is moved from the old adapter to the new one.
		if(mObserver != null && mAdapter != null)
			mAdapter.unregisterDataSetObserver(mObserver);
		mAdapter = adapter;
		if(mObserver == null)
			mObserver = new AdapterDataSetObserver();
		if(mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
			// Notifying at once runs onChanged, which clears the slots and lays out the new
			// adapter's pages.
			mAdapter.notifyDataSetChanged();
		} else {
			mObserver.onInvalidated();
		}
	}

	@Override
	public void setOnItemSelectedListener(OnItemSelectedListener l) {
		mOnItemSelectedListener = l;
		// A newly set listener is told the current selection at once, or gets onNothingSelected if
		// that page has no view yet.
		notifyItemSelection(Math.round(mSelectedPos));
	}
	
	public void setOnScrollToEndListener(OnScrollToEndListener l) {
		this.mOnScrollToEndListener = l;
	}
	
	public void setOnScrollListener(OnScrollListener l) {
		this.mOnScrollListener = l;
	}	

	public void smoothlyScrollToItem(int position) {
		changeScrollState(OnScrollListener.SCROLL_STATE_ALIGN);
		int target = Math.round(position) * (mPageWidth + mItemSpace);
		// Duration grows with the square root of the pages to cover: 1 page takes 1000 ms, 4 pages
		// take 2000 ms.
		int duration = (int) (Math.sqrt( Math.abs((float)(target - getScrollX()) / (mPageWidth + mItemSpace)) ) * 1000);
		mScroller.abortAnimation();
		mScroller.startScroll(getScrollX(), getScrollY(), target - getScrollX(), 0, duration);
		postInvalidate();
	}
	
	private void changeScrollState(int nextScrollState) {
		if(nextScrollState == mScrollState)
			return;
		mScrollState = nextScrollState;
		if(mOnScrollListener != null)
			mOnScrollListener.onScrollStateChanged(this, mScrollState);
	}
	/**
	 * scrollBy and scrollTo both route into onScroll, so every scroll is clamped and vertical
	 * movement is dropped.
	 */
	@Override
	public void scrollBy(int x, int y) {
		onScroll(x, y);
	}
	
	@Override
	public void scrollTo(int x, int y) {
		onScroll(x - getScrollX(), y - getScrollY());
	}
	
	public void onScroll(int distanceX, int distanceY) {
		// limit scroll region;
		int currentX = getScrollX() + distanceX;
		// The largest offset puts the last page at the left edge, e.g. 5 items, page 300, space 10
		// gives 4 * 310 = 1240; with no adapter it is 0.
		int maxX = mAdapter == null ? 0 : (mAdapter.getCount() - 1) * (mPageWidth + mItemSpace);
		if (currentX > maxX) {
			currentX = maxX;
			if (this.mOnScrollToEndListener != null
					&& this.scrollTouchSessionID < this.touchSessionID) {
				this.scrollTouchSessionID = this.touchSessionID;
				this.mOnScrollToEndListener.onScrollToTail(this);
			}
		}
		if (currentX < 0) {
			currentX = 0;
			if (this.mOnScrollToEndListener != null
					&& this.scrollTouchSessionID < this.touchSessionID) {
				this.scrollTouchSessionID = this.touchSessionID;
				this.mOnScrollToEndListener.onScrollToHead(this);
			}
		}
		// super.scrollTo calls onScrollChanged when the offset actually changes, which recomputes
		// the selection and the layout.
		super.scrollTo(currentX, 0);
		return;
	}
	
	@Override
	public void computeScroll() {
		// While the Scroller runs, each frame moves to its current x and schedules another frame
		// 10 ms later; the first call after it finishes ends an align by going IDLE.
		if(mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), 0);
			postInvalidateDelayed(10);
		}
		else if(mScrollState == OnScrollListener.SCROLL_STATE_ALIGN) {
			changeScrollState(OnScrollListener.SCROLL_STATE_IDLE);			
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// On a size change the page size is recomputed and the offset rescaled so the same page
		// stays aligned, e.g. mSelectedPos 2 at a new width of 400 with no space scrolls to 800.
		if(changed) {
			mLayoutWidth = right - left;
			mLayoutHeight = bottom - top;
			mPageWidth = mLayoutWidth - getPaddingLeft() - getPaddingRight();
			mPageHeight = mLayoutHeight - getPaddingTop() - getPaddingBottom();
			mLayoutHead = -1;
			mLayoutTail = -1;
			if(mSetSelectedPos > 0)
				scrollTo(mSetSelectedPos * (mPageWidth + mItemSpace), 0);
			else if(getScrollX() != (int)(mSelectedPos * (mPageWidth + mItemSpace)))
				scrollTo((int)(mSelectedPos * (mPageWidth + mItemSpace)), 0);
		}
		layoutChildren();
		// Reports only when the rounded position differs from the last report, such as the first
		// layout after the selected page had no view.
		if(mSelection != Math.round(mSelectedPos))
			notifyItemSelection(Math.round(mSelectedPos));
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		
		// Selection is computed before layoutChildren so the page range follows the new offset,
		// and the listener is told after layout so the selected view exists.
		boolean hasSelectionChanged = calcSelectedPos();
		layoutChildren();
		if(hasSelectionChanged)
			notifyItemSelection(Math.round(mSelectedPos));
	}
	
	private boolean calcSelectedPos() {
		boolean hasSelectionChanged = false;
		if(mPageWidth <= 0 || mPageHeight <= 0)
			return hasSelectionChanged;		
		// e.g. scrollX 450 with page 300 and no space gives 1.5, which rounds to item 2.
		float currentSelectedPage = 1.f * getScrollX() / (mPageWidth + mItemSpace);
		// While a requested page is pending and not under the offset, scroll to it again; that
		// scroll re-enters here through onScrollChanged and clears the request once it matches.
		if (mSetSelectedPos > 0 && mSetSelectedPos != Math.round(currentSelectedPage)) {
			scrollTo(mSetSelectedPos * (mPageWidth + mItemSpace), 0);
		} else {
			mSetSelectedPos = -1;
			if(Math.round(currentSelectedPage) != Math.round(mSelectedPos))
				hasSelectionChanged = true;
			mSelectedPos = currentSelectedPage;
		}
		
		return hasSelectionChanged;
	}
	
	/**
	 * Reports through the cached page view; the item id comes from the adapter, or is the position
	 * itself without one.
	 */
	private void notifyItemSelection(int selection) {
		if(mOnItemSelectedListener != null) {
			View v = null;
			if(selection >= 0)
				v = getChildAtPos(selection);
			if(v == null) {
				mSelection = -1;
				mOnItemSelectedListener.onNothingSelected(this);
			}
			else {
				mSelection = selection;
				mOnItemSelectedListener.onItemSelected(this, v, selection, mAdapter == null ? selection : mAdapter.getItemId(selection));
			}
		}
	}
	
	/**
	 * Lays out pages floor(mSelectedPos) to ceil(mSelectedPos), tail clamped to the last item,
	 * e.g. 1.3 gives pages 1 and 2 and exactly 2.0 gives page 2 alone.
	 */
	private void layoutChildren() {
		if(mAdapter == null || mAdapter.getCount() == 0 || mPageWidth <= 0 || mPageHeight <= 0)
			return;
		int bottom = 0;
		int left = 0;
		int head;
		if (mSelectedPos > 0)
			head = (int) Math.floor(mSelectedPos);
		else
			head = 0;
		int tail;
		if (mSelectedPos < mAdapter.getCount() - 1)
			tail = (int) Math.ceil(mSelectedPos);
		else
			tail = mAdapter.getCount() - 1;

		mLayoutHead = head;
		mLayoutTail = tail;

		// remove the invisible view.
		for (int i = 0; i < CHILDREN_CACHE_SIZE; i++) {
			View v = getBufferedView(i);
			int pos = mChildrenPosition[i];
			if (v == null)
				continue;
			if (pos < mLayoutHead || pos > mLayoutTail) {
				if (v.getParent() == null)
					continue;
				removeViewInLayout(v);
			}
		}
		// add to sub layout.
		for (int i = head; i <= tail; i++) {
			View v = getChildAtPos(i);
			if (v == null) {
				// The slot's previous view, if still referenced, is passed as convertView.
				v = mAdapter.getView(i, getBufferedView(getChildCacheIndex(i)), this);
				setChildAtPos(i, v);
				v.invalidate();
			}
			if(v.getParent() == null)
				addViewInLayout(v, -1, params);
			// Each page is measured at most the page size and centered horizontally in its slot
			// and vertically in the page, in content coordinates that scrollX shifts on screen.
			v.measure(MeasureSpec.makeMeasureSpec(mPageWidth, MeasureSpec.AT_MOST),
					MeasureSpec.makeMeasureSpec(mPageHeight, MeasureSpec.AT_MOST));
			left = (mPageWidth + mItemSpace) * i + (mPageWidth - v.getMeasuredWidth()) / 2; 
			bottom = (mPageHeight - v.getMeasuredHeight()) / 2;
			v.layout(left, bottom, left + v.getMeasuredWidth(), bottom + v.getMeasuredHeight());
		}
	}

	/**
	 * Latched true for the rest of a gesture once it turns vertical or gains a second pointer, so
	 * this view does not take that gesture.
	 */
	private boolean interceptLose = false;
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercept = false;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			interceptLose = false;
			mLastPressX = ev.getX();
			mLastPressY = ev.getY();
			srcEvent = MotionEvent.obtainNoHistory(ev);
			// A touch landing during an animation is taken at once, so the user can catch a moving
			// page.
			if(!mScroller.isFinished())
				intercept = true;
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			srcEvent.recycle();
			srcEvent = null;
			break;
		}
		
		if (ev.getPointerCount() > 1) {
			interceptLose = true;
		}

		// Assume that only x axis movement is concerned.
		if(absDistance(srcEvent, ev) > touchSlop) {
			if(absDistanceX(srcEvent, ev) < absDistanceY(srcEvent, ev)) {
				interceptLose = true;
			}
			intercept |= !interceptLose;
		}
		
		return intercept;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every event of the gesture, including those children consume, feeds the velocity
		// tracker, which restarts on each down.
		if(ev.getActionMasked() == MotionEvent.ACTION_DOWN)
			mVelocityTracker.clear();
		mVelocityTracker.addMovement(ev);
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Offsets from e1 to e2, or 0 when either event is null.
	 */
	private float distanceX(MotionEvent e1, MotionEvent e2) {
		if(e1 == null || e2 == null)
			return 0;
		return e2.getX() - e1.getX();
	}
	private float distanceY(MotionEvent e1, MotionEvent e2) {
		if(e1 == null || e2 == null)
			return 0;
		return e2.getY() - e1.getY();
	}
	private float absDistanceX(MotionEvent e1, MotionEvent e2) {
		return Math.abs(distanceX(e1, e2));
	}
	private float absDistanceY(MotionEvent e1, MotionEvent e2) {
		return Math.abs(distanceY(e1, e2));
	}
	private float absDistance(MotionEvent e1, MotionEvent e2) {
		return ( float )Math.hypot(absDistanceX(e1, e2), absDistanceY(e1, e2));
	}
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch(ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A new touch starts a session for the end callbacks and freezes any running animation
			// where it is.
			touchSessionID++;
			if (!mScroller.isFinished())
				mScroller.abortAnimation();
			break;
		case MotionEvent.ACTION_MOVE:
			changeScrollState(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);			
			// A finger moving left gives a positive delta, scrolling toward later pages; after
			// interception mLastPressX still holds the down point, so the slop distance is not
			// lost.
			scrollBy((int)(mLastPressX - ev.getX()), (int)(mLastPressY - ev.getY()));
			break;
		// UP applies the last movement and falls through into CANCEL, so both end in scrollAlign.
		case MotionEvent.ACTION_UP:
			changeScrollState(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
			scrollBy((int)(mLastPressX - ev.getX()), (int)(mLastPressY - ev.getY()));
		case MotionEvent.ACTION_CANCEL:
			scrollAlign();
			break;
		}

		mLastPressX = ev.getX();
		mLastPressY = ev.getY();
		// Always consumes, to keep receiving the rest of the gesture.
		return true;
	}

	private static String pos(MotionEvent e) {
		return e == null ? "{null}" : "{" + e.getX() + ":" + e.getY() + "}";
	}
	private void scrollAlign() {
		int dest = Math.round(mSelectedPos);
		int duration = 400;
		
		mVelocityTracker.computeCurrentVelocity(1000);
		float velocityX = mVelocityTracker.getXVelocity();
		// A fling must beat both the minimum fling velocity and min(half a page width, 4 times
		// that velocity), in px/s.
		float velocityLimited = Math.min(mPageWidth / 2, minFlingVelocity
				 * 4);
		if (Math.abs(velocityX) > minFlingVelocity
				 && Math.abs(velocityX) > 1 * velocityLimited) {
			// Negative velocity means the finger moves left, toward later pages; dest advances
			// only if the offset is already past it and never beyond the last item, and the mirror
			// case steps back but not below 0.
			if (velocityX < 0 && mSelectedPos > dest ) {
				if(dest < mAdapter.getCount() - 1)
					dest++;
			} else if (velocityX > 0 && mSelectedPos < dest) {
				if(dest > 0)
					dest--;
			}
			if(dest != Math.round(mSelectedPos)) {
				// Time to cover the rest at fling speed, e.g. 1.2 moved to dest 2 with width 310
				// at -1200 px/s gives 1000 * -0.8 * 310 / -1200, about 206 ms; capped at 1000.
				duration = (int) (1000 * (mSelectedPos - dest) * (mPageWidth + mItemSpace) / velocityX);
			}
			duration = Math.min(duration, 1000); 
		}
		
		int target = dest * (mPageWidth + mItemSpace);
		changeScrollState(OnScrollListener.SCROLL_STATE_ALIGN);
		mScroller.abortAnimation();
		mScroller.startScroll(getScrollX(), getScrollY(), target - getScrollX(), 0, duration);
		postInvalidate();
	}

	private int getChildCacheIndex(int position) {
		return position % 2;
	}

	private View getBufferedView(int index) {
		return mViewBuffer[index] == null ? null : mViewBuffer[index].get();
	}

	private View getChildAtPos(int position) {
		int index = getChildCacheIndex(position);
		// A slot's view belongs to this position only if the slot was last filled for it.
		if (mChildrenPosition[index] == position)
			return getBufferedView(index);
		else
			return null;
	}

	private void setChildAtPos(int position, View v) {
		int index = getChildCacheIndex(position);
		mChildrenPosition[index] = position;
		mViewBuffer[index] = new WeakReference<View>(v);		
	}

	private class AdapterDataSetObserver extends DataSetObserver {
		@Override
		public void onChanged() {
			// Forgets every slot mapping so the next layout rebinds each visible page through the
			// adapter; a selection beyond the new last item is clamped, e.g. 5.0 with 3 items
			// becomes 2.
			int slength = mChildrenPosition.length;
			for(int i = 0; i < slength; i++) {
				mChildrenPosition[i] = -1;
			}
			mLayoutHead = -1;
			mLayoutTail = -1;
			int lastItem = mAdapter.getCount() - 1;
			if(Math.ceil(mSelectedPos) > lastItem) {
				mSelectedPos = lastItem > 0 ? lastItem : 0;
			}			
			layoutChildren();
			if(mSelection != Math.round(mSelectedPos))
				notifyItemSelection(Math.round(mSelectedPos));
			postInvalidate();
		}

		@Override
		public void onInvalidated() {
			// Drops all pages and returns the offset to the start, as for a null adapter.
			int slength = mChildrenPosition.length;
			for(int i = 0; i < slength; i++) {
				mChildrenPosition[i] = -1;
			}
			mLayoutHead = -1;
			mLayoutTail = -1;
			removeAllViewsInLayout();
			scrollTo(0 ,0);
		}

	}

	@Override
	public void invalidate() {
		super.invalidate();
	}

	/**
	 * SCROLL_STATE_TOUCH_SCROLL is entered while dragging, SCROLL_STATE_ALIGN while a Scroller
	 * animation runs, and SCROLL_STATE_IDLE once it ends.
	 */
	public interface OnScrollListener {
		public static final int SCROLL_STATE_IDLE = 0;
		public static final int SCROLL_STATE_TOUCH_SCROLL = 1;
		public static final int SCROLL_STATE_ALIGN = 2;

		public void onScrollStateChanged(PageGalleryView view, int scrollState);

		public void onScroll(PageGalleryView view, float pos);
	}

	/**
	 * Called when a scroll is clamped at the first or last page, at most once per touch session.
	 */
	public interface OnScrollToEndListener {
		public void onScrollToHead(PageGalleryView view);
		public void onScrollToTail(PageGalleryView view);
	}

	
}
