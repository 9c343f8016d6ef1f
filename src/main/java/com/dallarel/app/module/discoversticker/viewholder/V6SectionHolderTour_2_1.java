/*
 * Binds two tour cells from the first two children of a linear layout. Before binding, it sets a
 * half-screen image width on each tour. A tap on either cell starts the full tour screen with the
 * row position and a refer code that depends on the host activity.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import com.dallarel.activity.R;
import com.dallarel.app.module.fulltour.impl.InvokeUtil;
import com.dallarel.data.feed.Tour;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.framework.ICommonConstants;
import com.tornerex.lib.util.device.DeviceConfig;

public class V6SectionHolderTour_2_1 extends V6SectionHolderBase implements View.OnClickListener,IDisplayRow
{
	public static final IGenerator<V6SectionHolderTour_2_1> GENERATOR = new LayoutGenerator<V6SectionHolderTour_2_1>(V6SectionHolderTour_2_1.class, R.layout.v6_section_tour_2_1);
	
	private static final int ITEM_COUNT = 2;
	
	private V6CellHolderTour_2_1 [] items;
	/**
	 * Row index from setDataPosition; it is sent as the position text when a cell is tapped.
	 */
	private int position = 0; // 第N个位置   由setDataPosition方法赋值

	protected V6SectionHolderTour_2_1(View view)
	{
		super(view);
		items = new V6CellHolderTour_2_1[ITEM_COUNT];
		for (int i = 0; i < ITEM_COUNT; i++)
		{
			items[i] = V6CellHolderTour_2_1.GENERATOR.generate(((LinearLayout)view).getChildAt(i));
			items[i].setOnClickListener(this);
		}
	}
	
	public void setData(Tour[] data)
	{
		int len = (data == null ? 0 : data.length);
		for (int i = 0; i < items.length ; i++)
		{
			// Null or short data leaves the remaining cells INVISIBLE with null data.
			Tour tour = (i < len ? data[i] : null);
			if(tour != null)
				tour.helperForUrlWidth = DeviceConfig.getScreenWidth()/2 ;
			items[i].setData(tour);
			items[i].setVisibility(tour == null ? View.INVISIBLE : View.VISIBLE);
		}
	}

	@Override
	public void setDataPosition(int position) {
		this.position = position;
	}

	@Override
	public void setDataConsistent(Object data1, Object data2) {

	}

	@Override
	public void onClick(View v) {
		// The listener is on the cell root, so v is the view the cell holder was built on.
		V6CellHolderTour_2_1 item = V6CellHolderTour_2_1.GENERATOR.generate(v);
		Tour data = item.getData();
		// The refer code stays -1 unless the host activity's simple name is MainActivity, which
		// gives 20.
		int refer = -1;

		// 部分主页   refer为20
		switch (getContext().getClass().getSimpleName()) {
			case "MainActivity" :
				refer = 20;
				break;

		}

		// The tour id is passed in two argument slots, followed by the title, the constant 4, the
		// refer code, the row position as text and the full tour request code.
		InvokeUtil.startFullTour(getContext(), data.id, data.id, data.title,4,refer,String.valueOf(position), ICommonConstants.CODE_REQUEST_FULLTOUR);
	}
}
