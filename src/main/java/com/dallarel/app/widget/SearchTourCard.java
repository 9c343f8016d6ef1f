/*
 * A vertical card that lists SimpleTour titles under a header built from the search-history title
 * string. The header is inflated once in init and put back first by every resize. setHints clears
 * the card and inflates one row per tour with a click callback that passes the SimpleTour object.
 * The last row hides its bottom divider.
 */
package com.dallarel.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.data.sticker.SimpleTour;

import java.util.List;

public class SearchTourCard extends LinearLayout {

	private List<SimpleTour> hints;
	private View title;
	private OnTourItemClickListener onTourItemClickListener;

	public List<SimpleTour> getHints() {
		return hints;
	}

	public void setHints(List<SimpleTour> hints) {
		this.removeAllViews();
		this.hints = hints;
		resize();
	}

	/**
	 * Returns with no children for a null or empty list, because setHints has already removed the
	 * header and all rows.
	 */
	private void resize() {
		if (hints == null || hints.size() == 0) {
			return;
		}

		// The header is reused from init and is detached at this point, so it can be added again.
		addView(title);

		int i = 0;
		for (final SimpleTour hint : hints) {
			// Unlike the other search cards, this one does not force the row's search icon
			// visible, so that icon keeps whatever visibility the layout gives it.
			View view = LayoutInflater.from(getContext()).inflate(R.layout.v416_cell_search_hint, null);
			// This local title shadows the header field within the loop.
			TextView title = (TextView) view.findViewById(R.id.txt_title);
			title.setText(hint.getTitle());
			addView(view);
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The listener is looked up at click time, so it can be set after the rows
					// exist. Each row passes the tour it was built from.
					if (onTourItemClickListener != null) {
						onTourItemClickListener.onItemClick(hint);
					}
				}
			});
			// Only the final row's divider is made INVISIBLE, which keeps its space so row heights
			// match.
			if (i == hints.size() - 1) {
				view.findViewById(R.id.bottom_line).setVisibility(INVISIBLE);
			}

			++i;
		}

		requestLayout();
	}

	public SearchTourCard(Context context) {
		super(context);
		init();
	}

	public SearchTourCard(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SearchTourCard(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		this.setOrientation(LinearLayout.VERTICAL);
		title = LayoutInflater.from(getContext()).inflate(R.layout.v416_search_hint_title, null);
		TextView txtTitle = (TextView) title.findViewById(R.id.txt_title);
		txtTitle.setText(getResources().getString(R.string.title_seach_history));
		setBackgroundResource(R.drawable.bg_card);
		// The clear text is hidden from the start, and no click handler is attached to it here.
		setRightTextEmpty(true);
	}

	/**
	 * Only changes the header view. Since that view is reused, its visibility carries over to
	 * later rebuilds.
	 */
	public void setTitleVisible(boolean isVisible) {
		if (title != null) {
			title.setVisibility(isVisible ? VISIBLE : GONE);
		}
	}

	public void setRightTextEmpty(boolean isEmpty) {
		if (title != null) {
			View rightText = title.findViewById(R.id.txt_clear);
			rightText.setVisibility(isEmpty ? INVISIBLE : VISIBLE);
		}
	}

	public OnTourItemClickListener getOnTourItemClickListener() {
		return onTourItemClickListener;
	}

	public void setOnTourItemClickListener(OnTourItemClickListener onTourItemClickListener) {
		this.onTourItemClickListener = onTourItemClickListener;
	}

	public interface OnTourItemClickListener {
		void onItemClick(SimpleTour hint);
	}
}
