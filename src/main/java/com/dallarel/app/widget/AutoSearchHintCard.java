/*
 * Shows a vertical card with one row per StickerTag hint. Each row has the tag name on a
 * type-based background, a small cover image, an optional path line and a click callback. setHints
 * clears all rows and rebuilds them through resize, and the last row hides its bottom divider. The
 * listener is read only at click time, so it can be set before or after the hints.
 */
package com.dallarel.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.AppUtil;
import com.dallarel.util.PicUrlUtil;
import com.dallarel.data.sticker.StickerTag;
import com.tornerex.lib.util.resource.ColorUtil;
import com.tornerex.lib.util.device.DeviceConfig;
import com.dallarel.util.StringUtil;
import com.dallarel.util.image.ImageTag;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;

import java.util.List;

public class AutoSearchHintCard extends LinearLayout {

	private List<StickerTag> hints;
	private OnHintClickListener onHintClickListener;

	public AutoSearchHintCard(Context context) {
		super(context);
		init();
	}

	public AutoSearchHintCard(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AutoSearchHintCard(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		this.setOrientation(LinearLayout.VERTICAL);
		setBackgroundResource(R.drawable.bg_card);
	}

	/**
	 * Returns early for a null or empty list. The card is then left with no children, because
	 * setHints has already removed them.
	 */
	private void resize() {
		if (hints == null || hints.size() == 0) {
			return;
		}

		int idx = 0;
		// The padding is read once before the loop and reused as the left and right padding of
		// every title.
		final int tagPadding=DeviceConfig.getDimensionPixelSize(R.dimen.tornerex_sticker_tag_height_middle_padding);
		for (final StickerTag hint : hints) {
			// Inflated with a null parent, so the XML root's layout params are dropped and addView
			// later gives the row default LinearLayout params.
			View view = LayoutInflater.from(getContext()).inflate(R.layout.cell_search_tag, null);
			TextView title = (TextView) view.findViewById(R.id.txt_title);
			title.setBackgroundResource(AppUtil.getTagBgForTagList(hint.getType()));
			title.setPadding(tagPadding, 0, tagPadding, 0);
			title.setTextColor(ColorUtil.getColor(R.color.white));
			title.setText(hint.getName());

			ImageView image = (ImageView) view.findViewById(R.id.tag_image);
			String url = PicUrlUtil.getSmallCoverUrl(hint.getPicdomain(), hint.getCoverpic());
			ImageTag imageTag = new ImageTag();
			imageTag.setUrl(url);
			image.setTag(imageTag);
			// The placeholder drawable shows until the loader fills the image. The final false is
			// passed through to TornerexImageLoader unchanged.
			TornerexImageLoader.getInstance().display(url, image, R.drawable.bg_pic_placeholder_small, false);

			// Each listener captures its own final hint. A click reports the StickerTag of that
			// row, not the current field.
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onHintClickListener != null) {
						onHintClickListener.onHintClick(hint);
					}
				}
			});
			TextView path = (TextView) view.findViewById(R.id.txt_path);
			// An empty path hides its line as GONE, so it takes no space. Otherwise the path text
			// is set and the line is made visible.
			if(StringUtil.isEmpty(hint.getPathstr())){
				path.setVisibility(View.GONE);
			} else{
				path.setText(hint.getPathstr());
				path.setVisibility(View.VISIBLE);
			}

			addView(view);
			// idx finds the last row. With 3 hints, the third row has idx 2, which equals
			// size()-1, so its divider is made INVISIBLE: it keeps its space but is not drawn.
			if (idx == hints.size() - 1) {
				view.findViewById(R.id.bottom_line).setVisibility(INVISIBLE);
			}
			++idx;
		}

		requestLayout();
	}

	/**
	 * Views are removed before the new list is stored, so passing null or an empty list just
	 * clears the card.
	 */
	public void setHints(List<StickerTag> hints) {
		this.removeAllViews();
		this.hints = hints;
		resize();
	}

	public void setOnHintClickListener(OnHintClickListener onHintClickListener) {
		this.onHintClickListener = onHintClickListener;
	}

	public interface OnHintClickListener {
		void onHintClick(StickerTag hint);
	}

}
