/*
 * Lays out two scenery cells side by side. The constructor wraps the first two children of the
 * row's LinearLayout as V6CellHolderScenery_2_1 holders, and setData gives each cell the
 * SceneryItem at its index.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import com.dallarel.activity.R;
import com.dallarel.data.wantgo.SceneryItem;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.display.viewholder.ViewHolder;

public class V6SectionHolderScenery_2_1 extends ViewHolder {
    private static final int ITEM_COUNT = 2;
    public static final IGenerator<V6SectionHolderScenery_2_1> GENERATOR = new LayoutGenerator<>(V6SectionHolderScenery_2_1.class, R.layout.v6_section_scenery_2_1);

    private V6CellHolderScenery_2_1[] items = new V6CellHolderScenery_2_1[ITEM_COUNT];

    protected V6SectionHolderScenery_2_1(View itemView) {
        super(itemView);

        for (int i = 0; i < ITEM_COUNT; i++) {
            items[i] = V6CellHolderScenery_2_1.GENERATOR.generate(((LinearLayout)itemView).getChildAt(i));
        }
    }

    public void setData(SceneryItem[] data) {
        int length = (data == null ? 0 : data.length);
        for (int i = 0; i < items.length; i++) {
            // A null array or one with fewer than two items leaves the remaining cells INVISIBLE,
            // so they keep their space in the row. Items past the second are ignored.
            SceneryItem scenery = (i < length ? data[i] : null);
            items[i].setData(scenery);
            items[i].setVisibility(scenery == null ? View.INVISIBLE : View.VISIBLE);
        }
    }
}
