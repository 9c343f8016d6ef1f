/*
 * Displays expert recommendations in a horizontal pager whose neighbouring pages peek in from both
 * sides. The adapter reports a repeated count and maps each page back to an expert by modulo.
 * setData starts at the middle so swiping works either way. Each page is a freshly inflated expert
 * cell.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dallarel.activity.R;
import com.dallarel.data.SimpleExpert;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.display.viewholder.ViewHolder;
import com.tornerex.lib.util.device.DeviceConfig;

/**
 * 行家推荐数据（仅展示）
 *
 */
public class V6SectionHolderExpert_1_1 extends ViewHolder {

	public static final IGenerator<V6SectionHolderExpert_1_1> GENERATOR = new LayoutGenerator<V6SectionHolderExpert_1_1>(V6SectionHolderExpert_1_1.class, R.layout.v6_section_expert_1_1);

	private ViewPager viewPager;
	private int padding;
	private int margin;
	private ExpertPagerAdapter adapter;

	protected V6SectionHolderExpert_1_1(View view) {
		super(view);
		padding = DeviceConfig.getPxByDp(view.getContext(), 104);
		margin = DeviceConfig.getPxByDp(view.getContext(), 4);
		viewPager = (ViewPager)view.findViewById(R.id.viewPager);
		viewPager.setClipToPadding(false);
		viewPager.setPageMargin(margin);
		// Half of the 104 dp goes on each side; with clipToPadding off, that space shows the
		// neighbouring pages.
		viewPager.setPadding(padding / 2 , 0, padding / 2, 0);
	}

	public void setData(SimpleExpert[] data) {
		// Null data keeps whatever adapter was set before.
		if (data != null) {
			adapter = new ExpertPagerAdapter(getContext(), data);
			viewPager.setAdapter(adapter);
			// For three experts the count is 384, so paging starts at 192, which maps to the first
			// expert.
			viewPager.setCurrentItem(adapter.getCount() / 2, false);
		}
	}
	
	private class ExpertPagerAdapter extends PagerAdapter {
		Context context;
		SimpleExpert[] data;
		public ExpertPagerAdapter(Context context, SimpleExpert[] data) {
			super();
			this.context = context;
			this.data = data;
		}
		@Override
		public int getCount() {
			// repeat the data so the pager can be scrolled in both directions from the middle
			int len = 0;
			// Doubling stops once the length reaches 200 or more: 3 grows to 384, while 200 stays
			// 200. An empty or null array gives 0.
			if (data != null && data.length != 0) {
				len = data.length;
				while (len < 200) {
					len *= 2;
				}
			}
			return len;
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		@Override
		public Object instantiateItem(ViewGroup container, int fakePosition) {
			// For three experts, page 194 maps to index 2.
			int position = fakePosition % data.length;
			ExpertCellHolder holder = ExpertCellHolder.GENERATOR.generate(
					LayoutInflater.from(context), container);
			holder.setData(data[position]);
			View view = holder.getView();
			// The view itself is the page key; isViewFromObject compares it by identity, and
			// destroyItem removes it.
			container.addView(view, 0);
			return view;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View)object);
		}
	}
}
