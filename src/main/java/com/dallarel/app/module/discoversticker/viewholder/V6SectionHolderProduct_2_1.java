/*
 * Shows up to two products side by side and opens a product's link when its cell is tapped. The
 * constructor wraps the root LinearLayout's first two children and makes this holder the listener
 * of both. setData fills them in order, and onClick finds the tapped product from the clicked
 * view.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import com.dallarel.activity.R;
import com.dallarel.data.feed.TaoProduct;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.display.viewholder.ViewHolder;
import com.dallarel.util.SchemeUtil;
import com.dallarel.util.UmengUtil;

/**
 * 游玩列表：2格
 * 
 */
public class V6SectionHolderProduct_2_1 extends ViewHolder implements View.OnClickListener {
    public static final IGenerator<V6SectionHolderProduct_2_1> GENERATOR = new LayoutGenerator<>(V6SectionHolderProduct_2_1.class, R.layout.discover_section_product_row);

    private static final int ITEM_COUNT = 2;
    private ProductCellHolder[] items = new ProductCellHolder[ITEM_COUNT];
    
    protected V6SectionHolderProduct_2_1(View itemView) {
        super(itemView);
        for(int i=0; i<ITEM_COUNT; ++i) {
            items[i] = ProductCellHolder.GENERATOR.generate(((LinearLayout) itemView).getChildAt(i));
            items[i].setOnClickListener(this);
        }
    }
    
    public void setData(TaoProduct[] data) {
        int dataCount = (data == null) ? 0 : data.length;
        for(int i=0; i<items.length; ++i) {
            TaoProduct itemData = (i<dataCount) ? data[i] : null;
            items[i].setData(itemData);
            // With a one-product array, the second cell becomes INVISIBLE and keeps its space, so
            // the first cell stays where it is.
            items[i].setVisibility((itemData==null) ? View.INVISIBLE : View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Wraps the clicked view to read its bound product; a cell with no data records no
        // statistic and opens nothing.
        ProductCellHolder cell = ProductCellHolder.GENERATOR.generate(v);
        if (cell.getData()!=null) {
            UmengUtil.stat(v.getContext(), "CityPageAllProductsClicked");
            SchemeUtil.open(v.getContext(), cell.getData().getLink());
        }
    }
}
