/*
 * Binds up to three guide entries into one row of three cell holders. The constructor wraps each
 * of the root LinearLayout's first three children once, and setData gives each cell one array
 * element in order, hiding cells that get no data.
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
 * 攻略列表：3格
 *
 */
public class V6SectionHolderGuide_3_1 extends ViewHolder {
    public static final IGenerator<V6SectionHolderGuide_3_1> GENERATOR = new LayoutGenerator<V6SectionHolderGuide_3_1>(V6SectionHolderGuide_3_1.class, R.layout.v6_section_guide_3_1);

    private static final int ITEM_COUNT = 3;
    private DiscoverGuideCellHolder[] items = new DiscoverGuideCellHolder[ITEM_COUNT];
    
    protected V6SectionHolderGuide_3_1(View itemView) {
        super(itemView);
        for(int i=0; i<ITEM_COUNT; ++i) {
            // The root view must be a LinearLayout with at least three children, and child i
            // becomes cell i.
            items[i] = DiscoverGuideCellHolder.GENERATOR.generate(((LinearLayout)itemView).getChildAt(i));
        }
    }
    
    public void setData(GuideItem[] data) {
        int dataCount = (data == null) ? 0 : data.length;
        
        for(int i=0; i<items.length; ++i) {
            GuideItem itemData = (i<dataCount) ? data[i] : null;
            items[i].setData(itemData);
            items[i].setVisibility((itemData==null) ? View.INVISIBLE : View.VISIBLE);
            // Positions are 1-based, so the cells get 1, 2 and 3 even when some are hidden.
            items[i].setPosition(i + 1);
        }
    }
}
