/*
 * A vertical card that lists search history strings under a title row, whose clear text triggers
 * onClearHistory. The title view is inflated once in init. Each resize puts it back at the top,
 * followed by one inflated row per string with a search icon and a click callback. The last row
 * hides its bottom divider. setHints drives every rebuild, and both callbacks look up the listener
 * at click time.
 */
package com.dallarel.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallarel.activity.R;

import java.util.List;

public class SearchHistoryCard extends LinearLayout {

	private List<String> hints;
	private View title;
	private OnHistoryItemClickListener onHistoryItemClickListener;

	public List<String> getHints() {
		return hints;
	}

	public void setHints(List<String> hints) {
		this.removeAllViews();
		this.hints = hints;
		resize();
	}

	/**
	 * With no hints the card stays fully empty, title included, because setHints removed every
	 * view first.
	 */
	private void resize() {
		if (hints == null || hints.size() == 0) {
			return;
		}

		// removeAllViews has already detached title, so the same title view can be added again at
		// the top.
		addView(title);

		int i = 0;
		for (final String hint : hints) {
			View view = LayoutInflater.from(getContext()).inflate(R.layout.v416_cell_search_hint, null);
			view.findViewById(R.id.icon_search).setVisibility(VISIBLE);
			// This local title shadows the field title, so inside the loop it refers to the row's
			// TextView.
			TextView title = (TextView) view.findViewById(R.id.txt_title);
			title.setText(hint);
			addView(view);
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (onHistoryItemClickListener != null) {
						// The click reports the exact string of its row, which the listener
						// captured as a final variable.
						onHistoryItemClickListener.onItemClick(hint);
					}
				}
			});
			// Only the last row's bottom_line is hidden, as INVISIBLE rather than GONE, so all
			// rows keep the same height.
			if (i == hints.size() - 1) {
				view.findViewById(R.id.bottom_line).setVisibility(INVISIBLE);
			}

			++i;
		}

		requestLayout();
	}

	public SearchHistoryCard(Context context) {
		super(context);
		init();
	}

	public SearchHistoryCard(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SearchHistoryCard(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		this.setOrientation(LinearLayout.VERTICAL);
		// The title is inflated with no parent and stays detached until resize adds it.
		title = LayoutInflater.from(getContext()).inflate(R.layout.v416_search_hint_title, null);
		TextView txtTitle = (TextView) title.findViewById(R.id.txt_title);
		txtTitle.setText(getResources().getString(R.string.title_seach_history));
		setBackgroundResource(R.drawable.bg_card);
		// Makes the clear text visible, so history can be cleared from the header.
		setRightTextEmpty(false);
		View rightText = title.findViewById(R.id.txt_clear);
		rightText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onHistoryItemClickListener != null) {
					onHistoryItemClickListener.onClearHistory();
				}
			}
		});
	}

	/**
	 * Changes only the title view. Because resize reuses the same view, the setting lasts across
	 * later setHints calls.
	 */
	public void setTitleVisible(boolean isVisible) {
		if (title != null) {
			title.setVisibility(isVisible ? VISIBLE : GONE);
		}
	}

	/**
	 * INVISIBLE keeps the clear text's space in the header, so the title layout does not shift
	 * when it is hidden.
	 */
	public void setRightTextEmpty(boolean isEmpty) {
		if (title != null) {
			View rightText = title.findViewById(R.id.txt_clear);
			rightText.setVisibility(isEmpty ? INVISIBLE : VISIBLE);
		}
	}

	public OnHistoryItemClickListener getOnHistoryItemClickListener() {
		return onHistoryItemClickListener;
	}

	public void setOnHistoryItemClickListener(OnHistoryItemClickListener onItemClickListener) {
		this.onHistoryItemClickListener = onItemClickListener;
	}

	public interface OnHistoryItemClickListener {
		void onItemClick(String hint);

		void onClearHistory();
	}
}
