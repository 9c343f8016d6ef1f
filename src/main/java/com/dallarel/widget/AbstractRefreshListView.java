/*
 * Pull-to-refresh container: a vertical LinearLayout that stacks a header, a content view supplied
 * by a subclass and a footer placeholder, and moves all three together as the finger drags. Each
 * touch passes through dispatchTouchEvent into a GestureDetector, whose onScroll decides whether
 * the step drags the header or the footer. Every drag step shifts the views, stores the header top
 * in mPadding for onLayout, and advances the shared state field. On release, actionTouchUp either
 * hides the header again or snaps it into the refreshing position and calls the subclass's
 * refresh().
 */
package com.dallarel.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.module.discoversticker.viewholder.DragRefreshHeaderHolder;
import com.dallarel.util.debug.Dbg;
import com.dallarel.widget.span.FadeSpanController;
import com.tornerex.lib.util.device.DeviceConfig;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

abstract public class AbstractRefreshListView extends BaseLinearLayout 
implements GestureDetector.OnGestureListener, Animation.AnimationListener {
	/**
	 * 为true时跳过下拉处理，直接传递触摸事件；每次ACTION_DOWN时复位
	 */
	public static boolean disableRefreshOnce = false;
	/**
	 * Static, so it is shared by every instance; the next ACTION_DOWN reaching any instance's
	 * dispatchTouchEvent clears it again.
	 */
	public static void setDisableRefreshOnceByOut(boolean flag) { disableRefreshOnce = flag; }
	
	/**
	 * Header states are below 9 and footer states are 9 and above; onScroll relies on state <
	 * STATE_MORE_NORMAL to tell a header drag from a footer drag, so new states must keep this
	 * split.
	 */
	protected static final int 
	STATE_NORMAL = 0,
	STATE_PULL = 1,
	STATE_RELEASE = 2,
	STATE_REFRESHING = 4,
	STATE_MORE_NORMAL = 9,
	STATE_MORE_LOADING = 10,
	STATE_MORE_PULL = 11,
	STATE_MORE_RELEASE = 12;

	protected static final String
	STR_PULL = "下拉可以刷新",
	STR_RELEASE = "松开立刻加载",
	STR_REFRESHING = "努力加载中...",
	STR_MORE_PULL = "上拉可以加载更多...",
	STR_MORE_RELEASE = "松开立刻加载...",
	STR_MORE_REFRESHING = "加载中...";
	
	protected static final float
	PULL_RESISTANCE = 1.7f;
	
	protected static final int
	ROTATE_ARROW_ANIMATION_DURATION = 250;
		
	protected static final int
	SLOP_PULL = 3;

	/**
	 * Static and shared by all instances; initHeaderView overwrites it with 60dp in pixels each
	 * time an instance is built.
	 */
	protected static int
	header_height = 80;

	protected float lastY, downY;
	/**
	 * Holds one value at a time for both header and footer; the setXxxState methods and the drag
	 * updates move it between the STATE_ constants.
	 */
	protected int state;
	protected int footerState;		// 状态 = 正常，头，上拉，释放，加载
	protected boolean hasHeader;	// 是否有头部布局，部分列表没有头部布局仅仅需要footer布局
	protected boolean hasBanner;	// 是否有广告条
	protected boolean bannerVisible;// 是否显示广告条
	protected boolean autoMore; 	//自动rebind时，是否不需要手动下拉加载更多，默认为false,除非设置为true
	protected boolean isEmptyFooter = false;
	/**
	 * Current top of the header. It starts at -header_height (header hidden) and is updated after
	 * every shift, so onLayout puts the views where the drag left them instead of snapping them
	 * back.
	 */
	protected int mPadding;			// 刷新时需要
	protected View headerView;		// 下拉刷新的头部布局
	protected View footerView;		// 上拉刷新的尾部布局
	protected Context context;
	protected View contentView;		// 内容布局，一般是listview，也有ScrollView

	protected GestureDetector gesDetector;		// 处理触屏的手势类
	protected int colorTop, colorBottom, colorOri;
	protected ImageView headerIndicator;
	protected TextView headerStateText;
	protected ImageView footerIndicator;
	protected TextView footerText;
	protected View footerProgressBar;
	protected boolean isChangeColor = false;
	
	protected View mFooter, mFooterProgress;
	protected TextView mFooterText;
	protected OnScrollListener onScrollListener;
	
	/** FooterView占位符。模拟上拉刷新更多，现实中不存在 */
	protected View hackFooterView;

	/**
	 * Builds the real footer only when isMore is true; otherwise an empty View stands in as
	 * hackFooterView, because onLayout and every drag step move that view without a null check.
	 */
	protected void initSubViews(boolean isMore) {
		autoMore = false;
		setOrientation(LinearLayout.VERTICAL);
		hasHeader = true;
		hasBanner=false;
		gesDetector = new GestureDetector(context, this);
		state = STATE_NORMAL;
		footerState = STATE_NORMAL;
		
		colorTop = -1640193;
		colorBottom = 0xffffff;
		colorBottom = 0xffffff;
		isChangeColor = true;
		
		// hasHeader was just set to true, so the header is always built here; calling
		// setHeader(false) afterwards only switches off header behaviour.
		initHeaderView();
		initContentView();
		if (isMore) {
			initFooterView();
		} else {
			hackFooterView = new View(context);
			addView(hackFooterView);
		}
	}
	
	protected void initSubViews() {
		autoMore = false;
		setOrientation(LinearLayout.VERTICAL);
		hasHeader = true;
		hasBanner=false;
		gesDetector = new GestureDetector(context, this);
		state = STATE_NORMAL;
		footerState = STATE_NORMAL;
		
		colorTop = context.getResources().getColor(R.color.blue_lighter);
		colorBottom = 0xffffff;
		colorBottom = 0xffffff;
		isChangeColor = true;
		
		initHeaderView();
		initContentView();
		initFooterView();
	}
	
	/**
	 * Called from the constructors through initSubViews, before any subclass field initializer has
	 * run, so implementations must not rely on those fields; onLayout and the drag code read
	 * contentView.
	 */
	abstract protected void initContentView();
	
	public void setHeader(boolean hasHeader) {
		this.hasHeader = hasHeader;
	}
	
	public void setHasBanner(boolean isHas){
		hasBanner=isHas;
	}

	protected void initHeaderView() {
		header_height = DeviceConfig.getPxByDp(context, 60);
		if (hasHeader) {
			headerView = LayoutInflater.from(context).inflate(R.layout.refresh_listview_header, null);
			headerIndicator = (ImageView)headerView.findViewById(R.id.refresh_lh_indicator);
			headerStateText = (TextView)headerView.findViewById(R.id.refresh_lh__hint);
			headerStateText.setText(STR_PULL);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT, header_height);
			// A negative top margin equal to the header height keeps the header just above the
			// visible area until it is pulled; mPadding mirrors this for onLayout.
			lp.topMargin = -header_height;
			lp.gravity = Gravity.CENTER;
			addView(headerView, lp);
			mPadding = - header_height;
		}
	}
	
	protected void initFooterView() {
		// Inflated without a parent, so the layout root's own layout params are dropped and
		// addView applies LinearLayout defaults.
		hackFooterView = LayoutInflater.from(context).inflate(R.layout.pull_to_loadmore_footer, null);
		addView(hackFooterView);
	}
	
	public void setHeaderBackground(int resid) {
		if (headerView != null) {
			// The argument is applied as a colour value, not as a resource id.
			headerView.setBackgroundColor(resid);
		}
	}
	
	public void setFooterBackground(int resid) {
		if (mFooter != null) {
			mFooter.setBackgroundColor(resid);
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean is_handled = false;
		
		// Each new gesture clears disableRefreshOnce, so a skip requested from outside lasts for
		// at most one gesture.
		if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
			disableRefreshOnce = false;
		}
		
		if (disableRefreshOnce) {
			// 优先传递
			is_handled = super.dispatchTouchEvent(ev);
			
		}else {
			// The detector runs first on every event, so onScroll can move the views and report,
			// through its return value, whether this step was taken as a pull.
			boolean gestureHandled = gesDetector.onTouchEvent(ev);
			int action = ev.getAction();
			action &= MotionEvent.ACTION_MASK;
			float y = ev.getY();
			float diff_y = 0;
			
			switch (action) {
				case MotionEvent.ACTION_DOWN:
					lastY = y;
					break;
				
				case MotionEvent.ACTION_MOVE:
					diff_y = y - lastY;
					lastY = y;
					// When onScroll did not pull, the children receive the move untouched and the
					// content scrolls normally.
					if (!gestureHandled) {
						// 也要传递
						is_handled = super.dispatchTouchEvent(ev);
						return is_handled;
					}else {
						// While the content is pushed down and the finger keeps moving down, or
						// pushed up and moving up, the children get a CANCEL in place of the move;
						// this ends their own scrolling and pressed state, and the event is
						// consumed here.
						if (gestureHandled && contentView.getTop() > 0 && diff_y > 0) {
							ev.setAction(MotionEvent.ACTION_CANCEL);
							super.dispatchTouchEvent(ev);
							return true;
						}
						if (gestureHandled && contentView.getTop() < 0 && diff_y < 0) {
							ev.setAction(MotionEvent.ACTION_CANCEL);
							super.dispatchTouchEvent(ev);
							return true;
						}
					}
					break;
				
				case MotionEvent.ACTION_UP:
					// The colour set during dragging is put back to colorOri on every release,
					// before the state decides what happens next.
					if (isChangeColor) {
						setBackgroundColor(colorOri);
					}
					is_handled = actionTouchUp();
					if (is_handled) {
						// 只有上拉或者下拉时，才会返回true，因为已经处理完了。
						super.dispatchTouchEvent(ev);
						return is_handled;
					}else {
						// 其他，传递下去
					}
				// ACTION_UP falls through to here when actionTouchUp returns false, so the
				// children receive it through the common dispatch below.
				default:
			}
			is_handled = super.dispatchTouchEvent(ev);
		}
		
		return is_handled;
	}
	
	/**
	 * update ui by dragging operation.
	 * @param moveY
	 */
	protected void uiUpdateByDragging(float moveY) {
		// GestureDetector's distanceY is previous minus current y, so a downward drag is negative;
		// distanceY = -10 becomes move_y = 4, moving the views 4 px down for 10 px of finger
		// travel.
		int move_y = - Math.round(moveY * 0.4f);
		int top = headerView.getTop();
		// Clamp so the header top never rises above -header_height: with header_height 180, top
		// -178 and distanceY 10, move_y -4 would reach -182, so it becomes -2.
		if (move_y + top < -header_height) {
			move_y = -header_height-top;
		}
		// All three views shift by the same amount so the gaps between them stay fixed.
		headerView.offsetTopAndBottom(move_y);
		contentView.offsetTopAndBottom(move_y);
		hackFooterView.offsetTopAndBottom(move_y);
		mPadding = headerView.getTop();
		updateHeaderViewState();
		invalidate();
	}
	
	/**
	 * Same shift as uiUpdateByDragging, but with no clamp, and it updates the footer state instead
	 * of the header state.
	 */
	protected void uiUpdateByDraggingMore(float moveY) {
		int move_y = - Math.round(moveY * 0.4f);
		headerView.offsetTopAndBottom(move_y);
		contentView.offsetTopAndBottom(move_y);
		hackFooterView.offsetTopAndBottom(move_y);
		mPadding = headerView.getTop();
		updateFooterViewState();
		invalidate();
	}
	
	@Override  
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The header is placed at mPadding, the content directly below it, and a 1 px footer
		// placeholder right under the content.
		int top = mPadding;
		final int w = getMeasuredWidth();
		headerView.layout(0, top, w, top + header_height);
		// With h = measured height + mPadding + header_height, the content always gets exactly the
		// layout's measured height; at rest mPadding is -header_height, so the content spans 0 to
		// the measured height.
		final int h = getMeasuredHeight() + mPadding + header_height;
		if (contentView != null) {
			try{ 
				contentView.layout(0, top + header_height, w, h);
			} catch ( NullPointerException e ){}
		}
		hackFooterView.layout(0,  h, w, h + 1);
	}
	
	protected boolean actionTouchUp() {
		Dbg.log(Dbg.SCOPE.TEST, "PULL onScroll actionTouchUp2 " + state);
		// True for the normal, pull and release header states; false for refreshing and for every
		// footer state. dispatchTouchEvent uses this to choose how the UP reaches the children.
		boolean consume = true;	// 如果返回true，说明接管了
		if (state == STATE_NORMAL) {
			resetHeader();
		}else if (state == STATE_RELEASE) {
			setHeaderStateRefreshing();	
		}else if (state == STATE_PULL) {
			resetHeader();
		}else {
			// During a refresh the header can be dragged further down; if its top went past 0 it
			// snaps back to the refreshing position without calling refresh() again.
			if (state == STATE_REFRESHING) {
				int top = headerView.getTop();
				if (top > 0) {
					uiRefreshing();
				}
			}else if (state == STATE_MORE_LOADING) {		// 隐藏footerview
				uiHideFooter();
			}else if (state == STATE_MORE_PULL) {
				resetFooter();
			}else if (state == STATE_MORE_RELEASE) {
				setFooterStateToLoading();
			}
			consume = false;
		}
		return consume;
	}
	
	/**
	 * Starts a refresh only when the header top is below the layout top (top > 0), with the same
	 * steps as setHeaderStateRefreshing except its hasHeader check.
	 */
	protected void neverCallMePls() {
		int top = headerView.getTop();
		if (top > 0) {
			state = STATE_REFRESHING;
			uiRefreshing();
			refresh();
		}
	}
	
	protected void updateHeaderViewState() {
		if (!hasHeader) return;
		// The header's height equals header_height, so top > 0 means it is fully visible with
		// extra pull, and top < 0 means part of it is still above the view.
		int top = headerView.getTop();
		if (top > 0 && state == STATE_PULL) {		// 下拉变为释放立即刷新
			setHeaderStateToRelease();				
		}else if (top < 0) {
			if (state == STATE_RELEASE) {	// 释放变为下拉刷新
				setHeaderStateToPull();		
			}else if (state == STATE_NORMAL) {
				state = STATE_PULL;
				changeIcon();
			}else if (state == STATE_REFRESHING) {
				
			}
		}
	}
	
	protected void updateFooterViewState() {
		// The placeholder trails the content, so a bottom above the layout's bottom means the
		// content was dragged up past its end far enough to release.
		int layoutHeight = getHeight();
		int bottom = hackFooterView.getBottom();
		if (bottom < layoutHeight) { 	// 上拉释放刷新更多
			setFooterStateToRelease();	
		}else if (bottom > layoutHeight) {	// 释放变上拉
			if (state == STATE_MORE_RELEASE) {
				setFooterStateToPull();
			}else if (state == STATE_NORMAL) {
				state = STATE_MORE_PULL;
			}
		}
	}
	
	protected void uiHeaderPull() {
		if (hasHeader) {
			headerIndicator.setVisibility(VISIBLE);
			// endLoading runs before the text is set, so the pull hint is what stays shown.
			endLoading();
			headerStateText.setText(STR_PULL);
		}
	}
	
	protected void uiFooterPull() {
		showFooterNormal();
	}
	
	protected void uiHeaderRelease() {
		if (hasHeader) {
			headerIndicator.setVisibility(VISIBLE);
			endLoading();
			headerStateText.setText(STR_RELEASE);
		}
	}
	
	protected void uiFooterRelease() {
		showFooterRelease();
	}
	
	protected void uiHideHeader() {
		if (hasHeader) {
			// 移动add negative
			int move = headerView.getTop() + header_height;
			headerView.offsetTopAndBottom(-move);
			contentView.offsetTopAndBottom(-move);
			hackFooterView.offsetTopAndBottom(-move);
			mPadding = headerView.getTop();
			invalidate();
		}
	}
	
	protected void uiHideFooter() {
		uiHideHeader();
	}
	
	protected void uiRefreshing() {
		if (hasHeader) {
			if (isChangeColor) {
				setBackgroundColor(colorTop);
			}
			// 移动
			int move = headerView.getTop();
			headerView.offsetTopAndBottom(-move);
			contentView.offsetTopAndBottom(-move);
			hackFooterView.offsetTopAndBottom(-move);
			mPadding = headerView.getTop();
			headerIndicator.setVisibility(VISIBLE);
			// 先跳文本更新
			headerStateText.setText(STR_REFRESHING);
			startLoading();
			invalidate();
		}
	}
	
	private ObjectAnimator loadAnimation;
	
	private void startLoading() {
		// Builds a new animator only when none is running, so repeated calls during a refresh keep
		// a single animation.
		if (loadAnimation == null || !loadAnimation.isRunning()) {
			final SpannableString loadText = new SpannableString(STR_REFRESHING);
			FadeSpanController loadController = FadeSpanController.byLetter(loadText, headerStateText.getCurrentTextColor(), STR_REFRESHING.indexOf("..."), STR_REFRESHING.length());
			// ObjectAnimator drives the controller's Progress property through setProgress from 0
			// to 1 every 1000 ms, restarting without end; the span covers STR_REFRESHING from the
			// index of its "..." to its end.
			loadAnimation = ObjectAnimator.ofFloat(loadController, "Progress", 0f, 1f);
			loadAnimation.setDuration(1000);
			loadAnimation.setRepeatCount(ObjectAnimator.INFINITE);
			loadAnimation.setRepeatMode(ObjectAnimator.RESTART);
			loadAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					// Setting the same SpannableString again on each frame makes the TextView
					// redraw with the span's current state.
					headerStateText.setText(loadText);
				}
			});
			loadAnimation.start();
		}
	}
	
	private void endLoading() {
		if (loadAnimation != null) {
			loadAnimation.end();
			// Clearing the field lets the next startLoading build a fresh animator.
			loadAnimation = null;
		}
	}
	
	private void startTextViewLoading() {
	}
	
	private void stopTextViewLoading() {
	}
	
	protected void uiFooterLoading() {
		// 移动，同header
		int move = hackFooterView.getBottom() - getHeight();
		headerView.offsetTopAndBottom(-move);
		contentView.offsetTopAndBottom(-move);
		hackFooterView.offsetTopAndBottom(-move);
		mPadding = headerView.getTop();
		// 仅仅刷新
		showFooterLoading();
	}

	/**
	 * These setters change state first and then the UI; the header variants do nothing when
	 * hasHeader is false, while the footer variants always run.
	 */
	protected void setHeaderStateToPull() {
		if (hasHeader) {
			state = STATE_PULL;
			uiHeaderPull();
		}
	}
	
	protected void setFooterStateToPull() {
		state = STATE_MORE_PULL;
		uiFooterPull();
	}
	
	protected void setHeaderStateToRelease() {
		if (hasHeader) {
			state = STATE_RELEASE;
			uiHeaderRelease();
		}
	}
	
	protected void setFooterStateToRelease() {
		state = STATE_MORE_RELEASE;
		uiFooterRelease();
	}

	protected void setHeaderStateRefreshing() {
		if (hasHeader) {
			// The state becomes REFRESHING before refresh() runs, so code in refresh() already
			// sees it.
			state = STATE_REFRESHING;
			uiRefreshing();
			refresh();
		}	
	}
	
	protected void setFooterStateToLoading() {
		state = STATE_MORE_LOADING;
		uiFooterLoading();
	}

	protected void resetHeader() {
		if (hasHeader) {
			if (isChangeColor) {
				setBackgroundColor(colorOri);
			}
			// reset state.
			uiHideHeader();
			state = STATE_NORMAL;
			headerIndicator.setVisibility(VISIBLE);
			headerStateText.setText(STR_PULL);
			
			// 暂停
			endLoading();
		}
	}
	
	protected void resetFooter() {
		// Hiding the header puts its top back at -header_height, which also returns the content
		// and the placeholder to rest.
		uiHideFooter();
		state = STATE_NORMAL;
	}
	
	public void hideFooter() {
		if (mFooter != null) {
			mFooter.setVisibility(View.GONE);
		}
	}
	
	protected void showFooterNormal() {
		if (mFooter != null) {
			mFooter.setVisibility(View.VISIBLE);
			// A new listener is set on every call; the state check ignores taps while a load is
			// running, so repeated taps send no extra requestMoreData(0).
			mFooter.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if (!(state == STATE_MORE_LOADING)) {
						state = STATE_MORE_LOADING;
						showFooterLoading();
						requestMoreData(0);						
					}
				}
			});
			footerState = STATE_NORMAL;
			mFooterText.setVisibility(View.VISIBLE);
			mFooterText.setText("载入更多");
			mFooterProgress.setVisibility(View.GONE);
		}
	}
	
	/** Override to request more data. */
	public void requestMoreData(int type) {
		return ;
	}
	
	protected void showFooterLoading() {
		if (mFooter != null) {
			mFooter.setVisibility(View.VISIBLE);
			mFooterText.setVisibility(View.VISIBLE);
			mFooterText.setText("载入中...");
			mFooterProgress.setVisibility(View.VISIBLE);
		}
	}
	
	protected void showFooterRelease() {
		if (mFooter != null) {
			mFooter.setVisibility(View.VISIBLE);
			mFooterText.setVisibility(View.VISIBLE);
			mFooterText.setText("松开加载更多");
			mFooterProgress.setVisibility(View.GONE);
		}
	}
	
	protected void showFooterHide(int type) {
		showFooterHide(type, false);
	}
	
	protected void showFooterHide(int type, boolean needAnimation) {
		if (mFooter != null) {
			mFooterText.setText(getContext().getResources().getString(R.string.no_more_data));
			mFooterProgress.setVisibility(View.INVISIBLE);
			// Type 1 hides the footer but keeps its space; any other value removes it from layout.
			// The click listener is also removed, so showFooterNormal has to run again before a
			// tap can load.
			if (type == 1) {
				mFooter.setVisibility(View.INVISIBLE);
			} else {
				mFooter.setVisibility(View.GONE);
			}
			mFooter.setOnClickListener(null);
			if (needAnimation) {
				Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
				animation.setDuration(500);
				mFooter.startAnimation(animation);
			}
		}
	}
	
	/**
	 * Checked by onScroll on every scroll step; when true, a downward drag moves the header
	 * instead of being left to the content.
	 */
	abstract protected boolean isReadyToMove();
	
	protected boolean isReadyToMoveForFooter() {
		// With this default, a footer drag only continues once state is already STATE_MORE_RELEASE
		// and the placeholder is on screen.
		return false;
	}
	
	/**
	 * Tells the refresh content view to go back to the top
	 */
	public abstract void backToTheTop();
	
	// 开始刷新
	protected abstract void refresh();
	// 回归状态reset UI
	protected abstract void resetUi();
	
	public void mayHaveMoreDatas() {
		
	}
	
	//////////////////////// implements GestureDetector.OnGestureListener ////////////////////

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}
	
	@Override
	public void onLongPress(MotionEvent e) {
	}
	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {
		// Reaches dispatchTouchEvent as gestureHandled: true means this step moved the views,
		// false leaves the move to the children.
		boolean result = true;
		// In a header state the header moves when the content is ready and the finger goes down
		// (distanceY < 0), or when the header is partly shown and the finger goes up (distanceY >
		// 0), which pushes it back.
		boolean is_ready_to_move = isReadyToMove();
		
		if (onScrollListener != null) {
			// The listener is called for every scroll step, whether or not a pull follows.
			onScrollListener.onScroll(e1, e2, distanceX, distanceY);
		}
		
		
		// 顶部
		if (state < STATE_MORE_NORMAL && hasHeader && 
				((is_ready_to_move && distanceY < 0) || // 正常位置到顶部，上滑，
				(headerView.getTop() > -header_height && distanceY > 0))	// 已经在头部位置，由下变上刷新
		) {
			if (isChangeColor) {
				setBackgroundColor(colorTop);
			}
			// 按distanceY去移动View
			uiUpdateByDragging(distanceY);
		}
		
		// 正在加载更多，不处理
		else if (state == STATE_MORE_LOADING){
		}
		
		// 底部
		else if (mFooter != null && mFooter.getVisibility() != View.GONE){ 
			// In STATE_MORE_PULL without footer readiness the step is left to the children;
			// otherwise the footer drags when ready and moving up, or while releasing with the
			// placeholder still inside the layout.
			is_ready_to_move = isReadyToMoveForFooter();
			if (state == STATE_MORE_PULL && !is_ready_to_move) {
				result = false;
			}else {
				
				int layoutHeight = getHeight();
				int bottom = hackFooterView.getBottom();
				if (is_ready_to_move && distanceY > 0 
						|| (state == STATE_MORE_RELEASE && bottom <= layoutHeight)) {
					if (isChangeColor) {
						setBackgroundColor(colorBottom);
					}
					uiUpdateByDraggingMore(distanceY);
				}else {
					result = false;
				}
			}
		}
		
		else {
			result = false;
		}
		
		return result;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	
	public AbstractRefreshListView(Context context) {
		super(context);
		// The field is set before initSubViews because the gesture detector and the inflaters read
		// it.
		this.context = context;
		initSubViews();
	}
	
	public AbstractRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initSubViews();
	}

	/**
	 * With isMore false no footer layout is inflated; only an empty placeholder is added.
	 */
	public AbstractRefreshListView(Context context, boolean isMore) {
		super(context);
		this.context = context;
		initSubViews(isMore);
	}
	
	public AbstractRefreshListView(Context context, AttributeSet attrs, boolean isMore) {
		super(context, attrs);
		this.context = context;
		initSubViews(isMore);
	}

	/**
	 * Returns a last-updated label with the current time formatted by SimpleDateFormat; any
	 * exception yields an empty string.
	 */
	protected String getCurTime() {
		String s="";
		try {
			Calendar c = Calendar.getInstance();
			TimeZone local_tz = TimeZone.getTimeZone("GMT+08:00");
			c.setTimeInMillis(System.currentTimeMillis());
			c.setTimeZone(local_tz);
			Date d = c.getTime();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
			String res = sdf.format(d);
		
			s = "上次更新至 " + res;
		}
		catch (Exception e) {
		}
		
		return s;
	}

	/**
	 * Unlike setHeaderStateRefreshing, this neither calls refresh() nor checks hasHeader before
	 * setting the state.
	 */
	public void setRefreshByParent(){
		state=STATE_REFRESHING;
		uiRefreshing();
	}
	
	public boolean isAutoMore(){
		return autoMore;
	}

	public OnScrollListener getOnScrollListener() {
		return onScrollListener;
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	public boolean isHasBanner() {
		return hasBanner;
	}

	/**
	 * Parameters map by position: middle becomes colorBottom (footer drag) and bottom becomes
	 * colorOri (the colour restored on release and reset).
	 */
	public void setColor(int top, int middle,int bottom){
		this.colorTop = top;
		this.colorBottom = middle;
		this.colorOri = bottom;
	}

	public boolean isChangeColor() {
		return isChangeColor;
	}
	
	public void setChangeColor(boolean isChangeColor) {
		this.isChangeColor = isChangeColor;
	}
	
	public void changeIcon(){
		// Math.random() stays below 1, so the index runs from 0 to ICON_RES.length - 1.
		headerIndicator.setImageResource(
				DragRefreshHeaderHolder.ICON_RES[(int) (Math.random() * DragRefreshHeaderHolder.ICON_RES.length)]);
	}
	
	
	public static interface OnScrollListener {
		public void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);
	}
	
	public void setColorBottom(int bottomColor) {
		this.colorBottom = bottomColor;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override public void onAnimationRepeat(Animation arg0) { }

	@Override public void onAnimationStart(Animation animation) { }

}
