/*
 * Wraps another adapter and adds one extra footer row, a plain FrameLayout, sized so that the list
 * content reaches at least a total minimum height. As each wrapped row is built, it is measured
 * once and its height is taken off the footer, which never shrinks below the footer minimum.
 * Change events from the wrapped adapter reset the counts and measurements and are passed on to
 * this adapter's own observers.
 */
package com.dallarel.app.module.discoversticker.data;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.dallarel.app.module.discoversticker.viewholder.BaseViewHolder;

import java.util.Arrays;

public class ExtraFooterAdapter extends BaseAdapter{
	
	private ViewGroup mFooter;
	private AbsListView.LayoutParams mFooterParams;
	
	private BaseAdapter mAdapter;
	private int mFooterMinHeight = 1;
	private int mTotalMinHeight = 0;
	private int mFooterHeight;
	private int mTotalHeight;
	private int mCount = 1;
	private int mViewTypeCount = 1;
	private Object mFooterItem;
	private long mFooterItemId;
	
	private int[] mItemHeights;
	
	public ExtraFooterAdapter(BaseAdapter adapter, Context context) {
		mAdapter = adapter;
		// The observer is registered before notifyDataSetChanged so that it runs once right away
		// and sets up the counts and the height array.
		mAdapter.registerDataSetObserver(new MyObserver());
		mAdapter.notifyDataSetChanged();
		
		mFooter = new FrameLayout(context);
		mFooterParams = new AbsListView.LayoutParams(-1, 1);
		mFooter.setLayoutParams(mFooterParams);
		mFooter.setOnClickListener(BaseViewHolder.EMPTY_CLICKL);
	}
	
	public void setFooterData(Object item, long itemId){
		mFooterItem = item;
		mFooterItemId = itemId;
	}
	
	public void setTotalMinHeight(int h){
		mTotalMinHeight = h;
		mAdapter.notifyDataSetChanged();
	}
	
	public void setFooterMinHeight(int h){
		// Values of 1 or less are clamped to 1, so the footer is always at least one pixel tall.
		mFooterMinHeight = h<=1?1: h;
		mAdapter.notifyDataSetChanged();
	}
	
	public ViewGroup getExtraFooter(){
		return mFooter;
	}
	
	@Override
	public int getCount() {
		return mCount;
	}

	@Override
	public Object getItem(int position) {
		// The last position, mCount-1, is the footer; every earlier position maps directly to the
		// wrapped adapter.
		return position<mCount-1?mAdapter.getItem(position):mFooterItem;
	}

	@Override
	public long getItemId(int position) {
		return position<mCount-1?mAdapter.getItemId(position):mFooterItemId;
	}
	
	@Override
	public int getViewTypeCount() {
		return mViewTypeCount;
	}
	
	@Override
	public int getItemViewType(int position) {
		// The footer gets the one extra type id, which equals the wrapped adapter's type count.
		return position<mCount-1?mAdapter.getItemViewType(position):mViewTypeCount-1;
	}
	
	@Override
	public boolean isEmpty() {
		return false;
	}
	
	@Override
	public boolean isEnabled(int position) {
		return position<mCount-1?mAdapter.isEnabled(position):false;
	}
	
	@Override
	public boolean areAllItemsEnabled() {
		return mAdapter.areAllItemsEnabled()&&isEnabled(mCount-1);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if(position<mCount-1){
			view = mAdapter.getView(position, convertView, parent);
			measureViewHeight(position, view, parent.getWidth());
		}else{
			mFooterParams.height = mFooterHeight;
			view = mFooter;
		}
		return view;
	}
	
	private void measureViewHeight(int position, View view, int width){
		// Each row is measured only once per data change, and only while the running total is
		// below the minimum. For example, a total minimum of 1000 with rows of 300 and 400 leaves
		// a 300 footer, unless the footer minimum is larger.
		if(mItemHeights[position]<0&&mTotalHeight<mTotalMinHeight){
			AbsListView.LayoutParams params = (AbsListView.LayoutParams) view.getLayoutParams();
			view.measure(makeMeasureSpec(width), makeMeasureSpec(params==null?AbsListView.LayoutParams.WRAP_CONTENT: params.height));
			mItemHeights[position] = view.getMeasuredHeight();
			mTotalHeight += mItemHeights[position];
			mFooterHeight = mTotalMinHeight-mTotalHeight;
			mFooterHeight = mFooterHeight>mFooterMinHeight?mFooterHeight: mFooterMinHeight;
		}
	}
	
	private static int makeMeasureSpec(int param){
		// A positive size is measured exactly; zero or a negative value such as WRAP_CONTENT is
		// measured as unbounded.
		return param>0?View.MeasureSpec.makeMeasureSpec(param, View.MeasureSpec.EXACTLY):View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
	}
	
	private class MyObserver extends DataSetObserver{

		@Override
		public void onChanged() {
			mCount = mAdapter.getCount()+1;
			mViewTypeCount = mAdapter.getViewTypeCount()+1;
			mItemHeights = new int[mAdapter.getCount()];
			Arrays.fill(mItemHeights, 0, mItemHeights.length, -1);
			// With no wrapped rows, the footer alone fills the total minimum; otherwise it starts
			// at the footer minimum until rows are measured.
			mFooterHeight = mCount==1?mTotalMinHeight:mFooterMinHeight;
			mTotalHeight = 0;
			notifyDataSetChanged();
		}

		@Override
		public void onInvalidated() {
			notifyDataSetInvalidated();
		}
		
	}
	
}
