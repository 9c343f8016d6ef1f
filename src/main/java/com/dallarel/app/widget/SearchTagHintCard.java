/*
 * A vertical card that lists StickerTag names under a header built from the hot-sticker title
 * string. The header is inflated once in init and put back at the top by each resize. setTags
 * clears the card and rebuilds one row per tag, with a search icon and a click callback, and the
 * last row hides its divider. Clicks pass only the tag's name string, not the StickerTag.
 */
package com.dallarel.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.data.sticker.StickerTag;

import java.util.List;

public class SearchTagHintCard extends LinearLayout {

	private List<StickerTag> tags;
	private View title;
	private OnTagClickListener onTagClickListener;

	public List<StickerTag> getTags() {
		return tags;
	}

	public void setTags(List<StickerTag> tags) {
		this.removeAllViews();
		this.tags = tags;
		resize();
	}

	/**
	 * A null or empty list leaves the card with no children at all, not even the header.
	 */
	private void resize() {
		if (tags == null || tags.size() == 0) {
			return;
		}

		addView(title);

		int i = 0;
		for (final StickerTag hint : tags) {
			View view = LayoutInflater.from(getContext()).inflate(R.layout.v416_cell_search_hint, null);
			view.findViewById(R.id.icon_search).setVisibility(VISIBLE);
			// This local title shadows the header field, so here it is the row's TextView.
			TextView title = (TextView) view.findViewById(R.id.txt_title);
			title.setText(hint.getName());
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (onTagClickListener != null) {
						// The listener is read at click time and gets hint.getName(). Callers that
						// need the full tag cannot get it from this callback.
						onTagClickListener.onTagClick(hint.getName());
					}
				}
			});

			addView(view);
			// With 2 tags, the row with i == 1 is the last one, and its bottom_line becomes
			// INVISIBLE.
			if (i == tags.size() - 1) {
				view.findViewById(R.id.bottom_line).setVisibility(INVISIBLE);
			}

			++i;
		}

		requestLayout();
	}

	public SearchTagHintCard(Context context) {
		super(context);
		init();
	}

	public SearchTagHintCard(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SearchTagHintCard(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		this.setOrientation(LinearLayout.VERTICAL);
		title = LayoutInflater.from(getContext()).inflate(R.layout.v416_search_hint_title, null);
		TextView txtTitle = (TextView) title.findViewById(R.id.txt_title);
		txtTitle.setText(getResources().getString(R.string.title_hot_sticker));
		setBackgroundResource(R.drawable.bg_card);
		// The clear text starts hidden, and no click handler is attached to it in this class.
		setRightTextEmpty(true);
	}

	/**
	 * INVISIBLE keeps the clear text's space, so the header title does not move when it is hidden.
	 */
	public void setRightTextEmpty(boolean isEmpty) {
		if (title != null) {
			View rightText = title.findViewById(R.id.txt_clear);
			rightText.setVisibility(isEmpty ? INVISIBLE : VISIBLE);
		}
	}

	public OnTagClickListener getOnTagClickListener() {
		return onTagClickListener;
	}

	public void setOnTagClickListener(OnTagClickListener onTourItemClickListener) {
		this.onTagClickListener = onTourItemClickListener;
	}

	public interface OnTagClickListener {
		void onTagClick(String hint);
	}
}
