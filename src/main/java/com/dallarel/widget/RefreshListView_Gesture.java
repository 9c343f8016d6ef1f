/*
 * A pull-to-refresh container whose content is a ListView it builds itself, adding footer
 * variants, adapter wiring and position helpers on top of AbstractRefreshListView. initContentView
 * builds the list with a placeholder header followed by a banner header and gives it to the base
 * class as contentView. setAdapter registers this view as the adapter's refresh and load-more
 * listener. refresh(), footer taps and onLoadMore then call into the adapter, which reports back
 * through onRefreshComplete, noMoreDatas or mayHaveMoreDatas. A state of 10 marks a load-more in
 * progress and blocks repeat requests. isReadyToMove and isReadyToMoveForFooter tell the base
 * class when a pull at the top or bottom may start.
 */
package com.dallarel.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.data.PositionForList;
import com.dallarel.framework.activity.AndroidDallarelActivity;
import com.dallarel.util.debug.Dbg;
import com.dallarel.widget.Listener.AutoLoadMoreScrollListener;
import com.dallarel.widget.adapter.SimpleSectionAdapter;
import com.tornerex.lib.util.resource.ColorUtil;

public class RefreshListView_Gesture extends AbstractRefreshListView
		implements AdapterRefreshAndMore.RequestMoreListener, AdapterRefreshAndMore.RequestRefreshListener, AutoLoadMoreScrollListener.OnLoadMoreCallback{
	
	/**
	 * This is null until initContentView runs and again after destory, which is why most methods
	 * check it first.
	 */
	protected ListView listview;
	protected AdapterRefreshAndMore adapter;
	private boolean noMoreDataFlag = false;
	private View hackHeadView;
	private View hackFooterView;
	BannerView bv;

	
    public RefreshListView_Gesture(Context context) {
        super(context);
    }
    
    
    public RefreshListView_Gesture(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    public void setHeader(boolean b) {
    	hasHeader = b;
    }
    
	protected void initListView() {
		listview = new ListView(context);
		listview.setBackgroundColor(ColorUtil.getColor(getContext(), R.color.yellow_background));
		// Header order matters: the placeholder is list row 0 and the banner is row 1, and the
		// offset helpers below rely on this.
		addHackHeadView();
		initBanner();
		listview.setFadingEdgeLength(0);
		listview.setDivider(null);
		listview.setDividerHeight(0);

		listview.setCacheColorHint(0);
		listview.setScrollingCacheEnabled(true);
		listview.setFastScrollEnabled(false);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		addView(listview, lp);
	}
	
	public void setListviewBackground(int color) {
		listview.setBackgroundColor(color);
	}
	
	public void setOnScrollListener(AbsListView.OnScrollListener scroll) {
		if (listview != null) {
			listview.setOnScrollListener(scroll);
		}
	}
	
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		if (listview != null) {
			listview.setOnItemClickListener(listener);
		}
	}
	
	public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener){
		if (listview != null) {
			listview.setOnItemLongClickListener(listener);
		}
	}
	
	public void addHeaderView (View header) {
		// Headers added here come after the placeholder and the banner; the position helpers below
		// account only for those two.
		listview.addHeaderView(header);
	}
	
	/**
	 * 在ListView中添加一个空的占位head view
	 */
	private void addHackHeadView() {
		hackHeadView = LayoutInflater.from(context).inflate(R.layout.header_hack, null);
		listview.addHeaderView(hackHeadView);
	}
	
	@SuppressWarnings("unused")
	private void addHackFooterView() {
		hackFooterView = LayoutInflater.from(context).inflate(R.layout.header_hack, null);
		listview.addFooterView(hackFooterView);
	}
	
	/**
	 * 给ListView中添加Footer
	 * @param footerView
	 */
	public void addFooterForListView(View footerView){
		if (listview != null){
			listview.addFooterView(footerView);
		}
	}
	
	public void removeFooterForListView(View footerView){
		if (listview != null) {
			listview.removeFooterView(footerView);
		}
	}
	
	public void setFooter(){
		// Each call inflates and adds a new footer without removing the previous one. A tap asks
		// the adapter for more unless state is already 10.
		mFooter = LayoutInflater.from(context).inflate(R.layout.listview_footer, null);
		mFooterProgress = mFooter.findViewById(R.id.listview_footer_progress);
		mFooterText = (TextView) mFooter.findViewById(R.id.listview_footer_txt);
		mFooter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (state != 10) {
					state = 10;
					showFooterLoading();
					adapter.requestMoreData(0);
				}
			}
		});
		showFooterNormal();
		listview.addFooterView(mFooter);
	}
	
	public void setFooterWithBg(int bgColor){
		mFooter = LayoutInflater.from(context).inflate(R.layout.listview_footer, null);
		mFooter.setBackgroundColor(bgColor);
		mFooterProgress = mFooter.findViewById(R.id.listview_footer_progress);
		mFooterText = (TextView) mFooter.findViewById(R.id.listview_footer_txt);
		mFooter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (state != 10) {
					state = 10;
					showFooterLoading();
					adapter.requestMoreData(0);
				}
			}
		});
		showFooterNormal();
		listview.addFooterView(mFooter);
	}
	
	public void setEmptyFooter(){
		// isEmptyFooter makes isReadyToMoveForFooter return false, so this footer never starts a
		// pull-up load.
		isEmptyFooter = true;
		mFooter = LayoutInflater.from(context).inflate(R.layout.v4_listview_empty_footer, null);
		mFooter.setVisibility(View.VISIBLE);
		listview.addFooterView(mFooter);
		//底部为空面板时，footer不支持点击
		mFooter.setOnClickListener(null);
	}
	
	
	public void setEmptyFooter10dp() {
		isEmptyFooter = true;
		mFooter = LayoutInflater.from(context).inflate(R.layout.v4_listview_empty_footer10dp, null);
		mFooter.setVisibility(View.VISIBLE);
		listview.addFooterView(mFooter);
		//底部为空面板时，footer不支持点击
		mFooter.setOnClickListener(null);
	}
	
	public void setNoFooter(){
		// Dropping the reference turns off every footer path that checks mFooter, but a footer
		// view already in the list stays there.
		mFooter = null;
	}


	public void setFooter(int i){
		// The int argument is not read; the footer starts INVISIBLE, so it takes up space but
		// isShown() is false.
		mFooter = LayoutInflater.from(context).inflate(R.layout.listview_footer, null);
		mFooterProgress = mFooter.findViewById(R.id.listview_footer_progress);
		mFooterText = (TextView) mFooter.findViewById(R.id.listview_footer_txt);
		mFooter.setVisibility(INVISIBLE);
		mFooter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (state != 10) {
					state = 10;
					showFooterLoading();
					adapter.requestMoreData(0);
				}
			}
		});
		showFooterNormal();
		listview.addFooterView(mFooter);
	}
	
	
	public void setShortFooter() {
		// The current footer is removed first so that swapping variants does not stack footers.
		if (mFooter != null){
			listview.removeFooterView(mFooter);
		}
		mFooter = LayoutInflater.from(context).inflate(R.layout.listview_footer_short, null);
		mFooterProgress = mFooter.findViewById(R.id.listview_footer_progress);
		mFooterText = (TextView) mFooter.findViewById(R.id.listview_footer_txt);
		mFooter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (state != 10) {
					state = 10;
					showFooterLoading();
					adapter.requestMoreData(0);
				}
			}
		});
		showFooterNormal();
		listview.addFooterView(mFooter);
	}

	
	public void setTimeLineFooter() {
		if (mFooter != null){
			listview.removeFooterView(mFooter);
		}
		mFooter = LayoutInflater.from(context).inflate(R.layout.v4_cell_feed_footer, null);
		mFooterProgress = mFooter.findViewById(R.id.listview_footer_progress);
		mFooterText = (TextView) mFooter.findViewById(R.id.listview_footer_txt);
		mFooter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (state != 10) {
					state = 10;
					showFooterLoading();
					adapter.requestMoreData(0);
				}
			}
		});
		showFooterNormal();
		listview.addFooterView(mFooter);
	}

	
	public void setListViewDividerHeight(int height) {
		listview.setDividerHeight(height);
	}
	
	public AdapterRefreshAndMore getAdapter() {
		return this.adapter;
	}
	
	/**
	 * 如果是{@link SimpleSectionAdapter}, 需获取包含的{@link AdapterRefreshAndMore}
	 */
	public void setAdapter(BaseAdapter adapter) {
		
		// A null adapter is cleared only when the list exists.
		if (adapter == null) {
			
			if (listview != null) {
				this.adapter = null;
				listview.setAdapter(null);
			}
			
		} else if (adapter instanceof AdapterRefreshAndMore) {
			
			this.adapter = (AdapterRefreshAndMore) adapter;
			if (this.adapter != null) {
				this.adapter.setRequestMoreListener(null);
				this.adapter.setRequestRefreshListener(null);
			}
			this.adapter.setRequestMoreListener(this);
			this.adapter.setRequestRefreshListener(this);
			listview.setAdapter(adapter);
			
		} else if (adapter instanceof SimpleSectionAdapter) {
		
			// The ListView gets the section wrapper, but load and refresh requests go to its inner
			// dataAdapter, which must be an AdapterRefreshAndMore or the cast throws
			// ClassCastException.
			this.adapter = (AdapterRefreshAndMore) ((SimpleSectionAdapter) adapter).dataAdapter;
			if (this.adapter != null) {
				this.adapter.setRequestMoreListener(null);
				this.adapter.setRequestRefreshListener(null);
			}
			this.adapter.setRequestMoreListener(this);
			this.adapter.setRequestRefreshListener(this);
			listview.setAdapter(adapter);
			
		} else {
			throw new IllegalArgumentException(" must use adapter of type AdapterRefreshAndMore");
		}
	}
	
	

	@Override
	protected void refresh() {
		if(adapter != null){
			adapter.requestRefreshData();
		}
	}
	
	@Override
	public void hideFooter() {
		if (mFooter != null) {
			mFooter.setVisibility(View.GONE);
		}
	}
	
	public void showFooter() {
		if (mFooter != null) {
			mFooter.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onRefreshComplete() {
		// Row 0 is the placeholder header, so this scrolls to the very top.
		resetHeader();
		if(listview != null){
			listview.setSelection(0);
		}
	}
	
	public void onRefreshFailed(int t) {
		// Unlike the no-argument version, this keeps the current scroll position.
		resetHeader();
	}
	
	@Override
	public void onRefreshFailed(){
		resetHeader();
		if(listview != null){
			listview.setSelection(0);
		}
	}

	@Override
	public void noMoreDatas() {
		noMoreDatas(0);
	}
	
	
	
	@Override
	public void noMoreDatas(int type) {
		if (mFooter != null) {
			// The second argument tells showFooterHide whether a load-more was pending when the
			// adapter ran out of data.
			if(state == 10){
				showFooterHide(type, true);
			} else {
				showFooterHide(type, false);
			}

			footerState = 0;
			noMoreDataFlag = true;
			resetFooter();
		}
	}

	@Override
	public void mayHaveMoreDatas() {
		// The footer is reset before its presence is checked, then returned to its normal look so
		// that loading can start again.
		resetFooter();
		if (mFooter != null) {
			footerState = 0;
			showFooterNormal();
			noMoreDataFlag = true;
		}
	}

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
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public void backToTheTop() {
		// Any exception from setSelection is ignored.
		try {
			if (listview != null) {
				listview.setSelection(0);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Returns the position of the currently selected item within the adapter's data set
	 * @return int
	 */
	public int getSelectedItemPosition(){
		return listview.getSelectedItemPosition();
	}

    /**
     * 根据布局id生成ListView的emptyView
     */
	public void setEmptyView(int id) {
		// A view is inflated only when the context is an AndroidDallarelActivity; otherwise
		// nothing happens.
		if(getContext() instanceof AndroidDallarelActivity) {
                View emptyView = ((AndroidDallarelActivity) getContext()).getLayoutInflater().inflate(id, null);
                if (listview != null) {
                    listview.setEmptyView(emptyView);
                }
        }
	}

	public void setEmptyView(View emptyView) {
		if (listview != null) {
			listview.setEmptyView(emptyView);
		}

	}


	
	public void setSelection(int position){
		if (listview != null) {
			listview.setSelection(position);
		}
	}
	
	public void setSelectionFromTop(int position, int top) {
		if (listview != null) {
			listview.setSelectionFromTop(position, top);
		}
	}

	@Override
	protected void initContentView() {
		initListView();
		contentView = listview;
	}
	
	
	@Override
	protected void setFooterStateToLoading() {
		// The base class moves the footer into its loading state first, then the adapter is asked
		// for more data.
		super.setFooterStateToLoading();
        invalidate();
		if (adapter != null) {
			adapter.requestMoreData(0);
		}
	}
	
	@Override
	protected boolean isReadyToMoveForFooter(){
		if(isEmptyFooter || mFooter == null){
			return false;
		}

        // The count is 0 before any adapter is set, and no pull-up is offered then.
        int cnt = listview.getCount();
        if(cnt==0) return false;
        int bottom = mFooter.getBottom();
        int viewHeight = getHeight();
		// The footer must be visible and fully inside this view: with a height of 800, a footer
		// bottom of 780 passes and 820 does not.
		if (mFooter.isShown() && bottom <= viewHeight) {
			return true;
		}

		return false;
	}

	@Override
	protected boolean isReadyToMove() {
		if(!hasHeader) {
			return false;
		}
        int cnt = listview.getCount();
        // An empty list may always be pulled down; otherwise the first row must sit exactly at the
        // top edge.
        if(cnt == 0){
            return true;
        }
		
		View first_view = listview.getChildAt(0);
		if (listview.getFirstVisiblePosition() == 0
				&& first_view != null && first_view.getTop() == 0) {
			return true;
		}
		return false;
	}
	
	@Override
	public void resetUi() {
		resetHeader();
		footerState = 0;
		showFooterNormal();
	}

	public ListView getListView() {
		return listview;
	}
	
	private void initBanner(){
		if(bv == null){
            bv = new BannerView(context, null, this);
            listview.addHeaderView(bv);
		}
	}
	
	private void hideBanner() {
		if(bv != null){
			listview.removeHeaderView(bv);
			bannerVisible = false;
			hackForBanner(false);
		}
	}
	
	private void hackForBanner(boolean bannerFlag) {
		// The argument is not read; only hasBanner changes, and only on API 14 or later.
		if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			hasBanner = false;
		}
	}

	@Override
	public void requestMoreData(int i) {
		if(adapter != null){
			adapter.requestMoreData(i);
		}
	}

    public int getFirstVisiblePos() {
        int res = 0;
        if(listview != null) {
            // This subtracts the header rows: 2 with the banner (placeholder plus banner), 1
            // without. For example, list position 5 with the banner gives adapter row 3, and a
            // header at the top gives a negative result.
            if(bannerVisible) {
                res = listview.getFirstVisiblePosition() - 2;
            } else {
                res = listview.getFirstVisiblePosition() - 1;
            }
        } else {
            res = 0;
        }
        return res;
    }
    
    public int getLastVisiblePosition(){
    	int res = 0;
        if(listview != null) {
            if(bannerVisible) {
                res = listview.getLastVisiblePosition() - 2;
            } else {
                res = listview.getLastVisiblePosition() - 1;
            }
        } else {
            res = 0;
        }
        return res;
    }
    
    public int getListViewPostionForAdapter(int adapterPosition) {
    	// This always adds 2, whether or not the banner is visible; adapter row 3 becomes list row
    	// 5.
    	int res = adapterPosition + 2;
    	Dbg.log(Dbg.SCOPE.TEST, "Refresh getAdapter res = " + res);
    	return res;
    }
    
    public int getListViewPostionForBack(int backPosition) {
    	int res = 0;
    	// The reverse direction: with the banner shown the value is returned as is, otherwise it
    	// is reduced by 1.
    	if (bannerVisible) {
    		Dbg.log(Dbg.SCOPE.TEST, "friend position bannerV");
    		res = backPosition;
    	} else {
    		Dbg.log(Dbg.SCOPE.TEST, "friend position bannerN");
    		res = backPosition - 1;
    	}
    	Dbg.log(Dbg.SCOPE.TEST, "Refresh getBack res = " + res);
    	return res;
    }
    
    /**
     * 获取ListView当前滚动位置
     */
    
    public PositionForList  helperGetCurrentPositionForListView(){
    	// Saves the first visible position and its top offset so that
    	// helperScrollToCurrentPositionForListView can return to the same pixel position; it gives
    	// (0, 0) when there is no list or no child.
    	PositionForList list = null;
    	if(listview == null){
    		list = new PositionForList(0, 0);
    	} else {
    		int f = listview.getFirstVisiblePosition();
    		View v =listview.getChildAt(0);
    		if(v == null){
    			list = new PositionForList(0, 0);
    		}else {
    			int toTop =listview.getChildAt(0).getTop();
    			list= new PositionForList(f, toTop);
    		}

    	}
    	return list;
    }
    
    public void helperScrollToCurrentPositionForListView(PositionForList p){
    	if(listview != null && p != null){
    		listview.setSelectionFromTop(p.row, p.toTop);
    	}
    }
    
    public void destory(){
    	if(listview != null){
    		// Detaching the adapter first releases its views. After this, only the methods that
    		// check for a null list may be called.
    		listview.setAdapter(null);
    	}
    	listview = null;
    }

	@Override
	public void onLoadMore() {
		// Called from the auto-load scroll listener; it loads only when auto-more is on, a visible
		// footer exists, no load is pending and an adapter is set.
		if(mFooter!=null && state != 10 && isAutoMore() && mFooter.getVisibility() != View.GONE && adapter != null){

			state = 10;
			showFooterLoading();
			adapter.requestMoreData(0);
		}
	}

	public void requestDisallowInterceptTouchEventListView(boolean b) {
		// Sets the one-time refresh block and passes the disallow flag to the parent, this view
		// and the list, so no level takes the gesture.
		this.disableRefreshOnce = b;
		this.getParent().requestDisallowInterceptTouchEvent(b);
		this.requestDisallowInterceptTouchEvent(b);
		listview.requestDisallowInterceptTouchEvent(b);
	}
}
