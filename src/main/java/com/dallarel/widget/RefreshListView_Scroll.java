/*
 * Builds a pull-to-refresh list by scrolling this whole LinearLayout: a negative scroll y pulls
 * the header, which keeps a top margin of -header_height, into view above the ListView.
 * onInterceptTouchEvent takes downward moves when the list is at its top, and onTouchEvent turns
 * each move into a damped scroll. onScrollChanged switches between pull and release as the scroll
 * crosses -header_height. On finger up the state alone decides whether to refresh: refreshing
 * parks the scroll at -header_height, and the adapter's callbacks scroll back to 0.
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
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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
public class RefreshListView_Scroll extends LinearLayout implements AdapterRefreshAndMore.RequestMoreListener, AdapterRefreshAndMore.RequestRefreshListener{
	
	
	AdapterRefreshAndMore adapter;
	Context context;

	View headerView;
	ImageView headerIndicator;
	ProgressBar headerProgressBar;
	TextView headerStateText; 
	TextView headerLastUpdateTimeText;
	private RotateAnimation flipAnimation;
	private RotateAnimation reverseFlipAnimation;
	private TranslateAnimation bounceAnimation;
	/**
	 * Length of each arrow half-turn in milliseconds.
	 */
	private static final int ROTATE_ARROW_ANIMATION_DURATION = 250;

	ListView listview;
	/**
	 * Y of the previous touch event, shared by onInterceptTouchEvent and onTouchEvent so deltas
	 * stay continuous across interception.
	 */
	float lastY;
	float downY;
	
	static final int SLOP_PULL = 3; // 用户下拉多少距离，认为他是要下拉刷新
	/**
	 * Also the scroll threshold: a scroll y below -80 means the header is pulled past its full
	 * height, and refreshing parks the scroll at exactly -80.
	 */
	static final int header_height = 80; // header的高度，用于计算 header滚出可视范围
	
	static final int STATE_NORMAL = 0;
	static final int STATE_PULL = 1;
	static final int STATE_RELEASE = 2;
	static final int STATE_REFRESHING = 4;
	/**
	 * Starts at 0 (STATE_NORMAL); resetHeader returns it to STATE_PULL, so both values mean idle
	 * once the header is hidden.
	 */
	int state;
	
	// WARNING: 与ui控件密切相关，注意处。
	static final String STR_PULL = "下拉刷新";
	static final String STR_RELEASE = "释放刷新";
	static final String STR_REFRESHING = "加载中...";
	
	public RefreshListView_Scroll(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initSubViews();
	}
	
	public RefreshListView_Scroll(Context context) {
		super(context);
		this.context = context;
		initSubViews();
	}

	void initSubViews() {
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
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, header_height);
		// This margin is never changed afterwards; only the layout's scroll offset brings the
		// header into view.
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
		listview.setDividerHeight(0);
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
			float diff_y = y - lastY;
			lastY = y;
			
			// While refreshing, a downward move at the top takes the gesture so the shown header
			// can be dragged, and an upward move past the slop jumps the scroll back to 0.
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
				// Returning true sends later moves to onTouchEvent; e.g. at position 0 a move from
				// y 100 to 105 gives a diff of 5 > 3 and intercepts.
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

	/**
	 * 手指UP的时候的处理
	 * 1. 刷新中，回到刷新位置
	 * 2. 下拉到刷新的位置，触发刷新，并回到刷新位置
	 * 3. 下拉到不刷新的位置，回到normal
	 */
	void actionTouchUp() {
		// onScrollChanged keeps the state in step with the scroll: release means the scroll passed
		// -header_height, so letting go there starts a refresh, and anything short of that hides
		// the header.
		if (state == STATE_REFRESHING) {
			uiRefreshing();
		} else if(state == STATE_RELEASE) {
			setHeaderStateRefreshing();      		
		} else {
			resetHeader();
		}
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// t is the new scroll y, negative while the header is pulled down; e.g. t = -90 in pull
		// switches to release, and coming back to -70 switches to pull. Refreshing is left
		// unchanged either way.
		if(t < -header_height) {
			if (state == STATE_PULL) {
				setHeaderStateToRelease();
			}
		} else {
			if (state == STATE_RELEASE) {
				setHeaderStateToPull();
			}
		}
		super.onScrollChanged(l, t, oldl, oldt);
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
	
	/** 滑回隐藏的位置 */
	void uiHideHeader() {
		// Jumps straight back to scroll 0 with no animation, which puts the header back out of
		// view.
		scrollTo(0, 0);
	}
	
	 /** 手指一松，开始刷新必备的UI */
	void uiRefreshing() {
		// Scroll y of exactly -header_height shows the whole header above the list.
		scrollTo(0, -header_height);
		headerIndicator.clearAnimation();
		headerIndicator.setVisibility(View.GONE);
		headerProgressBar.setVisibility(View.VISIBLE);
		headerStateText.setText(STR_REFRESHING);
	}
	
	void uiUpdateByDragging(float delta_y) {
		// Divides the finger delta by 1.7 and negates it, because a downward finger move needs a
		// smaller scroll y; e.g. delta 17 gives -10, moving the content down 10 px.
		int move_y = -Math.round(delta_y/1.7f);
		int y = getScrollY();
		// Above 0 the layout is scrolled past its resting point. There only a downward move is
		// applied, as an absolute scrollTo(0, move_y): e.g. y 5 and move -2 jump to -2. Upward
		// moves are dropped.
		if(y > 0) {
			if(move_y <= 0)
			scrollTo(0, move_y);
		} else {
			scrollBy(0, move_y);
		}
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
		// The request comes last, so a callback that answers at once finds the refreshing state
		// and UI already in place.
		adapter.requestRefreshData();
	}  
	
	void resetHeader() {
		// Restores the arrow, progress bar and hint directly instead of through uiHeaderPull, so
		// no arrow animation starts while the header hides.
		state = STATE_PULL;
		headerIndicator.setVisibility(View.VISIBLE);
		headerProgressBar.setVisibility(View.GONE);
		headerIndicator.clearAnimation();
		headerStateText.setText(STR_PULL);
		uiHideHeader();
	}
	
	
	@Override
	public void onRefreshComplete() {
		resetHeader();
		// Only a successful refresh updates the last-update label; failure just hides the header.
		headerLastUpdateTimeText.setText(getCurTime());
	}

	@Override
	public void onRefreshFailed() {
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
		// Parks the header in its refreshing look without calling requestRefreshData; it stays
		// shown until a result callback runs resetHeader.
		state = RefreshListView_Scroll.STATE_REFRESHING;
		uiRefreshing();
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
}
