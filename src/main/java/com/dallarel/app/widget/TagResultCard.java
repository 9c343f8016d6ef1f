/*
 * Builds a vertical card with a header view, up to three tag rows and, when the total count passed
 * in exceeds three, a "more" row. setTags clears the card and rebuilds it from the fields at once,
 * so setDest, setRealCount and setNumber must be called before it for the rows to reflect them.
 * setTitle and the listener can be set at any time, because the header is kept and the click
 * handlers read the listener only when tapped. Each tag row sends its tag to onItemClick, and the
 * more row calls onMoreClick.
 */
package com.dallarel.app.widget;

import android.annotation.SuppressLint;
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

public class TagResultCard extends LinearLayout{

	/**
	 * Cap on rows built from tags; with five tags only indices 0 to 2 get rows.
	 */
	private static final int MAX_COUNT = 3;
	
	/**
	 * 标签列表
	 */
	private List<StickerTag> tags;
	
	/**
	 * 标签title
	 */
	private TextView txtTitle;
	
	/**
	 * 更多的数字
	 */
	private TextView txtNumber;

	/**
	 * Last value given to setNumber, kept so resize can write it into the more row, which does not
	 * exist until resize inflates it.
	 */
	private String number;
	
	/**
	 * Header inflated once in init and added again on every rebuild after removeAllViews detaches
	 * it; txtTitle and txtNumber point into it.
	 */
	private View title;
	
	/**
	 * Total tag count, which may exceed tags.size(); above MAX_COUNT it adds the more row and
	 * keeps the last divider visible.
	 */
	private int realCount;
	
	private OnTagItemClickListener onTagItemClickListener;
	
	/**
	 * Picks the row styling: false paints a type-based background with white text and hides the
	 * path line, while true keeps the layout's styling and shows the path when it is non-empty.
	 */
	private boolean isDest;
	
	public TagResultCard(Context context) {
		super(context);
		init();
	}

	public TagResultCard(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@SuppressLint("NewApi")
	public TagResultCard(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public List<StickerTag> getTags() {
		return tags;
	}

	/**
	 * 设置标签内容
	 */
	public void setTags(List<StickerTag> tags) {
		// Clearing first keeps repeated calls from stacking rows; with a null or empty list the
		// card is left with no children, not even the header.
		removeAllViews();
		this.tags = tags;
		
		resize();
	}
	
	/**
	 * 重设大小
	 */
	private void resize() {
		if (tags == null || tags.size() == 0) {
			return;
		}
		addView(title);

		int tagPadding = DeviceConfig
				.getDimensionPixelSize(R.dimen.tornerex_sticker_tag_height_middle_padding);

		for (int i = 0; i < Math.min(tags.size(), MAX_COUNT); i++) {
			final StickerTag hint = tags.get(i);
			// Inflating with a null parent drops the row layout's own layout_ attributes, so the
			// LinearLayout gives the row default params when it is added.
			View view = LayoutInflater.from(getContext()).inflate(
					R.layout.v416_cell_search_result_tag, null);
			// This local shadows the header field of the same name; inside the loop it is the
			// row's name text.
			TextView title = (TextView) view.findViewById(R.id.tag_name);
			title.setText(hint.getName());
			if(!isDest) {
				title.setBackgroundResource(AppUtil.getTagBgForTagList(hint.getType()));
				title.setPadding(tagPadding, 0, tagPadding, 0);
				title.setTextColor(ColorUtil.getColor(R.color.white));
			}
			TextView txtUpName = (TextView) view.findViewById(R.id.tag_dest);
			txtUpName.setText(hint.getPathstr());
            if(isDest) {
                if(StringUtil.isEmpty(hint.getPathstr())) {
                    txtUpName.setVisibility(GONE);
                } else {
                    txtUpName.setVisibility(VISIBLE);
                }
            } else {
                txtUpName.setVisibility(GONE);
            }
			ImageView image = (ImageView) view.findViewById(R.id.tag_image);
			String url = PicUrlUtil.getSmallCoverUrl(hint
					.getPicdomain(), hint.getCoverpic());
            // The URL is also stored on the ImageView, through an ImageTag, before the image is
            // loaded.
            ImageTag imageTag = new ImageTag();
            imageTag.setUrl(url);
            image.setTag(imageTag);
			TornerexImageLoader.getInstance()
					.display(url, image, R.drawable.bg_pic_placeholder_small, false);
			
			// hint is captured per row, so each row reports its own tag; the listener is read at
			// tap time, so setting it after setTags still works.
			view.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(onTagItemClickListener != null) {
						onTagItemClickListener.onItemClick(hint);
					}
				}
			});
			addView(view);
			// Hides the divider under the final row only when no more row follows. Example: two
			// tags with realCount 2 hide it on row index 1, while five tags with realCount 5 never
			// reach index 4 and keep all three dividers.
			if(i == tags.size()-1 && realCount <= MAX_COUNT) {
				view.findViewById(R.id.line).setVisibility(View.INVISIBLE);
			}
		}
		
		if(realCount > MAX_COUNT) {
			View view = LayoutInflater.from(getContext()).inflate(
					R.layout.cell_more, null);
			addView(view);
			// txt_more exists only now that cell_more has been added, so this call writes in the
			// stored number; calling setNumber before setTags only records it.
			setNumber(number);
			view.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(onTagItemClickListener != null) {
						onTagItemClickListener.onMoreClick();
					}
				}
			});
		}
		requestLayout();
	}
	
	/**
	 * Runs from every constructor, so the header and the card background exist before any setter
	 * is called.
	 */
	private void init() {
		setOrientation(LinearLayout.VERTICAL);
		title = LayoutInflater.from(getContext()).inflate(
				R.layout.v416_search_result_title, null);
		txtTitle = (TextView) title.findViewById(R.id.txt_title);
		txtNumber = (TextView) title.findViewById(R.id.txt_number);
		
		setBackgroundResource(R.drawable.bg_card);
	}

	/**
	 * 设置标题
	 */
	public void setTitle(String title) {
		if(txtTitle != null) {
			txtTitle.setText(title);
		}
	}
	
	/**
	 * Stores the number and, when the more row is present, shows the more label, a space and the
	 * number; otherwise the stored value is written on the next rebuild.
	 */
	public void setNumber(String number) {
		this.number = number;
		TextView textMore = (TextView) findViewById(R.id.txt_more);
		if(textMore != null) {
			textMore.setText(StringUtil.getStringRes(R.string.txt_more) + " " + number);
		}
	}

	public OnTagItemClickListener getOnTagItemClickListener() {
		return onTagItemClickListener;
	}

	public void setOnTagItemClickListener(
			OnTagItemClickListener onTagItemClickListener) {
		this.onTagItemClickListener = onTagItemClickListener;
	}
	
	public int getRealCount() {
		return realCount;
	}

	/**
	 * Read only while setTags rebuilds, so a change takes effect on the next rebuild.
	 */
	public void setRealCount(int realCount) {
		this.realCount = realCount;
	}

	public boolean isDest() {
		return isDest;
	}

	public void setDest(boolean isDest) {
		this.isDest = isDest;
	}
	
	public interface OnTagItemClickListener {
		public void onItemClick(StickerTag tag);
		
		public void onMoreClick();
	}
}
