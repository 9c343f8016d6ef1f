/*
 * Extends a ListView with a tap-to-refresh header and a tap-to-load-more footer, whose text and
 * progress change on callbacks from its AdapterRefreshAndMore. init or initWithNoHeader must run
 * before those callbacks, because the show methods touch the inflated views. setAdapter accepts
 * only that adapter type and registers the list as both its listeners. A header tap shows loading
 * and calls requestRefreshData; completion or failure both restore the normal header. A footer tap
 * calls requestMoreData(0); noMoreDatas hides the footer and mayHaveMoreDatas brings it back.
 */
package com.dallarel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dallarel.activity.R;

public class ListViewRefreshAndMore extends ListView implements
		AdapterRefreshAndMore.RequestMoreListener, AdapterRefreshAndMore.RequestRefreshListener {

	public static final String TAG = "ListViewRefreshAndMore";
	
	private View mFooter;
	private ProgressBar mFooterProgress;
	private TextView mFooterText;
	private View mHeader;
	private ProgressBar mHeaderProgress;
	private TextView mHeaderText;

	AdapterRefreshAndMore mAdapter;

	public void init(Context context, int footer_id) {
		// The footer layout must hold views with ids listview_footer_progress and
		// listview_footer_txt, or the casts below get null.
		mFooter = LayoutInflater.from(context).inflate(footer_id, null);
		mFooterProgress = (ProgressBar) mFooter
				.findViewById(R.id.listview_footer_progress);
		mFooterText = (TextView) mFooter.findViewById(R.id.listview_footer_txt);
		mHeader = LayoutInflater.from(context).inflate(R.layout.listview_header, null);
		mHeaderProgress = (ProgressBar) mHeader.findViewById(R.id.listview_header_progress);
		mHeaderText= (TextView) mHeader.findViewById(R.id.listview_header_text);
		
		
		// The footer click switches to loading before asking the adapter, so the state shows even
		// if the adapter answers synchronously.
		mFooter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showFooterLoading();
				mAdapter.requestMoreData(0);
			}
		});
		
		mHeader.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showHeaderLoading();
				mAdapter.requestRefreshData();
			}
		});

		addHeaderView(mHeader);
		addFooterView(mFooter);
		
		showHeaderNormal();
		showFooterNormal();
	}

	
	/**
	 * Wires the footer as init does but leaves all header fields null; only hideHeader guards
	 * against that.
	 */
	public void initWithNoHeader(Context context, int footer_id) {
		mFooter = LayoutInflater.from(context).inflate(footer_id, null);
		mFooterProgress = (ProgressBar) mFooter
				.findViewById(R.id.listview_footer_progress);
		mFooterText = (TextView) mFooter.findViewById(R.id.listview_footer_txt);
		mFooter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showFooterLoading();
				mAdapter.requestMoreData(0);
			}
		});
		addFooterView(mFooter);
		showFooterNormal();
	}

	public ListViewRefreshAndMore(Context context, int footer_id) {
		super(context);
		
	}

	public ListViewRefreshAndMore(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListViewRefreshAndMore(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// instanceof is false for null, so a null adapter is rejected too.
		if (!(adapter instanceof AdapterRefreshAndMore)) {
			throw new IllegalArgumentException(
					"ListViewRefreshAndMore must use adapter of type AdapterRefreshAndMore");
		}

		mAdapter = (AdapterRefreshAndMore) adapter;
		if( mAdapter != null) {
			// Listeners are cleared and then set to this list.
			mAdapter.setRequestMoreListener(null);
			mAdapter.setRequestRefreshListener(null);
		}
		mAdapter.setRequestMoreListener(this);
		mAdapter.setRequestRefreshListener(this);
		super.setAdapter(adapter);
	}

	@Override
	public void noMoreDatas(int count) {
		
	}

	@Override
	public void noMoreDatas() {

		// GONE keeps the footer attached, so mayHaveMoreDatas can show it again.
		showFooterHide();
	}

	@Override
	public void mayHaveMoreDatas() {
		showFooterNormal();
	}
	
	@Override
	public void onRefreshComplete() {
		showHeaderNormal(); 
	}

	@Override
	public void onRefreshFailed() {
		// Failure gets the same header text as success.
		showHeaderNormal();
	}

	
	public void showHeaderNormal() {
		mHeader.setVisibility(View.VISIBLE);
		mHeaderText.setVisibility(View.VISIBLE);
		mHeaderText.setText("刷新");
		mHeaderProgress.setVisibility(View.GONE);
	}
	
	public void showHeaderLoading() {
		mHeader.setVisibility(View.VISIBLE);
		mHeaderText.setVisibility(View.VISIBLE);
		mHeaderText.setText("加载中...");
		mHeaderProgress.setVisibility(View.VISIBLE);
	}
	
	public void hideHeader() {
		// Unlike hideFooter, this detaches the header, after which the show methods change only a
		// view that is off the list.
		if( mHeader != null )
			removeHeaderView(mHeader);
	}
	
	public void hideFooter() {
		if( mFooter != null )
			mFooter.setVisibility(View.GONE);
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
