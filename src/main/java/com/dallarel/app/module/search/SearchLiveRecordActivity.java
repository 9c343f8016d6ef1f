/*
 * Shows a titled screen of live records for one search result: onCreate reads the searchId and
 * name extras, puts the name in the title bar and hosts the view container of a
 * LiveRecordWrapperNew built for that id. The wrapper is released in onDestroy, and the back
 * button goes through onBackPressed.
 */
package com.dallarel.app.module.search;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.module.plaza.LiveRecordWrapperNew;
import com.dallarel.framework.AbstractUiDecorator;
import com.dallarel.framework.activity.AndroidDallarelActivity;
import com.dallarel.widget.CommonButton;

/**
 * 鱼记搜索列表
 *
 */
public class SearchLiveRecordActivity extends AndroidDallarelActivity implements View.OnClickListener {
	protected CommonButton btnBack;
	protected TextView title;
	protected RelativeLayout contentLayout;

    protected long searchId;
    protected String name;

    protected LiveRecordWrapperNew wrapper;
    /** Never set for the search list; LiveRecordWrapperNew takes it but does not use it. */
    protected AbstractUiDecorator uiDecorator;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_live_record_main);
		// A missing searchId extra yields -1, which is passed to the wrapper unchanged.
		searchId = this.getIntent().getLongExtra("searchId", -1);
		name = this.getIntent().getStringExtra("name");
		btnBack = (CommonButton) this.findViewById(R.id.back);
		btnBack.setOnClickListener(this);
		contentLayout = (RelativeLayout) this.findViewById(R.id.content);
		title = (TextView) this.findViewById(R.id.title);
		title.setText(name);
		 wrapper = new LiveRecordWrapperNew(this, uiDecorator, 2, searchId, null);
		 contentLayout.addView(wrapper.getContentContainer());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(wrapper != null){
			wrapper.release();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.back:
			this.onBackPressed();
			break;

		default:
			break;
		}
	}

	@Override
	protected int getRootIdForClean() {
		return R.id.view_root;
	}

	/**
	 * Only a non-null, non-empty name replaces the title, so an empty one keeps the name taken
	 * from the intent.
	 */
	public void setNarTitle(String narName) {
		if (narName != null && !narName.equals(""))
			title.setText(narName);
	}
}
