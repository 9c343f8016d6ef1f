/*
 * A row of five star icons for a rating, rebuilt from scratch on each setRate. The rating becomes
 * half-star units, and each star takes up to two of them to pick its icon from the res array.
 * Size, margin and icon set are read only when the stars are built, so set them before setRate.
 */
package com.dallarel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dallarel.activity.R;

public class StarsLinearLayout extends LinearLayout {
	private float mRate = 0;
	/**
	 * The array is indexed by how many half-star units a star receives: 0 for off, 1 for half, 2
	 * for on.
	 */
	private int[] res = {R.drawable.icon_star_off_24,
						R.drawable.icon_star_half_24,
						R.drawable.icon_star_on_24};

	private int rightMargin = 0;
	private int starSize;

	public StarsLinearLayout(Context context) {
		super(context);
		init();
	}

	public StarsLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		starSize = getContext().getResources().getDimensionPixelSize(R.dimen.discover_scenery_star_size);
	}

	public void setStarRes(int[] res) {
		// A null array or one shorter than 3 is ignored, and the current set is kept.
		if (res!=null && res.length >= 3) {
			this.res = res;
		}
	}

	/**
	 * 设置星星评价，这里都按设置为5个星星
	 * @param rate 评价
	 */
	public void setRate(float rate) {
		this.mRate = rate;
		populateStar(mRate);
	}

	/**
	 * 生成相应类型的星级icon
	 * @param score 当前评价分数
	 */
	private void populateStar(float score) {
		// The old stars are removed so repeated calls never show more than five.
		this.removeAllViews();
		// Truncation drops fractions below a half. 3.7 becomes 7 units, shown as on, on, on, half,
		// off, while 3.4 becomes 6, three on and two off. Negative rates show all off, and rates
		// above 5 show all on.
		int star = (int)(score*2);
		for (int i=0; i<5; i++) {
			int iconIndex = star>2 ? 2 : star;    // 0,1,2
			iconIndex = iconIndex<0 ? 0 : iconIndex;
			ImageView starView = getStarView();
			starView.setImageResource(res[iconIndex]);
			this.addView(starView);
			star -= 2;
		}
	}

	public void setStarSize(int size) {
		this.starSize = size;
	}

	public void setStarsMargin(int margin) {
		this.rightMargin = margin;
	}

	private ImageView getStarView() {
		ImageView starView = new ImageView(getContext());
		// Each star is a new square view of starSize pixels, with the margin on its right side
		// only.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(starSize, starSize);
		params.rightMargin = rightMargin;
		starView.setLayoutParams(params);
		starView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		return starView;
	}
}
