/*
 * The page count comes from the model. Each page is a fresh GridView whose columns, spacing and
 * cells (an EmojiOnePageAdapter for that position) come from the same model. Pages are removed
 * when destroyed and never reused.
 */
package com.dallarel.app.module.emoji;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

/**
 * Pages of the emoji keyboard shown in EmojiPad: one grid per page, laid out and filled as the
 * EmojiModel works it out (see EmojiOnePageAdapter).
 */
public class EmojiPagerAdapter extends PagerAdapter {

	private EmojiModel model;
	private Context context;

	public EmojiPagerAdapter(EmojiModel model, Context context) {
		super();
		this.model = model;
		this.context = context;
	}

	@Override
	public int getCount() {
		return model == null ? 0 : model.getPageNumber();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the grid itself as the page key, so an identity check is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		GridView grid = new GridView(context);
		grid.setNumColumns(model.getPageWidthNum());
		grid.setVerticalSpacing(model.getVerticalSpacing());
		grid.setAdapter(new EmojiOnePageAdapter(position, model, context));
		container.addView(grid);
		return grid;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
