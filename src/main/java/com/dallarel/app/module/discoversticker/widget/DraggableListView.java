/*
 * Extends ListView so registered header and footer views grow when the user drags past the top or
 * bottom of the list, and then spring back. onTouchEvent turns each move into a vertical delta and
 * hands it to dragViews, which shares it out through each view's DragState.updateMove. Height
 * changes are written into layout params and flag mFlagNeedLayout; while a touch is handled
 * requestLayout is suppressed and tryLayoutChildren lays the list out directly, with the layout
 * mode forced by reflection toward the dragged edge. On up or cancel every dragged view is
 * released and a 200 ms ReleaseAnimCallback animation shrinks it back to its original height.
 */
package com.dallarel.app.module.discoversticker.widget;

import android.animation.Animator;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.dallarel.display.Display;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

/**
 * 可拖动ListView，支持拖动指定顶部View压缩缩小
 *
 */
public class DraggableListView extends ListView {
	/**
	 * 通过反射写入AbsListView的mLayoutMode字段的排布模式
	 */
	private static final int LAYOUT_FORCE_TOP = 1;
	private static final int LAYOUT_FORCE_BOTTOM = 3;

	/**
	 * Headers are inserted at index 0, so the most recently added comes first; footers keep the
	 * order they were added in. The public setters look up a DragState only for views found in one
	 * of these lists.
	 */
	private List<View> mDragHeaderList = new ArrayList<View>();
	private List<View> mDragFooterList = new ArrayList<View>();
	/**
	 * Holds each registered view's drag state; the keys are weak, so an entry goes away once
	 * nothing else references its view.
	 */
	private WeakHashMap<View, DragState> mStateMap = new WeakHashMap<View, DragState>();

	/**
	 * mFlagNeedLayout is set whenever a drag view's height changes and cleared by
	 * tryLayoutChildren; mFlagBlockLayout is true only while onTouchEvent runs, and requestLayout
	 * ignores calls during that time.
	 */
	private boolean mFlagNeedLayout = false;
	private boolean mFlagBlockLayout = false;

	/**
	 * Y of the previous tracked event, or -1 when not tracking; the first event after -1 only
	 * records its Y, so a drag never starts with a jump.
	 */
	private float dragLastY = -1;
	/**
	 * Whether the previous event was consumed by dragging; onTouchEvent uses it to send the list's
	 * own handling a CANCEL or DOWN when consumption starts or stops.
	 */
	private boolean lastIntercept = false;

	public DraggableListView(Context context) {
		super(context);
	}

	public DraggableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DraggableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 设置可拖动的顶部View，maxHeight小于0默认为View本身高度
	 * @param view 可拖动的顶部View
	 * @param compressRate 压缩比率，小于等于0不压缩
	 * @param maxHeight 限制顶部的限制高度
	 */
	public void addDragHeader(View view, float compressRate, int maxHeight) {
		addDragHeader(view, compressRate, maxHeight, null);
	}
	
	/**
	 * 设置可拖动的顶部View，maxHeight小于0默认为View本身高度
	 * @param view 可拖动的顶部View
	 * @param compressRate 压缩比率，小于等于0不压缩
	 * @param maxHeight 限制顶部的限制高度
	 * @param onDragListener 拖动监听类
	 */
	public void addDragHeader(View view, float compressRate, int maxHeight,
			OnDragListener onDragListener) {
		initDragViewState(view, compressRate, maxHeight, onDragListener);
		// 插入因为叠加在上头
		mDragHeaderList.add(0, view);
		addHeaderView(view);
	}
	
	/**
	 * 设置可拖动的底部View，maxHeight小于0默认为View本身高度
	 * @param view 可拖动的底部View
	 * @param compressRate 压缩比率，小于等于0不压缩
	 * @param maxHeight 限制底部的限制高度
	 */
	public void addDragFooter(View view, float compressRate, int maxHeight) {
		addDragFooter(view, compressRate, maxHeight, null);
	}

	/**
	 * 设置可拖动的底部View，maxHeight小于0默认为View本身高度
	 * @param view 可拖动的底部View
	 * @param compressRate 压缩比率，小于等于0不压缩
	 * @param maxHeight 限制底部的限制高度
	 * @param onDragListener 拖动监听类
	 */
	public void addDragFooter(View view, float compressRate, int maxHeight,
			OnDragListener onDragListener) {
		initDragViewState(view, compressRate, maxHeight, onDragListener);
		mDragFooterList.add(view);
		addFooterView(view);
	}

