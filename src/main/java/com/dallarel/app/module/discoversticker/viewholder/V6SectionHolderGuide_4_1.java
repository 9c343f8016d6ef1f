/*
 * Fills a four-cell guide row the same way as the three-cell row, except that cells get no
 * position. The constructor wraps the root LinearLayout's first four children, and setData fills
 * them in order.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import com.dallarel.activity.R;
import com.dallarel.data.feed.GuideItem;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.display.viewholder.ViewHolder;

/**
 * 攻略列表：4格
 *
 */
public class V6SectionHolderGuide_4_1 extends ViewHolder {
    public static final IGenerator<V6SectionHolderGuide_4_1> GENERATOR = new LayoutGenerator<V6SectionHolderGuide_4_1>(V6SectionHolderGuide_4_1.class, R.layout.v6_section_guide_4_1);

    private static final int ITEM_COUNT = 4;
    private DiscoverGuideCellHolder[] items = new DiscoverGuideCellHolder[ITEM_COUNT];
    
    protected V6SectionHolderGuide_4_1(View itemView) {
        super(itemView);
        for(int i=0; i<ITEM_COUNT; ++i)
            items[i] = DiscoverGuideCellHolder.GENERATOR.generate(((LinearLayout)itemView).getChildAt(i));
    }
    
    public void setData(GuideItem[] data) {
        int dataCount = (data == null) ? 0 : data.length;
        for(int i=0; i<items.length; ++i) {
            // With a two-element array, cells 2 and 3 get null and become INVISIBLE, which keeps
            // their space so the filled cells stay in the same columns; a null array hides all
            // four.
            GuideItem itemData = (i<dataCount) ? data[i] : null;
            items[i].setData(itemData);
            items[i].setVisibility((itemData==null) ? View.INVISIBLE : View.VISIBLE);
        }
    }
}
