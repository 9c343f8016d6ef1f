/*
 * Lays sticker tags out as clickable text views. In single-row mode, set up by initSingleLine or
 * initSingleLineAndAddSticker, ten reusable views are refilled. Otherwise wrapped rows are rebuilt
 * from scratch each time. The setters and the input-area methods change the tag list or its
 * selection flags and call invalidateTagLayout. That method measures each tag's text, packs tags
 * into rows narrower than layoutWidth and stops after maxLine rows. A tap can flip a tag's
 * selection, rebuild, then notify the listener; getters return the list as arrays, a joined string
 * or an index.
 */
package com.dallarel.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.AppUtil;
import com.dallarel.data.sticker.StickerTag;
import com.tornerex.lib.util.device.DeviceConfig;
import com.tornerex.lib.util.resource.ColorUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StickerTagLayout extends LinearLayout {

	/**
	 * Cap on shown tags; it equals the ten views made for single-row mode, so indexing
	 * tagTextViews stays in bounds there.
	 */
	static final int MAX_CNT = 10;
	/**
	 * Separator written between tag names by getTagsAsString.
	 */
	public final static String STICKER_SPILIT = "117go!#*";
	/**
	 * Same text as STICKER_SPILIT with the asterisk backslash-escaped, the form a
	 * regular-expression split such as String.split needs.
	 */
	public final static String STICKER_SPILIT_B = "117go!#\\*";
	
	/**
	 * The layout's own list; the StickerTag objects in it are shared with the caller, so selection
	 * toggles show on the caller's objects too. While it is null, invalidateTagLayout does
	 * nothing.
	 */
	private List<StickerTag> data;
	
	/**
	 * Non-null only in single-row mode; invalidateTagLayout uses this to choose between refilling
	 * these views and rebuilding every child.
	 */
	StickerTagTextView[] tagTextViews;
	
	StickerTagTextView addStickerTextView;

	/**
	 * Row width limit in pixels. With 0, no tag passes the fit check, since no width sum is below
	 * 0, so each tag lands on a row of its own.
	 */
	private int layoutWidth;
	/**
	 * Rows allowed before the remaining tags are dropped; each setStickerTags call overwrites it.
	 */
	private int maxLine = 100;// default valu;
	private boolean isHSingleLine = false;
	private OnTagClickListener listener;
	private boolean canSelected = false;
	private boolean isAddSticker = false;
	int textViewMargin;
	int textViewMarginTop;
	/**
	 * False shows tags as "#name" in gray with no background; true shows the plain name on a
	 * background chosen from display type or type, with horizontal padding.
	 */
	boolean shitTagForSelect;
	/**
	 * Text size in dp, used only for the add-sticker prompt.
	 */
	int tagFongSizeForDp = 14;
	
	/**
	 * Text size in dp for single-row tags; 0 falls back to 12.
	 */
	private int fontSizeForDesign =0; 
	// for add/shan 
	LinearLayout.LayoutParams lpTextView;
	/**
	 * No right margin; used for a tag that fits only when its trailing margin is left off.
	 */
	LinearLayout.LayoutParams lpForLastOneTextView;
	/**
	 * The same object is passed for every single-row child, the prompt included, so its margins
	 * are shared by all of them; setLineMargin edits this object.
	 */
	LinearLayout.LayoutParams lpOneLine;
	LinearLayout.LayoutParams lpFirstLine;
	LinearLayout.LayoutParams lpFirstLineNoSharp;
	LinearLayout.LayoutParams lpLastLine;
	
	/**
	 * Row being filled during invalidateTagLayout; a new LinearLayout replaces it each time a row
	 * is closed.
	 */
	LinearLayout tmpLL;
	
	/**
	 * Pixel height for single-row tags and "#" tags; background-style tags use a fixed 24dp
	 * instead.
	 */
	private int tagHeight;
	
	/** 添加标签或删除标签时，标签文字之间的间距。. **/ 
	private int tagPadding;
	
	/**
	 * Padding beside regular tags in the background style while selection is off, used in place of
	 * tagPadding.
	 */
	private int tagBlankPadding;
	int designSayThePaddingShouldBeSmall;
	/**
	 * Height is applied when tag views are created, so in single-row mode it must be set before
	 * initSingleLine to reach those ten views.
	 */
	public void setTagHeightAndPadding(int height, int padding) {
		tagHeight = height;
		tagPadding = padding;
	}
	
	/**
	 * onClick receives the tapped tag after any selection toggle and rebuild.
	 */
	public interface OnTagClickListener {
		public void onClick(StickerTag tag);
		public void onMoreClick();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public StickerTagLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public StickerTagLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public StickerTagLayout(Context context) {
		super(context);
		init(context);
	}
	
	/**
	 * Converts the fixed dp spacings to pixels once and builds the LayoutParams objects that every
	 * row and tag view reuses; rows stack vertically until a single-row init switches to
	 * horizontal.
	 */
	private void init(Context context){
		textViewMargin = DeviceConfig.getPxByDp(context, 10);
		textViewMarginTop = DeviceConfig.getPxByDp(context, 6);
		int noSharpTopMargin = DeviceConfig.getPxByDp(context, 15);
		this.setOrientation(LinearLayout.VERTICAL);
		lpTextView = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lpTextView.rightMargin = textViewMargin;
		
		lpForLastOneTextView = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		// 所有主题的layout_params
		lpFirstLine = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		
		lpFirstLineNoSharp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		lpFirstLine.topMargin = textViewMarginTop;
		lpFirstLineNoSharp.topMargin = noSharpTopMargin ;

		lpLastLine = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lpLastLine.topMargin = textViewMarginTop;
		lpLastLine.bottomMargin = 0;

		lpOneLine = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lpOneLine.topMargin = textViewMarginTop;
		lpOneLine.bottomMargin = textViewMarginTop;
		lpOneLine.rightMargin = textViewMargin;
		tagHeight = DeviceConfig.getPxByDp(context,22);
		tagPadding = DeviceConfig.getPxByDp(context,10);
		tagBlankPadding = DeviceConfig.getPxByDp(context,2);
		designSayThePaddingShouldBeSmall = DeviceConfig.getPxByDp(context,4);
		
	}
	public void setTagFontSizeForDesign(int fontsize)
	{
		this.fontSizeForDesign = fontsize;
	}
	
	/**
	 * Only the single-row params change; wrapped rows keep their own margins.
	 */
	public void setLineMargin(int top, int bottom) {
		lpOneLine.topMargin = top;
		lpOneLine.bottomMargin = bottom;
	}

	/**
	 * Creates exactly ten views, matching MAX_CNT; invalidateTagLayout then fills, shows or hides
	 * them instead of creating new ones.
	 */
	public void initSingleLine() {
		isHSingleLine = true;
		this.setOrientation(LinearLayout.HORIZONTAL);
		tagTextViews = new StickerTagTextView[10];
		for (int i = 0; i < 10; i++) {
			tagTextViews[i] = new StickerTagTextView(getContext());

			tagTextViews[i].setHeight(tagHeight);
			addView(tagTextViews[i], lpOneLine);
		}
	}
	
	/**
	 * The same ten views as initSingleLine plus a trailing prompt, which invalidateTagLayout shows
	 * only while the tag list is empty.
	 */
	public void initSingleLineAndAddSticker() {
		isAddSticker = true;
		isHSingleLine = true;
		this.setOrientation(LinearLayout.HORIZONTAL);
		tagTextViews = new StickerTagTextView[10];
		for (int i = 0; i < 10; i++) {
			tagTextViews[i] = new StickerTagTextView(getContext());

			tagTextViews[i].setHeight(tagHeight);
			addView(tagTextViews[i], lpOneLine);
		}
		addStickerTextView = new StickerTagTextView(getContext());
		addStickerTextView.setText("添加标签");
		addStickerTextView.setHeight(DeviceConfig.getPxByDp(30));
		addStickerTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, tagFongSizeForDp);
		addStickerTextView.setTextColor(ColorUtil.getColor(R.color.gray_light));
		addStickerTextView.setSingleLine(true);
		addView(addStickerTextView, lpOneLine);
	}

	/**
	 * 设置Data，直接在函数内invalidate UI;
	 */
	public void setStickerTags(List<StickerTag> datas, int maxLine, int layoutWidth) {
		// A null list becomes an empty one, so the layout is rebuilt empty rather than skipped.
		// Copying means later edits to the caller's list do not change what is shown.
		if(datas == null){
			data = new ArrayList<StickerTag>();
		}else{
			data = new ArrayList<StickerTag>(datas);
		}
		// A non-positive width keeps the one from an earlier call or from onSizeChanged.
		if (layoutWidth > 0) {
			this.layoutWidth = layoutWidth;
		}
		this.maxLine = maxLine;
		invalidateTagLayout();
	}
	
	public void setStickerTags(StickerTag[] datas, int maxLine, int layoutWidth) {
		// A null array leaves the list, maxLine and width as they were and skips the rebuild.
		if(datas!=null){
			data = new ArrayList<StickerTag>();
			for(StickerTag t:datas){
				data.add(t);
			}
			if (layoutWidth > 0) {
				this.layoutWidth = layoutWidth;
			}
			this.maxLine = maxLine;
			invalidateTagLayout();
		}
	}

	/**
	 * Matches by name, clears the selection flag of the first match only, then rebuilds; an
	 * unmatched name changes nothing.
	 */
	public void removeTagFromInputArea(StickerTag tag) {
		if (data != null && tag != null) {
			Iterator<StickerTag> itBI = data.iterator();
			while (itBI.hasNext()) {
				StickerTag stag = itBI.next();
				if (stag.getName().equals(tag.getName())) {
					stag.setHelperIsSelected(false);
					invalidateTagLayout();
					return;
				}
			}
		}
	}
	/**
	 * Mirror of removeTagFromInputArea: sets the flag on the first same-named tag and rebuilds.
	 */
	public void addTagFromInputArea(StickerTag tag) {
		if (data != null && tag != null) {
			Iterator<StickerTag> itBI = data.iterator();
			while (itBI.hasNext()) {
				StickerTag stag = itBI.next();
				if (stag.getName().equals(tag.getName())) {
					stag.setHelperIsSelected(true);
					invalidateTagLayout();
					return;
				}
			}
		}
	}
	
	/**
	 * Read during each rebuild and on each tap; changing it shows nothing until the next rebuild.
	 */
	public void setCanSelected(boolean selected){
		canSelected = selected;
	}
	
	/**
	 * Picks the tag style at the next rebuild; see the field shitTagForSelect.
	 */
	public void setShitTagForSelect(boolean shit){
		this.shitTagForSelect = shit;
	}
	

	public void setOnTagClickListener(OnTagClickListener L) {
		listener = L;
	}

	
	/**
	 * 根据data、Layout来线性填装tag
	 */
	private void invalidateTagLayout() {
		// Returns before any view is touched when no data was ever set.
		if (data == null) {
			return;
		}
		// In wrapped mode every row is built anew, so old rows are emptied and removed first;
		// single-row mode keeps its ten views and refills them.
		if (tagTextViews == null) {
			int childS = getChildCount();
			for(int i=0;i<childS;i++){
				View v = getChildAt(i);
				if(v instanceof LinearLayout){
					((LinearLayout)v).removeAllViews();
				}
			}
			this.removeAllViews();
		}
		int len = data.size();
	
		// Shows at most MAX_CNT tags unless the layout is selectable and not single-row.
		if(len>MAX_CNT&&(!canSelected||isHSingleLine)){
			// In single-row mode this always applies, keeping i below 10; for example, 14 tags
			// show as 10.
			len=MAX_CNT;
		}
		
		// lineWidth sums the widths, margins included, of tags on the current row; lineCnt counts
		// closed rows; addedCnt counts tags on the current row.
		float lineWidth = 0;
		int lineCnt = 0;
		int addedCnt = 0;
		
		tmpLL = new LinearLayout(getContext());
		tmpLL.setOrientation(LinearLayout.HORIZONTAL);
		tmpLL.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		
		
		// i advances only when a tag is placed; a tag that does not fit closes the row and is
		// rebuilt on the next pass, so one index can be visited twice.
		int i = 0;
		for (; i < len;) {
			// Copied into a final local so that each click listener captures the index of its own
			// tag.
			final int fi = i;
			if (isHSingleLine) {
				tagTextViews[i].setVisibility(View.VISIBLE);
				tagTextViews[i].setStickerTagForShitSharp(data.get(i));
				// Text size is set on every rebuild because these views are reused.
				tagTextViews[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSizeForDesign==0?12:fontSizeForDesign);// 先用12哒
				tagTextViews[i].setTextColor(ColorUtil.getColor(R.color.gray_light));
				tagTextViews[i].setPadding(0, 0, 0, 0);
				
				// Toggling and rebuilding happen before the listener call, so the listener sees
				// the new state; with no listener set, a tap does nothing.
				tagTextViews[i].setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (listener != null) {
							if (canSelected) {
								boolean isSeleted = data.get(fi)
										.isHelperIsSelected();
								data.get(fi).setHelperIsSelected(!isSeleted);
								invalidateTagLayout();
							}
							listener.onClick(data.get(fi));
						}
					}
				});
				i++;
				continue;
			}
		
			// The text is measured at the 14dp default from StickerTagTextView, because this path
			// sets no text size before measuring.
			if (!shitTagForSelect) {
				StickerTagTextView tagTextView = new StickerTagTextView(
						getContext());
				tagTextView.setStickerTagForShitSharp(data.get(i));
				tagTextView.setHeight(tagHeight);
				tagTextView.setTextColor(ColorUtil.getColor(R.color.gray_light));
				tagTextView.setPadding(0, 0, 0, 0);
				
				// 加上隔行
				float widthTag = tagTextView.getViewWidth() + textViewMargin*1;
				float widthTagNoMargin = tagTextView.getViewWidth();
				int curLayoutWidth =layoutWidth; 
				
				// With margin 10, layoutWidth 300, lineWidth 250 and text 40: widthTag gives 300,
				// not under 300, but 290 without the margin, so the tag goes in with
				// lpForLastOneTextView. lineWidth then reaches 300 and the next tag closes the
				// row.
				if ((lineWidth + widthTag < curLayoutWidth)
						|| ((lineWidth + widthTagNoMargin < curLayoutWidth))) {
					if (lineWidth + widthTag < curLayoutWidth) {
						// 普通的分隔符的情况
						tmpLL.addView(tagTextView, lpTextView);
					} else if (lineWidth + widthTagNoMargin < curLayoutWidth) {
						// 如果是最后一个，没有分隔符
						tagTextView.setPadding(0, 0, 0, 0);
						tmpLL.addView(tagTextView, lpForLastOneTextView);
					}

					tagTextView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (listener != null) {
								if (canSelected) {
									boolean isSeleted = data.get(fi)
											.isHelperIsSelected();
									data.get(fi).setHelperIsSelected(
											!isSeleted);
									invalidateTagLayout();
								}
								listener.onClick(data.get(fi));
							}
						}
					});

					// lineWidth grows by widthTag, margin included, even when the tag was placed
					// without its margin.
					addedCnt++;
					lineWidth += widthTag;
					i++;
				} else {
					// 如果一行排不下，就换行
					if (addedCnt == 0) {
						// 但一个TAG 就比行大的话，直接摆下
						tmpLL.addView(tagTextView, lpTextView);
						tagTextView.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (listener != null) {
									if (canSelected) {
										boolean isSeleted = data.get(fi)
												.isHelperIsSelected();
										data.get(fi).setHelperIsSelected(
												!isSeleted);
										invalidateTagLayout();
									}
									listener.onClick(data.get(fi));
								}
							}
						});
						// A tag wider than the row is placed alone on an empty row and i moves on,
						// so the loop still makes progress.
						i++;
						lineWidth+=widthTag;
					}
					
					// The row closes either way; when the tag did not fit and the row already held
					// tags, i is unchanged and that tag starts the next row.
					addedCnt = 0;
					lineWidth = 0;
					lineCnt++;
					// lineWidth is already 0 here, so the code after the loop does not add tmpLL a
					// second time; tags after the maxLine-th row are dropped.
					if ((lineCnt == maxLine) || (i == len)) {
						// 达到最大行数或已排完，结束
						addView(tmpLL, lpLastLine);
						break;
					} else {
						addView(tmpLL, lpFirstLine);
						// A fresh empty row replaces tmpLL, so the next tag is measured from
						// lineWidth 0.
						tmpLL = new LinearLayout(getContext());
						tmpLL.setOrientation(LinearLayout.HORIZONTAL);
						tmpLL.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT));
					}
					continue;
				}
			}else{
				// Background style: the plain name is measured at a fixed 12dp. The estimate adds
				// padding on both sides plus the right margin, since getViewWidth counts text
				// only.
				StickerTagTextView tagTextView = new StickerTagTextView(
						getContext());
				tagTextView.setStickerTag(data.get(i));
				tagTextView.setHeight(DeviceConfig.getPxByDp(24));

				tagTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

				// A display type of -1 means none, so the background comes from the tag's own
				// type; once placed, the background is chosen again with selection considered.
				if (data.get(i).getHelperDisplayType()!=-1) {
					tagTextView.setTextColor(Color.WHITE);
					tagTextView.setBackgroundResource(this.getTagBg(data.get(i)
							.getHelperDisplayType()));
				}else{
					tagTextView.setBackgroundResource(this.getTagBg(data
							.get(i).getType()));
				}
				// For example, text 40, tagPadding 10 and margin 10 give widthTag 70 and
				// widthTagNoMargin 60.
				float widthTag = tagTextView.getViewWidth()
						+ tagPadding*2 + textViewMargin;

				float widthTagNoMargin = tagTextView.getViewWidth()
						+ tagPadding*2;
				
				// Regular tags with selection off use tagBlankPadding: left side only when the
				// next tag is also regular, both sides otherwise. With text 40, tagBlankPadding 2
				// and margin 10 that gives 52 or 54; the setPadding calls after placement match
				// these widths.
				if (data.get(i).getType() == StickerTag.TYPE_REGULAR_TAG && !canSelected) {
					// 无坐标情况
					if (i != len - 1) {
						// 非最后一个,如果下一个是文字的，可以贴的不贴边
						if (data.get(i + 1).getType() == StickerTag.TYPE_REGULAR_TAG) {
							// 如果下个是文字
							widthTag = tagTextView.getViewWidth()
									+ tagBlankPadding*1 + textViewMargin;
							widthTagNoMargin = tagTextView.getViewWidth()
									+ tagBlankPadding*1;
						} else {
							widthTag = tagTextView.getViewWidth()
									+ tagBlankPadding*2 + textViewMargin;
							widthTagNoMargin = tagTextView.getViewWidth()
									+ tagBlankPadding*2;
						}
					}else{
						//最后一个的
						widthTag = tagTextView.getViewWidth()
								+ tagBlankPadding*2 + textViewMargin;
						widthTagNoMargin = tagTextView.getViewWidth()
								+ tagBlankPadding*2;
					}
					
				}

				int curLayoutWidth =layoutWidth; 
				
				if ((lineWidth + widthTag < curLayoutWidth)
						|| ((lineWidth + widthTagNoMargin < curLayoutWidth))) {
					if (lineWidth + widthTag < curLayoutWidth) {
						// 普通的分隔符的情况
						tmpLL.addView(tagTextView, lpTextView);
					} else if (lineWidth + widthTagNoMargin < curLayoutWidth) {
						// 如果是最后一个，没有分隔符
						tmpLL.addView(tagTextView, lpForLastOneTextView);
					}
					
					
					// The selected background is used only when selection is on and the tag is
					// selected; otherwise the normal one, keyed by display type or, at -1, by
					// type.
					if (data.get(i).getHelperDisplayType()!=-1) {
						if (canSelected && data.get(i).isHelperIsSelected()) {
							tagTextView.setBackgroundResource(this.getSelectedTag(data.get(i).getHelperDisplayType()));
						}else{
							tagTextView.setBackgroundResource(this.getTagBg(data.get(i)
									.getHelperDisplayType()));
						}
					}else{
						if (canSelected && data.get(i).isHelperIsSelected()) {
							tagTextView.setBackgroundResource(this.getSelectedTag(data.get(i).getType()));
						}else{
							tagTextView.setBackgroundResource(this.getTagBg(data
									.get(i).getType()));
						}
					}
					
					// Padding here matches the widths estimated above, so the row fills as
					// measured.
					if ((data.get(i).getType() == StickerTag.TYPE_REGULAR_TAG)
							&& !canSelected) {
						// 如果是文字
						if (i != len - 1) {
							// 如果不是最后一个，再判一下下一个
							if (data.get(i + 1).getType() == StickerTag.TYPE_REGULAR_TAG) {
								tagTextView.setPadding(tagBlankPadding, 0, 0, 0);
							}else{
								tagTextView.setPadding(tagBlankPadding, 0, tagBlankPadding, 0);
							}
						}else{
							tagTextView.setPadding(tagBlankPadding, 0, tagBlankPadding, 0);
						}
					}else{
						tagTextView.setPadding(tagPadding, 0, tagPadding, 0);
					}

					// Replaces the white set before measuring with a color picked from type and
					// selection.
					setTextColorForTag(tagTextView, data.get(i));
					
					tagTextView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (listener != null) {
								if (canSelected) {
									boolean isSeleted = data.get(fi)
											.isHelperIsSelected();
									data.get(fi).setHelperIsSelected(
											!isSeleted);
									invalidateTagLayout();
								}
								listener.onClick(data.get(fi));
							}
						}
					});

				
					addedCnt++;
					lineWidth += widthTag;
					i++;
				} else {
					// 如果一行排不下，就换行
					if (addedCnt == 0) {
						// 但一个TAG 就比行大的话，直接摆下
						tmpLL.addView(tagTextView, lpTextView);
						
						if (data.get(i).getHelperDisplayType()!=-1) {
							if (canSelected && data.get(i).isHelperIsSelected()) {
								tagTextView.setBackgroundResource(this.getSelectedTag(this.getTagBg(data.get(i).getHelperDisplayType())));
							}else{
								tagTextView.setBackgroundResource(this.getTagBg(this.getTagBg(data.get(i)
										.getHelperDisplayType())));
							}
						}else{
							if (canSelected && data.get(i).isHelperIsSelected()) {
								tagTextView.setBackgroundResource(this.getSelectedTag(this.getTagBg(data.get(i).getType())));
							}else{
								tagTextView.setBackgroundResource(this.getTagBg(this.getTagBg(data
										.get(i).getType())));
							}
						}
						
						if ((data.get(i).getType() == StickerTag.TYPE_REGULAR_TAG)) {
							// 如果是文字
							if (i != len - 1) {
								// 如果不是最后一个，再判一下下一个
								if (data.get(i + 1).getType() == StickerTag.TYPE_REGULAR_TAG) {
									tagTextView.setPadding(tagBlankPadding, 0, 0, 0);
								}else{
									tagTextView.setPadding(tagBlankPadding, 0, tagBlankPadding, 0);
								}
							}else{
								tagTextView.setPadding(tagBlankPadding, 0, tagBlankPadding, 0);
							}
						}else{
							tagTextView.setPadding(tagPadding, 0, tagPadding, 0);
						}
						setTextColorForTag(tagTextView, data.get(i));
						tagTextView.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (listener != null) {
									if (canSelected) {
										boolean isSeleted = data.get(fi)
												.isHelperIsSelected();
										data.get(fi).setHelperIsSelected(
												!isSeleted);
										invalidateTagLayout();
									}
									listener.onClick(data.get(fi));
								}
							}
						});
						// The oversized tag counts as placed, so i moves on and the row is then
						// closed.
						addedCnt++;
						lineWidth+=widthTag;
						i++;
					}
					
					addedCnt = 0;
					lineWidth = 0;
					lineCnt++;
					// Every row in this style, the last one included, uses lpFirstLineNoSharp with
					// its 15dp top margin.
					if ((lineCnt == maxLine) || (i == len)) {
						// 达到最大行数或已排完，结束
						addView(tmpLL, lpFirstLineNoSharp);
						break;
					} else {
						addView(tmpLL, lpFirstLineNoSharp);
						tmpLL = new LinearLayout(getContext());
						tmpLL.setOrientation(LinearLayout.HORIZONTAL);
						tmpLL.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT));
					}
					continue;
				}
			}
		}

		// Layout Data
		if (isHSingleLine) {
			
			// Hides the fixed views from the first unfilled index through the tenth and removes
			// their click listeners, so hidden views keep no old index.
			for (; i < 10; i++) {
				tagTextViews[i].setVisibility(View.GONE);
				tagTextViews[i].setOnClickListener(null);
			}
			if(addStickerTextView!=null)
			{
				// The prompt shows only in add-sticker mode and only while there are no tags.
				if(isAddSticker&&len==0)
					addStickerTextView.setVisibility(View.VISIBLE);
				else
					addStickerTextView.setVisibility(View.GONE);
			}
			
		} else {
			// 如果最后一行有内容
			if (lineWidth > 0) {
				// Adds a last row that no overflow closed; lineWidth above 0 means it holds at
				// least one tag.
				if (!shitTagForSelect) {
					addView(tmpLL, lpLastLine);
				}else{
					addView(tmpLL, lpFirstLineNoSharp);
				}
			}
		}
	}

	/**
	 * Returns null, not an empty array, when there are no tags.
	 */
	public StickerTag[] getStickerTagsAsArray()
	{
		if(data!=null&&data.size()!=0)
		{
			return data.toArray(new StickerTag[data.size()]);
		}
		else
			return null;
		
	}
	/**
	 * Joins names in list order with STICKER_SPILIT between them: names a, b, c give a +
	 * STICKER_SPILIT + b + STICKER_SPILIT + c. No data gives an empty string.
	 */
	public String getTagsAsString()
	{
		String tagStringAll = "";
		if(data!=null&&data.size()!=0)
		{
			StringBuffer stringBuffer = new StringBuffer();  
			String tagString = "";
			StickerTag tag;
			int len = data.size();
			for(int i=0;i<len;i++)
			{
				tag = data.get(i);
				tagString = tag.getName();
				if(i==0)
					stringBuffer.append(tagString);
				else
					stringBuffer.append(STICKER_SPILIT+tagString);
			}
			return stringBuffer.toString();
		}else
		{
			return tagStringAll;
		}
	}
	
	/**
	 * 返回一个tagarray，第一个tag是自身tag;
	 */
	public StickerTag[] getStickerTagsAsArray(long firstTagId)
	{
		// Returns null with no data. If the first tag already has firstTagId, order is kept;
		// otherwise each match moves to the front, so ids 5, 7, 9 with firstTagId 9 become 9, 5,
		// 7. An id of 0 never moves a tag.
		StickerTag[] tags = null;
		if(data!=null&&data.size()!=0)
		{
			
			if(data.get(0).getTag_id()==firstTagId)
			{
				//如果tag 本身存在，且已经是第一个，则直接用；
				tags=getStickerTagsAsArray();
			}else
			{
				//如果不存在或不是第一个，则按id append入tag页面要求；
				List<StickerTag> resList = new ArrayList<StickerTag>();
				for(StickerTag tag:data)
				{
					if(tag.getTag_id()==firstTagId&&firstTagId!=0)
					{
						resList.add(0, tag);
					}else{
						resList.add(tag);
					}
				}
				tags = resList.toArray(new StickerTag[resList.size()]);
			}
		}
		
		return tags;
	}
	
	/***
	 * 用于判断是否有自身标签，
	 * @return -1表示没有数据，-2表示没有该标签，0～len-1表示order
	 */
	public int isMainTagFirst(long firstTagId){
		// Returns the index of the first tag with firstTagId, -2 when none matches or firstTagId
		// is 0, and -1 when there is no data.
		if(data!=null&&data.size()!=0)
		{
			int len = data.size();
			for(int i=0;i<len;i++)
			{
				if(data.get(i).getTag_id()==firstTagId&&firstTagId!=0)
				{
					return i;
				}
			}
			return -2;
		}else
		{
			return -1;
		}
	}
	
	/**
	 * Takes the measured width only while none is set, so a width passed to setStickerTags wins;
	 * rows are not rebuilt here.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (this.layoutWidth == 0) {
			this.layoutWidth = w;
		}
	}
	
	
	/**
	 * With selection on, every tag gets the same default background whatever its type.
	 */
	protected int getTagBg(int type) {
		return canSelected?AppUtil.getTagForRecommendDef():AppUtil.getTagBg(type);
	}
	
	/**
	 * Selection on uses the type's selected drawable; selection off uses the type's pressed
	 * drawable.
	 */
	protected int getSelectedTag(int type) {
		return canSelected?AppUtil.getTagForRecommendSeletedDef(type):AppUtil.getTagBgForPressed(type);
	}
	
	/**
	 * Selected tags turn blue only while selection is on. Otherwise, with selection on, every tag
	 * uses the secondary text color; with it off, regular tags use secondary and other types
	 * white.
	 */
	protected void setTextColorForTag(TextView tv, StickerTag tag){
		if(tag.getType() == StickerTag.TYPE_REGULAR_TAG){ 			//文字类型
			if(canSelected){
				if (tag.isHelperIsSelected()) {
					tv.setTextColor(ColorUtil.getColor(R.color.blue_light));
				} else {
					tv.setTextColor(ColorUtil.getColor(R.color.v416_text_secondary));
				}
			}else{				
				tv.setTextColor(ColorUtil.getColor(R.color.v416_text_secondary));
			}
		}else{ 															//带坐标类型
			if(canSelected){
				if (tag.isHelperIsSelected()) {
					tv.setTextColor(ColorUtil.getColor(R.color.blue_light));
				} else {
					tv.setTextColor(ColorUtil.getColor(R.color.v416_text_secondary));
				}
			}else{
				tv.setTextColor(ColorUtil.getColor(R.color.white));
			}
		}
	}
}