	/**
	 * Views without layout params are measured as WRAP_CONTENT in both directions; the measured
	 * height becomes orgHeight, the smallest height a drag leaves, and also maxHeight when a
	 * negative one is given.
	 */
	private void initDragViewState(View view, float compressRate, int maxHeight,
			OnDragListener onDragListener) {
		AbsListView.LayoutParams params =
				(AbsListView.LayoutParams) view.getLayoutParams();
		if (params == null) {
			params = new AbsListView.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		}
		int orgHeight = measureHeight(view, params);
		if (maxHeight < 0) {
			maxHeight = orgHeight;
		}
		mStateMap.put(view, new DragState(onDragListener, params,
				orgHeight, maxHeight, compressRate));
	}

	private DragState getDragState(View view) {
		return mStateMap.get(view);
	}

	/**
	 * 设置可拖拽Header或Footer的视图可见性变化
	 * @param view
	 * @param visibility
	 */
	public void setDragViewVisilibity(View view, int visibility) {
		if (mDragHeaderList.contains(view) || mDragFooterList.contains(view)) {
			DragState state = getDragState(view);
			state.setVisibility(view, visibility);
		}
	}

	/**
	 * 修改可拖动视图的原始高度
	 * @param view
	 * @param orgHeight
	 */
	public void setDragViewOrgHeight(View view, int orgHeight) {
		if (mDragHeaderList.contains(view) || mDragFooterList.contains(view)) {
			DragState state = getDragState(view);
			// The requested height goes into the stored params before remeasuring, so WRAP_CONTENT
			// or MATCH_PARENT measures the natural height and any other value measures exactly
			// that many pixels.
			state.params.height = orgHeight;
			final int height = measureHeight(view, state.params);
			if (height != state.orgHeight) {
				state.updateOrgHeight(view, height);
			}
		}
	}
	
	public int getDragViewOrgHeight(View view) {
		if (mDragHeaderList.contains(view) || mDragFooterList.contains(view)) {
			DragState state = getDragState(view);
			return state.orgHeight;
		}
		return 0;
	}
	
	/**
	 * 修改可拖动视图的最大高度
	 * @param view
	 * @param maxHeight
	 */
	public void setDragViewMaxHeight(View view, int maxHeight) {
		if (mDragHeaderList.contains(view) || mDragFooterList.contains(view)) {
			DragState state = getDragState(view);
			state.updateMaxHeight(view, maxHeight);
		}
	}
	
	/**
	 * 强制释放放大状态的可拖动视图
	 * @param view
	 */
	public void setDragViewRelease(View view) {
		if (mDragHeaderList.contains(view) || mDragFooterList.contains(view)) {
			DragState state = getDragState(view);
			state.notifyRelease(view);
		}
	}

	private int measureHeight(View view, AbsListView.LayoutParams params) {
		view.measure(buildMeasureSpec(params.width), buildMeasureSpec(params.height));
		return view.getMeasuredHeight();
	}

	/**
	 * MATCH_PARENT and WRAP_CONTENT both become UNSPECIFIED so the view reports its own size; any
	 * other value is taken as exact pixels, e.g. 120 becomes EXACTLY 120.
	 */
	private static int buildMeasureSpec(int layoutParam) {
		final int spec;
		switch (layoutParam) {
		case ViewGroup.LayoutParams.MATCH_PARENT:
		case ViewGroup.LayoutParams.WRAP_CONTENT:
			spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			break;
		default:
			spec = MeasureSpec.makeMeasureSpec(layoutParam, MeasureSpec.EXACTLY);
			break;
		}
		return spec;
	}

	@Override
	public void requestLayout() {
		if (mFlagBlockLayout == false) {
			super.requestLayout();
		}
	}

