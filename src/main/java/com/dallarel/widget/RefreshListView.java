/*
 * Builds a pull-to-refresh list: a header view sits above a ListView inside this LinearLayout,
 * hidden by a top margin of minus header_height, and a footer row inside the list asks for more
 * data. Touch moves are intercepted only when the list is at its top and the finger moves down;
 * after that, onTouchEvent moves the header margin with the finger. The int state moves through
 * pull, release and refreshing. On release the header either animates back out of view or settles
 * fully shown while the adapter loads. The adapter reports results back through the listener
 * callbacks, which hide the header and update the footer.
 */
package com.dallarel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.dallarel.activity.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Registers itself as both of its adapter's listeners. Both a refresh and a footer click call into
 * adapter, so setAdapter must run before either can happen.
 */
public class RefreshListView extends LinearLayout implements AdapterRefreshAndMore.RequestMoreListener, AdapterRefreshAndMore.RequestRefreshListener{
	
	
	AdapterRefreshAndMore adapter;
	Context context;

	View headerView;
	ImageView headerIndicator;
	ProgressBar headerProgressBar;
	TextView headerStateText; 
	TextView headerLastUpdateTimeText;
	private RotateAnimation flipAnimation;
	private RotateAnimation reverseFlipAnimation;
	private static final int ROTATE_ARROW_ANIMATION_DURATION = 550;

	ListView listview;
	/**
	 * Y of the previous touch event, shared by onInterceptTouchEvent and onTouchEvent, so each
	 * move is measured from the last event whichever method saw it.
	 */
	float lastY;
	float downY;
	
	static final int SLOP_PULL = 3; // 用户下拉多少距离，认为他是要下拉刷新
	/**
	 * Also the clamp floor: the header margin is never set below -80 px, its fully hidden
	 * position.
	 */
	static final int header_height = 80; // header的高度，用于计算 header滚出可视范围
	
	static final int STATE_NORMAL = 0;
	static final int STATE_PULL = 1;
	static final int STATE_RELEASE = 2;
	static final int STATE_REFRESHING = 4;
	/**
	 * Starts at 0 (STATE_NORMAL); resetHeader later returns it to STATE_PULL, so both values mean
	 * idle once the header is hidden.
	 */
	int state;
	
	/**
	 * Animates the header's top margin rather than a scroll position: startScroll produces y
	 * values that computeScroll copies into the margin.
	 */
	Scroller scroller;
	
