/*
 * Shows up to three scenery items as city image cells in one row and opens an item's tag when its
 * cell is tapped. The constructor wraps the first three children of the LinearLayout row as
 * CityImageCellHolder holders and sets this holder as each cell's click listener. setData fills
 * the cells by index, and onClick turns the tapped view back into a cell holder to read the item
 * it shows.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import com.dallarel.activity.R;
import com.dallarel.app.ModuleFactory;
import com.dallarel.data.wantgo.SceneryItem;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.display.viewholder.ViewHolder;
import com.dallarel.util.UmengUtil;

public class V6SectionHolderScenery_3_1 extends ViewHolder implements View.OnClickListener {
    private static final int ITEM_COUNT = 3;
    public static final IGenerator<V6SectionHolderScenery_3_1> GENERATOR = new LayoutGenerator<>(V6SectionHolderScenery_3_1.class, R.layout.v6_section_locality_3_1);

    private CityImageCellHolder[] items = new CityImageCellHolder[ITEM_COUNT];

    protected V6SectionHolderScenery_3_1(View itemView) {
        super(itemView);

        for (int i = 0; i < ITEM_COUNT; i++) {
            items[i] = CityImageCellHolder.GENERATOR.generate(((LinearLayout)itemView).getChildAt(i));
            items[i].setOnClickListener(this);
        }
    }

    public void setData(SceneryItem[] data) {
        int length = (data == null ? 0 : data.length);

        for (int i = 0; i < items.length; i++) {
            // A missing entry hides its cell as INVISIBLE, so the other cells stay in their
            // places.
            SceneryItem scenery = (i < length ? data[i] : null);
            items[i].setData(scenery);
            items[i].setVisibility(scenery == null ? View.INVISIBLE : View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        CityImageCellHolder holder = CityImageCellHolder.GENERATOR.generate(v);
        // Tapping a cell without data does nothing and sends no statistics event.
        if (holder.getData() != null) {
            //友盟 id:CityPageOneHotSpotClicked
            UmengUtil.stat(v.getContext(), "CityPageOneHotSpotClicked");

            // The cast matches what setData binds, since only SceneryItem values reach these
            // cells.
            SceneryItem scenery = (SceneryItem) holder.getData();
            ModuleFactory.getInstance().invokeTag(v.getContext(), scenery.getTag());
        }
    }
}
