/*
 * Base class for profile section holders. The constructor finds the header bar, the empty
 * container and the content container under a root view, and wraps the header bar in a title
 * holder. Subclasses set the title, count and arrow through updateHeaderView and switch between
 * the empty and content containers themselves.
 */
package com.dallarel.data.feed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.module.discoversticker.viewholder.V6SectionHolderTitle_1_1;

public abstract class ViewHolderProfile {

	/**
	 * Not assigned here.
	 */
	protected Context context;
	protected View rootView;
	protected ViewGroup headerView;
	protected ViewGroup emptyView;
	protected ViewGroup contentView;
	protected V6SectionHolderTitle_1_1 mTitleHolder;
	protected TextView tvTitle;
	protected TextView tvCnt;
	protected ImageView ivArrow;
	
	public ViewHolderProfile(View rootView) {
		this.rootView = rootView;
		headerView = (ViewGroup) rootView.findViewById(R.id.subtitle_bar);
		emptyView = (ViewGroup) rootView.findViewById(R.id.container_empty);
		contentView = (ViewGroup) rootView.findViewById(R.id.container_content);
		// The same subtitle_bar view backs both headerView and the title holder, so a click
		// listener on headerView covers the whole title bar.
		mTitleHolder = V6SectionHolderTitle_1_1.GENERATOR.generate(rootView.findViewById(R.id.subtitle_bar));
		tvTitle = mTitleHolder.getTitleView();
		tvCnt = mTitleHolder.getWordsView();
		ivArrow = mTitleHolder.getArrowView();
		mTitleHolder.resetColorView();
		mTitleHolder.getSubtitleView().setVisibility(View.GONE);
	}
	
	/**
	 * For example, cnt 5 shows "5" with an arrow and a clickable header, while cnt 0 shows an
	 * empty count, hides the arrow and disables the header, so its listener cannot fire.
	 */
	public void updateHeaderView(CharSequence title, int cnt) {
		tvTitle.setText(title);
		tvCnt.setText(cnt > 0 ? String.valueOf(cnt) : "");
		headerView.setClickable(cnt > 0);
		headerView.setEnabled(cnt > 0);
		ivArrow.setVisibility(cnt > 0 ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * Hides the whole section, including its header.
	 */
	public void hide() {
		rootView.setVisibility(View.GONE);
	}
	
	
}
