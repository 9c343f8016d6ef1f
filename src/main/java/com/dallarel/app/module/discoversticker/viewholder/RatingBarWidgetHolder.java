/*
 * Shows a rating as five icons inside the inflated LinearLayout, where each icon is drawn with one
 * of an ordered set of drawables running from empty to full. The constructor builds the five
 * ImageViews and loads three default star drawables (empty, half, full). Either setIcon overload
 * replaces that set, and setRating clamps and stores the value; both then redraw through
 * drawIcons. drawIcons turns the rating into a number of fill steps and hands them out to the
 * icons from left to right. Icon size and spacing only change the icons' layout params.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dallarel.activity.R;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.display.viewholder.ViewHolder;

/**
 * RatingBar，使用图标显示评分的Widget部件。
 */
public class RatingBarWidgetHolder extends ViewHolder {

	public static final IGenerator<RatingBarWidgetHolder> GENERATOR = new LayoutGenerator<RatingBarWidgetHolder>(RatingBarWidgetHolder.class, R.layout.discover_widget_ratingbar);

	/**
	 * The number of icons is fixed, so the ImageView array and every loop in this class use this
	 * same count.
	 */
	private static final int ICON_COUNT = 5;

	private LinearLayout iconContainer;
	private LinearLayout.LayoutParams iconParams;
	private ImageView[] iconImages = new ImageView[ICON_COUNT];

	/**
	 * Ordered from lowest to highest fill, so an index into this array is the number of fill steps
	 * shown by one icon.
	 */
	private Drawable[] iconDrawables;

	private int drawableCount;
	private float rating = 0;
	private float ratingMax = 1;
	
	
	protected RatingBarWidgetHolder(View view) {
		super(view);
		iconContainer = (LinearLayout) view;
		
		iconParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		//通过图标数量预制创建ImageView
		for (int i = 0, l = ICON_COUNT; i < l; i++) {
			iconImages[i] = new ImageView(getContext());
			iconImages[i].setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			iconContainer.addView(iconImages[i], iconParams);
		}
		
		//默认设置为星星图标
		iconDrawables = new Drawable[3];
		iconDrawables[0] = getResources().getDrawable(R.drawable.icon_star_32);
		iconDrawables[1] = getResources().getDrawable(R.drawable.icon_star_half_32);
		iconDrawables[2] = getResources().getDrawable(R.drawable.icon_star_on_32);
		// Each icon can show drawableCount - 1 steps, so drawIcons depends on this matching the
		// array length.
		drawableCount = iconDrawables.length;
    }

	
	/**
	 * 提供多图标图案选择，按评分由低到高的顺序提供至少两个图片，设置后立即重绘。
	 */
	public void setIcon(Drawable ... icon){
		iconDrawables = icon;
		// Fewer than two drawables is rejected, because one drawable would give zero steps per
		// icon.
		drawableCount = iconDrawables == null ? 0 : iconDrawables.length;
		if(drawableCount <= 1)
			throw new IllegalArgumentException("Must hold at least two drawables: " + drawableCount + " from " + icon);
		drawIcons();
	}
	
	/**
	 * 提供多图标图案选择，按评分由低到高的顺序提供至少两个图片，例如：
	 * setIcon(R.drawable.icon_star_32, R.drawable.icon_star_half_32, R.drawable.icon_star_on_32);
	 */
	public void setIcon(int ...icon){
		drawableCount = icon == null ? 0 : icon.length;
		if(drawableCount <= 1)
			throw new IllegalArgumentException("Must hold at least two drawables: " + drawableCount + " from " + icon);
		// This overload checks the count before it allocates, then resolves each resource ID in
		// the order given.
		iconDrawables = new Drawable[drawableCount];
		for(int i = 0; i < icon.length; i++){
			iconDrawables[i] = getResources().getDrawable(icon[i]);	
		}
		drawIcons();
	}
	
	
	
	/**
	 * 设置贴纸尺寸。
	 * @param whInPx 贴纸像素宽、高度。
	 */
	public void setIconSize(int whInPx) {
		for (int i = 0, l = ICON_COUNT; i < l; i++) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) iconImages[i].getLayoutParams();
			lp.width = whInPx;
			lp.height = whInPx;
		}
	}

	public void setIconSpace(int spaceInPx){
		for(int i = 0, l = ICON_COUNT; i < l; i++) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) iconImages[i].getLayoutParams();
			// Integer division halves the space for each side. For example, 5px gives 2px on each
			// side, so neighbouring icons end up 4px apart.
			lp.leftMargin = spaceInPx/2;
			lp.rightMargin = spaceInPx/2;
		}
	}
	
	
	/**
	 * 设置评分，评分被限制在0到ratingMax之间。
	 * @param rating 评分
	 * @param ratingMax 最高评分，不大于0时按1处理
	 */
	public void setRating(float rating, float ratingMax) {
		float ratingMax2 = ratingMax;
		
		// Written as a negation so that NaN is replaced by 1 along with zero and negative values.
		if(!(ratingMax > 0))
			ratingMax2 = 1;

		// The upper clamp runs first. A NaN rating passes through here and is then set to 0 by the
		// negated test below.
		if(rating > ratingMax2)
			rating = ratingMax2;

		float rating2 = rating;
		if(!(rating >= 0))
			rating2 = 0;
		
		this.ratingMax = ratingMax2;
		this.rating = rating2;
		
		drawIcons();
	}

	
	private void drawIcons(){
		
		// Worked example with the three default drawables: each icon has 2 steps, so maxRating is
		// 10. A rating of 3.5 out of 5 gives level (int)(10 * 0.7) = 7. The icons then take 2, 2,
		// 2, 1 and 0 steps, which shows as full, full, full, half, empty.
		int maxRating = (drawableCount - 1) * ICON_COUNT;
		// The cast truncates, so a rating that falls between two steps is shown at the lower one.
		int level = (int)(maxRating * rating / ratingMax);
		
		int levelLeft = level;
		// Each icon takes as many remaining steps as it can hold, up to drawableCount - 1, and
		// then passes the rest to the next icon.
		for(int i = 0, j = ICON_COUNT; i < j; i++){
			int cur = levelLeft;
			if(cur > drawableCount - 1){
				cur = drawableCount -1;
			}
			iconImages[i].setImageDrawable(iconDrawables[cur]);
			levelLeft -= cur;
		}
	}
	
	
	/**
	 * Returns the clamped value that was stored by setRating, not the raw argument.
	 */
	public float getRating() {
		return rating;
	}
	
	public float getRatingMax() {
		return ratingMax;
	}
}