	/**
	 * Lays out only while attached; before KitKat attachment comes from the flag kept by
	 * onAttachedToWindow and onDetachedFromWindow.
	 */
	protected void tryLayoutChildren() {
		final boolean isAttachToWindow;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			isAttachToWindow = isAttachedToWindow();
		} else {
			isAttachToWindow = this.isAttachToWidnow;
		}
		if (isAttachToWindow) {
			mFlagNeedLayout = false;
			layoutChildren();
		}
	}

	@Override
	public boolean onTouchEvent(@NonNull MotionEvent event) {
		mFlagBlockLayout = true;
		boolean result = false;
		boolean dragChildrenV = false;
		// Dragging starts only once an earlier event has recorded dragLastY.
		if (dragLastY >= 0) {
			if (!dragChildrenV) {
				// Headers are tried first, while the list is at its top or a header is already
				// stretched; a finger moving down gives a positive delta. A negative result means
				// the views shrank, and that event is consumed instead of scrolling the list.
				if (reachHead() || isDraged(mDragHeaderList)) {
					float dragDistance = dragViews(
							mDragHeaderList, event.getY() - dragLastY);
					dragChildrenV = dragDistance != 0;
					if (dragDistance < 0) {
						result = true;
					}
				}
			}
			if (!dragChildrenV) {
				if (reachFoot() || isDraged(mDragFooterList)) {
					// The footer delta is reversed, so moving the finger up counts as a positive
					// pull.
					float dragDistance = dragViews(
							mDragFooterList, dragLastY - event.getY());
					dragChildrenV = dragDistance != 0;
					if (dragDistance < 0) {
						result = true;
					}
				}
			}
		}
		// Tracking continues only while something is dragged or the list touches an edge;
		// otherwise the reset makes the next edge contact start from a fresh Y.
		dragLastY = (dragChildrenV || reachHead() || reachFoot())
				? event.getY()
				: -1;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastIntercept = false;
			dragLastY = -1;
			releaseDrag(mDragHeaderList);
			releaseDrag(mDragFooterList);
			break;
		default:
			break;
		}
		// Anchors layout to the top while a header is dragged and to the bottom while a footer is,
		// then lays out immediately because requestLayout is still suppressed.
		if (mFlagNeedLayout) {
			if (isDraged(mDragHeaderList)) {
				modifyLayoutMode(LAYOUT_FORCE_TOP);
			} else if (isDraged(mDragFooterList)) {
				modifyLayoutMode(LAYOUT_FORCE_BOTTOM);
			} else {
				result = false;
			}
			tryLayoutChildren();
		}
		// Hands the gesture over: when consumption stops, the event reaches super as ACTION_DOWN
		// so the list starts a fresh gesture; when it starts, super gets one ACTION_CANCEL and the
		// event is reported unconsumed, then later consumed events skip super.
		if (lastIntercept && !result) {
			event.setAction(MotionEvent.ACTION_DOWN);
		}
		if (!lastIntercept && result) {
			lastIntercept = true;
			result = false;
			event.setAction(MotionEvent.ACTION_CANCEL);
		} else {
			lastIntercept = result;
		}
		mFlagBlockLayout = false;
		return result || super.onTouchEvent(event);
	}
	
	/**
	 * Views are walked in list order for a positive delta and in reverse for a negative one, and
	 * each view gets only what earlier views left: with a delta of 30 and a first view using 20,
	 * the next gets 10.
	 */
	private float dragViews(List<View> views, float dragY) {
		float dragDistance = 0f;
		int size = views.size();
		for (int i = 0 ; i < size ; i++) {
			View view = views.get(dragY > 0 ? i : size - 1 - i);
			DragState state = getDragState(view);
			dragDistance += state.updateMove(view, dragY - dragDistance);
		}
		return dragDistance;
	}

	private boolean isDraged(List<View> views) {
		for (View view : views) {
			DragState state = getDragState(view);
			if (state.state == IDragState.STATE_DRAG) {
				return true;
			}
		}
		return false;
	}

	private void releaseDrag(List<View> views) {
		for (View view : views) {
			DragState state = getDragState(view);
			state.notifyRelease(view);
		}
	}

	@SuppressWarnings("unused")
	private void updateOrgHeights(List<View> views) {
		for (View view : views) {
			DragState state = getDragState(view);
			int height = measureHeight(view, state.params);
			if (height != state.orgHeight) {
				state.updateOrgHeight(view, height);
			}
		}
    }

	/**
	 * True only when item 0 is shown and its top is at or below the top padding, i.e. nothing
	 * above to scroll; reachFoot is the same test for the last item and the bottom padding.
	 */
	private boolean reachHead() {
		return getChildCount() > 0
				&& getFirstVisiblePosition() == 0
				&& getChildAt(0).getTop() >= getPaddingTop();
	}

	private boolean reachFoot() {
		return getChildCount() > 0
				&& getLastVisiblePosition() == getCount() - 1
				&& getChildAt(getChildCount() - 1).getBottom()
					<= getHeight() - getPaddingBottom();
	}

	/**
	 * Writes AbsListView's private mLayoutMode by reflection; returns false when the field is
	 * missing or cannot be set, and its callers do not check the result.
	 */
	private boolean modifyLayoutMode(int mode) {
		boolean result = false;
		try {
			Field field = AbsListView.class.getDeclaredField("mLayoutMode");
			field.setAccessible(true);
			field.set(this, mode);
			result = true;
		} catch (NoSuchFieldException e) {
		} catch (IllegalAccessException e) {
		} catch (IllegalArgumentException e) {
		}
		return result;
	}
	
	/**
	 * Captures the height at release and moves it linearly to orgHeight, e.g. from 300 to 200 it
	 * is 250 halfway through; within 4 px it snaps to orgHeight and goes idle. It stops early if
	 * the state leaves RELEASE, such as on a new drag.
	 */
	private class ReleaseAnimCallback implements Display.TimeAnimCallback, IDragState {
		private View view;
		private int startHeight;
		
		public ReleaseAnimCallback(View view) {
			this.view = view;
			DragState state = getDragState(view);
			this.startHeight = state.getHeight();
		}

		@Override
		public void onProgress(Animator animator, long time, long total) {
			DragState state = getDragState(view);
			if (state.getState() != STATE_RELEASE) {
				animator.end();
			} else {
				int height = startHeight + (int) (time * (
						state.getOrgHeight() - startHeight) / total);
				if (Math.abs(height - state.getOrgHeight()) < 4) {
					state.updateHeightAndState(view, state.getOrgHeight(), STATE_IDLE);
					animator.end();
				} else {
					state.updateHeightAndState(view, height, STATE_RELEASE);
				}
			}
		}
	}

	/**
	 * 可拖动监听
	 */
	public interface OnDragListener extends IDragState {
		/**
		 * 拖动变化监听
		 * @param activeView 当前拖动视图
		 * @param height 当前拖动视图的高度
		 * @param dragDistance 拖动距离pix
		 */
		void onDrag(DraggableListView listView, View activeView, int height, float dragDistance);
		/**
		 * 拖动状态变化监听
		 * @param state 不可拖动，仅仅显示or隐藏；回弹中；拖动中
		 */
		void onDragStateChanged(DraggableListView listView, View activeView, int state);
	}

	private interface IDragState {
		int STATE_IDLE = 0;
		int STATE_DRAG = 1;
		int STATE_RELEASE = 2;
		int STATE_HIDE = 3;
	}

	/**
	 * Per-view drag data: distance is the finger travel kept for this view and never drops below
	 * 0, height is the current height, and ratio is the compress rate clamped to 0 or more.
	 */
	private class DragState implements IDragState {
		private final int touchSlop = ViewConfiguration.get(DraggableListView.this.getContext())
				.getScaledTouchSlop();
		private OnDragListener onDragListener;
		private final LayoutParams params;
		private int orgHeight;
		private int maxHeight;
		private int height;
		private int state;
		private float distance;
		private final float ratio;
		private int visibility;

		public DragState(OnDragListener onDragListener, LayoutParams params,
				int orgHeight, int maxHeight, float ratio) {
			this.onDragListener = onDragListener;
			this.params =  params != null ? params : new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			this.orgHeight = orgHeight;
			this.maxHeight = maxHeight;
			this.ratio = ratio >= 0 ? ratio : 0;
			this.visibility = View.VISIBLE;
			this.state = STATE_IDLE;
			this.distance = 0;
			this.height = orgHeight;
		}
		
		public int getHeight() {
			return height;
		}
		
		public int getOrgHeight() {
			return orgHeight;
		}
		
		public int getState() {
			return state;
		}
		
		public void updateMaxHeight(View view, int maxHeight) {
			this.maxHeight = maxHeight;
		}

		public void updateOrgHeight(View view, int orgHeight) {
			this.orgHeight = orgHeight;
			calcHeightAndState(view);
		}

		public void setVisibility(View view, int visibility) {
			view.setVisibility(visibility);
			if (this.visibility != visibility) {
				this.visibility = visibility;
				calcHeightAndState(view);
			}
		}

		public void updateHeightAndState(View view, int height, int state) {
			if (height != this.height) {
				this.height = height;
				updateViewHeight(view);
			}
			if (state != this.state) {
				this.state = state;
				notifyDragStateChanged(view, this.state);
			}
			if (mFlagNeedLayout) {
				tryLayoutChildren();
			}
		}

		/**
		 * The pull factor grows from 0.1 at distance 0 to 1 once distance passes eight times the
		 * touch slop; when shrinking its reciprocal is used, so height drops faster than it grew.
		 * With slop 8, distance 32, ratio 0.5 and a delta of 20: 0.1 + 0.5 * 0.9 = 0.55, times 0.5
		 * is 0.275, so height grows by 5.5. The return value is the delta actually used after
		 * clamping to orgHeight..maxHeight; the caller passes what is left to the next view, and a
		 * hidden view uses none.
		 */
		public float updateMove(View view, float dragY) {
			float dragDistance;
			if (state == STATE_HIDE) {
				dragDistance = 0;
			} else {
				final float gSlop = touchSlop * 8f;
				float radio = distance > gSlop ? 1 : distance / gSlop;
				radio = 0.1f + radio * 0.9f;
				radio = dragY > 0 ? radio : 1 / radio;
				radio *= ratio;
				float height = this.height + dragY * radio;
				height = Math.min(maxHeight, height);
				height = Math.max(orgHeight, height);
				float distance = this.distance + dragY;
				distance = distance >= 0 ? distance : 0;
				// With a ratio of 0 the height never changes, so the used delta is just the change
				// in distance, which cannot fall below 0.
				if (radio == 0) {
					dragDistance = distance - this.distance;
				} else {
					dragDistance = (height - this.height) / radio;
				}
				distance = this.distance + dragDistance;
				if (this.height != (int) height) {
					this.height = (int) height;
					updateViewHeight(view);
				}
				if (this.height != height || this.distance != distance) {
					this.distance = distance;
					notifyDrag(view, this.height, this.distance);
				}
				// The view counts as dragged for as long as any distance remains.
				int state = this.distance > 0 ? STATE_DRAG : STATE_IDLE;
				if (state != this.state) {
					this.state = state;
					notifyDragStateChanged(view, this.state);
				}
			}
			return dragDistance;
		}
		
		/**
		 * Only a dragged view is released; clearing distance first means the animation ends at
		 * orgHeight.
		 */
		private void notifyRelease(View view) {
			if (state == STATE_DRAG) {
				distance = 0;
				state = STATE_RELEASE;
				notifyDragStateChanged(view, state);
				Display.timeAnim(new ReleaseAnimCallback(view), 200).start();
			}
		}

		/**
		 * When visible, height is orgHeight plus distance times ratio, clamped, e.g. distance 100,
		 * ratio 0.5, orgHeight 200, maxHeight 400 gives 250. GONE collapses the view to 1 px and
		 * INVISIBLE keeps orgHeight; both clear the distance and set the hidden state, so
		 * updateMove ignores the view.
		 */
		private void calcHeightAndState(View view) {
			int height = this.height;
			int state = this.state;
			switch (visibility) {
			case View.VISIBLE:
				height = orgHeight + (int) (distance * ratio);
				state = distance > 0 ? STATE_DRAG : STATE_IDLE;
				height = Math.min(maxHeight, height);
				height = Math.max(orgHeight, height);
				break;
			case View.GONE:
				distance = 0;
				height = 1;
				state = STATE_HIDE;
				break;
			case View.INVISIBLE:
				distance = 0;
				height = orgHeight;
				state = STATE_HIDE;
				break;
			}
			if (this.height != height) {
				this.height = height;
				updateViewHeight(view);
			}
			if (state != this.state) {
				this.state = state;
				notifyDragStateChanged(view, this.state);
			}
			if (mFlagNeedLayout) {
				tryLayoutChildren();
			}
		}

		/**
		 * Writes the new height into the view's own layout params without requesting layout; the
		 * flag makes the next tryLayoutChildren apply it.
		 */
		private void updateViewHeight(View view) {
			mFlagNeedLayout = true;
			view.getLayoutParams().height = height;
		}

		private void notifyDrag(View view, int height, float dragDistance) {
			if (onDragListener != null) {
				onDragListener.onDrag(DraggableListView.this, view, height, dragDistance);
			}
		}

		private void notifyDragStateChanged(View view, int state) {
			if (onDragListener != null) {
				onDragListener.onDragStateChanged(DraggableListView.this, view, state);
			}
		}
	}
	
	private boolean isAttachToWidnow;
	
    @Override
    protected void onAttachedToWindow() {
    	super.onAttachedToWindow();
    	isAttachToWidnow = true;
	}
    
    @Override
    protected void onDetachedFromWindow() {
    	super.onDetachedFromWindow();
    	isAttachToWidnow = false;
	}

}