	// WARNING: 与ui控件密切相关，注意处。
	static final String STR_PULL = "下拉刷新";
	static final String STR_RELEASE = "释放刷新";
	static final String STR_REFRESHING = "加载中...";
	
	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initSubViews();
	}
	
	public RefreshListView(Context context) {
		super(context);
		this.context = context;
		initSubViews();
	}

	void initSubViews() {
		scroller = new Scroller(context);
		initHeaderView();
		initListView();
	}
	
	void initHeaderView() {
		headerView = LayoutInflater.from(context).inflate(R.layout.refresh_listview_header,
				null);
		
		headerIndicator = (ImageView)headerView.findViewById(R.id.refresh_lh_indicator);
		headerProgressBar = (ProgressBar)headerView.findViewById(R.id.refresh_lh_progress);
		headerStateText = (TextView)headerView.findViewById(R.id.refresh_lh__hint);
		headerLastUpdateTimeText = (TextView)headerView.findViewById(R.id.refresh_lh_time);
		
		// Turns the arrow from 0 to -180 degrees about its centre and, with fill-after, keeps it
		// flipped once done; reverseFlipAnimation turns it back.
		flipAnimation = new RotateAnimation(0, -180,
		RotateAnimation.RELATIVE_TO_SELF, 0.5f,
		RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipAnimation.setInterpolator(new LinearInterpolator());
		flipAnimation.setDuration(ROTATE_ARROW_ANIMATION_DURATION);
		flipAnimation.setFillAfter(true);
		
		reverseFlipAnimation = new RotateAnimation(-180, 0,
		RotateAnimation.RELATIVE_TO_SELF, 0.5f,
		RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		reverseFlipAnimation.setInterpolator(new LinearInterpolator());
		reverseFlipAnimation.setDuration(ROTATE_ARROW_ANIMATION_DURATION);
		reverseFlipAnimation.setFillAfter(true);
		
		// The header is exactly header_height px tall and starts with a negative top margin of the
		// same size, so it sits just above the visible area; every later drag or animation changes
		// only this margin.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, header_height);
		lp.topMargin = -header_height; // 初始时header完全隐藏在顶部之外
		lp.gravity = Gravity.CENTER;
		addView(headerView, lp);
	}
	
	private View mFooter;
	private ProgressBar mFooterProgress;
	private TextView mFooterText;
	void initListView() {
		listview = new ListView(context);
		
		// NOTE: 这个空的Header用来修正listview滚动位置的问题。
		RelativeLayout listviewHeader = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.header_hack, null);
		// Position 0 of the list is always this header, which isReadyToPullDown and backToTheTop
		// both rely on.
		listview.addHeaderView(listviewHeader);
		
		
		
		mFooter = LayoutInflater.from(context).inflate(R.layout.listview_footer, null);
		mFooterProgress = (ProgressBar)mFooter.findViewById(R.id.listview_footer_progress);
		mFooterText = (TextView)mFooter.findViewById(R.id.listview_footer_txt);
		// A click switches the footer to its loading look and asks the adapter for more data, so
		// adapter must already be set.
		mFooter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showFooterLoading();
				adapter.requestMoreData(0);
			}
		});
		
		listview.addFooterView(mFooter);
		listview.setFadingEdgeLength(0);
		listview.setCacheColorHint(0);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		addView(listview, lp);
		
		showFooterNormal();
		
	}

	public void setAdapter(BaseAdapter adapter) {
		
		// instanceof is false for null, so a null adapter is rejected here too.
		if (!(adapter instanceof AdapterRefreshAndMore))
			throw new IllegalArgumentException(
					" must use adapter of type AdapterRefreshAndMore");
		this.adapter = (AdapterRefreshAndMore)adapter;
		
		// NOTE: 先清空回调，再设置为自己。
		if (this.adapter != null) {
			this.adapter.setRequestMoreListener(null);
			this.adapter.setRequestRefreshListener(null);
		}
		// This registration is how onRefreshComplete, noMoreDatas and the other callbacks reach
		// this view.
		this.adapter.setRequestMoreListener(this);
		this.adapter.setRequestRefreshListener(this);
		listview.setAdapter(adapter);
	}

	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		enableOnInterceptTouchEvent(); // NOTE: 每次整个事件开始的时候，都重置一下！
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getAction()&MotionEvent.ACTION_MASK;
		float y = ev.getY();
		
		switch (action) {
		case MotionEvent.ACTION_DOWN: {
			this.lastY = y;
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			// The delta is taken from the previous event, not from ACTION_DOWN; updating lastY
			// here keeps onTouchEvent's deltas continuous after interception.
			float diff_y = y - lastY;
			lastY = y;
			
			// While refreshing, a downward move at the top takes the gesture so the shown header
			// can be dragged, and an upward move past the slop starts animating the header away
			// while the list keeps the events.
			if (state == STATE_REFRESHING) {
				if (diff_y > SLOP_PULL && isReadyToPullDown()) {
					return true;
				}
				else if (diff_y < -SLOP_PULL) {
					// NOTE: 刷新中往上推时，隐藏header。
					uiHideHeader();
				}
				break;
			}
			
			if (diff_y > SLOP_PULL && isReadyToPullDown()) {
				// 满足下拉的前提：
				// 1. slop足够
				// 2. listview scroll在刚好回到0的位置
				// 3. drag-down的手势
				setHeaderStateToPull(); // 初始化一些控件
				// Returning true sends this and later moves to onTouchEvent; e.g. at position 0 a
				// move from y 100 to 105 gives a diff of 5 > 3 and intercepts, while 100 to 102
				// does not.
				return true;
			}
			break;
		}
		}
		return false;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction()&MotionEvent.ACTION_MASK;
		float y = ev.getY();

		switch (action) {
		// UP runs without a state check, so it decides refresh or hide for any gesture this view
		// consumed.
		case MotionEvent.ACTION_UP: {
			actionTouchUp();
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			float diff_y = y - lastY;
			lastY = y;
			if (state == STATE_PULL || state == STATE_RELEASE || state == STATE_REFRESHING) {
				uiUpdateByDragging(diff_y); // 方法会自己区分不同状态下的drag行为
			}
			break;
		}
		}
		// Consuming every event keeps the rest of the gesture, including UP, coming here once
		// interception has started.
		return true;
	}

	/**
	 * 满足下拉的前提： 
	 * listview scroll在刚好回到0的位置 
	 */
	boolean isReadyToPullDown() {
		// NOTE: 只要firstVisibleItem == 0就说明到顶了
		return listview != null && listview.getFirstVisiblePosition() == 0;
	}

	/**
	 * NOTE: listview会禁止父容器的拦截，这里解除父容器可能有的拦截能力。
	 */
	void enableOnInterceptTouchEvent() {
		 listview.requestDisallowInterceptTouchEvent(false);
	}
	
	/** 如果Scroll正在滚动，继续滚完剩下的。 */
	@Override
	public void computeScroll() {
		// The invalidate() after startScroll makes the framework call this while drawing; each
		// call copies the scroller's current y into the margin, clamped at -header_height, until
		// the scroller reports it has finished.
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerView.getLayoutParams();
			int newTopMargin = y;
			lp.topMargin = Math.max(newTopMargin, -header_height); 
			headerView.setLayoutParams(lp);
			headerView.requestLayout();
		}
	}

	/**
	 * 手指UP的时候的处理
	 * 1. 刷新中，回到刷新位置
	 * 2. 下拉到刷新的位置，触发刷新，并回到刷新位置
	 * 3. 下拉到不刷新的位置，回到normal
	 */
	void actionTouchUp() {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerView.getLayoutParams();
    	// A positive top margin means the header was pulled past its full height, the same rule
    	// uiUpdateByDragging uses to choose the release state.
    	if (state == STATE_REFRESHING) {
    		uiRefreshing();
    	}
    	else if (lp.topMargin > 0){
    		setHeaderStateRefreshing();
    	}
    	else
    		resetHeader();
	}

	void uiHeaderPull() {
		headerIndicator.setVisibility(View.VISIBLE);
		headerProgressBar.setVisibility(View.GONE);
		headerIndicator.clearAnimation();
		headerIndicator.startAnimation(reverseFlipAnimation);
		headerStateText.setText(STR_PULL);
	}
	
	void uiHeaderRelease() {
		headerIndicator.setVisibility(View.VISIBLE);
		headerProgressBar.setVisibility(View.GONE);
		headerIndicator.clearAnimation();
		headerIndicator.startAnimation(flipAnimation);
		headerStateText.setText(STR_RELEASE);
	}
	
	/** 滑回隐藏的位置，动画形式 */
	void uiHideHeader() {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerView.getLayoutParams();
		int startY = lp.topMargin;
		// Scrolls by a fixed -header_height from wherever the margin is, with computeScroll
		// clamping the end: from 0 it ends at -80, and from -40 the target of -120 is clamped to
		// -80.
		scroller.startScroll(0, startY, 0, -header_height, 500);
		invalidate();
	}
	
	 /** 手指一松，开始刷新必备的UI */
	void uiRefreshing() {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerView.getLayoutParams();
		int startY = lp.topMargin;
		// 清理掉图标上的旋转动画，GONE
		// showProgressBar
		headerIndicator.clearAnimation();
		headerIndicator.setVisibility(View.GONE);
		headerProgressBar.setVisibility(View.VISIBLE);
		headerStateText.setText(STR_REFRESHING);
		// Animates the margin from startY to 0 over 500 ms so the header ends fully shown; e.g.
		// from 50 the delta is -50.
		scroller.startScroll(0, startY, 0, 0 - startY, 500);
		invalidate();
	}
	
	void uiUpdateByDragging(float delta_y) {
		// Moves the margin by the rounded finger delta; e.g. margin -80 and delta 30.4 give -50,
		// still partly hidden, so the state stays pull until the margin passes 0.
		int move_y = Math.round(delta_y);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerView.getLayoutParams();
    	int newTopMargin = Math.round(lp.topMargin + move_y);
    	
    	lp.topMargin = Math.max(newTopMargin, -header_height);
    	
    	headerView.setLayoutParams(lp);
    	headerView.requestLayout();
    	
    	// While refreshing, the header only follows the finger; otherwise each move picks pull or
    	// release by the sign of the margin.
    	if (state == STATE_REFRESHING)
    		return;
    	if (lp.topMargin > 0)
    		setHeaderStateToRelease();
    	else
    		setHeaderStateToPull();		
	}

	/** 下拉（会自动更新显示的样式） */
	void setHeaderStateToPull() {
		state = STATE_PULL;
		uiHeaderPull();
	}
	
	/** 准备刷新（会自动更新显示的样式） */
	void setHeaderStateToRelease() {
		state = STATE_RELEASE;
		uiHeaderRelease();
	}

	/** 刷新中...（会自动更新显示的样式，并触发数据加载） */
	void setHeaderStateRefreshing() {
		state = STATE_REFRESHING;
		uiRefreshing();
		// The request comes last, so if the adapter answers at once, onRefreshComplete finds the
		// refreshing state and UI already set and can reset them.
		adapter.requestRefreshData();
	}  
	
	void resetHeader() {
		// Sets STATE_PULL and slides the header out; used after a short pull and by both refresh
		// result callbacks.
		state = STATE_PULL;
		uiHideHeader();
	}
	
	
	@Override
	public void onRefreshComplete() {
		resetHeader();
		// Only a successful refresh updates the last-update label; failures just hide the header.
		headerLastUpdateTimeText.setText(getCurTime());
	}

	@Override
	public void onRefreshFailed() {
		resetHeader();
	}
	
	public void onRefreshFailed(int errorcode) {
		resetHeader();
	}
	
	@Override
	public void noMoreDatas() {
		// GONE removes the footer row, so it can no longer be clicked for more.
		showFooterHide();
	}

	@Override
	public void noMoreDatas(int statusCode) {
		
	}
	
	@Override
	public void mayHaveMoreDatas() {
		showFooterNormal();
	}
	
	String getCurTime() {
		 // Builds the update label as a prefix plus a yyyy-MM-dd HH:mm:ss timestamp; any exception
		 // leaves s at its initial value.
		 String s="";
	  try{
			Calendar c   =   Calendar.getInstance(); 
			TimeZone   local_tz   =   TimeZone.getTimeZone( "GMT+08:00"); 
			c.setTimeInMillis(System.currentTimeMillis());
			c.setTimeZone(local_tz);
			
			Date d = c.getTime();
		   	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
		   	String res = dateFormat.format(d);
		   	s="更新于 :" +res;
	     }catch(Exception e){
	     }    
	     return s;
	}

	public void hideFooter() {
		if(mFooter !=null) {
			mFooter.setVisibility(View.GONE);
		}
	}
	private void showFooterNormal() {
		mFooter.setVisibility(View.VISIBLE);
		mFooterText.setVisibility(View.VISIBLE);
		mFooterText.setText("载入更多");
		mFooterProgress.setVisibility(View.GONE);
	}
	
	private void showFooterLoading() {
		mFooter.setVisibility(View.VISIBLE);
		mFooterText.setVisibility(View.VISIBLE);
		mFooterText.setText("载入中...");
		mFooterProgress.setVisibility(View.VISIBLE);
	}
	
	private void showFooterHide() {
		mFooter.setVisibility(View.GONE);
	}

	public void backToTheTop() {
		try {
			if(listview !=null) {
				listview.setSelection(1); // NOTE: 这里总是加了个空的Header，所以，这里设置到1的位置。 
			}
		} catch(Exception e) {
		}
	}

	/**
	 * NOTE: 由外部触发进入刷新状态，不会请求数据。
	 */
	public void setRefreshByParent() {
		// Shows the refreshing header without calling requestRefreshData; it stays shown until a
		// result callback runs resetHeader.
		state = RefreshListView.STATE_REFRESHING;
		uiRefreshing();
	}

}
