/*
 * Shows up to three destinations as image cells in one row and opens a destination's page when its
 * cell is tapped. The constructor wraps the root LinearLayout's first three children and registers
 * this holder as the click listener of each. setData fills the cells in order and hides empty
 * ones. onClick works out the tapped destination from the clicked view itself, so one listener
 * serves every cell.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import com.dallarel.activity.R;
import com.dallarel.app.ModuleFactory;
import com.dallarel.data.feed.LocalityItem;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.display.viewholder.ViewHolder;
import com.dallarel.util.UmengUtil;

/**
 * 目的地列表：3格
 * 
 * >>>> Discover V6 - 热门目的地
 * 
 */
public class V6SectionHolderLocality_3_1 extends ViewHolder implements View.OnClickListener {
    public static final IGenerator<V6SectionHolderLocality_3_1> GENERATOR = new LayoutGenerator<V6SectionHolderLocality_3_1>(V6SectionHolderLocality_3_1.class, R.layout.v6_section_locality_3_1);

    private static final int ITEM_COUNT = 3;
    private CityImageCellHolder[] items = new CityImageCellHolder[ITEM_COUNT];
    
    protected V6SectionHolderLocality_3_1(View itemView) {
        super(itemView);
        for(int i=0; i<ITEM_COUNT; ++i) {
            items[i] = CityImageCellHolder.GENERATOR.generate(((LinearLayout)itemView).getChildAt(i));
            items[i].setOnClickListener(this);
        }
    }
    
    public void setData(LocalityItem[] data) {
        int dataCount = (data == null) ? 0 : data.length;
        
        for(int i=0; i<items.length; ++i) {
            LocalityItem itemData = (i<dataCount) ? data[i] : null;
            items[i].setData(itemData);
            items[i].setVisibility((itemData==null) ? View.INVISIBLE : View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Wraps the clicked cell view through the generator to read the LocalityItem that setData
        // bound; a cell whose data is null starts nothing and records no statistic.
        CityImageCellHolder cell = CityImageCellHolder.GENERATOR.generate(v);
        if (cell.getData()!=null) {
            UmengUtil.stat(v.getContext(), "CountryPageOneHotCityClicked");
            LocalityItem data = (LocalityItem)cell.getData();
    		ModuleFactory.getInstance().startStickerLocalityMainPage(v.getContext(), data.getId(),data.getName());
        }
    }
}
